/*
 * Reads the itemsInfo header with the requested date, its weekday and the neighbouring dates, then
 * adds one news bean per items/item element. Each bean fills its own photo list.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * News of one channel and day. The header pages by date, as in MatchList.
 */
public class NewsList extends _AbstractBeanList<NewsBean> {

	public String strReqDate = null;
	public String strReqWeekDay = null;
	public String strPrevDate = null;
	public String strNextDate = null;

	public NewsList(_AbstractSubData subData) {
		super(subData);

		// get(0) throws when the reply lacks itemsInfo, which stops construction before any news
		// is added.
		_AbstractSubData itemsInfoTag = subData.getItems("", "itemsInfo").get(0);
		strReqDate = itemsInfoTag.getTagText("reqdate");
		strReqWeekDay = itemsInfoTag.getTagText("reqweekday");
		strPrevDate = itemsInfoTag.getTagText("prevreqdate");
		strNextDate = itemsInfoTag.getTagText("nextreqdate");

		// Beans are added in the order the reply lists its items.
		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new NewsBean(sd));
		}
	}
}
