// Stand-in for the Facebook Android SDK (1.x) sign-in dialog error: called members only. The local
// sign-in has no dialog, so nothing raises it.
package com.evnevo.soccerexpressappsniap.facebook;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;
}
