/*
 * Robolectric tests that drive SettingActivity and MainActivity2 by clicks, then check the intents
 * they start, the dialogs they show and what they keep in shared preferences across a restart of
 * the application object. The helpers open settings from an activity's gear button, pop the class
 * of the next started activity, find a still-showing dialog by its leading texts, and register
 * mail-handling apps with the shadow package manager. Each start is read from a queue that a read
 * consumes, so tests that make several starts read them one by one, in the order the clicks made
 * them. The auto-refresh test shortens the refresh interval and takes a refilled date label as the
 * sign that a refresh ran.
 */
package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evnevo.Tools.Net.NetUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings reached from the main screen, and auto refresh from its menu.
 */
public class SettingsTest extends AppTestBase {
	/**
	 * Starts the queued intent as a real activity; the cast fails if the gear started anything
	 * other than SettingActivity.
	 */
	static SettingActivity openSettings(Activity from) {
		from.findViewById(R.id.settingImage).performClick();
		return (SettingActivity) startActivity(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * Each call pops one entry from the shadow's queue of started intents and throws
	 * NullPointerException if nothing was started since the last read.
	 */
	static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	static String text(Activity a, int intId) {
		// Throws ClassCastException if the id belongs to a view that is not a TextView.
		return ((TextView) a.findViewById(intId)).getText().toString();
	}

	/** The shown dialog whose texts start with the given ones, or null. */
	static Dialog shown(String strTexts) {
		// Searches every dialog shown so far, in order, and returns the first that is still
		// showing; the prefix must match from the first text, as in "Choose a login
		// method\nFacebook\nWeibo\n" with one text per line.
		for (Dialog dlg : ShadowDialog.getShownDialogs())
			if (dlg.isShowing() && texts(dlg.getWindow().getDecorView()).startsWith(strTexts)) return dlg;
		return null;
	}

	/** Installs an app of the package whose Compose screen takes a mail to send. */
	static void addSendHandler(Activity a, String strPackage) {
		// The ResolveInfo is registered for an ACTION_SEND intent of type message/rfc822, so each
		// call adds one more app that the package manager reports for such a mail intent; entries
		// stay for the rest of the test.
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = strPackage;
		ri.activityInfo.name = strPackage + ".Compose";
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = strPackage;
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), ri);
	}

	/** A restart of the app: a new ResourceTaker reads what the last one kept. */
	static void restart() {
		// Only the Application's onCreate runs again on the same object, so activities already
		// built in the test stay alive while stored preferences carry over.
		RuntimeEnvironment.getApplication().onCreate();
	}

	@Test
	public void settingsFromHeaderMenuAndGameScreenWithEachEntry() {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		// The gear's behaviour depends on the current page, so the test waits until the main
		// screen has selected one.
		assertTrue(idleUntil(() -> main.viewCurrentSelected != null, 20000));
		main.findViewById(R.id.settingImage).performClick();
		assertEquals(SettingActivity.class.getName(), started(main));
		shadowOf(main).clickMenuItem(R.id.MnuSetting);
		assertEquals(SettingActivity.class.getName(), started(main));
		// on My Matches the gear asks for a result, so that page reloads on return
		main.vpWindows.setCurrentItem(1);
		main.findViewById(R.id.settingImage).performClick();
		// On the My Matches page the gear starts SettingActivity for a result, with
		// RESULTLISTENER_RELOADCUSTOMLIST as the request code.
		assertEquals(ResourceTaker.RESULTLISTENER_RELOADCUSTOMLIST, shadowOf(main).getNextStartedActivityForResult().requestCode);
		// Drains any plain start record left by that click, so the later openSettings(main) reads
		// the intent of its own click.
		shadowOf(main).getNextStartedActivity();
		// Opened directly with a user id; its gear starts settings and finishes the list itself,
		// which the main screen does not do.
		Activity following = startActivity(new Intent(main, FBFollowingListActivity.class).putExtra(FBFollowingListActivity.EXTRA_FACEBOOKUID, "100001"));
		following.findViewById(R.id.settingImage).performClick();
		assertEquals(SettingActivity.class.getName(), started(following));
		assertTrue(following.isFinishing());

		SettingActivity set = openSettings(main);
		// not signed in to the operator: its login first, for the SMS services too
		int[] ids = { R.id.btnThreeLogin, R.id.btnGoalsSms, R.id.btnOddsSms, R.id.btnCustomTeam, R.id.btnRemoveAds };
		Class<?>[] targets = { ThreeLoginActivity.class, ThreeLoginActivity.class, ThreeLoginActivity.class, CustomTeamLeagueListActivity.class, RemoveAdsActivity.class };
		// ids[i] pairs with targets[i], so both arrays must keep the same length and order; the
		// first three buttons all lead to the operator's login while signed out.
		for (int i = 0; i < ids.length; i++) {
			set.findViewById(ids[i]).performClick();
			assertEquals(targets[i].getName(), started(set));
		}
		set.findViewById(R.id.btnThreeInfo).performClick();
		// The info button shows a dialog of its own class instead of starting an activity.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ThreeInfoDialog);
		// no game account yet: the choice of Facebook or Weibo
		set.findViewById(R.id.btnBetPlayerAccount).performClick();
		assertNotNull(shown("Choose a login method\nFacebook\nWeibo\n"));
	}

