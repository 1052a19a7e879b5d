/*
 * Drives the operator login, logout and SMS team screens through Robolectric, one started activity
 * after another. The helpers open and next click a view and then start whatever intent the
 * activity recorded, so a test walks from screen to screen without a real launcher. The helpers
 * click and alertAfter count the dialogs already shown before an action, then wait for the first
 * new alert that is not a progress dialog, dismiss it and return its message, or null when none
 * appears. The helper unreachable swaps http.proxyPort for a closed port and returns a runnable
 * that restores it; every test calls it inside try/finally.
 */
package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The operator ("3") login and logout, goal and odds SMS teams, against the replacement server's
 * accounts (data/config.xml: 61234567/111111 is a monthly subscriber).
 */
public class OperatorSmsTest extends AppTestBase {
	/**
	 * Set only by startLoggedIn; tests that need the pager or the team window must call
	 * startLoggedIn first.
	 */
	MainActivity2 main;

	/** Starts the app, logs 61234567 in from the Leagues SMS button and returns the Settings that it opens. */
	Activity startLoggedIn() {
		// The value that startApp returns is cast to MainActivity2, so any other first screen
		// fails here with a ClassCastException.
		main = (MainActivity2) startApp(null, 2);
		idleUntil(() -> main.lwLeagueWindow != null, 20000);
		// Without a login, the Leagues SMS button leads to the login screen, which the next line
		// checks.
		main.lwLeagueWindow.btnSms.performClick();
		Activity login = next(main);
		assertTrue(login instanceof ThreeLoginActivity);
		fill(login, "61234567", "111111");
		return open(login, R.id.btn_Login);
	}

	static Activity open(Activity from, int intViewId) {
		// The click only records an intent; next then starts it, so the returned activity is the
		// screen that the click opened.
		from.findViewById(intViewId).performClick();
		return next(from);
	}

	/** Starts the screen that the activity opened. */
	static Activity next(Activity from) {
		final Intent[] next = new Intent[1];
		// A one-element array, because the lambda cannot assign a local variable; the loop polls
		// until some intent is recorded, with a 10000 limit.
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
		// Fails with the source screen's name when nothing was opened, instead of passing null on
		// to startActivity.
		assertTrue("nothing opened from " + from, next[0] != null);
		return startActivity(next[0]);
	}

	static void fill(Activity login, String strPhone, String strPassword) {
		((EditText) login.findViewById(R.id.textUsername)).setText(strPhone);
		((EditText) login.findViewById(R.id.textPassword)).setText(strPassword);
	}

	/** Types phone and password and presses Log in; the message shown, or null. */
	static String login(Activity login, String strPhone, String strPassword) {
		fill(login, strPhone, strPassword);
		return click(login, R.id.btn_Login);
	}

	/** Clicks and returns the message of the alert (not a loading dialog) that follows, dismissed, or null. */
	static String click(Activity a, int intViewId) {
		// Counting the dialogs before the click makes alertAfter skip every earlier dialog,
		// including alerts from previous steps.
		int intBefore = ShadowDialog.getShownDialogs().size();
		a.findViewById(intViewId).performClick();
		return alertAfter(intBefore);
	}

	/** The message of the first alert shown after the first intBefore dialogs, dismissed, or null. */
	static String alertAfter(int intBefore) {
		final AlertDialog[] dlg = new AlertDialog[1];
		// Polls for up to 3000 for the first qualifying alert at an index of intBefore or higher;
		// after that limit the result is null.
		idleUntil(() -> {
			List<Dialog> vt = ShadowDialog.getShownDialogs();
			// Scans only the dialogs shown after the first intBefore, and stops at the first
			// match.
			for (int i = intBefore; i < vt.size() && dlg[0] == null; i++)
				if (vt.get(i) instanceof AlertDialog && !(vt.get(i) instanceof ProgressDialog)) dlg[0] = (AlertDialog) vt.get(i);
			return dlg[0] != null;
		}, 3000);
		if (dlg[0] == null) return null;
		// Dismissed before its message is read, so later steps do not meet this alert still
		// showing.
		dlg[0].dismiss();
		return shadowOf(dlg[0]).getMessage().toString();
	}

	/** Opens an info dialog, returns its texts and closes it with its close button. */
	static String info(Activity a, int intViewId) {
		a.findViewById(intViewId).performClick();
		// Assumes the click shows its dialog at once, so the latest dialog is the info dialog.
		Dialog dlg = ShadowDialog.getLatestDialog();
		String strTexts = texts(dlg.getWindow().getDecorView());
		dlg.findViewById(R.id.closeButton).performClick();
		assertFalse(dlg.isShowing());
		return strTexts;
	}

