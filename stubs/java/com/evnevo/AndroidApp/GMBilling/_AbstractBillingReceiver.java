// Stand-in for Google Market in-app billing (v2) notifications: called members only. No Market sends
// anything here; an IN_APP_NOTIFY broadcast is handed to the billing service as the real receiver
// does, and everything else is ignored.
package com.evnevo.AndroidApp.GMBilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class _AbstractBillingReceiver extends BroadcastReceiver {

	public abstract String getActionString_GetPurchaseInformation();

	@SuppressWarnings("rawtypes")
	public abstract Class getBillingServiceClass();

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.android.vending.billing.IN_APP_NOTIFY".equals(intent.getAction())) {
			Intent itService = new Intent(getActionString_GetPurchaseInformation());
			itService.setClass(context, getBillingServiceClass());
			itService.putExtra("notification_id", intent.getStringExtra("notification_id"));
			context.startService(itService);
		}
	}
}
