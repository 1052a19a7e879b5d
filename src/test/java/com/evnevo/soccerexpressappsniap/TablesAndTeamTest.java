/*
 * Robolectric tests that reach league tables, cup group tables, leaderboards and team pages by
 * clicking through the Leagues page, and compare each list's rendered rows with lines built from
 * the server's XML reply to the same API call. open() starts the main screen and picks a league,
 * setting the main and lw fields the tests then use; the team-page tests instead start
 * TeamDetailActivity themselves. The view helpers walk only visible views to find, click or read
 * rows, while api(), items() and table() fetch a reply and format each element's tags with regular
 * expressions. Two tests stop the server to check error handling and start it again in a finally
 * block.
 */
package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * League tables, cup group tables, player leaderboards and the team page from the Leagues page of
 * MainActivity2. Tables and counts are computed by the replacement server from data/matches.xml, so each
 * screen is checked against the server's reply to the same call.
 */
public class TablesAndTeamTest extends AppTestBase {
	/**
	 * Set by open() and left null by the tests that start TeamDetailActivity directly.
	 */
	MainActivity2 main;
	LeagueWindow lw;

	/** The main screen as the splash opens it, then "Select League" and the league's flag. */
	void open(int intLeagueId, String strLeague) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class);
		// The FROM extra carries the loading page's name, as a start from the splash would.
		intent.putExtra("FROM", LoadingActivity.PAGENAME);
		main = (MainActivity2) startActivity(intent);
		assertTrue(idleUntil(() -> main.lwLeagueWindow != null && main.lwLeagueWindow.vwCurrentContentView != null, 20000));
		lw = main.lwLeagueWindow;
		lw.findViewById(R.id.selectLeagueButton).performClick();
		// The click is retried inside the wait, because clickText returns false until the league
		// dialog has loaded and shows the name.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LeagueListDialog
				&& clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), strLeague), 20000));
		// the panel opens on the league's latest results
		assertTrue(idleUntil(() -> lw.vwCurrentContentView.getLeagueId() == intLeagueId && !rows(lw.vwCurrentContentView).isEmpty(), 20000));
	}

	/**
	 * Depth-first search in child order that returns the first match or null; a view that is not
	 * VISIBLE is skipped with its whole subtree, so hidden panels never match.
	 */
	static View find(View v, Predicate<View> p) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (p.test(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), p);
			if (f != null) return f;
		}
		return null;
	}

	static void click(View root, int intId) {
		// Throws NullPointerException, failing the test, when no visible view has the id.
		find(root, v -> v.getId() == intId).performClick();
	}

	/** Clicks the shown text or the nearest clickable view around it. */
	static boolean clickText(View root, String strText) {
		View v = find(root, x -> x instanceof TextView && strText.equals(((TextView) x).getText().toString()));
		while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
		if (v != null) v.performClick();
		return v != null;
	}

	/** Picks the row of the shown AlertDialog list (the panels' pickers). */
	static void pick(String strText) {
		// Waits for a showing AlertDialog; the latest dialog is the picker the click just opened.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000));
		ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (texts(lv.getAdapter().getView(i, null, lv)).trim().equals(strText)) {
				lv.performItemClick(null, i, i);
				return;
			}
		fail("no " + strText);
	}

	/** Every row of the shown list's adapter, its texts joined by spaces. */
	static List<String> rows(View root) {
		// Takes the first visible ListView that has an adapter; if there is none, the loop never
		// runs and the result is empty.
		ListView lv = (ListView) find(root, x -> x instanceof ListView && ((ListView) x).getAdapter() != null);
		List<String> vt = new ArrayList<String>();
		for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++)
			vt.add(texts(lv.getAdapter().getView(i, null, lv)).trim().replace('\n', ' '));
		return vt;
	}

	static List<String> rowsOnce(View root, int intCount) {
		// Waits for at least intCount rows, then reads again, so the result may hold more than
		// intCount.
		assertTrue(idleUntil(() -> rows(root).size() >= intCount, 20000));
		return rows(root);
	}

	/** The server's reply to an API call, through the proxy as the app calls it. */
	static String api(String strCall) throws Exception {
		// The call must already contain "?" because "&lang=en_US" is appended; the request goes
		// through the JVM's HTTP proxy settings, as the app's calls do.
		try (InputStream in = new URL("http://soccerapi.example/java/develop/SoccerAPI/" + strCall + "&lang=en_US").openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Per element of a reply (a name, maybe with its first attributes), the values of its tags put into the format. */
	static List<String> items(String strXml, String strElement, String strFormat, String... tags) {
		List<String> vt = new ArrayList<String>();
		// The name may carry attributes after a space; only the part before the first space closes
		// the match. For "item", both "<item>" and "<item x=...>" match but "<itemsInfo>" does
		// not, since only a space or ">" may follow the name.
		Matcher m = Pattern.compile("<" + strElement + "(?: [^>]*)?>(.*?)</" + strElement.split(" ")[0] + ">", Pattern.DOTALL).matcher(strXml);
		while (m.find()) {
			Object[] values = new Object[tags.length];
			for (int i = 0; i < tags.length; i++) {
				// Only the first occurrence of each tag inside the element counts, and a missing
				// tag gives "" so the format always gets every argument.
				Matcher t = Pattern.compile("<" + tags[i] + ">(.*?)</" + tags[i] + ">").matcher(m.group(1));
				values[i] = t.find() ? t.group(1) : "";
			}
			// Trimming removes the spaces left over when trailing tags are empty.
			vt.add(String.format(strFormat, values).trim());
		}
		return vt;
	}

	/** The table rows as the server gives them for a call. */
	static List<String> table(String strCall) throws Exception {
		// A rank 1 Liverpool item with 6 played, 4 won, 1 drawn, 1 lost, 12 for, 5 against and 13
		// points becomes "1. Liverpool 6 4 1 1 12 5 13".
		return items(api(strCall), "item", "%s. %s %s %s %s %s %s %s %s", "rank", "team", "played", "won", "drawn", "lost", "for", "against", "points");
	}

	@Test
	public void leagueTable() throws Exception {
		open(1, "EPL");
		click(lw, R.id.leagueranktable);
		// The whole reply must equal the rendered rows in order, after waiting for at least 6 of
		// them.
		assertEquals(table("teamranking.api?leagueid=1"), rowsOnce(lw.vwCurrentContentView, 6));
		// The season from the reply's itemsInfo element must appear somewhere in the league
		// window.
		assertTrue(texts(lw).contains(items(api("teamranking.api?leagueid=1"), "itemsInfo", "%s", "season").get(0)));
	}

	@Test
	public void homeAndAwayTables() throws Exception {
		open(1, "EPL");
		click(lw, R.id.leagueranktable);
		rowsOnce(lw.vwCurrentContentView, 6);
		click(lw, R.id.leaguepanel_home);
		// Each panel button swaps in a different content view class before its rows load.
		assertTrue(lw.vwCurrentContentView instanceof TeamHomeRankList);
		assertEquals(table("teamhomeranking.api?leagueid=1"), rowsOnce(lw.vwCurrentContentView, 6));
		click(lw, R.id.leaguepanel_away);
		assertTrue(lw.vwCurrentContentView instanceof TeamAwayRankList);
		assertEquals(table("teamawayranking.api?leagueid=1"), rowsOnce(lw.vwCurrentContentView, 6));
	}

	@Test
	public void cupGroupTable() throws Exception {
		open(4, "WC");
		click(lw, R.id.leaguestage);
		// As the calls compared show, the WC stage view loads its first group from league id 41
		// and Group B from 42.
		assertEquals(table("teamranking.api?leagueid=41"), rowsOnce(lw.vwCurrentContentView, 3));
		assertTrue(texts(lw.vwCurrentPanelView).contains("Qualification Stage\nFinal Tournament\nGroup A"));
		click(lw, R.id.groupstageTextView);
		pick("Group B");
		List<String> vtGroupB = table("teamranking.api?leagueid=42");
		assertTrue(idleUntil(() -> rows(lw.vwCurrentContentView).equals(vtGroupB), 20000));
		// The panel's texts end with the group just picked.
		assertTrue(texts(lw.vwCurrentPanelView).endsWith("Group B\n"));
	}

	/** Grouped tables: a header row per group and no rank numbers. */
	@Test
	public void groupedTableHasHeaderRowsAndNoRanks() throws Exception {
		open(3, "UCL");
		click(lw, R.id.leaguestage);
		List<String> vtRows = rowsOnce(lw.vwCurrentContentView, 10);
		String strReply = api("teamranking.api?leagueid=3");
		List<String> vtGroups = items(strReply, "item", "%s", "group"), vtExpected = new ArrayList<String>();
		List<String> vtTeams = items(strReply, "item", "%s %s %s %s %s %s %s %s", "team", "played", "won", "drawn", "lost", "for", "against", "points");
		for (int i = 0; i < vtTeams.size(); i++) {
			// A header row goes before each run of equal groups: for groups A, A, B the expected
			// list is the header for A, team 1, team 2, the header for B, team 3; vtGroups and
			// vtTeams line up one entry per item.
			if (i == 0 || !vtGroups.get(i).equals(vtGroups.get(i - 1))) vtExpected.add(vtGroups.get(i) + " P W D L GF GA Pts");
			vtExpected.add(vtTeams.get(i));
		}
		assertEquals(vtExpected, vtRows);
		// Grouped tables hide the subtitle row.
		assertEquals(View.GONE, lw.findViewById(R.id.subTitlelinearLayout).getVisibility());
		// a header row does nothing; a team row opens that team's page
		ListView lv = (ListView) lw.vwCurrentContentView.findViewById(R.id.scrollContentListView);
		lv.performItemClick(null, 0, 0);
		// Position 0 is a header row, so no activity may start.
		assertNull(shadowOf(main).getNextStartedActivity());
		lv.performItemClick(null, 1, 1);
		// Position 1 is the first team of the reply, and its name must reach the team page's
		// TEAMNAME extra.
		assertEquals(items(strReply, "item", "%s", "team").get(0), shadowOf(main).getNextStartedActivity().getStringExtra("TEAMNAME"));
	}

	@Test
	public void playerLeaderboard() throws Exception {
		open(1, "EPL");
		click(lw, R.id.leaguedetail);
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000));
		ListView lvPicker = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// a recycled row shows the title of the row it now stands for
		assertEquals("Most Red Cards", texts(lvPicker.getAdapter().getView(4, lvPicker.getAdapter().getView(0, null, lvPicker), lvPicker)).trim());
		pick("Top Scorers");
		// One row per item, e.g. "1. name team score" built from the topsoccer reply.
		List<String> vtExpected = items(api("topsoccer.api?leagueid=1"), "item", "%s. %s %s %s", "rank", "name", "team", "score");
		assertEquals(vtExpected, rowsOnce(lw.vwCurrentContentView, vtExpected.size()));
		assertTrue(texts(lw.vwCurrentContentView).startsWith("Top Scorers\nClub\nGoals\n"));
	}

	@Test
	public void teamPageAndTeamSwitch() throws Exception {
		open(1, "EPL");
		click(lw, R.id.leagueranktable);
		List<String> vtRows = rowsOnce(lw.vwCurrentContentView, 6);
		int intRow = 0;
		while (!vtRows.get(intRow).contains(" Liverpool ")) intRow++;
		ListView lv = (ListView) lw.vwCurrentContentView.findViewById(R.id.scrollContentListView);
		lv.performItemClick(null, intRow, lv.getAdapter().getItemId(intRow));
		Intent intent = shadowOf(main).getNextStartedActivity();
		// League, team id and name are joined into one string so one assertion checks all three
		// extras.
		assertEquals("1 103 Liverpool", intent.getIntExtra("LEAGUEID", 0) + " " + intent.getLongExtra("TEAMID", 0) + " " + intent.getStringExtra("TEAMNAME"));
		TeamDetailActivity team = (TeamDetailActivity) startActivity(intent);
		assertEquals("Liverpool", ((TextView) team.findViewById(R.id.titleTextView)).getText().toString());
		team.findViewById(R.id.selectLeagueButton).performClick();
		View[] list = new View[1];
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TeamListDialog
				&& (list[0] = ShadowDialog.getLatestDialog().findViewById(R.id.leagueListtableLayout)).isShown(), 20000));
		// Each team name from the reply sits on its own line in the server's order, ending with a
		// newline.
		assertEquals(String.join("\n", items(api("teamlist.api?leagueid=1"), "item", "%s", "team")) + "\n", texts(list[0]));
		clickText(list[0], "Arsenal");
		// The switch is complete only when the title changed, the content view holds team 101 and
		// the picker is closed.
		assertTrue(idleUntil(() -> "Arsenal".equals(((TextView) team.findViewById(R.id.titleTextView)).getText().toString())
				&& team.vwCurrentContentView.getTeamId() == 101 && !ShadowDialog.getLatestDialog().isShowing(), 20000));
	}

	@Test
	public void teamSquad() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamDetailActivity.class);
		intent.putExtra("LEAGUEID", 1).putExtra("TEAMID", 103L).putExtra("TEAMNAME", "Liverpool");
		TeamDetailActivity team = (TeamDetailActivity) startActivity(intent);
		team.findViewById(R.id.lineUpTextView).performClick();
		// Liverpool's squad in data/leagues.xml, by position
		List<String> vtExpected = Arrays.asList("GK", "Will Silva", "DF", "Leo Reed", "Sam Price", "Carl Muller", "Ben Ramos", "Jack Costa", "MF",
				"Gary Park", "Yuri Sato", "Nico Fox", "Kevin Tanaka", "Diego Baker", "FW", "Tom Quinn", "Oscar Rossi", "Alex Fox");
		assertEquals(vtExpected, rowsOnce(team.vwCurrentContentView, vtExpected.size()));
	}

	/** A failed table load just closes the loading dialog; an empty table or leaderboard shows the no-data text. */
	@Test
	public void tablesWithoutDataOrServer() throws Exception {
		open(1, "EPL");
		click(lw, R.id.leagueranktable);
		rowsOnce(lw.vwCurrentContentView, 6);
		// The count of dialogs shown so far, so the wait below looks only at dialogs opened after
		// this point.
		int intShown = ShadowDialog.getShownDialogs().size();
		server.stop();
		try {
			click(lw, R.id.leaguepanel_home);
			// The failure path is a new ProgressDialog that was shown and then closed; the loop
			// after it checks that no AlertDialog is left showing.
			assertTrue(idleUntil(() -> {
				List<Dialog> vt = ShadowDialog.getShownDialogs();
				return vt.size() > intShown && vt.get(vt.size() - 1) instanceof ProgressDialog && !vt.get(vt.size() - 1).isShowing();
			}, 20000));
			for (Dialog d : ShadowDialog.getShownDialogs())
				assertFalse(d instanceof AlertDialog && d.isShowing());
			assertTrue(rows(lw.vwCurrentContentView).isEmpty());
			// After a failed load the no-data view stays hidden, unlike after an empty reply.
			assertFalse(lw.vwCurrentContentView.findViewById(R.id.noDataView).isShown());
		} finally {
			// Starting the server in finally keeps it up for later tests even when an assertion
			// above fails.
			startServer();
		}
		for (int intView : new int[] { 4, 5 }) {
			// Each of the two views is pushed for league 99 and must show the no-data message
			// instead of rows.
			lw.pushView(intView, 99);	// a league with no teams and no matches
			assertTrue(idleUntil(() -> lw.vwCurrentContentView.findViewById(R.id.noDataView).isShown(), 20000));
			assertEquals(main.getString(R.string.nodata), ((TextView) lw.vwCurrentContentView.findViewById(R.id.noDataMessage)).getText().toString());
		}
	}

	/** The team picker and the squad show the network error; cancelling closes the picker or the loading dialog. */
	@Test
	public void teamPageNetworkErrors() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamDetailActivity.class);
		intent.putExtra("LEAGUEID", 1).putExtra("TEAMID", 103L).putExtra("TEAMNAME", "Liverpool");
		TeamDetailActivity team = (TeamDetailActivity) startActivity(intent);
		// Waiting for the first match list and for loading to end makes the later clicks go down
		// the error path rather than meet a load in progress.
		assertTrue(idleUntil(() -> ((TeamMatchFullList) team.vwCurrentContentView).matchList != null && !team.isLoading(), 20000));
		server.stop();
		try {
			team.findViewById(R.id.selectLeagueButton).performClick();
			// The picker is taken right after the click; cancelling the error dialog on top of it
			// must close the picker too.
			Dialog picker = ShadowDialog.getLatestDialog();
			errorShown(team).cancel();
			assertTrue(idleUntil(() -> !picker.isShowing(), 20000));
			team.findViewById(R.id.lineUpTextView).performClick();
			errorShown(team).cancel();
			// Cancelling the squad's error dialog must end the loading state.
			assertTrue(idleUntil(() -> !team.isLoading(), 20000));
		} finally {
			startServer();
		}
	}

	/** The error dialog with the server-maintenance text (a refused connection). */
	static AlertDialog errorShown(android.app.Activity a) {
		String strMessage = a.getString(R.string.error_server_maintain);
		AlertDialog[] dlg = new AlertDialog[1];
		// Each poll scans every dialog shown so far, and the last one still showing with the
		// maintenance text wins.
		assertTrue(idleUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && d instanceof AlertDialog && strMessage.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
					dlg[0] = (AlertDialog) d;
			return dlg[0] != null;
		}, 20000));
		return dlg[0];
	}
}
