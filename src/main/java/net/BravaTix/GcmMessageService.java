/*
 * Handles each incoming push message in three stages. First it logs an analytics event and assigns
 * the helper fields: utilities, preferences, account session, notification builder and API client.
 * Next it starts a background task that waits a minute and then reports the message's delivery id
 * to the server. Finally it reads the cmd extra and runs one handler: update runs the change
 * detector with a 24-hour throttle, request_logs uploads the log buffer, call opens the dialer,
 * upload_client_state starts a service, update_user_status syncs the user's status, and message
 * and notification post status-bar notifications. Exceptions thrown in the handler block are
 * logged and reported, not rethrown.
 */
package net.BravaTix;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bravatix.activities.HomeScreenV2;
import com.bravatix.debug.ClientStateIntentService;
import com.bravatix.fragments.PermissionSync;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.ChangeDetectorConfig;
import com.bravatix.utils.AppLogger;
import com.bravatix.models.ActivityLogsDb;
import com.bravatix.models.ActivityLogsDbDao;
import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.models.Notification;
import com.bravatix.models.NotificationShareAll;
import app.network.ApiClientFactory;
import com.bravatix.restapi.BravaTixApiClient;
import com.eltavik.account.AccountUtils;
import net.common.prefs.SharedPreferencesStore;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Every field below is reassigned at the start of each onMessageReceived call, so showNotification
 * depends on that method having run first.
 */
public class GcmMessageService extends GcmListenerService {
    /*
     * Values from push message data extras
     */
    public static String CMD_KEY = "cmd";
    /**
     * This extra holds a JSON string; its fields differ per command, and the delivery task parses
     * it for every message.
     */
    public static String DATA_KEY = "data";
    public static String MESSAGE_TEXT_KEY = "message_text";
    /**
     * Only the exact, case-sensitive string "true" enables alerting; a missing extra or any other
     * value means false.
     */
    public static String NOTIFY_KEY = "notify";
    /**
     * Read from inside the DATA_KEY JSON, not from the top-level bundle.
     */
    public static String ACTION_URL_KEY = "action_url";
    /**
     * Also read from the DATA_KEY JSON; its value is only logged.
     */
    public static String AUTO_LOGIN_KEY = "auto_login";

    /*
     * Commands sent by the server.
     */
    public static String MESSAGE_CMD = "message";
    /**
     * Every command is matched case-insensitively, so "UPDATE" selects the same handler as
     * "update".
     */
    public static String UPDATE_CMD = "update";
    public static String CALL_CMD = "call";
    public static String UPLOAD_CLIENT_STATE_CMD = "upload_client_state";
    public static String REQUEST_LOGS_CMD = "request_logs";
    public static String UPDATE_USER_STATUS_CMD = "update_user_status";
    public static String NOTIFICATION_CMD = "notification";


    /**
     * Rebuilt for every message; the notification command adds to it, while showNotification
     * builds its own.
     */
    protected NotificationCompat.Builder notificationBuilder;
    /**
     * Built for the current account's user id and used only by the delivery-report task.
     */
    protected BravaTixApiClient apiClient;
    private Context context;

    private AppUtils utils;
    private SharedPreferencesStore sharedPrefs;

    private AccountUtils session ;
    /**
     * Null when initialisation fails, so each send below is guarded.
     */
    private EasyTracker tracker;

