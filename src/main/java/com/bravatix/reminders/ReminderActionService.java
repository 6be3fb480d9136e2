/*
 * Handles taps on reminder notifications in a background intent service. Intents marked
 * is_legacy_reminder take one of four paths: open the reminder's contact (or HomeScreenV2 when it
 * cannot be found), call the number kept in "subtitle", replace the notification with a snooze
 * chooser, or, for a tapped snooze choice, pass a new time to
 * AnalyticsUtils.scheduleNotificationAlarm and dismiss. Other intents open their "deeplink_string"
 * through DeepLinkDispatcher. The chooser's intents are built by createSnoozeIntent and come back
 * into onHandleIntent. The notificationId and notificationTime fields are set from each intent and
 * read by the helper methods, so onHandleIntent must set them before those helpers run.
 */
package com.bravatix.reminders;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.bravatix.R;
import com.bravatix.activities.HomeScreenV2;
import com.bravatix.deeplink.DeepLinkDispatcher;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import analytics.AnalyticsHelper;

import app.notice.BaseIntentService;

import app.session.SessionServices;

import app.jalvirix.ContactNavigator;

import app.cache2.AnalyticsUtils;

import tasks.BackgroundTask;

/**
 *  Custom service class for post notification reminder handling
 */
public class ReminderActionService extends BaseIntentService {

    public final static int NO_REQUEST_CODE = 0;
    public AnalyticsHelper analytics;
    /**
     * Set from the intent's notification_id; an intent without it leaves the value from this
     * instance's previous intent, or 0 before any.
     */
    public int notificationId;
    /**
     * Set from notification_time_stamp and shown as the snooze notification's time.
     */
    public long notificationTime;
    // keeps the actions of snooze intents created in the same millisecond distinct
    private static final AtomicInteger snoozeIntentCounter = new AtomicInteger();

    public ReminderActionService() {
        super(ReminderActionService.class.getSimpleName());
    }

    @SuppressWarnings("SameParameterValue")
    public static void callContact(BaseIntentService service, String phoneNumber)
    {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // A service has no activity task, so NEW_TASK is needed for startActivity to succeed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("tel", phoneNumber, null));
        // Failures such as a missing call permission or no dialer are logged and swallowed, so the
        // caller carries on.
        try {
            service.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logError("Message: " + e.getMessage());
        }
    }

