/*
 * Turns one ranking item node into a table row: position, team id, name and group, then match
 * counts, goals and points, each parsed from its own child tag.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class TeamRankingBean extends _AbstractBean {

	public int intRank = 0;
	public long intTeamId = 0;
	public String strName = null;
	public String strGroup = null;
	
	public int intPlayed = 0;
	public int intWon = 0;
	public int intDrawn = 0;
	public int intLost = 0;
	
	public int intFor = 0;
	public int intAgainst = 0;
	public int intDiff = 0;
	
	public int intPoints = 0;
	
	public TeamRankingBean(_AbstractSubData subData) {
		super(subData);
		
		// Rank is given 1 as its fallback, while every count below is given 0.
		intRank = parseInt(subData.getTagText("rank"), 1);
		intTeamId = parseLong(subData.getTagText("id"), 0L);
		strName = subData.getTagText("team");
		strGroup = subData.getTagText("group");
		
		

		intPlayed = parseInt(subData.getTagText("played"), 0);
		intWon = parseInt(subData.getTagText("won"), 0);
		intDrawn = parseInt(subData.getTagText("drawn"), 0);
		intLost = parseInt(subData.getTagText("lost"), 0);
		intFor = parseInt(subData.getTagText("for"), 0);
		intAgainst = parseInt(subData.getTagText("against"), 0);
		// Goal difference is read from its own tag rather than computed, so it need not equal
		// intFor minus intAgainst.
		intDiff = parseInt(subData.getTagText("diff"), 0);
		intPoints = parseInt(subData.getTagText("points"), 0);
	}

}
