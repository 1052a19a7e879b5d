package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import com.evnevo.AndroidApp.GMBilling._AbstractBillingService;
import com.privevan.ad.ABNPView;
import com.privevan.ad.ABNPXMLBaseDemo;
import com.privevan.ad.CrazyAdView;

import java.io.OutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Ads on the ad stand-ins, and removing them on the billing stand-in, which answers
 * unpaid unless a test records a purchase.
 */
public class AdsBillingTest extends GameTestBase {
	static final long DAY = 24L * 60 * 60 * 1000;

	@After
	public void clear() {
		_AbstractBillingService.recordPurchaseForTest("removeads_30days", 0);
		System.clearProperty("soccer.ad.source");
	}

	/** A team's screen, as a table row opens it. */
	static Activity teamDetail() {
		return startActivity(intentFor(TeamDetailActivity.class).putExtra("LEAGUEID", 1).putExtra("TEAMID", 101L).putExtra("TEAMNAME", "Team"));
	}

	/** The height the team screen's frame is given: taller with the long layout. */
	static int frameHeight(Activity team) {
		return team.findViewById(R.id.teamWindow).getLayoutParams().height;
	}

	/** The full-screen ads attached to the window manager. */
	static long crazyAds() {
		return WindowManagerGlobal.getInstance().getWindowViews().stream().filter(v -> v instanceof CrazyAdView).count();
	}

	/** The Amaze ad source, with our task on top as the full-screen ad checks. */
	static void amazeOnTop() {
		System.setProperty("soccer.ad.source", "AMAZE");
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity2.class);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Arrays.asList(task));
	}

	/** The banner place at the foot of the main screen shows no ad, on every page, and the pages show. */
	@Test
	public void bannerShowsNoAdAndPagesShow() {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		assertTrue(idleUntil(() -> texts(main).contains("Brazil"), 20000));
		for (int i = 3; i >= 0; i--) {
			main.vpWindows.setCurrentItem(i);
			assertEquals(View.VISIBLE, main.adView.getVisibility());
			assertEquals(0, main.adView.getChildCount());
		}
		// the source NOAD: no full-screen ad either
		assertEquals(0, crazyAds());
	}

	/** With the Amaze source, launching puts the full-screen ad over the main screen; the ad server has no campaign, so it shows nothing. */
	@Test
	public void fullScreenAdAfterLaunchShowsNothing() {
		amazeOnTop();
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		assertTrue(idleUntil(() -> crazyAds() == 1 && texts(main).contains("Brazil"), 20000));
		CrazyAdView crazy = (CrazyAdView) WindowManagerGlobal.getInstance().getWindowViews().stream().filter(v -> v instanceof CrazyAdView).findFirst().get();
		assertNull(((ImageView) crazy.getChildAt(0)).getDrawable());
	}

	/** A saved campaign of two images with a change time of zero shows its first image once, with no crash. */
	@Test
	public void fullScreenAdWithZeroChangeTimeShows() throws Exception {
		amazeOnTop();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getPackageName(), 0).edit()
				.putString("AMAZEINFO4Z", "7||0||0||http://ads.example/a.png&http://ads.example/b.png||http://ads.example/||0||0||30||0").commit();
		for (String strName : new String[] { "a.png", "b.png" })
			try (OutputStream os = app.openFileOutput(strName, Context.MODE_PRIVATE)) {
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
			}
		startApp(null, 2);
		assertTrue(idleUntil(() -> WindowManagerGlobal.getInstance().getWindowViews().stream().anyMatch(v -> v instanceof CrazyAdView
				&& v.getVisibility() == View.VISIBLE && ((ImageView) ((CrazyAdView) v).getChildAt(0)).getDrawable() != null), 20000));
	}

	/** Settings → Remove Ads lists the server's products; unpaid, Buy fails; once bought, the screens hide the banner and use the long layout. */
	@Test
	public void buyRemoveAdsHidesBanner() throws Exception {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		Activity team = teamDetail();
		assertEquals(View.VISIBLE, team.findViewById(R.id.adView).getVisibility());
		int intShortFrame = frameHeight(team);
		main.findViewById(R.id.settingImage).performClick();
		SettingActivity set = next(main);
		set.findViewById(R.id.btnRemoveAds).performClick();
		Activity remove = startActivity(shadowOf(set).getNextStartedActivity());
		assertTrue(idleUntil(() -> texts(remove).contains("Remove ads for 30 days HK$8\nNo banner ads for 30 days."), 10000));
		assertTrue(texts(remove).contains("Remove ads for one year HK$68"));
		remove.findViewById(R.id.confirmButton1).performClick();
		answerDialog("The purchase could not be completed.", "Confirm");
		assertFalse(rat().bnRemoveAds);

		_AbstractBillingService.recordPurchaseForTest("removeads_30days", System.currentTimeMillis());
		remove.findViewById(R.id.confirmButton1).performClick();
		answerDialog("Ads have been removed.", "Confirm");
		assertTrue(rat().bnRemoveAds);
		team = teamDetail();
		assertEquals(View.GONE, team.findViewById(R.id.adView).getVisibility());
		assertTrue(frameHeight(team) > intShortFrame);
		main = (MainActivity2) restartApp();
		assertEquals(View.GONE, main.adView.getVisibility());
	}

	/** Billing's purchase is restored on the main screen; once run out, the start-up check brings the ads back and says so. */
	@Test
	public void restoredRemoveAdsRunOutAtStart() throws Exception {
		long lngEnd = System.currentTimeMillis() + 25000;
		_AbstractBillingService.recordPurchaseForTest("removeads_30days", lngEnd - 30 * DAY);
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		assertTrue(idleUntil(() -> rat().bnRemoveAds, 10000));
		assertEquals(lngEnd, rat().getRemoveAdsExpiryFromPreferences());
		main = (MainActivity2) restartApp();
		assertEquals(View.GONE, main.adView.getVisibility());
		assertNull(ShadowToast.getLatestToast());

		idleUntil(() -> System.currentTimeMillis() > lngEnd, 30000);
		main = (MainActivity2) restartApp();
		assertEquals("Your remove-ads period has expired.", ShadowToast.getTextOfLatestToast());
		assertFalse(rat().bnRemoveAds);
		assertEquals(View.VISIBLE, main.adView.getVisibility());
		// told once
		ShadowToast.reset();
		restartApp();
		assertNull(ShadowToast.getLatestToast());
	}

	/** The Amaze demo screen lays out its two XML banners and hands each to its own ad view. */
	@Test
	public void abnpXmlDemoStarts() {
		Activity demo = Robolectric.buildActivity(ABNPXMLBaseDemo.class).setup().get();
		assertTrue(demo.findViewById(R.id.abnp1) instanceof ABNPView);
		assertTrue(demo.findViewById(R.id.abnp2) instanceof ABNPView);
	}
}
