package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One TV channel of a channel group. strColor (red, green, blue or other) is never null.
 */
public class TVGroupChannelBean extends _AbstractBean {

	public String strChannelCode = null;
	public String strChannelName = null;
	public String strColor = "";

	public TVGroupChannelBean(_AbstractSubData subData) {
		super(subData);

		strChannelCode = subData.getTagText("code");
		strChannelName = subData.getTagText("name");
		strColor = checkStringNull(subData.getTagText("color"), "");
	}
}
