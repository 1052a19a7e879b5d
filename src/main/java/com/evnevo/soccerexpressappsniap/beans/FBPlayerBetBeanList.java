package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * One page of a player's settled bets, newest first.
 */
public class FBPlayerBetBeanList extends _AbstractBeanList<FBPlayerBetBean> {

	public FBPlayerBetBeanList(_AbstractSubData subData) {
		super(subData);

		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new FBPlayerBetBean(sd));
		}
	}
}
