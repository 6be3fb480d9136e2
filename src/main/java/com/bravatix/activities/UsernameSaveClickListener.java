/*
 * Submits a new username from AccountSettingsActivity when the save control is tapped. It hides
 * the keyboard and compares the typed text with the current username, ignoring case. If they
 * differ, it disables the submit button and enqueues an update request whose result goes to
 * UsernameUpdateCallback, along with the button, username and status text. Any exception is
 * printed and shown to the user as an error message.
 */
package com.bravatix.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravatix.utils.AppUtils;
import com.iuser.models.UsernamePostModel;
import com.eltavik.helperclasses.AccountDataStore;

import ui.DialogUtils;

public final class UsernameSaveClickListener implements View.OnClickListener {
    public final AccountSettingsActivity activity;
    public final EditText usernameField;
    public final ImageButton submitButton;
    public final TextView statusText;

    public UsernameSaveClickListener(
            AccountSettingsActivity activity,
            EditText usernameField,
            ImageButton usernameSubmit,
            TextView usernameStatus) {
        this.activity = activity;
        this.usernameField = usernameField;
        this.submitButton = usernameSubmit;
        this.statusText = usernameStatus;
    }

    @Override
    public void onClick(View view) {
        EditText usernameField = this.usernameField;
        ImageButton submitButton = this.submitButton;
        TextView statusText = this.statusText;
        AccountSettingsActivity activity = this.activity;
        try {
            DialogUtils.hideKeyboard(activity.mActivity);
            // The text is not trimmed, so " abc" and "abc" count as different and would be sent,
            // while "ABC" and "abc" count as the same.
            String username = usernameField.getText().toString();
            // Only send an update when the username actually changed
            if (!username.equalsIgnoreCase(activity.getState().currentUsername)) {
                // Disabled before the request to stop repeat taps. This listener never re-enables
                // it; the button is passed on to UsernameUpdateCallback.
                submitButton.setEnabled(false);
                UsernamePostModel model = new UsernamePostModel(username);
                activity.getApiClient2().updateUsername(AccountDataStore.getMci(), model)
                        .enqueue(new UsernameUpdateCallback(activity, submitButton, username, statusText));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showErrorMessage(e.getMessage());
        }
    }
}
