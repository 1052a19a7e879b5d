/*
 * Fetches a month of matches for one team, optionally around a given date, and parses the XML
 * reply into a MatchList. The date acts as the request key and goes into both the cache key and
 * the URL query. isExpired always returns true and setCurrentData keeps nothing, and the
 * constructor turns ETag use off.
 */
package com.evnevo.soccerexpressappsniap.takers;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.MatchList;

import java.util.Calendar;

public class TeamMatchFullListTaker  extends _AbstractHTTPKeyTaker<MatchList, String> {

	@Override
	protected String getDataKeyPrefix(String targetDate) {
		// Team 12 with date D in language en gives TeamMatchFull-12-D-en; a team id of 0 or less,
		// or a null date, drops that part.
		return "TeamMatchFull" + (intTeamId>0?"-"+intTeamId:"") + (targetDate!=null?"-"+targetDate:"")+ "-" + rt.getCurrentLang();
	}

	String strLang;
	
	@Override
	protected String getHTTPUrl(String targetDate) {
		strLang = rt.getCurrentLang();
		String strAPI = this.rat.getMtelSoccerAPIDomain() 
		+ "/java/develop/SoccerAPI/matchfull.api?monthmode=true&"
		+ (intTeamId >0?"teamid="+intTeamId + "&":"")
		+ (targetDate!=null && !targetDate.equals("")?"date="+targetDate + "&":"")
		+ rt.getCommonParameter();
		return strAPI;
	}
	
	public TeamMatchFullListTaker(ResourceTaker rt, long intTeamId) {
		super(rt);
		this.intTeamId = intTeamId;
		rat = rt;
		HTTP_USEETAG = false; 
	}
	long intTeamId = 0;
	
	ResourceTaker rat;

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}

	@Override
	protected void setCurrentData(String targetDate, MatchList data) {
	}

	@Override
	protected MatchList dataProcess(String targetDate , String strData)
			throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		MatchList newData;
		newData = new MatchList(qr);
		return newData;
	}

}
