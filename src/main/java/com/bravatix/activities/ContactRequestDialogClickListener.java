/*
 * Acts as the send button of the SMS confirmation dialog: it requests the update link for the
 * screen's own contact as a self request, so the text goes out through the background SMS service,
 * and it hands the outcome to DialogResultCallback.
 */
package com.bravatix.activities;

import android.view.View;

import app.core.dialogs.RequestContactInfoDialogViaSms;

public class ContactRequestDialogClickListener implements View.OnClickListener {
    public final ContactRequestClickListener listener;
    public final RequestContactInfoDialogViaSms dialog;

    public ContactRequestDialogClickListener(ContactRequestClickListener listener, RequestContactInfoDialogViaSms dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.activity.requestContactUpdate(listener.activity.mIContact, true, new DialogResultCallback(this));
    }
}
