package app.documents;

/**
 * Two separate instances are created, one for each field.
 */
public final class Empty extends FolderEvent {
    public static final Empty INSTANCE;
    public static final Empty actionListener;

    static {
        INSTANCE = new Empty();
        actionListener = new Empty();
    }
}
