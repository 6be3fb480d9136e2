/*
 * Callbacks that carry a text message and signal that work has finished.
 */
package app.dialogs;

public interface ResultCallback {

    public void onMessage(String message);

    public void onFinished();

}
