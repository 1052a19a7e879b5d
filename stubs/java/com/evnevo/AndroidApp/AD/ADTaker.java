// Stand-in for the company's ad delivery (house ad list): called members only, always answers an
// empty list at once, without the network, so no ad is shown.
package com.evnevo.AndroidApp.AD;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;

import java.util.ArrayList;
import java.util.List;

public class ADTaker {
	/**
	 * The arguments are those the real taker needs to reach the ad server; the stand-in reaches none.
	 */
	public ADTaker(_AbstractResourceTaker rt, String strApiUrl) {
	}

	/**
	 * Answers on the caller's thread, like a taker serving its data from cache, and so returns false
	 * (no load started).
	 */
	public boolean getData(BasicCallBack<List<ADBean>> cb) {
		cb.recivedData(new ArrayList<ADBean>());
		return false;
	}

	/**
	 * The stand-in holds no ad images, so there is nothing to free.
	 */
	public void freeMemory() {
	}
}
