/*
 * Opens MatchDetailDialog and Head2HeadDialog directly on Arsenal's TeamDetailActivity and checks
 * their lists and labels against the server replies. Expected rows come from the data rather than
 * literals: api fetches the same reply the dialog used, and items cuts it into formatted strings,
 * both from TablesAndTeamTest. open must run first, since it sets main, the owner both dialog
 * builders use, and waits for the team page's own fixtures so its loading does not overlap the
 * dialogs'. Tests that stop the server restart it in a finally block.
 */
package com.evnevo.soccerexpressappsniap;

import static com.evnevo.soccerexpressappsniap.TablesAndTeamTest.api;
import static com.evnevo.soccerexpressappsniap.TablesAndTeamTest.errorShown;
import static com.evnevo.soccerexpressappsniap.TablesAndTeamTest.items;
import static com.evnevo.soccerexpressappsniap.TablesAndTeamTest.rows;
import static com.evnevo.soccerexpressappsniap.TablesAndTeamTest.rowsOnce;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The match detail dialog and the head-to-head and odds dialog, opened as the match rows open
 * them, checked against the replacement server's replies. Match 1001: Arsenal 0:3 Chelsea (EPL, finished, with
 * statistics); 1013: Manchester City v Arsenal (EPL, to come, with odds); 1056: France v Japan (INT, to come, the
 * teams never met, no odds).
 */
public class MatchDialogsTest extends AppTestBase {
	TeamDetailActivity main;

