/*
 * Click listener for a NotificationActivity whose act code picks the action. Act 0 sends an invite
 * through NotificationActivity.sendInvite. Every other act value, not only 1, closes the activity
 * with finish().
 */
package app.activitylog;

import android.view.View;

import com.bravatix.home.pendingnotifications.NotificationActivity;

public final class NotificationClickListener implements View.OnClickListener {
    public final int act;
    public final NotificationActivity owner;

    public NotificationClickListener(NotificationActivity notificationActivity, int act) {
        this.act = act;
        this.owner = notificationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NotificationActivity notificationActivity = this.owner;
        switch (this.act) {
            case 0:
                NotificationActivity.sendInvite(notificationActivity);
                return;
            default:
                notificationActivity.finish();
                return;
        }
    }
}
