/*
 * Stand-in for the Sinch Verification SDK (not on Maven Central): only the members the app calls.
 * The Sinch service cannot be reached here, so every verification reports that it failed.
 */
package com.sinch.verification.core.verification.interceptor;

import com.sinch.verification.core.internal.error.CodeInterceptionException;

public class CodeInterceptionTimeoutException extends CodeInterceptionException {

    public CodeInterceptionTimeoutException(String message) {
        super(message);
    }
}
