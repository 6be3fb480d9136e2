/*
 * Receives Firebase Cloud Messaging data messages and turns each one, by its "cmd" value, into one
 * action: starting a sync, refreshing stored state, dialing a number, posting events on
 * RxEventBus, starting the ringtone service for meetings, or posting a system notification.
 * onMessageReceived copies the data map and then resets the shared fields: the service itself,
 * AppUtils, PreferenceStore, a fresh NotificationCompat.Builder and the API client.
 * showNotification, showMessageNotification and requestSync read those fields, so they depend on
 * that setup having run for the current message. Server "notification" commands are parsed into
 * Notification models, stored in the activity table and shown through showNotification with
 * buttons chosen by type. Plain text messages go through showMessageNotification.
 * onDeletedMessages clears the stored FCM key and starts registration again.
 */
package net.BravaTix.services;

import app.background.work.FcmKeyStatusHelper;
import app.background.work.UserInfoWorkerHelper;

import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;

import app.text.search.ResultKt;

import callbacks.ItemConsumer;

import app.errors.ErrorConsumer;

import app.update.UpdatePrefs;

import app.notice.NoticeHelper;
import app.notice.RingtoneService;

import app.network.ApiClientManager;

import analytics.AnalyticsHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.google.firebase.messaging.RemoteMessage;

import com.bumptech.glide.Glide;

import editor.image.DismissTask;

import preferences.PreferenceStore;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.bravatix.activities.HomeScreenV2;
import com.bravatix.appupdatecheck.AppUpdateCheckResponse;
import com.bravatix.debug.ClientStateIntentService;
import com.bravatix.deeplink.DeepLinkDispatcher;
import com.bravatix.models.ActivityLogsDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.EndMeetingData;
import com.bravatix.models.IContact;
import com.bravatix.models.MeetingNotificationData;
import com.bravatix.models.Name;
import com.bravatix.models.Notification;
import com.bravatix.models.NotificationInfo;
import com.bravatix.models.NotificationShareAll;
import com.bravatix.receivers.NotificationActionReceiver;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;
import com.bravatix.utils.GsonProvider;

import io.reactivex.Observable;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.BravaTix.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messaging service calls onMessageReceived for each data message and onDeletedMessages when
 * the server dropped pending messages; state lives in the public fields below, which
 * onMessageReceived overwrites at the start of each message.
 */
public class FirebasePushMessagesHandlerService extends FirebaseMessagingService {

    /**
     * Set to this at the start of each message and used as the Context for intents, pending
     * intents and helpers.
     */
    public FirebasePushMessagesHandlerService service;

    /**
     * Built fresh for each message in onMessageReceived and then filled in by showNotification;
     * showMessageNotification builds its own builder instead.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Holds the delayed follow-up job for server notifications. It is kept across messages, so a
     * new job starts only when the previous one is absent or disposed.
     */
    public Disposable notificationSubscription;

    public static final int DEFAULT_INT = 0;

    /**
     * Read by requestSync for the change detector's last run time.
     */
    public PreferenceStore prefsHelper;
    public AppUtils appUtils;
    public BravaTixApiClient2 apiClient;

    /**
     * Null when AnalyticsHelper.getInstance throws; the unknown-command branch checks it before
     * sending its event.
     */
    public AnalyticsHelper easyTracker;

    /**
     * Clears the saved FCM key in the private preferences file and then asks FcmKeyStatusHelper to
     * register again with the "fcm_service" tag. commit writes synchronously, so the cleared key
     * is already stored when registration starts.
     */
    @Override
    public final void onDeletedMessages() {
        SharedPreferences prefs = getSharedPreferences("intouchid_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fcm_key",null);
        editor.commit();
        FcmKeyStatusHelper.startFcmRegistration("fcm_service");
    }

