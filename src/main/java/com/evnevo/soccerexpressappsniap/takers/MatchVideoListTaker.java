/*
 * Fetches match videos from matchvideo.api for a date key and parses each reply into a
 * MatchVideoBeanList, handing the cache path to its file-caching base class. The URL carries a
 * date parameter only for a non-null, non-empty date. The key adds any non-null date plus the
 * current language. isExpired always returns true.
 */
package com.evnevo.soccerexpressappsniap.takers;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.MatchVideoBeanList;

import java.util.Calendar;

public class MatchVideoListTaker extends
		_AbstractHTTPFileCacherKeyTaker<MatchVideoBeanList, String> {

	ResourceTaker rat;

	public MatchVideoListTaker(ResourceTaker rt, String strCachePath) {
		super(rt, strCachePath);
		this.rat = rt;
	}

	@Override
	protected String getHTTPUrl(String targetDate) {

		return rat.getMtelSoccerAPIDomain()
				+ "/java/develop/SoccerAPI/matchvideo.api" + "?"
				+ (targetDate != null && !targetDate.equals("") ? "date="
						+ targetDate + "&" : "") + rt.getCommonParameter();
	}

	@Override
	protected MatchVideoBeanList dataProcess(String objKey, String strData)
			throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		MatchVideoBeanList newData = new MatchVideoBeanList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix(String targetDate) {
		// Date d in en gives MatchVideo-d-en; a null date gives MatchVideo-en.
		return "MatchVideo" + ((targetDate != null) ? "-" + targetDate : "")
				+ "-" + rt.getCurrentLang();
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}


}
