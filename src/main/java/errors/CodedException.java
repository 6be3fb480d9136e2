/*
 * An exception that carries an integer code next to a message, which must not be empty. The
 * constructor that takes a cause always sets the code to 13.
 */
package errors;

import com.google.android.gms.common.internal.Preconditions;

public final class CodedException extends Exception {
    public final int code;

    public CodedException(String message, int code) {
        super(message);
        // The check runs after super, so an empty message is rejected only after the exception is
        // built.
        Preconditions.checkNotEmpty(message, "Provided message must not be empty.");
        this.code = code;
    }

    public CodedException(String message, Exception cause) {
        super(message, cause);
        Preconditions.checkNotEmpty(message, "Provided message must not be empty.");
        this.code = 13;
    }
}
