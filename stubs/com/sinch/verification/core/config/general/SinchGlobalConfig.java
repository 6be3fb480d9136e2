/*
 * Stand-in for the Sinch Verification SDK (not on Maven Central): only the members the app calls.
 * The Sinch service cannot be reached here, so every verification reports that it failed.
 */
package com.sinch.verification.core.config.general;

import android.content.Context;

import com.sinch.verification.core.auth.AppKeyAuthorizationMethod;

public final class SinchGlobalConfig {

    public static final class Builder {

        private Context context;
        private AppKeyAuthorizationMethod authorizationMethod;

        public static Builder getInstance() {
            return new Builder();
        }

        public Builder applicationContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder authorizationMethod(AppKeyAuthorizationMethod authorizationMethod) {
            this.authorizationMethod = authorizationMethod;
            return this;
        }

        public GlobalConfig build() {
            return new GlobalConfig(context, authorizationMethod);
        }
    }
}