    /**
     * Dismisses a notification
     */
    public final void dismissNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager)
                    getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
            // Closing system dialogs also collapses the notification shade the user tapped from.
            final Intent dismissDialogIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(dismissDialogIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Helper method to create notification intent
     */
    public final Intent createSnoozeIntent(Intent intent) {
        Intent snoozeReminderIntent = new Intent(self, ReminderActionService.class);
        // The unique action makes each returned intent unequal under Intent.filterEquals. That
        // lets the four PendingIntents in showSnoozeNotification share one request code without
        // replacing each other, e.g. "<millis>_1" and "<millis>_2" within the same millisecond.
        snoozeReminderIntent.setAction(Long.toString(System.currentTimeMillis()) + "_" + snoozeIntentCounter.incrementAndGet());
        snoozeReminderIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // These two flags route the returning intent into the legacy branch and, unless a flag
        // checked earlier is also set, on to handleSnooze.
        snoozeReminderIntent.putExtra("is_legacy_reminder", true);
        snoozeReminderIntent.putExtra("reminder_snoozed", true);

        // Copied only when present, so handleSnooze later reads null for any absent value.
        if (intent.hasExtra("subtitle")) {
            String subtitle = intent.getStringExtra("subtitle");
            snoozeReminderIntent.putExtra("subtitle", subtitle);
        }
        if (intent.hasExtra("title")) {
            String title = intent.getStringExtra("title");
            snoozeReminderIntent.putExtra("title", title);
        }
        if (intent.hasExtra("icontact_id")) {
            String iContactId = intent.getStringExtra("icontact_id");
            snoozeReminderIntent.putExtra("icontact_id", iContactId);
        }
        // Carried forward so dismissNotification in the returning call cancels this same
        // notification.
        snoozeReminderIntent.putExtra("notification_id", notificationId);
        return snoozeReminderIntent;
    }


    /**
     * Helper method to show snooze notification
     */
    public final void showSnoozeNotification(Intent intent, String title) {
        try {
            Bitmap largeIconBtmap = BitmapFactory.decodeResource(self.getResources(),
                    R.drawable.notification_large_icon);
            // An empty title falls back to "Snooze reminder".
            NotificationCompat.Builder notif = new NotificationCompat.Builder(self, "ita.notifications.reminders")
                    .setGroup("ita.notifications.reminders")
                    .setLargeIcon(largeIconBtmap)
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setColor(self.getResources().getColor(R.color.app_ui_blue_color))
                    .setContentTitle(AppUtils.isEmpty(title) ? "Snooze reminder" : title)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setWhen(notificationTime)
                    .setOngoing(true)
                    .setContentText(getString(R.string.message_snooze_reminder));

            // Tapping the body sends reminder_open_contact_intent, which onHandleIntent checks
            // before the snooze flags, so it opens the contact instead of snoozing.
            PendingIntent pendingIntent = PendingIntent.getService(self, notificationId,
                    createSnoozeIntent(intent) .putExtra("reminder_open_contact_intent", true),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


            PendingIntent pendingIntentDelay15 = PendingIntent.getService(self, notificationId,
                    createSnoozeIntent(intent).putExtra("snooze_fifteen_minutes", true),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            PendingIntent pendingIntentDelay1H = PendingIntent.getService(self, notificationId,
                    createSnoozeIntent(intent).putExtra("snooze_one_hour", true),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            PendingIntent pendingIntentDelay4H = PendingIntent.getService(self, notificationId,
                    createSnoozeIntent(intent).putExtra("snooze_four_hours", true),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            notif.setContentIntent(pendingIntent);
            notif.addAction(0, "15 MINS.", pendingIntentDelay15);
            notif.addAction(0, "1 HOUR", pendingIntentDelay1H);
            notif.addAction(0, "4 HOURS", pendingIntentDelay4H);

            // Posting under notificationId replaces the tapped reminder that shares that id; a
            // failure here is only logged and does not skip the analytics event below.
            try {
                // gets an instance of the NotificationManager service
                NotificationManager notificationManager = (NotificationManager)
                        self.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // builds the notification and issues it.
                notificationManager.notify(notificationId, notif.build());
            } catch (Exception e) {
                AppLogger.logError("Exception while updating notification");
                e.printStackTrace();
            }

            analytics.sendEvent("call_assist_reminder", "shown", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the fields copied by createSnoozeIntent and turns the chosen snooze flag into a target
     * time.
     */
    public final void handleSnooze(Intent intent) {
        // Getting values from intent
        String title = intent.getStringExtra("title");
        String subtitle = intent.getStringExtra("subtitle");
        String iContactId = intent.getStringExtra("icontact_id");

        try {
            String snoozeType = "notification_snoozed_fifteen_minutes";
            boolean isDelay15 = intent.getBooleanExtra("snooze_fifteen_minutes", false);
            boolean isDelay1H = intent.getBooleanExtra("snooze_one_hour", false);
            boolean isDelay4H = intent.getBooleanExtra("snooze_four_hours", false);
            // Started on its own thread before the time is computed, so it runs alongside the rest
            // of this method.
            Runnable backgroundTask = new BackgroundTask(ReminderActionService.this, isDelay1H, isDelay4H, 0);
            new Thread(backgroundTask).start();

            Calendar calendar = Calendar.getInstance();
            // One hour wins if several flags are set, and no flag at all means 15 minutes.
            // Calendar is lenient by default, so overflowing fields roll over: 10:50 plus 15
            // minutes sets minute 65, read back as 11:05, and hour 23 plus 1 becomes hour 0 of the
            // next day.
            if (isDelay1H) {
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
                snoozeType = "notification_snoozed_one_hour";
            } else if (isDelay4H) {
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 4);
                snoozeType = "notification_snoozed_four_hours";
            } else {
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 15);
            }
            analytics.sendEvent("call_assist_reminder_notification", snoozeType, null, null);
            SessionServices.daoSession.getRemindersDbDao();
            AnalyticsUtils.scheduleNotificationAlarm(subtitle, title, calendar, null, iContactId);
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller still dismisses the notification.
            e.printStackTrace();
        }
    }


    /**
     * Handles the actions of reminder notifications
     * @param intent
     */
    @Override
    public final void onHandleIntent(Intent intent) {
        try {
            super.onHandleIntent(intent);

            // A new helper is created per intent and assigned before any branch, so helper methods
            // that read the field see it.
            analytics = new AnalyticsHelper();

            String eventCategory = null;
            String eventAction = null;
            String eventType = "user tapped on notification reminder";

            // createSnoozeIntent always sets is_legacy_reminder, so chooser taps always come back
            // through this branch.
            if (intent.hasExtra("is_legacy_reminder") && intent.getBooleanExtra("is_legacy_reminder", true)) {
                eventCategory = "call_assist_reminder_notification";
                if (intent.hasExtra("notification_id")) {
                    notificationId = intent.getIntExtra("notification_id", -1);
                }
                if (intent.hasExtra("notification_time_stamp")) {
                    notificationTime = intent.getLongExtra("notification_time_stamp", 0);
                }
                // The flags below are checked in order, and only the first one that is set acts.
                if (intent.hasExtra("reminder_open_contact_intent") && intent.getBooleanExtra("reminder_open_contact_intent", false)) {
                    eventAction = "notification_click";
                    dismissNotification(); //first dismiss the notification
                    String iContactId = intent.getStringExtra("icontact_id");
                    IContact contact;
                    // A missing or unknown contact id falls back to opening HomeScreenV2.
                    if (iContactId != null) {
                        ContactDb contactDbWrapper = ContactDbManager.getByIContactId(null, iContactId);
                        if (contactDbWrapper != null) {
                            contact = contactDbWrapper.toIContactWithRawContacts();
                            ContactNavigator.openContactSimple(this, contact, false);
                        } else {
                            Intent reminderHomeScreenIntent = new Intent(self, HomeScreenV2.class);
                            reminderHomeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(reminderHomeScreenIntent);
                        }
                    } else {
                        Intent reminderHomeScreenIntent = new Intent(self, HomeScreenV2.class);
                        reminderHomeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(reminderHomeScreenIntent);
                    }
                    eventCategory = "call_assist_reminder_notification";
                    analytics.sendEvent(eventCategory, "notification_click", null, null);

                } else if (intent.hasExtra("reminder_call_intent") && intent.getBooleanExtra("reminder_call_intent", false)) {
                    // Without a number in subtitle nothing happens and the notification stays.
                    if (intent.hasExtra("subtitle")) {
                        eventAction = "notification_call_click";
                        eventType = "user tapped on call button of  notification reminder";
                        String phnumber = intent.getStringExtra("subtitle");
                        dismissNotification(); //dismiss the notification
                        callContact(self, phnumber);
                        eventCategory = "call_assist_reminder_notification";

                        analytics.sendEvent(eventCategory, "notification_call_click", null, null);
                    } else {
                        eventAction = null;
                        eventCategory = null;
                        eventType = null;
                    }

                } else if (intent.hasExtra("reminder_snooze_intent") && intent.getBooleanExtra("reminder_snooze_intent", false)) {
                    // The title comes from notification_title, not title; a missing one gives the
                    // default snooze title.
                    String title = intent.getStringExtra("notification_title");
                    eventType = "user tapped on snooze button of notification reminder";
                    eventAction = "notification_snooze_click";
                    // The notification is not dismissed here; the chooser replaces it under the
                    // same id.
                    showSnoozeNotification(intent, title);
                    eventCategory = "call_assist_reminder_notification";
                    analytics.sendEvent(eventCategory, "notification_snooze_click", null, null);

                } else {
                    // Reached by the snooze buttons, whose intents carry reminder_snoozed plus one
                    // snooze flag but none of the three flags checked above.
                    if ((intent.hasExtra("reminder_snoozed") && intent.getBooleanExtra("reminder_snoozed", false))) {
                        handleSnooze(intent);
                        // Dismissal runs after scheduling; since handleSnooze catches its own
                        // errors, it runs even if scheduling fails.
                        dismissNotification(); //dismiss the notification
                    }
                    eventAction = null;
                    eventCategory = null;
                    eventType = null;
                }
            } else {       // Generic reminder: open its deep link
                String deeplink = intent.getStringExtra("deeplink_string");
                eventCategory = "generic_reminder";
                // For example, analytics_suffix "promo" gives action "click_promo"; an absent or
                // empty suffix gives "click".
                if (intent.hasExtra("analytics_suffix")){
                    String uid = intent.getStringExtra("analytics_suffix");
                    if (!AppUtils.isEmpty(uid)) {
                        eventAction = "click_" + uid;
                    }else{
                        eventAction = "click";
                    }
                } else {
                    eventAction = "click";
                }
                // The exception is caught below, so a reminder without a link only prints a stack
                // trace and records no event.
                if (AppUtils.isEmpty(deeplink)){
                    throw new IllegalStateException("onClick deepLink string not found with this reminder");
                }
                // The explicit DeepLinkDispatcher component delivers the link straight to that
                // activity, and NEW_TASK is needed when starting an activity from a service.
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink), self, DeepLinkDispatcher.class);
                linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(linkIntent);
            }

            // An event is sent only when all three fields are non-empty and the category is not the
            // legacy one, whose branches send their own events. The generic branch relies
            // on this, because it sends nothing itself.
            if (!AppUtils.isEmpty(eventAction) && !AppUtils.isEmpty(eventType) && !AppUtils.isEmpty(eventCategory)
                    && !"call_assist_reminder_notification".equals(eventCategory)) {
                analytics.sendEvent(eventCategory, eventAction, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
