/*
 * Handles button taps from notifications, routing on the intent action and the notification type.
 * For "connection_request", accept, decline and more-options each restart HomeScreenV2 in a
 * cleared new task, copying uid, type, sender mci, iid and time, plus a flag telling the screen
 * which choice was made. Chat opens the sender's chat through a deep link. Accept and decline for
 * other types hand uid, type and the choice to NotificationProcessorService instead. Each of the
 * four known actions ends by cancelling notification 3378; any other action is only logged.
 */
package com.bravatix.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bravatix.activities.HomeScreenV2;
import com.bravatix.deeplink.DeepLinkDispatcher;
import com.bravatix.services.NotificationProcessorService;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;

public class NotificationActionReceiver extends BroadcastReceiver {
    public NotificationActionReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Looked up once up front, because all four action branches cancel the same notification.
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A null action matches none of the comparisons below, since each one calls equals on the
        // constant, and so ends in the error log.
        String action = intent.getAction();
        // uid and type are read for every action; a missing type never equals
        // "connection_request", which sends accept and decline to the service branch.
        String uid = intent.getStringExtra("com.bravatix.intent.extras.notif_uid");
        String type = intent.getStringExtra("com.bravatix.intent.extras.notif_type");
        /**
         * ACCEPT REQUEST
         */
        if ("com.bravatix.intent.action.notification.accept".equals(action)) {
            //if the type is connection request we will open new activity
            if ("connection_request".equalsIgnoreCase(type)) {
                String mci = intent.getStringExtra("com.bravatix.intent.extras.notif_sender_mci");
                String iid = intent.getStringExtra("com.bravatix.intent.extras.notif_sender_iid");
                // A missing time is forwarded as -1.
                long notifTime = intent.getLongExtra("com.bravatix.intent.extras.notif_time", -1);
                Intent intentNTF = new Intent(context, HomeScreenV2.class);
                // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TASK
                // clears the task that will hold HomeScreenV2, so it starts as that task's root.
                intentNTF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentNTF.putExtra("com.bravatix.intent.extras.notif_uid", uid);
                intentNTF.putExtra("com.bravatix.intent.extras.notif_type", type);
                intentNTF.putExtra("com.bravatix.intent.extras.notif_sender_mci", mci);
                intentNTF.putExtra("com.bravatix.intent.extras.notif_sender_iid", iid);
                intentNTF.putExtra("com.bravatix.intent.extras.notif_time", notifTime);
                // true marks acceptance; the decline branch sends the same extras with false, so
                // HomeScreenV2 tells the two apart by this one boolean.
                intentNTF.putExtra("com.bravatix.intent.extras.accept_or_decline", true);
                context.startActivity(intentNTF);

            } else {
                //if the type is not connection request we will start service
                Intent intentNTF = new Intent(context, NotificationProcessorService.class);
                intentNTF.putExtra("com.bravatix.intent.extras.notif_uid", uid);
                intentNTF.putExtra("com.bravatix.intent.extras.notif_type", type);
                intentNTF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentNTF.putExtra("com.bravatix.intent.extras.accept_or_decline", true);
                // The service receives only uid, type and the choice; sender mci, iid and time are
                // not copied for other types.
                context.startService(intentNTF);
            }
            // The cancelled id is the fixed 3378, not one read from the intent, so whichever
            // notification holds that id is removed.
            mNotificationManager.cancel(3378); //cancel the notification here
        }
        /**
         * REJECT REQUEST
         */
        else if ("com.bravatix.intent.action.notification.decline".equals(action)) {

            // Mirrors the accept branch, with accept_or_decline set to false.
            if ("connection_request".equalsIgnoreCase(type)) {

                String mci = intent.getStringExtra("com.bravatix.intent.extras.notif_sender_mci");
                String iid = intent.getStringExtra("com.bravatix.intent.extras.notif_sender_iid");
                long notifTime = intent.getLongExtra("com.bravatix.intent.extras.notif_time", -1);
                Intent openReject = new Intent(context, HomeScreenV2.class);
                openReject.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                openReject.putExtra("com.bravatix.intent.extras.notif_uid", uid);
                openReject.putExtra("com.bravatix.intent.extras.notif_type", type);
                openReject.putExtra("com.bravatix.intent.extras.notif_sender_mci", mci);
                openReject.putExtra("com.bravatix.intent.extras.notif_time", notifTime);
                openReject.putExtra("com.bravatix.intent.extras.notif_sender_iid", iid);
                openReject.putExtra("com.bravatix.intent.extras.accept_or_decline", false);
                context.startActivity(openReject);
            } else {
                Intent intentNTF = new Intent(context, NotificationProcessorService.class);
                intentNTF.putExtra("com.bravatix.intent.extras.notif_uid", uid);
                intentNTF.putExtra("com.bravatix.intent.extras.notif_type", type);
                intentNTF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentNTF.putExtra("com.bravatix.intent.extras.accept_or_decline", false);
                context.startService(intentNTF);
            }
            mNotificationManager.cancel(3378); //cancel the notification here
        }
        else if("com.bravatix.intent.action.notification.more_options".equalsIgnoreCase(action)) {
            // Only connection requests open a screen here; for any other type the notification is
            // just cancelled.
            if ("connection_request".equalsIgnoreCase(type)){
                String mci = intent.getStringExtra("com.bravatix.intent.extras.notif_sender_mci");
                String iid = intent.getStringExtra("com.bravatix.intent.extras.notif_sender_iid");
                long notifTime = intent.getLongExtra("com.bravatix.intent.extras.notif_time", -1);
                Intent openAccept = new Intent(context, HomeScreenV2.class);
                openAccept.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                openAccept.putExtra("com.bravatix.intent.extras.notif_uid", uid);
                openAccept.putExtra("com.bravatix.intent.extras.notif_type", type);
                openAccept.putExtra("com.bravatix.intent.extras.notif_sender_mci", mci);
                openAccept.putExtra("com.bravatix.intent.extras.notif_time", notifTime);
                openAccept.putExtra("com.bravatix.intent.extras.notif_sender_iid", iid);
                // This intent carries more_options_for_accept in place of accept_or_decline.
                openAccept.putExtra("com.bravatix.intent.extras.more_options_for_accept", true);
                context.startActivity(openAccept);
            }
            if (mNotificationManager != null) {
                mNotificationManager.cancel(3378);
            }

        }
        else if("com.bravatix.intent.action.notification.chat".equalsIgnoreCase(action)) {
            if ("connection_request".equalsIgnoreCase(type)){
                String mci = intent.getStringExtra("com.bravatix.intent.extras.notif_sender_mci");
                // An empty or missing mci skips the chat screen, but the notification below is
                // still cancelled.
                if (!AppUtils.isEmpty(mci)) {
                    String urlChat = "bravatix://mci/" + mci + "/chat";
                    // Setting both the URI and the explicit DeepLinkDispatcher component delivers
                    // the view intent straight to that activity, without intent resolution.
                    Intent intentToChat = new Intent(Intent.ACTION_VIEW, Uri.parse(urlChat),
                            context, DeepLinkDispatcher.class);
                    intentToChat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentToChat);
                }
            }
            if (mNotificationManager != null) {
                mNotificationManager.cancel(3378);
            }
        }
        else {
            // No notification is cancelled for an unrecognised action.
            AppLogger.logError("Unknown action clicked in notification");
        }

    }
}
