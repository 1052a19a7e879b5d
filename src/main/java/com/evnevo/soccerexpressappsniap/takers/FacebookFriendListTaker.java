/*
 * Requests friend info for a UID together with the ids stored under the UIDS key, and parses the
 * XML reply into an FBFriendInfoBeanList. The data key prefix uses only UID, so two requests with
 * the same UID but different UIDS values share one prefix.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBFriendInfoBeanList;

import java.util.Calendar;
import java.util.Map;

public class FacebookFriendListTaker extends _AbstractHTTPKeyTaker<FBFriendInfoBeanList, Map<String,String>> implements _AbstractFacebookByPageTaker{

	/**
	 * Map key under which callers put the ids that are sent as the uids parameter.
	 */
	public static String KEY_UIDS = "UIDS";
	public FacebookFriendListTaker(_AbstractResourceTaker rt) {
		super(rt);
		HTTP_USEETAG = false;
	}
	@Override
	protected String getHTTPUrl(Map<String, String> mpKey) {
		// When ISDEBUG is set, this logs the same URL that the return statement builds, so any
		// change to one expression must be copied to the other.
		if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "calling: "+ResourceTaker.HTTPAPI_FBGETFREINDINFOLIST+
				   ((ResourceTaker.HTTPAPI_FBGETFREINDINFOLIST.indexOf("?") >= 0)?
				     ((ResourceTaker.HTTPAPI_FBGETFREINDINFOLIST.endsWith("&"))?
				    	"uid="+mpKey.get("UID"):
				    	"&uid="+mpKey.get("UID")):
				     "?uid="+mpKey.get("UID"))+"&uids="+mpKey.get(KEY_UIDS)+"&"+
				   rt.getCommonParameterForFacebook());
		
		// The uids value is inserted as given, after the uid part. That part is chosen by the same
		// "?" and "&" rules used for the other requests.
		return ResourceTaker.HTTPAPI_FBGETFREINDINFOLIST+
			   ((ResourceTaker.HTTPAPI_FBGETFREINDINFOLIST.indexOf("?") >= 0)?
			     ((ResourceTaker.HTTPAPI_FBGETFREINDINFOLIST.endsWith("&"))?
			    	"uid="+mpKey.get("UID"):
			    	"&uid="+mpKey.get("UID")):
			     "?uid="+mpKey.get("UID"))+"&uids="+mpKey.get(KEY_UIDS)+"&"+
			   rt.getCommonParameterForFacebook();
	}
	@Override
	protected FBFriendInfoBeanList dataProcess(Map<String, String> objKey, String strData)
	throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		FBFriendInfoBeanList newData = new FBFriendInfoBeanList(qr);
		return newData;
	}
	@Override
	protected String getDataKeyPrefix(Map<String, String> mpKey) {
		return "FACEBOOKFRIENDLIST_"+mpKey.get("UID");
	}
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}
	@Override
	protected void setCurrentData(Map<String, String> objKey, FBFriendInfoBeanList data) {
	}
}
