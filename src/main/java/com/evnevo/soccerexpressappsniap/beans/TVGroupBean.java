/*
 * Reads a group name, then hands the same element to TVGroupChannelBeanList, which builds the
 * group's channels from it.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One group of TV channels.
 */
public class TVGroupBean extends _AbstractBean {

	public String strTVGroupName = null;
	public TVGroupChannelBeanList tvGroupChannelBeanList;

	public TVGroupBean(_AbstractSubData subData) {
		super(subData);

		strTVGroupName = subData.getTagText("groupname");
		// The group's own element is passed on, not a child of it.
		tvGroupChannelBeanList = new TVGroupChannelBeanList(subData);
	}
}
