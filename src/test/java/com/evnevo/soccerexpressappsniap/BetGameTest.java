package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Signing in and out (Settings) and the session at start-up; the bet room, betting, the
 * leaderboards.
 */
public class BetGameTest extends GameTestBase {
	/** Signing in, the session kept over a new start of the app, signing out (asked first): with Facebook, then with Weibo. */
	@Test
	public void signInAndOutWithFacebookOrWeibo() throws Exception {
		for (String strService : new String[] { "Facebook", "Weibo" }) {
			boolean bnWeibo = strService.equals("Weibo");
			String strUid = bnWeibo ? "weibo_2000001" : "100001";
			assertEquals(strUid, signIn(bnWeibo));
			restartApp();
			assertEquals(strUid, rat().getSoccerBetGameUserUID());
			Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
			TextView btn = (TextView) setting.findViewById(bnWeibo ? R.id.btnWeibo : R.id.btnFacebook);
			assertEquals(bnWeibo ? "Log out of Weibo" : "Facebook: Log out", btn.getText().toString());
			btn.performClick();
			answerDialog("Log out of " + strService + "?", "Confirm");
			assertTrue(idleUntil(() -> dialogText().contains("You have logged out of " + strService + "."), 10000));
			assertEquals("", rat().getSoccerBetGameUserUID());
			assertEquals(bnWeibo ? "Log in with Weibo" : "Facebook Login", btn.getText().toString());
		}
	}

