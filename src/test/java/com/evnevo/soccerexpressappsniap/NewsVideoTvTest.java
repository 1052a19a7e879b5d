/*
 * Drives three swiped pages of MainActivity2 and the dialogs they open, and checks their rows as
 * text. Each test reaches its page through swipeTo, then uses showsDay to wait until the page
 * shows the wanted day with its rows loaded before it compares them. Two tests point
 * http.proxyPort away from the shared server, one to a second server with edited data and one to a
 * closed port, and restore it in a finally block so later tests reach the shared server again.
 */
package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import soccerapi.SoccerApiServer;

/**
 * News, match videos, the TV schedule and channels, reached by swiping the main
 * screen of an English start. Tests run in Hong Kong time (the pom), so the server's days are the app's days.
 */
public class NewsVideoTvTest extends AppTestBase {
	/**
	 * Computed once, when the class loads; every expected day below is an offset from it, for
	 * example TODAY.minusDays(2) for the news page's earliest day.
	 */
	static final LocalDate TODAY = LocalDate.now(ZoneId.of("Asia/Hong_Kong"));

	/** Starts the app in English and swipes page by page from Leagues to the given page. */
	static MainActivity2 swipeTo(int intPage) {
		// The value that startApp returns is cast to MainActivity2, so any other first screen
		// fails here with a ClassCastException.
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		ViewPager vp = (ViewPager) main.findViewById(R.id.mainScrollGallery);
		// The pages exist only once the pager has an adapter, so the swipes wait for it, with a
		// 20000 limit.
		assertTrue(idleUntil(() -> vp.getAdapter() != null, 20000));
		// Steps one page at a time from the page after the current one, so every page in between
		// is selected in turn; if the pager already stands at intPage or beyond, nothing is
		// swiped.
		for (int i = vp.getCurrentItem() + 1; i <= intPage; i++) {
			vp.setCurrentItem(i);
			// An always-true condition with no wait, called only for its side effect between two
			// swipes.
			idleUntil(() -> true, 0);
		}
		return main;
	}

	static ListView list(View page) {
		return (ListView) page.findViewById(R.id.scrollContentListView);
	}

	static String date(View page) {
		return ((TextView) page.findViewById(R.id.dateTextView)).getText().toString();
	}

