/*
 * Reads one match with its video link. Team names and the link are given an empty-string default
 * through checkStringNull, and scores are given "-", while the short date and timing keep whatever
 * getTagText returns.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One match with a video link. The match tags are read as in MatchBean.
 */
public class MatchVideoBean extends _AbstractBean {

	/**
	 * -1 stands for no league id, and the constructor passes the same value as the fallback for
	 * compid.
	 */
	public int intLeagueId = -1;
	public String strShortDate = null;
	public String strTiming = null;
	public String strTeamA = "";
	public String strTeamB = "";
	/**
	 * The constructor keeps "-" when scorea or scoreb gives null, so a score field is never left
	 * null.
	 */
	public String strScoreA = "-";
	public String strScoreB = "-";
	public String strVideoLink = "";

	public MatchVideoBean(_AbstractSubData dataTag) {
		super(dataTag);

		intLeagueId = parseInt(dataTag.getTagText("compid"), -1);
		strShortDate = dataTag.getTagText("shortdate");
		strTiming = dataTag.getTagText("timing");
		strTeamA = checkStringNull(dataTag.getTagText("teama"), "");
		strTeamB = checkStringNull(dataTag.getTagText("teamb"), "");
		strScoreA = checkStringNull(dataTag.getTagText("scorea"), "-");
		strScoreB = checkStringNull(dataTag.getTagText("scoreb"), "-");
		strVideoLink = checkStringNull(dataTag.getTagText("videolink"), "");
	}
}
