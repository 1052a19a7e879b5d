// Stand-in for the Amaze ad SDK's box banner: called members only, shows no ad. It takes the
// campaign details it is given and displays nothing.
package com.privevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ABOXView extends AmazeBaseView {
	public interface ABOXInterface {
		void aboxClicked(int campaignId);

		void aboxViewDetached();
	}

	/**
	 * Stays null: there is no banner to make clickable.
	 */
	View aboxBanner;
	ABOXInterface inface;

	public ABOXView(Activity activity, String pid) {
		super(activity);
		setUpABOXView(activity, pid);
	}

	public ABOXView(Context context) {
		super(context);
	}

	public void setUpABOXView(Activity activity, String pid) {
		this.activity = activity;
	}

	public void setInterface(Object object) {
		inface = (ABOXInterface) object;
	}

	public void setInfoInBackground(String[] info) {
	}

	public void setInfoOnMain(String[] info) {
	}

	public void setImageForBanner() {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (inface != null) {
			inface.aboxViewDetached();
		}
	}
}