	static boolean shows(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Waits for the page's list to show the given day, and returns the texts of its rows. */
	static String showsDay(View page, LocalDate ld) {
		// All three conditions must hold together, so that a label that already shows the new day
		// does not return rows while loading is still going on; LocalDate.toString gives the ISO
		// form, so the label must begin with yyyy-MM-dd.
		assertTrue("day " + ld + ", shown: " + date(page),
				idleUntil(() -> date(page).startsWith(ld.toString()) && list(page).getChildCount() > 0 && !isLoading(page), 20000));
		return texts(list(page));
	}

	static boolean isLoading(View page) {
		// Requires the page to be inflated with an _AbstractActivity as its context, since the
		// loading flag belongs to the activity and not to the page.
		return ((_AbstractActivity) page.getContext()).isLoading();
	}

	@Test
	public void newsByDay() {
		MainActivity2 main = swipeTo(3);
		NewsWindow news = main.nwNewsWindow;
		assertSame(news, main.viewCurrentSelected);
		// the English layout: no channel tabs, the international list
		assertNull(news.findViewById(R.id.internationalNewsTextView));
		assertEquals("Bayern and Real Madrid renew rivalry\nLiverpool and City meet in title clash\n", showsDay(news, TODAY));
		// Today is the latest news day, so the next-day arrow is hidden.
		assertFalse(shows(news, R.id.nextDateTextView));
		news.findViewById(R.id.prevDateTextView).performClick();
		assertEquals("Penalty drama sends City to the final\n", showsDay(news, TODAY.minusDays(1)));
		assertTrue(shows(news, R.id.nextDateTextView));
		// the menu's previous day: the earliest day, where the arrow goes
		shadowOf(main).clickMenuItem(R.id.MnuDayPrev);
		assertEquals("Arsenal keep pace at the top\n", showsDay(news, TODAY.minusDays(2)));
		assertFalse(shows(news, R.id.prevDateTextView));
		// Two days back is the earliest day, so the menu no longer offers a previous day.
		assertFalse(news.supportMenuPrev());
		news.findViewById(R.id.nextDateTextView).performClick();
		assertEquals("Penalty drama sends City to the final\n", showsDay(news, TODAY.minusDays(1)));
	}

	@Test
	public void readArticle() {
		MainActivity2 main = swipeTo(3);
		ListView lv = list(main.nwNewsWindow);
		showsDay(main.nwNewsWindow, TODAY);
		// Position 1 is the second row of today's list, "Liverpool and City meet in title clash",
		// following the order checked in newsByDay.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg instanceof NewsDetailDialog);
		// The dialog reads Close, the title, then the category in brackets followed by the date,
		// the time and the English short weekday in parentheses, then the body.
		assertEquals("Close\nLiverpool and City meet in title clash\n[International News]" + TODAY + " 09:30(" + weekday(TODAY) + ")\n"
				+ "Liverpool host Manchester City tonight in a match that could decide the title race.\n", texts(dlg.getWindow().getDecorView()));
		// the first photo, downloaded (a failed download would show the app's flag)
		ImageView img = (ImageView) dlg.findViewById(R.id.newsImageView);
		assertTrue(idleUntil(() -> img.getDrawable() != null, 20000));
		// Compares resource ids, so it passes for any drawable that was not created from the flag
		// resource.
		assertNotEquals(R.drawable.flag_soccerexpress, shadowOf(img.getDrawable()).getCreatedFromResId());
		dlg.findViewById(R.id.closeButton).performClick();
		assertFalse(dlg.isShowing());
	}

	static String weekday(LocalDate ld) {
		// TextStyle.SHORT with Locale.ENGLISH gives names such as Mon or Tue, which match the
		// English article header.
		return ld.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
	}

	@Test
	public void videosByDay() {
		MainActivity2 main = swipeTo(5);
		MatchVideoWindow video = main.matchVideoWindow;
		assertSame(video, main.viewCurrentSelected);
		// the latest day with videos of finished matches
		assertTrue(showsDay(video, TODAY.minusDays(1)).startsWith(dm(1) + "\nFT\nManchester United\n0\n:\n0\nTottenham Hotspur\nMatch Videos\n"
				+ dm(1) + "\nFT\nLiverpool\n1\n:\n1\nArsenal\n"));
		assertFalse(shows(video, R.id.nextDateTextView));
		shadowOf(main).clickMenuItem(R.id.MnuDayPrev);
		assertEquals(dm(2) + "\nFT\nArsenal\n1\n:\n2\nLiverpool\nMatch Videos\n" + dm(2) + "\nFT\nChelsea\n3\n:\n1\nManchester City\nMatch Videos\n",
				showsDay(video, TODAY.minusDays(2)));
		video.findViewById(R.id.prevDateTextView).performClick();
		assertEquals(dm(3) + "\nFT\nJapan\n0\n:\n0\nSouth Korea\nMatch Videos\n", showsDay(video, TODAY.minusDays(3)));
		// reload goes back to the default day
		video.findViewById(R.id.reloadButton).performClick();
		// The returned rows are unused; the call is kept for the assertion inside showsDay.
		showsDay(video, TODAY.minusDays(1));
	}

	static String dm(int intDaysAgo) {
		// A negative argument moves forward, because minusDays(-3) adds three days; tvByDay uses
		// this for its future days.
		return TODAY.minusDays(intDaysAgo).format(DateTimeFormatter.ofPattern("dd/MM"));
	}

	@Test
	public void playVideo() {
		MainActivity2 main = swipeTo(5);
		ListView lv = list(main.matchVideoWindow);
		showsDay(main.matchVideoWindow, TODAY.minusDays(1));
		// Liverpool - Arsenal: a YouTube link, to the YouTube app
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("vnd.youtube:M7lc1UVf-VE", intent.getDataString());
		// Manchester United - Tottenham: its Play button, to the in-app player
		lv.getChildAt(0).findViewById(R.id.playVideoTextView).performClick();
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HTML5WebActivity.class.getName(), intent.getComponent().getClassName());
		HTML5WebActivity player = (HTML5WebActivity) startActivity(intent);
		assertEquals("http://soccerapi.example/video/1009.html", shadowOf(player.web).getLastLoadedUrl());
		// The web view's layout must be the first child of the activity's content view.
		assertSame(player.web.getLayout(), ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void tvByDay() {
		MainActivity2 main = swipeTo(4);
		TVScheduleWindow tv = main.tvWindow;
		assertSame(tv, main.viewCurrentSelected);
		showsDay(tv, TODAY);
		// the next day arrow up to the last day with televised matches
		while (shows(tv, R.id.nextDateTextView)) {
			// The current label is kept so that each click waits for the day to change; without
			// this, the loop could read the arrow of the old day and click again.
			String strDate = date(tv);
			tv.findViewById(R.id.nextDateTextView).performClick();
			assertTrue(idleUntil(() -> !date(tv).equals(strDate), 20000));
		}
		// Each televised match ends with its channel numbers, for example 61, 631 and 83 for the
		// first match, which are the numbers the channel list shows.
		assertEquals("EPL\n" + dm(-3) + "\n19:30\nManchester..\nvs\nArsenal\n61\n631\n83\nEPL\n" + dm(-3) + "\n22:00\nManchester..\nvs\nChelsea\n62\n632\n",
				showsDay(tv, TODAY.plusDays(3)));
		// Three days ahead is the last televised day, so the menu offers no next day.
		assertFalse(tv.supportMenuNext());
		shadowOf(main).clickMenuItem(R.id.MnuDayPrev);
		showsDay(tv, TODAY.plusDays(2));
	}

	@Test
	public void channelList() {
		MainActivity2 main = swipeTo(4);
		main.tvWindow.findViewById(R.id.tvChannelListButton).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg instanceof ChannelListDialog);
		View content = dlg.findViewById(R.id.contentScollView);
		// The dialog's content view becomes visible only after it has been filled, so its texts
		// are read only after that.
		assertTrue(idleUntil(() -> content.getVisibility() == View.VISIBLE, 20000));
		// Channels are grouped under their providers, each channel as its number followed by its
		// name.
		assertEquals("Cable TV\n61\nCable Sports\n62\nCable Football\n63\nCable Live\nATV\n12\nATV World\n11\nATV Home\n"
				+ "now TV\n631\nnow Sports 1\n632\nnow Sports 2\nTVB\n83\nTVB Pearl\n85\nTVB J5\n", texts(content));
		dlg.findViewById(R.id.closeButton).performClick();
		assertFalse(dlg.isShowing());
	}

	/** The TV page is there only when setting.api turns it on: off, Video is the fifth page, with its day menu. */
	@Test
	public void tvPageFollowsSetting() throws Exception {
		// Copies every stub data file into a temporary directory with tvschlist="true" turned into
		// "false"; the files are read and written as UTF-8, so the replaced text keeps its
		// encoding.
		File dir = Files.createTempDirectory("h8data").toFile();
		for (File f : new File("stubs/soccerapi/data").listFiles())
			Files.write(new File(dir, f.getName()).toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8")
					.replace("tvschlist=\"true\"", "tvschlist=\"false\"").getBytes("UTF-8"));
		// Port 0 lets the server pick any free port, which getPort then reports.
		SoccerApiServer off = SoccerApiServer.start(0, dir);
		System.setProperty("http.proxyPort", String.valueOf(off.getPort()));
		try {
			// With the TV page gone, index 4 is the Video page.
			MainActivity2 main = swipeTo(4);
			assertEquals(5, ((ViewPager) main.findViewById(R.id.mainScrollGallery)).getAdapter().getCount());
			assertNull(main.tvWindow);
			assertFalse(shows(main, R.id.navigator6));
			MatchVideoWindow video = main.matchVideoWindow;
			showsDay(video, TODAY.minusDays(1));
			// The day menu must also work for the Video page when it sits at the TV page's index.
			shadowOf(main).clickMenuItem(R.id.MnuDayPrev);
			showsDay(video, TODAY.minusDays(2));
		} finally {
			off.stop();
			// Points the app back at the shared server from the base class, even when an assertion
			// above has failed.
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
	}

	static boolean shows(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Each page's own error check when the server can't be reached, and cancelling the error. */
	@Test
	public void unreachableServer() throws Exception {
		MainActivity2 main = swipeTo(5);
		ViewPager vp = (ViewPager) main.findViewById(R.id.mainScrollGallery);
		// Loads the Video page's default day while the server can still be reached.
		showsDay(main.matchVideoWindow, TODAY.minusDays(1));
		// Opening and closing a socket on port 0 yields a free port number on which nothing
		// listens, so any request through that proxy fails.
		ServerSocket ss = new ServerSocket(0);
		ss.close();
		System.setProperty("http.proxyPort", String.valueOf(ss.getLocalPort()));
		try {
			// videos
			shadowOf(main).clickMenuItem(R.id.MnuDayPrev);
			assertEquals(main.getString(R.string.error_server_maintain), errorShown());
			vp.setCurrentItem(4);
			main.tvWindow.findViewById(R.id.tvChannelListButton).performClick();
			// Holds on to the channel list dialog before the error appears, so the test can then
			// check that cancelling the error also closes it.
			Dialog dlg = ShadowDialog.getLatestDialog();
			assertEquals(main.getString(R.string.error_server_maintain), errorShown());
			// The latest dialog is now the error alert, not the channel list.
			ShadowDialog.getLatestDialog().cancel();
			assertTrue(idleUntil(() -> !dlg.isShowing(), 5000));
			// news
			vp.setCurrentItem(3);
			idleUntil(() -> true, 0);
			main.nwNewsWindow.findViewById(R.id.prevDateTextView).performClick();
			assertEquals(main.getString(R.string.error_server_maintain), errorShown());
			ShadowDialog.getLatestDialog().cancel();
			// Cancelling the news error must also end the activity's loading state.
			assertTrue(idleUntil(() -> !main.isLoading(), 5000));
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
	}

	/** Waits for an error dialog and returns its message. */
	static String errorShown() {
		// Only an AlertDialog that is still showing counts, so a dialog left over from an earlier
		// step is not taken for the error.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000));
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}
}
