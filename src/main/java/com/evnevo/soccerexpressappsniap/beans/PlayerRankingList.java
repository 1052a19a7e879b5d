package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * Player ranking of one type (score, assist, yellowcard or redcard).
 */
public class PlayerRankingList extends _AbstractBeanList<PlayerRankingBean> {

	public PlayerRankingList(_AbstractSubData subData, String strType) {
		super(subData);

		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new PlayerRankingBean(sd, strType));
		}
	}
}
