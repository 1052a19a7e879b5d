/*
 * Exercises the My Teams page of MainActivity2 through the team add and remove activities, and
 * holds the static helpers that MyMatchesTest imports. The helpers read what is on screen: find
 * walks the shown views by id, list and shown turn a page's match list into one line per row or
 * its no-data text, and answer waits for an alert with a text and presses one of its buttons.
 * restart clears the resource taker's singleton so startApp builds a new one over the same
 * preferences, which is how the tests check that chosen teams and matches are kept.
 * serverUnreachable swaps the proxy port, and each test that sets it puts it back in a finally
 * block.
 */
package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.evnevo.AndroidApp._AbstractResourceTaker;

/** My Teams: the chosen teams' matches by tab, adding and removing teams; helpers for MyMatchesTest and WidgetTest. */
public class MyTeamsMatchesTest extends AppTestBase {
	/** The texts of the alerts still showing, loading dialogs left out (other pages may show theirs too). */
	static String alertText() {
		StringBuilder sb = new StringBuilder();
		for (Dialog dlg : ShadowDialog.getShownDialogs())
			if (dlg instanceof AlertDialog && !(dlg instanceof ProgressDialog) && dlg.isShowing()) sb.append(texts(dlg.getWindow().getDecorView()));
		return sb.toString();
	}

	/** Waits for an alert with the text and presses one of its buttons. */
	static void answer(String strText, int intButton) {
		// On a timeout the message names the text sought and the alert texts showing at that
		// moment.
		assertTrue("no alert \"" + strText + "\": " + alertText(), idleUntil(() -> alertText().contains(strText), 15000));
		// Only the first matching dialog is answered, so each call presses one button.
		for (Dialog dlg : ShadowDialog.getShownDialogs())
			if (dlg.isShowing() && !(dlg instanceof ProgressDialog) && texts(dlg.getWindow().getDecorView()).contains(strText)) {
				((AlertDialog) dlg).getButton(intButton).performClick();
				break;
			}
		// The condition never holds, so this just runs the looper for a short span and lets the
		// button's effects finish before the caller goes on.
		idleUntil(() -> false, 100);
	}

	/** A new start of the app: a new ResourceTaker over the same preferences, from the launcher. */
	static MainActivity2 restart() throws Exception {
		Field fldSelf = _AbstractResourceTaker.class.getDeclaredField("_self");
		fldSelf.setAccessible(true);
		// Clearing the static _self field through reflection makes the next startApp build a new
		// ResourceTaker instead of reusing the old one.
		fldSelf.set(null, null);
		return (MainActivity2) startApp(null, 2);
	}

	static void swipe(MainActivity2 main, int intPage) {
		ViewPager vp = (ViewPager) main.findViewById(R.id.mainScrollGallery);
		// setCurrentItem has no effect while the ViewPager has no adapter, so this waits for one
		// first.
		idleUntil(() -> vp.getAdapter() != null, 20000);
		vp.setCurrentItem(intPage);
	}