	/** The shown row of a match (by its team A; null: the first row) in a match list under the view, or null. */
	static View matchRow(View v, String strTeamA) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v.getParent() instanceof ListView) {
			TextView txt = (TextView) v.findViewById(R.id.TeamATextView);
			return txt != null && (strTeamA == null || strTeamA.equals(txt.getText().toString())) ? v : null;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View row = matchRow(((ViewGroup) v).getChildAt(i), strTeamA);
			if (row != null) return row;
		}
		return null;
	}

	/**
	 * The ways in from the score rows: a live row's bet count opens the bet room (the league, the match, the
	 * bets per outcome and mine); a latest result row's chat icon opens that match's chat room.
	 */
	@Test
	public void roomsFromScoreRows() {
		signIn(false);
		Activity main = startApp(null, 2);
		idleUntil(() -> main.findViewById(R.id.livescore) != null, 10000);
		main.findViewById(R.id.livescore).performClick();
		assertTrue(idleUntil(() -> matchRow(main.getWindow().getDecorView(), "Liverpool") != null, 15000));
		TextView txtBets = (TextView) matchRow(main.getWindow().getDecorView(), "Liverpool").findViewById(R.id.totalBetCountTextView);
		assertEquals("Bet Room 4", txtBets.getText().toString());
		txtBets.performClick();
		FBMatchBetRoomActivity room = next(main);
		assertTrue(idleUntil(() -> texts(room).contains("2 bets"), 15000));
		String s = texts(room);
		assertTrue(s, s.contains("EPL\n") && s.contains("Liverpool Win\n2 bets\n") && s.contains("Draw\n1 bets\n")
				&& s.contains("Manchester City Win\n1 bets\n"));
		assertTrue(((CheckBox) room.findViewById(R.id.supportDrawCheckBox)).isChecked());

		main.findViewById(R.id.lastscore).performClick();
		assertTrue(idleUntil(() -> {
			View row = matchRow(main.getWindow().getDecorView(), null);
			return row != null && "FT".equals(((TextView) row.findViewById(R.id.matchTimingTextView)).getText().toString());
		}, 15000));
		View row = matchRow(main.getWindow().getDecorView(), null);
		String strTeamA = ((TextView) row.findViewById(R.id.TeamATextView)).getText().toString();
		assertTrue(row.findViewById(R.id.chatroomImageView).isShown());
		row.findViewById(R.id.chatroomImageView).performClick();
		FBMatchChatRoomActivity chat = next(main);
		assertTrue(idleUntil(() -> texts(chat).contains(" supporters\n"), 15000));
		assertTrue(texts(chat), texts(chat).contains(strTeamA + "\n"));
	}

	/** A bet on a match to come: asked first, placed, then ticked and counted. */
	@Test
	public void betOnAResult() {
		signIn(false);
		FBMatchBetRoomActivity room = betRoom(1012, 1);
		assertTrue(texts(room).contains("Arsenal Win\n0 bets\n"));
		room.findViewById(R.id.supportTeamACheckBox).performClick();
		answerDialog("Bet on Arsenal to win?", "OK");
		answerDialog("You have bet on Arsenal to win.", "OK");
		assertTrue(idleUntil(() -> texts(room).contains("Arsenal Win\n1 bets\n"), 10000));
		assertTrue(((CheckBox) room.findViewById(R.id.supportTeamACheckBox)).isChecked());
	}

	/**
	 * What the room checks before it asks: a bet already made (also from another device since the room
	 * opened), a match started, a match finished; and a bet the server did not take.
	 */
	@Test
	public void betRules() throws Exception {
		signIn(false);
		FBMatchBetRoomActivity room = betRoom(1013, 1);
		assertEquals("1", callAs("100001", "fbbetteam", "match_id=1013&bet=2"));
		room.findViewById(R.id.supportTeamACountTextView).performClick();
		answerDialog("You have already made your choice for this match.", "OK");
		assertTrue(idleUntil(() -> ((CheckBox) room.findViewById(R.id.supportTeamBCheckBox)).isChecked(), 10000));

		betRoom(1011, 1).findViewById(R.id.supportDrawCountTextView).performClick();
		answerDialog("The match has started. Betting is closed.", "OK");
		betRoom(1007, 1).findViewById(R.id.supportTeamBCheckBox).performClick();
		answerDialog("The match has finished. Betting is closed.", "OK");

		FBMatchBetRoomActivity room2 = betRoom(1014, 1);
		room2.findViewById(R.id.supportTeamACheckBox).performClick();
		assertTrue(idleUntil(() -> dialogText().contains("Bet on Manchester United to win?"), 10000));
		String strPort = System.getProperty("http.proxyPort");
		try (ServerSocket ss = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(ss.getLocalPort()));
		}
		try {
			answerDialog("Bet on Manchester United to win?", "OK");
			answerDialog("Could not place your bet on Manchester United. Please try again.", "Confirm");
		} finally {
			System.setProperty("http.proxyPort", strPort);
		}
		assertTrue(!((CheckBox) room2.findViewById(R.id.supportTeamACheckBox)).isChecked());
		assertEquals("-1", callAs("100001", "fbmatchchatroominfo", "match_id=1014").replaceAll("(?s).*<mybetteam>(.*)</mybetteam>.*", "$1"));
	}

	/** The list of the bet room's ranking tab shown (all time for wins and losses), or null. */
	static ListView shownRanking(FBMatchBetRoomActivity room) {
		if (room.vwCurrentContentView instanceof FBMatchBetRoomCountRankList)
			return ((FBMatchBetRoomCountRankList) room.vwCurrentContentView).lvMatch;
		FBMatchBetRoomWinRankList all = ((FBMatchBetRoomWinRankLists) room.vwCurrentContentView).fbMatchBetRoomWinRankList;
		return all == null ? null : all.lvMatch;
	}

	/** The lists under the bet room: wins by period and all time, losses, streaks, most followed; a follow from a row counts at once. */
	@Test
	public void leaderboards() {
		signIn(false);
		FBMatchBetRoomActivity room = betRoom(1010, 1);
		FBMatchBetRoomWinRankLists wins = (FBMatchBetRoomWinRankLists) room.vwCurrentContentView;
		assertTrue(idleUntil(() -> wins.fbMatchBetRoomWinRankList != null && wins.fbMatchBetRoomWinRankList.lvMatch.getAdapter() != null
				&& wins.fbMatchBetRoomWinRankByPeriodList.lvMatch.getAdapter() != null, 10000));
		assertTrue(rows(wins.fbMatchBetRoomWinRankByPeriodList.lvMatch).startsWith("▲ 1. Chris Wong 6 4 80% Follow|▲ 2. Alan Lee 6 4 80% Cancel|"));
		assertTrue(rows(wins.fbMatchBetRoomWinRankList.lvMatch).startsWith("▲ 1. Alan Lee 12 8 88.9% Cancel|▲ 2. Li Na 13 8 88.9% Follow|"));
		String[] first = { "▼ 1. Frank Lam 10 2 22.2% Follow|", "1. Li Na 6 Follow|", "1. Frank Lam 7 Follow|", "1. Alan Lee 5 Cancel|" };
		int[] tabs = { R.id.loseRankTextView, R.id.winChainRankTextView, R.id.loseChainRankTextView, R.id.followingRankTextView };
		for (int i = 0; i < tabs.length; i++) {
			room.findViewById(tabs[i]).performClick();
			String strFirst = first[i];
			assertTrue(strFirst, idleUntil(() -> shownRanking(room) != null && rows(shownRanking(room)).startsWith(strFirst), 10000));
		}
		ListView lv = shownRanking(room);
		assertEquals("1. Alan Lee 5 Cancel|2. Chris Wong 3 Follow|3. David Cheung 2 Cancel|4. Wang Wei 1 Follow|5. Li Na 1 Follow|", rows(lv));
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.followButton).performClick();
		answerDialog("Follow Wang Wei?", "OK");
		answerDialog("You are now following Wang Wei.", "OK");
		assertTrue(idleUntil(() -> rows(lv).endsWith("|3. David Cheung 2 Cancel|4. Wang Wei 2 Cancel|5. Li Na 1 Follow|"), 10000));
	}

	/**
	 * Pull up adds the next page, a row already shown is not shown twice, a short page ends the paging;
	 * pull down reloads all the pages shown.
	 */
	@Test
	public void rankingPages() throws Exception {
		for (int i = 10; i < 32; i++)
			callAs("fan" + i, "fbaddfollowing", "fuids=star" + i);
		signIn(false);
		FBMatchBetRoomActivity room = betRoom(1010, 1);
		room.findViewById(R.id.followingRankTextView).performClick();
		room.findViewById(R.id.expandImageView).performClick();
		ListView lv = ((FBMatchBetRoomCountRankList) room.vwCurrentContentView).lvMatch;
		assertTrue(idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 20, 10000));
		// Betty Chan's first follower puts her 4th: page 2 now begins with the row page 1 showed 20th.
		callAs("fan99", "fbaddfollowing", "fuids=100003");
		pull(lv, true);
		assertTrue(rows(lv), idleUntil(() -> lv.getAdapter().getCount() == 27, 10000));
		assertTrue(rows(lv), rows(lv).contains("|20. 1 Follow|22. 1 Follow|") && rows(lv).endsWith("|28. Li Na 1 Follow|") && !rows(lv).contains("Betty"));
		for (int i = 40; i < 65; i++)
			callAs("fan" + i, "fbaddfollowing", "fuids=star" + i);
		pull(lv, true);
		idleUntil(() -> false, 2000);
		assertEquals(27, lv.getAdapter().getCount());
		pull(lv, false);
		assertTrue(rows(lv), idleUntil(() -> lv.getAdapter().getCount() == 40 && rows(lv).contains("|4. Betty Chan 1 Follow|"), 10000));
	}
}
