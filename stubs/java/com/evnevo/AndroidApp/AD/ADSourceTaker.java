// Stand-in for the company's ad delivery (ad source look-up): called members only, always answers
// "NOAD" at once, without the network, so no ad is shown and no screen waits for an ad server.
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
			Map<String, String> mpNoAD = new HashMap<String, String>();
			mpNoAD.put("ADSOURCE", "NOAD");
			mpNoAD.put("ADPARAM", "");
			mpData = mpNoAD;
		}
		cb.recivedData(mpData);
		return false;
	}
}
