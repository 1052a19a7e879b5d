/*
 * Downloads the league list for goal SMS subscriptions from the soccer API and parses the XML into
 * a LeagueList. The list counts as expired after one hour or when the app language changes.
 * getHTTPUrl records the language it fetched in, and isExpired compares it with the current one,
 * so getHTTPUrl must have run first or strLang is still null.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;

import java.util.Calendar;

/**
 * 取得訂閱的足球聯賽清單
 *
 */
public class GoalSmsSubLeagueListTaker extends _AbstractHTTPFileCacherTaker<LeagueList> {
	String strLang;
	int intLeagueId=0;
	
	/**
	 * This is the object passed to super, kept with the ResourceTaker type so the API domain
	 * getter can be called on it.
	 */
	ResourceTaker rat;
	
	public GoalSmsSubLeagueListTaker(ResourceTaker rt, String strCachePath) {
		super(rt, strCachePath);
		rat=rt;
	}
	
	/**
	 * Key:休眠檔案前的檔名前置字串
	 */
	@Override
	protected String getDataKeyPrefix() {
		// Putting the language in the prefix gives each language its own cache key.
		return "H3GGOALLEAGUELIST-" + rt.getCurrentLang ();
	}
	
	/**
	 * Key:取得資料及休眠檔名的後置字串
	 */
	@Override
	protected String getHTTPUrl() {
		strLang = rt.getCurrentLang ();
		return rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/h3gliveteamsmsleaguelist.api" + "?" + rt.getCommonParameter();
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		// Sets the cut-off one hour before now. E.g. data created at 10:00 and checked at 11:30 is
		// before 10:30, so it is expired.
		gcLastModitifyLimited.add(Calendar.HOUR, -1);
		
		if (ISDEBUG) { Log.d(this.getClass().getName(), "isExpired called, strLang:" + strLang + ", CurrentLang:" + rt.getCurrentLang ());}
		
		//語系不同時回傳Expired...重新抓取
		if (!strLang.equals(rt.getCurrentLang ())) {
			return true;
		}
		return gcDataCreationTime.before(gcLastModitifyLimited);
	}

	@Override
	protected LeagueList dataProcess(String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		LeagueList newData = new LeagueList(qr);
		return newData;
	}
}
