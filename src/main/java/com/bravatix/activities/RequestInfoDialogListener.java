/*
 * Choice listener for the dialog offered when both channels exist; it holds the click listener
 * that opened the dialog, through which the activity is reached, and the dialog itself.
 */
package com.bravatix.activities;

import app.core.dialogs.RequestContactInfoChoiceDialog;

public class RequestInfoDialogListener implements RequestContactInfoChoiceDialog.ChoiceListener {
    public final ContactRequestClickListener listener;
    public final RequestContactInfoChoiceDialog dialog;

    public RequestInfoDialogListener(ContactRequestClickListener contactRequestClickListener, RequestContactInfoChoiceDialog choiceDialog) {
        this.listener = contactRequestClickListener;
        dialog = choiceDialog;
    }

}
