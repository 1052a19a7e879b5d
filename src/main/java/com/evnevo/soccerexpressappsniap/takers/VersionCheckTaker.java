/*
 * Asks the server whether this app version is current, sending the common parameters plus the app
 * version, and parses the XML reply into a VersionBean. ETag use is turned off and isExpired
 * always returns true, so any stored result under the fixed key counts as stale.
 */
package com.evnevo.soccerexpressappsniap.takers;

import com.evnevo.AndroidApp._AbstractHTTPTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.VersionBean;

import java.util.Calendar;

public class VersionCheckTaker extends _AbstractHTTPTaker<VersionBean> {

	@Override
	protected String getHTTPUrl() {
		return 	this.rat.getMtelSoccerAPIDomain() 
			+ "/java/develop/SoccerAPI/vcheckandroid.api?" 
			+ rt.getCommonParameter()
			+ "&ver=" + rt.getApplicationVersion();
	}

	public VersionCheckTaker(ResourceTaker rt) {
		super(rt);
		HTTP_USEETAG = false; 
		rat = rt;
	}
	
	ResourceTaker rat;
	
	@Override
	protected VersionBean dataProcess(String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		VersionBean vb = new VersionBean(qr);
		return vb;
	}
	@Override
	protected String getDataKeyPrefix() {
		return "VERISONCHECK";
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}
	

}
