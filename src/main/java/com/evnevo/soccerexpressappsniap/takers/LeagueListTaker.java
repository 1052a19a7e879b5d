/*
 * Fetches the league list from leaguelist.api, parses it into a LeagueList and hands the cache
 * path to its file-caching base class, keyed by current language. strLang is set only in
 * dataProcess, and isExpired compares it with the current language. A copy parsed under another
 * language, or checked before any parse, is expired; a same-language copy expires once it is over
 * six hours old.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;

import java.util.Calendar;

public class LeagueListTaker extends
		_AbstractHTTPFileCacherTaker<LeagueList> {

	String strLang;
	ResourceTaker rat;
	public LeagueListTaker(ResourceTaker rt, String strCachePath) {
		super(rt, strCachePath);
		rat = rt;
	}

	@Override
	protected String getDataKeyPrefix() {
		if (ISDEBUG)
			Log.d(getClass().getName(), "LEAGUELIST-" + rt.getCurrentLang());
		return "LEAGUELIST-" + rt.getCurrentLang();
	}

	@Override
	protected String getHTTPUrl() {

		String strAPI = rat.getMtelSoccerAPIDomain()
				+ "/java/develop/SoccerAPI/leaguelist.api" + "?"
				+ rt.getCommonParameter();

		if(ISDEBUG)
		Log.d(getClass().getName(), "calling: " + strAPI);
		return strAPI;
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		// The limit is now minus six hours, and data created before it is stale: data created 7
		// hours ago is expired, data created 5 hours ago is not.
		gcLastModitifyLimited.add(Calendar.HOUR, -6);
		if(ISDEBUG)
		Log.d(getClass().getName(), "isExpired called, strLang:" + strLang+", CurrentLang:" +rt.getCurrentLang());
		return	((strLang != null && strLang.equals(rt.getCurrentLang())) ? gcDataCreationTime.before(gcLastModitifyLimited)
				: true);
	}

	@Override
	protected LeagueList dataProcess(String strData) throws Exception {
		if(ISDEBUG)
		Log.d(getClass().getName(), "league list data: " + strData);
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		LeagueList newData = new LeagueList(qr);
		// Recording the language here, after a successful parse, is what lets isExpired detect a
		// language change.
		strLang =rt.getCurrentLang();
		return newData;
	}

	/**
	 * Releases the memory held by the current LeagueList, if one is loaded.
	 */
	@Override
	public void freeMemory() {
		if(getCurrentData() != null)
			getCurrentData().freeMemory();
		
	}	

}
