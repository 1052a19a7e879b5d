/*
 * Reads a version name, version code and download URL from one XML node.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.DecimalFormat;

public class VersionBean extends _AbstractBean {
	public static DecimalFormat df = new DecimalFormat("0.00");
	
	public String strVersionName;
	public String strVersionCode;
	public int intVersionCode;
	public String strUrl;
	public VersionBean(_AbstractSubData subData) {
		super(subData);
		
		strVersionName = subData.getTagText("name");
		strVersionCode = subData.getTagText("code");
		
		// The numeric code is parsed from the same text as strVersionCode, with -1 as fallback;
		// "12" gives 12.
		intVersionCode = parseInt(strVersionCode, -1);
		strUrl = subData.getTagText("url");
	}
}
