/*
 * Handles a click on the BankAccountUpdate form, with mode choosing what the click does. In mode 0
 * it reads four text fields in turn and stops at the first blank one, sending an analytics event
 * and showing a long toast. Otherwise it copies each value into the screen's BankAccount, shows a
 * progress dialog and sends the account through the screen's apiClient. The server's answer goes
 * to the screen's updateCallback, so the dialog stays open until that callback runs. Any other
 * mode just finishes the screen.
 */
package com.bravatix.activities;

import android.view.View;
import android.widget.Toast;

import com.bravatix.R;
import com.bravatix.models.BankAccount;
import com.bravatix.models.PaymentGatewayAccount;
import com.bravatix.utils.AppUtils;

import analytics.AnalyticsHelper;
import ui.DialogUtils;

public final class BankAccountSaveClickListener implements View.OnClickListener {

    /**
     * 0 validates and saves the form; any other value closes the screen without reading it.
     */
    public final int mode;
    public final BankAccountUpdate screen;
    public BankAccountSaveClickListener(BankAccountUpdate bankAccountUpdate, int mode) {
        this.mode = mode;
        this.screen = bankAccountUpdate;
    }

    @Override
    public void onClick(View view) {

        final BankAccountUpdate screen = this.screen;
        switch (mode) {
            case 0: {
                // The account is created lazily, so a screen with no loaded details can still
                // save; otherwise the loaded object is updated in place.
                if (screen.bankAccount == null) {
                    screen.bankAccount = new BankAccount();
                }

                // Each value is written to screen.bankAccount as soon as it passes its check. An
                // early return can therefore leave earlier fields already changed on the account
                // while later ones keep their previous values.
                final String accountNumber = screen.accountNumber.getText().toString();
                if (!AppUtils.isEmptyString(accountNumber)) {
                    screen.bankAccount.setAccountNumber(accountNumber);
                } else {
                    AnalyticsHelper.sendEvent("bank_account_update", "account_number_empty", null, null);
                    DialogUtils.showToast(screen.mActivity, Toast.LENGTH_LONG, "Account number can not be blank!");
                    return;
                }

                final String accountName = screen.ifscCode.getText().toString();
                if (!AppUtils.isEmptyString(accountName)) {
                    screen.bankAccount.setAccountName(accountName);
                } else {
                    AnalyticsHelper.sendEvent("bank_account_update", "account_name_empty", null, null);
                    DialogUtils.showToast(screen.mActivity, Toast.LENGTH_LONG, "Account name can not be blank!");
                    return;
                }

                final String ifscCode = screen.accountHolderName.getText().toString();
                if (!AppUtils.isEmptyString(ifscCode)) {
                    screen.bankAccount.setIfscCode(ifscCode);
                } else {
                    AnalyticsHelper.sendEvent("bank_account_update", "ifsc_code_empty", null, null);
                    DialogUtils.showToast(screen.mActivity, Toast.LENGTH_LONG, "IFSC code can not be blank!");
                    return;
                }

                final String panNumber = screen.confirmAccountNumber.getText().toString();
                if (!AppUtils.isEmptyString(panNumber)) {
                    screen.bankAccount.setPanNumber(panNumber);
                } else {
                    AnalyticsHelper.sendEvent("bank_account_update", "pan_empty", null, null);
                    DialogUtils.showToast(screen.mActivity, Toast.LENGTH_LONG, "PAN number can not be blank!");
                    return;
                }

                if (screen.bankAccount != null) {
                    screen.bankAccount.toString();
                }

                // The gateway account id comes from the account manager's payment account map,
                // rebuilt on every click.
                PaymentGatewayAccount gatewayAccount = new PaymentGatewayAccount(screen.mIntouchAccountManager.getPaymentAccountMap());
                String body = screen.getString(R.string.saving_details);
                // Shown before the asynchronous request starts, so it is already on screen when
                // the callback later dismisses it.
                DialogUtils.showProgressDialog(screen.mActivity, null, body, false);

                // Returns at once; success or failure is handled only through
                // screen.updateCallback.
                screen.apiClient.updateBankAccountDetails("instamojo", gatewayAccount.getAccountId(), screen.bankAccount, screen.updateCallback);

                break;
            }
            default:
                // Modes other than 0 ignore the form contents entirely.
                screen.finish();
        }

    }
}
