// Stand-in for Google's C2DM client library (push): called members only. It reaches no Google
// service; it hands the C2DM intents it is started with to the subclass: a registration result to
// onRegistered / onError / onUnregistered, a message to onMessage.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

public abstract class C2DMBaseReceiver extends IntentService {
	private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	public void onRegistered(Context context, String registrationId) throws IOException {
	}

	public void onUnregistered(Context context) {
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String strRegistrationId = intent.getStringExtra("registration_id");
			String strError = intent.getStringExtra("error");
			if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(context);
			} else if (strError != null) {
				onError(context, strError);
			} else if (strRegistrationId != null) {
				try {
					onRegistered(context, strRegistrationId);
				} catch (IOException ex) {
					Log.e(getClass().getName(), "C2DM registration not handled", ex);
				}
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
