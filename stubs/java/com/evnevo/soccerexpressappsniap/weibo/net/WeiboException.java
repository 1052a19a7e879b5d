// Stand-in for the Sina Weibo Android SDK's error: called members only.
package com.evnevo.soccerexpressappsniap.weibo.net;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String strMessage) {
		super(strMessage);
	}
}
