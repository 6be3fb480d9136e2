/*
 * Stand-in for the Sinch Verification SDK (not on Maven Central): only the members the app calls.
 * The Sinch service cannot be reached here, so every verification reports that it failed.
 */
package com.sinch.verification.core.initiation.response;

public class InitiationResponseData {

    private final String id;

    public InitiationResponseData(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
