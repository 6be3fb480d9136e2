package com.bravatix.activities;

import java.util.List;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.ReportLogListener;

public final class UpgradePlansBillingListener implements com.android.billingclient.api.e, BillingCallbacks,
        com.android.billingclient.api.k_2, ReportLogListener {

    // @fields
    public final UpgradePlans plans;

    // @constructors
    public UpgradePlansBillingListener(UpgradePlans plans) {
        this.plans = plans;
    }

    // @implemented methods
    @Override
    public void c(com.android.billingclient.api.g billingResult, List purchases) {
        UpgradePlans.invokeDismissProgressDialog(this.plans);
    }

    @Override
    public void e(com.android.billingclient.api.g billingResult) {
        // The plan is marked loaded before the result is checked. A later disconnect therefore
        // skips the fallback runnable even when setup failed.
        UpgradePlans.markPlanLoaded(this.plans);
        int responseCode = billingResult.a;
        if (responseCode == 0) {
            AppLogger.logInfo("GoogleBillingLogs Connection to google billing successful, consuming purchases if any");
            // Leftover purchases are consumed only when the response code is 0.
            UpgradePlans.invokeConsumePurchasesIfAny(this.plans);
        } else {
            AppLogger.logInfo("GoogleBillingLogs Billing setup finished but connection unsuccessful, responsecode: " + responseCode);
        }
        // Posted on every setup result, success or not. It goes to the UI thread because it
        // touches the activity.
        this.plans.runOnUiThread(new UpgradePlansRunnable(this, 0));
    }

    @Override
    public void f() {
        AppLogger.logInfo("GoogleBillingLogs Billing service disconnected");
        // The fallback runs only if setup never finished. Later disconnects are just logged.
        if (!UpgradePlans.getWasPlanLoaded(this.plans)) {
            this.plans.runOnUiThread(new UpgradePlansRunnable(this, 1));
        }
    }

    @Override
    public void onComplete3() {
        AppUtils.showToast(this.plans.getString(2131953037));
    }

    @Override
    public void onError() {
    }

}
