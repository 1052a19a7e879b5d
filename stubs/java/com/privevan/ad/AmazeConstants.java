// Stand-in for the Amaze ad SDK's constants: called members only. The ad server URLs name the ad
// server's host (as AmazeAdView's click report does), which does not resolve here: every ad request
// fails, AmazeAdView falls back to "NO_CAMPAIGN", and no ad shows.
package com.privevan.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class AmazeConstants {
	public enum AppStateType {
		AppStateForeground, AppStateBackground, AppStateNotOpen
	}

	// Callers append "&dname=..&pid=..&did=.." (and "&zone=..&size=.." for the banners).
	public static final String INIT_BANNER = "http://api.adserver.example/api/adsrv/initBanner.php?sdk=android-0_9_5";
	public static final String GET_ABNP = "http://api.adserver.example/api/adsrv/getABNP.php?sdk=android-0_9_5";
	public static final String GET_MSB = "http://api.adserver.example/api/adsrv/getMSB.php?sdk=android-0_9_5";
	public static final String GET_ABOX = "http://api.adserver.example/api/adsrv/getABOX.php?sdk=android-0_9_5";
	public static final String CRAZY_BANNER = "http://api.adserver.example/api/adsrv/crazyBanner.php?sdk=android-0_9_5";

	/**
	 * Foreground when this app's task is the top one of the intMaxTasks running tasks, Background when
	 * it is further down, NotOpen when it is not among them.
	 */
	@SuppressWarnings("deprecation")
	public static AppStateType getMyAppState(Activity activity, int intMaxTasks) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> ltTasks = am.getRunningTasks(intMaxTasks);
		String strPackage = activity.getPackageName();
		for (int i = 0; i < ltTasks.size(); i++) {
			ComponentName cnTop = ltTasks.get(i).topActivity;
			if (cnTop != null && strPackage.equals(cnTop.getPackageName())) {
				return (i == 0) ? AppStateType.AppStateForeground : AppStateType.AppStateBackground;
			}
		}
		return AppStateType.AppStateNotOpen;
	}

	/**
	 * The device's name, sent to the ad server as "dname".
	 */
	public static String getUsername(Activity activity) {
		return Build.MODEL;
	}

	/**
	 * The outermost activity (an activity inside a TabActivity or ActivityGroup has a parent).
	 */
	public static Activity getTopActivity(Activity activity) {
		Activity actTop = activity;
		while (actTop.getParent() != null) {
			actTop = actTop.getParent();
		}
		return actTop;
	}
}
