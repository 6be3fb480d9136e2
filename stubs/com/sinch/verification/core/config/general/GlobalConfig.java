/*
 * Stand-in for the Sinch Verification SDK (not on Maven Central): only the members the app calls.
 * The Sinch service cannot be reached here, so every verification reports that it failed.
 */
package com.sinch.verification.core.config.general;

import android.content.Context;

import com.sinch.verification.core.auth.AppKeyAuthorizationMethod;

public class GlobalConfig {

    public final Context context;
    public final AppKeyAuthorizationMethod authorizationMethod;

    GlobalConfig(Context context, AppKeyAuthorizationMethod authorizationMethod) {
        this.context = context;
        this.authorizationMethod = authorizationMethod;
    }
}
