/*
 * Single no-argument callback that implementers run when an action fires.
 */
package app.attachment;

public interface ActionCallback {
    void onAction();
}
