// Stand-in for the Sina Weibo Android SDK's token: called members only.
package com.evnevo.soccerexpressappsniap.weibo.net;

public class Token {
	private String strToken;
	/**
	 * When the token expires (ms since 1970); 0 means never.
	 */
	private long lngExpiresIn = 0;

	public Token(String strToken) {
		this.strToken = strToken;
	}

	public String getToken() {
		return strToken;
	}

	public long getExpiresIn() {
		return lngExpiresIn;
	}

	public void setExpiresIn(long lngExpiresIn) {
		this.lngExpiresIn = lngExpiresIn;
	}
}
