/*
 * Handles the buttons of dialogs shown on the mobile login screen. Mode 0 continues after a
 * dialog. For a deep-link launch or a normal login, it opens the home screen as the only activity
 * in a new task. For a verify-only launch, as started from account settings, it returns RESULT_OK
 * to the caller and finishes. Any other mode starts a new verification.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.bravatix.utils.AppLogger;

public final class LoginWithMobileDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final LoginWithMobile activity;

    public LoginWithMobileDialogClickListener(LoginWithMobile activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        LoginWithMobile activity = this.activity;

        switch (this.mode) {
            case 0:
                {

                String tag = AppLogger.TAG;
                // The deep-link check comes first, so an intent carrying both extras opens the
                // home screen instead of returning a result.
                if (activity.getIntent().getBooleanExtra("is_deep_link_flag", false)) {
                    int defaultFlag = LoginWithMobile.DEFAULT_FLAG4;
                    Intent intent = new Intent(activity, HomeScreenV2.class);
                    // With FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, the home screen
                    // becomes the only activity in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                } else if (activity.getIntent().getBooleanExtra("com.bravatix.intent.extras.verify_phone_number_only", false)) {
                    // RESULT_OK reaches the activity that started this one for a result, for
                    // example account settings with request code 1898.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    int defaultFlag = LoginWithMobile.DEFAULT_FLAG4;
                    Intent intent = new Intent(activity, HomeScreenV2.class);
                    // Same flags as the deep-link branch, so the login screen does not stay on the
                    // back stack under home.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }

                break;
                }
            default:
                {

                int defaultFlag = LoginWithMobile.DEFAULT_FLAG4;
                activity.initiateNewVerification(null);
                }
        }

    }
}
