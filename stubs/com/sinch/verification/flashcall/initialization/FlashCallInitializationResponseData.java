/*
 * Stand-in for the Sinch Verification SDK (not on Maven Central): only the members the app calls.
 * The Sinch service cannot be reached here, so every verification reports that it failed.
 */
package com.sinch.verification.flashcall.initialization;

import com.sinch.verification.core.initiation.response.InitiationResponseData;

public class FlashCallInitializationResponseData extends InitiationResponseData {

    public FlashCallInitializationResponseData(String id) {
        super(id);
    }
}
