/*
 * Reads the itemsInfo header first, with the requested date, its weekday and the dates before and
 * after it, then adds one video bean per items/item element.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * Match videos of one day. The header pages by date, as in MatchList.
 */
public class MatchVideoBeanList extends _AbstractBeanList<MatchVideoBean> {

	public String strReqDate = null;
	public String strReqWeekDay = null;
	/**
	 * The previous and next dates are the paging keys on either side of strReqDate.
	 */
	public String strPrevDate = null;
	public String strNextDate = null;

	public MatchVideoBeanList(_AbstractSubData subData) {
		super(subData);

		// A reply without an itemsInfo element makes get(0) throw, so no list is built without its
		// header.
		_AbstractSubData itemsInfoTag = subData.getItems("", "itemsInfo").get(0);
		strReqDate = itemsInfoTag.getTagText("reqdate");
		strReqWeekDay = itemsInfoTag.getTagText("reqweekday");
		strPrevDate = itemsInfoTag.getTagText("prevreqdate");
		strNextDate = itemsInfoTag.getTagText("nextreqdate");

		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new MatchVideoBean(sd));
		}
	}
}