	@Test
	public void languageChangeIsSavedShownAndSent() {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		// Waiting for the English headline makes sure the first news reply is in before the
		// language changes.
		assertTrue(idleUntil(() -> texts(main).contains("Bayern and Real Madrid renew rivalry"), 20000));
		SettingActivity set = openSettings(main);
		assertEquals("English", text(set, R.id.txtLanguage));
		set.findViewById(R.id.btnLanguage).performClick();
		// Item 0 is the one the assertions below expect to store zh_TW, so the test depends on the
		// picker listing Traditional Chinese first.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertTrue(set.isFinishing());
		assertEquals("zh_TW", set.getSharedPreferences("Setting", 0).getString("LANGUAGE", null));
		Intent intent = shadowOf(set).getNextStartedActivity();
		// The main screen comes back with FLAG_ACTIVITY_CLEAR_TOP; the test builds that activity
		// itself from the queued intent.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		MainActivity2 main2 = (MainActivity2) startActivity(intent);
		// the server's news comes in the language sent, and the screen's own texts follow
		assertTrue(idleUntil(() -> texts(main2).contains("拜仁與皇馬再度交鋒"), 20000));
		assertTrue(texts(main2).contains("所有賽事"));
		assertFalse(texts(main2).contains("All Matches"));
		// Settings opened from the new main screen shows the stored language under its own name.
		assertEquals("繁體中文", text(openSettings(main2), R.id.txtLanguage));
	}

	@Test
	public void firstRunLanguageChoiceIsKept() {
		MainActivity2 main = (MainActivity2) startApp(null, 1);
		// The second argument of 1 leads to the Simplified Chinese labels checked here.
		assertTrue(idleUntil(() -> texts(main).contains("所有比赛"), 20000));
		restart();
		// no picker on the next start (else item 2 would pick English)
		MainActivity2 main2 = (MainActivity2) startApp(null, 2);
		assertTrue(idleUntil(() -> texts(main2).contains("所有比赛"), 20000));
		assertEquals("zh_CN", ResourceTaker.getInstance(main2).getCurrentLang());
	}

	@Test
	public void gamePushChoicesAreKept() {
		SettingActivity set = openSettings(startApp(null, 2));
		CheckBox cbBet = (CheckBox) set.findViewById(R.id.CheckBoxBet);
		// A new user starts with both game push boxes checked; one click unchecks only the bet
		// box.
		assertTrue(cbBet.isChecked() && ((CheckBox) set.findViewById(R.id.CheckBoxChat)).isChecked());
		cbBet.performClick();
		restart();
		SettingActivity set2 = (SettingActivity) startActivity(new Intent(set, SettingActivity.class));
		// A new SettingActivity after the restart must read the boxes back from storage, and the
		// chat box staying checked shows one choice does not reset the other.
		assertFalse(((CheckBox) set2.findViewById(R.id.CheckBoxBet)).isChecked());
		assertTrue(((CheckBox) set2.findViewById(R.id.CheckBoxChat)).isChecked());
	}

	@Test
	public void shareByEmailFacebookAndWeibo() {
		SettingActivity set = openSettings(startApp(null, 2));
		ResourceTaker rat = ResourceTaker.getInstance(set);
		set.findViewById(R.id.btnShareToFriend).performClick();
		// Position and id 2 of the share list is the email entry.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		// no mail app here: the system chooser gets the draft
		Intent chooser = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Try Soccer Express", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
		// signed out of both: each signs in, then posts
		for (int intItem = 0; intItem < 2; intItem++) {
			set.findViewById(R.id.btnShareToFriend).performClick();
			((AlertDialog) shown("Share with Friends")).getListView().performItemClick(null, intItem, intItem);
			assertTrue(idleUntil(() -> shown("Shared successfully.") != null, 10000));
			shown("Shared successfully.").dismiss();
		}
		assertTrue(rat.getFacebook().isSessionValid() && rat.getWeibo().isSessionValid());
		rat.getWeibo().setAccessToken(null);	// the Weibo stand-in is one per process: sign out for the next tests
	}

