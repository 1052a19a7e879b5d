// Stand-in for the Sina Weibo Android SDK: called members only, reaches no Weibo. Signing in
// completes at once with a local account named by system properties: uid "soccer.weibo.uid"
// (default 2000001), name "soccer.weibo.name" (default Wang Wei), followers "soccer.weibo.friends"
// (comma-separated uids, default 2000002). Requests are answered from that account.
package com.evnevo.soccerexpressappsniap.weibo.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class Weibo {
	public static final String SERVER = "https://api.weibo.com/2/";

	private static Weibo mWeiboInstance = null;

	private Token mAccessToken = null;

	public static synchronized Weibo getInstance() {
		if (mWeiboInstance == null) {
			mWeiboInstance = new Weibo();
		}
		return mWeiboInstance;
	}

	private static String getLocalUid() {
		return System.getProperty("soccer.weibo.uid", "2000001");
	}

	/**
	 * Signs the local account in at once, with a token that does not expire, and passes
	 * "access_token", "expires_in" (0) and "uid" to listener.onComplete on the caller's thread.
	 */
	public void authorize(Activity activity, WeiboDialogListener listener) {
		setAccessToken(new Token("LOCAL-" + getLocalUid()));
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken.getToken());
		values.putString("expires_in", "0");
		values.putString("uid", getLocalUid());
		listener.onComplete(values);
	}

	public Token getAccessToken() {
		return mAccessToken;
	}

	/**
	 * null signs the account out.
	 */
	public void setAccessToken(Token token) {
		mAccessToken = token;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mAccessToken.getToken() != null
				&& (mAccessToken.getExpiresIn() == 0 || System.currentTimeMillis() < mAccessToken.getExpiresIn());
	}

	/**
	 * Answers at once: SERVER + "account/get_uid.json" gives {"uid"} of the local account;
	 * SERVER + "users/show.json" (param uid, required as by Weibo) gives the account's {"id","name"};
	 * SERVER + "friendships/followers.json" (param uid) gives {"users":[{"id","name"}]}, the local
	 * account's followers, none for anyone else; a POST to SERVER + "statuses/update.json" (param status)
	 * gives the new {"id","text"}. Anything else, or no signed-in account, throws.
	 */
	public String request(Context context, String url, WeiboParameters params, String httpMethod, Token token)
			throws WeiboException {
		if (token == null || !isSessionValid()) {
			throw new WeiboException("No signed-in Weibo account");
		}
		String strUid = params.getValue("uid");
		if (url.equals(SERVER + "account/get_uid.json")) {
			return "{\"uid\":" + JSONObject.quote(getLocalUid()) + "}";
		} else if (url.equals(SERVER + "users/show.json") && getLocalUid().equals(strUid)) {
			return "{\"id\":" + JSONObject.quote(strUid) + ",\"name\":"
					+ JSONObject.quote(System.getProperty("soccer.weibo.name", "Wang Wei")) + "}";
		} else if (url.equals(SERVER + "friendships/followers.json")) {
			StringBuilder sb = new StringBuilder();
			if (getLocalUid().equals(strUid)) {
				for (String strId : System.getProperty("soccer.weibo.friends", "2000002").split(",")) {
					if (strId.trim().length() > 0) {
						sb.append(sb.length() > 0 ? "," : "").append("{\"id\":").append(JSONObject.quote(strId.trim()))
								.append(",\"name\":\"\"}");
					}
				}
			}
			return "{\"users\":[" + sb + "]}";
		} else if (url.equals(SERVER + "statuses/update.json") && "POST".equals(httpMethod)) {
			// A new status of 1 to 140 characters, as Weibo takes it.
			String strStatus = params.getValue("status") == null ? "" : params.getValue("status").trim();
			if (strStatus.length() == 0 || strStatus.length() > 140) {
				throw new WeiboException("Status must have 1 to 140 characters");
			}
			return "{\"id\":" + System.currentTimeMillis() + ",\"text\":" + JSONObject.quote(strStatus) + "}";
		}
		throw new WeiboException("Not offered by the Weibo stand-in: " + url + " uid=" + strUid);
	}
}
