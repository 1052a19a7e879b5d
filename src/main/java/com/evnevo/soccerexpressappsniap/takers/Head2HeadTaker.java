/*
 * Requests head-to-head details for one match from h2h.api and parses the XML reply into a
 * Head2HeadDetailBean. getHTTPUrl joins the API domain, the match id and the common parameters.
 * dataProcess wraps the reply in QuickReaderJDOM before building the bean. isExpired always
 * returns true, so a stored copy is never counted as fresh.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.Head2HeadDetailBean;

import java.util.Calendar;

public class Head2HeadTaker extends _AbstractHTTPTaker<Head2HeadDetailBean> {
	int intMatchId = 0;
	ResourceTaker rat;

	public Head2HeadTaker(ResourceTaker rt, int intMatchId) {
		super(rt);
		this.intMatchId = intMatchId;
		// rat keeps the constructor argument with its ResourceTaker type so the API domain can be
		// read from it.
		this.rat = rt;
		this.HTTP_USEETAG = false;
	}

	String strLang;

	@Override
	protected String getHTTPUrl() {
		strLang = rt.getCurrentLang();
		String strAPI = rat.getMtelSoccerAPIDomain()
				+ "/java/develop/SoccerAPI/h2h.api" + "?matchid="
				+ this.intMatchId + "&" + rt.getCommonParameter();
		if (ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), strAPI);
		return strAPI;

	}

	@Override
	protected Head2HeadDetailBean dataProcess(String strData) throws Exception {
		if (ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "data: " + strData);
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		Head2HeadDetailBean newData = new Head2HeadDetailBean(qr);
		return newData;

	}

	@Override
	protected String getDataKeyPrefix() {
		// Match 123 in language en gives MATCHHEAD2HEAD-123-en; an id of 0 or less drops the id
		// part.
		return "MATCHHEAD2HEAD" + (this.intMatchId > 0 ? "-" + intMatchId : "")
				+ "-" + rt.getCurrentLang();
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}

}
