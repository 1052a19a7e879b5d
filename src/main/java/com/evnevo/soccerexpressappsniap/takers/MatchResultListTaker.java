/*
 * Fetches match results from matchresult.api for a date key and parses each reply into a
 * MatchList. The date string passed to getHTTPUrl and getDataKeyPrefix selects the day, and a
 * league id above zero narrows the request to one league. setCurrentData ignores its data and
 * isExpired always returns true.
 */
package com.evnevo.soccerexpressappsniap.takers;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.MatchList;

import java.util.Calendar;

public class MatchResultListTaker extends
		_AbstractHTTPKeyTaker<MatchList, String> {

	int intLeagueId = 0;
	ResourceTaker rat;

	public MatchResultListTaker(ResourceTaker rt, int intLeagueId) {
		super(rt);
		this.intLeagueId = intLeagueId;
		this.rat = rt;
		this.HTTP_USEETAG = false;
	}

	@Override
	protected String getDataKeyPrefix(String targetDate) {
		// With league 3, date d and language en, the key is MatchResult-3-d-en; a null date drops
		// the date part, and league 0 drops the league part.
		return "MatchResult" + (this.intLeagueId > 0 ? "-" + intLeagueId : "")
				+ ((targetDate != null) ? "-" + targetDate : "") + "-"
				+ rt.getCurrentLang();
	}

	String strLang;

	@Override
	protected String getHTTPUrl(String targetDate) {
		strLang = rt.getCurrentLang();
		String strAPI = rat.getMtelSoccerAPIDomain()
				+ "/java/develop/SoccerAPI/matchresult.api" + "?"
				+ (intLeagueId > 0 ? "leagueid=" + intLeagueId + "&" : "")
				+ (targetDate != null && !targetDate.equals("") ? "date="
						+ targetDate + "&" : "") + rt.getCommonParameter();

		return strAPI;
	}

	@Override
	protected void setCurrentData(String targetDate, MatchList data) {

	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}

	@Override
	protected MatchList dataProcess(String targetDate, String strData)
			throws Exception {
		// The date argument is not used in parsing; the reply alone determines the MatchList.
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		MatchList newData = new MatchList(qr);
		return newData;
	}

}
