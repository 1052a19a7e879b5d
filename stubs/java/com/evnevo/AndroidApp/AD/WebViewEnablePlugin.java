// Stand-in for the company's ad delivery (web view plug-in switch): called members only; turns on
// browser plug-ins where the platform still has them, and does nothing where it does not.
package com.evnevo.AndroidApp.AD;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewEnablePlugin {

	/**
	 * WebSettings.setPluginState is gone from newer Android versions, so it is looked up by name.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void enablePlugin(WebView wbView) {
		try {
			Class clsPluginState = Class.forName("android.webkit.WebSettings$PluginState");
			WebSettings.class.getMethod("setPluginState", clsPluginState)
					.invoke(wbView.getSettings(), Enum.valueOf(clsPluginState, "ON"));
		} catch (Exception ex) {
			// no plug-ins on this platform
		}
	}
}
