// Stand-in for the Sina Weibo Android SDK's sign-in dialog error: called members only. The local
// sign-in has no dialog, so nothing raises it.
package com.evnevo.soccerexpressappsniap.weibo.net;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;
}
