/*
 * Fetches a league's team list over HTTP, caches it under a key built from league id and language,
 * and parses the XML reply into a TeamList. getHTTPUrl stores the language it fetched with in
 * strLang, which isExpired then reads, so isExpired needs a prior getHTTPUrl call.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.TeamList;

import java.util.Calendar;

public class TeamListTaker extends _AbstractHTTPFileCacherTaker<TeamList> {

	@Override
	protected String getDataKeyPrefix() {
		// League 5 in language en gives TEAMLIST-5-en, while a league id of 0 or less drops the id
		// part, giving TEAMLIST-en.
		return "TEAMLIST" + (intLeagueId>0?"-"+intLeagueId:"") + "-" + rt.getCurrentLang();
	}

	String strLang;
	
	@Override
	protected String getHTTPUrl() {
		strLang = rt.getCurrentLang();
		return this.rat.getMtelSoccerAPIDomain() 
		+ "/java/develop/SoccerAPI/teamlist.api?"
		+ (intLeagueId >0?"leagueid="+intLeagueId + "&":"")
		+ rt.getCommonParameter();
	}
	
	public TeamListTaker(ResourceTaker rt, String strCachePath , int intLeagueId) {
		super(rt, strCachePath);
		this.intLeagueId = intLeagueId;
		rat = rt;
	}
	int intLeagueId = 0;
	
	ResourceTaker rat;

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.HOUR, -6);
		if(ISDEBUG) Log.d(this.getClass().getName(), "isExpired called, strLang:" + this.strLang + ", CurrentLang:"+rt.getCurrentLang());
		// A language change counts as expired at once; otherwise only data older than six hours
		// is.
		return strLang.equals(rt.getCurrentLang())?gcDataCreationTime.before(gcLastModitifyLimited):true;
	}

	@Override
	protected TeamList dataProcess(String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		TeamList newData;
		newData = new TeamList(qr);
		return newData;
	}

}
