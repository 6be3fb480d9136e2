/*
 * Runnable that refreshes the ActivityLogFragment shown in a NotificationActivity's fragment
 * container, once NotificationStatusTask has written a status. Both branches look up the fragment
 * currently in the container view. If it is an ActivityLogFragment, they request its data fetch
 * and then call blockUntilLoaded on the same fragment. Act 0 only does this refresh. Any other act
 * first calls AppUtils.handleEvent with 3378 and the host activity, then refreshes.
 */
package app.activitylog;

import androidx.fragment.app.Fragment;

import com.bravatix.home.pendingnotifications.NotificationActivity;
import com.bravatix.utils.AppUtils;

public final class NotificationRefreshTask implements Runnable {
    public final int act;
    public final NotificationActivity owner;

    public NotificationRefreshTask(NotificationActivity notificationActivity, int act) {
        this.act = act;
        this.owner = notificationActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NotificationActivity notificationActivity = this.owner;
        switch (this.act) {
            case 0:
                // If the container holds no fragment or a fragment of another type, instanceof is
                // false and the run does nothing.
                Fragment findFragmentById2 = notificationActivity.getSupportFragmentManager().findFragmentById(notificationActivity.getFragmentContainer().getId());
                if (findFragmentById2 instanceof ActivityLogFragment) {
                    ActivityLogFragment activityLogFragment = (ActivityLogFragment) findFragmentById2;
                    // The fetch is requested before blockUntilLoaded is called, so the wait comes
                    // after a fetch has been started.
                    activityLogFragment.runDataFetcherIfNotRunning();
                    activityLogFragment.blockUntilLoaded();
                    return;
                }
                return;
            default:
                AppUtils.handleEvent(3378, NotificationActivity.getHostActivity(notificationActivity));
                Fragment findFragmentById3 = notificationActivity.getSupportFragmentManager().findFragmentById(notificationActivity.getFragmentContainer().getId());
                if (findFragmentById3 instanceof ActivityLogFragment) {
                    ActivityLogFragment activityLogFragment2 = (ActivityLogFragment) findFragmentById3;
                    activityLogFragment2.runDataFetcherIfNotRunning();
                    activityLogFragment2.blockUntilLoaded();
                    return;
                }
                return;
        }
    }
}
