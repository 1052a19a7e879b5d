/*
 * Fetches a team line-up for one match from matchteamlineup.api, keyed by team id, and parses the
 * XML reply into a TeamLineUpList. The match id comes from the constructor and the team id from
 * each call, and each is added to the URL and data key only when above zero. setCurrentData keeps
 * nothing and isExpired always returns true.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.TeamLineUpList;

import java.util.Calendar;

public class MatchTeamLineUpListTaker extends
		_AbstractHTTPKeyTaker<TeamLineUpList, Long> {
	long intMatchId = 0;
	ResourceTaker rat;

	public MatchTeamLineUpListTaker(ResourceTaker rt, long intMatchId) {
		super(rt);
		this.intMatchId = intMatchId;
		this.rat = rt;
		this.HTTP_USEETAG = false;
	}

	@Override
	protected String getDataKeyPrefix(Long intTeamId) {
		// The team id is unboxed for the > 0 test, so it must not be null. Match 7, team 2 and en
		// give MATCHTEAMLINEUP-7-2-en.
		return "MATCHTEAMLINEUP" + (this.intMatchId > 0 ? "-" + intMatchId : "")
				+ (intTeamId > 0 ? "-" + intTeamId : "") + "-"
				+ rt.getCurrentLang();
	}

	String strLang;

	@Override
	protected String getHTTPUrl(Long intTeamId) {
		strLang = rt.getCurrentLang();
		String strAPI = rat.getMtelSoccerAPIDomain()
				+ "/java/develop/SoccerAPI/matchteamlineup.api" + "?"
				+ (intMatchId > 0 ? "matchid=" + intMatchId + "&" : "")
				+ (intTeamId > 0 ? "teamid=" + intTeamId + "&" : "")
				+ rt.getCommonParameter();
		return strAPI;
	}

	@Override
	protected void setCurrentData(Long intTeamId, TeamLineUpList data) {

	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}

	@Override
	protected TeamLineUpList dataProcess(Long intTeamId, String strData)
			throws Exception {
		// Logs the team id and the raw reply only when ISDEBUG is set.
		if (_AbstractResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "team id : " + intTeamId);
		if (_AbstractResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "team lineup : " + strData);
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		TeamLineUpList newData = new TeamLineUpList(qr);
		return newData;
	}

}
