/*
 * Fetches a league's ranking table over HTTP, caches it under a key built from league id and
 * language, and parses the XML reply into a TeamRankingList. getHTTPUrl stores the language it
 * fetched with in strLang and logs the URL in debug builds. isExpired compares strLang with the
 * current language, so it needs a prior getHTTPUrl call, and it allows data one hour of life.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.TeamRankingList;

import java.util.Calendar;

public class TeamRankingListTaker extends _AbstractHTTPFileCacherTaker<TeamRankingList> {

	@Override
	protected String getDataKeyPrefix() {
		// League 5 in language en gives TEAMRANKING-5-en, while a league id of 0 or less gives
		// TEAMRANKING-en.
		return "TEAMRANKING" + (intLeagueId>0?"-"+intLeagueId:"") + "-" + rt.getCurrentLang();
	}

	String strLang;
	@Override
	protected String getHTTPUrl() {
		strLang = rt.getCurrentLang();
		String strAPI = this.rat.getMtelSoccerAPIDomain() 
		+ "/java/develop/SoccerAPI/teamranking.api?oldmode=true&"
		+ (intLeagueId >0?"leagueid="+intLeagueId + "&":"")
		+ rt.getCommonParameter();
		if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "calling: " + strAPI);
		return strAPI;
	}
	
	public TeamRankingListTaker(ResourceTaker rt, String strCachePath , int intLeagueId) {
		super(rt, strCachePath);
		this.intLeagueId = intLeagueId;
		rat = rt;
	}
	int intLeagueId = 0;
	
	ResourceTaker rat;

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		// The cutoff is one hour before now, so data created 90 minutes ago is expired and data
		// from 30 minutes ago is not, as long as the language is unchanged.
		gcLastModitifyLimited.add(Calendar.HOUR, -1);
		if(ISDEBUG) Log.d(this.getClass().getName(), "isExpired called, strLang:" + this.strLang + ", CurrentLang:"+rt.getCurrentLang());
		return strLang.equals(rt.getCurrentLang())?gcDataCreationTime.before(gcLastModitifyLimited):true;
	}

	@Override
	protected TeamRankingList dataProcess(String strData)
			throws Exception {
		
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		TeamRankingList newData;
		newData = new TeamRankingList(qr);
		
		return newData;
	}

}
