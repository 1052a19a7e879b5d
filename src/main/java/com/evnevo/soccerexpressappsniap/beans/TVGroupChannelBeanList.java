package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.AndroidApp._InterfaceFreeableData;
import com.evnevo.Tools.XML._AbstractSubData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The channels of one group, read from its channels/channel elements. A nested list has no
 * itemsInfo, so this is a plain list rather than an _AbstractBeanList.
 */
public class TVGroupChannelBeanList extends ArrayList<TVGroupChannelBean> implements _InterfaceFreeableData, Serializable {

	public TVGroupChannelBeanList(_AbstractSubData subData) {
		super();

		for (_AbstractSubData sd : subData.getItems("channels", "channel"))
			add(new TVGroupChannelBean(sd));
	}

	@Override
	public void freeMemory() {
		for (TVGroupChannelBean item : this)
			item.freeMemory();
	}
}
