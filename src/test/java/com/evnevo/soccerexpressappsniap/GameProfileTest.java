/*
 * Robolectric tests of the profile screens and the following, followers and friends lists, each
 * starting from the fresh local server that the base class's @Before sets up and from a sign-in
 * through Settings. Screens are opened either by a click on another screen, with next taking the
 * activity it started, or directly from an intent carrying FACEBOOKUID and FACEBOOKVIEW extras.
 * list finds the ListView inside whatever content view a screen shows now, and shownRows waits for
 * loading to end before reading it. Other players' changes are made on the server through callAs
 * before the screen that should show them is opened or reloaded.
 */
package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;

/**
 * My profile, another player's profile, following and unfollowing, my following,
 * followers and friends lists.
 */
public class GameProfileTest extends GameTestBase {
	/** The list a profile or the following list screen shows now. */
	static ListView list(Object o) {
		// Each known content type is checked in turn and anything else is cast to FBFriendList, so
		// a null content passes every check and fails only on the field access.
		if (o instanceof FBPlayerRecentActivityList) return ((FBPlayerRecentActivityList) o).lvMatch;
		if (o instanceof FBPlayerBetResultList) return ((FBPlayerBetResultList) o).lvMatch;
		if (o instanceof FBFollowingList) return ((FBFollowingList) o).lvMatch;
		if (o instanceof FBFollowerList) return ((FBFollowerList) o).lvMatch;
		return ((FBFriendList) o).lvMatch;
	}

	/**
	 * The content comes from a Supplier, not a view, because a tab click replaces the screen's
	 * content view; reading it again on each poll makes the wait follow the new list instead of
	 * the old one, and the test fails if nothing loads within 10 seconds.
	 */
	static String shownRows(_AbstractActivity a, Supplier<Object> content) {
		assertTrue(idleUntil(() -> !a.isLoading() && list(content.get()).getAdapter() != null, 10000));
		return rows(list(content.get()));
	}

	/** From my photo in the bet room: my record, my recent activity and my settled bets. */
	@Test
	public void myProfile() {
		signIn(false);
		FBMatchBetRoomActivity betRoom = betRoom(1010, 1);
		betRoom.findViewById(R.id.playerImageView).performClick();
		FBPlayerInfoActivity me = next(betRoom);
		String strActivity = shownRows(me, () -> me.vwCurrentContentView);
		assertTrue(texts(me), texts(me).contains("Chris Wong\nFollowing\nBets\n9\nCorrect\n6\nCorrect %\n75%\nWinning streak\n4\nLosing streak\n1\n"));
		// Only the first two rows and the last are fixed; the ".*" accepts any rows between them,
		// and each row ends with the "|" that rows appends.
		assertTrue(strActivity, strActivity.matches("\\*Liked David Cheung's message in Chelsea vs Manchester City [^|]+\\|"
				+ "\\*Bet on a draw in Liverpool vs Manchester City [^|]+\\|.*\\|\\*Started following Alan Lee [^|]+\\|"));
		// The tab click swaps vwCurrentContentView, so shownRows is called again to read the
		// settled bets list, not the activity list read above.
		me.findViewById(R.id.recentBetResultTextView).performClick();
		String strBets = shownRows(me, () -> me.vwCurrentContentView);
		// Exactly eight rows match: the first and the last are fixed and the repeated group takes
		// the six between them.
		assertTrue(strBets, strBets.matches("\\S+ Liverpool vs Arsenal Draw\\|(\\S+ [^|]+\\|){6}\\S+ Manchester City vs Tottenham Hotspur Draw\\|"));
	}

	/** My recent activity whose first page failed: a pull then asks for the first page again. */
	@Test
	public void recentActivityPullAfterFailedLoad() throws Exception {
		signIn(false);
		// The server is stopped before the profile opens, so its first page load fails and the
		// maintenance dialog appears.
		server.stop();
		FBPlayerInfoActivity me = (FBPlayerInfoActivity) startActivity(intentFor(FBPlayerInfoActivity.class)
				.putExtra("FACEBOOKUID", "100001").putExtra("FACEBOOKVIEW", "1"));
		answerDialog("The server is under maintenance.", "Confirm");
		// A new server on a new port, with http.proxyPort set to it, so the pull below reaches it.
		freshServer();
		((FBPlayerRecentActivityList) me.vwCurrentContentView).onPullUpRefresh();
		String strActivity = shownRows(me, () -> me.vwCurrentContentView);
		assertTrue(strActivity, strActivity.startsWith("*Liked David Cheung's message in Chelsea vs Manchester City "));
	}

