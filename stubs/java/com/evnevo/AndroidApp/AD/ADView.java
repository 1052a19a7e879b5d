// Stand-in for the company's ad delivery (banner view): called members only, shows no ad whatever the
// ad source, and never fails the screen it sits on.
package com.evnevo.AndroidApp.AD;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ADView extends RelativeLayout {

	public ADView(Context context) {
		super(context);
	}

	public ADView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setADTaker(ADTaker taker) {
	}

	public void startAD() {
	}

	public void refresh() {
	}

	public void destroy() {
	}

	/**
	 * Every source ("MTELAD", "AMAZE", "NOAD", or null when the source is unknown) shows no ad here.
	 */
	public void switchADSource(Activity activity, String strSource, String strParam) {
	}
}
