// Stand-in for the company's ad delivery (full-screen "crazy" ad): called members only, shows no ad.
package com.evnevo.AndroidApp.AD;

import android.app.Activity;
import android.widget.RelativeLayout;

public class CrazyADView extends RelativeLayout {

	public CrazyADView(Activity activity) {
		super(activity);
	}

	public void setADTaker(ADTaker taker) {
	}

	/**
	 * There is no ad to show, so nothing is added to the screen.
	 */
	public void initalAD() {
	}
}
