/*
 * Two separate Empty FolderEvent instances, both created once at class load.
 */
package app.documents;

public final class Empty extends FolderEvent {
    public static final Empty INSTANCE;
    public static final Empty INSTANCE_ALT;

    static {
        INSTANCE = new Empty();
        INSTANCE_ALT = new Empty();
    }
}
