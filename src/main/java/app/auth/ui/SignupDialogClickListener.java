/*
 * Handles the two buttons of the signup confirmation dialog that RegistrationButtonListener
 * builds: type 0 confirms, and any other value returns to editing. Both record an analytics event
 * and close the dialog. Only confirm then calls requestPermissionAndLoad.
 */
package app.auth.ui;

import android.content.DialogInterface;

import analytics.AnalyticsHelper;

import com.eltavik.registration.Registration;

public final class SignupDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Registration registration;

    public SignupDialogClickListener(Registration registration, int type) {
        this.type = type;
        this.registration = registration;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which is ignored; the button is identified by type, which is set when the dialog is
        // built.
        Registration registration = this.registration;
        switch (this.type) {
            case 0: {
                int code = Registration.DEFAULT_CODE;
                registration.analytics.getClass();
                AnalyticsHelper.sendEvent("android_app", "registration_signup_confirm", null, null);
                dialogInterface.cancel();
                // The dialog is cancelled before requestPermissionAndLoad runs.
                registration.requestPermissionAndLoad();
                break;
            }
            default: {
                int code = Registration.DEFAULT_CODE;
                registration.analytics.getClass();
                AnalyticsHelper.sendEvent("android_app", "registration_signup_form_correction", null, null);
                // Nothing in the form is cleared, so the entered values stay for correction before
                // signup is pressed again.
                dialogInterface.cancel();
                break;
            }
        }
    }
}
