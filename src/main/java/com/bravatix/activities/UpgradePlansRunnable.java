/*
 * Decides what the plans screen does after billing setup, run as a posted task. With action 0 and
 * a pending upgrade stored in AccountDataStore, it finds the mci value and first tries to upload
 * that pending upgrade. Every other case loads the plans directly.
 */
package com.bravatix.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

public final class UpgradePlansRunnable implements Runnable {

    public final int action;
    public final UpgradePlansBillingListener owner;


    public UpgradePlansRunnable(UpgradePlansBillingListener owner, int i) {

        this.action = i;
        this.owner = owner;
    }

    @Override
    public final void run() {

        UpgradePlansBillingListener obj = this.owner;
        int i = this.action;

        if(i == 0) {

            UpgradePlans obj2 = obj.plans;

            if(AccountDataStore.getUpgradeData() != null) {
                String string = null;
                try {
                    // A failed read is only logged, leaving the value null so the fallback below
                    // applies.
                    string = AccountDataStore.preferences.sharedPreferences.getString("upgrade_mci_when_api_failed", null);
                }
                catch (Exception exception) {
                    String message = " " + exception;
                    Log.i("d", message);
                }
                UpgradePlans.setMci(obj2, string);
                // A null or empty stored value falls back to the account's mci. For example, if
                // the saved value is missing but the account's mci is set, that one is used.
                if (AppUtils.isNullOrEmpty(UpgradePlans.getMci(obj2))) {
                    UpgradePlans.setMci(obj2,AccountDataStore.getMci());
                }

                if (!TextUtils.isEmpty(UpgradePlans.getMci(obj2))) {

                    // Plans load only when this returns a non-zero value; when it returns 0,
                    // nothing further happens here.
                    int uploadData = UpgradePlans.invokeUpgradeTillSuccess(obj2,AccountDataStore.getUpgradeData());

                    if(uploadData != 0) {
                        UpgradePlans.invokeLoadPlans(obj2);
                    }

                } else {
                    // With a pending upgrade but no mci, only an issue is logged and plans are not
                    // loaded.
                    AppUtils.logIssue(null, null,
                            "Pending plan upgrade but mci not found.");
                }
            }

            else {
                UpgradePlans.invokeLoadPlans(obj2);
            }

        }
        else {
            UpgradePlans.invokeLoadPlans(obj.plans);
        }
    }

}