	@Test
	public void informationGuideContactAndFanPage() throws Exception {
		SettingActivity set = openSettings(startApp(null, 2));
		// Each row holds a button id, the expected title string id and the expected content string
		// id, compared with the page the button starts.
		int[][] pages = { { R.id.btnAboutUs, R.string.setting_aboutus, R.string.setting_text_aboutus },
				{ R.id.btnTNC, R.string.setting_tnc, R.string.setting_text_tnc }, { R.id.btnPrivacy, R.string.setting_privacy, R.string.setting_text_privacy } };
		for (int[] page : pages) {
			set.findViewById(page[0]).performClick();
			Activity show = startActivity(shadowOf(set).getNextStartedActivity());
			assertEquals(set.getString(page[1]), text(show, R.id.title));
			assertEquals(set.getString(page[2]), text(show, R.id.content));
		}
		// the guide is the company's page in the app's language
		set.findViewById(R.id.btnUserGuide).performClick();
		// The URL comes from the web view's shadow, and the next lines check its language
		// parameter and fetch it with NetUtil.
		String strUrl = shadowOf(((CommonWebActivity) startActivity(shadowOf(set).getNextStartedActivity())).wbView).getLastLoadedUrl();
		assertTrue(strUrl.contains("lang=en_US"));
		assertTrue(NetUtil.getResult(strUrl, 10000).contains("<h2>Soccer Express User Guide</h2>"));
		// two apps take it, neither a mail app: the system chooser gets the mail
		addSendHandler(set, "com.example.notes");
		addSendHandler(set, "com.example.drive");
		set.findViewById(R.id.btnContactUs).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(set).getNextStartedActivity().getAction());
		// of the apps that take it, the one mail app gets the address at once
		addSendHandler(set, "com.example.mail");
		// The two earlier handlers stay registered, so three apps now take the intent and only one
		// is a mail package; the app starts that one directly.
		set.findViewById(R.id.btnContactUs).performClick();
		Intent mail = shadowOf(set).getNextStartedActivity();
		assertEquals("com.example.mail.Compose", mail.getComponent().getClassName());
		assertArrayEquals(new String[] { "support@soccerexpress.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		set.findViewById(R.id.btnFacebookFansPage).performClick();
		Intent fan = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, fan.getAction());
		// The fan page opens as an ACTION_VIEW of the activity's own URL constant.
		assertEquals(SettingActivity.FACEBOOK_FANS_PAGE_URL, fan.getDataString());
	}

	@Test
	public void autoRefreshOnTheLiveView() {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		assertTrue(idleUntil(() -> main.lwLeagueWindow != null && main.lwLeagueWindow.vwCurrentContentView != null, 20000));
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// The auto-refresh item stays hidden until the live view is shown.
		assertFalse(menu.findItem(R.id.MnuAutoRefresh).isVisible());
		main.findViewById(R.id.livescore).performClick();
		assertTrue(idleUntil(() -> main.lwLeagueWindow.vwCurrentContentView instanceof LiveScoreList
				&& ((LiveScoreList) main.lwLeagueWindow.vwCurrentContentView).txtDate.getText().length() > 0, 20000));
		TextView txtDate = ((LiveScoreList) main.lwLeagueWindow.vwCurrentContentView).txtDate;
		// onPrepareOptionsMenu is called inside the wait because the item's visibility is set
		// there once the live list shows its date.
		assertTrue(idleUntil(() -> main.onPrepareOptionsMenu(menu) && menu.findItem(R.id.MnuAutoRefresh).isVisible(), 10000));
		// Shortens the interval before the item is clicked so a refresh comes within the 10 s
		// wait.
		main.intAutoRefreshTiming = 300;
		shadowOf(main).clickMenuItem(R.id.MnuAutoRefresh);
		// Clearing the date and seeing it filled again shows a refresh rewrote the list.
		txtDate.setText("");
		assertTrue(idleUntil(() -> txtDate.getText().length() > 0, 10000));
		// the same item turns it off
		shadowOf(main).clickMenuItem(R.id.MnuAutoRefresh);
		// idleUntil with a condition that is never true just idles for the given time, letting any
		// refresh already queued finish before the label is cleared.
		idleUntil(() -> false, 2000);
		txtDate.setText("");
		idleUntil(() -> false, 1500);
		// An empty label after another 1.5 s shows no refresh ran once the item was clicked a
		// second time.
		assertEquals("", txtDate.getText().toString());
	}
}