    /**
     * Handles one data message. It reads cmd, message_text, scmd and notify from the payload and
     * then runs exactly one branch of the command chain below. Missing keys leave cmd and
     * message_text empty and scmd null, and an empty cmd matches no branch. Exceptions thrown
     * inside the chain are caught at the end, logged and passed to AppUtils.reportError, so one
     * bad payload does not escape the service.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // The data payload: the notification's own keys ("google.", "gcm.", from, message_type,
        // collapse_key) are not in it.
        ArrayMap arrayMap2 = new ArrayMap();
        // The ArrayMap copy is what the branches and showMessageNotification read, using get and
        // toString on the values.
        arrayMap2.putAll(remoteMessage.getData());
        arrayMap2.toString();
        // A failure to set up analytics is logged and leaves easyTracker null instead of stopping
        // the message.
        try {
            easyTracker = AnalyticsHelper.getInstance();
        } catch (Exception e) {
            AppLogger.error("Unable to initialize EasyTracker: " + e.getMessage());
            easyTracker = null;
        }
        if (easyTracker != null)
            AnalyticsHelper.sendEvent("push_mesg", "received", null, null);

        // These assignments must come before any branch, because showNotification,
        // showMessageNotification and requestSync read service, appUtils, prefsHelper and
        // notificationBuilder.
        service = this;
        appUtils = new AppUtils(service);
        prefsHelper = new PreferenceStore(service);
        // The channel id and the group id are the same string; showNotification adds content and
        // actions to this builder later.
        notificationBuilder = new NotificationCompat.Builder(service, "ita.notifications.general")
                .setGroup("ita.notifications.general");
        apiClient = ApiClientManager.getInstance().apiClient;
        // cmd and message_text start as empty strings and scmd as null, so a payload without these
        // keys falls through every equalsIgnoreCase test to the final else.
        String str = "";
        String message_text = str;
        String scmd = null;
        String cmd = str;
        try {
            // Any exception while reading keys or sending the analytics event is logged, and the
            // values read before it are kept.
            if (arrayMap2.get("cmd") != null) cmd = arrayMap2.get("cmd").toString();
            if (arrayMap2.get("message_text") != null) message_text = arrayMap2.get("message_text").toString();
            if (arrayMap2.get("scmd") != null) scmd = arrayMap2.get("scmd").toString();

            arrayMap2.toString();
            easyTracker.getClass();
            AnalyticsHelper.sendEvent("push_mesg", cmd, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logError("Exception while getting data from DataMap");
        }
        if (cmd != null) {
            try {
                String notify = null;
                try {
                    // notify is optional; when it is absent, play_sound stays false.
                    if (arrayMap2.get("notify") != null) notify = arrayMap2.get("notify").toString();
                } catch (Exception e2) {
                    AppLogger.logError("Exception while getting notify");
                    e2.printStackTrace();
                }
                boolean play_sound = false;
                // The test is case-sensitive: only the exact text "true" turns sound on, so "TRUE"
                // or "1" leaves play_sound false. For server notifications this flag also decides
                // whether anything is shown at all.
                if(notify!=null) play_sound = notify.equals("true");
                // One else-if chain: a command that none of its branches takes ends in the
                // final else.
                if (cmd.equalsIgnoreCase("update")) {
                    // Goes through requestSync, which picks an immediate or a normal sync from the
                    // change detector's timestamp; the text notification is added only when
                    // message_text is non-empty.
                    requestSync("update");
                    if (!AppUtils.isNullOrEmpty(message_text))
                        showMessageNotification(arrayMap2, play_sound);
                }
                else if (cmd.equalsIgnoreCase("reupload_manual")) {
                    // Every contact is marked dirty before the sync with initiator
                    // "pm_reupload_manual" is requested, so the sync starts only after the marking
                    // call returns.
                    markAllDirtyAndReupload();
                    if (!AppUtils.isNullOrEmpty(message_text))
                        showMessageNotification(arrayMap2, play_sound);
                }
                else if (cmd.equalsIgnoreCase("download")) {
                        // Unlike update, this starts the sync directly with initiator
                        // "pm_download" and a "download" argument, without requestSync's 24-hour
                        // check.
                        String initiator = "pm_" + cmd;
                        AppLogger.logInfo("SYNC: requesting, initiator: " + initiator);
                        AppUtils.startSyncWithInitiator(service, initiator, new String[]{"download"});
                        if (!AppUtils.isNullOrEmpty(message_text))
                            showMessageNotification(arrayMap2, play_sound);

                }
                else if (cmd.equalsIgnoreCase("user_info_dl")) {
                    AppLogger.logInfo("User info download PM received. Starting the user info fetcher worker");
                    // Hands user info fetching to UserInfoWorkerHelper; this command shows no
                    // notification.
                    UserInfoWorkerHelper.runAndKeep();
                }
                else if (cmd.equalsIgnoreCase("request_logs")) {
                    // Sends a problem report with the localized description and the "admin_panel"
                    // source; the boolean flags go to AppUtils2.reportProblem as they stand.
                    String message = getString(R.string.encrypted_problem_description);
                    AppUtils2.reportProblem(
                            getApplicationContext(),
                            message,
                            null,
                            true,
                            false,
                            true,
                            "admin_panel");
                }
                else if (cmd.equalsIgnoreCase("call")) {
                    // Expects data to be JSON with a "number" string. A missing data key,
                    // unparsable JSON or a missing number throws into the catch below, which logs
                    // the error and dials nothing.
                    String dataStr = null;
                        try {
                            if (arrayMap2.get("data") != null) dataStr = arrayMap2.get("data").toString();
                            JsonObject jsonObject = AppUtils.parseJsonObject(dataStr);
                            String number = jsonObject.get("number").getAsString();
                            // dialNumber opens the dialer with the number filled in; the user
                            // still has to place the call.
                            if (!AppUtils.isNullOrEmpty(number))
                                dialNumber(number);
                        } catch (Exception e2) {
                            AppLogger.logError("Exception while getting number datd");
                            e2.printStackTrace();
                        }
                }else if (cmd.equalsIgnoreCase("upload_client_state")) {
                    // Nothing happens unless AppUtils allows a client state upload.
                    if (appUtils.canUploadClientState()) {
                        String extraData = null;
                        try {
                            if (arrayMap2.get("data") != null) extraData = arrayMap2.get("data").toString();
                        } catch (Exception e) {
                            AppLogger.logError(
                                    "Exception while fetching extra data from notification payload in client state upload command: " + e);
                            e.printStackTrace();
                        }
                        // include_tables defaults to false. It becomes true only when data parses
                        // to an object whose include_tables is true. A missing key makes get
                        // return null, so the call throws and the default stays.
                        boolean include_tables = false;
                        try {
                            JsonObject jsonObject = AppUtils.parseJsonObject(extraData);
                            if (jsonObject != null)
                                include_tables = jsonObject.get("include_tables").getAsBoolean();
                        } catch (Exception e) {
                            AppLogger.logError(
                                    "Exception while parsing extra data in client state upload command: " + e);
                        }
                        // Once the upload is allowed, this is reached even when data was missing
                        // or unparsable, with include_tables then false.
                        ClientStateIntentService.enqueueSync(getApplicationContext(), include_tables);
                    }
                }
                else if (cmd.equalsIgnoreCase("message")) {
                    showMessageNotification(arrayMap2, play_sound);
                }
                else if (cmd.equalsIgnoreCase("update_user_status")) {
                    // Refreshes the status first and then sends it with an empty map of extra
                    // values.
                    ResultKt.refreshUserStatus(service);
                    AppUtils.sendUserStatus(new HashMap());
                }
                else if (cmd.equalsIgnoreCase("app_update")) {
                    try {
                        // data is mapped by Gson to AppUpdateCheckResponse and stored through
                        // UpdatePrefs. A missing data key makes toString throw, and that case,
                        // like bad JSON, is caught and only printed.
                        String data = arrayMap2.get("data").toString();
                        if (!AppUtils.isNullOrEmpty(data)) {
                            JsonObject jsonObject = AppUtils.parseJsonObject(data);
                            if (jsonObject != null) {
                                AppUpdateCheckResponse resp =
                                        GsonProvider.getGson().fromJson(jsonObject, AppUpdateCheckResponse.class);
                                UpdatePrefs.saveUpdateResponse(resp, true);
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                else if (cmd.equalsIgnoreCase("notification")) {
                    arrayMap2.toString();
                    // Reads the server's JSON notification body from data, plus an optional title
                    // and text; when present, these override what showNotification would take from
                    // the sender and the model.
                    String notificationTitle = null;
                    String messageText = null;
                    String notificationBody = null;
                    try {
                        if (arrayMap2.get("data") != null) {
                            notificationBody = arrayMap2.get("data").toString();
                        }
                        if (arrayMap2.get("message_text") != null) {
                            messageText = arrayMap2.get("message_text").toString();
                        }
                        if (arrayMap2.get("message_title") != null) {
                            notificationTitle = arrayMap2.get("message_title").toString();
                        }
                    } catch (Exception e3) {
                        AppLogger.logError("Exception while getting notification data");
                        e3.printStackTrace();
                    }

                    // A null or unparsable body yields null here, and the branch returns without
                    // storing or showing anything.
                    JsonObject jsonObject = AppUtils.parseJsonObject(notificationBody);
                    Objects.toString(jsonObject);
                    if (jsonObject != null) {
                        // A type of "information", in any case, is mapped by Gson straight to
                        // NotificationInfo, whose extra data can hold an image URL; every other
                        // type goes through Notification.parse.
                        String notificationType = jsonObject.get("type").getAsString();
                        Notification notif = null;
                        if ("information".equalsIgnoreCase(notificationType)) {
                            NotificationInfo notificationinfo =
                                    GsonProvider.getGson().fromJson(jsonObject, NotificationInfo.class);
                            notif = notificationinfo;
                        } else {
                            notif = Notification.parse(
                                    null, jsonObject);
                        }
                        if (notif != null) {
                            GsonProvider.getGson().toJson(notif);

                            // Connection requests are only announced by a local broadcast. Every
                            // other type is saved as new in the activity table, and an
                            // event_feed_refresh event is posted on RxEventBus.
                            if ("connection_request"
                                    .equalsIgnoreCase(notif.getType())) {
                                sendConnectionRequestBroadcast();

                            } else {
                                ActivityLogsDb.addNewNotificationToActivityTable(
                                        notif, Boolean.TRUE);
                                RxEventBus.postEvent(
                                        new ChatRoomState(
                                                "event_feed_refresh"));
                            }

                            // Display follows play_sound, so a message without notify="true" is
                            // stored but not shown. It is also suppressed when the sender's mci
                            // equals, ignoring case, the mci last opened in the contact detail
                            // page.
                            boolean shouldShowNotification =
                                    play_sound;
                            if (notif.getSender() != null) {
                                String senderMci = notif.getSender().getMci();
                                if (!AppUtils.isNullOrEmpty(senderMci)
                                        && senderMci.equalsIgnoreCase(
                                        AppUtils2.lastMciLoadedInContactDetailPage)) {
                                    shouldShowNotification = false;
                                }
                            } else {
                                notif.getSender();
                            }

                            if (shouldShowNotification) {
                                // contact_share_all bodies are parsed again as
                                // NotificationShareAll so that showNotification can read the share
                                // count and reverse-sharing flag from its extra data; storage
                                // already used the earlier model.
                                if ("contact_share_all"
                                        .equalsIgnoreCase(notif.getType())) {
                                    notif = NotificationShareAll.parse(null,
                                            jsonObject);
                                }
                                if (notif != null) {
                                    AppLogger.logInfo("Notification type: " + notif.getType() + ", sub type: " + notif.getSub_type());
                                }
                                showNotification(notif, notificationTitle,
                                        messageText);
                            }

                            // The delayed job is created only when none exists or the previous one
                            // is disposed, which RxJava does once the job completes or fails;
                            // notifications arriving inside that window start no second job.
                            try {
                                Disposable debounceSubscription =
                                        notificationSubscription;
                                if (debounceSubscription == null
                                        || debounceSubscription.isDisposed()) {
                                    // Emits notif after a subscription delayed by 1000 ms. The
                                    // subscribe call runs on the main thread and items are
                                    // observed on the computation scheduler, where ItemConsumer,
                                    // ErrorConsumer and DismissTask receive the item, the error
                                    // and the completion.
                                    notificationSubscription = Observable
                                            .just(notif)
                                            .delaySubscription(
                                                    1000L,
                                                    TimeUnit.MILLISECONDS)
                                            .observeOn(Schedulers.computation())
                                            .subscribeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                    new ItemConsumer(29),
                                                    new ErrorConsumer(0),
                                                    new DismissTask(
                                                            this, 6));
                                }
                            } catch (Exception e) {
                                AppLogger.logError(
                                        "FirebasePushMessagesHandlerService : onMessage : Error "
                                                + e.getMessage());
                                AppUtils.reportError(
                                        e,
                                        null,
                                        "Error while processing notification from MQTT.");
                            }
                            // Both returns end handling of this message; no code follows the
                            // command chain.
                            return;
                        }
                    }
                    return;
                }else if (cmd.equalsIgnoreCase("meeting")){
                    // handle meeting push messages
                    String TAG_MEETING = "meeting";
                    // Meeting messages are routed by scmd; an empty or unknown scmd is only logged
                    // here.
                    AppLogger.logInfo(TAG_MEETING + " pm receieved with subcommand: " + scmd);
                    String data = null;
                    if (arrayMap2.get("data") != null) data = arrayMap2.get("data").toString();
                    if(!AppUtils.isNullOrEmpty(scmd) && scmd.equalsIgnoreCase("ring")) {
                        // incoming call
                        MeetingNotificationData notificationData = null;
                        // For ring, data is parsed into MeetingNotificationData and serialized
                        // again as one JSON string extra, so RingtoneService receives a single
                        // string it has to parse back.
                        if (data != null) notificationData = GsonProvider.getGson()
                                .fromJson(data, MeetingNotificationData.class);
                        if (notificationData != null) {
                            Intent intent = new Intent(this, RingtoneService.class);
                            intent.putExtra("extras_meeting_notification_data_json",
                                    GsonProvider.getGson().toJson(notificationData));
                            startService(intent);
                        }
                    }else if(!AppUtils.isNullOrEmpty(scmd) && scmd.equalsIgnoreCase("end")){
                        // end the call
                        AppLogger.logInfo(TAG_MEETING + " push message, sub-command: end");
                        // For end, reason_code, meeting and message from EndMeetingData are packed
                        // into the attributes of an end_meeting event on RxEventBus; a null data
                        // or a null parse result posts nothing.
                        if(data != null){
                            EndMeetingData endData = GsonProvider.getGson().fromJson(data, EndMeetingData.class);
                            if(endData != null){
                                String reason_code = endData.getReason_code();
                                ChatRoomState ev = new ChatRoomState("end_meeting");
                                HashMap map = new HashMap<>();
                                map.put("reason_code", reason_code);
                                map.put("meeting", endData.getMeeting());
                                map.put("message", endData.getMessage());
                                ev.attributes = map;
                                RxEventBus.postEvent(ev);
                                AppLogger.logInfo(TAG_MEETING +" push message, published end event. Reason: " + reason_code + ", message: " + endData.getMessage());
                            }
                        }
                    } else if (!AppUtils.isNullOrEmpty(scmd)
                            && scmd.equalsIgnoreCase("ring_end")) {
                        // ring_end carries no data, so its attributes map is empty.
                        ChatRoomState ev = new ChatRoomState("ring_end");
                        ev.attributes = new HashMap<>();
                        RxEventBus.postEvent(ev);
                    }
                } else {
                    // An unrecognized command is only counted in analytics as an error event.
                    if (easyTracker != null)
                        AnalyticsHelper.sendEvent("push_mesg", "error", null, null);
                }
            } catch (Exception e) {
                // Catches failures from any branch, including a JSONException from
                // showMessageNotification, logs them and reports them.
                AppLogger.logInfo("onMessage Failed to send notification" + e.getMessage());
                e.printStackTrace();
                AppUtils.reportError(
                        e,
                        null,
                        "Failed to handle push notification from the server");
            }
        }
    }

    /**
     * Sends a local broadcast with no extras through LocalBroadcastManager, so it stays inside the
     * app process.
     */
    public final void sendConnectionRequestBroadcast() {
        Intent localIntent = new Intent("connection_type_pm_received_intent_filter");
        LocalBroadcastManager.getInstance(service).sendBroadcast(localIntent);
    }

