package com.evnevo.soccerexpressappsniap;

import static com.evnevo.soccerexpressappsniap.MyTeamsMatchesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The My Matches widget: adding it; its pages, the 10-minute refresh and a tap into the app.
 * Robolectric keeps no launcher view of an update by provider, so the service's RemoteViews are applied here.
 */
public class WidgetTest extends AppTestBase {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static ResourceTaker pin(int... matchIds) {
		ResourceTaker rat = ResourceTaker.getInstance(app());
		for (int i : matchIds) rat.addCustomMatchMatchIdList(i);
		return rat;
	}

	/** The launcher adds a widget; the provider's start of the service is dropped. */
	static int addWidget() {
		int intId = shadowOf(AppWidgetManager.getInstance(app())).createWidget(SoccerNewsAppWidget.class, R.layout.widgetsoccernews);
		while (shadowOf(app()).getNextStartedService() != null);
		return intId;
	}

	/** Runs the service that the last start asked for. */
	static SoccerNewsUpdateService runService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		return Robolectric.buildService(SoccerNewsUpdateService.class, intent).create().startCommand(0, 1).get();
	}

	static String shows(SoccerNewsUpdateService s) {
		return texts(s.updateViews.apply(app(), new FrameLayout(app())));
	}

	/** What the widget shows once the service has pushed its matches. */
	static View widget(SoccerNewsUpdateService s) {
		assertTrue(idleUntil(() -> !shows(s).contains(app().getString(R.string.widget_loading)), 20000));
		return s.updateViews.apply(app(), new FrameLayout(app()));
	}

	/** The arrows: "up down", each "on" (active) or "off". */
	static String arrows(View w) {
		return (w.findViewById(R.id.btn_up_active).getVisibility() == View.VISIBLE ? "on " : "off ")
				+ (w.findViewById(R.id.btn_down_active).getVisibility() == View.VISIBLE ? "on" : "off");
	}

	/** A tap on a shown arrow; Android gives its PendingIntent's start to the running service. */
	static View tap(SoccerNewsUpdateService s, View w, int intId) {
		assertEquals(View.VISIBLE, w.findViewById(intId).getVisibility());
		w.findViewById(intId).performClick();
		s.onStartCommand(shadowOf(app()).getNextStartedService(), 0, 2);
		return widget(s);
	}

	/** The launcher opens the confirm screen for the new widget; Confirm shows it loading, then the pinned matches. */
	@Test
	public void addedWidgetShowsPinnedMatches() {
		pin(1054, 1001);
		int intWidgetId = addWidget();
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, intWidgetId);
		Activity confirm = Robolectric.buildActivity(WidgetConfirmActivity.class, intent).setup().get();
		confirm.findViewById(R.id.btn_confirm).performClick();
		assertTrue(confirm.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		assertEquals(intWidgetId, shadowOf(confirm).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals(app().getString(R.string.widget_loading) + "\n", texts(shadowOf(AppWidgetManager.getInstance(app())).getViewFor(intWidgetId)));
		View w = widget(runService());
		assertTrue(texts(w), texts(w).matches("[^\n]* FT  South Korea 2 vs 2 Brazil\n[^\n]* FT  Arsenal 0 vs 3 Chelsea\n"));
		assertEquals("off off", arrows(w));
	}

	/** Five pinned matches on three pages; the 10-minute alarm reloads on the same page; a tap opens My Matches. */
	@Test
	public void widgetPagesRefreshesAndOpensMyMatches() {
		ResourceTaker rat = pin(1012, 1034, 1001, 1045, 1055);
		addWidget();
		SoccerNewsAppWidget.updateAppWidget(app(), AppWidgetManager.getInstance(app()), 1);
		SoccerNewsUpdateService s = runService();
		View w = widget(s);
		assertTrue(texts(w), texts(w).matches("[^\n]* Arsenal - vs - Manchester United\n[^\n]* Bayern Munich \\d+ vs \\d+ Real Madrid\n"));
		assertEquals("off on", arrows(w));
		w = tap(s, w, R.id.btn_down_active);
		assertTrue(texts(w), texts(w).matches("[^\n]* FT  Arsenal 0 vs 3 Chelsea\n[^\n]* Germany - vs - Japan\n"));
		assertEquals("on on", arrows(w));
		w = tap(s, w, R.id.btn_down_active);
		assertTrue(texts(w), texts(w).matches("[^\n]* Germany - vs - Brazil\n"));
		assertEquals("on off", arrows(w));

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		long lngIn = alarm.getTriggerAtMs() - Calendar.getInstance().getTimeInMillis();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue("" + lngIn, lngIn > 9 * 60000 && lngIn <= 10 * 60000);
		rat.addCustomMatchMatchIdList(1056);
		s.onStartCommand(shadowOf(alarm.operation).getSavedIntent(), 0, 3);
		assertTrue(idleUntil(() -> shows(s).contains("France"), 20000));
		w = widget(s);
		assertTrue(texts(w), texts(w).matches("[^\n]* Germany - vs - Brazil\n[^\n]* France - vs - Japan\n"));

		w.findViewById(R.id.match1).performClick();
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), open.getComponent().getClassName());
		MainActivity2 main = (MainActivity2) startApp(open, 2);
		ViewPager vp = (ViewPager) main.findViewById(R.id.mainScrollGallery);
		assertTrue(idleUntil(() -> vp.getAdapter() != null && vp.getCurrentItem() == 1 && shown(main.ctmMatchWindow).contains("Real Madrid"), 20000));
	}

	/** Nothing pinned, or the server unreachable: the no-match text, arrows off. No widget id, or Cancel: nothing added. */
	@Test
	public void widgetWithoutMatchesAndConfirmChecks() throws Exception {
		addWidget();
		SoccerNewsAppWidget.updateAppWidget(app(), AppWidgetManager.getInstance(app()), 1);
		View w = widget(runService());
		assertEquals(app().getString(R.string.widget_no_match) + "\n", texts(w));
		assertEquals("off off", arrows(w));
		pin(1001, 1002, 1003);
		serverUnreachable(true);
		try {
			SoccerNewsAppWidget.updateAppWidget(app(), AppWidgetManager.getInstance(app()), 1);
			w = widget(runService());
			assertEquals(app().getString(R.string.widget_no_match) + "\n", texts(w));
			assertEquals("off off", arrows(w));
		} finally {
			serverUnreachable(false);
		}

		Activity noId = Robolectric.buildActivity(WidgetConfirmActivity.class, new Intent()).setup().get();
		assertTrue(noId.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1);
		Activity cancel = Robolectric.buildActivity(WidgetConfirmActivity.class, intent).setup().get();
		cancel.findViewById(R.id.btn_cancel).performClick();
		assertTrue(cancel.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
		assertEquals(null, shadowOf(app()).getNextStartedService());
	}
}
