/*
 * Binds one payment transaction to a row of the payment options list. bind maps the adapter
 * position to the adapter's items by subtracting 3, hides every optional view, then shows only
 * what the transaction has: description, amount, each non-zero timestamp, the first document's
 * thumbnail, and status. An initiated request gets an arrow icon that offers cancellation, plus a
 * button or a reminded note chosen by one-day age checks. Other statuses show colored text, and
 * received and paid also show an icon; taps on these open info dialogs through
 * InfoDialogClickListener.
 */
package com.bravatix.adapters;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravatix.R;
import com.bravatix.models.Document;
import com.bravatix.models.PaymentTransaction;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * The fields hold views found once in the constructor, so bind only changes their content and
 * visibility.
 */
public final class PaymentTransactionViewHolder extends BaseItemViewHolder {
    public final PaymentOptionsAdapter adapter;
    public final TextView amountView;
    public final Button actionButton;
    public final TextView descriptionView;
    public final TextView paidView;
    public final TextView receivedView;
    public final TextView requestedView;
    public final View separatorView;
    public final TextView statusView;
    public final ImageView statusIcon;
    public final ImageView thumbnailView;

    public PaymentTransactionViewHolder(PaymentOptionsAdapter paymentOptionsAdapter, View view) {
        super(view);
        this.adapter = paymentOptionsAdapter;
        this.thumbnailView = (ImageView) view.findViewById(R.id.iv_picker_user_avatar);
        this.descriptionView = (TextView) view.findViewById(R.id.tv_payment_desc);
        this.amountView = (TextView) view.findViewById(R.id.tv_amount);
        this.requestedView = (TextView) view.findViewById(R.id.tv_timestamp_requested);
        this.paidView = (TextView) view.findViewById(R.id.tv_timestamp_paid);
        this.receivedView = (TextView) view.findViewById(R.id.tv_timestamp_received);
        this.actionButton = (Button) view.findViewById(R.id.btn_base_action);
        this.statusView = (TextView) view.findViewById(R.id.tv_payment_status);
        this.statusIcon = (ImageView) view.findViewById(R.id.iv_status);
        this.separatorView = view.findViewById(R.id.view_list_separator);
    }

