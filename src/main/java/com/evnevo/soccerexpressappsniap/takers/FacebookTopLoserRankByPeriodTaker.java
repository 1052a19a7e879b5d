/*
 * Fetches one page of a Facebook loser ranking for a UID, optionally limited to a date range, and
 * parses the XML reply into an FBTopWinnerBeanList. The key map carries UID, PAGE, an optional
 * PAGESIZE, and optional FROM and TO strings. sdf only vets those strings before they enter the
 * URL.
 */
package com.evnevo.soccerexpressappsniap.takers;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBTopWinnerBeanList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * 取得FACEBOOK的失敗清單
 *
 */
public class FacebookTopLoserRankByPeriodTaker extends _AbstractHTTPKeyTaker<FBTopWinnerBeanList, Map<String,String>> implements _AbstractFacebookByPageTaker{
	
	/**
	 * Uses the pattern yyyy-MM-dd. The parsed Date is thrown away; only whether parsing succeeds
	 * matters.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	public FacebookTopLoserRankByPeriodTaker(_AbstractResourceTaker rt) {
		super(rt);
	}
	
	protected String getHTTPUrl(Map<String,String> mpKey) {
		String strReturnUrl = ResourceTaker.HTTPAPI_FBGETRANKTOPLOSERLISTBYPERIOD  
				+ ((ResourceTaker.HTTPAPI_FBGETRANKTOPLOSERLISTBYPERIOD.indexOf("?")>=0)?
						(ResourceTaker.HTTPAPI_FBGETRANKTOPLOSERLISTBYPERIOD.endsWith("&")?("uid=" + mpKey.get("UID")):("&uid=" + mpKey.get("UID"))):("?uid=" + mpKey.get("UID")));
		strReturnUrl +=("&page_num=" + mpKey.get("PAGE")); 
		strReturnUrl +=("&page_size=" + ((mpKey.get("PAGESIZE")!=null && !mpKey.get("PAGESIZE").equals("") && !mpKey.get("PAGESIZE").equals("0"))?(mpKey.get("PAGESIZE")):20));
		// FROM and TO are added as a pair. Both are parsed before either is appended, so if one
		// fails, the exception is swallowed and neither is added. E.g. a valid FROM with TO "abc"
		// sends no date filter at all.
		if (mpKey.get("FROM") !=null && !mpKey.get("FROM").equals("") && mpKey.get("TO") != null && !mpKey.get("TO").equals("")) {
			try {
				sdf.parse(mpKey.get("FROM"));
				sdf.parse(mpKey.get("TO"));
				// The raw strings from the map are appended, not values reformatted from the
				// parsed dates.
				strReturnUrl +=("&from=" + mpKey.get("FROM")); 
				strReturnUrl +=("&to=" + mpKey.get("TO"));
			}catch(Exception e) {}
		}
				
		strReturnUrl += "&" + rt.getCommonParameterForFacebook();
		return strReturnUrl;
	}

	@Override
	protected FBTopWinnerBeanList dataProcess(Map<String,String> objKey, String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		FBTopWinnerBeanList newData = new FBTopWinnerBeanList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix(Map<String,String> objKey) {
		// The key prefix is built from UID and PAGE, e.g. UID 7 and page 2 give
		// FACEBOOKTOPWINNERBYPERIOD_7_P2_D.
		return "FACEBOOKTOPWINNERBYPERIOD_" + objKey.get("UID") + "_P" + objKey.get("PAGE") + "_D";
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Every cached copy is reported expired.
		return true;
	}

	@Override
	protected void setCurrentData(Map<String,String> mpKey, FBTopWinnerBeanList data) {}
}
