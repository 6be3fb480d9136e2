/*
 * Runnable that writes a status string for one owner key into the static database, then posts a
 * NotificationRefreshTask to the host activity's UI thread. Act 0 stores "false" and refreshes
 * with act 0. Any other act stores "true" and refreshes with act 1, which adds the
 * AppUtils.handleEvent call.
 */
package app.activitylog;

import com.bravatix.home.pendingnotifications.NotificationActivity;

import net.BravaTix.BravaTix;

public final class NotificationStatusTask implements Runnable {
    public final int act;
    public final String owner;
    public final NotificationActivity activity;

    public NotificationStatusTask(String owner, NotificationActivity notificationActivity, int act) {
        this.act = act;
        this.owner = owner;
        this.activity = notificationActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NotificationActivity notificationActivity = this.activity;
        String owner = this.owner;
        switch (this.act) {
            case 0:
                BravaTix.database.updateStatus("false", owner);
                // The refresh touches the fragment manager, so it goes through runOnUiThread. That
                // call runs it at once when already on the UI thread and queues it otherwise.
                NotificationActivity.getHostActivity(notificationActivity).runOnUiThread(new NotificationRefreshTask(notificationActivity, 0));
                return;
            default:
                BravaTix.database.updateStatus("true", owner);
                NotificationActivity.getHostActivity(notificationActivity).runOnUiThread(new NotificationRefreshTask(notificationActivity, 1));
                return;
        }
    }
}
