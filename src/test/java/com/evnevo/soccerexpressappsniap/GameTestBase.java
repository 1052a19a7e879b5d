package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.weibo.net.Weibo;

import soccerapi.SoccerApiServer;

/**
 * The betting game's tests: signing in through Settings with the Facebook or Weibo stand-in, the
 * shown dialog, a pull on a PullToRefreshComponent list, and other players' calls to the server.
 */
public abstract class GameTestBase extends AppTestBase {
	/** Each test starts from the server's data files, whatever the tests before it did. */
	@Before
	public void freshServer() throws Exception {
		server.stop();
		server = SoccerApiServer.start(0);
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	/** The Weibo SDK keeps its session in a process-wide instance; a test's sign-in must not outlive it. */
	@After
	public void signOutWeibo() {
		Weibo.getInstance().setAccessToken(null);
	}

	static ResourceTaker rat() {
		return ResourceTaker.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Settings → Facebook (or Weibo) login, as a user signs in; answers the game uid. */
	static String signIn(boolean bnWeibo) {
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(bnWeibo ? R.id.btnWeibo : R.id.btnFacebook).performClick();
		answerDialog(bnWeibo ? "You have logged in with Weibo." : "You have logged in with Facebook.", "Confirm");
		setting.finish();
		return rat().getSoccerBetGameUserUID();
	}

	/** A new start of the app process (a new ResourceTaker over the same preferences) from the launcher. */
	static Activity restartApp() throws Exception {
		Field fldSelf = _AbstractResourceTaker.class.getDeclaredField("_self");
		fldSelf.setAccessible(true);
		fldSelf.set(null, null);
		return startApp(null, 2);
	}

	/** The newest showing message dialog (loading dialogs aside), or null. */
	static AlertDialog latestDialog() {
		List<Dialog> lt = ShadowDialog.getShownDialogs();
		for (int i = lt.size() - 1; i >= 0; i--)
			if (lt.get(i) instanceof AlertDialog && !(lt.get(i) instanceof ProgressDialog) && lt.get(i).isShowing())
				return (AlertDialog) lt.get(i);
		return null;
	}

	/** Title, message and buttons of the newest showing message dialog, or "". */
	static String dialogText() {
		AlertDialog dlg = latestDialog();
		return dlg != null ? texts(dlg.getWindow().getDecorView()) : "";
	}

	/** Waits for a dialog that shows the text, then presses its button with the label (OK, Confirm, Cancel...). */
	static void answerDialog(String strText, String strButton) {
		if (!idleUntil(() -> dialogText().contains(strText), 10000))
			throw new AssertionError("no dialog with \"" + strText + "\", shown: " + dialogText());
		AlertDialog dlg = latestDialog();
		for (int intButton : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL })
			if (dlg.getButton(intButton) != null && strButton.equals(dlg.getButton(intButton).getText().toString())) {
				dlg.getButton(intButton).performClick();
				idleUntil(() -> false, 200);
				return;
			}
		throw new AssertionError("no button " + strButton + " in " + dialogText());
	}

	/** The bet room of a match as the live score row opens it. */
	static FBMatchBetRoomActivity betRoom(int intMatchId, int intLeagueId) {
		FBMatchBetRoomActivity room = (FBMatchBetRoomActivity) startActivity(intentFor(FBMatchBetRoomActivity.class)
				.putExtra("FACEBOOKUID", rat().getSoccerBetGameUserUID()).putExtra("MATCHID", intMatchId).putExtra("LEAGUEID", intLeagueId));
		assertTrue(idleUntil(() -> texts(room).contains(" bets\n") && !room.isLoading(), 15000));
		return room;
	}

	/** The chat room of a match as the live score row's chat icon opens it. */
	static FBMatchChatRoomActivity chatRoom(int intMatchId, int intLeagueId) {
		FBMatchChatRoomActivity room = (FBMatchChatRoomActivity) startActivity(intentFor(FBMatchChatRoomActivity.class)
				.putExtra("FACEBOOKUID", rat().getSoccerBetGameUserUID()).putExtra("MATCHID", intMatchId).putExtra("LEAGUEID", intLeagueId));
		assertTrue(idleUntil(() -> texts(room).contains(" supporters\n") && !room.isLoading(), 15000));
		return room;
	}

	/** Each row of a list as its adapter draws it (once the rows' posted texts are set), the rows apart by "|". */
	static String rows(ListView lv) {
		List<View> lt = new ArrayList<View>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			lt.add(lv.getAdapter().getView(i, null, lv));
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sb = new StringBuilder();
		for (View v : lt)
			sb.append(texts(v).replace('\n', ' ').trim()).append('|');
		return sb.toString();
	}

	/** Drags the list down at its top (reload) or up at its end (next page), far enough to release a refresh. */
	static void pull(ListView lv, boolean bnUp) {
		lv.setSelection(bnUp ? lv.getCount() - 1 : 0);
		idleUntil(() -> false, 100);
		long lngNow = SystemClock.uptimeMillis();
		float ftY = 300, ftEnd = ftY + (bnUp ? -300 : 300);
		lv.dispatchTouchEvent(MotionEvent.obtain(lngNow, lngNow, MotionEvent.ACTION_DOWN, 100, ftY, 0));
		for (int i = 1; i <= 10; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(lngNow, lngNow + i * 10, MotionEvent.ACTION_MOVE, 100, ftY + (ftEnd - ftY) * i / 10, 0));
		// held still before the release, so that a list that took the drag does not fling
		lv.dispatchTouchEvent(MotionEvent.obtain(lngNow, lngNow + 600, MotionEvent.ACTION_MOVE, 100, ftEnd, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(lngNow, lngNow + 610, MotionEvent.ACTION_UP, 100, ftEnd, 0));
	}

	/** Another player's action on the server, as their own app would send it; answers the reply. */
	static String callAs(String strUid, String strApi, String strParams) throws Exception {
		URL url = new URL("http://soccerapi.example/java/develop/SoccerAPI/" + strApi + ".api?uid=" + strUid + "&" + strParams
				+ "&dt=android&lang=en_US&UDID=other-" + strUid);
		HttpURLConnection con = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getPort())));
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	static Intent intentFor(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
		@SuppressWarnings("unchecked")
		T a = (T) startActivity(intent);
		return a;
	}
}
