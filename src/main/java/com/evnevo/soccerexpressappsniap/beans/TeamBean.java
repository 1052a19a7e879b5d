package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One team of a team list, read from a single item element.
 */
public class TeamBean extends _AbstractBean {

	public long intTeamId = 0;
	public String strName = null;

	public TeamBean(_AbstractSubData subData) {
		super(subData);

		intTeamId = parseLong(subData.getTagText("id"), 0L);
		strName = subData.getTagText("team");
	}
}
