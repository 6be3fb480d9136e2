/*
 * Stand-in for the Sinch Verification SDK (not on Maven Central): only the members the app calls.
 * The Sinch service cannot be reached here, so every verification reports that it failed.
 */
package com.sinch.verification.core.verification.response;

import com.sinch.verification.core.verification.VerificationEvent;

public interface VerificationListener {

    void onVerified();

    void onVerificationFailed(Throwable t);

    default void onVerificationEvent(VerificationEvent event) {
    }
}
