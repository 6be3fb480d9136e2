/*
 * Stores the user's crash report choice from a dialog and then continues the phone-based sign-in.
 * Mode 0 saves false and any other mode saves true; after that, both paths start Crashlytics and
 * call handleAuthChoice with the "otp" flow tag.
 */
package com.bravatix.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import net.BravaTix.BravaTix;

/**
 * Class which receives the click event corresponding to consent of user for sending the crash report
 *
 */
public final class CrashReportConsentListener implements DialogInterface.OnClickListener {
    public final PrologActivityPhoneBasedAuth activity;
    public final String flowTag;
    public final int mode;

    public CrashReportConsentListener(PrologActivityPhoneBasedAuth activity, int mode){
        this.mode = mode;
        this.activity = activity;
        // The flow tag is fixed to "otp" for every instance.
        this.flowTag = "otp";
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode){
            case 0:
                SharedPreferences.Editor editor = activity.preferences.editor;
                editor.putBoolean("com.bravatix.preferences.send_crash_Report", false);
                // commit writes synchronously, so the choice is stored before Crashlytics is set
                // up and before the auth flow continues.
                editor.commit();
                Context context = this.activity.getApplicationContext();
                // Crashlytics setup is skipped when the application context is not BravaTix; the
                // auth flow still continues.
                if (context != null && context instanceof BravaTix) {
                    ((BravaTix) context).initCrashlytics();
                }
                // handleAuthChoice is static and receives the activity's own activity field, not
                // the listener's activity.
                PrologActivityPhoneBasedAuth.handleAuthChoice(flowTag, this.activity.activity);
                break;
            default:
                // Any mode other than 0, including negative values, stores true.
                SharedPreferences.Editor editor2 = activity.preferences.editor;
                editor2.putBoolean("com.bravatix.preferences.send_crash_Report", true);
                editor2.commit();
                Context context2 = this.activity.getApplicationContext();
                if (context2 != null && context2 instanceof BravaTix) {
                    ((BravaTix) context2).initCrashlytics();
                }
                PrologActivityPhoneBasedAuth.handleAuthChoice(flowTag, this.activity.activity);
                break;
        }
    }

}
