package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * The user's selected teams, as returned by the select team operation.
 */
public class CustomTeamList extends _AbstractBeanList<CustomTeamBean> {

	public CustomTeamList(_AbstractSubData subData) {
		super(subData);

		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new CustomTeamBean(sd));
		}
	}
}
