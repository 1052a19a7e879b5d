/*
 * Requests one page of a player's recent bet results for the UID and PAGE in the key map and
 * parses the XML reply into an FBPlayerBetBeanList. The page size is fixed at 20, and UID with
 * PAGE form the data key prefix, so each page is stored separately.
 */
package com.evnevo.soccerexpressappsniap.takers;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBPlayerBetBeanList;

import java.util.Calendar;
import java.util.Map;

public class FacebookPlayerRecentBetResultTaker extends _AbstractHTTPKeyTaker<FBPlayerBetBeanList, Map<String,String>> implements _AbstractFacebookByPageTaker{

	public FacebookPlayerRecentBetResultTaker(_AbstractResourceTaker rt) {
		super(rt);
		HTTP_USEETAG = false;
	}
	@Override
	protected String getHTTPUrl(Map<String, String> mpKey) {
		// The uid separator follows the base URL: "?uid=" if it has no "?", "uid=" if it ends in
		// "&", and "&uid=" otherwise.
		return ResourceTaker.HTTPAPI_FBGETPLAYERBETLISTBYPAGE+
			   ((ResourceTaker.HTTPAPI_FBGETPLAYERBETLISTBYPAGE.indexOf("?") >= 0)?
			     ((ResourceTaker.HTTPAPI_FBGETPLAYERBETLISTBYPAGE.endsWith("&"))?
			    	"uid="+mpKey.get("UID"):
			    	"&uid="+mpKey.get("UID")):
			     "?uid="+mpKey.get("UID"))+
			   "&page_num="+mpKey.get("PAGE")+"&page_size="+20+"&"+
			   rt.getCommonParameterForFacebook();
	
	}
	@Override
	protected FBPlayerBetBeanList dataProcess(Map<String, String> mpKey, String strData)
	throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		FBPlayerBetBeanList newData = new FBPlayerBetBeanList(qr);
		return newData;
	}
	@Override
	protected String getDataKeyPrefix(Map<String, String> mpKey) {
		return "FACEBOOKPLAYERBETRESULT_"+mpKey.get("UID")+"_P"+mpKey.get("PAGE");
	}
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Returns true for every creation time, so stored pages always count as expired.
		return true;
	}
	@Override
	protected void setCurrentData(Map<String, String> objKey, FBPlayerBetBeanList data) {
	}
}
