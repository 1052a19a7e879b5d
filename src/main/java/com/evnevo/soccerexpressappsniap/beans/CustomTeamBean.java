package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One team the user has selected for the custom team page.
 */
public class CustomTeamBean extends _AbstractBean {

	public long intTeamId = 0;
	public String strName = null;

	public CustomTeamBean(_AbstractSubData subData) {
		super(subData);

		intTeamId = parseLong(subData.getTagText("id"), 0L);
		strName = subData.getTagText("team");
	}
}
