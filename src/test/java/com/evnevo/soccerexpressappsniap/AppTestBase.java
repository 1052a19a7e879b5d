package com.evnevo.soccerexpressappsniap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import soccerapi.SoccerApiServer;

/**
 * Starts the replacement server for a test class and points the JVM proxy at it, as the README's start does;
 * helpers to start the app from its launcher and to wait for the loader threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static SoccerApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = SoccerApiServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds or the time is up. */
	public static boolean idleUntil(BooleanSupplier condition, long lngMillis) {
		long lngEnd = System.currentTimeMillis() + lngMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > lngEnd) return false;
			try {
				Thread.sleep(30);
			} catch (InterruptedException ex) {
				return false;
			}
		}
	}

	/** The texts of the shown TextViews (buttons included) under a view, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collectTexts(v, sb);
		return sb.toString();
	}

	private static void collectTexts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence txt = ((TextView) v).getText();
			if (txt != null && txt.toString().trim().length() > 0) sb.append(txt.toString().trim()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) collectTexts(vg.getChildAt(i), sb);
		}
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/**
	 * Starts the app as the launcher does (plus the given extras), answers the first-run language picker with
	 * the given item (0 zh_TW, 1 zh_CN, 2 en_US) when it shows, and returns the activity that the splash opens.
	 */
	public static Activity startApp(Intent extras, int intLanguageItem) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		if (extras != null) intent.putExtras(extras);
		final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
		final Intent[] next = new Intent[1];
		idleUntil(() -> {
			Dialog dlg = ShadowDialog.getLatestDialog();
			if (dlg instanceof AlertDialog && dlg.isShowing()) {
				((AlertDialog) dlg).getListView().performItemClick(null, intLanguageItem, intLanguageItem);
			}
			next[0] = shadowOf(loading).getNextStartedActivity();
			return next[0] != null;
		}, 30000);
		if (next[0] == null) throw new AssertionError("the splash opened no screen");
		return startActivity(next[0]);
	}

	/** Starts the activity that an intent names, as Android would. */
	public static Activity startActivity(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException ex) {
			throw new AssertionError(ex);
		}
	}
}