    @Override
    public final void bind(int position) {
        // The first three adapter positions are rows other than transactions. Position 3 reads
        // items[0], position 4 reads items[1], and so on.
        int itemIndex = position - 3;
        PaymentOptionsAdapter paymentOptionsAdapter = this.adapter;
        String.valueOf(paymentOptionsAdapter.items.get(itemIndex));
        String tag = AppLogger.TAG;
        // Every optional view is hidden and its listeners cleared because the holder is recycled.
        // Without this, a row could keep views or click actions from the transaction it last
        // showed.
        this.descriptionView.setVisibility(View.GONE);
        this.amountView.setVisibility(View.GONE);
        this.statusView.setVisibility(View.GONE);
        this.requestedView.setVisibility(View.GONE);
        this.paidView.setVisibility(View.GONE);
        this.receivedView.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.GONE);
        this.statusView.setVisibility(View.GONE);
        this.statusIcon.setVisibility(View.GONE);
        this.separatorView.setVisibility(View.GONE);
        this.statusView.setTextColor(ContextCompat.getColor(paymentOptionsAdapter.activity, R.color.gray_blue));
        this.statusView.setOnClickListener(null);
        // The placeholder is set even when a thumbnail follows, so a row without a document never
        // keeps an older image.
        this.thumbnailView.setImageDrawable(ContextCompat.getDrawable(paymentOptionsAdapter.activity, R.drawable.attachment_image_placeholder_paymmt));
        this.thumbnailView.setOnClickListener(null);
        // Only the first transaction row, items[0], shows the separator.
        if (itemIndex == 0) {
            this.separatorView.setVisibility(View.VISIBLE);
        } else {
            this.separatorView.setVisibility(View.GONE);
        }
        // A null entry skips all content, leaving the row in the hidden state set above.
        PaymentTransaction paymentTransaction = (PaymentTransaction) paymentOptionsAdapter.items.get(itemIndex);
        if (paymentTransaction != null) {
            String description = paymentTransaction.getDescription();
            this.descriptionView.setVisibility(View.VISIBLE);
            this.descriptionView.setText(description);
            double amount = paymentTransaction.getAmount();
            this.amountView.setVisibility(View.VISIBLE);
            // The amount is printed as the plain double after the rupee sign. For example, 250
            // becomes "₹ 250.0" and 99.5 becomes "₹ 99.5".
            this.amountView.setText("₹ " + String.valueOf(amount));
            Long timeRequested = paymentTransaction.getTimeRequested();
            // A null or zero timestamp leaves its line hidden; the same rule applies to the paid
            // and received lines.
            if (timeRequested != null && timeRequested.longValue() != 0) {
                String s22 = AppUtils.formatTimestamp(timeRequested);
                String string = paymentOptionsAdapter.activity.getString(R.string.payment_history_row_requested, s22);
                this.requestedView.setVisibility(View.VISIBLE);
                this.requestedView.setText(string);
            }
            Long timePaid = paymentTransaction.getTimePaid();
            if (timePaid != null && timePaid.longValue() != 0) {
                String s23 = AppUtils.formatTimestamp(timePaid);
                String string2 = paymentOptionsAdapter.activity.getString(R.string.payment_history_row_paid, s23);
                this.paidView.setVisibility(View.VISIBLE);
                this.paidView.setText(string2);
            }
            Long timeReceived = paymentTransaction.getTimeReceived();
            if (timeReceived != null && timeReceived.longValue() != 0) {
                String s24 = AppUtils.formatTimestamp(timeReceived);
                String string3 = paymentOptionsAdapter.activity.getString(R.string.payment_history_row_received, s24);
                this.receivedView.setVisibility(View.VISIBLE);
                this.receivedView.setText(string3);
            }
            // Only the first attached document is shown. The tap listener is set even when the
            // document has no thumbnail URI, in which case the placeholder stays.
            Document document = paymentTransaction.getDocument(0);
            if (document != null) {
                String thumbnailUri = document.getThumbnailUri();
                if (thumbnailUri != null) {
                    Glide.with(paymentOptionsAdapter.activity).load(thumbnailUri).apply(new RequestOptions().placeholder(R.drawable.attachment_image_placeholder_paymmt)).into(this.thumbnailView);
                }
                this.thumbnailView.setOnClickListener(new PaymentDocumentClickListener(this, document));
            }
            String status = paymentTransaction.getStatus();
            // Status matching ignores case, so "INITIATED" and "initiated" take the same branch.
            if (PaymentTransaction.STATUS_INITIATED.equalsIgnoreCase(status)) {
                this.statusIcon.setVisibility(View.VISIBLE);
                this.statusIcon.setImageDrawable(ContextCompat.getDrawable(paymentOptionsAdapter.activity, R.drawable.baseline_arrow_drop_up_24));
                // Tapping the arrow icon leads to the cancel confirmation in
                // PaymentActionClickListener.
                this.statusIcon.setOnClickListener(new PaymentActionClickListener(this, paymentTransaction, 0));
                this.statusView.setVisibility(View.GONE);
                this.actionButton.setVisibility(View.GONE);
                Long timeUpdated = paymentTransaction.getTimeUpdated();
                Long timeReminded = paymentTransaction.getTimeReminded();
                Long timeRequested2 = paymentTransaction.getTimeRequested();
                // Timestamps are in microseconds; 86400000000 is one day.
                long nowMicros = System.currentTimeMillis() * 1000;
                // A request made two days ago gives a difference of 172800000000, which is at
                // least one day, so the checks below run. A request made an hour ago gives
                // 3600000000, and the row shows only the icon.
                if (timeRequested2 != null && nowMicros - timeRequested2.longValue() >= 86400000000L) {
                    // The button appears only when the transaction has also not been updated for a
                    // day. It carries action id 1, which PaymentActionClickListener handles as a
                    // reminder.
                    if (timeUpdated != null && nowMicros - timeUpdated.longValue() >= 86400000000L) {
                        this.actionButton.setText(paymentOptionsAdapter.activity.getString(R.string.payment_history_action_cancel_request));
                        this.actionButton.setVisibility(View.VISIBLE);
                        this.statusView.setVisibility(View.GONE);
                        this.actionButton.setOnClickListener(new PaymentActionClickListener(this, paymentTransaction, 1));
                    }
                    // A reminder sent within the last day overrides the button: the green reminded
                    // text is shown and the button is hidden again. For example, a reminder 2
                    // hours ago gives 7200000000, which is at most one day.
                    if (timeReminded != null && nowMicros - timeReminded.longValue() <= 86400000000L) {
                        this.statusView.setText(paymentOptionsAdapter.activity.getString(R.string.payment_history_status_reminded));
                        this.statusView.setTextColor(ContextCompat.getColor(paymentOptionsAdapter.activity, R.color.green_500));
                        this.statusView.setVisibility(View.VISIBLE);
                        this.actionButton.setVisibility(View.GONE);
                    }
                    // Both returns skip the status handling below, which runs only for
                    // non-initiated statuses.
                    return;
                }
                return;
            }
            // From here on the status text is visible; each branch sets its own color and wording.
            this.actionButton.setVisibility(View.GONE);
            this.statusView.setVisibility(View.VISIBLE);
            if (PaymentTransaction.STATUS_RECEIVED.equalsIgnoreCase(status)) {
                this.statusView.setTextColor(ContextCompat.getColor(paymentOptionsAdapter.activity, R.color.yellow_dark));
                this.statusView.setText(paymentOptionsAdapter.activity.getString(R.string.payment_history_status_received));
                this.statusView.setOnClickListener(new InfoDialogClickListener(this, 0));
                this.statusIcon.setImageDrawable(ContextCompat.getDrawable(paymentOptionsAdapter.activity, R.drawable.cancel_small));
                this.statusIcon.setVisibility(View.VISIBLE);
                this.statusIcon.setOnClickListener(new InfoDialogClickListener(this, 1));
            } else if (PaymentTransaction.STATUS_PAID.equalsIgnoreCase(status)) {
                this.statusView.setTextColor(ContextCompat.getColor(paymentOptionsAdapter.activity, R.color.orange_500));
                this.statusView.setText(paymentOptionsAdapter.activity.getString(R.string.payment_history_status_paid));
                this.statusView.setOnClickListener(new InfoDialogClickListener(this, 2));
                this.statusIcon.setImageDrawable(ContextCompat.getDrawable(paymentOptionsAdapter.activity, R.drawable.ic_done_24px));
                this.statusIcon.setVisibility(View.VISIBLE);
                this.statusIcon.setOnClickListener(new InfoDialogClickListener(this, 3));
            } else if (PaymentTransaction.STATUS_ERROR.equalsIgnoreCase(status)) {
                this.statusView.setText(paymentOptionsAdapter.activity.getString(R.string.payment_history_status_error));
                // The error status gets no icon or click action, and its color is given as a
                // literal hex value.
                this.statusView.setTextColor(Color.parseColor("#c6c600"));
            } else if (PaymentTransaction.STATUS_CANCELLED.equalsIgnoreCase(status)) {
                this.statusView.setTextColor(ContextCompat.getColor(paymentOptionsAdapter.activity, R.color.gray_blue));
                this.statusView.setText(paymentOptionsAdapter.activity.getString(R.string.payment_history_status_cancelled));
            } else if (PaymentTransaction.STATUS_REFUNDED.equalsIgnoreCase(status)) {
                this.statusView.setTextColor(ContextCompat.getColor(paymentOptionsAdapter.activity, R.color.navy_blue));
                this.statusView.setText(paymentOptionsAdapter.activity.getString(R.string.payment_history_status_refunded));
            } else if (!AppUtils.isBlank(status)) {
                this.statusView.setText(status.substring(0, 1).toUpperCase() + status.substring(1));
            }
        } else {
            // Reached when the item at this index is null.
            AppLogger.log("Row is null");
        }
    }
}
