package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * Betting game records of the requested friends, one per uid.
 */
public class FBFriendInfoBeanList extends _AbstractBeanList<FBFriendInfoBean> {

	public FBFriendInfoBeanList(_AbstractSubData subData) {
		super(subData);

		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new FBFriendInfoBean(sd));
		}
	}
}
