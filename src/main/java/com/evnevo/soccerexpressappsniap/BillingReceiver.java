/*
 * Billing receiver that supplies its purchase-information action string, identical to the one
 * BillingService returns, and names BillingService as the service class to use.
 */
package com.evnevo.soccerexpressappsniap;

import com.evnevo.AndroidApp.GMBilling._AbstractBillingReceiver;

public class BillingReceiver extends _AbstractBillingReceiver {

    @Override
    public String getActionString_GetPurchaseInformation() {
        return "com.evnevo.testbed.ACTION_GETPURCHASEINFORMATION";
    }

    @Override
    public Class getBillingServiceClass() {
        return BillingService.class;
    }

}
