package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp.Logging.LogTool;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Push through the C2DM stand-in, and the usage log.
 */
public class PushAndLogTest extends GameTestBase {

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** A C2DM message with the given extras, handed to the receiver as C2DM delivers it; answers its notification. */
	static Notification push(ServiceController<C2DMReceiver> receiver, int intId, String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		receiver.withIntent(intent).startCommand(0, intId);
		assertTrue(idleUntil(() -> shadowOf(notifications()).getNotification(intId) != null, 10000));
		return shadowOf(notifications()).getNotification(intId);
	}

	/** The screen a tap on the notification leads to: the intent LoadingActivity starts (the language is chosen already). */
	static Intent routed(Notification n) {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		Intent[] next = new Intent[1];
		assertTrue(idleUntil(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null, 30000));
		return next[0];
	}

	static String udid() {
		return rat().getDeviceId() == null ? "00000000" : rat().getDeviceId();
	}

	static SharedPreferences logPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(_AbstractResourceTaker.PREFS_LOGTOOL_NAME, Context.MODE_PRIVATE);
	}

	static int logged(String strText) {
		return (int) server.getUsageLog().stream().filter(s -> s.contains(strText)).count();
	}

	/** Settings, with a room's push on, registers the device with C2DM; C2DMReceiver sends the id with its checksum to the server. */
	@Test
	public void settingsRegisterDeviceForPush() {
		Activity main = startApp(null, 2);
		main.findViewById(R.id.settingImage).performClick();
		next(main);
		Intent reg;
		while (!"com.google.android.c2dm.intent.REGISTRATION".equals((reg = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getAction()));
		assertEquals(C2DMReceiver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveService(reg, 0).serviceInfo.name);
		Robolectric.buildService(C2DMReceiver.class, reg).create().startCommand(0, 1);
		String strId = reg.getStringExtra("registration_id");
		assertTrue(idleUntil(() -> strId.equals(server.getPushToken(udid())), 10000));
		assertEquals(strId, rat().getC2DRegisterToken());
	}

	/** A push about a player shows a notification; its tap starts the app, which opens that player's profile. */
	@Test
	public void pushOpensPlayerProfile() {
		signIn(false);
		Notification n = push(Robolectric.buildService(C2DMReceiver.class).create(), 100, "ttl", "New follower",
				"msg", "Alan Lee follows you", "payload", "locargs1=fbfd;locargs2=100002");
		assertEquals("New follower", shadowOf(n).getContentTitle().toString());
		assertEquals("Alan Lee follows you", shadowOf(n).getContentText().toString());
		Activity profile = startApp(shadowOf(n.contentIntent).getSavedIntent(), 2);
		assertTrue(profile instanceof FBOtherPlayerInfoActivity);
		assertTrue(idleUntil(() -> texts(profile).contains("Alan Lee"), 10000));
		assertNull(shadowOf(notifications()).getNotification(100));
	}

	/** The payload's routing: without a session the main screen; a chat room; a bad match id; an unknown key; a bad payload. */
	@Test
	public void pushPayloadRouting() {
		ServiceController<C2DMReceiver> receiver = Robolectric.buildService(C2DMReceiver.class).create();
		Notification n = push(receiver, 100, "payload", "locargs1=fbfd;locargs2=100002");
		assertEquals("Soccer Express", shadowOf(n).getContentTitle().toString());
		Activity main = startApp(shadowOf(n.contentIntent).getSavedIntent(), 2);
		assertEquals("LOADING", main.getIntent().getStringExtra("FROM"));

		signIn(false);
		Intent intent = routed(push(receiver, 101, "payload", "locargs1=fbmth;locargs2=1001"));
		assertEquals(FBMatchChatRoomActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1001, intent.getIntExtra("MATCHID", 0));
		assertEquals("PUSH", intent.getStringExtra("FROM"));
		intent = routed(push(receiver, 102, "payload", "locargs1=fbmth;locargs2=abc"));
		assertEquals(FBOtherPlayerInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("abc", intent.getStringExtra("FACEBOOKUID"));
		intent = routed(push(receiver, 103, "payload", "locargs1=news;locargs2=5"));
		assertEquals(MainActivity2.class.getName(), intent.getComponent().getClassName());
		assertNull(intent.getStringExtra("FROM"));
		Bundle tap = shadowOf(push(receiver, 104, "payload", "locargs1=;locargs2=5").contentIntent).getSavedIntent().getExtras();
		assertFalse(tap.containsKey(LoadingActivity.PAYLOAD_ARG1));
		assertEquals(104, tap.getInt(C2DMReceiver.EXTRA_NOTIFI));
	}

	/** Events are kept until there are more than 25; the app's start then sends them in one batch, and the server gets each. */
	@Test
	public void usageLogSentOverItemLimit() {
		LogTool log = rat().getLogTool();
		for (int i = 1; i <= 25; i++) log.logItem(ResourceTaker.MTELREPORT_CAT_LEAGUE, "L" + i);
		assertTrue(idleUntil(() -> logPrefs().getInt(LogTool.PREF_PARAMINDEX, 0) == 25, 10000));
		assertEquals(0, logged(" LEAGUE L1 "));
		startApp(null, 2);
		assertTrue(idleUntil(() -> logged(udid() + " FEATURE APPSTART ") == 1, 20000));
		for (int i = 1; i <= 25; i++) assertEquals(1, logged(udid() + " LEAGUE L" + i + " "));
	}

	/** The log's size limit; a failed send keeps the events for the next; a kept batch over 8192 characters is dropped. */
	@Test
	public void usageLogSizeLimitAndFailedSend() throws IOException {
		LogTool log = rat().getLogTool();
		String strLong = "x".repeat(4000);
		log.logItem("LEAGUE", "A" + strLong);
		assertTrue(idleUntil(() -> logPrefs().getInt(LogTool.PREF_PARAMINDEX, 0) == 1, 10000));
		log.logItem("LEAGUE", "B" + strLong);
		assertTrue(idleUntil(() -> logged(" LEAGUE A") + logged(" LEAGUE B") == 2 && logPrefs().getInt(LogTool.PREF_PARAMINDEX, 0) == 0, 10000));

		int intClosed;
		try (ServerSocket ss = new ServerSocket(0)) {
			intClosed = ss.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(intClosed));
		try {
			log.logItem("FEATURE", "F1");
			log.logItem("FEATURE", "F2");
			assertTrue(idleUntil(() -> logPrefs().getInt(LogTool.PREF_PARAMINDEX, 0) == 2, 10000));
			log.submitLog();
			assertEquals(2, logPrefs().getInt(LogTool.PREF_PARAMINDEX, 0));
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			log.submitLog();
			assertEquals(1, logged(" FEATURE F1 "));
			assertEquals(1, logged(" FEATURE F2 "));

			System.setProperty("http.proxyPort", String.valueOf(intClosed));
			log.logItem("LEAGUE", "C" + strLong + "x".repeat(500));
			assertTrue(idleUntil(() -> logPrefs().getInt(LogTool.PREF_PARAMINDEX, 0) == 1, 10000));
			log.logItem("LEAGUE", "D" + strLong + "x".repeat(500));
			assertTrue(idleUntil(() -> logPrefs().getString(LogTool.PREF_PARAM, "").isEmpty(), 10000));
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
		assertEquals(0, logged(" LEAGUE C"));
	}
}
