/*
 * Handles the primary action of a notification row. It reads the Notification from the holder's
 * item view tag, not from the clicked view, and passes the sender's mci and iid, with the
 * notification time as a string, to onPrimaryAction of the adapter's connection-accept listener.
 * Unlike ConnectionRequestClickListener, it does not check an action string.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;

import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.Notification;
import com.bravatix.utils.AppLogger;

import ui.DialogUtils;

public final class NotificationSenderClickListener implements View.OnClickListener {
    public final ActivityLogAdapter adapter;
    public final ActivityLogAdapter.CustomViewHolder holder;

    public NotificationSenderClickListener(ActivityLogAdapter activityLogAdapter, ActivityLogAdapter.CustomViewHolder customViewHolder) {
        this.adapter = activityLogAdapter;
        this.holder = customViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.holder.itemView.getTag();
        if (tag instanceof Notification) {
            Notification notification = (Notification) tag;
            IContact sender = notification.getSender();
            if (sender != null) {
                String mci = sender.getMci();
                String iid = sender.getIid();
                // A null listener drops the click without feedback. Only a missing sender or a
                // non-Notification tag shows the try-again toast, and the wrong tag is also
                // logged.
                if (ActivityLogAdapter.getConnectionAcceptClickListener(this.adapter) != null) {
                    ActivityLogAdapter.getConnectionAcceptClickListener(this.adapter).onPrimaryAction(mci, iid, String.valueOf(notification.getTime()));
                }
            } else {
                DialogUtils.showToast(ActivityLogAdapter.getContextOf(this.adapter), 1, ActivityLogAdapter.getContextOf(this.adapter).getString(R.string.so_sorry_try_again));
            }
        } else {
            AppLogger.logError("Tag not type of notification. not proceeding.");
            DialogUtils.showToast(ActivityLogAdapter.getContextOf(this.adapter), 1, ActivityLogAdapter.getContextOf(this.adapter).getString(R.string.so_sorry_try_again));
        }
    }
}
