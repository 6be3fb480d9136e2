/*
 * Callback with an error hook receiving the Throwable and a separate no-argument completion hook.
 */
package app.attachment;

public interface ErrorCallback {
    public void onError(Throwable throwable);
    public void onFinished();
}
