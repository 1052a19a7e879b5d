package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.AndroidApp._InterfaceFreeableData;
import com.evnevo.Tools.XML._AbstractSubData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The channels of one scheduled match, read from its channels/channel elements. A nested list has
 * no itemsInfo, so this is a plain list rather than an _AbstractBeanList.
 */
public class TVSchChannelBeanList extends ArrayList<TVSchChannelBean> implements _InterfaceFreeableData, Serializable {

	public TVSchChannelBeanList(_AbstractSubData subData) {
		super();

		for (_AbstractSubData sd : subData.getItems("channels", "channel"))
			add(new TVSchChannelBean(sd));
	}

	@Override
	public void freeMemory() {
		for (TVSchChannelBean item : this)
			item.freeMemory();
	}
}
