/*
 * Receives a checkbox toggle and the positive or negative button choice from a dialog.
 */
package app.dialogs;

public interface ActionCallback {
    void onChecked(boolean checked);

    void onNegative();

    void onPositive();
}
