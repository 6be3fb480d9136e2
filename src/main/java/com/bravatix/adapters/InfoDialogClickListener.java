/*
 * Shows an explanatory message dialog when a payment row's status text or status icon is tapped.
 * PaymentTransactionViewHolder passes ids 0 and 1 for the received status and ids 2 and 3 for the
 * paid status. As a result, the text and the icon of one status show the same message.
 */
package com.bravatix.adapters;

import android.content.Context;
import android.view.View;

import com.bravatix.R;

import ui.DialogUtils;

public final class InfoDialogClickListener implements View.OnClickListener {
    public final int actionId;
    public final PaymentTransactionViewHolder holder;

    public InfoDialogClickListener(PaymentTransactionViewHolder paymentTransactionViewHolder, int actionId) {
        this.actionId = actionId;
        this.holder = paymentTransactionViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PaymentTransactionViewHolder paymentTransactionViewHolder = this.holder;
        switch (this.actionId) {
            case 0:
                Context context = paymentTransactionViewHolder.adapter.activity;
                // No title and no listener are passed, so the dialog only shows the
                // received-but-not-paid text.
                DialogUtils.showMessageDialog(context, null, context.getString(R.string.payment_error_received_but_not_paid), null);
                return;
            case 1:
                Context context2 = paymentTransactionViewHolder.adapter.activity;
                DialogUtils.showMessageDialog(context2, null, context2.getString(R.string.payment_error_received_but_not_paid), null);
                return;
            case 2:
                Context context3 = paymentTransactionViewHolder.adapter.activity;
                DialogUtils.showMessageDialog(context3, null, context3.getString(R.string.payment_error_paid_but_status_unknown), null);
                return;
            default:
                Context context4 = paymentTransactionViewHolder.adapter.activity;
                // Any id other than 0 to 2 falls here and gets the same message as id 2.
                DialogUtils.showMessageDialog(context4, null, context4.getString(R.string.payment_error_paid_but_status_unknown), null);
                return;
        }
    }
}
