/*
 * Drives the Leagues page of MainActivity2, and a team's TeamDetailActivity, under Robolectric
 * against the test server, clicking views and polling with idleUntil until their texts match the
 * server's data. open must run first in every test, since it sets main and lw, which choose,
 * click, shows and the other helpers read. Once team is set, content and click read the team page
 * instead of the league window. whenServerDown stops the server around one action, confirms the
 * error dialog and restarts the server in a finally block, so later tests find it running again.
 */
package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Leagues page and a team's months against the server's data/matches.xml: ELC has
 * results on two days and the stages Semi-finals (two legs) and Final; UCL has Bayern Munich 1:3 Real Madrid live.
 */
public class LeaguePageTest extends AppTestBase {
	MainActivity2 main;
	LeagueWindow lw;
	/**
	 * Null until teamMatchesByMonth sets it; while it is set, content, click and shown look in the
	 * team page rather than the league window.
	 */
	View team;

	/** The main screen as the splash opens it; the Leagues page is the default page. */
	void open() {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity2.class);
		intent.putExtra("FROM", LoadingActivity.PAGENAME);
		main = (MainActivity2) startActivity(intent);
		// Waits until the league window exists and has built its first content view, so lw and its
		// content are ready before any helper reads them.
		assertTrue(idleUntil(() -> main.lwLeagueWindow != null && main.lwLeagueWindow.vwCurrentContentView != null, 20000));
		lw = main.lwLeagueWindow;
	}

	/**
	 * Depth-first search for the first shown TextView whose whole text equals strText;
	 * non-TextViews are only descended into, and null comes back when nothing matches.
	 */
	static View find(View v, String strText) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(strText)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), strText);
			if (f != null) return f;
		}
		return null;
	}

	/** "Select league", then the league's entry in the flag grid; the title and panel follow. */
	void choose(String strShort) {
		lw.findViewById(R.id.selectLeagueButton).performClick();
		// A one-element array lets the wait lambda hand back the found entry, since a local
		// captured by a lambda must be effectively final.
		View[] entry = new View[1];
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LeagueListDialog
				&& (entry[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), strShort)) != null, 20000));
		((View) entry[0].getParent()).performClick();
		// The title only changes to the short name once the league switch has been applied, so
		// waiting on it keeps later steps from reading the previous league.
		assertTrue(idleUntil(() -> ((TextView) lw.findViewById(R.id.tiltTextView)).getText().toString().equals(strShort), 20000));
	}

	View content() {
		return team != null ? team : lw.vwCurrentContentView;
	}

	/** A tab of the panel, else an arrow of the shown list. */
	void click(int intId) {
		// Panel tabs are only searched on the league page; on the team page, or when the panel has
		// no shown view with that id, the content view is searched instead, which is where the
		// date arrows live.
		View v = team == null ? lw.vwCurrentPanelView.findViewById(intId) : null;
		if (v == null || !v.isShown()) v = content().findViewById(intId);
		// Fails at once when neither place has a shown view with the id, instead of clicking a
		// hidden one.
		assertTrue(v.isShown());
		v.performClick();
	}

	/** What the view says, once it says strWait. */
	String shows(View v, String strWait) {
		// strWait is also the assertion message, so a timeout names the text that never appeared;
		// the texts are read again after the wait and include what arrived with it.
		assertTrue(strWait, idleUntil(() -> texts(v).contains(strWait), 20000));
		return texts(v);
	}

	String shows(String strWait) {
		return shows(lw, strWait);
	}

	boolean shown(int intId) {
		// Searches the current content only, never the panel; an id missing from the content makes
		// isShown throw a NullPointerException.
		return content().findViewById(intId).isShown();
	}

	void clickRow(int intRow, Class<? extends Dialog> clsDialog) {
		ListView lv = (ListView) content().findViewById(R.id.scrollContentListView);
		// intRow is a child index passed as both position and id, so it names the adapter position
		// only while the first visible child is position 0.
		lv.performItemClick(lv.getChildAt(intRow), intRow, intRow);
		assertTrue(idleUntil(() -> clsDialog.isInstance(ShadowDialog.getLatestDialog()), 20000));
		// Dismissing the checked dialog keeps it from covering later clicks or being taken for the
		// latest dialog by the next wait.
		ShadowDialog.getLatestDialog().dismiss();
	}

	/** Confirms the error dialogs with the message that the screen's code picks: true once one showed, or once until holds. */
	boolean confirmErrors(int intMessage, java.util.function.BooleanSupplier until) {
		String strMessage = main.getString(intMessage);
		return idleUntil(() -> {
			boolean bnFound = false;
			// Every shown dialog is checked on each pass, and each one with the message is
			// confirmed, because several pages can raise the same error at the same time.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && d instanceof AlertDialog && strMessage.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
					((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
					bnFound = true;
				}
			// With until null the wait ends on the first pass that confirms a dialog; otherwise
			// dialogs keep being confirmed until the condition holds, such as the league dialog
			// closing.
			return until == null ? bnFound : until.getAsBoolean();
		}, 20000);
	}

	/** With the server stopped, the action shows the error dialog with the message that the list's code picks. */
	void whenServerDown(Runnable action, int intMessage) throws Exception {
		server.stop();
		try {
			action.run();
			// The message name doubles as the failure text, so a missing dialog reports which
			// error was expected.
			assertTrue(main.getString(intMessage), confirmErrors(intMessage, null));
		} finally {
			startServer();
		}
	}

	@Test
	public void chooseLeagueOrAllMatches() {
		open();
		// The default list shows an INT entry, as it does again once All Matches is picked at the
		// end.
		shows("INT\n");
		choose("ELC");
		String strShown = shows("1(4)");
		assertTrue(strShown, strShown.contains("\nLive Scores\nLatest Results\nResults and Fixtures by Stage\n"));
		assertTrue(lw.vwCurrentPanelView instanceof KnockOutPanel);
		// ELC's id, 2, as the steps of panelFollowsLeagueSystem also map it, is what choosing it
		// stores in preferences.
		assertEquals(2, main.rat.getLeagueIdFromPreferences());
		assertEquals("All Matches\nEPL\nELC\nUCL\nWC\nINT\n", texts(lw.leaguListDialog.findViewById(R.id.leagueListtableLayout)));
		choose("All Matches");
		assertTrue(lw.vwCurrentPanelView instanceof BaseLeaguePanel);
		shows("INT\n");
	}

	@Test
	public void leagueListUnreachable() throws Exception {
		server.stop();
		try {
			open(); // the other pages fail too; the league dialog closes when its own error is confirmed
			lw.findViewById(R.id.selectLeagueButton).performClick();
			// The until condition keeps confirming errors raised by the other pages until the
			// league dialog itself has closed.
			assertTrue(confirmErrors(R.string.error_server_maintain, () -> lw.leaguListDialog != null && !lw.leaguListDialog.isShowing()));
		} finally {
			startServer();
		}
	}

	@Test
	public void panelFollowsLeagueSystem() {
		open();
		// The fixture tab is picked before the first switch; each step's expected view then
		// depends on the tab clicked at the end of the step before, e.g. UCL expects 4 after EPL
		// clicks the league table.
		click(R.id.fixture);
		Object[][] steps = { // league, title, panel, the view the panel keeps or falls back to, then a tab to click
				{ 2, "ELC", KnockOutPanel.class, 1, R.id.eachstageresultandschedule }, { 1, "EPL", LeaguePanel.class, 3, R.id.leagueranktable },
				{ 3, "UCL", MixPanel.class, 4, null }, { 5, "INT", BaseLeaguePanel.class, 3, R.id.fixture }, { 41, "WC", WCPanel.class, 2, null },
				{ 99, "All Matches", BaseLeaguePanel.class, 2, null } };
		for (Object[] step : steps) {
			// Sets the league directly on the window, skipping the dialog, and waits below for the
			// matching panel class to be on screen.
			lw.setLeagueId((Integer) step[0]);
			assertTrue(step[1].toString(), idleUntil(() -> ((Class<?>) step[2]).isInstance(lw.vwCurrentPanelView) && lw.vwCurrentPanelView.isShown(), 20000));
			assertEquals(step[1], ((TextView) lw.findViewById(R.id.tiltTextView)).getText().toString());
			assertEquals(step[1].toString(), step[3], lw.getCurrentView());
			if (step[4] != null) click((Integer) step[4]);
		}
		// After the last step, which sets 99, the stored field reads 0.
		assertEquals(0, lw.intLeagueId);
	}

	@Test
	public void liveScoresReloadOnRefresh() throws Exception {
		open();
		choose("UCL");
		click(R.id.livescore);
		shows("Bayern Munich\n1\n:\n3\nReal Madrid");
		choose("ELC");
		// ELC has no live match in the data, so the live tab shows the no-match text once the
		// league changes.
		shows(main.getString(R.string.nomatch));
		whenServerDown(() -> lw.onRefresh(), R.string.error_server_maintain);
	}

	@Test
	public void latestResultsByDay() throws Exception {
		open();
		choose("ELC");
		String strDay = shows("Manchester City\n1(4)\n:\n1(3)\nManchester United");
		assertTrue(strDay.contains("Liverpool\n1\n:\n1\nArsenal"));
		// The newest day comes first: only the earlier-day arrow is shown.
		assertTrue(shown(R.id.prevDateTextView) && !shown(R.id.nextDateTextView));
		clickRow(1, MatchDetailDialog.class);
		click(R.id.prevDateTextView);
		shows("Arsenal\n2\n:\n0\nLiverpool");
		assertTrue(!shown(R.id.prevDateTextView) && shown(R.id.nextDateTextView));
		click(R.id.nextDateTextView);
		// Going back a day and forward again must give the same text as the first load.
		assertEquals(strDay, shows("1(4)"));
		whenServerDown(() -> click(R.id.prevDateTextView), R.string.error_server_maintain);
	}

	@Test
	public void fixturesByDay() throws Exception {
		open();
		choose("UCL");
		click(R.id.fixture);
		assertTrue(shows("Arsenal\n-\n:\n-\nJuventus").contains("Chelsea\n-\n:\n-\nTottenham Hotspur"));
		// The first fixture day has no earlier day, so only the next-day arrow shows.
		assertTrue(!shown(R.id.prevDateTextView) && shown(R.id.nextDateTextView));
		clickRow(0, Head2HeadDialog.class);
		click(R.id.nextDateTextView);
		shows("Chelsea\n-\n:\n-\nArsenal");
		assertTrue(shown(R.id.prevDateTextView) && shown(R.id.nextDateTextView));
		((ScheduleList) lw.vwCurrentContentView).getTargetDateMatchList("2001-01-01"); // a day without fixtures
		// The no-data text is polled for because the request for that day runs like any other
		// load.
		shows(main.getString(R.string.nodata));
		whenServerDown(() -> click(R.id.prevDateTextView), R.string.error_server_maintain);
	}

	@Test
	public void knockoutStagesAndLegs() throws Exception {
		open();
		choose("ELC");
		click(R.id.eachstageresultandschedule);
		shows("Final\n");
		// The stage view opens on the last stage, Final, so only the earlier-stage arrow is shown.
		assertTrue(shown(R.id.prevDateTextView) && !shown(R.id.nextDateTextView));
		clickRow(0, Head2HeadDialog.class);
		click(R.id.prevDateTextView);
		assertTrue(shows("Semi-finals(1st Leg)").contains("Arsenal\n2\n:\n0\nLiverpool"));
		assertTrue(!shown(R.id.prevDateTextView) && shown(R.id.nextDateTextView));
		click(R.id.nextDateTextView);
		assertTrue(shows("Semi-finals(2nd Leg)").contains("Liverpool\n1\n:\n1\nArsenal"));
		assertTrue(shown(R.id.prevDateTextView) && shown(R.id.nextDateTextView));
		// A Semi-finals leg row opens MatchDetailDialog, while the Final row above opened
		// Head2HeadDialog.
		clickRow(0, MatchDetailDialog.class);
		whenServerDown(() -> click(R.id.nextDateTextView), R.string.error_server_maintain);
	}

	@Test
	public void teamMatchesByMonth() throws Exception {
		open();
		Intent intent = new Intent(main, TeamDetailActivity.class); // as a row of the league table sends it
		intent.putExtra("LEAGUEID", 1);
		intent.putExtra("TEAMID", 103L);
		intent.putExtra("TEAMNAME", "Liverpool");
		TeamDetailActivity td = (TeamDetailActivity) startActivity(intent);
		// From here every helper reads the team page instead of the league window.
		team = td.vwCurrentContentView;
		TextView txtMonth = (TextView) team.findViewById(R.id.dateTextView);
		shows(team, "Liverpool\n");
		assertEquals("Liverpool", td.txtTeamName.getText().toString());
		// The team page opens on the current month, written as the English month abbreviation and
		// the four-digit year.
		assertEquals(java.time.YearMonth.now().format(java.time.format.DateTimeFormatter.ofPattern("MMM yyyy", java.util.Locale.US)), txtMonth.getText().toString());
		// Stops after six clicks so an arrow that never hides cannot loop forever; each click
		// waits for the month label to change before the next.
		for (int i = 0; i < 6 && shown(R.id.prevDateTextView); i++) { // back to the team's first month
			String strMonth = txtMonth.getText().toString();
			click(R.id.prevDateTextView);
			assertTrue(idleUntil(() -> !txtMonth.getText().toString().equals(strMonth), 20000));
		}
		assertTrue(texts(team).endsWith("Manchester City\n3\n:\n3\nLiverpool\n"));
		assertTrue(!shown(R.id.prevDateTextView) && shown(R.id.nextDateTextView));
		clickRow(0, MatchDetailDialog.class);
		whenServerDown(() -> click(R.id.nextDateTextView), R.string.error_server_maintain);
	}
}
