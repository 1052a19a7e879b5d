/*
 * Requests one page of a player's recent activity for the UID and PAGE in the key map and parses
 * the XML reply into an FBPlayerActivityBeanList. The page size is fixed at 20 in the query, so
 * any PAGESIZE entry is ignored. UID with PAGE form the data key prefix.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBPlayerActivityBeanList;

import java.util.Calendar;
import java.util.Map;

public class FacebookPlayerRecentActivityTaker extends _AbstractHTTPKeyTaker<FBPlayerActivityBeanList, Map<String,String>> implements _AbstractFacebookByPageTaker{

	/**
	 * Takes a ResourceTaker rather than the more general _AbstractResourceTaker that most of the
	 * other takers here accept.
	 */
	public FacebookPlayerRecentActivityTaker(ResourceTaker rt) {
		super(rt);
		// Turns off the inherited HTTP_USEETAG flag for this taker.
		HTTP_USEETAG = false;
	}
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Returns true for every creation time, so stored pages always count as expired.
		return true;
	}
	
	@Override
	protected String getHTTPUrl(Map<String, String> mpKey) {
		// When ResourceTaker.ISDEBUG is set, this logs the same URL that the return statement
		// builds, so change both expressions together.
		if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "URL: "+ResourceTaker.HTTPAPI_FBGETPLAYERACTIVITYLISTBYPAGE+
				   ((ResourceTaker.HTTPAPI_FBGETPLAYERACTIVITYLISTBYPAGE.indexOf("?") >= 0)?
				     ((ResourceTaker.HTTPAPI_FBGETPLAYERACTIVITYLISTBYPAGE.endsWith("&"))?
				    	"uid="+mpKey.get("UID"):
				    	"&uid="+mpKey.get("UID")):
				     "?uid="+mpKey.get("UID"))+
				   "&page_num="+mpKey.get("PAGE")+"&page_size="+20+"&"+
				   rt.getCommonParameterForFacebook());
		
		return ResourceTaker.HTTPAPI_FBGETPLAYERACTIVITYLISTBYPAGE+
			   ((ResourceTaker.HTTPAPI_FBGETPLAYERACTIVITYLISTBYPAGE.indexOf("?") >= 0)?
			     ((ResourceTaker.HTTPAPI_FBGETPLAYERACTIVITYLISTBYPAGE.endsWith("&"))?
			    	"uid="+mpKey.get("UID"):
			    	"&uid="+mpKey.get("UID")):
			     "?uid="+mpKey.get("UID"))+
			   "&page_num="+mpKey.get("PAGE")+"&page_size="+20+"&"+
			   rt.getCommonParameterForFacebook();
	}
	@Override
	protected FBPlayerActivityBeanList dataProcess(Map<String, String> mpKey, String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		FBPlayerActivityBeanList newData = new FBPlayerActivityBeanList(qr);
		return newData;
	}
	@Override
	protected String getDataKeyPrefix(Map<String, String> mpKey) {
		return "FACEBOOKPLAYERRECENTACTIVITY_"+mpKey.get("UID")+"_P"+mpKey.get("PAGE");
	}
	@Override
	protected void setCurrentData(Map<String, String> objKey, FBPlayerActivityBeanList data) {
	}
}
