/*
 * Requests one page of the following list for a UID and parses the XML reply into an
 * FBFollowingBeanList. It reads UID, PAGE and an optional PAGESIZE from the key map, and keys
 * stored data by UID and page.
 */
package com.evnevo.soccerexpressappsniap.takers;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBFollowingBeanList;

import java.util.Calendar;
import java.util.Map;

public class FacebookFollowingListTaker extends _AbstractHTTPKeyTaker<FBFollowingBeanList, Map<String,String>> implements _AbstractFacebookByPageTaker{

	public FacebookFollowingListTaker(_AbstractResourceTaker rt) {
		super(rt);
		// Turns off the inherited HTTP_USEETAG flag for this taker.
		HTTP_USEETAG = false;
	}
	@Override
	protected String getHTTPUrl(Map<String, String> mpKey) {
		int strPageSize = 20;
		// A PAGESIZE that is missing, empty or "0" becomes 20. Any other text is parsed, so "abc"
		// throws NumberFormatException.
		if(mpKey.get("PAGESIZE")==null||
		   mpKey.get("PAGESIZE").equals("")||
		   mpKey.get("PAGESIZE").equals("0")) 
			strPageSize = 20;
		else
			  strPageSize = new Integer(mpKey.get("PAGESIZE"));
		// The uid separator depends on the base URL: "?uid=" when it has no "?", "uid=" after a
		// trailing "&", and "&uid=" otherwise.
		return ResourceTaker.HTTPAPI_FBGETFOLLOWINGLIST+
			   ((ResourceTaker.HTTPAPI_FBGETFOLLOWINGLIST.indexOf("?") >= 0)?
			     ((ResourceTaker.HTTPAPI_FBGETFOLLOWINGLIST.endsWith("&"))?
			    	"uid="+mpKey.get("UID"):
			    	"&uid="+mpKey.get("UID")):
			     "?uid="+mpKey.get("UID"))+
			   "&page_num="+mpKey.get("PAGE")+"&page_size="+strPageSize+"&"+
			   rt.getCommonParameterForFacebook();
	}
	
	@Override
	protected FBFollowingBeanList dataProcess(Map<String, String> objKey, String strData)
	throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		FBFollowingBeanList newData = new FBFollowingBeanList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix(Map<String, String> mpKey) {
		return "FACEBOOKFOLLOWINGLIST_"+mpKey.get("UID")+"_P"+mpKey.get("PAGE");
	}
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Returns true for every creation time, so stored pages always count as expired.
		return true;
	}
	@Override
	protected void setCurrentData(Map<String, String> objKey, FBFollowingBeanList data) {
	}
}
