/*
 * Acts on accept or decline taps from notifications, choosing by the notif_type extra. For
 * contact-share types, it wraps the notif_uid in a payload and enqueues acceptShared or
 * declineShared; the replies are handled by the dispatcher callbacks. For caller-id requests, it
 * either opens the home screen or turns caller id off. It then cancels notification 3379, sends an
 * analytics event and stops this start.
 */
package com.bravatix.services;


import app.dispatch4.TypedDispatcher;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.bravatix.activities.HomeScreenV2;
import com.bravatix.fragments.NotificationsFragment;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;

import analytics.AnalyticsHelper;

import app.notice.BaseService;

import app.network.ApiClientManager;

import app.dispatch5.TypedCallbackDispatcher;

public class NotificationProcessorService extends BaseService {


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent returns START_NOT_STICKY at once.
        if (intent == null) return START_NOT_STICKY;
        String notifType = intent.getStringExtra("com.bravatix.intent.extras.notif_type");
        String notifUid = intent.getStringExtra("com.bravatix.intent.extras.notif_uid");
        boolean accept = intent.getBooleanExtra("com.bravatix.intent.extras.accept_or_decline", false);

        // Only caller_id_request may arrive without a uid; any other type with an empty uid stops
        // the service.
        if (!"caller_id_request".equalsIgnoreCase(notifType)
                && AppUtils.isEmpty(notifUid)) {
            AppLogger.logError("notificationUid cannot be null");
            stopSelf();
            return START_STICKY_COMPATIBILITY;
        }

        if ("contact_share_tag".equalsIgnoreCase(notifType)
                || "contact_share_contact".equalsIgnoreCase(notifType)) {

            JsonObject json = NotificationsFragment.createIdsPayload(notifUid);

            BravaTixApiClient2 client = ApiClientManager.getDefaultInstance().plainClient;

            try {
                if (accept) {
                    // Each call is enqueued, so the reply is handled asynchronously, by
                    // TypedCallbackDispatcher 26 on accept and TypedDispatcher 28 on decline.
                    client.acceptShared(json).enqueue((retrofit2.Callback) new TypedCallbackDispatcher(this, 26));
                } else {
                    client.declineShared(json).enqueue((retrofit2.Callback) new TypedDispatcher(this, 28));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

        } else if ("caller_id_request".equalsIgnoreCase(notifType)) {

            try {

                // Accept opens HomeScreenV2 in a new, cleared task, since a service has no task of
                // its own to start an activity in. Decline sets show-caller-id to false.
                if (accept) {
                    Intent startIntent = new Intent(getApplicationContext(), HomeScreenV2.class);
                    startIntent.putExtra("com.bravatix.intent.extras.notif_type", "caller_id_request");
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(startIntent);
                    NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(3379);
                    AnalyticsHelper.sendEvent("Caller_id", "Give_caller_id_permissions_notification", null, null);
                } else {
                    AppPreferences.getInstance(getApplicationContext()).setShowCallerId(false);
                    NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(3379);
                    AnalyticsHelper.sendEvent("Caller_id", "Give_caller_id_permissions_notification", null, null);
                }

            } catch (Exception e) {
                // Failures are logged and reported.
                AppLogger.error("onStartCommand: Crash! Reason: " + e.getMessage());
                AppUtils.reportException(helper, e);
            }
            // stopSelf(startId) stops the service only if no newer start command has arrived since
            // this one.
            stopSelf(startId);

        }

        return START_STICKY_COMPATIBILITY;
    }


}
