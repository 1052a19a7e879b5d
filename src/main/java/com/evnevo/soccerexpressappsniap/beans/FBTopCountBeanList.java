/*
 * Builds one ranking page by turning each items/item element into a row bean, keeping the order of
 * the reply.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

/**
 * One page of a count ranking.
 */
public class FBTopCountBeanList extends _AbstractBeanList<FBTopCountBean> {

	public FBTopCountBeanList(_AbstractSubData subData) {
		super(subData);

		// No header is read here; each row reads its own rank and count tags.
		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new FBTopCountBean(sd));
		}
	}
}
