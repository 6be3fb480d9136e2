package com.bravatix.activities;

/**
 * Host of the yes/cancel confirm dialog (app.dialogs.ConfirmDialogFragment2): told which button
 * was pressed (0 yes, 1 cancel) together with the dialog's state.
 */
public interface SyncAccountClickListener {
    void onButtonClick(int button, int state);
}
