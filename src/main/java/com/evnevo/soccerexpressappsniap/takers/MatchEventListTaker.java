/*
 * Requests match data from match.api and parses the XML reply into a MatchEventList. The match id
 * is added as a matchid parameter only when it is above zero, and the same rule adds it to the
 * data key. setCurrentData is overridden with an empty body, so this class keeps no copy of the
 * parsed list. isExpired always returns true.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.MatchEventList;

import java.util.Calendar;

public class MatchEventListTaker extends _AbstractHTTPTaker<MatchEventList> {
	long intMatchId = 0;
	ResourceTaker rat;

	public MatchEventListTaker(ResourceTaker rt, long intMatchId) {
		super(rt);
		this.intMatchId = intMatchId;
		this.rat = rt;
		this.HTTP_USEETAG = false;
	}

	@Override
	protected String getDataKeyPrefix() {
		// Match 42 in en gives MATCHTEAMLINEUP-42-en; an id of 0 or less gives MATCHTEAMLINEUP-en.
		return "MATCHTEAMLINEUP" + (this.intMatchId > 0 ? "-" + intMatchId : "")
				+ "-" + rt.getCurrentLang();
	}

	String strLang;

	@Override
	protected String getHTTPUrl() {
		strLang = rt.getCurrentLang();
		String strAPI = rat.getMtelSoccerAPIDomain()
				+ "/java/develop/SoccerAPI/match.api" + "?"
				+ (intMatchId > 0 ? "matchid=" + intMatchId + "&" : "")
				+ rt.getCommonParameter();
		// Logs the full URL on every call, with no ISDEBUG check.
		Log.d(getClass().getName(), "URL: " + strAPI);
		return strAPI;
	}

	@Override
	protected void setCurrentData(MatchEventList data) {

	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}

	@Override
	protected MatchEventList dataProcess(String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		MatchEventList newData = new MatchEventList(qr);
		return newData;
	}

}
