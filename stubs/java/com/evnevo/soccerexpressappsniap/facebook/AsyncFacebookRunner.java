// Stand-in for the Facebook Android SDK (1.x) request runner: called members only, reaches no
// Facebook. It answers on the caller's thread from the local account (see Facebook): "me" gives
// {"id","name"}; the FQL friends query for that account gives its friends as [{"uid","name"}].
package com.evnevo.soccerexpressappsniap.facebook;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AsyncFacebookRunner {
	private static final Pattern ptnFriendsOf = Pattern.compile("uid1\\s*=\\s*(\\d+)");

	private Facebook fb;

	private static int intPosts = 0;

	public static interface RequestListener {
		public void onComplete(String response, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), listener);
	}

	/**
	 * graphPath "me", or graphPath null with params method=fql.query and query=...; anything else is
	 * answered with a FacebookError, as is any request without a signed-in account.
	 */
	public void request(String graphPath, Bundle params, RequestListener listener) {
		if (!fb.isSessionValid()) {
			listener.onFacebookError(new FacebookError("No signed-in Facebook account"), null);
		} else if ("me".equals(graphPath)) {
			listener.onComplete("{\"id\":" + JSONObject.quote(Facebook.getLocalUid()) + ",\"name\":"
					+ JSONObject.quote(Facebook.getLocalName()) + "}", null);
		} else if (graphPath == null && "fql.query".equals(params.getString("method"))) {
			listener.onComplete(getFriendsOf(params.getString("query")), null);
		} else {
			listener.onFacebookError(new FacebookError("Not offered by the Facebook stand-in: " + graphPath), null);
		}
	}

	/**
	 * A "POST" to "me/feed" with a message is a wall post, answered {"id":"<uid>_<n>"}; anything else
	 * is a request as above.
	 */
	public void request(String graphPath, Bundle params, String httpMethod, RequestListener listener, Object state) {
		if (fb.isSessionValid() && "POST".equals(httpMethod) && "me/feed".equals(graphPath)
				&& params.getString("message", "").trim().length() > 0) {
			listener.onComplete("{\"id\":" + JSONObject.quote(Facebook.getLocalUid() + "_" + (++intPosts)) + "}", state);
		} else {
			request(graphPath, params, listener);
		}
	}

	/**
	 * Only the local account's friends are known; for anyone else the list is empty.
	 */
	private String getFriendsOf(String strQuery) {
		StringBuilder sb = new StringBuilder("[");
		Matcher m = ptnFriendsOf.matcher(strQuery == null ? "" : strQuery);
		if (m.find() && m.group(1).equals(Facebook.getLocalUid())) {
			for (String strUid : Facebook.getLocalFriends().split(",")) {
				if (strUid.trim().length() > 0) {
					sb.append(sb.length() > 1 ? "," : "").append("{\"uid\":").append(JSONObject.quote(strUid.trim()))
							.append(",\"name\":\"\"}");
				}
			}
		}
		return sb.append("]").toString();
	}

	/**
	 * Signs the account out and answers "true".
	 */
	public void logout(Context context, RequestListener listener) {
		fb.setAccessToken(null);
		fb.setAccessExpires(0);
		listener.onComplete("true", null);
	}
}
