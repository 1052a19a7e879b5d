/*
 * Builds one winner or loser ranking page, one row bean per items/item element in reply order.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * One page of a winner or loser ranking.
 */
public class FBTopWinnerBeanList extends _AbstractBeanList<FBTopWinnerBean> {

	public FBTopWinnerBeanList(_AbstractSubData subData) {
		super(subData);

		// The period is read on each row bean, not from a header of this list.
		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new FBTopWinnerBean(sd));
		}
	}
}
