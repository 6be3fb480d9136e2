// Stand-in for org.acra.ACRA (the ACRA crash reporter). Written from the app's callers: they get
// the error reporter, attach a few custom values and hand it an exception. Nothing is sent
// anywhere; the reporter writes the report to the app log.
package org.acra;

public final class ACRA {

    private static final ErrorReporter errorReporter = new ErrorReporter();

    private ACRA() {
    }

    public static ErrorReporter getErrorReporter() {
        return errorReporter;
    }
}
