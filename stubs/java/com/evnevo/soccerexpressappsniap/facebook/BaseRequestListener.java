// Stand-in for the Facebook Android SDK (1.x) example listener: called members only. A request
// error is only logged; subclasses handle onComplete.
package com.evnevo.soccerexpressappsniap.facebook;

import android.util.Log;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	public void onFacebookError(FacebookError e, Object state) {
		Log.e(getClass().getName(), "Facebook request failed", e);
	}
}
