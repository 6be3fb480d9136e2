/*
 * Handles clicks in a payment-account row, choosing the action from the integer given at
 * construction. A value of 0 logs an analytics event, opens the bank-account update screen and
 * finishes the hosting activity. A value of 1 logs a different event and opens the
 * document-submission screen without finishing. Any other value only hides the row's pending view.
 */
package com.bravatix.adapters;

import android.content.Intent;
import android.view.View;

import com.bravatix.activities.BankAccountSubmitDocument;
import com.bravatix.activities.BankAccountUpdate;

import analytics.AnalyticsHelper;

public final class BankAccountClickListener implements View.OnClickListener {
    public final int value;
    public final PaymentAccountViewHolder viewHolder;

    public BankAccountClickListener(PaymentAccountViewHolder paymentAccountViewHolder, int i) {
        this.value = i;
        this.viewHolder = paymentAccountViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.value;
        if (i == 0) {
            AnalyticsHelper.sendEvent("payments_card", "link_update_bank_account", null, null);
            PaymentOptionsAdapter paymentOptionsAdapter = this.viewHolder.adapter;
            paymentOptionsAdapter.activity.startActivity(new Intent(paymentOptionsAdapter.activity, BankAccountUpdate.class));
            // Finishing after startActivity takes the payment-options activity off the back stack,
            // so Back from the update screen does not return to it.
            paymentOptionsAdapter.activity.finish();
        } else if (i != 1) {
            this.viewHolder.pendingView.setVisibility(View.GONE);
        } else {
            AnalyticsHelper.sendEvent("payments_card", "link_remove_limit", null, null);
            PaymentOptionsAdapter paymentOptionsAdapter2 = this.viewHolder.adapter;
            paymentOptionsAdapter2.activity.startActivity(new Intent(paymentOptionsAdapter2.activity, BankAccountSubmitDocument.class));
        }
    }
}
