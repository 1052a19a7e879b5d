package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One match in the TV schedule with the channels that show it. The match tags are read as in
 * MatchBean.
 */
public class TVScheduleBean extends _AbstractBean {

	public int intLeagueId = -1;
	public String strLeagueShortName = "";
	public String strShortDate = null;
	public String strTiming = null;
	public String strTeamA = "";
	public String strTeamB = "";
	public TVSchChannelBeanList tvSchChannelBeanList;

	public TVScheduleBean(_AbstractSubData dataTag) {
		super(dataTag);

		intLeagueId = parseInt(dataTag.getTagText("compid"), -1);
		strLeagueShortName = checkStringNull(dataTag.getTagText("title"), "");
		strShortDate = dataTag.getTagText("shortdate");
		strTiming = dataTag.getTagText("timing");
		strTeamA = checkStringNull(dataTag.getTagText("teama"), "");
		strTeamB = checkStringNull(dataTag.getTagText("teamb"), "");
		tvSchChannelBeanList = new TVSchChannelBeanList(dataTag);
	}
}
