/*
 * Fetches one page of a Facebook winner ranking for a UID and parses the XML reply into an
 * FBTopWinnerBeanList. getHTTPUrl builds the request from the UID, PAGE and optional PAGESIZE
 * entries of the key map, and logs it when debugging is on. getDataKeyPrefix names the result by
 * UID and page.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBTopWinnerBeanList;

import java.util.Calendar;
import java.util.Map;

/**
 * 取得FACEBOOK的王者榜清單
 *
 */
public class FacebookTopWinnerRankTaker extends _AbstractHTTPKeyTaker<FBTopWinnerBeanList, Map<String,String>> implements _AbstractFacebookByPageTaker{
	
	public FacebookTopWinnerRankTaker(_AbstractResourceTaker rt) {
		super(rt);
		// Clears the inherited HTTP_USEETAG flag.
		HTTP_USEETAG=false;
	}
	
	protected String getHTTPUrl(Map<String,String> mpKey) {
		// The logged expression repeats the returned one term by term, so a change to the URL must
		// be made in both places or the log will not match the request.
		if (_AbstractResourceTaker.ISDEBUG) {
		Log.d(this.getClass().getName(), ResourceTaker.HTTPAPI_FBGETRANKTOPWINNERLIST  
				+ ((ResourceTaker.HTTPAPI_FBGETRANKTOPWINNERLIST.indexOf("?")>=0)?
						(ResourceTaker.HTTPAPI_FBGETRANKTOPWINNERLIST.endsWith("&")?("uid=" + mpKey.get("UID")):("&uid=" + mpKey.get("UID"))):("?uid=" + mpKey.get("UID")))
				+ ("&page_num=" + mpKey.get("PAGE")) 
				+ ("&page_size=" + ((mpKey.get("PAGESIZE")!=null && !mpKey.get("PAGESIZE").equals("") && !mpKey.get("PAGESIZE").equals("0"))?(mpKey.get("PAGESIZE")):20))
				+ "&" + rt.getCommonParameterForFacebook());
		}
		
		// The separator before uid is "?" if the base URL has none, nothing if it ends in "&",
		// else "&". E.g. UID 7, PAGE 2 and PAGESIZE "0" on a base without "?" give
		// BASE?uid=7&page_num=2&page_size=20& plus the common Facebook parameters.
		return ResourceTaker.HTTPAPI_FBGETRANKTOPWINNERLIST  
				+ ((ResourceTaker.HTTPAPI_FBGETRANKTOPWINNERLIST.indexOf("?")>=0)?
						(ResourceTaker.HTTPAPI_FBGETRANKTOPWINNERLIST.endsWith("&")?("uid=" + mpKey.get("UID")):("&uid=" + mpKey.get("UID"))):("?uid=" + mpKey.get("UID")))
				+ ("&page_num=" + mpKey.get("PAGE")) 
				+ ("&page_size=" + ((mpKey.get("PAGESIZE")!=null && !mpKey.get("PAGESIZE").equals("") && !mpKey.get("PAGESIZE").equals("0"))?(mpKey.get("PAGESIZE")):20))
				+ "&" + rt.getCommonParameterForFacebook();
	}

	@Override
	protected FBTopWinnerBeanList dataProcess(Map<String,String> mpKey, String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		FBTopWinnerBeanList newData = new FBTopWinnerBeanList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix(Map<String,String> mpKey) {
		// E.g. UID 7 and PAGE 2 give FACEBOOKTOPWINNER_7_P2.
		return "FACEBOOKTOPWINNER_" + mpKey.get("UID") + "_P" + mpKey.get("PAGE");
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// No stored copy is ever treated as fresh.
		return true;
	}

	@Override
	protected void setCurrentData(Map<String,String> mpKey, FBTopWinnerBeanList data) {}
}
