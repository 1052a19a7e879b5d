package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * One page of a following or follower list. intTotal is the number of users over all pages.
 */
public class FBFollowingBeanList extends _AbstractBeanList<FBFollowingBean> {

	public int intTotal = 0;

	public FBFollowingBeanList(_AbstractSubData subData) {
		super(subData);

		_AbstractSubData itemsInfoTag = subData.getItems("", "itemsInfo").get(0);
		intTotal = MatchBean.parseInt(itemsInfoTag.getTagText("itemsTotal"), 0);

		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new FBFollowingBean(sd));
		}
	}
}
