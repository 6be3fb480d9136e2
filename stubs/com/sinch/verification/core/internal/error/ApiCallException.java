/*
 * Stand-in for the Sinch Verification SDK (not on Maven Central): only the members the app calls.
 * The Sinch service cannot be reached here, so every verification reports that it failed.
 */
package com.sinch.verification.core.internal.error;

public class ApiCallException extends VerificationException {

    /** The error the Sinch API answered with. */
    public static final class Data {
        private final int errorCode;
        private final String message;

        public Data(int errorCode, String message) {
            this.errorCode = errorCode;
            this.message = message;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Data data;

    public ApiCallException(Data data) {
        super(data.getMessage());
        this.data = data;
    }

    public Data getData() {
        return data;
    }
}
