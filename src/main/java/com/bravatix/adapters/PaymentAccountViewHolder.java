/*
 * Shows the status of the adapter's payment gateway account in a payment-options row. The
 * constructor hides all three notices, then shows the no-bank-account warning when the account has
 * no bank account and the adapter has items. For paid accounts it shows either the
 * missing-documents warning or the pending notice. bind gives the title, the status text and the
 * verify view BankAccountClickListener instances with codes 0, 1 and 2.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.models.PaymentGatewayAccount;

public final class PaymentAccountViewHolder extends BaseItemViewHolder {

    public final View documentsWarningView;
    public final View noBankAccountView;
    public final View pendingView;
    public final TextView statusTitleText;
    public final TextView statusText;
    public final View verifyView;
    public final PaymentOptionsAdapter adapter;

    public PaymentAccountViewHolder(PaymentOptionsAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        this.noBankAccountView = itemView.findViewById(R.id.warningBankAccountView);
        this.statusTitleText = (TextView) itemView.findViewById(R.id.bankAccountStatusTitleText);

        this.documentsWarningView = itemView.findViewById(R.id.documentsWarningView);

        this.statusText = (TextView) itemView.findViewById(R.id.userInfoText);
        this.verifyView = itemView.findViewById(R.id.verifyView);
        this.pendingView = itemView.findViewById(R.id.pendingView);

        this.noBankAccountView.setVisibility(View.GONE);
        this.documentsWarningView.setVisibility(View.GONE);
        this.pendingView.setVisibility(View.GONE);

        // set data
        String.valueOf(adapter.paymentGatewayAccount);
        PaymentGatewayAccount account = adapter.paymentGatewayAccount;
        // A null account leaves all three notices hidden. Status is set here, not in bind, so a
        // reused holder keeps the state it was built with.
        if(account != null) {
            if(!account.getIsBankAccountAvailable() && adapter.getItemCount() > 0) {
                this.noBankAccountView.setVisibility(View.VISIBLE);
            }

            // Missing documents take precedence. Pending shows only when documents exist but the
            // documents or the bank account are unverified. Unpaid accounts show neither notice.
            if (account.getIsPaid()) {
                if (!account.getAreDocumentsAvailable()) {
                    this.documentsWarningView.setVisibility(View.VISIBLE);
                } else if (!account.getAreDocumentsVerified() || !account.getIsBankAccountVerified()) {
                    this.pendingView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void bind(int position) {
        this.statusTitleText.setOnClickListener(new BankAccountClickListener(this, 0));
        this.statusText.setOnClickListener(new BankAccountClickListener(this, 1));
        this.verifyView.setOnClickListener(new BankAccountClickListener(this, 2));
    }
}
