/*
 * Callbacks that report something was dismissed or was cancelled.
 */
package app.dialogs;

public interface DismissListener {

    public void onDismissed();

    public void onCancel();

}
