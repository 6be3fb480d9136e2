/*
 * Receives the outcome of the confirmed SMS request: success closes the confirmation dialog and
 * shows the request-sent alert, while an error is only logged, so the dialog stays open.
 */
package com.bravatix.activities;

import com.bravatix.utils.AppLogger;

public class DialogResultCallback implements RequestContactInfoActivity.ContactLinkCallback {
    public final ContactRequestDialogClickListener dialogListener;

    public DialogResultCallback(ContactRequestDialogClickListener listener) {
        dialogListener = listener;
    }

    @Override
    public void onSuccess() {
        dialogListener.dialog.dismiss();
        RequestContactInfoActivity.showRequestSentMessage(dialogListener.listener.activity);
    }

    @Override
    public void onError(String error) {
        AppLogger.error("error occured while getting link from server");
    }
}
