/*
 * Reads one subscribed team from its id, compid, team and leaguename tags.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One team subscribed to goal alert SMS, with its league.
 */
public class GoalTeamBean extends _AbstractBean {

	/**
	 * The team id is read as a long with parseLong, unlike the int team id of OddsTeamBean; the
	 * fallback passed is 0.
	 */
	public long intTeamId = 0;
	public int intLeagueId = 0;
	public String strName = null;
	public String strLeagueName = null;

	public GoalTeamBean(_AbstractSubData subData) {
		super(subData);

		intTeamId = parseLong(subData.getTagText("id"), 0L);
		intLeagueId = parseInt(subData.getTagText("compid"), 0);
		strName = subData.getTagText("team");
		strLeagueName = subData.getTagText("leaguename");
	}
}
