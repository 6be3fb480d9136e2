/*
 * Single-method callback that a caller implements to be told something has completed.
 */
package app.dialogs;

public interface CompletionCallback {
    void onComplete();
}