	/** Signed in with Weibo, from a row of the all-time wins: that player's record and activity, and a follow button. */
	@Test
	public void otherPlayersProfile() {
		assertEquals("weibo_2000001", signIn(true));
		FBMatchBetRoomActivity betRoom = betRoom(1010, 1);
		FBMatchBetRoomWinRankLists wins = (FBMatchBetRoomWinRankLists) betRoom.vwCurrentContentView;
		assertTrue(idleUntil(() -> wins.fbMatchBetRoomWinRankList != null && wins.fbMatchBetRoomWinRankList.lvMatch.getAdapter() != null, 10000));
		ListView lv = wins.fbMatchBetRoomWinRankList.lvMatch;
		assertTrue(rows(lv).startsWith("▲ 1. Alan Lee "));
		// A click on the first row, Alan Lee in all-time wins, opens his profile, which next takes
		// from the bet room.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		FBOtherPlayerInfoActivity alan = next(betRoom);
		String strActivity = shownRows(alan, () -> alan.vwCurrentContentView);
		assertTrue(texts(alan), texts(alan).contains("Alan Lee\nFollow\nBets\n12\nCorrect\n8\nCorrect %\n88.9%\n"));
		assertTrue(strActivity, strActivity.matches("\\*Liked David Cheung's message in Chelsea vs Manchester City [^|]+\\|"
				+ "\\*Posted in the chat room of Liverpool vs Manchester City: Great start by Liverpool! .*"));
	}

	/** Follow, then unfollow, from a player's profile; the profile opened again shows the server's state. */
	@Test
	public void followAndUnfollow() {
		signIn(false);
		// The same intent starts three separate screens; each loads from the server, so the third
		// shows whether the unfollow was stored there.
		Intent intent = intentFor(FBOtherPlayerInfoActivity.class).putExtra("FACEBOOKUID", "100007").putExtra("FACEBOOKVIEW", "3");
		FBOtherPlayerInfoActivity grace = (FBOtherPlayerInfoActivity) startActivity(intent);
		// Waiting for loading to end as well keeps the follow click from racing the profile's own
		// load.
		assertTrue(idleUntil(() -> texts(grace).contains("Grace Ng\nFollow\n") && !grace.isLoading(), 10000));
		grace.findViewById(R.id.followButton).performClick();
		answerDialog("You are now following Grace Ng.", "OK");
		assertEquals(View.VISIBLE, grace.findViewById(R.id.unfollowButton).getVisibility());
		FBOtherPlayerInfoActivity again = (FBOtherPlayerInfoActivity) startActivity(intent);
		assertTrue(idleUntil(() -> texts(again).contains("Grace Ng\nUnfollow\n") && !again.isLoading(), 10000));
		again.findViewById(R.id.unfollowButton).performClick();
		answerDialog("You have stopped following Grace Ng.", "OK");
		assertEquals(View.VISIBLE, again.findViewById(R.id.followButton).getVisibility());
		FBOtherPlayerInfoActivity third = (FBOtherPlayerInfoActivity) startActivity(intent);
		assertTrue(idleUntil(() -> texts(third).contains("Grace Ng\nFollow\n"), 10000));
	}

	/** A name with a dollar sign shows as it is in the follow dialog of a player's profile and in the unfollow dialog of a followed player's. */
	@Test
	public void followAndUnfollowNameWithDollar() throws Exception {
		signIn(false);
		// The name is URL-encoded: "+" becomes a space and "%24" a dollar sign, giving "Grace
		// Ng$".
		callAs("100007", "fbupdateuser", "name=Grace+Ng%24");
		FBOtherPlayerInfoActivity grace = (FBOtherPlayerInfoActivity) startActivity(intentFor(FBOtherPlayerInfoActivity.class)
				.putExtra("FACEBOOKUID", "100007").putExtra("FACEBOOKVIEW", "3"));
		assertTrue(idleUntil(() -> texts(grace).contains("Grace Ng$\nFollow\n") && !grace.isLoading(), 10000));
		grace.findViewById(R.id.followButton).performClick();
		answerDialog("You are now following Grace Ng$.", "OK");
		FBPlayerInfoActivity followed = (FBPlayerInfoActivity) startActivity(intentFor(FBPlayerInfoActivity.class)
				.putExtra("FACEBOOKUID", "100007").putExtra("FACEBOOKVIEW", "2"));
		assertTrue(idleUntil(() -> texts(followed).contains("Grace Ng$\nUnfollow\n") && !followed.isLoading(), 10000));
		followed.findViewById(R.id.unfollowButton).performClick();
		answerDialog("You have stopped following Grace Ng$.", "OK");
	}

