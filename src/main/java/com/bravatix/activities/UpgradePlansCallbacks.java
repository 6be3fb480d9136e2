/*
 * Receives callbacks from the billing client and from a ValueConsumer and passes each to a
 * matching static entry point on UpgradePlans, along with the stored UpgradePlans. One instance
 * can serve as the purchases-query, acknowledge, consume and error listener at once.
 */
package com.bravatix.activities;

import java.util.List;

import app.util.fn.ValueConsumer;

public final class UpgradePlansCallbacks implements com.android.billingclient.api.PurchasesResponseListener, com.android.billingclient.api.AcknowledgePurchaseResponseListener,
        com.android.billingclient.api.ConsumeResponseListener, ValueConsumer {

    public final UpgradePlans upgradePlans;


    public UpgradePlansCallbacks(UpgradePlans upgradePlans) {

        this.upgradePlans = upgradePlans;
    }


    @Override
    public void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult result, List<com.android.billingclient.api.Purchase> purchases) {

        UpgradePlans.invokeConsumePurchasesCallback(upgradePlans, result, purchases);
    }

    /**
     * The value is cast to Throwable; any other type throws ClassCastException before UpgradePlans
     * is reached.
     */
    @Override
    public void accept(Object t) {
        UpgradePlans.invokeUploadFailure(upgradePlans, (Throwable) t);
    }

    @Override
    public void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult result) {
        UpgradePlans.invokeConsumeSubscriptionCallback(upgradePlans, result);
    }

    /**
     * The second argument from the billing client is passed on unchanged with the result.
     */
    @Override
    public void onConsumeResponse(com.android.billingclient.api.BillingResult result, String s) {
        UpgradePlans.invokeConsumeInAppCallback(upgradePlans, result, s);
    }


}
