/*
 * Dialog button listener that forwards the click, the plan name and the dialog to one of two
 * static UpgradePlans handlers, chosen by the option given at construction.
 */
package com.bravatix.activities;

import android.content.DialogInterface;

public final class UpgradePlanClickListener implements DialogInterface.OnClickListener {
    public final UpgradePlans plans;
    public final String planName;
    public final int option;

    public UpgradePlanClickListener(int option, UpgradePlans plans, String planName) {
        this.option = option;
        this.plans = plans;
        this.planName = planName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only option 0 reaches the positive handler; every other value, negative ones included,
        // goes to the retry handler.
        switch (option) {
            case 0:
                UpgradePlans.invokeErrorDialogPositive(plans, planName, dialog, which);
                break;
            default:
                UpgradePlans.invokeErrorDialogRetry(plans, planName, dialog, which);
                break;
        }
    }
}
