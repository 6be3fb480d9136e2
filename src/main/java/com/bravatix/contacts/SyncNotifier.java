/*
 * Shows a progress notification for sync work. The constructor prepares one notification builder
 * on the "ita.notifications.sync" channel and group, a default API client and a second client
 * built from the sync token, and a silent flag taken from the user's sound setting.
 * showNotification builds banner and body text from the progress counts and the
 * waiting-for-connectivity state, then hands them to AppUtils.showProgressNotification.
 */
package com.bravatix.contacts;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.bravatix.R;
import com.bravatix.models.UserSettings;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import app.network.ApiClientFactory;
import app.network.ApiClientManager;

public abstract class SyncNotifier {
    public final Context context;
    public final AccountDataStore helper;
    /**
     * One builder is reused by every showNotification call, so anything set on it carries over
     * between updates.
     */
    public final NotificationCompat.Builder notificationBuilder;
    public final BravaTixApiClient2 apiClient;
    public final BravaTixApiClient2 syncApiClient;
    public final boolean silent;

    public SyncNotifier(Context context, AccountDataStore helper) {
        this.context = context;
        this.helper  = helper;

        context.getSharedPreferences("intouchid_shared_preferences", Context.MODE_PRIVATE).edit();
        notificationBuilder = new NotificationCompat.Builder(context, "ita.notifications.sync")
                .setGroup("ita.notifications.sync");
        this.apiClient = ApiClientManager.getDefaultInstance().client;
        Context helperContext = helper.context;
        // Built from the sync token, unlike the default client assigned above.
        this.syncApiClient = ApiClientFactory.createApiClient(context, AccountDataStore.getSyncToken(), true, false);
        final boolean action = UserSettings.getInstance().getBooleanValue("sync_notification_sound");
        // Read once here, so later changes to the setting don't affect an existing instance.
        this.silent = !action;
    }

    public final void showNotification(Context context, String title, String text, PendingIntent contentIntent, int numerator, int denominator, boolean waiting) {
        final String tag = AppLogger.TAG;
        String bannerText = null;
        // A numerator of -1 means no count is shown; for example, numerator 3 and denominator 10
        // format banner_text with "10" first, then "3".
        if (numerator != -1) {
            bannerText = this.context.getString(R.string.banner_text, Integer.toString(denominator), Integer.toString(numerator));
        }

        // When waiting, the connectivity message is appended after a comma, or used alone if no
        // count was formatted.
        if (waiting) {
            if (bannerText == null) {
                bannerText = context.getString(R.string.waiting_for_connectivity);
            } else {
                bannerText += ", " + context.getString(R.string.waiting_for_connectivity);
            }
        }

        // The same count string is also added to the body text in parentheses.
        if (numerator != -1) {
            String additionalInfo = "(" + this.context.getString(R.string.banner_text, Integer.toString(denominator), Integer.toString(numerator)) + ")";
            text += " " + additionalInfo;
        }

        AppUtils.showProgressNotification(context, notificationBuilder, title, bannerText, text, null, 1, contentIntent, null, numerator, denominator, silent);
    }
}
