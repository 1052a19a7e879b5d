/*
 * Requests one page of a user's follower list and parses the XML reply into an
 * FBFollowingBeanList. The key map supplies UID, PAGE and an optional PAGESIZE, and UID with PAGE
 * form the data key prefix.
 */
package com.evnevo.soccerexpressappsniap.takers;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBFollowingBeanList;

import java.util.Calendar;
import java.util.Map;

public class FacebookFollowerListTaker extends _AbstractHTTPKeyTaker<FBFollowingBeanList, Map<String,String>> implements _AbstractFacebookByPageTaker{

	public FacebookFollowerListTaker(_AbstractResourceTaker rt) {
		super(rt);
		HTTP_USEETAG = false;
	}
	@Override
	protected String getHTTPUrl(Map<String, String> mpKey) {
		int strPageSize = 20;
		// A PAGESIZE that is missing, empty or "0" becomes 20, and "50" gives 50. Non-numeric text
		// throws NumberFormatException.
		if(mpKey.get("PAGESIZE")==null||
		   mpKey.get("PAGESIZE").equals("")||
		   mpKey.get("PAGESIZE").equals("0")) 
			strPageSize = 20;
		else
			  strPageSize = new Integer(mpKey.get("PAGESIZE"));
		// A base with no "?" gets "?uid=", a base ending in "&" gets "uid=", and any other base
		// with "?" gets "&uid=". A missing UID or PAGE is appended as the text null.
		return ResourceTaker.HTTPAPI_FBGETFOLLOWERLIST+
			   ((ResourceTaker.HTTPAPI_FBGETFOLLOWERLIST.indexOf("?") >= 0)?
			     ((ResourceTaker.HTTPAPI_FBGETFOLLOWERLIST.endsWith("&"))?
			    	"uid="+mpKey.get("UID"):
			    	"&uid="+mpKey.get("UID")):
			     "?uid="+mpKey.get("UID"))+
			   "&page_num="+mpKey.get("PAGE")+"&page_size="+strPageSize+"&"+
			   rt.getCommonParameterForFacebook();
	}
	
	@Override
	protected FBFollowingBeanList dataProcess(Map<String, String> mpKey, String strData)
	throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		FBFollowingBeanList newData = new FBFollowingBeanList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix(Map<String, String> mpKey) {
		return "FACEBOOKFOLLOWERLIST_"+mpKey.get("UID")+"_P"+mpKey.get("PAGE");
	}
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Returns false for every creation time, so stored pages never count as expired under this
		// check.
		return false;
	}
	@Override
	protected void setCurrentData(Map<String, String> objKey, FBFollowingBeanList data) {
	}
}
