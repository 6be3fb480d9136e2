/*
 * Static one-call wrappers around platform APIs: a Bundle-based content query, creating and
 * looking up notification channels, starting a foreground service, and registering a receiver with
 * flags.
 */
package app.device;

import app.callbacks.DispatchReceiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.bravatix.services.ScrollAccessibilityService;

import net.BravaTix.BravaTix;

public abstract class SystemApiHelper {

    /**
     * Uses the query overload that takes its arguments as a Bundle. The projection is null, so all
     * columns are returned, and no cancellation signal is passed.
     */
    public static Cursor queryContent(final ContentResolver contentResolver, final Uri uri, final Bundle bundle) {
        return contentResolver.query(uri, null, bundle, null);
    }

    public static NotificationChannel createFallbackChannel(final String s) {
        return new NotificationChannel("fcm_fallback_notification_channel", s, 3);
    }

    public static NotificationChannel getFallbackChannel(final NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    /**
     * The started service must promote itself with startForeground soon afterwards, or the
     * platform treats it as an error.
     */
    public static void startForegroundIntent(final BravaTix bravaTix, final Intent intent) {
        bravaTix.startForegroundService(intent);
    }

    public static void registerScrollReceiver(final ScrollAccessibilityService scrollAccessibilityService, final DispatchReceiver dispatchReceiver, final IntentFilter intentFilter) {
        scrollAccessibilityService.registerReceiver(dispatchReceiver, intentFilter, 2);
    }

    public static NotificationChannel createAudioRecordingChannel() {
        return new NotificationChannel("MyChannel", "Audio Recording Notification", 3);
    }
}
