/*
 * Handles two buttons of the Instamojo account screen. Type 0 shows a progress dialog and starts
 * the account creation request with an empty argument, and the response goes to the activity's
 * createCallback. Any other type opens LoginWithMobile with a flag asking it only to verify the
 * phone number.
 */
package com.bravatix.activities;

import android.content.Intent;
import android.view.View;

import com.bravatix.R;
import com.bravatix.utils.AppLogger;

import ui.DialogUtils;

public final class InstamojoAccountClickListener implements View.OnClickListener {

    public final int type;
    public final CreateInstamojoAccount activity;

    public InstamojoAccountClickListener(CreateInstamojoAccount activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v2) {
        int i2 = this.type;
        CreateInstamojoAccount createInstamojoAccount = this.activity;
        switch (i2) {
            case 0:
                String tag = AppLogger.TAG;
                DialogUtils.showProgressDialog(createInstamojoAccount.mActivity, null, createInstamojoAccount.getString(R.string.loading_msg_wait), false);
                // enqueue returns at once; the progress dialog stays up while the request runs.
                createInstamojoAccount.apiClient.createInstamojoAccount("").enqueue(createInstamojoAccount.createCallback);
                return;
            default:
                Intent intent = new Intent(createInstamojoAccount.mActivity, LoginWithMobile.class);
                intent.putExtra("com.bravatix.intent.extras.verify_phone_number_only", true);
                // The outcome reaches the activity's onActivityResult under request code 1898.
                createInstamojoAccount.startActivityForResult(intent, 1898);
                return;
        }
    }
}
