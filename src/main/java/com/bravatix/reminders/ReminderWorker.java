/*
 * Schedules reminders through WorkManager and shows them as notifications when the work runs.
 * scheduleReminder stores the reminder intent in CacheManager under a generated key and passes
 * only that key to the work request. doWork later reads the intent back with that key. As in the
 * broadcast path, a true "is_legacy_reminder" extra leads to a call-assist notification with open,
 * snooze and optional call actions. Any other intent gets a plain notification. doWork sets the
 * context field before any other method uses it, and showCallAssistReminder sets notificationId
 * and timeStamp before createActionIntent copies them.
 */
package com.bravatix.reminders;


import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;

import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

import analytics.AnalyticsHelper;

public class ReminderWorker extends Worker {
    /**
     * Assigned in doWork from the application context, then read by every show and build method.
     */
    public Context             context;
    public AnalyticsHelper     analytics;
    /**
     * Set fresh by each showCallAssistReminder call, then copied into its action intents by
     * createActionIntent.
     */
    public int                 notificationId;
    public long                timeStamp;

    public ReminderWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public final Result doWork() {
        try {
            context = getApplicationContext();
            analytics = new AnalyticsHelper();

            // The key comes from the work input data, because an Intent cannot be stored in
            // WorkManager Data directly.
            Object cached = CacheManager.getInstance().get(getInputData().getString("cahce_key_input_intent"), false);

            Intent mIntent = (Intent) cached;

            // The reminder is marked legacy only when the extra is present and true. A missing
            // extra takes the plain path.
            if(mIntent.hasExtra("is_legacy_reminder") && mIntent.getBooleanExtra("is_legacy_reminder", true)){
                showCallAssistReminder(mIntent);
            } else{
                showNotification(mIntent);
            }
            // Success is returned once a show method returns, since both catch their own errors.
            return Result.success();
        } catch (Exception e){
            // Any exception here ends the work as a failure, for example a cast or null
            // dereference when the cached value is missing.
            return Result.failure();
        }
    }

