package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/**
 * A match's chat room, supporting a team, posting a message, liking a message; the
 * chat list's pages.
 */
public class ChatRoomTest extends GameTestBase {
	/** From the bet room's "Chat Room": the match, the supporters of each team and the messages, newest first. */
	@Test
	public void chatRoomFromBetRoom() {
		signIn(false);
		FBMatchBetRoomActivity betRoom = betRoom(1010, 1);
		betRoom.findViewById(R.id.chatroomTextView).performClick();
		FBMatchChatRoomActivity room = next(betRoom);
		assertTrue(idleUntil(() -> texts(room).contains(" supporters\n") && room.lvMatch.getAdapter() != null, 15000));
		String s = texts(room);
		assertTrue(s, s.contains("EPL\n") && s.contains("Liverpool 0:1 Manchester City\n") && s.contains("Liverpool\n3 supporters\nManchester City\n3 supporters\n"));
		assertTrue(rows(room.lvMatch), rows(room.lvMatch).matches("Emily Ho Come on City!! \\S+ \\S+ 0\\|Betty Chan What a save by the keeper \\S+ \\S+ 1\\|"
				+ "David Cheung City will turn this around. \\S+ \\S+ 0\\|Alan Lee Great start by Liverpool! \\S+ \\S+ 2\\|"));
	}

	/** Supporting a team: asked first, then counted and ticked; the other team can no longer be chosen. */
	@Test
	public void supportATeam() {
		signIn(false);
		FBMatchChatRoomActivity room = chatRoom(1010, 1);
		room.findViewById(R.id.supportTeamACheckBox).performClick();
		answerDialog("Support Liverpool?", "OK");
		answerDialog("You now support Liverpool.", "OK");
		assertTrue(idleUntil(() -> texts(room).contains("Liverpool\n4 supporters\nManchester City\n3 supporters\n"), 10000));
		assertTrue(((CheckBox) room.findViewById(R.id.supportTeamACheckBox)).isChecked());
		room.findViewById(R.id.supportTeamBCountTextView).performClick();
		answerDialog("You have already made your choice for this match.", "OK");
		assertTrue(texts(room).contains("Liverpool\n4 supporters\nManchester City\n3 supporters\n"));
	}

	/** A message: not without text, not before choosing a team; posted, it heads the list and the box is cleared. */
	@Test
	public void postAMessage() {
		signIn(false);
		FBMatchChatRoomActivity room = chatRoom(1034, 3);
		EditText edt = (EditText) room.findViewById(R.id.edtInput);
		edt.setText("   ");
		room.findViewById(R.id.submitTextView).performClick();
		answerDialog("Please enter a message.", "OK");
		edt.setText("Hala Madrid");
		room.findViewById(R.id.submitTextView).performClick();
		answerDialog("Please choose the team you support first.", "OK");
		assertEquals("Hala Madrid", edt.getText().toString());

		FBMatchChatRoomActivity room2 = chatRoom(1008, 1);
		EditText edt2 = (EditText) room2.findViewById(R.id.edtInput);
		edt2.setText("Well played Chelsea");
		room2.findViewById(R.id.submitTextView).performClick();
		assertTrue(idleUntil(() -> rows(room2.lvMatch).startsWith("Chris Wong Well played Chelsea "), 10000));
		assertEquals("", edt2.getText().toString());
	}

	/** A like counts once. */
	@Test
	public void likeAMessage() {
		signIn(false);
		FBMatchChatRoomActivity room = chatRoom(1010, 1);
		assertTrue(rows(room.lvMatch).contains("|Betty Chan What a save by the keeper "));
		View row = room.lvMatch.getAdapter().getView(1, null, room.lvMatch);
		row.findViewById(R.id.likeLinearLayout).performClick();
		assertEquals("2", ((TextView) row.findViewById(R.id.likeCountTextView)).getText().toString());
		row.findViewById(R.id.likeLinearLayout).performClick();
		answerDialog("You have already liked this message.", "OK");
		assertTrue(rows(room.lvMatch).contains("|Betty Chan What a save by the keeper ") && rows(room.lvMatch).split("\\|")[1].endsWith(" 2"));
	}

	/**
	 * Pull up adds the next 20 older messages, a message already shown is not shown twice, a page under 20
	 * ends the paging; pull down starts again from the newest.
	 */
	@Test
	public void chatPages() throws Exception {
		for (int i = 1; i <= 25; i++)
			callAs("10000" + (2 + i % 6), "fbpostchat", "match_id=1034&support_team=1&msg=m" + i);
		signIn(false);
		FBMatchChatRoomActivity room = chatRoom(1034, 3);
		room.findViewById(R.id.expandImageView).performClick();
		assertEquals(20, room.lvMatch.getAdapter().getCount());
		// one more message: page 2 begins with the one page 1 showed last (m6)
		callAs("100003", "fbpostchat", "match_id=1034&support_team=2&msg=late");
		pull(room.lvMatch, true);
		assertTrue(idleUntil(() -> room.lvMatch.getAdapter().getCount() == 27, 10000));
		String s = rows(room.lvMatch);
		assertTrue(s, s.split(" m6 ").length == 2 && s.contains(" m1 ") && s.contains("Bayern always score late") && !s.contains("Betty Chan late "));
		for (int i = 30; i < 55; i++)
			callAs("100004", "fbpostchat", "match_id=1034&support_team=1&msg=m" + i);
		pull(room.lvMatch, true);
		idleUntil(() -> false, 2000);
		assertEquals(27, room.lvMatch.getAdapter().getCount());
		pull(room.lvMatch, false);
		assertTrue(idleUntil(() -> room.lvMatch.getAdapter().getCount() == 20 && rows(room.lvMatch).startsWith("David Cheung m54 "), 10000));
	}
}
