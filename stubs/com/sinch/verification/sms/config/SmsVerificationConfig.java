/*
 * Stand-in for the Sinch Verification SDK (not on Maven Central): only the members the app calls.
 * The Sinch service cannot be reached here, so every verification reports that it failed.
 */
package com.sinch.verification.sms.config;

import com.sinch.verification.core.config.general.GlobalConfig;

public class SmsVerificationConfig {

    public final GlobalConfig globalConfig;
    public final String number;
    public final String custom;

    SmsVerificationConfig(GlobalConfig globalConfig, String number, String custom) {
        this.globalConfig = globalConfig;
        this.number = number;
        this.custom = custom;
    }

    public static final class Builder {
        private GlobalConfig globalConfig;
        private String number;
        private String custom;

        public Builder globalConfig(GlobalConfig globalConfig) {
            this.globalConfig = globalConfig;
            return this;
        }

        public Builder number(String number) {
            this.number = number;
            return this;
        }

        public Builder custom(String custom) {
            this.custom = custom;
            return this;
        }

        public SmsVerificationConfig build() {
            return new SmsVerificationConfig(globalConfig, number, custom);
        }
    }
}
