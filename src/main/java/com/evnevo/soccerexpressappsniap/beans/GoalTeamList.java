/*
 * Collects the goal alert subscriptions, one team bean per items/item element, in reply order.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * The teams subscribed to goal alert SMS.
 */
public class GoalTeamList extends _AbstractBeanList<GoalTeamBean> {

	public GoalTeamList(_AbstractSubData subData) {
		super(subData);

		// This reply has no itemsInfo header, so only the item elements are read.
		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new GoalTeamBean(sd));
		}
	}
}
