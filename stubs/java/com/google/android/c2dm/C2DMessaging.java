// Stand-in for Google's C2DM client library (push registration): called members only. It reaches no
// Google service; it answers a registration as the C2DM service does, with a REGISTRATION intent that
// carries a new registration id, sent to the app's C2DM service (the manifest's REGISTRATION filter).
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class C2DMessaging {

	/**
	 * The sender id names the account that will send the pushes; the stand-in needs none.
	 */
	public static void register(Context context, String senderId) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra("registration_id", "APA91" + UUID.randomUUID().toString().replace("-", ""));
		context.startService(intent);
	}
}
