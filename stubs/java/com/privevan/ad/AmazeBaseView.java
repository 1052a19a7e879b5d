// Stand-in for the Amaze ad SDK's base banner view: called members only. Holds the pop-overs of its
// banner and closes a shown pop-over once the app leaves the foreground.
package com.privevan.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class AmazeBaseView extends RelativeLayout {
	protected Activity activity;
	protected PopOverAlert popOverAlert;
	protected PopOverImage popOverImage;
	protected PopOverWeb popOverWeb;
	protected PopOverVideo popOverVideo;

	private Timer closePopUpTimer;
	private final Handler popUpHandler = new Handler(Looper.getMainLooper());
	private final Runnable mHidePopUp = new Runnable() {
		public void run() {
			hidePopUp();
		}
	};

	public AmazeBaseView(Context context) {
		super(context);
	}

	public AmazeBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Checks twice a second, on a daemon timer, whether a pop-over is shown while the app is not in
	 * the foreground; if so, hidePopUp runs on the main thread.
	 */
	protected void startClosePopUpTimer() {
		if (closePopUpTimer != null) {
			closePopUpTimer.cancel();
		}
		closePopUpTimer = new Timer(true);
		closePopUpTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (isPopUpShown()
						&& AmazeConstants.getMyAppState(activity, 1) != AmazeConstants.AppStateType.AppStateForeground) {
					popUpHandler.post(mHidePopUp);
				}
			}
		}, 500, 500);
	}

	private boolean isPopUpShown() {
		return (popOverAlert != null && popOverAlert.isShown()) || (popOverImage != null && popOverImage.isShown())
				|| (popOverWeb != null && popOverWeb.isShown()) || (popOverVideo != null && popOverVideo.isShown());
	}

	public void hidePopUp() {
		if (popOverAlert != null && popOverAlert.isShown()) {
			popOverAlert.hide();
		}
		if (popOverImage != null && popOverImage.isShown()) {
			popOverImage.hide();
		}
		if (popOverWeb != null && popOverWeb.isShown()) {
			popOverWeb.hideImmediately();
		}
		if (popOverVideo != null && popOverVideo.isShown()) {
			popOverVideo.hide();
		}
	}

	public void onStop() {
		if (closePopUpTimer != null) {
			closePopUpTimer.cancel();
			closePopUpTimer = null;
		}
	}
}
