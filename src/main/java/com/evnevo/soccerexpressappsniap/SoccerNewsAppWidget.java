package com.evnevo.soccerexpressappsniap;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * The "My Matches" home-screen widget. It shows the loading layout and has SoccerNewsUpdateService
 * fill in the matches; the service then keeps them current with its own 10-minute alarm.
 */
public class SoccerNewsAppWidget extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		for (int appWidgetId : appWidgetIds)
		{
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	/**
	 * The last widget is gone: the service's refresh alarm (request code 3, "dir" = "stay") is
	 * cancelled.
	 */
	@Override
	public void onDisabled(Context context)
	{
		Intent stayIntent = new Intent(context, SoccerNewsUpdateService.class);
		stayIntent.putExtra("dir", "stay");
		PendingIntent stayPendingintent = PendingIntent.getService(context, 3, stayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(stayPendingintent);
	}

	/**
	 * "dir" = "null" makes the service reload the list and start on its first page.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetsoccernewsloading);
		appWidgetManager.updateAppWidget(appWidgetId, views);

		Intent intent = new Intent(context, SoccerNewsUpdateService.class);
		intent.putExtra("dir", "null");
		context.startService(intent);
	}
}
