/*
 * Requests live matches from matchlive.api, optionally for one league, and parses the XML reply
 * into a MatchLiveList. A league id above zero adds a leagueid parameter to the URL and a league
 * part to the data key; zero or less asks without a league filter. setCurrentData does nothing
 * with the list it receives, and isExpired always returns true.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.MatchLiveList;

import java.util.Calendar;

public class MatchLiveListTaker extends _AbstractHTTPTaker<MatchLiveList> {
	int intLeagueId = 0;
	ResourceTaker rat;

	public MatchLiveListTaker(ResourceTaker rt, int intLeagueId) {
		super(rt);
		this.intLeagueId = intLeagueId;
		this.rat = rt;
		this.HTTP_USEETAG = false;
	}

	@Override
	protected String getDataKeyPrefix() {
		// League 5 in en gives MatchLive-5-en; league 0 gives MatchLive-en.
		return "MatchLive" + (this.intLeagueId > 0 ? "-" + intLeagueId : "")
				+ "-" + rt.getCurrentLang();
	}

	String strLang;

	@Override
	protected String getHTTPUrl() {
		strLang = rt.getCurrentLang();
		String strAPI = rat.getMtelSoccerAPIDomain()
				+ "/java/develop/SoccerAPI/matchlive.api" + "?"
				+ (intLeagueId > 0 ? "leagueid=" + intLeagueId + "&" : "")
				+ rt.getCommonParameter();
		if (ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "Live Match List Url: " + strAPI);
		return strAPI;
	}

	@Override
	protected void setCurrentData(MatchLiveList data) {

	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}

	@Override
	protected MatchLiveList dataProcess(String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		MatchLiveList newData = new MatchLiveList(qr);
		return newData;
	}

}
