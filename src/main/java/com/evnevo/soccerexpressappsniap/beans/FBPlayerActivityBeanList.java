/*
 * Turns each items/item element of the reply into one activity bean, added in the order the reply
 * lists them.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * One page of a player's recent activity, newest first.
 */
public class FBPlayerActivityBeanList extends _AbstractBeanList<FBPlayerActivityBean> {

	public FBPlayerActivityBeanList(_AbstractSubData subData) {
		super(subData);

		// When the reply has no item elements the loop adds nothing and the page stays empty.
		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new FBPlayerActivityBean(sd));
		}
	}
}
