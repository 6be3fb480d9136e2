/*
 * Callback with a single method, onTriggered, that holders call when an action fires.
 */
package app.pager;

public interface ActionCallback {
    void onTriggered();
}
