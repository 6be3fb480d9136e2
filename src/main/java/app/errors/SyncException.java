package app.errors;

/**
 * A contact sync step that cannot go on: a raw contact or its data is missing from the provider.
 * code tells the kind of failure (0 when the caller gives none).
 */
public class SyncException extends Exception {
    public final int code;

    public SyncException(String message) {
        this(message, 0);
    }

    public SyncException(String message, int code) {
        super(message);
        this.code = code;
    }
}