	static ListView list(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.listView);
		// Waits for both an adapter and at least one laid-out row, so row lookups that follow do
		// not see an empty list.
		idleUntil(() -> lv.getAdapter() != null && lv.getChildCount() > 0, 20000);
		return lv;
	}

	/** The row that shows strText. */
	static int row(ListView lv, String strText) {
		// Searches only the rows laid out as children, so a row that is not laid out is not found.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (texts(lv.getChildAt(i)).contains(strText)) return i;
		// The failure lists every row's text so that a missing team shows up in the message.
		throw new AssertionError(strText + " not in " + texts(lv));
	}

	static void clickRow(ListView lv, String strText) {
		int i = row(lv, strText);
		// Position and id are both the child index, which assumes the children start at adapter
		// position 0.
		lv.performItemClick(lv.getChildAt(i), i, i);
	}

	static boolean locked(ListView lv, String strTeam) {
		CheckBox cb = (CheckBox) lv.getChildAt(row(lv, strTeam)).findViewById(R.id.checkBox);
		// A subscribed team shows a ticked box that can no longer be clicked; a ticked box that
		// can still be clicked does not count as locked.
		return cb.isChecked() && !cb.isClickable();
	}

	/** A closed port as the proxy: the server is unreachable until the returned runnable runs. */
	static Runnable unreachable() throws Exception {
		// Saved before the change so the runnable puts back the port that was in use, whatever it
		// was.
		final String strPort = System.getProperty("http.proxyPort");
		java.net.ServerSocket ss = new java.net.ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(ss.getLocalPort()));
		// Closed after its port has been taken, so nothing listens on that port and every proxied
		// request fails.
		ss.close();
		return () -> System.setProperty("http.proxyPort", strPort);
	}

	@Test
	public void logInFromTheSmsButtonAndOutInSettings() {
		Activity setting = startLoggedIn();
		assertTrue(setting instanceof SettingActivity);
		assertTrue(texts(setting), texts(setting).contains("Logged in as 61234567"));
		assertTrue(info(setting, R.id.btnThreeInfo).contains(setting.getString(R.string.three_title)));

		// In Settings, the login button logs the user out when the user is logged in, and its
		// alert reports this.
		assertEquals(setting.getString(R.string.three_logged_out), click(setting, R.id.btnThreeLogin));
		assertFalse(((SettingActivity) setting).rat.getThreeLoginStatus());
		assertFalse(texts(setting).contains("Logged in as"));
		// Once logged out, the goals SMS button leads back to the login screen.
		assertTrue(open(setting, R.id.btnGoalsSms) instanceof ThreeLoginActivity);
	}

	@Test
	public void loginChecksAndServerCodes() throws Exception {
		Activity login = startActivity(new Intent(RuntimeEnvironment.getApplication(), ThreeLoginActivity.class));
		// Each case is phone, password and the suffix of the expected three_error_ string; for
		// example "6123456" has seven digits and expects three_error_phone, and 61234567 with a
		// wrong password expects three_error_1002.
		String[][] cases = { { "61234567", "", "input" }, { "", "", "phone" }, { "6123456", "111111", "phone" },
				{ "612345678", "111111", "phone" }, { "6123456a", "111111", "phone" }, { "62345678", "222222", "monthly_false" },
				{ "99999999", "111111", "1001" }, { "61234567", "654321", "1002" }, { "66789012", "666666", "1003" },
				{ "63456789", "333333", "1011" }, { "64567890", "444444", "1012" }, { "65678901", "555555", "1013" } };
		for (String[] c : cases) {
			// getIdentifier returns 0 for a name that does not exist, and getString then throws,
			// so a misspelt suffix fails the test.
			int intId = login.getResources().getIdentifier("three_error_" + c[2], "string", login.getPackageName());
			assertEquals(c[0] + "/" + c[1], login.getString(intId), login(login, c[0], c[1]));
		}
		// the device's zone changed since the start: its minute key no longer matches the zone it sends
		TimeZone tzWas = TimeZone.getDefault();
		// Picks a zone whose raw offset differs from the current one: GMT+05:00 if the current
		// offset is 0, otherwise GMT; for example, a zone at GMT+8 gives GMT.
		TimeZone.setDefault(TimeZone.getTimeZone(tzWas.getRawOffset() == 0 ? "GMT+05:00" : "GMT"));
		try {
			assertEquals(login.getString(R.string.three_error_403), login(login, "61234567", "111111"));
		} finally {
			// Restored in finally, so a failure does not leave the other tests in the changed
			// zone.
			TimeZone.setDefault(tzWas);
		}
		// no reply: no message, nothing opens
		Runnable restore = unreachable();
		try {
			assertNull(login(login, "61234567", "111111"));
		} finally {
			restore.run();
		}
		// A failed login must not open Settings or any other screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(((ThreeLoginActivity) login).rat.getThreeLoginStatus());
	}

	@Test
	public void subscribeGoalSmsFromMyTeams() {
		startLoggedIn();
		// Page 0 holds the team window whose SMS button is used next.
		main.vpWindows.setCurrentItem(0);
		idleUntil(() -> main.ctmTeamWindow != null, 20000);
		main.ctmTeamWindow.btnSms.performClick();
		Activity leagues = next(main);
		assertTrue(leagues instanceof GoalSmsLeagueListActivity);
		assertEquals("EPL\nELC\nUCL\nWC\n", texts(list(leagues)));
		assertTrue(info(leagues, R.id.infoButton).contains(leagues.getString(R.string.goalsms_title)));

		clickRow(list(leagues), "EPL");
		Activity add = next(leagues);
		clickRow(list(add), "Chelsea");
		clickRow(list(add), "Liverpool");
		// Two teams are ticked, Chelsea and Liverpool, and the confirmation reports them added.
		assertEquals(add.getString(R.string.addteamsuccess), click(add, R.id.confirmButton));
		assertTrue(locked(list(add), "Chelsea"));

		// The selected-teams label opens the delete list, which must show both added teams with
		// their league.
		Activity del = open(add, R.id.selectedTeamTextView);
		assertTrue(del instanceof GoalSmsListDelActivity);
		assertTrue(texts(list(del)), texts(list(del)).contains("Chelsea\nEnglish Premier League\nLiverpool\nEnglish Premier League\n"));
		// back to the league's teams: the subscribed ones come ticked and locked
		Activity leagues2 = open(del, R.id.addTeamTextView);
		clickRow(list(leagues2), "EPL");
		ListView lvTeam = list(next(leagues2));
		assertTrue(locked(lvTeam, "Liverpool") && !locked(lvTeam, "Arsenal"));
	}

	@Test
	public void reviewAndCancelGoalSms() throws Exception {
		Activity setting = startLoggedIn();
		ResourceTaker rat = ((SettingActivity) setting).rat;
		// Seeds two team ids through ResourceTaker directly, so the delete list has rows without
		// going through the add screens.
		rat.getGoalSelectedTeamListOperation("add", Arrays.asList("101", "104"), null, 2);
		Activity leagues = open(setting, R.id.btnGoalsSms);
		list(leagues);
		Activity del = open(leagues, R.id.selectedTeamTextView);
		assertTrue(del instanceof GoalSmsListDelActivity);
		cancel(del, "Arsenal\nEnglish League Cup", "Manchester United\nEnglish League Cup");
		// Two teams were seeded and one was cancelled, which leaves one.
		assertEquals(1, rat.getGoalSelectedTeamListOperation("get", null, null, 2).size());
	}

	/** A cancel that gets no reply shows the error and leaves Edit: the rows' check boxes hide. */
	@Test
	public void failedCancelHidesTheCheckBoxes() throws Exception {
		Activity setting = startLoggedIn();
		((SettingActivity) setting).rat.getGoalSelectedTeamListOperation("add", Arrays.asList("101"), null, 2);
		Activity del = startActivity(new Intent(setting, GoalSmsListDelActivity.class));
		// The first click on the confirm button only switches the list into Edit, which shows the
		// check boxes that the next line ticks.
		del.findViewById(R.id.confirmButton).performClick();
		list(del).getChildAt(0).findViewById(R.id.checkBox).performClick();
		Runnable restore = unreachable();
		try {
			assertEquals(del.getString(R.string.error_server_maintain), click(del, R.id.confirmButton));
		} finally {
			restore.run();
		}
		// Once the error has been dismissed, the list leaves Edit and the row's check box must
		// become GONE within 3000.
		assertTrue(idleUntil(() -> list(del).getChildAt(0).findViewById(R.id.checkBox).getVisibility() == View.GONE, 3000));
	}

	/** Edit, mark the row of strGone, Confirm: the list then shows strKept and no longer strGone. */
	static void cancel(Activity del, String strGone, String strKept) {
		// strGone and strKept must be adjacent rows in that order, since the check looks for them
		// joined by one line break.
		assertTrue(texts(list(del)).contains(strGone + "\n" + strKept));
		// The first click on Confirm enters Edit; the click in the assertion below sends the
		// cancellation.
		del.findViewById(R.id.confirmButton).performClick();
		ListView lv = list(del);
		lv.getChildAt(row(lv, strGone)).findViewById(R.id.checkBox).performClick();
		assertEquals(del.getString(R.string.delteamsuccess), click(del, R.id.confirmButton));
		String strRows = texts(list(del));
		// The message shows every row, so a failure reveals what the list kept.
		assertTrue(strRows, !strRows.contains(strGone) && strRows.contains(strKept));
	}

	@Test
	public void subscribeOddsSmsFromSettings() {
		Activity setting = startLoggedIn();
		Activity leagues = open(setting, R.id.btnOddsSms);
		assertTrue(leagues instanceof OddsSmsLeagueListActivity);
		// The odds league list has three leagues, while the goal league list has four; ELC is
		// missing here.
		assertEquals("EPL\nUCL\nWC\n", texts(list(leagues)));
		assertTrue(info(leagues, R.id.infoButton).contains(leagues.getString(R.string.oddssms_title)));

		clickRow(list(leagues), "UCL");
		Activity add = next(leagues);
		clickRow(list(add), "Real Madrid");
		assertEquals(add.getString(R.string.addteamsuccess), click(add, R.id.confirmButton));
		assertTrue(locked(list(add), "Real Madrid"));

		Activity del = open(add, R.id.selectedTeamTextView);
		assertTrue(del instanceof OddsSmsListDelActivity);
		assertTrue(texts(list(del)), texts(list(del)).contains("Real Madrid\nUEFA Champions League\n"));
	}

	@Test
	public void reviewAndCancelOddsSms() throws Exception {
		Activity setting = startLoggedIn();
		ResourceTaker rat = ((SettingActivity) setting).rat;
		// Seeds two team ids through ResourceTaker directly, with 1 as the final argument where
		// the goal tests pass 2.
		rat.getOddsSelectedTeamListOperation("add", Arrays.asList("101", "102"), null, 1);
		Activity leagues = open(setting, R.id.btnOddsSms);
		list(leagues);
		Activity del = open(leagues, R.id.selectedTeamTextView);
		assertTrue(del instanceof OddsSmsListDelActivity);
		cancel(del, "Arsenal\nEnglish Premier League", "Chelsea\nEnglish Premier League");
		// Two teams were seeded and one was cancelled, which leaves one.
		assertEquals(1, rat.getOddsSelectedTeamListOperation("get", null, null, 1).size());
	}

	@Test
	public void smsTeamsNothingChosenAndNoReply() throws Exception {
		Activity setting = startLoggedIn();
		// Opens the add screen directly with LEAGUEID 3, skipping the league list.
		Activity add = startActivity(new Intent(setting, GoalSmsListAddActivity.class).putExtra("LEAGUEID", 3));
		clickRow(list(add), "Real Madrid");
		// The second click on the same row unticks it, so nothing is chosen when Confirm is
		// pressed.
		clickRow(list(add), "Real Madrid");
		// With nothing chosen, Confirm shows no alert, so click returns null, and nothing is
		// stored.
		assertNull(click(add, R.id.confirmButton));
		assertEquals(0, ((SettingActivity) setting).rat.getGoalSelectedTeamListOperation("get", null, null, 3).size());

		// a failed read shows the error, on the add screen (its league's teams already read) and on the
		// delete screen, which then shows no team; Edit then stays Edit
		int intBefore = ShadowDialog.getShownDialogs().size();
		Activity del;
		Runnable restore = unreachable();
		try {
			startActivity(new Intent(setting, GoalSmsListAddActivity.class).putExtra("LEAGUEID", 3));
			assertEquals(setting.getString(R.string.error_server_maintain), alertAfter(intBefore));
			// Counted again, so the delete screen's error is not matched against the add screen's
			// alert.
			intBefore = ShadowDialog.getShownDialogs().size();
			// Assigned inside try because the activity must start while the server cannot be
			// reached; it is still used after the finally block.
			del = startActivity(new Intent(setting, GoalSmsListDelActivity.class));
			assertEquals(del.getString(R.string.error_server_maintain), alertAfter(intBefore));
		} finally {
			restore.run();
		}
		assertTrue(texts(del), texts(del).contains(del.getString(R.string.noselectedteam)));
		// With no team to show, Confirm shows no alert and the button keeps its Edit label.
		assertNull(click(del, R.id.confirmButton));
		assertEquals(del.getString(R.string.edit), ((TextView) del.findViewById(R.id.confirmButton)).getText().toString());
	}
}
