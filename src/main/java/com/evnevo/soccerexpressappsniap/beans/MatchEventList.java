/*
 * Parses a match-detail response. The first "itemsInfo" element supplies match metadata and
 * scores. Its nested "matchstatistics" element supplies per-team shots, fouls, corners and
 * possession. Each "item" under "items" becomes a MatchEventBean added to this list. Fields ending
 * in A or B pair each value with strTeamA or strTeamB, and the statistics are kept as raw strings.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class MatchEventList extends _AbstractBeanList<MatchEventBean> {
	public int intLeagueId = 0;

	/**
	 * intMatchId, intTeamAId and intTeamBId are long values and are parsed with parseLong. All
	 * numeric fields pass 0 as the default.
	 */
	public long intMatchId = 0;

	public int intRound = 0;

	public int intStage = 0;

	public String strMatchDate = "";

	public String strMatchTime = "";

	public String strMatchWeekday = "";

	public long intTeamAId = 0;

	public long intTeamBId = 0;

	public String strTeamA = "";

	public String strTeamB = "";

	public String strMatchStatus = "";

	public String strStatus = "";

	public String strTiming = "";

	public String strScoreA = "";

	public String strScoreB = "";

	public String strHalfScoreA = "";

	public String strHalfScoreB = "";

	public String strFullScoreA = "";

	public String strFullScoreB = "";

	public String strExtraFullScoreA = "";

	public String strExtraFullScoreB = "";

	public String strShotsOnGoalA = "";

	public String strShotsOnGoalB = "";

	public String strShotsOffGoalA = "";

	public String strShotsOffGoalB = "";

	public String strFoulA = "";

	public String strFoulB = "";

	public String strCornerKickA = "";

	public String strCornerKickB = "";

	public String strPossessionA = "";

	public String strPossessionB = "";

	public String strStatusWords = "";

	public MatchEventList(_AbstractSubData dataTag) {
		super(dataTag);

		// Only the first "itemsInfo" element is used. If getItems returns an empty list, get(0)
		// throws IndexOutOfBoundsException.
		_AbstractSubData itemsInfoTag = dataTag
				.getItems("", "itemsInfo").get(0);

		// parseInt, parseLong and checkStringNull are called as static methods through MatchBean.
		intLeagueId = MatchBean.parseInt(itemsInfoTag.getTagText("compid"), 0);
		intMatchId = MatchBean.parseLong(itemsInfoTag.getTagText("matchid"), 0);

		intRound = MatchBean.parseInt(itemsInfoTag.getTagText("round"), 0);
		intStage = MatchBean.parseInt(itemsInfoTag.getTagText("stage"), 0);

		strMatchDate = itemsInfoTag.getTagText("matchdate");
		strMatchTime = itemsInfoTag.getTagText("matchtime");
		strMatchWeekday = itemsInfoTag.getTagText("matchweekday");
		intTeamAId = MatchBean.parseLong(itemsInfoTag.getTagText("teamaid"), 0);
		intTeamBId = MatchBean.parseLong(itemsInfoTag.getTagText("teambid"), 0);
		strTeamA = itemsInfoTag.getTagText("teama");
		strTeamB = itemsInfoTag.getTagText("teamb");

		// Only matchstatus, strstatus and statusword are given "" as a default. The other text
		// fields take getTagText's result directly.
		strMatchStatus = MatchBean.checkStringNull(itemsInfoTag
				.getTagText("matchstatus"), "");

		strStatus = MatchBean.checkStringNull(itemsInfoTag.getTagText("strstatus"), "");
		strTiming = itemsInfoTag.getTagText("timing");
		strScoreA = itemsInfoTag.getTagText("scorea");
		strScoreB = itemsInfoTag.getTagText("scoreb");
		strHalfScoreA = itemsInfoTag.getTagText("halfscorea");
		strHalfScoreB = itemsInfoTag.getTagText("halfscoreb");

		strFullScoreA = itemsInfoTag.getTagText("fullscorea");
		strFullScoreB = itemsInfoTag.getTagText("fullscoreb");

		strExtraFullScoreA = itemsInfoTag.getTagText("extrafullscorea");
		strExtraFullScoreB = itemsInfoTag.getTagText("extrafullscoreb");

		strStatusWords = MatchBean.checkStringNull(itemsInfoTag
				.getTagText("statusword"), "");

		// "matchstatistics" is looked up inside itemsInfoTag, not beside it in dataTag. Again,
		// only its first element is read.
		_AbstractSubData statInfoTag = itemsInfoTag.getItems("",
				"matchstatistics").get(0);

		strShotsOnGoalA = statInfoTag.getTagText("shotsongoala");
		strShotsOnGoalB = statInfoTag.getTagText("shotsongoalb");

		strShotsOffGoalA = statInfoTag.getTagText("shotsoffgoala");
		strShotsOffGoalB = statInfoTag.getTagText("shotsoffgoalb");

		strFoulA = statInfoTag.getTagText("foulsa");
		strFoulB = statInfoTag.getTagText("foulsb");

		strCornerKickA = statInfoTag.getTagText("cornerkicksa");
		strCornerKickB = statInfoTag.getTagText("cornerkicksb");

		strPossessionA = statInfoTag.getTagText("ballpossessiona");
		strPossessionB = statInfoTag.getTagText("ballpossessionb");

		// Events are added in the order getItems returns them.
		List<_AbstractSubData> itemList = dataTag.getItems("items", "item");
		for (_AbstractSubData sd : itemList)
			add(new MatchEventBean(sd));
	}

}
