/*
 * Builds the channel groups in reply order, one group bean per items/item element, each parsing
 * its own channel list.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * The TV channel groups.
 */
public class TVGroupBeanList extends _AbstractBeanList<TVGroupBean> {

	public TVGroupBeanList(_AbstractSubData subData) {
		super(subData);

		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new TVGroupBean(sd));
		}
	}
}
