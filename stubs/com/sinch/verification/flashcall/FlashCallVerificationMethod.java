/*
 * Stand-in for the Sinch Verification SDK (not on Maven Central): only the members the app calls.
 * The Sinch service cannot be reached here, so every verification reports that it failed.
 */
package com.sinch.verification.flashcall;

import com.sinch.verification.core.initiation.response.InitiationListener;
import com.sinch.verification.core.internal.Verification;
import com.sinch.verification.core.internal.error.ApiCallException;
import com.sinch.verification.core.verification.response.VerificationListener;
import com.sinch.verification.flashcall.config.FlashCallVerificationConfig;

public class FlashCallVerificationMethod implements Verification {

    private final FlashCallVerificationConfig config;
    private final InitiationListener<?> initiationListener;
    private final VerificationListener verificationListener;

    FlashCallVerificationMethod(FlashCallVerificationConfig config, InitiationListener<?> initiationListener, VerificationListener verificationListener) {
        this.config = config;
        this.initiationListener = initiationListener;
        this.verificationListener = verificationListener;
    }

    private static ApiCallException unavailable() {
        return new ApiCallException(new ApiCallException.Data(0, "Sinch verification is not available"));
    }

    @Override
    public void initiate() {
        if (initiationListener != null) {
            initiationListener.onInitializationFailed(unavailable());
        }
    }

    @Override
    public void verify(String verificationCode) {
        if (verificationListener != null) {
            verificationListener.onVerificationFailed(unavailable());
        }
    }

    @Override
    public void stop() {
    }

    public static final class Builder {
        private FlashCallVerificationConfig config;
        private InitiationListener<?> initiationListener;
        private VerificationListener verificationListener;

        public Builder config(FlashCallVerificationConfig config) {
            this.config = config;
            return this;
        }

        public Builder initializationListener(InitiationListener<?> initiationListener) {
            this.initiationListener = initiationListener;
            return this;
        }

        public Builder verificationListener(VerificationListener verificationListener) {
            this.verificationListener = verificationListener;
            return this;
        }

        public Verification build() {
            return new FlashCallVerificationMethod(config, initiationListener, verificationListener);
        }
    }
}
