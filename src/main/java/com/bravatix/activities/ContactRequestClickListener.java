/*
 * Handles the request button that lets the user ask the contact directly, choosing a channel by
 * which of the screen contact's phone number and email address are present. With only a phone
 * number, an SMS confirmation dialog opens, and its send button leads through
 * ContactRequestDialogClickListener to requestContactUpdate. With only an email address, the
 * server is asked for the update-form link with the current purpose, and UpdateLinkCallback
 * reports the result. With both, a choice dialog opens; with neither, requestContactUpdate is
 * called at once. Every path reads the activity's mIContact and purpose at click time.
 */
package com.bravatix.activities;

import android.os.Bundle;
import android.view.View;

import com.bravatix.models.SendParams;

import app.core.dialogs.RequestContactInfoChoiceDialog;
import app.core.dialogs.RequestContactInfoDialogViaSms;
import app.network.ApiClientManager;
import com.bravatix.utils.AppUtils;

import net.BravaTix.R;

import ui.DialogUtils;

public class ContactRequestClickListener implements View.OnClickListener {
    /**
     * Shared with the dialog listeners and callbacks built here, which reach the activity and its
     * contact through this field.
     */
    public final RequestContactInfoActivity activity;

    public ContactRequestClickListener(final RequestContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        String phone_number = activity.mIContact.getPhoneNumber();
        String email_address = activity.mIContact.getEmailAddress();

        // The four branches test both fields for emptiness, so exactly one runs for any pair; e.g.
        // a phone number with an empty email takes this first branch.
        if (!AppUtils.isEmpty(phone_number) && AppUtils.isEmpty(email_address)) {
            // Only a phone number: ask before sending an SMS.
            final String message = activity.getString(R.string.message_request_contact_update_from_contact,
                    phone_number);
            final String dull_message = activity.getString(R.string.sms_charge_warning_text_1);
            String send_text = activity.getString(R.string.label_send);
            String cancel_text = activity.getString(R.string.label_cancel);

            RequestContactInfoDialogViaSms dullMessageDialogFragment = new RequestContactInfoDialogViaSms();
            Bundle bundle = new Bundle();
            bundle.putString("RequestContactInfoDialogViaSms:message", message);
            bundle.putString("RequestContactInfoDialogViaSms:dullMessage", dull_message);
            bundle.putString("RequestContactInfoDialogViaSms:positiveButtonString", send_text);
            bundle.putString("RequestContactInfoDialogViaSms:negativeButtonString", cancel_text);
            dullMessageDialogFragment.setArguments(bundle);
            // The send button is wired here rather than through the arguments, and the listener
            // keeps the dialog so DialogResultCallback can dismiss it after success.
            dullMessageDialogFragment.positiveButtonClickListener = new ContactRequestDialogClickListener(this, dullMessageDialogFragment);
            dullMessageDialogFragment.show(activity.getSupportFragmentManager().beginTransaction(), null);
        } else if (AppUtils.isEmpty(phone_number) && !AppUtils.isEmpty(email_address)) {
            // Only an email address: the server sends the request.
            DialogUtils.showProgressDialog(activity.mActivity, null, activity.getString(R.string.please_wait_dots), false);
            ApiClientManager.getDefault()
                    .apiClient
                    .getContactUpdateFormLink(
                            activity.mIContact.getIcontact_id(),
                            new SendParams("email", new String[]{activity.purpose}))
                    .enqueue(new UpdateLinkCallback(this));
        } else if (!AppUtils.isEmpty(phone_number) && !AppUtils.isEmpty(email_address)) {
            // Both are known: let the user choose.
            RequestContactInfoChoiceDialog choiceDialog = new RequestContactInfoChoiceDialog();
            choiceDialog.choiceListener = new RequestInfoDialogListener(this, choiceDialog);
            choiceDialog.show(activity.getSupportFragmentManager().beginTransaction(), null);

        } else if (AppUtils.isEmpty(phone_number) && AppUtils.isEmpty(email_address)) {
            // With both fields empty, requestContactUpdate finds no phone number on mIContact and,
            // once the link arrives, takes its email branch with the same empty address; this
            // callback does nothing on either outcome.
            activity.requestContactUpdate(activity.mIContact, true, new RequestContactInfoActivity.ContactLinkCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }
}
