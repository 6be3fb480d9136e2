/*
 * Receives which of a confirmation dialog's two buttons was pressed, positive or negative.
 */
package app.dialogs;

public interface ConfirmationListener {
    void onNegativeBtnClicked();
    void onPositiveBtnClicked();
}
