/*
 * Receives Google Play Billing client events and a report-log completion callback for the
 * upgrade-plans screen, forwarding each to UpgradePlans. When setup finishes, it marks the plans
 * loaded and consumes purchases if the result code is 0. It then posts UpgradePlansRunnable 0 to
 * the UI thread whatever the code. A disconnect posts runnable 1 only if no plan had loaded, and a
 * purchase update only dismisses the progress dialog.
 */
package com.bravatix.activities;

import java.util.List;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.ReportLogListener;

public final class UpgradePlansBillingListener implements BillingClientStateListener, BillingCallbacks,
        PurchasesUpdatedListener, ReportLogListener {

    // @fields
    public final UpgradePlans plans;

    // @constructors
    public UpgradePlansBillingListener(UpgradePlans plans) {
        this.plans = plans;
    }

    // @implemented methods
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        UpgradePlans.invokeDismissProgressDialog(this.plans);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The loaded flag is set before the code is checked, so a disconnect after a failed setup
        // posts nothing.
        UpgradePlans.markPlanLoaded(this.plans);
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            AppLogger.logInfo("GoogleBillingLogs Connection to google billing successful, consuming purchases if any");
            UpgradePlans.invokeConsumePurchasesIfAny(this.plans);
        } else {
            AppLogger.logInfo("GoogleBillingLogs Billing setup finished but connection unsuccessful, responsecode: " + responseCode);
        }
        this.plans.runOnUiThread(new UpgradePlansRunnable(this, 0));
    }

    @Override
    public void onBillingServiceDisconnected() {
        AppLogger.logInfo("GoogleBillingLogs Billing service disconnected");
        if (!UpgradePlans.getWasPlanLoaded(this.plans)) {
            this.plans.runOnUiThread(new UpgradePlansRunnable(this, 1));
        }
    }

    @Override
    public void onComplete3() {
        // A finished report shows a thanks toast; onError does nothing.
        AppUtils.showToast(this.plans.getString(R.string.report_sent_thanks));
    }

    @Override
    public void onError() {
    }

}