    @Override
    public final void onMessageReceived(String from, final Bundle bundle) {
        // The sender or project id that sent the message; it is logged only.
        AppLogger.info("From Project/Sender ID: "+from);
        try {
            // Wrapped in a try so an analytics failure cannot stop the message from being handled.
            tracker = EasyTracker.getInstance(this);
        } catch (Exception e) {
            AppLogger.error("Unable to initialize EasyTracker: "+e.getMessage());
            tracker = null;
        }
        if(tracker != null) {
            tracker.send(MapBuilder.createEvent("push_mesg", "received", "Push message received", null).build());
        }
        // These assignments must come before the command handling, which reads them through the
        // fields.
        context = this;
        utils = new AppUtils(context);
        sharedPrefs = new SharedPreferencesStore(context, "intouchid_shared_preferences");
        session = AccountUtils.getInstance();
        notificationBuilder = new NotificationCompat.Builder(context);

        // Set Api Client
        apiClient = ApiClientFactory.create(context, AccountUtils.getUserIuid(session.account));
        // Runs on the thread-pool executor so the one-minute sleep blocks neither this handler nor
        // other tasks queued on the default serial executor.
        new AsyncTask() {
            /**
             * Override this method to perform a computation on a background thread. The
             * specified parameters are the parameters passed to {@link #execute()}
             * by the caller of this task.
             * <p/>
             * This method can call {@link #publishProgress} to publish updates
             * on the UI thread.
             *
             * @param objects The parameters of the task.
             * @return A result, defined by the subclass of this task.
             * @see #onPreExecute()
             * @see #onPostExecute
             * @see #publishProgress
             */
            @Override
            protected Object doInBackground(Object[] objects) {
                // The task result is always null; the task exists only for its side effect.
                return markPmDelivered();
            }

            /**
             * Post to API that we got the push message with this pmid
             *
             * This will lock the thread for 60 sec and only then operation will be performed
             */
            private Void markPmDelivered() {
                try {
                    // 10 × 1000 × 6 = 60,000 ms, one minute. Because the task runs in parallel,
                    // the command handling below normally proceeds before the delivery report is
                    // sent.
                    AppUtils.sleep(10 * 1000 * 6);
                    AppLogger.debug("PUSH_MSG_EXTRAS_DATA: " +bundle.getString(DATA_KEY));
                    // A missing data extra or a missing pm_psr_iuid field raises an exception here
                    // or on the next line. The catch at the end of this method logs it, and no
                    // delivery call is made.
                    JsonObject data = AppUtils.parseJsonObject(bundle.getString(DATA_KEY));
                    final String pmId = data.get("pm_psr_iuid").getAsString();
                    AppLogger.debug("pmid : "+pmId);
                    if(!AppUtils.isNullOrEmpty(pmId)){
                        // The second argument is always an empty string. The callback only logs
                        // the result, so nothing is retried on failure.
                        apiClient.markPmDelivered(
                                pmId,
                                "",
                                new Callback() {
                                    @Override
                                    public void success(Object o, Response response) {
                                        // The success value is cast to a Response and checked for
                                        // status 200. A non-200 result is not logged.
                                        if(((Response) o).getStatus() == 200){
                                            AppLogger.debug("PM with id "+pmId+" marked as delivered.");
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        try {
                                            // Network failures carry no response, so they are
                                            // separated out before getResponse is read. The
                                            // surrounding catch handles any other error whose
                                            // response cannot be read.
                                            if(error.getKind() == RetrofitError.Kind.NETWORK){
                                                AppLogger.debug("Mark pm api call failed because of network connection problem");
                                            } else {
                                                AppLogger.debug("Mark pm api call failed . Reason :"+error.getResponse().getReason());
                                            }
                                        } catch(Exception ex) {
                                            AppLogger.error("Crash: Failed to parse failure api response.");
                                        }
                                    }
                                }
                        );
                    } else {
                        AppLogger.debug("No id received for this pm. can't mark as delivered");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error("Exception while making api call to mark pm as delivered");
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        /*
         * Extract command and its params from bundle.
         * Pass it to appropriate processor for handling it.
         */
        final String messageCmd = bundle.getString(CMD_KEY);
        String messageText = bundle.getString(MESSAGE_TEXT_KEY);
        AppLogger.info("Command: "+ messageCmd+" messageText: "+messageText);
        AppLogger.debug("bundle: "+bundle);
        if(tracker != null) {
            tracker.send(MapBuilder.createEvent("push_mesg", messageCmd, "Push message : "+messageCmd, null).build());
        }
        // A message without a cmd stops here. By this point the analytics events have been sent
        // and the delivery task has already started.
        if(bundle == null || messageCmd == null) {
            /*
             * Bundle should not be empty or no command is incomplete data.
             * Ignore such push data.
             */
            return;
        }

        try {
            // Missing or non-"true" values leave notify false. For update and message, false means
            // a silent notification; for notification, it means none is posted.
            String notifyToUser = bundle.getString(NOTIFY_KEY);
            boolean notify = false;
            if(notifyToUser != null) {
                notify = notifyToUser.equals("true");
            }

            AppLogger.info("notify: "+notify);

            // Command processing block
            if(messageCmd.equalsIgnoreCase(UPDATE_CMD)) {
                /*
                 * Check if change detector needs to be executed.
                 */
                boolean execFlag = false;
                long cdExecTimeInMillis = sharedPrefs.getLong(
                        "com.bravatix.preferences.change_detector.last_exec_time"
                );
                // The elapsed time since the stored last run of the change detector, in
                // milliseconds.
                long timeSinceLastCdExecInMillis = new Date().getTime() - cdExecTimeInMillis;
                // toHours truncates, so 24 h 59 min gives 24 and still counts as recent, while 25
                // h gives 25 and triggers a run.
                long cdExecTimeToHours = TimeUnit.MILLISECONDS.toHours(timeSinceLastCdExecInMillis);
                AppLogger.debug("timeSinceLastCdExecInMillis: "+timeSinceLastCdExecInMillis+
                        " lastCdToHours: "+cdExecTimeToHours);
                // An elapsed time of exactly 0 is treated like "never run". Example: a last run 3
                // hours ago gives 3 ≤ 24, so the flag stays false.
                if(timeSinceLastCdExecInMillis  != 0
                        && cdExecTimeToHours <= 24){
                    AppLogger.debug("CD executed recently within 24 hours. Skipping Change Detector");
                } else {
                    AppLogger.debug("CD not executed ever or in last 24 hours. Will be executed now");
                    execFlag = true;
                }
                ChangeDetectorConfig.ChangeDetectorRequestBuilder cdRequestBuilder =
                        new ChangeDetectorConfig.ChangeDetectorRequestBuilder().source("server_push_message");
                // The change detector is requested either way; only the executeOnce flag carries
                // the 24-hour decision.
                cdRequestBuilder.executeOnce = execFlag;
                ChangeDetectorConfig cdConfig = cdRequestBuilder.build();
                utils.runChangeDetector(cdConfig);
                // Notify user if text present.
                if(!AppUtils.isNullOrEmpty(messageText)){
                    // Called with the whole bundle, so showNotification can also read an
                    // action_url from the data extra.
                    showNotification(bundle, notify);
                }
            } else if(messageCmd.equalsIgnoreCase(REQUEST_LOGS_CMD)){
                JsonObject object = new JsonObject();
                // The entire in-memory log buffer is sent under "message", prefixed with two
                // newlines.
                object.addProperty("message", "\n\n"+AppLogger.logBuffer.toString());
                String userIuid = AccountUtils.getUserIuid(session.account);
                // Builds a fresh client for this call from the same factory and user id, instead
                // of reusing the apiClient field.
                ApiClientFactory.create(context, userIuid).sendLogs(object, new Callback() {

                    @Override
                    public void success(Object o, Response response) {
                        Response logsResponse = (Response) o;
                        // The response body is logged at warn level, and the full response is
                        // logged at debug level next.
                        AppLogger.warn("Success... from pending requests. Pending requests count: "+logsResponse.getBody());
                        AppLogger.debug("Response: "+AppUtils.responseToString(logsResponse));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        AppLogger.warn("getFront"+error.getUrl());
                        AppLogger.warn("getResponse "+error.getResponse());
                        AppLogger.warn("getMessage "+error.getMessage());
                    }});
            } else if(messageCmd.equalsIgnoreCase(CALL_CMD)){
                AppLogger.debug("PUSH_MSG_EXTRAS_DATA: " +bundle.getString(DATA_KEY));
                // Without a data extra nothing happens. Inside it, "number" is optional, and
                // "confirm" defaults to true and is only logged.
                String pushData = bundle.getString(DATA_KEY);
                if(pushData != null) {
                    String num = null;
                    boolean confirm = true;
                    try {
                        JSONObject object = new JSONObject(pushData);
                        if(object.has("number")) {
                            num = object.getString("number");
                        }
                        if(object.has("confirm")) {
                            confirm = object.getBoolean("confirm");
                        }
                    } catch(JSONException je) {
                        AppLogger.error("JSONException while parsing push message data for cmd = "+CALL_CMD);
                    } catch (Exception e) {
                        AppLogger.error("Exception while parsing push message data for cmd = "+ CALL_CMD);
                    }
                    AppLogger.warn("Num: "+num+" confirm: "+confirm);
                    Intent dial = new Intent();
                    // Without a number the DIAL intent has no data, and the dialer opens empty.
                    if(num!=null){
                        dial.setData(Uri.parse("tel:"+num));
                    }
                    dial.setAction("android.intent.action.DIAL");
                    // NEW_TASK is required because the activity is started from a service rather
                    // than from an activity.
                    dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dial);
                }
            } else if(messageCmd.equalsIgnoreCase(UPLOAD_CLIENT_STATE_CMD)) {
                // Skips the request while that service is already running, so at most one upload
                // runs at a time.
                if(!utils.isServiceRunning("com.bravatix.debug.ClientStateIntentService")) {
                    JsonObject data = AppUtils.parseJsonObject(bundle.getString(DATA_KEY));
                    // include_tables must be present. If it is missing, an exception goes to the
                    // outer catch and is reported.
                    boolean includeTables = data.get("include_tables").getAsBoolean();

                    Intent i = new Intent(GcmMessageService.this, ClientStateIntentService.class);
                    i.putExtra("include_tables", includeTables);

                    startService(i);
                }
            } else if(messageCmd.equalsIgnoreCase(MESSAGE_CMD)){
                // Always delegates; showNotification itself posts nothing when message_text is
                // empty.
                showNotification(bundle, notify);
            } else if(messageCmd.equalsIgnoreCase(UPDATE_USER_STATUS_CMD)){
                PermissionSync.updateUserStatus(context, session);
            } else if(messageCmd.equalsIgnoreCase(NOTIFICATION_CMD)){
                AppLogger.debug("Bundle: "+ bundle);
                String strNotification = bundle.getString(DATA_KEY);
                // The notification command carries its payload as a JSON string in the data extra.
                JsonObject notificationObj = AppUtils.parseJsonObject(strNotification);
                AppLogger.debug("notificationObj: "+notificationObj);
                Notification notification = null;
                if(notificationObj != null) {
                    // Parsed first as a plain Notification; the share-all subtype is handled
                    // further down.
                    notification = Notification.parse(null, notificationObj);
                    if(notification != null){
                        AppLogger.debug("notification pm data : "+new Gson().toJson(notification));
                        // Update activityLogsDb
                        Gson gson = new Gson();
                        // Every successfully parsed notification is also written to the activity
                        // log as a private entry, with the raw JSON kept as metadata.
                        ActivityLogsDb logs = new ActivityLogsDb();
                        logs.setActivity_type(notification.getType());
                        logs.setStart_time(notification.getTime());
                        IContact sender = notification.getSender();
                        if(sender != null){
                            // The sender's mci id is preferred, falling back to icontact_id when
                            // mci is null.
                            String icontactId = sender.getMci();
                            if(icontactId == null){
                                icontactId = sender.getIcontact_id();
                            }
                            AppLogger.debug("withwhom id set to:"+icontactId);
                            logs.setWith_whom_icontactid(icontactId);
                        }
                        logs.setWith_whom(gson.toJson(notification.getSender()));
                        logs.setIs_private(true);
                        logs.setMeta_data(strNotification);
                        AppLogger.debug("time : "+notification.getTime());
                        // Stored against the Start_time column using the notification time as a
                        // string; ActivityLogsDb decides whether this creates or updates a row.
                        logs.createOrUpdateBelowThreshold(ActivityLogsDbDao.Properties.Start_time.columnName,String.valueOf(notification.getTime()));
                    }
                    NotificationManager nm = null;
                    // contact_share_all is parsed again as NotificationShareAll, so the action
                    // code below can read its ExtraData. The log record above was already written
                    // from the plain parse.
                    String type = notification != null ? notification.getType() : null;
                    if(type != null){
                        // If is of type share all then parse again
                        if(type.equalsIgnoreCase("contact_share_all")){
                            AppLogger.debug("found share_all type. Trying to reparse the notification");
                            notification = NotificationShareAll.parse(null, notificationObj);
                        }
                    }
                    // Only posts when notify is true and parsing succeeded; otherwise just the
                    // broadcast at the end runs.
                    if(notify && notification != null){
                        String notificationUid = notification.getUid();
                        // A notification without a uid is logged and not shown.
                        if(AppUtils.isNullOrEmpty(notificationUid)){
                            AppLogger.error("notificationUid cannot be null");
                        } else {
                            String notificationMessage = notification.getMessage();

                            // The sender's display name becomes the title; it stays null when
                            // there is no sender or no name.
                            String sharerName = null;
                            if(notification != null){
                                IContact sharer = notification.getSender();
                                if(sharer != null){
                                    Name sharerNameObj = sharer.getName();
                                    if(sharerNameObj != null){
                                        sharerName = sharerNameObj.getNameForDisplay();
                                    }
                                }
                            }

                            CharSequence notificationText = notification.getMessage();

                            // Build the expandable notification
                            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
                            // Tapping the notification opens HomeScreenV2 on page 0 in a cleared
                            // task.
                            Intent notificationIntent = new Intent(context, com.bravatix.activities.HomeScreenV2.class);
                            notificationIntent.putExtra("page_number", 0);
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            taskStackBuilder.addNextIntent(notificationIntent);
                            // Uses request code 23 with FLAG_UPDATE_CURRENT, so a later
                            // notification replaces the extras of the earlier tap intent.
                            PendingIntent contentIntent = taskStackBuilder.getPendingIntent(
                                    23,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );
                            // setOnlyAlertOnce(false) makes every repost alert again. The defaults
                            // enable vibration and lights but not sound.
                            notificationBuilder.setTicker(notificationMessage)
                                    .setContentTitle(sharerName)
                                    .setContentText(notificationText)
                                    .setLargeIcon(BitmapFactory.decodeResource
                                            (getResources(), R.drawable.in_ic_intouch_icon_v4))
                                    .setSmallIcon(R.drawable.in_ic_notification_icon_v4)
                                    .setAutoCancel(true)
                                    .setContentIntent(contentIntent)
                                    .setOnlyAlertOnce(false)
                                    .setStyle(new NotificationCompat.BigTextStyle()
                                                    .bigText(notificationMessage)
                                                    .setBigContentTitle(sharerName)
                                                    .setSummaryText(null)
                                    )
                                    .setDefaults(android.app.Notification.DEFAULT_VIBRATE
                                            | android.app.Notification.DEFAULT_LIGHTS);
                            String notificationType = notification.getType();
                            // This label lets the share-all reverse-sharing case break out,
                            // skipping the buttons while still posting the notification.
                            actions:
                            if(!AppUtils.isNullOrEmpty(notificationType)
                                    && !"information".equalsIgnoreCase(notificationType)){
                                if(notification != null){
                                    String notifUid = notification.getUid();
                                    String notifType = notification.getType();
                                    PendingIntent pendingIntent = null;
                                    String senderMciId = null;
                                    String senderIid = null;
                                    IContact sender = notification.getSender();
                                    if(sender != null){
                                        senderMciId = sender.getMci();
                                        senderIid = sender.getIid();
                                    }
                                    // Accept and decline both carry type, uid, sender ids and
                                    // time, plus a boolean telling them apart.
                                    if(!AppUtils.isNullOrEmpty(notifType)){
                                        // Create ACCEPT REQUEST intent
                                        Intent onAcceptIntent = new Intent();
                                        onAcceptIntent.setAction("com.bravatix.intent.action.notification.accept");
                                        onAcceptIntent.putExtra("com.bravatix.intent.extras.notif_type", notifType);
                                        onAcceptIntent.putExtra("com.bravatix.intent.extras.notif_uid", notifUid);
                                        onAcceptIntent.putExtra("com.bravatix.intent.extras.notif_sender_mci", senderMciId);
                                        onAcceptIntent.putExtra("com.bravatix.intent.extras.notif_sender_iid", senderIid);
                                        onAcceptIntent.putExtra("com.bravatix.intent.extras.notif_time", notification.getTime());
                                        onAcceptIntent.putExtra("com.bravatix.intent.extras.accept_or_decline", true);

                                        // These three types accept through a broadcast with
                                        // request code 12345, and all other types accept through
                                        // an activity.
                                        if(notifType.equalsIgnoreCase("contact_share_tag")
                                                || notifType.equalsIgnoreCase("contact_share_contact")
                                                || notifType.equalsIgnoreCase("connection_request")){
                                            pendingIntent = PendingIntent.getBroadcast(
                                                    context,
                                                    12345,
                                                    onAcceptIntent,
                                                    PendingIntent.FLAG_UPDATE_CURRENT
                                            );
                                        } else {
                                            AppLogger.debug("notification type "+notifType);
                                            // Other types open HomeScreenV2 with the action
                                            // "contact_share_contact" and the same identifying
                                            // extras, except time and the accept flag.
                                            Intent onAcceptClickIntent = new Intent(GcmMessageService.this, HomeScreenV2.class);
                                            onAcceptClickIntent.setAction("contact_share_contact");
                                            onAcceptClickIntent.putExtra("com.bravatix.intent.extras.notif_type", notifType);
                                            onAcceptClickIntent.putExtra("com.bravatix.intent.extras.notif_uid", notifUid);
                                            onAcceptClickIntent.putExtra("com.bravatix.intent.extras.notif_sender_mci", senderMciId);
                                            onAcceptClickIntent.putExtra("com.bravatix.intent.extras.notif_sender_iid", senderIid);
                                            onAcceptClickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                            // Only the share-all subtype gets an accept
                                            // PendingIntent here; for any other type,
                                            // pendingIntent stays null and the error below is
                                            // logged.
                                            if(notification instanceof NotificationShareAll) {
                                                NotificationShareAll notif = (NotificationShareAll) notification;
                                                NotificationShareAll.ExtraData extraData = notif.getExtraData();
                                                if(extraData != null) {
                                                    int sharedAllCount = extraData.getCount();
                                                    boolean reverseSharing = extraData.getReverseSharing();
                                                    AppLogger.debug("found NotificationShareAll instance. Count: "
                                                            +extraData.getCount()+" reverseSharing: "+reverseSharing);
                                                    // When the user has already shared back, no Accept
                                                    // or Decline buttons are added.
                                                    if(reverseSharing){
                                                        AppLogger.warn("Already shared back with this user. No actions will be shown in the notification.");
                                                        break actions;
                                                    } else {
                                                        onAcceptClickIntent.putExtra("com.bravatix.intent.extras.notif_shared_all_count", sharedAllCount);
                                                        onAcceptClickIntent.putExtra("com.bravatix.intent.extras.notif_reverse_sharing", reverseSharing);
                                                    }
                                                }

                                                // Re-derives the sharer name from the sender fetched
                                                // in this block, for the accept activity's extras.
                                                Name sharerNameObj = sender != null ? sender.getName() : null;
                                                if(sharerNameObj != null){
                                                    sharerName = sharerNameObj.getNameForDisplay();
                                                }
                                                onAcceptClickIntent.putExtra("com.bravatix.intent.extras.notif_sharer_name", sharerName);
                                                // Uses request code 12347, separate from the
                                                // broadcast codes 12345 and 12346.
                                                pendingIntent = PendingIntent.getActivity(context, 12347, onAcceptClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                            } else {
                                                AppLogger.error("Notification type is "+notifType+" but instance type NOT "+NotificationShareAll.class.getSimpleName());
                                            }

                                        }

                                        // Create intent for declining request and attach it to a broadcast PendingIntent
                                        Intent onDeclineClickIntent = new Intent();
                                        onDeclineClickIntent.setAction("com.bravatix.intent.action.notification.decline");
                                        onDeclineClickIntent.putExtra("com.bravatix.intent.extras.notif_type", notifType);
                                        onDeclineClickIntent.putExtra("com.bravatix.intent.extras.notif_uid", notifUid);
                                        onDeclineClickIntent.putExtra("com.bravatix.intent.extras.notif_sender_mci", senderMciId);
                                        onDeclineClickIntent.putExtra("com.bravatix.intent.extras.notif_time", notification.getTime());
                                        onDeclineClickIntent.putExtra("com.bravatix.intent.extras.notif_sender_iid", senderIid);
                                        onDeclineClickIntent.putExtra("com.bravatix.intent.extras.accept_or_decline", false);

                                        // The decline broadcast is built for every non-information
                                        // type, using its own request code 12346.
                                        PendingIntent pendingIntentForDeclining  = PendingIntent.getBroadcast(
                                                context,
                                                12346,
                                                onDeclineClickIntent,
                                                PendingIntent.FLAG_UPDATE_CURRENT
                                        );

                                        if(pendingIntent == null){
                                            AppLogger.error("acceptPendingIntent is null");
                                        }
                                        if(pendingIntentForDeclining == null){
                                            AppLogger.error("declinePendingIntent is null");
                                        }

                                        // This clears any previously added actions
                                        notificationBuilder.mActions.clear();
                                        // Maximum priority is set only on notifications that carry
                                        // Accept and Decline buttons.
                                        notificationBuilder.addAction(R.drawable.in_ic_check_white_24dp,getString(R.string.label_accept), pendingIntent)
                                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                                .addAction(R.drawable.in_ic_clear_white_24dp, getString(R.string.label_decline), pendingIntentForDeclining);
                                    } else {
                                        AppLogger.error("Notification type is null or empty");
                                    }
                                }
                            }

                            // Uses a fixed id of 3378; the cancel-then-notify sequence replaces
                            // any earlier notification from this command.
                            android.app.Notification notifBuilder = notificationBuilder.build();
                            nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            nm.cancel(3378); // cancel previously posted notification
                            // Build and post the notification
                            nm.notify(3378, notifBuilder);
                        }
                    }

                    // Notify local listeners that call logs may have changed.
                    {
                        // Sent whenever the payload parsed as JSON, even if no status-bar
                        // notification was posted.
                        Intent intent = new Intent("calllogs_changed");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            } else {
                // An unknown command only produces an analytics error event.
                if(tracker != null) {
                    tracker.send(MapBuilder.createEvent("push_mesg", "error", "Unsupported push message : "+messageCmd, null).build());
                }
            }
        } catch (Exception e) {
            // The failure is reported against the current account name; the message is then
            // dropped.
            AppLogger.warn("onMessage Failed to send notification"+ e.getMessage());
            e.printStackTrace();
            AppUtils.reportException(session.getAccountName(), "Failed to handle push notification from the server", e);
        }
    }

    /**
     * Builds the notification and shows it in the status bar.
     *
     * @param data
     */
    @SuppressWarnings("deprecation")
    private void showNotification(Bundle data, boolean notify) throws JSONException{
        /*
         * Build the notification intent.
         */
        Intent intent = null;
        // message_text decides whether anything is posted. The data extra, when present, may
        // supply an action_url to open on tap.
        String messageText = data.getString(MESSAGE_TEXT_KEY);
        String extra = data.getString(DATA_KEY);
        if (extra != null) {
            AppLogger.debug("extra data: "+extra);
            // An invalid data JSON throws JSONException, which this method declares; the caller's
            // outer catch then reports it.
            JSONObject json = new JSONObject(extra);
            String actionUrl = null;
            try {
                // action_url is optional; when it is absent, actionUrl stays null and a tap falls
                // back to HomeScreenV2.
                actionUrl = json.getString(ACTION_URL_KEY);
                AppLogger.debug("extra data: action_url: "+actionUrl);
            } catch(JSONException je) {
                AppLogger.debug("JSONException no action_url found");
            } catch(Exception je) {
                AppLogger.debug("Exception no action_url found");
            }
            if(actionUrl != null){
                // Retrieving auto_login value
                boolean autoLogin = false;
                try {
                    // Defaults to false when the field is missing.
                    autoLogin = json.getBoolean(AUTO_LOGIN_KEY);
                    AppLogger.debug("extra data: auto_login? : "+autoLogin);
                } catch(JSONException je) {
                    AppLogger.error("no auto_login found. Message: "+je.getMessage());
                }

                // Checking the type of url
                if(actionUrl.contains("http")){
                    /*
                     * We reached here because this is a valid http url.
                     * Now, regardless of whether auto_login is needed or not,
                     * we will just open this url with a VIEW intent.
                     */
                    AppLogger.info("Showing browser intent");
                    // auto_login changes nothing except producing this log line.
                    if(autoLogin) {
                        /*
                         * Place holder for auto login
                         */
                        AppLogger.error("Auto_login is True, but not supported yet");
                    }
                    // Any URL containing "http", including https, lands here; both branches build
                    // the same ACTION_VIEW intent and differ only in their log text.
                    Uri uri = Uri.parse(actionUrl);

                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    AppLogger.debug("actionUrl found: "+actionUrl);
                } else {
                    // If it is not a http url, we can very well open those app
                    Uri uri = Uri.parse(actionUrl);

                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    AppLogger.debug("Non-http url found: "+actionUrl);
                }
            }
        }

        // At times there are no push message text. In this case we dont post a notification.
        if(!TextUtils.isEmpty(messageText)){
            // The app name is used as the title.
            final String title = getString(R.string.app_name);
            // A literal "null" text, compared case-insensitively, is shown as an empty message.
            if(messageText == null || messageText.equalsIgnoreCase("null")){
                messageText = "";
            }
            String contentTitle = title != null && !title.equalsIgnoreCase("null") ? title : "";
            // utils.context is this service, assigned in onMessageReceived.
            NotificationManager nm = (NotificationManager) utils.context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(utils.context)
                    .setContentTitle(contentTitle)
                    .setContentText(messageText)
                    .setSmallIcon(R.drawable.in_ic_notification_icon_v4)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);
            // With notify true the notification plays sound, vibrates and flashes the lights; with
            // false, defaults of 0 make it silent.
            if(notify){
                builder.setDefaults(android.app.Notification.DEFAULT_SOUND
                        | android.app.Notification.DEFAULT_VIBRATE
                        | android.app.Notification.DEFAULT_LIGHTS);
            } else {
                builder.setDefaults(0);
            }
            // Without an action_url, tapping opens HomeScreenV2.
            if(intent == null){
                AppLogger.info("#showNotification: no onTapIntent found, using ContactBook");
                intent = new Intent(utils.context, HomeScreenV2.class);
            }
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageText));
            // Request code 0 with FLAG_ONE_SHOT means the tap intent can be sent only once.
            builder.setContentIntent(PendingIntent.getActivity(utils.context, 0, intent, PendingIntent.FLAG_ONE_SHOT));
            // Uses a fixed id of 1235, so each new message replaces the previous one from this
            // method without touching id 3378.
            nm.notify(1235, builder.build());
        }
    }
}
