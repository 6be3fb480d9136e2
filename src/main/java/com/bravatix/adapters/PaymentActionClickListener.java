/*
 * Runs the two actions a pending payment request offers in PaymentTransactionViewHolder. Id 0 logs
 * a cancel event and asks for confirmation, handing the transaction to a DialogActionListener. Any
 * other id shows a wait dialog, logs a remind event and sends a remind request whose reply goes to
 * the adapter's footerBinder.
 */
package com.bravatix.adapters;

import android.content.Context;
import android.view.View;

import analytics.AnalyticsHelper;
import app.debug.listeners.DialogActionListener;
import ui.DialogUtils;

import com.bravatix.R;
import com.bravatix.models.PaymentTransaction;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

public final class PaymentActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final PaymentTransaction transaction;
    public final PaymentTransactionViewHolder holder;

    public PaymentActionClickListener(PaymentTransactionViewHolder paymentTransactionViewHolder, PaymentTransaction paymentTransaction, int actionId) {
        this.actionId = actionId;
        this.holder = paymentTransactionViewHolder;
        this.transaction = paymentTransaction;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PaymentTransaction paymentTransaction = this.transaction;
        PaymentTransactionViewHolder paymentTransactionViewHolder = this.holder;
        switch (this.actionId) {
            case 0:
                PaymentOptionsAdapter paymentOptionsAdapter = paymentTransactionViewHolder.adapter;
                AnalyticsHelper.sendEvent("payments_card", "payment_request_cancel", null, null);
                // The listener receives the adapter and the transaction so the confirm action can
                // act on this row's request.
                DialogActionListener dialogActionListener = new DialogActionListener(4, paymentOptionsAdapter, paymentTransaction);
                Context context = paymentOptionsAdapter.activity;
                AppUtils.showConfirmDialog(context, null, "Are you sure you want to cancel this transaction?", dialogActionListener, null, context.getString(R.string.dialog_button_option_yes), context.getString(R.string.dialog_button_option_cancel));
                return;
            default:
                PaymentOptionsAdapter paymentOptionsAdapter2 = paymentTransactionViewHolder.adapter;
                Context context2 = paymentOptionsAdapter2.activity;
                // The wait dialog is shown before the request is queued; closing it is left to the
                // callback that receives the reply.
                DialogUtils.showProgressDialog(context2, null, context2.getString(R.string.global_msg_please_wait), false);
                AnalyticsHelper.sendEvent("payments_card", "payment_request_remind", null, null);
                paymentTransaction.getTransactionId();
                String tag = AppLogger.TAG;
                // footerBinder is cast to a Retrofit callback, so it must implement
                // retrofit2.Callback or this line throws ClassCastException.
                paymentOptionsAdapter2.apiClient.remindPaymentRequest(paymentTransaction.getTransactionId(), "").enqueue((retrofit2.Callback) paymentOptionsAdapter2.footerBinder);
                return;
        }
    }
}
