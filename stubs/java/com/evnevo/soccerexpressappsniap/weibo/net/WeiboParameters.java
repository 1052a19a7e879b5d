// Stand-in for the Sina Weibo Android SDK's request parameters: called members only.
package com.evnevo.soccerexpressappsniap.weibo.net;

import java.util.HashMap;
import java.util.Map;

public class WeiboParameters {
	private Map<String, String> mpParams = new HashMap<String, String>();

	public void add(String key, String value) {
		mpParams.put(key, value);
	}

	public String getValue(String key) {
		return mpParams.get(key);
	}
}
