package com.bravatix.activities;

import java.util.List;

import app.util.fn.ValueConsumer;

/**
 * One object serves several billing listener interfaces and a value consumer; each method forwards
 * to the matching static handler on UpgradePlans.
 */
public final class UpgradePlansCallbacks implements com.android.billingclient.api.a_2, com.android.billingclient.api.h_2,
        com.android.billingclient.api.j_2, ValueConsumer {

    public final UpgradePlans upgradePlans;


    public UpgradePlansCallbacks(UpgradePlans upgradePlans) {

        this.upgradePlans = upgradePlans;
    }


    @Override
    public void a(com.android.billingclient.api.g result, List purchases) {

        UpgradePlans.invokeConsumePurchasesCallback(upgradePlans, result, purchases);
    }

    @Override
    public void accept(Object t) {
        // The cast requires that only Throwables reach this consumer; any other value throws
        // ClassCastException.
        UpgradePlans.invokeUploadFailure(upgradePlans, (Throwable) t);
    }

    @Override
    public void d(com.android.billingclient.api.g result) {
        UpgradePlans.invokeConsumeSubscriptionCallback(upgradePlans, result);
    }

    @Override
    public void g(com.android.billingclient.api.g result, String s) {
        UpgradePlans.invokeConsumeInAppCallback(upgradePlans, result, s);
    }


}