	/** The dialogs' host: Arsenal's team page, whose match rows open them, once its fixtures have loaded. */
	void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamDetailActivity.class);
		intent.putExtra("LEAGUEID", 1).putExtra("TEAMID", 101L).putExtra("TEAMNAME", "Arsenal");
		main = (TeamDetailActivity) startActivity(intent);
		// Waits for the page's match list and for loading to finish before any dialog is built.
		assertTrue(idleUntil(() -> ((TeamMatchFullList) main.vwCurrentContentView).matchList != null && !main.isLoading(), 20000));
	}

	MatchDetailDialog detail(long lngMatchId, int intLeagueId) {
		MatchDetailDialog mdd = new MatchDetailDialog(main, R.style.transparentDialogStyle, lngMatchId, intLeagueId);
		// requestWindowFeature must come before the dialog's content is set, which show triggers
		// through onCreate.
		mdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mdd.show();
		return mdd;
	}

	Head2HeadDialog h2h(int intMatchId, int intLeagueId, String strTeamA, String strTeamB) {
		Head2HeadDialog dlg = new Head2HeadDialog(main, R.style.transparentDialogStyle, intMatchId, intLeagueId, strTeamA, strTeamB);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.show();
		return dlg;
	}

	static String text(Dialog d, int intId) {
		// Throws when the dialog has no TextView with that id.
		return ((TextView) d.findViewById(intId)).getText().toString();
	}

	@Test
	public void matchEvents() throws Exception {
		open();
		MatchDetailDialog mdd = detail(1001, 1);
		String strReply = api("match.api?matchid=1001");
		// Each goal row is expected as the sidea, timing and sideb values joined by single spaces.
		List<String> vtGoals = items(strReply, "item type=\"goal\"", "%s %s %s", "sidea", "timing", "sideb");
		assertEquals(vtGoals, rowsOnce(mdd.vwList, vtGoals.size()));
		// The three labels are joined with "|" so one comparison covers the names and the status
		// from the reply's itemsInfo.
		assertEquals(items(strReply, "itemsInfo", "%s|%s|%s", "teama", "strstatus", "teamb").get(0),
				text(mdd, R.id.sideAName) + "|" + text(mdd, R.id.status) + "|" + text(mdd, R.id.sideBName));
		// The league label is filled in separately from the events, so it is polled for.
		assertTrue(idleUntil(() -> "EPL".equals(text(mdd, R.id.leagueTextView)), 20000));
		mdd.findViewById(R.id.booking).performClick();
		// Compared right after the click, without a wait, so the booking rows must come from the
		// events already loaded.
		assertEquals(items(strReply, "item type=\"booking\"", "%s %s %s", "sidea", "timing", "sideb"), rows(mdd.vwList));
		mdd.findViewById(R.id.substit).performClick();
		// Substitutions are compared by count only.
		assertEquals(items(strReply, "item type=\"substitution\"", "%s", "timing").size(), rows(mdd.vwList).size());
	}

	@Test
	public void matchLineUps() {
		open();
		MatchDetailDialog mdd = detail(1001, 1);
		// The tabs do nothing until the events have arrived, so the click waits for eventList.
		assertTrue(idleUntil(() -> mdd.eventList != null, 20000));
		mdd.findViewById(R.id.lineup).performClick();
		List<String> vtRows = rowsOnce(mdd.vwList, 16);	// the squads of data/leagues.xml: 11 starters and 3 substitutes each
		// Of the 16 rows, index 0 is the Starting XI header, 1 to 11 pair one starter from each
		// side, 12 is the Substitutes header and 13 to 15 pair the substitutes.
		assertEquals(Arrays.asList("Starting XI", "GK Kevin Cole GK Hugo Dias", "DF Marc Dias DF Will Muller"), vtRows.subList(0, 3));
		assertEquals(Arrays.asList("FW Hugo Miller FW Jack Sato", "Substitutes", "SUB Sam Moreau SUB Enzo Ward"), vtRows.subList(11, 14));
		assertEquals("SUB Tom Reed SUB Tom Muller", vtRows.get(15));
	}

	@Test
	public void matchStatistics() {
		open();
		MatchDetailDialog mdd = detail(1001, 1);
		assertTrue(idleUntil(() -> mdd.eventList != null, 20000));
		mdd.findViewById(R.id.stat).performClick();
		// stats="4 8 2 5 13 11 2 4 42 58": shots on goal, shots off goal, fouls, corners, possession
		String strExpected = "Match Statistics (Full Time)\nArsenal\nChelsea\n6(4)\nShots (on target)\n13(8)\n13\nFouls\n11\n2\nCorners\n4\n42%\nPossession\n58%\n";
		assertTrue(idleUntil(() -> texts(mdd.svMatchStat).equals(strExpected), 20000));
	}

	/** A "-" or "-1" value hides its row; a match with no figures shows the no-statistics text. */
	@Test
	public void statisticsRowsHiddenWhenMissing() {
		open();
		MatchDetailDialog mdd = detail(1001, 1);
		assertTrue(idleUntil(() -> mdd.eventList != null, 20000));
		// One missing side is enough to hide a row: "-" for Chelsea's fouls drops Fouls, "-1" for
		// Arsenal's corners drops Corners.
		mdd.eventList.strFoulB = "-";
		mdd.eventList.strCornerKickA = "-1";
		mdd.findViewById(R.id.stat).performClick();
		assertTrue(idleUntil(() -> texts(mdd.svMatchStat).contains("Possession"), 20000));
		String strShown = texts(mdd.svMatchStat);
		assertTrue(strShown, strShown.contains("Shots (on target)") && !strShown.contains("Fouls") && !strShown.contains("Corners"));
		mdd.dismiss();
		// Match 1013 is still to come, so the goal tab shows the no-goal text and the statistics
		// tab swaps it for the no-statistics text.
		MatchDetailDialog future = detail(1013, 1);
		assertTrue(idleUntil(() -> future.vwMessage.isShown(), 20000));
		assertEquals(main.getString(R.string.detail_nodata_goal), future.txtNoData.getText().toString());
		future.findViewById(R.id.stat).performClick();
		assertEquals(main.getString(R.string.detail_nodata_stat), future.txtNoData.getText().toString());
		assertFalse(future.svMatchStat.isShown());
	}

	/** Until the events arrive the tabs do nothing; a network error closes the dialog once the message is cancelled. */
	@Test
	public void matchDetailTabsWaitForDataAndNetworkError() throws Exception {
		open();
		// Stopped before the dialog opens, so its first request fails.
		server.stop();
		try {
			MatchDetailDialog mdd = detail(1001, 1);
			AlertDialog error = errorShown(main);
			// Each tab click leaves only the loading view shown.
			for (int intTab : new int[] { R.id.goal, R.id.booking, R.id.lineup, R.id.stat }) {
				mdd.findViewById(intTab).performClick();
				assertTrue(mdd.vwLoading.isShown());
				assertFalse(mdd.vwMessage.isShown() || mdd.vwList.isShown() || mdd.svMatchStat.isShown());
			}
			// Cancelling the error alert, rather than confirming it, is what closes the dialog.
			error.cancel();
			assertTrue(idleUntil(() -> !mdd.isShowing(), 20000));
		} finally {
			startServer();
		}
	}

	@Test
	public void headToHeadAndForm() throws Exception {
		open();
		Head2HeadDialog dlg = h2h(1013, 1, "Manchester City", "Arsenal");
		String strReply = api("h2h.api?matchid=1013");
		// the team sections, whose matches have teama/teamb tags of their own
		String strTeamA = strReply.substring(strReply.indexOf("<teamaname>"), strReply.indexOf("<teambname>"));
		String strTeamB = strReply.substring(strReply.indexOf("<teambname>"), strReply.indexOf("<head2head>"));
		String strMatch = "%s %s : %s %s";
		List<String> vtA = items(strTeamA, "match", strMatch, "teama", "scorea", "scoreb", "teamb");
		// Rows hold more text before the match, so only their endings are compared.
		assertEndings(vtA, rowsOnce(dlg.lvContentList, vtA.size()));
		// Wrapping the fragment in one element lets items read the teamarank value from it.
		assertEquals("Manchester City(" + items("<x>" + strTeamA + "</x>", "x", "%s", "teamarank").get(0) + ")", text(dlg, R.id.sideAName));
		dlg.rlBottomTitleH2HRelativeLayout.performClick();
		// The trailing space keeps the prefix check from passing when the last figure is only the
		// start of a longer number.
		String strAll = "All Games " + items(strTeamA, "stat", "%s %s %s %s %s %s", "played", "won", "drawn", "lost", "goal", "goallost").get(0) + " ";
		assertTrue(dlg.llSeasonStat.isShown() && rows(dlg.llSeasonStat).get(0).startsWith(strAll));
		dlg.txtH2HSubMenuType2.performClick();
		List<String> vtB = items(strTeamB, "match", strMatch, "teama", "scorea", "scoreb", "teamb");
		// Both lists may have the same size, so the first row's ending is also waited for to be
		// sure team B's list has replaced team A's.
		assertTrue(idleUntil(() -> rows(dlg.lvContentList).size() == vtB.size() && rows(dlg.lvContentList).get(0).endsWith(vtB.get(0)), 20000));
		assertEndings(vtB, rows(dlg.lvContentList));
		dlg.txtH2HSubMenuType3.performClick();
		// The head-to-head section is everything from <head2head> to the end of the reply.
		List<String> vtMet = items(strReply.substring(strReply.indexOf("<head2head>")), "match", strMatch, "teama", "scorea", "scoreb", "teamb");
		assertTrue(idleUntil(() -> rows(dlg.lvContentList).size() == vtMet.size(), 20000));
		assertEndings(vtMet, rows(dlg.lvContentList));
	}

	static void assertEndings(List<String> vtExpected, List<String> vtRows) {
		// Sizes are checked first, then row i must end with expected entry i; the message shows
		// both strings.
		assertEquals(vtExpected.size(), vtRows.size());
		for (int i = 0; i < vtRows.size(); i++)
			assertTrue(vtRows.get(i) + " / " + vtExpected.get(i), vtRows.get(i).endsWith(vtExpected.get(i)));
	}

	@Test
	public void referenceOdds() throws Exception {
		open();
		Head2HeadDialog dlg = h2h(1013, 1, "Manchester City", "Arsenal");
		// Waits for the first tab's single row, so the odds click comes after the head-to-head
		// load.
		rowsOnce(dlg.lvContentList, 1);
		dlg.txtOdds.performClick();
		String strReply = api("oddsrate.api?matchid=1013");
		// Home, draw and away rows: each reply item gives the title and the three prices.
		List<String> vtHad = items(strReply, "item", "%s %s %s %s", "title", "hadhome", "haddraw", "hadaway");
		assertTrue(idleUntil(() -> rows(dlg.lvContentList).equals(vtHad), 20000));
		assertTrue(texts(dlg.llBottomTitleOddsLinearLayout).startsWith("Last update\n"));
		dlg.txtOddsSubMenuType2.performClick();
		// Handicap rows name both teams with their lines in brackets, e.g. the title, then
		// Manchester City with hclinehome and so on.
		assertTrue(idleUntil(() -> rows(dlg.lvContentList).equals(items(strReply, "item", "%s Manchester City (%s) %s %s (%s) Arsenal",
				"title", "hclinehome", "hchadhome", "hchadaway", "hclineaway")), 20000));
		dlg.txtOddsSubMenuType3.performClick();
		assertTrue(idleUntil(() -> rows(dlg.lvContentList).equals(items(strReply, "item", "%s %s %s %s", "title", "ouline", "ouunder", "ouover")), 20000));
	}

	/**
	 * Tapping the tab shown does not redraw it; the odds are fetched once per dialog; empty sections show the
	 * no-data text; a network error closes the dialog.
	 */
	@Test
	public void headToHeadRules() throws Exception {
		open();
		// Match 1056 in league 5 has no meetings and no odds, so both show the no-data text.
		Head2HeadDialog dlg = h2h(1056, 5, "France", "Japan");
		rowsOnce(dlg.lvContentList, 1);
		ListAdapter adapter = dlg.lvContentList.getAdapter();
		dlg.txtH2HSubMenuType1.performClick();
		// Tapping the tab already shown keeps the same adapter and shows no loading view.
		assertSame(adapter, dlg.lvContentList.getAdapter());
		assertFalse(dlg.vwLoading.isShown());
		dlg.txtH2HSubMenuType3.performClick();
		assertTrue(idleUntil(() -> dlg.vwMessage.isShown(), 20000));
		assertEquals(main.getString(R.string.nodataprovide), dlg.txtNoData.getText().toString());
		dlg.txtOdds.performClick();
		assertTrue(idleUntil(() -> dlg.vwMessage.isShown() && dlg.intCurrentView == 4, 20000));
		assertEquals(main.getString(R.string.nodataprovide), dlg.txtNoData.getText().toString());
		dlg.dismiss();
		Head2HeadDialog odds = h2h(1013, 1, "Manchester City", "Arsenal");
		rowsOnce(odds.lvContentList, 1);
		odds.txtOdds.performClick();
		assertTrue(idleUntil(() -> odds.oddsBeanList != null && rows(odds.lvContentList).size() == 2, 20000));
		// Counts the dialogs shown, so a new error alert after the server stops would show up as a
		// larger count.
		int intShown = ShadowDialog.getShownDialogs().size();
		server.stop();
		try {
			// With the server down, switching odds tabs must redraw from the odds already fetched,
			// with no request and so no new error dialog.
			odds.txtOddsSubMenuType3.performClick();
			odds.txtOddsSubMenuType1.performClick();
			assertTrue(idleUntil(() -> rows(odds.lvContentList).size() == 2 && odds.lvContentList.isShown(), 20000));
			assertEquals(intShown, ShadowDialog.getShownDialogs().size());
			// A fresh dialog has no odds or head-to-head data yet, so its request fails and
			// cancelling the error closes it.
			Head2HeadDialog failed = h2h(1012, 1, "Arsenal", "Manchester United");
			errorShown(main).cancel();
			assertTrue(idleUntil(() -> !failed.isShowing(), 20000));
		} finally {
			startServer();
		}
	}
}
