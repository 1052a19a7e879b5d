/*
 * Lists the remove-ads products, one nested bean per items/item element. Each bean holds the
 * product id, title, description, price text and number of days.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * The remove-ads products on sale.
 */
public class RemoveAdsContentList extends _AbstractBeanList<RemoveAdsContentList.RemoveAdsContentBean> {

	/**
	 * One product: strProductId is the in-app billing item id, intDays how long ads stay removed.
	 */
	public static class RemoveAdsContentBean extends _AbstractBean {

		public String strProductId = null;
		public String strTitle = null;
		public String strDescription = null;
		/**
		 * The price stays as received text and is not parsed.
		 */
		public String strPrice = null;
		public int intDays = 0;

		public RemoveAdsContentBean(_AbstractSubData subData) {
			super(subData);

			strProductId = subData.getTagText("productid");
			strTitle = subData.getTagText("title");
			strDescription = subData.getTagText("description");
			strPrice = subData.getTagText("price");
			// The fallback passed for the days tag is 0.
			intDays = parseInt(subData.getTagText("days"), 0);
		}
	}

	/**
	 * The bean type is nested, so code outside names it as
	 * RemoveAdsContentList.RemoveAdsContentBean.
	 */
	public RemoveAdsContentList(_AbstractSubData subData) {
		super(subData);

		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new RemoveAdsContentBean(sd));
		}
	}
}
