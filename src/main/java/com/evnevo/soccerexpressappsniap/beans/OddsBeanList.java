package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * Odds of one match, one item per bookmaker. strReqDate is the update time.
 */
public class OddsBeanList extends _AbstractBeanList<OddsBean> {

	public String strReqDate = null;

	public OddsBeanList(_AbstractSubData subData) {
		super(subData);

		_AbstractSubData itemsInfoTag = subData.getItems("", "itemsInfo").get(0);
		strReqDate = itemsInfoTag.getTagText("reqdate");

		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new OddsBean(sd));
		}
	}
}
