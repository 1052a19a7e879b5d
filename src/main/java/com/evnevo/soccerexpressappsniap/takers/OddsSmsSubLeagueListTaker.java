/*
 * Fetches a league list from h3goddteamsmsleaguelist.api, parses it into a LeagueList and hands
 * the cache path to its file-caching base class. The key holds only the current language.
 * getHTTPUrl records the request language in strLang, and isExpired treats data as stale when the
 * language has changed since then or when the data is over one hour old.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;

import java.util.Calendar;

public class OddsSmsSubLeagueListTaker extends
		_AbstractHTTPFileCacherTaker<LeagueList> {

	String strLang;
	ResourceTaker rat;

	public OddsSmsSubLeagueListTaker(ResourceTaker rt, String strCachePath) {
		super(rt, strCachePath);
		rat = rt;
	}

	@Override
	protected String getDataKeyPrefix() {
		return "H3GODDSLEAGUELIST-" + rt.getCurrentLang();
	}

	@Override
	protected String getHTTPUrl() {
		strLang = rt.getCurrentLang();

		return rat.getMtelSoccerAPIDomain()
				+ "/java/develop/SoccerAPI/h3goddteamsmsleaguelist.api" + "?"
				+ rt.getCommonParameter();
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		// The limit is one hour back, so data made 2 hours ago is before it and expired.
		gcLastModitifyLimited.add(Calendar.HOUR, -1);
		if (ISDEBUG)
			Log.d(getClass().getName(), "isExpired called, strLang:" + strLang
					+ ", CurrentLang:" + rt.getCurrentLang());
		// strLang is dereferenced here, so getHTTPUrl must have run before this check.
		return (strLang.equals(rt.getCurrentLang()) ? gcDataCreationTime
				.before(gcLastModitifyLimited) : true);
	}

	@Override
	protected LeagueList dataProcess(String strData) throws Exception {
		if (ISDEBUG)
			Log.d(getClass().getName(), "Odds Sms Sub league list data: "
					+ strData);
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		LeagueList newData = new LeagueList(qr);
		return newData;
	}

	/**
	 * Frees the loaded LeagueList's memory when one is present.
	 */
	@Override
	public void freeMemory() {
		if (getCurrentData() != null)
			getCurrentData().freeMemory();
	}

}
