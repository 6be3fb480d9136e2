/*
 * Three callbacks a dialog uses to report cancellation, completion and a text value;
 * TextInputDialog calls onCancelled when it is cancelled.
 */
package app.dialogs;

public interface DialogCallbacks {
    void onCancelled();

    void onDone();

    void onText(String text);
}