    public final void showNotification(Intent mIntent){
        Intent actionIntent = new Intent(context, ReminderActionService.class);

        // Set the flag
        actionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        String subtitle = null;
        if(mIntent.hasExtra("subtitle")){
            subtitle = mIntent.getStringExtra("subtitle");
            actionIntent.putExtra("subtitle", subtitle);
        }

        // The title falls back to the subtitle when there is no "title" extra.
        String title = subtitle;
        if(mIntent.hasExtra("title")){
            title = mIntent.getStringExtra("title");
            actionIntent.putExtra("title", title);
        }

        if(mIntent.hasExtra("deeplink_string")){
            String payload = mIntent.getStringExtra("deeplink_string");
            actionIntent.putExtra("deeplink_string", payload);
        }

        String analyticsSuffix = null;
        if(mIntent.hasExtra("analytics_suffix")){
            analyticsSuffix = mIntent.getStringExtra("analytics_suffix");
            // The analytics suffix is copied only when non-empty.
            if(!AppUtils.isEmpty(analyticsSuffix)){
                actionIntent.putExtra("analytics_suffix", analyticsSuffix);
            }
        }

        boolean isLatestReminder = false;
        actionIntent.putExtra("is_legacy_reminder", isLatestReminder);
        // The millisecond action makes this intent distinct from earlier ones, because matching
        // ignores extras.
        actionIntent.setAction(Long.toString(System.currentTimeMillis()));

        // Create a one-shot, immutable pendingIntent.
        // Generate a random request_code so that different caps are getting different pending intents.
        final int requestCode = new Random().nextInt(Integer.MAX_VALUE);
        // The random request code and one-shot, immutable flags give each notification its own
        // single-use tap intent.
        PendingIntent contentIntent = PendingIntent.getService(context, requestCode, actionIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        try {
            // Create notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ita.notifications.reminders")
                    .setGroup("ita.notifications.reminders")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.ic_stat_logo)
                    .setColor(ContextCompat.getColor(context, R.color.brandColor))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(subtitle))
                    .setContentIntent(contentIntent);

            builder.setContentTitle(title);
            builder.setContentText(subtitle);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setAutoCancel(true);

            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // A random id lets several generic reminders be shown at the same time.
            final int nId = new Random().nextInt(Integer.MAX_VALUE);
            notificationManager.notify(nId, builder.build());

            // For example, the suffix "daily" sends the action "shown_daily", and no suffix sends
            // "shown".
            String what = "shown";
            if (!AppUtils.isEmpty(analyticsSuffix)) {
                what += "_" + analyticsSuffix;
            }
            analytics.sendEvent("generic_reminder", what, null, null);

        } catch(Exception e){
           e.printStackTrace();
        }
    }

    /**
     * Unlike the broadcast path, this one deletes no stored reminder row, and it relies on random
     * actions instead of suffixes.
     */
    public final void showCallAssistReminder(Intent mIntent){
        // Generate a random id as notificationId
        notificationId = new Random().nextInt(Integer.MAX_VALUE);

        // Generate timestamp as timeStamp
        timeStamp = Calendar.getInstance().getTimeInMillis();

        // notificationId and timeStamp are assigned just above because createActionIntent copies
        // them into the intent.
        Intent callIntent = createActionIntent(mIntent);
        callIntent.putExtra("reminder_call_intent", true);
        PendingIntent callPendingIntent = null;

        // The call action is omitted only when a "subtitle" extra is present but empty.
        if(!mIntent.hasExtra("subtitle") || !AppUtils.isEmpty(mIntent.getStringExtra("subtitle"))) {
            callPendingIntent = PendingIntent.getService(context, callIntent
                    .getIntExtra("notification_id", -1), callIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Here for snoozing
        Intent snoozeIntent = createActionIntent(mIntent);
        snoozeIntent.putExtra("reminder_snooze_intent", true);
        PendingIntent snoozePendingIntent = PendingIntent.getService(context, snoozeIntent
                .getIntExtra("notification_id", -1), snoozeIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Intent openIntent = createActionIntent(mIntent);
        openIntent.putExtra("reminder_open_contact_intent", true);
        // All three intents share notificationId as request code. They still stay separate
        // PendingIntents, because createActionIntent gives each one a random action.
        PendingIntent openPendingIntent = PendingIntent.getService(context, openIntent
                .getIntExtra("notification_id", -1), openIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // Extract title
        String title = extractTitle(mIntent);

        try {
            // Large icon
            Bitmap bmpLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_reminder_generic_24dp);

            // The notification is ongoing, so it cannot be swiped away. Tapping it fires the open
            // action, and auto-cancel then removes it.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"ita.notifications.reminders")
                    .setGroup("ita.notifications.reminders")
                    .setLargeIcon(bmpLargeIcon)
                    .setSmallIcon(R.drawable.ic_stat_logo)
                    .setColor(context.getResources().getColor(R.color.brandColor))
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setShowWhen(true)
                    .setWhen(timeStamp)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(openPendingIntent)
                    .setContentText(context.getString(R.string.call_assist_string_10) + ".");

            // Add snooze button
            if(snoozePendingIntent != null) {
                builder.addAction(R.drawable.ic_alarms, context.getString(R.string.string_snooze_caps).toUpperCase(), snoozePendingIntent);
            }

            // Add call button
            if(callPendingIntent != null) {
                builder.addAction(R.drawable.ic_call, context.getString(R.string.string_call_caps).toUpperCase(), callPendingIntent);
            }

            // Posting sits in its own try, so a failure is logged and the analytics event is still
            // sent.
            try {
                NotificationManager mNM = (NotificationManager) context.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The same notificationId travels in each action intent's "notification_id" extra,
                // which links an action back to this notification.
                mNM.notify(notificationId, builder.build());
            } catch(Exception e){
                AppLogger.w("Exception while creating notification");
                e.printStackTrace();
            }

            //Sending analytics event
            String what = "shown";
            analytics.sendEvent("call_assist_reminder", what, null, null);

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a legacy action intent for ReminderActionService. It copies subtitle, title and
     * "icontact_id", then adds the current notificationId, timeStamp and the title from
     * extractTitle.
     */
    public final Intent createActionIntent(Intent mIntent){
        Intent cIntent = new Intent(context, ReminderActionService.class);
        // A random number after the time makes each action distinct even when several intents are
        // built in the same millisecond.
        cIntent.setAction(Long.toString(System.currentTimeMillis()) + "_" + new Random().nextInt(Integer.MAX_VALUE));
        cIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Add is_legacy_reminder
        cIntent.putExtra("is_legacy_reminder", true);

        // Copy subtitle
        if(mIntent.hasExtra("subtitle")){
            String value = mIntent.getStringExtra("subtitle");
            cIntent.putExtra("subtitle", value);
        }

        // Copy title
        if(mIntent.hasExtra("title")){
            String value = mIntent.getStringExtra("title");
            cIntent.putExtra("title", value);
        }

        // Copy icontact_id
        if(mIntent.hasExtra("icontact_id")){
            String value = mIntent.getStringExtra("icontact_id");
            cIntent.putExtra("icontact_id", value);
        }

        // Add notification id
        cIntent.putExtra("notification_id", notificationId);

        // Add time stamp
        cIntent.putExtra("notification_time_stamp", timeStamp);

        // Add title
        String title = extractTitle(mIntent);
        cIntent.putExtra("notification_title", title);
        return cIntent;
    }

    /**
     * Extract title from intent
     */
    public static String extractTitle(Intent mIntent){
        // Title: could be subtitle, or title or default "Reminder"
        String subtitle = "";
        // With subtitle "Pay rent" and no title extra, the result is "Pay rent".
        if(mIntent.hasExtra("subtitle")){
            subtitle = mIntent.getStringExtra("subtitle");
        }

        String title = subtitle;
        if(mIntent.hasExtra("title")){
            title = mIntent.getStringExtra("title");
            if(title == null) title = subtitle;
        }

        // A null title extra falls back to the subtitle. An empty result becomes "Reminder".
        if(title.isEmpty()) title = "Reminder";
        return title;
    }

    /**
     * Caches the reminder intent and schedules a one-time work request that shows it at the given time.
     */
    public static void scheduleReminder(Intent mIntent, Calendar calendar){
        try {
            String key = AppUtils.generateUniqueKey();
            // The intent is stored under a fresh key so doWork can fetch it later, since only the
            // key travels with the work request.
            CacheManager.getInstance().put(mIntent, key);
            Data data = new Data.Builder().putString("cahce_key_input_intent", key).build();
            // The delay is the target time minus now. A target of 10:30:00 scheduled at 10:00:00
            // waits 1,800,000 ms.
            OneTimeWorkRequest currentWork = new OneTimeWorkRequest.Builder(ReminderWorker.class)
                    .addTag("reminder_unique_workname")
                    .setInitialDelay(calendar.getTimeInMillis() - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                    .setInputData(data)
                    .build();
            // The request goes through the application-wide context and carries the tag
            // "reminder_unique_workname", which can be used to find or cancel these requests as a
            // group.
            WorkManager.getInstance(BravaTix.appContext).enqueue(currentWork);
        } catch(Exception e){
            // A scheduling failure is only logged, so the caller gets no signal that the reminder
            // was not queued.
            AppLogger.logError("exception while schedule reminder. errro : " + e.getMessage());
        }
    }
}
