// Stand-in for Google Market in-app billing (v2): called members only, reaches no Market and answers
// unpaid. A purchase request completes as not purchased and a restore finds nothing, unless a test
// itself recorded a purchase with recordPurchaseForTest; nothing in the app may call that.
package com.evnevo.AndroidApp.GMBilling;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evnevo.AndroidApp.BasicCallBack;

import java.util.HashMap;
import java.util.Map;

public abstract class _AbstractBillingService extends Service implements ServiceConnection {
	/**
	 * Product id -> purchase time (ms), filled only by tests.
	 */
	private static final Map<String, Long> mpPurchases = new HashMap<String, Long>();

	public abstract String getBase64EncodedPublicKey();

	protected abstract Context getSelf();

	protected abstract ServiceConnection getServiceConnection();

	public abstract String getActionString_ConfirmNotification();

	public abstract String getActionString_getPurchaseInformation();

	/**
	 * For tests only: records that the product was bought at lngPurchaseTime (ms); 0 removes the record.
	 */
	public static void recordPurchaseForTest(String strProductId, long lngPurchaseTime) {
		synchronized (mpPurchases) {
			if (lngPurchaseTime == 0) {
				mpPurchases.remove(strProductId);
			} else {
				mpPurchases.put(strProductId, lngPurchaseTime);
			}
		}
	}

	/**
	 * Answers at once, on the caller's thread: a map holding the product and its purchase time if a
	 * test recorded it, otherwise an empty map (the purchase was not made). Returns true: the request
	 * was taken.
	 */
	public boolean requestPurchase(String strProductId, String strDeveloperPayload, BasicCallBack<Map<String, Long>> cb) {
		Map<String, Long> mpResult = new HashMap<String, Long>();
		synchronized (mpPurchases) {
			if (mpPurchases.containsKey(strProductId)) {
				mpResult.put(strProductId, mpPurchases.get(strProductId));
			}
		}
		cb.recivedData(mpResult);
		return true;
	}

	/**
	 * Answers at once, on the caller's thread: every recorded purchase (product id -> purchase time),
	 * an empty map when there is none. Returns true: the request was taken.
	 */
	public boolean restoreTransactions(BasicCallBack<Map<String, Long>> cb) {
		Map<String, Long> mpResult;
		synchronized (mpPurchases) {
			mpResult = new HashMap<String, Long>(mpPurchases);
		}
		cb.recivedData(mpResult);
		return true;
	}

	/**
	 * No Market to ask for purchase information: the service ends at once.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
