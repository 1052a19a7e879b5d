// Stand-in for the Facebook Android SDK (1.x): called members only, reaches no Facebook. Signing in
// completes at once with a local account named by system properties: uid "soccer.fb.uid" (default
// 100001), name "soccer.fb.name" (default Chris Wong), friends "soccer.fb.friends" (comma-separated
// uids, default 100002,100003).
package com.evnevo.soccerexpressappsniap.facebook;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {
	private String strAccessToken = null;
	/**
	 * When the access token expires (ms since 1970); 0 means never.
	 */
	private long lngAccessExpires = 0;

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	/**
	 * The application id is what the real SDK signs in with; the local account needs none.
	 */
	public Facebook(String strAppId) {
	}

	static String getLocalUid() {
		return System.getProperty("soccer.fb.uid", "100001");
	}

	static String getLocalName() {
		return System.getProperty("soccer.fb.name", "Chris Wong");
	}

	static String getLocalFriends() {
		return System.getProperty("soccer.fb.friends", "100002,100003");
	}

	/**
	 * Signs the local account in at once, with a token that does not expire, and passes
	 * "access_token" and "expires_in" (0) to listener.onComplete on the caller's thread.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		setAccessToken("LOCAL-" + getLocalUid());
		setAccessExpires(0);
		Bundle values = new Bundle();
		values.putString("access_token", getAccessToken());
		values.putString("expires_in", "0");
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return strAccessToken != null && (lngAccessExpires == 0 || System.currentTimeMillis() < lngAccessExpires);
	}

	public String getAccessToken() {
		return strAccessToken;
	}

	public void setAccessToken(String strToken) {
		strAccessToken = strToken;
	}

	public long getAccessExpires() {
		return lngAccessExpires;
	}

	public void setAccessExpires(long lngTime) {
		lngAccessExpires = lngTime;
	}
}
