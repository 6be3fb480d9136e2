/*
 * Stand-in for the Sinch Verification SDK (not on Maven Central): only the members the app calls.
 * The Sinch service cannot be reached here, so every verification reports that it failed.
 */
package com.sinch.verification.core.initiation.response;

public interface InitiationListener<T extends InitiationResponseData> {

    void onInitiated(T data);

    void onInitializationFailed(Throwable t);
}
