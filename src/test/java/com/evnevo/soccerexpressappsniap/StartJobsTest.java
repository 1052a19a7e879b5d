package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.Net.NetUtil;

import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The start jobs, each from the launcher intent. */
public class StartJobsTest extends AppTestBase {

	/** The first <tag> of the server's reply to an API call made with the app's common parameters. */
	static String reply(String strApi, String strTag) throws Exception {
		String strXml = NetUtil.getResult("http://soccerapi.example/java/develop/SoccerAPI/" + strApi + (strApi.contains("?") ? "&" : "?")
				+ ResourceTaker.getInstance(null).getCommonParameter(), 20000);
		Matcher m = Pattern.compile("<" + strTag + ">([^<]*)</" + strTag + ">").matcher(strXml);
		return m.find() ? m.group(1) : null;
	}

	static int closedPort() throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			return ss.getLocalPort();
		}
	}

	/** Every start-up call is made, then the main screen opens on the Leagues page with the server's results. */
	@Test
	public void startUpDataThenLeaguesPage() throws Exception {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		ResourceTaker rat = ResourceTaker.getInstance(null);
		assertNotNull(rat.getLeagueListTaker().getCurrentData());
		assertTrue(idleUntil(() -> rat.getVersionCheckTaker().getCurrentData() != null, 20000));
		assertTrue(rat.getAllowFacebookPostToWall());	// setting.api: posttowall="true", the default is off
		assertEquals(2, main.vpWindows.getCurrentItem());
		String strTeam = reply("matchresult.api", "teama");
		assertTrue(idleUntil(() -> texts(main.lwLeagueWindow).contains(strTeam), 20000));
	}

	/** The league list fails, the network error shows, and cancelling it finishes the app. */
	@Test
	public void leagueListFailureShowsErrorAndCancelFinishes() throws Exception {
		String strPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(closedPort()));
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
			assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
			AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(loading.getString(R.string.error_server_maintain), shadowOf(dlg).getMessage().toString());
			dlg.cancel();
			assertTrue(idleUntil(loading::isFinishing, 5000));
			idleUntil(() -> false, 5000);	// past the 4 s device wait: the splash never moves on
			assertNull(shadowOf(loading).getNextStartedActivity());
		} finally {
			System.setProperty("http.proxyPort", strPort);
		}
	}

	/** The first start offers the three languages; the choice is saved, used for the server's data, and not asked again. */
	@Test
	public void firstRunLanguageChoiceIsKept() throws Exception {
		MainActivity2 main = (MainActivity2) startApp(null, 0);
		ListAdapter la = ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getListView().getAdapter();
		assertEquals(main.getString(R.string.setting_langvalue_zhtw) + main.getString(R.string.setting_langvalue_zhcn)
				+ main.getString(R.string.setting_langvalue_enus), "" + la.getItem(0) + la.getItem(1) + la.getItem(2));
		assertTrue(main.getIntent().getBooleanExtra(MainActivity2.EXTRA_FIRSTTIME, false));
		assertEquals("zh_TW", main.getSharedPreferences(_AbstractResourceTaker.PREFS_SETTING_NAME, Context.MODE_PRIVATE)
				.getString(_AbstractResourceTaker.PREFS_SETTING_LANG, null));
		String strTeam = reply("matchresult.api", "teama");
		assertFalse(strTeam.matches("\\p{ASCII}*"));
		assertTrue(idleUntil(() -> texts(main.lwLeagueWindow).contains(strTeam), 20000));

		MainActivity2 again = (MainActivity2) startApp(null, 2);	// a picker here would switch to English
		assertFalse(again.getIntent().hasExtra(MainActivity2.EXTRA_FIRSTTIME));
		assertEquals("zh_TW", ResourceTaker.getInstance(null).getCurrentLang());
	}

	/** The server's version is newer than the installed one: notice 99 opens the server's URL. */
	@Test
	public void updateNoticeOpensServersUrl() throws Exception {
		startApp(null, 2);
		NotificationManager nm = (NotificationManager) ResourceTaker.getInstance(null).getCurrentActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(idleUntil(() -> shadowOf(nm).getNotification(99) != null, 20000));
		Notification n = shadowOf(nm).getNotification(99);
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(reply("vcheckandroid.api", "url"), intent.getDataString());
	}

	/**
	 * Swiping to each page shows that page's data from the server; the menu's Prev day steps the page;
	 * a widget launch with widget=custom opens My Matches.
	 */
	@Test
	public void mainPagesShowTheirData() throws Exception {
		ResourceTaker rat = ResourceTaker.getInstance(null);
		rat.getSelectedTeamListOperation("add", java.util.Arrays.asList("101"), 0);	// as Add Team does
		rat.addCustomMatchMatchIdList(1001);	// as a match row's pin does
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		String[] expect = { reply("selectteammatchlist.api?type=past", "teama"), reply("custommatchlist.api?matchid=1001", "teama"),
				reply("matchresult.api", "teama"), reply("smaglist.api?type=global", "title"), reply("tvschedulelist.api", "teama"),
				reply("matchvideo.api", "teama") };
		for (int i = 0; i < expect.length; i++) {
			main.vpWindows.setCurrentItem(i);
			String strExpect = expect[i].substring(0, Math.min(9, expect[i].length()));	// lists shorten long names
			assertTrue("page " + i, idleUntil(() -> texts(main.viewCurrentSelected).contains(strExpect), 20000));
		}
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.MnuDayPrev).isVisible());
		assertFalse(menu.findItem(R.id.MnuDayNext).isVisible());
		String strPrev = reply("matchvideo.api", "prevreqdate");
		main.onOptionsItemSelected(menu.findItem(R.id.MnuDayPrev));
		assertTrue(idleUntil(() -> texts(main.viewCurrentSelected).contains(strPrev), 20000));

		Intent widget = new Intent().putExtra(LoadingActivity.WIDGET, MainActivity2.WIDGET_CUSTOMMATCH);
		MainActivity2 fromWidget = (MainActivity2) startApp(widget, 2);
		assertTrue(idleUntil(() -> fromWidget.vpWindows.getCurrentItem() == 1, 10000));
	}
}