	/** "Following list" on my profile: whom I follow, my followers, my Facebook friends; unfollowing several at once. */
	@Test
	public void followingFollowersAndFriends() {
		signIn(false);
		FBPlayerInfoActivity me = (FBPlayerInfoActivity) startActivity(intentFor(FBPlayerInfoActivity.class)
				.putExtra("FACEBOOKUID", "100001").putExtra("FACEBOOKVIEW", "1"));
		me.findViewById(R.id.followlistButton).performClick();
		FBFollowingListActivity lists = next(me);
		assertEquals("1. David Cheung 10 3 42.9%|2. Alan Lee 12 8 88.9%|", shownRows(lists, () -> lists.vwCurrentContentView));
		lists.findViewById(R.id.followedButton).performClick();
		assertEquals("1. Li Na 13 8 88.9%|2. Betty Chan 17 5 50%|3. Alan Lee 12 8 88.9%|", shownRows(lists, () -> lists.vwCurrentContentView));
		lists.findViewById(R.id.friendButton).performClick();
		assertEquals("1. Alan Lee 12 8 88.9%|2. Betty Chan 17 5 50%|", shownRows(lists, () -> lists.vwCurrentContentView));

		lists.findViewById(R.id.followingButton).performClick();
		shownRows(lists, () -> lists.vwCurrentContentView);
		ListView lv = list(lists.vwCurrentContentView);
		TextView txtEdit = (TextView) lists.findViewById(R.id.editButton);
		// Two clicks enter and leave edit mode, so the label must read "Edit" again.
		txtEdit.performClick();
		txtEdit.performClick();
		assertEquals("Edit", txtEdit.getText().toString());
		txtEdit.performClick();
		// With edit mode on, both rows of the two-player following list are ticked, so the removal
		// empties it and the count shown falls to 0.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.checkBox).performClick();
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.checkBox).performClick();
		// The fourth click ends edit mode and sends the removal of the ticked players.
		txtEdit.performClick();
		answerDialog("The selected players have been removed from your following list.", "OK");
		assertTrue(texts(lists), idleUntil(() -> texts(lists).contains("Following\n0\n") && texts(lists).contains("No data at the moment."), 10000));
	}

	/** Back from a follower's profile, my followers are loaded again, and the screen stops listening for that return. */
	@Test
	public void followersReloadAfterAProfileVisit() throws Exception {
		signIn(false);
		FBPlayerInfoActivity me = (FBPlayerInfoActivity) startActivity(intentFor(FBPlayerInfoActivity.class)
				.putExtra("FACEBOOKUID", "100001").putExtra("FACEBOOKVIEW", "1"));
		me.findViewById(R.id.followlistButton).performClick();
		FBFollowingListActivity lists = next(me);
		shownRows(lists, () -> lists.vwCurrentContentView);
		lists.findViewById(R.id.followedButton).performClick();
		shownRows(lists, () -> lists.vwCurrentContentView);
		// Grace Ng starts following me on the server, so the followers list loaded again begins
		// with her.
		callAs("100007", "fbaddfollowing", "fuids=100001");
		// Twice: a row click opens a follower's profile, and receiveResult hands back a cancelled
		// result as if that profile had closed; each return must reload the list and drop its
		// listener.
		for (int i = 0; i < 2; i++) {
			ListView lv = list(lists.vwCurrentContentView);
			lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
			shadowOf(lists).receiveResult(shadowOf(lists).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		}
		assertTrue(rows(list(lists.vwCurrentContentView)), idleUntil(() -> rows(list(lists.vwCurrentContentView)).startsWith("1. Grace Ng "), 10000));
		// _arIar is read by reflection as it stands; an empty list after two visits shows that no
		// listener from either visit stays registered.
		Field fldListeners = _AbstractActivity.class.getDeclaredField("_arIar");
		fldListeners.setAccessible(true);
		assertTrue(((List<?>) fldListeners.get(lists)).isEmpty());
	}
}
