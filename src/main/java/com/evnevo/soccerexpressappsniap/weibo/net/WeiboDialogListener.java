/*
 * Callbacks for a Weibo dialog's outcome: completion with a Bundle of values, a dialog error,
 * cancellation, or a WeiboException.
 */
package com.evnevo.soccerexpressappsniap.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
	abstract public void onComplete(Bundle values);

	abstract public void onError(DialogError e);

	abstract public void onCancel();

	public void onWeiboException(WeiboException e);
}
