/*
 * Receives the result of a bank account request for BankAccountUpdate, with mode choosing between
 * two uses of the same callback. Mode 0 treats the call as a save: success sends an analytics
 * event, opens BankAccountSubmitDocument and finishes this screen, while failure only reports the
 * error. Any other mode treats the call as a load: success stores the returned BankAccount on the
 * screen and fills the four text fields from it. Failure in that mode still reveals the form.
 * Every path, success or failure, dismisses the progress dialog.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bravatix.models.BankAccount;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import analytics.AnalyticsHelper;
import ui.DialogUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class BankAccountUpdateCallback implements Callback {

    public final int mode;
    public final BankAccountUpdate screen;
    public BankAccountUpdateCallback(BankAccountUpdate bankAccountUpdate, int mode) {
        this.mode = mode;
        this.screen = bankAccountUpdate;
    }


    @Override
    public void failure(RetrofitError error) {
        BankAccountUpdate screen = this.screen;
        switch (mode) {
            case 0: {
                Activity activity = screen.mActivity;
                AppUtils.getErrorMessage(activity, error);
                AnalyticsHelper.sendEvent("bank_account_update", "update_failure", null, null);
                // The toast shows the text AppUtils.getErrorMessage derives from the
                // RetrofitError, not the raw exception message.
                DialogUtils.showToast(activity, Toast.LENGTH_LONG, AppUtils.getErrorMessage(activity, error));
                AppUtils.dismissProgressDialog();
                AppLogger.logInfo("getFront" + error.getUrl());
                AppLogger.logInfo("getResponse " + error.getResponse());
                AppLogger.logInfo("getMessage " + error.getMessage());
                break;
            }
            default:
                Activity activity = screen.mActivity;
                DialogUtils.showToast(activity, Toast.LENGTH_LONG, AppUtils.getErrorMessage(activity, error));
                AppUtils.dismissProgressDialog();
                // The form is made visible even though nothing was loaded, so the user is not left
                // with a hidden form after a failed load.
                screen.formContainer.setVisibility(View.VISIBLE);
                AppLogger.logInfo("getFront" + error.getUrl());
                AppLogger.logInfo("getResponse " + error.getResponse());
                AppLogger.logInfo("getMessage " + error.getMessage());
        }
    }


    @Override
    public void success(Object o, Response response) {
        BankAccountUpdate screen = this.screen;
        switch (mode) {
            // default is written before case 0, but Java still sends mode 0 to its own case, so
            // this block runs only for nonzero modes.
            default: {
                AppUtils.dismissProgressDialog();
                // A null body yields an empty BankAccount, so the fields below are still filled
                // from a non-null object.
                if (o == null) {
                    screen.bankAccount = new BankAccount();
                } else {
                    screen.bankAccount = (BankAccount) o;
                }
                screen.bankAccount.toString();
                BankAccount account = screen.bankAccount;
                if (account != null) {
                    screen.accountNumber.setText(account.getAccountNumber());
                    screen.ifscCode.setText(screen.bankAccount.getAccountName());
                    screen.accountHolderName.setText(screen.bankAccount.getIfscCode());
                    screen.confirmAccountNumber.setText(screen.bankAccount.getPanNumber());
                }

                screen.formContainer.setVisibility(View.VISIBLE);
                break;
            }
            case 0:
                AppUtils.dismissProgressDialog();
                AnalyticsHelper.sendEvent("bank_account_update", "update_success", null, null);
                Activity activity = screen.mActivity;
                // Document submission is the next step after a successful save. Finishing
                // afterwards removes this screen from the back stack, so Back does not return to
                // the saved form.
                screen.startActivity(new Intent(activity, BankAccountSubmitDocument.class));
                screen.finish();
        }
    }
}
