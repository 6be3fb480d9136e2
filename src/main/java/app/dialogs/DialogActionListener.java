package app.dialogs;

public interface DialogActionListener {

    /**
     * Invoked when Positive button clicked
     */
    void onPositiveBtnClicked();

    /**
     * Invoked when Negative button clicked
     */
    void onNegativeBtnClicked();

    /**
     * Invoked for the cancel action, separate from the negative button.
     */
    void onCancel();
}
