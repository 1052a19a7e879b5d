/*
 * Fetches a news list for one channel from smaglist.api, keyed by date, and parses the reply into
 * a NewsList. The channel and the date are sent as type and date parameters only when non-null and
 * non-empty, and both appear in the data key. getHTTPUrl records the request language in strLang,
 * and isExpired compares it against the current language.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.NewsList;

import java.util.Calendar;

public class NewsListTaker extends
		_AbstractHTTPFileCacherKeyTaker<NewsList, String> {

	String strLang;
	String strChannel;
	ResourceTaker rat;

	public NewsListTaker(ResourceTaker rt, String strCachePath,
			String strChannel) {
		super(rt, strCachePath);
		this.strChannel = strChannel;
		rat = rt;
	}

	@Override
	protected String getDataKeyPrefix(String targetDate) {
		// Channel c, date d and en give NEWSLIST-c-d-en; a null date gives NEWSLIST-c-en.
		return "NEWSLIST-" + strChannel
				+ ((targetDate != null) ? "-" + targetDate : "") + "-"
				+ rt.getCurrentLang();
	}

	@Override
	protected String getHTTPUrl(String targetDate) {
		strLang = rt.getCurrentLang();
		String strAPI = rat.getMtelSoccerAPIDomain()
				+ "/java/develop/SoccerAPI/smaglist.api" + "?"
				+ (strChannel != null && !strChannel.equals("") ? "type="
						+ strChannel + "&" : "") + (targetDate != null && !targetDate.equals("") ? "date="
						+ targetDate + "&" : "") + rt.getCommonParameter();
		return strAPI;

	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		// Same-language data expires after one hour: data created 90 minutes ago is stale, data
		// created 30 minutes ago is fresh.
		gcLastModitifyLimited.add(Calendar.HOUR, -1);
		if (ISDEBUG)
			Log.d(getClass().getName(), "isExpired called, strLang:" + strLang
					+ ", CurrentLang:" + rt.getCurrentLang());
		// strLang is dereferenced here, so getHTTPUrl must have run first. Any language change
		// since then makes the data stale.
		return (strLang.equals(rt.getCurrentLang()) ? gcDataCreationTime
				.before(gcLastModitifyLimited) : true);
	}

	@Override
	protected NewsList dataProcess(String targetDate, String strData)
			throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		NewsList newData = new NewsList(qr);
		return newData;
	}

}
