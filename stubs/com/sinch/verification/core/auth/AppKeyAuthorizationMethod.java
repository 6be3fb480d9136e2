/*
 * Stand-in for the Sinch Verification SDK (not on Maven Central): only the members the app calls.
 * The Sinch service cannot be reached here, so every verification reports that it failed.
 */
package com.sinch.verification.core.auth;

public class AppKeyAuthorizationMethod {

    public final String appKey;

    public AppKeyAuthorizationMethod(String appKey) {
        this.appKey = appKey;
    }
}