	/** A closed port for the proxy: the server is unreachable until the proxy is set back. */
	static void serverUnreachable(boolean bnUnreachable) throws Exception {
		// The ephemeral port is closed when the try block ends, so nothing listens there and
		// connections through the proxy fail; false puts back the test server's port.
		try (ServerSocket ss = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(bnUnreachable ? ss.getLocalPort() : server.getPort()));
		}
	}

	/** The first shown view with the id under v. */
	static View find(View v, int intId) {
		// The root's own visibility is checked, so a hidden or gone branch is cut off with
		// everything under it.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v.getId() == intId) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), intId) != null) return find(((ViewGroup) v).getChildAt(i), intId);
		return null;
	}

	/** The page's shown match list, or null. */
	static ListView list(View vwPage) {
		View v = find(vwPage, R.id.refresh_list);
		// The refresh list wins over the plain content list; null comes back when neither is
		// shown.
		return (ListView) (v != null ? v : find(vwPage, R.id.scrollContentListView));
	}

	/** What a page's match list shows: a line per row, or its no-data text. */
	static String shown(View vwPage) {
		ListView lv = list(vwPage);
		StringBuilder sb = new StringBuilder();
		// Each row's texts are flattened into one trimmed line, so a row's teams and score can be
		// matched on one line.
		for (int i = 0; lv != null && i < lv.getChildCount(); i++) sb.append(texts(lv.getChildAt(i)).replace('\n', ' ').trim()).append('\n');
		View vwNoData = find(vwPage, R.id.noDataMessage);
		// When the no-data view is shown its text is returned instead of the rows.
		return vwNoData != null ? ((TextView) vwNoData).getText().toString() : sb.toString();
	}

	static View row(ListView lv, String strText) {
		// Only rows currently laid out are searched; the first whose text contains strText is
		// returned, and the error lists the whole list's text.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (texts(lv.getChildAt(i)).contains(strText)) return lv.getChildAt(i);
		throw new AssertionError("no row " + strText + " in " + texts(lv));
	}

	static void click(ListView lv, String strText) {
		View v = row(lv, strText);
		// The position comes from getPositionForView so the click names the right item even when
		// the list is scrolled.
		lv.performItemClick(v, lv.getPositionForView(v), 0);
	}

	static ListView loadedList(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.listView);
		// Waits for at least one row; on a timeout the message dumps everything the activity
		// shows.
		assertTrue(texts(a), idleUntil(() -> lv.getChildCount() > 0, 15000));
		return lv;
	}

	/** The page shows that many rows, each with one of the teams. */
	static void assertRowsOf(View vwPage, int intRows, String... teams) {
		// Every row must mention at least one of the teams, e.g. assertRowsOf(ctw, 3, "Brazil")
		// needs three lines, each containing Brazil.
		assertTrue(shown(vwPage), idleUntil(() -> shown(vwPage).split("\n").length == intRows
				&& Arrays.stream(shown(vwPage).split("\n")).allMatch(r -> Arrays.stream(teams).anyMatch(r::contains)), 20000));
	}

	/** The page asks for teams; two UCL teams added show their past (1026, 1029, 1030, 1032) and next (1036, 1039, 1041) matches, also after a restart. */
	@Test
	public void addedTeamsShowTheirMatches() throws Exception {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		swipe(main, 0);
		CustomTeamWindow ctw = main.ctmTeamWindow;
		// The no-data view shows both strings as one text, joined by a newline.
		String strNoTeam = main.getString(R.string.noselectedteam) + "\n" + main.getString(R.string.toselectteam);
		assertTrue(shown(ctw), idleUntil(() -> shown(ctw).equals(strNoTeam), 20000));
		ctw.findViewById(R.id.nextMatchTextView).performClick();
		// The next-matches tab also shows the no-team text before the page is set back to past
		// matches.
		assertTrue(idleUntil(() -> shown(ctw).equals(strNoTeam), 20000));
		ctw.findViewById(R.id.pastMatchTextView).performClick();

		ctw.findViewById(R.id.addTeamButton).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Robolectric only records the started intent, so the test starts the leagues activity
		// itself.
		Activity leagues = startActivity(intent);
		ListView lvLeague = loadedList(leagues);
		// The add flow's league list has neither INT nor All Matches.
		assertEquals("EPL\nELC\nUCL\nWC\n", texts(lvLeague));
		click(lvLeague, "UCL");
		Activity add = startActivity(shadowOf(leagues).getNextStartedActivity());
		ListView lvTeam = loadedList(add);
		// Real Madrid is ticked through the row's item click and Juventus through its checkbox, so
		// both paths are covered.
		click(lvTeam, "Real Madrid");
		row(lvTeam, "Juventus").findViewById(R.id.checkBox).performClick();
		add.findViewById(R.id.confirmButton).performClick();
		answer(add.getString(R.string.addteamsuccess), AlertDialog.BUTTON_NEGATIVE);
		CheckBox cb = (CheckBox) row(loadedList(add), "Real Madrid").findViewById(R.id.checkBox);
		// A team already added stays checked and can no longer be clicked.
		assertTrue(cb.isChecked() && !cb.isClickable());
		add.finish();
		leagues.finish();
		// Hands main the result of the add flow, after which My Teams shows the added teams'
		// matches.
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);

		assertRowsOf(ctw, 4, "Real Madrid", "Juventus");
		ctw.findViewById(R.id.nextMatchTextView).performClick();
		assertRowsOf(ctw, 3, "Real Madrid", "Juventus");
		// The same counts after a restart show the chosen teams were kept.
		MainActivity2 main2 = restart();
		swipe(main2, 0);
		assertRowsOf(main2.ctmTeamWindow, 4, "Real Madrid", "Juventus");
	}

	/** My Teams → Add Team → Selected Teams: Edit, mark Arsenal, Confirm; Brazil's finished matches (1043, 1044, 1054) stay. */
	@Test
	public void removedTeamLeavesMyTeams() throws Exception {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		// Seeds two teams through the resource taker, skipping the add screens.
		main.rat.getSelectedTeamListOperation("add", Arrays.asList("101", "501"), 0);
		swipe(main, 0);
		CustomTeamWindow ctw = main.ctmTeamWindow;
		assertTrue(idleUntil(() -> shown(ctw).contains("Arsenal"), 20000));
		ctw.findViewById(R.id.addTeamButton).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity leagues = startActivity(intent);
		leagues.findViewById(R.id.selectedTeamTextView).performClick();
		// The Selected Teams link finishes the leagues screen as it starts the remove screen.
		assertTrue(leagues.isFinishing());
		Activity del = startActivity(shadowOf(leagues).getNextStartedActivity());
		ListView lvTeam = loadedList(del);
		assertEquals("Arsenal\nBrazil\n", texts(lvTeam));
		// The first Confirm only turns on edit mode; the second, after Arsenal is marked, removes
		// it.
		del.findViewById(R.id.confirmButton).performClick();
		row(lvTeam, "Arsenal").findViewById(R.id.checkBox).performClick();
		del.findViewById(R.id.confirmButton).performClick();
		answer(del.getString(R.string.delteamsuccess), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Brazil\n", texts(loadedList(del)));
		// One team, Brazil, is left in the stored selection.
		assertEquals(1, main.rat.getSelectedTeamListOperation("get", null, 0).size());
		del.finish();
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertRowsOf(ctw, 3, "Brazil");
	}

	/** Confirm with nothing ticked (a tick taken back) or marked makes no call; Edit needs teams. */
	@Test
	public void teamListsCallOnlyWithTicks() throws Exception {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		Activity add = startActivity(new Intent(main, CustomTeamListAddActivity.class).putExtra("LEAGUEID", 1));
		View cb = row(loadedList(add), "Chelsea").findViewById(R.id.checkBox);
		int intDialogs = ShadowDialog.getShownDialogs().size();
		add.findViewById(R.id.confirmButton).performClick();
		cb.performClick();
		cb.performClick();
		add.findViewById(R.id.confirmButton).performClick();
		idleUntil(() -> false, 500);
		// With no tick left, neither Confirm raised a dialog or stored a team.
		assertEquals(intDialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(0, main.rat.getSelectedTeamListOperation("get", null, 0).size());

		Activity del = startActivity(new Intent(main, CustomTeamListDelActivity.class));
		TextView txtConfirm = (TextView) del.findViewById(R.id.confirmButton);
		txtConfirm.performClick();
		idleUntil(() -> false, 300);
		assertEquals(main.getString(R.string.noselectedteam), ((TextView) del.findViewById(R.id.noDataMessage)).getText().toString());
		// With no teams, pressing Edit leaves the button reading Edit.
		assertEquals(main.getString(R.string.edit), txtConfirm.getText().toString());

		main.rat.getSelectedTeamListOperation("add", Arrays.asList("102"), 0);
		Activity del2 = startActivity(new Intent(main, CustomTeamListDelActivity.class));
		loadedList(del2);
		intDialogs = ShadowDialog.getShownDialogs().size();
		TextView txtConfirm2 = (TextView) del2.findViewById(R.id.confirmButton);
		txtConfirm2.performClick();
		// With a team listed, Edit switches the button's label to the confirm text.
		assertEquals(main.getString(R.string.confrim), txtConfirm2.getText().toString());
		txtConfirm2.performClick();
		idleUntil(() -> false, 500);
		assertEquals(main.getString(R.string.edit), txtConfirm2.getText().toString());
		// Confirming with nothing marked turns the label back to Edit, shows no dialog and keeps
		// the team.
		assertEquals(intDialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(1, main.rat.getSelectedTeamListOperation("get", null, 0).size());
	}

	/** Server unreachable: the add and remove screens and My Teams show the maintenance message. */
	@Test
	public void teamScreensWithServerUnreachable() throws Exception {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		swipe(main, 0);
		Activity add = startActivity(new Intent(main, CustomTeamListAddActivity.class).putExtra("LEAGUEID", 3));
		row(loadedList(add), "Juventus").findViewById(R.id.checkBox).performClick();
		// Made unreachable only after the team list has loaded, so it is the confirm request that
		// fails.
		serverUnreachable(true);
		try {
			add.findViewById(R.id.confirmButton).performClick();
			answer(main.getString(R.string.error_server_maintain), AlertDialog.BUTTON_NEGATIVE);
			Activity del = startActivity(new Intent(main, CustomTeamListDelActivity.class));
			// The remove screen loads its list on start, fails the same way and falls back to the
			// no-team text.
			answer(main.getString(R.string.error_server_maintain), AlertDialog.BUTTON_NEGATIVE);
			assertEquals(main.getString(R.string.noselectedteam), ((TextView) del.findViewById(R.id.noDataMessage)).getText().toString());
			main.ctmTeamWindow.findViewById(R.id.nextMatchTextView).performClick();
			// Switching My Teams to next matches fetches again and shows the same maintenance
			// message.
			answer(main.getString(R.string.error_server_maintain), AlertDialog.BUTTON_NEGATIVE);
		} finally {
			serverUnreachable(false);
		}
	}
}
