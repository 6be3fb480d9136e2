/*
 * Handles the secondary button of a connection-request notification row. It reads the Notification
 * from the holder's item view tag rather than from the clicked view and takes the sender's mci and
 * iid. It passes them, with the notification time as a string, to onSecondaryAction of the
 * adapter's connection-accept listener.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;

import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.Notification;
import com.bravatix.utils.AppLogger;

import ui.DialogUtils;

public final class ConnectionRequestClickListener implements View.OnClickListener {
    public final String action;
    public final ActivityLogAdapter adapter;
    public final ActivityLogAdapter.CustomViewHolder holder;

    public ConnectionRequestClickListener(ActivityLogAdapter activityLogAdapter, String action, ActivityLogAdapter.CustomViewHolder customViewHolder) {
        this.adapter = activityLogAdapter;
        this.action = action;
        this.holder = customViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any action other than "connection_request", compared ignoring case, makes the click do
        // nothing.
        if ("connection_request".equalsIgnoreCase(this.action)) {
            Object tag = this.holder.itemView.getTag();
            if (tag instanceof Notification) {
                Notification notification = (Notification) tag;
                IContact sender = notification.getSender();
                if (sender != null) {
                    String mci = sender.getMci();
                    String iid = sender.getIid();
                    // With no listener set, the click ends silently. A missing sender or a
                    // non-Notification tag instead shows the try-again toast, and the wrong tag is
                    // also logged.
                    if (ActivityLogAdapter.getConnectionAcceptClickListener(this.adapter) != null) {
                        ActivityLogAdapter.getConnectionAcceptClickListener(this.adapter).onSecondaryAction(mci, iid, String.valueOf(notification.getTime()));
                        return;
                    }
                    return;
                }
                DialogUtils.showToast(ActivityLogAdapter.getContextOf(this.adapter), 1, ActivityLogAdapter.getContextOf(this.adapter).getString(R.string.so_sorry_try_again));
                return;
            }
            AppLogger.logError("Tag not type of notification. not proceeding.");
            DialogUtils.showToast(ActivityLogAdapter.getContextOf(this.adapter), 1, ActivityLogAdapter.getContextOf(this.adapter).getString(R.string.so_sorry_try_again));
        }
    }
}
