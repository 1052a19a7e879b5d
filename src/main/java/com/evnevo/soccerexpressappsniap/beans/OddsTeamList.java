/*
 * Collects the odds alert subscriptions, one team bean per items/item element, in reply order.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * The teams subscribed to odds alert SMS.
 */
public class OddsTeamList extends _AbstractBeanList<OddsTeamBean> {

	public OddsTeamList(_AbstractSubData subData) {
		super(subData);

		// This reply has no itemsInfo header, so only the item elements are read.
		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new OddsTeamBean(sd));
		}
	}
}
