package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One channel that shows a scheduled match. strColor (red, green, blue or other) is never null.
 */
public class TVSchChannelBean extends _AbstractBean {

	public String strChannelCode = null;
	public String strColor = "";

	public TVSchChannelBean(_AbstractSubData subData) {
		super(subData);

		strChannelCode = subData.getTagText("code");
		strColor = checkStringNull(subData.getTagText("color"), "");
	}
}
