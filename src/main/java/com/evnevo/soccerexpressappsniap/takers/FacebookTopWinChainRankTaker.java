/*
 * Fetches one page of the Facebook win-chain ranking for a UID and turns the XML reply into an
 * FBTopCountBeanList. The key map gives UID, PAGE and an optional PAGESIZE. getHTTPUrl builds the
 * request from these, and getDataKeyPrefix names the result by UID and page.
 */
package com.evnevo.soccerexpressappsniap.takers;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBTopCountBeanList;

import java.util.Calendar;
import java.util.Map;

/**
 * 取得FACEBOOK的勝者鏈清單
 *
 */
public class FacebookTopWinChainRankTaker extends _AbstractHTTPKeyTaker<FBTopCountBeanList, Map<String,String>> implements _AbstractFacebookByPageTaker{
	
	public FacebookTopWinChainRankTaker(_AbstractResourceTaker rt) {
		super(rt);
		HTTP_USEETAG = false;
	}
	
	protected String getHTTPUrl(Map<String,String> mpKey) {
		// The separator before uid is "?" when the base URL has no query, nothing when it ends in
		// "&", and "&" otherwise. page_size defaults to 20 when PAGESIZE is null, empty or "0".
		return ResourceTaker.HTTPAPI_FBGETRANKWINCHAINLIST  
				+ ((ResourceTaker.HTTPAPI_FBGETRANKWINCHAINLIST.indexOf("?")>=0)?
						(ResourceTaker.HTTPAPI_FBGETRANKWINCHAINLIST.endsWith("&")?("uid=" + mpKey.get("UID")):("&uid=" + mpKey.get("UID"))):("?uid=" + mpKey.get("UID")))
				+ ("&page_num=" + mpKey.get("PAGE")) 
				+ ("&page_size=" + ((mpKey.get("PAGESIZE")!=null && !mpKey.get("PAGESIZE").equals("") && !mpKey.get("PAGESIZE").equals("0"))?(mpKey.get("PAGESIZE")):20))
				+ "&" + rt.getCommonParameterForFacebook();
	}

	@Override
	protected FBTopCountBeanList dataProcess(Map<String,String> mpKey, String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		FBTopCountBeanList newData = new FBTopCountBeanList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix(Map<String,String> mpKey) {
		// E.g. UID 7 and PAGE 3 give FACEBOOKTOPWINCHAIN_7_P3.
		return "FACEBOOKTOPWINCHAIN_" + mpKey.get("UID") + "_P" + mpKey.get("PAGE");
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Stored lists are always reported expired.
		return true;
	}

	@Override
	protected void setCurrentData(Map<String,String> mpKey, FBTopCountBeanList data) {}
}
