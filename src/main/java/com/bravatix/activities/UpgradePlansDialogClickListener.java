/*
 * Handles clicks on the upgrade-plans dialogs, choosing the outcome by the action code fixed at
 * construction. Code 0 records an unreported-failure analytics event, 1 and 2 close the screen,
 * and 3 reloads the plans. Any other value records a reported-failure event and opens the feedback
 * screen with a prefilled message.
 */
package com.bravatix.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.bravatix.utils.AppLogger;

import net.eltavik.otheractivities.FeedbackOnlyScreen;

public final class UpgradePlansDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final UpgradePlans plans;

    public UpgradePlansDialogClickListener(UpgradePlans upgradePlans, int i) {
        this.action = i;
        this.plans = upgradePlans;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        switch (this.action) {
            case 0:
                String str = AppLogger.TAG;
                UpgradePlans.getAnalytics(this.plans).sendEvent("android_app", "upgrade_failure_on_server_unreported", null, null);
                return;
            case 1:
                String str2 = AppLogger.TAG;
                this.plans.finish();
                return;
            case 2:
                String str3 = AppLogger.TAG;
                this.plans.finish();
                return;
            case 3:
                UpgradePlans.invokeLoadPlans(this.plans);
                return;
            default:
                String str4 = AppLogger.TAG;
                // The feedback screen is started from the upgrade screen with a fixed English
                // message in the prefilledmessage extra; the upgrade screen itself stays open.
                Intent intent = new Intent(UpgradePlans.getActivity(this.plans), FeedbackOnlyScreen.class);
                UpgradePlans.getAnalytics(this.plans).sendEvent("android_app", "upgrade_failure_on_server_reported", null, null);
                intent.putExtra("prefilledmessage", "Something went wrong while upgrading my account.");
                this.plans.startActivity(intent);
                return;
        }
    }
}
