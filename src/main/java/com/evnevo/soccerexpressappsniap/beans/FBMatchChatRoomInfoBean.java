/*
 * Reads a match's chat and bet room figures straight from the root of the reply. These are the
 * status flag, the match date, time and league, the support count per team with the viewer's own
 * support pick and its name, and the bet count per outcome with the viewer's own bet.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * Support and bet counts of a match for the chat and bet rooms, read from the root of the reply.
 * intMySupportTeam is -1 (none), 1 or 2; intMyBetTeam is -1 (none), 0 (draw), 1 or 2.
 */
public class FBMatchChatRoomInfoBean extends _AbstractBean {

	public boolean bnSuccess = false;

	public String strMatchDate = null;
	public String strMatchTime = null;
	public String strLeagueShortName = null;

	public int intSupportCount_TeamA = 0;
	public int intSupportCount_TeamB = 0;
	public int intMySupportTeam = -1;
	public String strMySupportTeam = null;

	public int intBetCount_TeamA = 0;
	public int intBetCount_TeamB = 0;
	public int intBetCount_Draw = 0;
	public int intMyBetTeam = -1;

	public FBMatchChatRoomInfoBean(_AbstractSubData dataTag) {
		super(dataTag);

		bnSuccess = "ok".equalsIgnoreCase(dataTag.getTagText("status"));

		strMatchDate = dataTag.getTagText("matchdate");
		strMatchTime = dataTag.getTagText("matchtime");
		strLeagueShortName = dataTag.getTagText("leagueshortname");

		intSupportCount_TeamA = parseInt(dataTag.getTagText("supportcounta"), 0);
		intSupportCount_TeamB = parseInt(dataTag.getTagText("supportcountb"), 0);
		// The fallback passed here is -1 rather than 0, matching the field's value for no support,
		// because 0 is not a support team number.
		intMySupportTeam = parseInt(dataTag.getTagText("mysupportteam"), -1);
		strMySupportTeam = dataTag.getTagText("mysupportteamname");

		intBetCount_TeamA = parseInt(dataTag.getTagText("betcounta"), 0);
		intBetCount_TeamB = parseInt(dataTag.getTagText("betcountb"), 0);
		intBetCount_Draw = parseInt(dataTag.getTagText("betcountdraw"), 0);
		// The fallback is -1, not 0, because 0 here means a bet on a draw.
		intMyBetTeam = parseInt(dataTag.getTagText("mybetteam"), -1);
	}
}
