package com.evnevo.soccerexpressappsniap;

import static com.evnevo.soccerexpressappsniap.MyTeamsMatchesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My Matches: pinning and unpinning from match rows, the pinned matches page and its help, clearing them all. */
public class MyMatchesTest extends AppTestBase {
	/** The widget service was told to start over ("dir" = "null"). */
	static void assertWidgetReloaded() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(SoccerNewsUpdateService.class.getName(), intent.getComponent().getClassName());
		assertEquals("null", intent.getStringExtra("dir"));
		while (shadowOf(app).getNextStartedService() != null);
	}

	/** A result (the first row of Latest Results, a day back when today has none) and the live UCL match 1034 are pinned from their rows (after a Cancel), one is unpinned on My Matches; it lasts a restart. */
	@Test
	public void pinnedMatchesShowOnMyMatches() throws Exception {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		LeagueWindow lw = main.lwLeagueWindow;
		assertTrue(idleUntil(() -> shown(lw).length() > 0, 20000));
		if (list(lw) == null) {
			lw.findViewById(R.id.prevDateTextView).performClick();
			assertTrue(idleUntil(() -> list(lw) != null && list(lw).getChildCount() > 0, 20000));
		}
		// the chat and bet-room entry of a latest row is not on My Matches
		String strChat = texts(list(lw).getChildAt(0).findViewById(R.id.gotoChatroomView)).replace('\n', ' ').trim();
		String strResult = texts(list(lw).getChildAt(0)).replace('\n', ' ').trim().replace(" " + strChat, "");
		View vwAdd = list(lw).getChildAt(0).findViewById(R.id.addImageView);
		vwAdd.performClick();
		answer(main.getString(R.string.custom_confirm_add), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, main.rat.vtMatchId.size());
		vwAdd.performClick();
		answer(main.getString(R.string.custom_confirm_add), AlertDialog.BUTTON_POSITIVE);
		assertTrue(shown(lw).startsWith(strResult.replace(" +", " " + strChat + " −")));
		assertWidgetReloaded();
		for (View v : lw.getTouchables())
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(main.getString(R.string.livescore))) v.performClick();
		assertTrue(idleUntil(() -> shown(lw).contains("Real Madrid"), 20000));
		row(list(lw), "Real Madrid").findViewById(R.id.addImageView).performClick();
		answer(main.getString(R.string.custom_confirm_add), AlertDialog.BUTTON_POSITIVE);
		assertWidgetReloaded();

		swipe(main, 1);
		CustomMatchWindow cmw = main.ctmMatchWindow;
		assertTrue(shown(cmw), idleUntil(() -> shown(cmw).contains("Real Madrid"), 20000));
		String[] rows = shown(cmw).split("\n");
		assertEquals(2, rows.length);
		assertEquals(strResult.replace(" +", " −"), rows[0]);
		assertTrue(rows[1], rows[1].startsWith("UCL ") && rows[1].contains(" Bayern Munich ") && rows[1].endsWith(" Real Madrid −"));
		list(cmw).getChildAt(0).findViewById(R.id.dropImageView).performClick();
		answer(main.getString(R.string.custom_confirm_del), AlertDialog.BUTTON_POSITIVE);
		assertWidgetReloaded();
		assertTrue(idleUntil(() -> shown(cmw).split("\n").length == 1 && shown(cmw).contains("Real Madrid"), 20000));

		MainActivity2 main2 = restart();
		swipe(main2, 1);
		assertTrue(idleUntil(() -> shown(main2.ctmMatchWindow).contains("Real Madrid"), 20000));
		assertEquals(1, shown(main2.ctmMatchWindow).split("\n").length);
	}

	/** The bin asks first; Cancel keeps the matches, Confirm clears them for good and restarts the widget. */
	@Test
	public void clearAllEmptiesMyMatches() throws Exception {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		main.rat.addCustomMatchMatchIdList(1001);
		main.rat.addCustomMatchMatchIdList(1045);
		swipe(main, 1);
		CustomMatchWindow cmw = main.ctmMatchWindow;
		assertTrue(idleUntil(() -> shown(cmw).contains("Germany"), 20000));
		assertEquals(2, shown(cmw).split("\n").length);
		cmw.findViewById(R.id.delAllButton).performClick();
		answer(main.getString(R.string.custom_confirm_deleteall), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, main.rat.vtMatchId.size());
		cmw.findViewById(R.id.delAllButton).performClick();
		answer(main.getString(R.string.custom_confirm_deleteall), AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.custommatch_nomatch), shown(cmw));
		assertWidgetReloaded();

		MainActivity2 main2 = restart();
		swipe(main2, 1);
		assertTrue(idleUntil(() -> shown(main2.ctmMatchWindow).equals(main.getString(R.string.custommatch_nomatch)), 20000));
	}

	/** An unreachable server gives the unknown-error text (the lookup hides the cause); the help dialog draws its emoticons. */
	@Test
	public void myMatchesServerUnreachableAndHelp() throws Exception {
		MainActivity2 main = (MainActivity2) startApp(null, 2);
		main.rat.addCustomMatchMatchIdList(1001);
		serverUnreachable(true);
		try {
			swipe(main, 1);
			answer(main.getString(R.string.error_unknown), AlertDialog.BUTTON_NEGATIVE);
		} finally {
			serverUnreachable(false);
		}
		main.ctmMatchWindow.findViewById(R.id.infoButton).performClick();
		CustomMatchInfoDialog dlg = (CustomMatchInfoDialog) ShadowDialog.getLatestDialog();
		Spanned spInfo = (Spanned) ((TextView) dlg.findViewById(R.id.custommatchinfo_content)).getText();
		assertEquals(main.getString(R.string.custommatch_info), spInfo.toString());
		assertEquals(4, spInfo.getSpans(0, spInfo.length(), ImageSpan.class).length);
		dlg.findViewById(R.id.closeButton).performClick();
		assertFalse(dlg.isShowing());
	}
}
