package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * One page of a match chat room, newest first. bnSuccess is true when status is "ok".
 */
public class FBMatchChatBeanList extends _AbstractBeanList<FBMatchChatBean> {

	public boolean bnSuccess = false;

	public FBMatchChatBeanList(_AbstractSubData subData) {
		super(subData);

		bnSuccess = "ok".equalsIgnoreCase(subData.getTagText("status"));

		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new FBMatchChatBean(sd));
		}
	}
}
