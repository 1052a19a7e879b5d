// Stand-in for the company's ad delivery (ad source look-up): called members only. It answers at
// once, without the network, the source named by the system property "soccer.ad.source" (default
// "NOAD"; also "MTELAD" or "AMAZE") with the parameter "soccer.ad.param" (default ""), so no screen
// waits for an ad server.
package com.evnevo.AndroidApp.AD;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;

import java.util.HashMap;
import java.util.Map;

public class ADSourceTaker {
	private Map<String, String> mpData = null;

	/**
	 * The arguments are those the real taker needs to reach the ad server; the stand-in reaches none.
	 */
	public ADSourceTaker(_AbstractResourceTaker rt, String strApiUrl) {
	}

	public Map<String, String> getCurrentData() {
		return mpData;
	}

	/**
	 * Answers on the caller's thread, like a taker serving its data from cache, and so returns false
	 * (no load started).
	 */
	public boolean getData(BasicCallBack<Map<String, String>> cb) {
		if (mpData == null) {
			Map<String, String> mpSource = new HashMap<String, String>();
			mpSource.put("ADSOURCE", System.getProperty("soccer.ad.source", "NOAD"));
			mpSource.put("ADPARAM", System.getProperty("soccer.ad.param", ""));
			mpData = mpSource;
		}
		cb.recivedData(mpData);
		return false;
	}
}
