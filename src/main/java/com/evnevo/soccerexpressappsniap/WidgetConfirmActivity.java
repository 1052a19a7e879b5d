/*
 * Asks the user to confirm adding a home screen widget, acting as that widget's configuration
 * step. It starts with a canceled result, reads the widget id from the launch intent and finishes
 * when no valid id is given. Confirm updates the widget through SoccerNewsAppWidget and returns OK
 * with the same id. Cancel deletes the widget id before closing.
 */
package com.evnevo.soccerexpressappsniap;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class WidgetConfirmActivity extends _AbstractActivity {

    private static final String TAG = "WidgetConfirmActivity";

    Integer appWidgetId;
    Context ctx;
    TextView txtCancel;
    TextView txtConfirm;

    protected Handler _handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        // Canceled is set first, so leaving before tapping either button reports a canceled
        // configuration to the widget host.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.widgetconfirm);

        // Get extras from intent
        Intent launchIntent = getIntent();
        Bundle extras = launchIntent.getExtras();
        if (extras != null) {
            // A missing id key yields INVALID_APPWIDGET_ID, and with no extras at all appWidgetId
            // stays null; the check below catches both.
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget
        // ID, finish with an error.
        if (appWidgetId == null || appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        txtConfirm = ((TextView) findViewById(R.id.btn_confirm));
        txtCancel = ((TextView) findViewById(R.id.btn_cancel));

        txtConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "txtConfirm setOnClickListener  onClick");
                // It is the responsibility of the configuration activity to update the app widget
                Context context = WidgetConfirmActivity.this;
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                SoccerNewsAppWidget.updateAppWidget(context, appWidgetManager,
                        appWidgetId);

                // Make sure we pass back the original appWidgetId
                Intent resultValue = new Intent();
                // The widget host expects the same widget id back together with RESULT_OK.
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "txtCancel setOnClickListener  onClick");

                Context context = WidgetConfirmActivity.this;

                // When the button is clicked, delete the appwidgetid
                AppWidgetHost awh = new AppWidgetHost(context, 0);
                awh.deleteAppWidgetId(appWidgetId);
                onStop();
                finish();

            }
        });


    }
}
