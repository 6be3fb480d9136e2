/*
 * Single shared Loading FetchResult, created once at class load.
 */
package app.documents;

public final class Loading extends FetchResult {
    public static final Loading INSTANCE;

    static {
        Loading instance = new Loading();
        INSTANCE = instance;
    }
}
