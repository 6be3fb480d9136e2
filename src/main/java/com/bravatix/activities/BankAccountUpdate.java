/*
 * Shows a bank account form inside a terms container and wires the submit and review buttons to
 * save listeners that differ only in their mode argument. When the static shouldFetchDetails flag
 * is set, onCreate hides the form, shows a progress dialog and requests the stored account's bank
 * details, and detailsCallback handles the reply. The API client is built from the account
 * manager's sync token before any request is made.
 */
package com.bravatix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvarix.BaseViewHolder;
import com.fenvarix.PlankFactory;
import com.bravatix.models.BankAccount;
import com.bravatix.models.PaymentGatewayAccount;
import com.bravatix.restapi.BravaTixApiClient;
import ui.DialogUtils;
import app.network.ApiClientFactory;

public class BankAccountUpdate extends BaseActivity2 {

    public View formContainer;
    public EditText accountHolderName;
    public EditText accountNumber;
    public EditText confirmAccountNumber;
    public EditText ifscCode;
    public View submitButton;
    public BankAccount bankAccount;
    public BravaTixApiClient apiClient;
    /**
     * Static and only read in this class, so its value applies to every instance created while it
     * stays true.
     */
    public static boolean shouldFetchDetails = false;
    public LinearLayout tocContainer;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_account_update);

        String syncToken = mIntouchAccountManager.getSyncToken();
        this.apiClient = ApiClientFactory.create(mActivity, syncToken);
        bankAccount = new BankAccount();
        accountNumber = (EditText) findViewById(R.id.account_number);
        ifscCode = (EditText) findViewById(R.id.account_name);
        accountHolderName = (EditText) findViewById(R.id.ifsc_code);
        confirmAccountNumber = (EditText) findViewById(R.id.pan_number);
        this.formContainer = findViewById(R.id.account_form);
        this.tocContainer = findViewById(R.id.toc_container);
        BaseViewHolder tocPlank = PlankFactory.getInstance().createPlankForActivity(19, null, mActivity);
        tocContainer.removeAllViews();

        tocContainer.addView(tocPlank.getView());
        submitButton = findViewById(R.id.bank_submit_button);
        // Both buttons use the same listener class with this activity. The integer argument, 1 for
        // submit and 0 for review, selects the action.
        submitButton.setOnClickListener(new BankAccountSaveClickListener(this, 1));
        Button reviewButton = (Button) findViewById(R.id.bank_review_button);
        reviewButton.setOnClickListener(new BankAccountSaveClickListener(this, 0));

        // The form stays hidden until the callback responds. Offline, the form stays visible and
        // only a toast is shown.
        if (shouldFetchDetails) {
            PaymentGatewayAccount paymentGatewayAccount = new PaymentGatewayAccount(mIntouchAccountManager.getInstamojoData());
            if (DialogUtils.isNetworkAvailable(mActivity)) {
                formContainer.setVisibility(View.GONE);
                DialogUtils.showDialog(mActivity, getString(R.string.progress_please_wait), null, true);
                apiClient.getBankAccountDetails(
                        "instamojo",
                        paymentGatewayAccount.getAccountId(),
                        this.detailsCallback
                );
            } else {
                DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, getString(R.string.msg_you_are_offline));
            }
        }
    }

    /**
     * Field initializers run before onCreate, so both callbacks exist by the time onCreate passes
     * detailsCallback to the request. The integer argument separates the details fetch (1) from
     * the update (0).
     */
    public final BankAccountUpdateCallback detailsCallback = new BankAccountUpdateCallback(this, 1);

    public final BankAccountUpdateCallback updateCallback = new BankAccountUpdateCallback(this, 0);
}
