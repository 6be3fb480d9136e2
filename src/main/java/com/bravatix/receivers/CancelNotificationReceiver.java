/*
 * Dismisses the notification whose id arrives in the "extras_notification_id" extra; a broadcast
 * without that extra is ignored.
 */
package com.bravatix.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelNotificationReceiver extends BroadcastReceiver {
    public CancelNotificationReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Dismiss notification
        if (intent.hasExtra("extras_notification_id")) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The -1 default cannot take effect here, because the extra was checked to exist
            // first.
            int id = intent.getIntExtra("extras_notification_id", -1);
            notificationManager.cancel(id);
        }
    }
}
