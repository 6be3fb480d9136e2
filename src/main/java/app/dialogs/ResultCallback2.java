/*
 * Reports to the caller either a cancellation or the resulting string.
 */
package app.dialogs;

public interface ResultCallback2 {
    void onCancelled();

    void onResult(String result);
}
