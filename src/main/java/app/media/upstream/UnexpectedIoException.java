/*
 * Wraps any throwable as an IOException whose message names the cause's class and message.
 */
package app.media.upstream;

import java.io.IOException;

public final class UnexpectedIoException extends IOException {

    public UnexpectedIoException(Throwable cause) {
        super("Unexpected " + cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
    }
}
