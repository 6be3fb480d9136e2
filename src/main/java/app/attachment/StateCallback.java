/*
 * Callback receiving a single boolean result, named for whether a location was found.
 */
package app.attachment;

public interface StateCallback {
    void onResult(boolean locationFound);
}
