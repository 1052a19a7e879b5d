/*
 * Builds the team match list request for a type string and parses the XML reply into a
 * CustomMatchList. The same type string also ends the data key prefix.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.CustomMatchList;

import java.util.Calendar;

public class CustomTeamMatchListTaker extends _AbstractHTTPKeyTaker<CustomMatchList, String> {
	/**
	 * The constructor argument, kept with its ResourceTaker type so that getMtelSoccerAPIDomain
	 * can be called.
	 */
	ResourceTaker rat;
	
	public CustomTeamMatchListTaker(ResourceTaker rt) {
		super(rt);
		this.rat = rt;
	}

	String strType;
	
	@Override
	protected String getHTTPUrl(String strType) {
		// Remembers the type most recently requested.
		this.strType = strType;
		// For type T the query is "?type=T&" followed by the shared parameters from the inherited
		// rt.
		String strAPI = rat.getMtelSoccerAPIDomain()+"/java/develop/SoccerAPI/selectteammatchlist.api"+
				"?type=" + strType + "&" +
				rt.getCommonParameter();
		
		if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), strAPI);
		
		return strAPI;
	}

	@Override
	protected String getDataKeyPrefix(String strType) {
		return "CUSTOMMATCH-"+strType;
	}
	
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Returns true for every creation time, so stored copies always count as expired under
		// this check.
		return true;
	}
	
	@Override
	protected CustomMatchList dataProcess(String strType, String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		CustomMatchList newData = new CustomMatchList(qr);
		return newData;
	}
}
