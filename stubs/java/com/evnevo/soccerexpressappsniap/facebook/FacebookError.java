// Stand-in for the Facebook Android SDK (1.x) error: called members only.
package com.evnevo.soccerexpressappsniap.facebook;

public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(String strMessage) {
		super(strMessage);
	}
}