    /**
     * Posts a system notification for a parsed server Notification using the shared
     * notificationBuilder. It picks the title and text, the tap target and its extras, adds
     * buttons by type, may add an image, and posts under an id taken from the sender. A null
     * notification or an empty uid returns before anything is built.
     */
    public final void showNotification(Notification notification,
                                  String subject,
                                  String msg) {
        if(notification == null) return;
        String notificationUid = notification.getUid();
        String membersNotifType = notification.getType();
        if (AppUtils.isNullOrEmpty(notificationUid)) {
            AppLogger.logError("notificationUid cannot be null");
            return;
        }
        // An empty subject falls back to the sender's display name and stays null when there is no
        // sender or name; an empty msg falls back to the model's message.
        if (AppUtils.isNullOrEmpty(subject)) {
            subject = null;
            IContact sender = notification.getSender();
            if (sender != null) {
                Name senderName = sender.getName();
                if (senderName != null) {
                    subject = senderName.getNameForDisplay();
                }
            }
        }
        if (AppUtils.isNullOrEmpty(msg)) {
            msg = notification.getMessage();
        }

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(service);
        String webUrl = notification.getActionUrl();
        String deepLink = notification.getActionDeeplink();
        String topicDeeplink = notification.getTopic_deeplink();

        Intent deeplinkIntent = null;

        // Tap targets are tried in order: the topic deeplink, then the action deeplink, both
        // handled by DeepLinkDispatcher, then the action URL as a plain ACTION_VIEW. With none
        // set, the home screen opens on page 0 in a cleared task.
        if (!AppUtils.isNullOrEmpty(topicDeeplink)) {
            deeplinkIntent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse(topicDeeplink), service,
                    DeepLinkDispatcher.class);
        }else if(!AppUtils.isNullOrEmpty(deepLink)){
            deeplinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink), service,
                    DeepLinkDispatcher.class);
        }else if(!AppUtils.isNullOrEmpty(webUrl)){
            deeplinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        }

        Intent resultIntent = deeplinkIntent;

        if (resultIntent == null) {
            resultIntent = new Intent(service, HomeScreenV2.class);
            resultIntent.putExtra(
                    "page_number",
                    0);
            resultIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Adds the header, contact JSON, card label and source deeplink. A null sender or card
        // throws partway through, the remaining extras are skipped, and the tap intent is still
        // used.
        try {
            String senderName =
                    notification.getSender().getNameForDisplay();
            String label = notification.getCard().getLabel();
            String titleStr = NoticeHelper.buildSpaceLabel(senderName, label);
            resultIntent.putExtra(
                    "key:header_text", titleStr);
            resultIntent.putExtra(
                    "key:container_icontact_json",
                    notification.getSender().getIContactJson());
            resultIntent.putExtra(
                    "key:card_label", label);
            resultIntent.putExtra(
                    "key:content_source_deeplink", deepLink);
        } catch (Exception e2) {
            AppLogger.logError("Cannot send the name and card data as intent");
        }

        taskStackBuilder.addNextIntent(resultIntent);
        // Request code 23 is shared by the tap intent of every notification. Extras are ignored
        // when intents are compared, so with FLAG_UPDATE_CURRENT a matching pending intent already
        // issued gets this message's extras.
        PendingIntent resultPendingIntent =
                taskStackBuilder.getPendingIntent(
                        23,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // DEFAULT_ALL adds sound, vibration and lights, and setOnlyAlertOnce(false) lets each
        // repost alert again; the picture style below may replace the BigTextStyle.
        notificationBuilder
                .setTicker(msg)
                .setContentTitle(subject)
                .setContentText(msg)
                .setSmallIcon(R.drawable.noti_default)
                .setColor(ContextCompat.getColor(this, R.color.google_blue))
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setOnlyAlertOnce(false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg).setBigContentTitle(subject)
                        .setSummaryText(null))
                .setDefaults(NotificationCompat.DEFAULT_ALL);


        // ADD ACTIONS
        addActions:
        if (!AppUtils.isNullOrEmpty(membersNotifType)
                && !"information"
                .equalsIgnoreCase(membersNotifType)) {
            // Buttons are added only for a non-empty type other than information. The label around
            // this block lets the reverse-sharing case leave it, so that notification gets no
            // buttons at all.
            String sender_mci = null;
            String sender_iid = null;

            PendingIntent acceptPendingI = null;
            Intent acceptI = null;
            PendingIntent declinePendingI = null;

            PendingIntent moreOptionsPendingI = null;
            Intent moreOptionsI = null;

            PendingIntent chatOptionPendingI = null;
            Intent chatOptionI = null;

            sender_mci = null;
            // The sender's mci and iid go into every action intent; both stay null when the model
            // has no sender.
            IContact from = notification.getSender();
            if (from != null) sender_mci = from.getMci();
            if (from != null) sender_iid = from.getIid();

            if (AppUtils
                    .isNullOrEmpty(membersNotifType))
                AppLogger.logError("Notification type is null or empty");
            else {
                // Connection requests open HomeScreenV2 as an activity, while other types send the
                // accept action to NotificationActionReceiver, so the same extras reach two
                // different handlers.
                if ("connection_request"
                        .equalsIgnoreCase(membersNotifType))
                    acceptI = new Intent(service, HomeScreenV2.class);
                else {
                    acceptI = new Intent();
                    acceptI.setClass(service,
                            NotificationActionReceiver.class);
                }

                // The accept intent carries uid, type, sender ids, time and
                // accept_or_decline=true; the decline intent below mirrors it with false.
                acceptI.setAction(
                        "com.bravatix.intent.action.notification.accept");
                acceptI.putExtra(
                        "com.bravatix.intent.extras.notif_uid",
                        notificationUid);
                acceptI.putExtra(
                        "com.bravatix.intent.extras.notif_type",
                        membersNotifType);
                acceptI.putExtra(
                        "com.bravatix.intent.extras.notif_sender_mci",
                        sender_mci);
                acceptI.putExtra(
                        "com.bravatix.intent.extras.notif_sender_iid",
                        sender_iid);
                acceptI.putExtra(
                        "com.bravatix.intent.extras.notif_time",
                        notification.getTime());
                acceptI.putExtra(
                        "com.bravatix.intent.extras.accept_or_decline", true);
                // Only contact_share_tag, contact_share_contact and connection_request use this
                // accept intent. Their request codes add the uid hash, so each notification keeps
                // its own accept target.
                if (membersNotifType.equalsIgnoreCase("contact_share_tag") ||
                        membersNotifType.equalsIgnoreCase("contact_share_contact")
                        || membersNotifType.equalsIgnoreCase("connection_request")) {
                    if (membersNotifType.equalsIgnoreCase("connection_request")) {
                        acceptPendingI = PendingIntent
                                .getActivity(
                                        service,
                                        NOTIFICATION_ID_ACCEPT + notificationUid.hashCode(),
                                        acceptI,
                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        acceptPendingI = PendingIntent
                                .getBroadcast(
                                        service,
                                        NOTIFICATION_ID_ACCEPT + notificationUid.hashCode(),
                                        acceptI,
                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }
                } else {

                    // Other types, such as contact_share_all, get an accept target that opens
                    // HomeScreenV2 with action contact_share_contact. It is built only for
                    // NotificationShareAll models; otherwise acceptPendingI stays null and that is
                    // logged below.
                    Intent intent = new Intent(this, HomeScreenV2.class);
                    intent.setAction("contact_share_contact");
                    intent.putExtra(
                            "com.bravatix.intent.extras.notif_uid",
                            notificationUid);
                    intent.putExtra(
                            "com.bravatix.intent.extras.notif_type",
                            membersNotifType);
                    intent.putExtra(
                            "com.bravatix.intent.extras.notif_sender_mci",
                            sender_mci);
                    intent.putExtra(
                            "com.bravatix.intent.extras.notif_sender_iid",
                            sender_iid);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    if (notification instanceof NotificationShareAll) {

                        NotificationShareAll notifShare = (NotificationShareAll) notification;
                        int noticeCount = 0;
                        boolean reverseShare = false;
                        NotificationShareAll.ExtraData extra = notifShare.getExtraData();
                        if(extra!=null) {
                            // A reverse-sharing flag of true leaves the labelled block, so the
                            // notification is posted without buttons; otherwise the count and the
                            // flag travel on the intent.
                            noticeCount = extra.getCount();
                            reverseShare = extra.getReverseSharing();
                            extra.getCount();

                            // if reverse sharing is true, we will not show any actions in the notification
                            if (reverseShare) {
                                AppLogger.logInfo("Already shared back with this user. No actions will be shown in the notification.");
                                break addActions;
                            }
                            intent.putExtra("com.bravatix.intent.extras.notif_shared_all_count", noticeCount);
                            intent.putExtra("com.bravatix.intent.extras.notif_reverse_sharing", reverseShare);
                        }
                        // The sharer name is the sender's display name and stays null when the
                        // sender has no name.
                        String sharerName = null;
                        Name name = from.getName();
                        if (name != null) sharerName = name.getNameForDisplay();
                        intent.putExtra("com.bravatix.intent.extras.notif_sharer_name", sharerName);

                        // The request code is fixed, so share-all notifications share one pending
                        // intent whose extras are replaced by the newest notification's.
                        acceptPendingI = PendingIntent
                                .getActivity(
                                        service,
                                        NOTIFICATION_ID_SHARE_ALL,
                                        intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        AppLogger.logError("Notification type is " + membersNotifType + " but instance type NOT NotificationShareAll");
                    }
                }
                // Decline uses the same split: an activity for connection requests and a broadcast
                // to NotificationActionReceiver otherwise. It is built for every type, but
                // connection requests show Chat and More in its place.
                Intent declineI = new Intent();
                if ("connection_request"
                        .equalsIgnoreCase(membersNotifType))
                    declineI = (new Intent(service,
                            HomeScreenV2.class));
                else
                    declineI.setClass(service,
                            NotificationActionReceiver.class);
                declineI.setAction(
                        "com.bravatix.intent.action.notification.decline");
                declineI.putExtra(
                        "com.bravatix.intent.extras.notif_type",
                        membersNotifType);
                declineI.putExtra(
                        "com.bravatix.intent.extras.notif_uid",
                        notificationUid);
                declineI.putExtra(
                        "com.bravatix.intent.extras.notif_sender_mci",
                        sender_mci);
                declineI.putExtra(
                        "com.bravatix.intent.extras.notif_time",
                        notification.getTime());
                declineI.putExtra(
                        "com.bravatix.intent.extras.notif_sender_iid",
                        sender_iid);
                declineI.putExtra(
                        "com.bravatix.intent.extras.accept_or_decline", false);
                if ("connection_request"
                        .equalsIgnoreCase(membersNotifType)) {
                    declinePendingI = PendingIntent
                            .getActivity(
                                    service,
                                    NOTIFICATION_ID_DECLINE + notificationUid.hashCode(),
                                    declineI,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    declinePendingI = PendingIntent
                            .getBroadcast(
                                    service,
                                    NOTIFICATION_ID_DECLINE + notificationUid.hashCode(),
                                    declineI,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }

                // The More and Chat targets exist only for connection requests; for other types
                // both stay null, and the checks below log that.
                if ("connection_request"
                        .equalsIgnoreCase(membersNotifType)) {
                    moreOptionsI = new Intent(service,
                            HomeScreenV2.class);
                    moreOptionsI
                            .setAction("com.bravatix.intent.action.notification.more_options");

                    moreOptionsI.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    moreOptionsI.putExtra(
                            "com.bravatix.intent.extras.notif_type", membersNotifType);
                    moreOptionsI.putExtra(
                            "com.bravatix.intent.extras.notif_uid", notificationUid);
                    moreOptionsI.putExtra(
                            "com.bravatix.intent.extras.notif_sender_mci", sender_mci);
                    moreOptionsI.putExtra(
                            "com.bravatix.intent.extras.notif_time", notification.getTime());
                    moreOptionsI.putExtra(
                            "com.bravatix.intent.extras.notif_sender_iid", sender_iid);
                    moreOptionsI.putExtra(
                            "com.bravatix.intent.extras.more_options_for_accept", true);

                    // The request code is fixed, so the More target is shared across
                    // connection-request notifications and each repost replaces its extras.
                    moreOptionsPendingI = PendingIntent
                            .getActivity(
                                    service,
                                    NOTIFICATION_ID_MORE_OPT,
                                    moreOptionsI,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    String deeplink = "bravatix://mci/" + sender_mci + "/chat";
                    Uri deeplinkUri = Uri.parse(deeplink);
                    chatOptionI = new Intent(Intent.ACTION_VIEW, deeplinkUri,
                            service, DeepLinkDispatcher.class);
                    chatOptionI.setAction("com.bravatix.intent.action.notification.chat");
                    chatOptionI.putExtra(
                            "com.bravatix.intent.extras.notif_type", membersNotifType);
                    chatOptionI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    chatOptionPendingI = PendingIntent
                            .getActivity(
                                    service,
                                    NOTIFICATION_ID_CHAT,
                                    chatOptionI,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }

                // Missing targets are only logged; the buttons below are added with whatever
                // pending intents were built.
                if (acceptPendingI == null)
                    AppLogger.logError("acceptPendingIntent is null");
                if (declinePendingI == null)
                    AppLogger.logError("declinePendingIntent is null");
                if (moreOptionsI == null || moreOptionsPendingI == null)
                    AppLogger.logError("moreOptionsIntent OR moreOptionsPendingIntent is null");
                if (chatOptionI == null || chatOptionPendingI == null)
                    AppLogger.logError("chatOptionIntent OR chatOptionPendingIntent is null");
                // Clears any actions already on the builder, so only this notification's buttons
                // appear.
                notificationBuilder.mActions.clear();
                // Connection requests get Accept, Chat and More, and every other type gets Accept
                // and Decline, both at maximum priority.
                if ("connection_request"
                        .equalsIgnoreCase(membersNotifType)) {
                    notificationBuilder
                            .addAction(0,
                                    getString(R.string.accept),
                                    acceptPendingI)
                            .addAction(0, getString(R.string.chat),
                                    chatOptionPendingI)
                            .addAction(0, getString(R.string.more),
                                    moreOptionsPendingI)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setAutoCancel(true);
                } else {
                    notificationBuilder
                            .addAction(0,
                                    getString(R.string.accept),
                                    acceptPendingI)
                            .addAction(0,
                                    getString(R.string.decline),
                                    declinePendingI)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setAutoCancel(true);
                }
            }

        }

        // check if the notification is of type info
        // if yes, check for a big image in data
        if (notification instanceof NotificationInfo) {
            // Only information notifications can show a picture: a non-empty image_url in their
            // extra data is fetched with Glide.
            NotificationInfo notifInfo = (NotificationInfo) notification;
            if (notifInfo.getExtra_data() != null) {
                String image_url = notifInfo.getExtra_data().getImage_url();
                boolean hasImageUrl = !AppUtils.isNullOrEmpty(image_url);

                // Add big picture if available
                if (hasImageUrl) {
                    try {
                        // submit().get() blocks this thread until the bitmap is loaded; on any
                        // failure the exception is printed and the text style set above stays.
                        Bitmap bitmap = Glide.with(service)
                                .asBitmap()
                                .load(image_url)
                                .submit()
                                .get();
                        if (bitmap != null)
                            notificationBuilder
                                    .setStyle(
                                            new NotificationCompat.BigPictureStyle()
                                                    .bigPicture(
                                                            bitmap)
                                                    .setBigContentTitle(
                                                            subject)
                                                    .setSummaryText(
                                                            msg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        try {
            // The notification id is the hashCode of the sender's mci, else user_iuid, else
            // icontact_id. For example, mci "abc" gives 96354, so a later notification from the
            // same sender replaces the earlier one on screen.
            if (notificationBuilder == null) return;
            Integer notification_id;

            IContact sender = notification.getSender();
            if (sender != null) {
                try {
                    String _id = sender.getMci();
                    if (AppUtils.isNullOrEmpty(_id))
                        _id = sender.getUser_iuid();
                    if (AppUtils.isNullOrEmpty(_id))
                        _id = sender.getIcontact_id();
                    notification_id = _id.hashCode();
                } catch (Exception e) {
                    // A failure in these lookups, such as all three ids being null, leaves the id
                    // null for the random fallback.
                    notification_id = null;
                }
            } else notification_id = null;

            // fall back to a random id when the sender yields none
            while (notification_id == null) {
                // nextInt(Integer.MAX_VALUE) returns a value from 0 to Integer.MAX_VALUE - 1 and
                // never null, so the loop runs once.
                notification_id = new Random().nextInt(Integer.MAX_VALUE);
            }

            // build() takes whatever the builder holds at this point, including the actions and
            // style chosen above; without a NotificationManager nothing is posted.
            android.app.Notification newNotification = notificationBuilder.build();
            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            if (mNotificationManager != null)
                mNotificationManager.notify(notification_id.intValue(), newNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each action type has its own request code, so Accept, Decline, More, Chat and share-all
     * pending intents do not overwrite each other; Accept and Decline add the request's uid, so
     * two requests' notifications keep their own buttons.
     */
    private static final int NOTIFICATION_ID_SHARE_ALL = 12347;
    /**
     * For example, a uid whose hashCode is 97 gives accept code 12442 and decline code 12443; the
     * int sum wraps around on overflow.
     */
    private static final int NOTIFICATION_ID_ACCEPT = 12345;
    private static final int NOTIFICATION_ID_DECLINE = 12346;
    private static final int NOTIFICATION_ID_MORE_OPT = 12348;
    private static final int NOTIFICATION_ID_CHAT = 12349;

    /**
     * Opens the dialer with a tel: URI instead of placing the call; FLAG_ACTIVITY_NEW_TASK is
     * needed because a service, not an activity, starts it.
     */
    public final void dialNumber(String number) {
        if (!AppUtils.isNullOrEmpty(number)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("tel:" + number));
            intent.setAction(Intent.ACTION_DIAL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            AppLogger.logError("number is null or empty");
        }
    }

    /**
     * Marking comes first, so the sync is requested after every contact has been flagged;
     * requestSync adds the pm_ prefix.
     */
    public final void markAllDirtyAndReupload() {
        ContactDbManager.markAllDirty();
        requestSync("reupload_manual");
    }

    /**
     * Posts a plain text notification from message_text, titled with the app name. A JSON data
     * value may carry action_url, which becomes the tap target. A data value that is not JSON
     * throws JSONException to the caller, where the outer catch of onMessageReceived reports it.
     * Ids are random, so these notifications stack instead of replacing each other, except for
     * login verification links.
     */
    public final void showMessageNotification(final ArrayMap data, boolean play_sound) throws JSONException {
        Random notificationIdGen = new Random();
        int id = notificationIdGen.nextInt(Integer.MAX_VALUE);

        String message = "";
        try {
            if (data.get("message_text") != null)
                message = data.get("message_text").toString();
        } catch (Exception e) {
            AppLogger.logError("Exception while getting message");
            e.printStackTrace();
        }
        String action_url = null;
        Intent intent = null;
        String extras = null;
        try {
            if (data.get("data") != null)
                extras = data.get("data").toString();
        } catch (Exception e) {
            AppLogger.logError("Exception while getting action_url extras data");
            e.printStackTrace();
        }

        // Empty or missing data skips the action URL, and the tap falls back to the home screen.
        if (!AppUtils.isNullOrEmpty(extras)) {
            JSONObject jsonObject = new JSONObject(extras);


            try {
                // A missing action_url makes getString throw, which leaves action_url null and no
                // custom tap target.
                action_url = jsonObject.getString("action_url");
            } catch (JSONException e) {
                action_url = null;
            } catch (Exception e) {
                action_url = null;
            }

            if (action_url != null) {
                boolean auto_login = true;
                // auto_login starts true but becomes false when the key is missing or cannot be
                // read as a boolean; it only affects logging below.
                try {
                    auto_login = jsonObject
                            .getBoolean("auto_login");
                } catch (JSONException e) {
                    AppLogger.error("no auto_login found. Message: " + e.getMessage());
                    auto_login = false;
                }

                try {
                    if (!AppUtils.isNullOrEmpty(action_url)
                            && action_url.contains("app.example/verify/login")) {
                        // Login verification links share the fixed id 8734, so a newer one
                        // replaces the older notification instead of adding another.
                        id = 8734;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }

                // Any URL that contains "http" anywhere opens with a plain ACTION_VIEW; anything
                // else, such as a custom-scheme link, goes through DeepLinkDispatcher.
                if (action_url.contains("http")) {
                    // web link
                    if (auto_login)
                        AppLogger.logError("Auto_login is True, but not supported yet");
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action_url));
                } else {
                    // most probably a deeplink
                    intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(action_url),
                            service, DeepLinkDispatcher.class);
                }
            }
        } else {
            AppLogger.logError("data is null");
        }

        // An empty message means no notification. The literal text "null" becomes empty text, and
        // the notification is still posted.
        if (!TextUtils.isEmpty(message)) {
            String title = getString(R.string.app_name);
            if (message == null || message.equalsIgnoreCase("null"))
                message = "";
            if (title == null || title.equalsIgnoreCase("null"))
                title = "";
            Context context = appUtils.context;
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ita.notifications.general")
                    .setGroup("ita.notifications.general")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.noti_default)
                    .setColor(ContextCompat.getColor(context, R.color.google_blue))
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);
            // With play_sound, sound, vibration and lights are on; otherwise setDefaults(0) posts
            // silently. setOnlyAlertOnce(true) keeps updates to the same id from alerting again.
            if (play_sound)
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND
                        | NotificationCompat.DEFAULT_VIBRATE
                        | NotificationCompat.DEFAULT_LIGHTS);
            else
                builder.setDefaults(0);
            // Without an action URL, the tap opens HomeScreenV2.
            Intent contentIntent = intent == null ? new Intent(context, HomeScreenV2.class) : intent;
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            // Request code 0 with FLAG_ONE_SHOT makes the tap intent usable once.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, contentIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
            notificationManager.notify(id, builder.build());
        }
    }

    /**
     * Requests a sync tagged "pm_" plus the initiator. It starts the sync at once when the change
     * detector's last run is old enough and through the regular start otherwise, and it reads the
     * stored time without updating it.
     */
    public final void requestSync(String initiator) {

        boolean runNow = false;
        // toHours truncates, so the threshold is a full 25 hours. A diff of 90,000,000 ms is 25
        // hours and runs now, while 86,400,000 ms (24 h) or 89,999,999 ms (still 24 after
        // truncation) goes to the normal start; a diff of exactly 0 also runs now.
        long lastExecTime = 0;
        Date currTime = new Date();
        long currTimeInMs = currTime.getTime();
        // An absent preference reads as 0, so diff becomes the whole current epoch time in
        // milliseconds, far beyond 24 hours, and the sync runs now.
        lastExecTime = prefsHelper.preferences.getLong("com.bravatix.preferences.change_detector.last_exec_time", 0L);

        // time in milliseconds since the change detector last ran
        long diff = currTimeInMs - lastExecTime;

        // run right away if the change detector never ran or last ran more than a day ago
        if (diff == 0 || TimeUnit.MILLISECONDS.toHours(diff) > 24)
            runNow = true;

        initiator = "pm_" + initiator;
        AppLogger.info("SYNC: requesting, initiator: " + initiator);
        // startSyncNow is used when the detector is overdue and startSync otherwise; both receive
        // the prefixed initiator, for example "pm_update".
        if (runNow) AppUtils.startSyncNow(service, initiator);
        else AppUtils.startSync(service, initiator);
    }
}
