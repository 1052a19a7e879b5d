/*
 * Holds one earlier meeting as read from a head2head/match element: the league id and short name,
 * the date, both team names and both scores.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One past match in the head-to-head data, read from a match element.
 */
public class Head2HeadMatchBean extends _AbstractBean {

	/**
	 * -1 marks an unknown league; the constructor passes the same value as the fallback for
	 * compid.
	 */
	public int intLeagueId = -1;
	public String strLeagueShortName = null;
	public String strMatchDate = null;
	public String strTeamAName = null;
	public String strTeamBName = null;
	/**
	 * Scores stay as received text, so nothing is parsed as a number here.
	 */
	public String strTeamAScore = null;
	public String strTeamBScore = null;

	public Head2HeadMatchBean(_AbstractSubData dataTag) {
		super(dataTag);

		intLeagueId = parseInt(dataTag.getTagText("compid"), -1);
		// The league short name comes from the title tag.
		strLeagueShortName = dataTag.getTagText("title");
		strMatchDate = dataTag.getTagText("date");
		strTeamAName = dataTag.getTagText("teama");
		strTeamBName = dataTag.getTagText("teamb");
		strTeamAScore = dataTag.getTagText("scorea");
		strTeamBScore = dataTag.getTagText("scoreb");
	}
}
