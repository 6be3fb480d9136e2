package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;

import com.bravatix.models.Notification;
import com.bravatix.utils.AppLogger;

public final class ShareClickListener implements View.OnClickListener {
    public final String action;
    public final ActivityLogAdapter adapter;
    public final ActivityLogAdapter.CustomViewHolder holder;
    public final int position;

    public ShareClickListener(ActivityLogAdapter activityLogAdapter, String str, ActivityLogAdapter.CustomViewHolder customViewHolder, int i10) {
        this.adapter = activityLogAdapter;
        this.action = str;
        this.holder = customViewHolder;
        this.position = i10;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str = this.action;
        // Only contact and tag shares are accepted. Share-all and unknown actions return without
        // effect.
        if (!"contact_share_contact".equalsIgnoreCase(str) && !"contact_share_tag".equalsIgnoreCase(str)) {
            if (!"contact_share_all".equalsIgnoreCase(str)) {
                String str2 = AppLogger.TAG;
                return;
            }
            return;
        }
        Object tag = this.holder.itemView.getTag();
        // The notification comes from the row's itemView, and any other tag type is ignored.
        if (tag instanceof Notification) {
            ActivityLogAdapter.acceptSharedNotification(this.adapter, (Notification) tag, this.position);
            return;
        }
        String str3 = AppLogger.TAG;
    }
}
