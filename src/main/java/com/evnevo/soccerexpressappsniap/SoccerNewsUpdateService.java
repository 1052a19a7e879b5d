/*
 * Drives a home-screen widget that lists matches two per page. Each start command may carry a
 * "dir" extra ("up", "down", "stay" or none), which moves the page or marks the list for
 * refetching. onStart then shows a loading state and calls getWidgetContentList. That method
 * fetches the list through ResourceTaker on a background thread, works out the page count on the
 * handler, and hands off to loadWidgetContentList. There the widget views and arrow buttons are
 * rebuilt, pushed, and a "stay" restart is scheduled ten minutes after the start time. Paging
 * state and the cached list live in fields shared by every start of the same service instance.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.evnevo.soccerexpressappsniap.beans.MatchBean;
import com.evnevo.soccerexpressappsniap.beans.MatchList;

import java.util.Calendar;

public class SoccerNewsUpdateService extends Service {
	private final static String TAG = "SoccerNewsUpdateService";

	Context ctx;
	ResourceTaker rat = ResourceTaker.getInstance(ctx);
	private boolean[] isCalling = new boolean[2];
	private boolean[] isCalled = new boolean[2];

	protected Handler _handler = new Handler();

	boolean is_run = false;

	RemoteViews updateViews;
	AppWidgetManager manager;
	ComponentName thisWidget;
	Calendar calendar;
	AlarmManager alarmManager;
	
	/**
	 * Cached between starts; it is fetched again only when it is null or bnUpdateList is true.
	 */
	MatchList matchList;
	/**
	 * Zero means every match fits on one page (fewer than three, or none); otherwise it is size
	 * divided by two, rounded up.
	 */
	int intTotalPage = 0;
	/**
	 * Index in matchList of the first match shown, while intCurrentPage below is the 1-based page
	 * number.
	 */
	int intCurrent;
	int intCurrentPage;

	Boolean bnUpdateList = false;

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		calendar = Calendar.getInstance();

		if (ResourceTaker.ISDEBUG)
			Log.d(TAG, "service start");

		// A start without extras only sets page 1 and leaves intCurrent and the refetch flag as
		// they are.
		if (intent != null && intent.getExtras() != null) {
			String strDirection;
			if (intent.getExtras().get("dir") == null) {
				strDirection = "null";
			} else {
				strDirection = (String) intent.getExtras().get("dir");
			}

			// A missing "dir" was mapped to the text "null" so that one equals chain covers it;
			// the first start resets to index 0, page 1 and forces a refetch.
			if (strDirection.equals("null")) {
				// widget initiation
				intCurrent = 0;
				intCurrentPage = 1;

				bnUpdateList = true;
			} else if (strDirection.equals("up")) {
				// up
				intCurrent = intCurrent - 2;
				// Up and down move by two matches and one page without bounds checks here; the
				// arrow buttons built in loadWidgetContentList hide up on page 1 and down on the
				// last page.
				intCurrentPage--;
			} else if (strDirection.equals("down")) {
				// down
				intCurrent = intCurrent + 2;
				intCurrentPage++;
			} else if (strDirection.equals("stay")) {
				// alarm
				bnUpdateList = true;
			}

			if (ResourceTaker.ISDEBUG)
				Log.d(TAG, "strDirection: " + strDirection);

			if (ResourceTaker.ISDEBUG)
				Log.d(TAG, "intCurrent: " + intCurrent);
			if (ResourceTaker.ISDEBUG)
				Log.d(TAG, "intCurrentPage: " + intCurrentPage);

			// fixed intCurrent
			if (intCurrentPage > 0) {
				// Rebuilds the index from the page so the two stay in step, e.g. page 3 gives
				// index 4; when the page is 0 (short list), intCurrent keeps its earlier value.
				intCurrent = (intCurrentPage - 1) * 2;

				if (ResourceTaker.ISDEBUG)
					Log.d(TAG, "fixed intCurrent: " + intCurrent);
			}

		} else {
			// no extras supplied
			intCurrentPage = 1;

		}

		// Stored in a field because the handler callback of getWidgetContentList reads it later.
		updateViews = new RemoteViews(getPackageName(),
				R.layout.widgetsoccernews);

		thisWidget = new ComponentName(this, SoccerNewsAppWidget.class);
		manager = AppWidgetManager.getInstance(this);

		updateViews.setTextViewText(R.id.onematch, getResources().getText(
				R.string.widget_loading));
		updateViews.setViewVisibility(R.id.onematch, View.VISIBLE);
		updateViews.setViewVisibility(R.id.match1, View.GONE);
		updateViews.setViewVisibility(R.id.match2, View.GONE);
		// Returns at once; the fetch and the widget update finish later on the thread and the
		// handler.
		getWidgetContentList();

	}

	public void onDestroy() {
		if (ResourceTaker.ISDEBUG)
			Log.d(TAG, "onDestory");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Posted to _handler so all RemoteViews work and the widget push happen outside the fetch
	 * thread; the parameters shadow the fields of the same names.
	 */
	public void loadWidgetContentList(final RemoteViews updateViews,
			final ComponentName thisWidget, final AppWidgetManager manager,
			final MatchList matchList) {
		_handler.post(new Runnable() {
			public void run() {
				is_run = true;

				int intCount = 0;

				// Clears all three rows first so text from an earlier page does not linger in rows
				// this page leaves unused.
				updateViews.setTextViewText(R.id.onematch, "");
				updateViews.setTextViewText(R.id.match1, "");
				updateViews.setTextViewText(R.id.match2, "");
				updateViews.setViewVisibility(R.id.onematch, View.GONE);
				updateViews.setViewVisibility(R.id.match1, View.GONE);
				updateViews.setViewVisibility(R.id.match2, View.GONE);

				Intent intent = new Intent(SoccerNewsUpdateService.this,
						LoadingActivity.class);
				intent.putExtra("widget", "custom");
				// Request codes 0 to 3 differ because the service intents differ only in extras,
				// which PendingIntent matching ignores; with FLAG_UPDATE_CURRENT, each code keeps
				// its own current extras.
				PendingIntent pendingintent = PendingIntent.getActivity(
						SoccerNewsUpdateService.this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Intent upIntent = new Intent(SoccerNewsUpdateService.this,
						SoccerNewsUpdateService.class);
				upIntent.putExtra("dir", "up");
				PendingIntent upPendingintent = PendingIntent.getService(
						SoccerNewsUpdateService.this, 1, upIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Intent downIntent = new Intent(SoccerNewsUpdateService.this,
						SoccerNewsUpdateService.class);
				downIntent.putExtra("dir", "down");
				PendingIntent downPendingintent = PendingIntent.getService(
						SoccerNewsUpdateService.this, 2, downIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Intent stayIntent = new Intent(SoccerNewsUpdateService.this,
						SoccerNewsUpdateService.class);
				stayIntent.putExtra("dir", "stay");
				PendingIntent stayPendingintent = PendingIntent.getService(
						SoccerNewsUpdateService.this, 3, stayIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				updateViews.setOnClickPendingIntent(R.id.onematch,
						pendingintent);
				updateViews.setOnClickPendingIntent(R.id.match1, pendingintent);
				updateViews.setOnClickPendingIntent(R.id.match2, pendingintent);

				updateViews.setOnClickPendingIntent(R.id.btn_up_active,
						upPendingintent);
				updateViews.setOnClickPendingIntent(R.id.btn_down_active,
						downPendingintent);

				// Example with 5 matches (3 pages): page 1 shows only the active down arrow, page
				// 3 only the active up arrow, page 2 both; each arrow has an active and an
				// inactive view and exactly one of each pair is visible.
				if (intTotalPage == 0) {
					// single page or no match
					updateViews.setViewVisibility(R.id.btn_up_active, View.GONE);
					updateViews.setViewVisibility(R.id.btn_down_active, View.GONE);
					updateViews.setViewVisibility(R.id.btn_up_inactive,
							View.VISIBLE);
					updateViews.setViewVisibility(R.id.btn_down_inactive,
							View.VISIBLE);
				} else if (intCurrentPage == 1) {
					// 1 of n
					updateViews.setViewVisibility(R.id.btn_up_active, View.GONE);
					updateViews.setViewVisibility(R.id.btn_down_active,
							View.VISIBLE);
					updateViews.setViewVisibility(R.id.btn_up_inactive,
							View.VISIBLE);
					updateViews.setViewVisibility(R.id.btn_down_inactive,
							View.GONE);
				} else if (intCurrentPage >= intTotalPage) {
					// n of n
					updateViews.setViewVisibility(R.id.btn_up_active,
							View.VISIBLE);
					updateViews.setViewVisibility(R.id.btn_down_active,
							View.GONE);
					updateViews.setViewVisibility(R.id.btn_up_inactive,
							View.GONE);
					updateViews.setViewVisibility(R.id.btn_down_inactive,
							View.VISIBLE);
				} else {
					// mid
					updateViews.setViewVisibility(R.id.btn_up_active,
							View.VISIBLE);
					updateViews.setViewVisibility(R.id.btn_down_active,
							View.VISIBLE);
					updateViews.setViewVisibility(R.id.btn_up_inactive,
							View.GONE);
					updateViews.setViewVisibility(R.id.btn_down_inactive,
							View.GONE);
				}

				if (matchList != null && matchList.size() > 0) {
					// Starts at intCurrent, and intCount caps the page at two rows; later indexes
					// are still iterated but skipped.
					for (int i = intCurrent; i < matchList.size(); i++) {
						if (intCount < 2) {
							intCount++;
							MatchBean mb = (MatchBean) matchList.get(i);
							// A match that is both first on the page and last in the list goes to
							// the single wide row; e.g. 5 matches on page 3 start at index 4, so
							// only onematch shows.
							if (intCount == 1 && i == matchList.size() - 1) {
								// last one, but 1st row
								updateViews
										.setTextViewText(
												R.id.onematch,
												(new StringBuilder(String
														.valueOf(mb.strShortDate))
														.append(" ")
														.append(mb.strTiming)
														.append("  ")
														.append(mb.strTeamA)
														.append(" ")
														.append(mb.strScoreA)
														.append(" ")
														.append(getResources()
																.getText(
																		R.string.detail_vs))
														.append(" ")
														.append(mb.strScoreB)
														.append(" ")
														.append(mb.strTeamB))
														.toString());
								updateViews.setViewVisibility(R.id.onematch,
										View.VISIBLE);
							} else if (intCount == 1) {
								// first one
								updateViews
										.setTextViewText(
												R.id.match1,
												(new StringBuilder(String
														.valueOf(mb.strShortDate))
														.append(" ")
														.append(mb.strTiming)
														.append("  ")
														.append(mb.strTeamA)
														.append(" ")
														.append(mb.strScoreA)
														.append(" ")
														.append(getResources()
																.getText(
																		R.string.detail_vs))
														.append(" ")
														.append(mb.strScoreB)
														.append(" ")
														.append(mb.strTeamB))
														.toString());
								updateViews.setViewVisibility(R.id.match1,
										View.VISIBLE);
							} else if (intCount == 2) {
								// second one
								updateViews
										.setTextViewText(
												R.id.match2,
												(new StringBuilder(String
														.valueOf(mb.strShortDate))
														.append(" ")
														.append(mb.strTiming)
														.append("  ")
														.append(mb.strTeamA)
														.append(" ")
														.append(mb.strScoreA)
														.append(" ")
														.append(getResources()
																.getText(
																		R.string.detail_vs))
														.append(" ")
														.append(mb.strScoreB)
														.append(" ")
														.append(mb.strTeamB))
														.toString());
								updateViews.setViewVisibility(R.id.match2,
										View.VISIBLE);
							}
						}
					}

				} else {
					// No Match
					updateViews.setTextViewText(R.id.onematch, getResources()
							.getText(R.string.widget_no_match));
					updateViews.setViewVisibility(R.id.onematch, View.VISIBLE);
				}
				// The widget sees nothing from this run until this push.
				manager.updateAppWidget(thisWidget, updateViews);

				// The calendar was captured in onStart, so the alarm fires ten minutes after that
				// start; it reuses the same "stay" PendingIntent, so a new alarm replaces the
				// pending one.
				calendar.add(Calendar.MINUTE, 10);
				alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						stayPendingintent);
			}
		});
	}

	private void getWidgetContentList() {
		Thread t = new Thread() {
			public void run() {
				// Runs off the main thread because the fetch through ResourceTaker may block; the
				// match ids come from rat.vtMatchId.
				if (matchList == null || bnUpdateList == true) {
					matchList = rat.getCustomMatchMatchList(rat.vtMatchId);
					if (ResourceTaker.ISDEBUG)
						Log.d(TAG, "matchList got");
				}
				_handler.post(new Runnable() {
					public void run() {
						if (matchList != null) {
							// get total page
							if (matchList.size() < 3)
								intTotalPage = intCurrentPage = 0;
							else
								intTotalPage = (matchList.size() / 2)
										+ ((matchList.size() % 2) > 0 ? 1 : 0);

							if (ResourceTaker.ISDEBUG)
								Log.i(TAG, "intTotalPage: " + intTotalPage);
						} else {
							// A null list is treated like a short one and leads to the "no match"
							// text.
							intTotalPage = intCurrentPage = 0;
						}

						// Passes the fields set by onStart, so onStart must have run before this
						// handler callback.
						loadWidgetContentList(updateViews, thisWidget, manager,
								matchList);

						isCalled[0] = true;
					}
				});
			}
		};
		t.start();
	}

}
