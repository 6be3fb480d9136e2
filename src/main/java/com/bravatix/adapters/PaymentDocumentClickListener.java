package com.bravatix.adapters;

import android.app.Activity;
import android.view.View;

import com.bravatix.models.Document;
import com.bravatix.utils.AppLogger;

import viewers.AppGlobals;

/**
 * A tap on the thumbnail of a payment's attached document (the payment history row): an image
 * opens in the full-screen image viewer, any other document is downloaded and opened by the
 * document's own download path.
 */
public final class PaymentDocumentClickListener implements View.OnClickListener {

    public final PaymentTransactionViewHolder holder;
    public final Document document;

    public PaymentDocumentClickListener(PaymentTransactionViewHolder holder, Document document) {
        this.holder = holder;
        this.document = document;
    }

    @Override
    public void onClick(View view) {
        Activity activity = holder.adapter.activity;
        if (activity == null || document == null) {
            return;
        }
        try {
            if (document.isImage()) {
                AppGlobals.openImageViewer(activity, document, null, "payment_history", null, null, null);
            } else {
                document.downloadDocument(activity);
            }
        } catch (Exception e) {
            AppLogger.error("Could not open the payment document: " + e.getMessage());
        }
    }
}
