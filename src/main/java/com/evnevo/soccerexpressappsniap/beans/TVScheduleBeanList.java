/*
 * Builds one day's TV schedule from parsed XML. The paging dates come from the itemsInfo element,
 * then each items/item element becomes a TVScheduleBean, added in document order.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * TV schedule of one day. The header pages by date, as in MatchList.
 */
public class TVScheduleBeanList extends _AbstractBeanList<TVScheduleBean> {

	public String strReqDate = null;
	public String strReqWeekDay = null;
	public String strPrevDate = null;
	public String strNextDate = null;

	public TVScheduleBeanList(_AbstractSubData subData) {
		super(subData);

		// Requires an itemsInfo element: getItems gives an empty list when it is missing, and
		// get(0) then throws.
		_AbstractSubData itemsInfoTag = subData.getItems("", "itemsInfo").get(0);
		strReqDate = itemsInfoTag.getTagText("reqdate");
		strReqWeekDay = itemsInfoTag.getTagText("reqweekday");
		strPrevDate = itemsInfoTag.getTagText("prevreqdate");
		strNextDate = itemsInfoTag.getTagText("nextreqdate");

		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new TVScheduleBean(sd));
		}
	}
}
