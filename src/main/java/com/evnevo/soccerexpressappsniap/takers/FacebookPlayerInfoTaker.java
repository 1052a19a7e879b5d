/*
 * Requests a player's info for a plain UID string and parses the XML reply into an FBMyInfoBean.
 * The UID is the whole key, used both in the query and in the data key prefix. When ISDEBUG is
 * set, both the URL and the raw reply text are logged.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBMyInfoBean;

import java.util.Calendar;

public class FacebookPlayerInfoTaker extends _AbstractHTTPKeyTaker<FBMyInfoBean, String> implements _AbstractFacebookByPageTaker{

	public FacebookPlayerInfoTaker(_AbstractResourceTaker rt) {
		super(rt);
		HTTP_USEETAG = false;
	}
	@Override
	protected String getHTTPUrl(String strUID) {
		// Logs a copy of the URL built below, so the two expressions must stay in step.
		if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), ResourceTaker.HTTPAPI_FBMYINFO+
				   ((ResourceTaker.HTTPAPI_FBMYINFO.indexOf("?") >= 0)?
				     ((ResourceTaker.HTTPAPI_FBMYINFO.endsWith("&"))?
				    	"uid="+strUID:
				    	"&uid="+strUID):
				     "?uid="+strUID)+"&"+
				   rt.getCommonParameterForFacebook());
		
		return ResourceTaker.HTTPAPI_FBMYINFO+
			   ((ResourceTaker.HTTPAPI_FBMYINFO.indexOf("?") >= 0)?
			     ((ResourceTaker.HTTPAPI_FBMYINFO.endsWith("&"))?
			    	"uid="+strUID:
			    	"&uid="+strUID):
			     "?uid="+strUID)+"&"+
			   rt.getCommonParameterForFacebook();
	}
	@Override
	protected FBMyInfoBean dataProcess(String strUID, String strData) throws Exception{
		// Logs the unparsed reply before parsing, so a reply that fails to parse can still be
		// seen.
		if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), strData);
		
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		FBMyInfoBean newData = new FBMyInfoBean(qr);
		return newData;
	}	
	@Override
	protected String getDataKeyPrefix(String strUID) {
		return "FACEBOOKPLAYERINFO_"+strUID;
	}
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Returns true for every creation time, so stored data always counts as expired.
		return true;
	}
	@Override
	protected void setCurrentData(String objKey, FBMyInfoBean data) {
	}
}
