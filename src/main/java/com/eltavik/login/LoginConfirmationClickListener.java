package com.eltavik.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravatix.utils.AppUtils2;

import analytics.AnalyticsHelper;

/**
 * Clicks of the sign-in confirmation screen. Kind 0, the confirm button: when the screen was
 * opened for a result it returns RESULT_OK with "sync_contacts" = the checkbox state, then
 * closes. Kind 1, the help text: opens the problem report to the support team.
 */
public final class LoginConfirmationClickListener implements View.OnClickListener {
    public final LoginConfirmation screen;
    public final int kind;

    public LoginConfirmationClickListener(LoginConfirmation screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            boolean sync = screen.confirmCheckBox != null && screen.confirmCheckBox.isChecked();
            AnalyticsHelper.sendEvent("android_app", "login_confirmation_confirm_click", null, null);
            if (screen.resultPassingConfirmation) {
                screen.setResult(Activity.RESULT_OK, new Intent().putExtra("sync_contacts", sync));
            }
            screen.finish();
        } else {
            AppUtils2.reportProblem(screen, null, null, true, true, false, "login_confirmation");
        }
    }
}
