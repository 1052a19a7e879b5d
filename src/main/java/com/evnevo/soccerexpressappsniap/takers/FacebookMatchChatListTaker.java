/*
 * Requests one page of chat messages for a match and UID and parses the XML reply into an
 * FBMatchChatBeanList. The key map gives UID, PAGE, MATCHID and an optional PAGESIZE, and match,
 * user and page together form the data key prefix.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBMatchChatBeanList;

import java.util.Calendar;
import java.util.Map;

public class FacebookMatchChatListTaker extends _AbstractHTTPKeyTaker<FBMatchChatBeanList, Map<String,String>> implements _AbstractFacebookByPageTaker{

	public FacebookMatchChatListTaker(_AbstractResourceTaker rt) {
		super(rt);
		HTTP_USEETAG = false;
	}
	@Override
	protected String getHTTPUrl(Map<String, String> mpKey) {
		// Built once into a local so that the debug log and the return share it. PAGESIZE goes in
		// as text and is not parsed: missing, empty or "0" gives 20, "50" stays "50", and text
		// such as "abc" passes through unchanged.
		String strTargetUrl = ResourceTaker.HTTPAPI_FBGETCHATLIST+
			   ((ResourceTaker.HTTPAPI_FBGETCHATLIST.indexOf("?") >= 0)?
			     ((ResourceTaker.HTTPAPI_FBGETCHATLIST.endsWith("&"))?
			    	"uid="+mpKey.get("UID"):
			    	"&uid="+mpKey.get("UID")):
			     "?uid="+mpKey.get("UID"))+
			   "&page_num="+mpKey.get("PAGE")+"&page_size="+
			   				(mpKey.get("PAGESIZE")==null?
			   				20:
			   				(mpKey.get("PAGESIZE").equals("")||mpKey.get("PAGESIZE").equals("0")?
			   				20:
			   				mpKey.get("PAGESIZE")))
							+"&match_id="+mpKey.get("MATCHID")
				  +"&"+
				   rt.getCommonParameterForFacebook();
		if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(),strTargetUrl);
		return strTargetUrl;
	}
	
	@Override
	protected FBMatchChatBeanList dataProcess(Map<String, String> objKey, String strData)
	throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		FBMatchChatBeanList newData = new FBMatchChatBeanList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix(Map<String, String> mpKey) {
		return "FACEBOOKCHATLIST_"+mpKey.get("MATCHID")+"_"+mpKey.get("UID")+"_P"+mpKey.get("PAGE");
	}
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Returns true for every creation time, so stored pages always count as expired.
		return true;
	}
	@Override
	protected void setCurrentData(Map<String, String> objKey, FBMatchChatBeanList data) {
	}
}
