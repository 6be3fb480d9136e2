/*
 * Accepts a shared contact or tag from a notification row. For the actions "contact_share_contact"
 * or "contact_share_tag", compared ignoring case, it reads the Notification from the holder's item
 * view tag and passes it, with the stored position, to the adapter's acceptSharedNotification.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;

import com.bravatix.models.Notification;

public final class ShareClickListener implements View.OnClickListener {
    public final String action;
    public final ActivityLogAdapter adapter;
    public final ActivityLogAdapter.CustomViewHolder holder;
    public final int position;

    public ShareClickListener(ActivityLogAdapter activityLogAdapter, String action, ActivityLogAdapter.CustomViewHolder customViewHolder, int position) {
        this.adapter = activityLogAdapter;
        this.action = action;
        this.holder = customViewHolder;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String action = this.action;
        // Every other action, "contact_share_all" included, returns without doing anything, as
        // does a tag that is not a Notification.
        if (!"contact_share_contact".equalsIgnoreCase(action) && !"contact_share_tag".equalsIgnoreCase(action)) {
            if (!"contact_share_all".equalsIgnoreCase(action)) {
                return;
            }
            return;
        }
        Object tag = this.holder.itemView.getTag();
        if (tag instanceof Notification) {
            ActivityLogAdapter.acceptSharedNotification(this.adapter, (Notification) tag, this.position);
            return;
        }
    }
}
