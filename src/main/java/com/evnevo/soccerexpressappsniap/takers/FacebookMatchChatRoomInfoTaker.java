/*
 * Requests chat room information for one match and UID and parses the XML reply into an
 * FBMatchChatRoomInfoBean, logging the URL when ISDEBUG is set. MATCHID and UID from the key map
 * go both into the query and into the data key prefix; no page number is used.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBMatchChatRoomInfoBean;

import java.util.Calendar;
import java.util.Map;

public class FacebookMatchChatRoomInfoTaker extends _AbstractHTTPKeyTaker<FBMatchChatRoomInfoBean, Map<String,String>> implements _AbstractFacebookByPageTaker{

	public FacebookMatchChatRoomInfoTaker(_AbstractResourceTaker rt) {
		super(rt);
		HTTP_USEETAG = false;
	}
	@Override
	protected String getHTTPUrl(Map<String, String> mpKey) {
		// A base with no "?" gets "?uid=", a base ending in "&" gets "uid=", and other bases get
		// "&uid=". A missing MATCHID is appended as the text null.
		String strTargetUrl = ResourceTaker.HTTPAPI_FBMATCHCHATROOMINFO+
			   ((ResourceTaker.HTTPAPI_FBMATCHCHATROOMINFO.indexOf("?") >= 0)?
			     ((ResourceTaker.HTTPAPI_FBMATCHCHATROOMINFO.endsWith("&"))?
			    	"uid="+mpKey.get("UID"):
			    	"&uid="+mpKey.get("UID")):
			     "?uid="+mpKey.get("UID"))+
				   "&match_id="+mpKey.get("MATCHID")+
				   "&"+
				   rt.getCommonParameterForFacebook();
		
		if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "getHTTPUrl: "+strTargetUrl);
		return strTargetUrl;
	}
	@Override
	protected FBMatchChatRoomInfoBean dataProcess(Map<String, String> mpKey, String strData)
	throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		FBMatchChatRoomInfoBean newData = new FBMatchChatRoomInfoBean(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix(Map<String, String> mpKey) {
		return "FACEBOOKMATCHCHATROOMINFO_"+mpKey.get("MATCHID")+"_"+mpKey.get("UID");
	}
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Returns true for every creation time, so stored data always counts as expired.
		return true;
	}
	@Override
	protected void setCurrentData(Map<String, String> objKey, FBMatchChatRoomInfoBean data) {
	}
}
