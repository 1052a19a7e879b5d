/*
 * Billing service that fills in the app-specific hooks of _AbstractBillingService. The service
 * itself is returned both as the Context and as the ServiceConnection. Its two action strings, one
 * for confirming notifications and one for purchase information, match the receiver's.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.ServiceConnection;

import com.evnevo.AndroidApp.GMBilling._AbstractBillingService;

public class BillingService extends _AbstractBillingService {

    @Override
    public String getBase64EncodedPublicKey() {
        String base64EncodedPublicKey = null;
        return base64EncodedPublicKey;
    }

    @Override
    protected Context getSelf() {
        return this;
    }

    @Override
    protected ServiceConnection getServiceConnection() {
        return this;
    }
    
    
    @Override
    public String getActionString_ConfirmNotification(){
        return "com.evnevo.testbed.ACTION_CONFIRMNOTIFICATION";
    }

    @Override
    public String getActionString_getPurchaseInformation() {
        return "com.evnevo.testbed.ACTION_GETPURCHASEINFORMATION";
    }

    
}
