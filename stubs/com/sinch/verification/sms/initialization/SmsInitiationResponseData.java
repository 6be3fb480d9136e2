/*
 * Stand-in for the Sinch Verification SDK (not on Maven Central): only the members the app calls.
 * The Sinch service cannot be reached here, so every verification reports that it failed.
 */
package com.sinch.verification.sms.initialization;

import com.sinch.verification.core.initiation.response.InitiationResponseData;

public class SmsInitiationResponseData extends InitiationResponseData {

    public SmsInitiationResponseData(String id) {
        super(id);
    }
}
