package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One row of a player ranking. The count is read from the tag named after the ranking type
 * (score, assist, yellowcard or redcard).
 */
public class PlayerRankingBean extends _AbstractBean {

	public int intRank = 0;
	public String strName = null;
	public String strTeam = null;
	public long intTeamId = 0;
	public int intTotal = 0;

	public PlayerRankingBean(_AbstractSubData subData, String strTagName) {
		super(subData);

		intRank = parseInt(subData.getTagText("rank"), 0);
		strName = subData.getTagText("name");
		strTeam = subData.getTagText("team");
		intTeamId = parseLong(subData.getTagText("teamid"), 0L);
		intTotal = parseInt(subData.getTagText(strTagName), 0);
	}
}
