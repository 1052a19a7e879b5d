package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One team subscribed to odds alert SMS, with its league. Both ids are int, as the callers box
 * them with new Integer(..).
 */
public class OddsTeamBean extends _AbstractBean {

	public int intTeamId = 0;
	public int intLeagueId = 0;
	public String strName = null;
	public String strLeagueName = null;

	public OddsTeamBean(_AbstractSubData subData) {
		super(subData);

		intTeamId = parseInt(subData.getTagText("id"), 0);
		intLeagueId = parseInt(subData.getTagText("compid"), 0);
		strName = subData.getTagText("team");
		strLeagueName = subData.getTagText("leaguename");
	}
}
