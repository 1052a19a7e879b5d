/*
 * Requests odds for one match from oddsrate.api and parses the XML reply into an OddsBeanList. The
 * matchid parameter is always sent, even for ids of zero or less, while the data key includes the
 * id only when it is above zero. isExpired always returns true, so stored odds are never reused as
 * fresh.
 */
package com.evnevo.soccerexpressappsniap.takers;

import com.evnevo.AndroidApp._AbstractHTTPTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.OddsBeanList;

import java.util.Calendar;

public class OddsTaker extends _AbstractHTTPTaker<OddsBeanList> {
	String strLang;
	int intMatchId;
	ResourceTaker rat;

	public OddsTaker(ResourceTaker rt, int intMatchId) {
		super(rt);
		this.intMatchId = intMatchId;
		rat = rt;
	}

	@Override
	protected String getHTTPUrl() {
		strLang = rt.getCurrentLang();
		String strAPI = rat.getMtelSoccerAPIDomain()
				+ "/java/develop/SoccerAPI/oddsrate.api" + "?" + "matchid="
				+ intMatchId + "&" + rt.getCommonParameter();
		return strAPI;

	}

	@Override
	protected OddsBeanList dataProcess(String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		OddsBeanList newData = new OddsBeanList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix() {
		// Match 9 in en gives MATCHODDS-9-en; id 0 gives MATCHODDS-en.
		return "MATCHODDS" + (intMatchId > 0 ? "-" + intMatchId : "") + "-"
				+ rt.getCurrentLang();
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}

}
