/*
 * Kotlin Function0 that looks up one view of a NotificationActivity each time it is invoked. Act 0
 * returns the notifications fragment container as a FrameLayout, and any other act returns the
 * invite Button. Every invoke calls findViewById again, so it yields null while the activity's
 * layout lacks that id.
 */
package app.activitylog;

import android.widget.Button;
import android.widget.FrameLayout;

import com.bravatix.home.pendingnotifications.NotificationActivity;

import kotlin.jvm.functions.Function0;
import net.BravaTix.R;

public final class NotificationViewSupplier implements Function0 {
    public final int act;
    public final NotificationActivity owner;

    public NotificationViewSupplier(NotificationActivity notificationActivity, int act) {
        this.act = act;
        this.owner = notificationActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        NotificationActivity activity = this.owner;
        switch (this.act) {
            case 0:
                return (FrameLayout) activity.findViewById(R.id.notifications_fragment_container);
            default:
                return (Button) activity.findViewById(R.id.notifications_invite_button);
        }
    }
}
