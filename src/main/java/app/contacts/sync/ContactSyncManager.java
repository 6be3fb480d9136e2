/*
 * Runs one contact sync session across several ordered steps: change detection, an optional match
 * finder step, upload, optional server processing with download, and photo sync. performSync
 * checks login, contact permission, the sync-allowed setting and system-sync throttling, then
 * takes a session lock under a random session id. It takes the lock again under each step's name
 * before running that step, and returns early if another session holds it. Progress is kept in the
 * static syncStatus, and each change is announced with local broadcasts. One EventLogger records
 * the outcome and is sent when the session starts and again when it ends. The completion time
 * stored at the end is the value the next system-triggered call measures its throttle against.
 */
package app.contacts.sync;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.bravatix.activities.HomeScreenV2;
import com.bravatix.activities.SyncStatusActivity;
import com.bravatix.contacts.ChangeDetector;
import com.bravatix.contacts.ContactDownloader;
import com.bravatix.contacts.ContactUploader;
import com.bravatix.contacts.MatchFinderFlavorGuard;
import com.bravatix.contacts.ProcessedContactsPoller;
import com.bravatix.contacts.SyncSummary;
import com.bravatix.models.ContactsDownloaderStatus;
import com.bravatix.models.SyncLock;
import com.bravatix.models.SyncLockManager;
import com.bravatix.models.SyncStatus;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.utils.ContactUtils;
import com.bravatix.workers.UserInfoWorker;

import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.helperclasses.DatabaseOpenHelper;

import analytics.EventLogger;
import app.device.PlatformDefaults;
import app.network.ApiClientManager;
import preferences.PreferenceStore;
import app.scheduling.MaintenanceTask;
import app.tabs.FeatureFlag;

import java.util.Arrays;
import java.util.List;

import net.BravaTix.BravaTix;
import net.BravaTix.R;
import net.BravaTix.services.ContactPostProcessingWorker;

@SuppressWarnings("WeakerAccess")
public final class ContactSyncManager {
   /**
    * Application or caller context used for system services, broadcasts, string resources and the
    * collaborators built in the constructor.
    */
   public final Context context;
   public final AccountDataStore appPreferences;
   public final PreferenceStore syncPreferences;
   public final ChangeDetector changeDetector;
   public final ContactUploader uploader;
   public final ContactDownloader downloader;
   /**
    * Reused by showSyncNotification, so each summary notification is built from this same builder
    * and grouping.
    */
   public final NotificationCompat.Builder notificationBuilder;
   /**
    * Built by hand in the constructor with its Gson, context and API client fields set directly;
    * used only when the "server_proc" step is requested.
    */
   public @NonNull final ProcessedContactsPoller contactProcessor;


   public final PlatformDefaults deletedContactsHelper;

   /**
    * Shared by every instance and replaced with a new SyncStatus for each session that gets the
    * init lock; areStepsFinished reads it, so calling that method before any session has started
    * dereferences null.
    */
   public static SyncStatus syncStatus;
   /**
    * Loaded from the account data store each time a manager is constructed, so the most recently
    * built instance decides its value.
    */
   public static SyncStatus accountSyncStatus;
   public WifiManager.WifiLock wifiLock = null;


   public ContactSyncManager(final Context context) {
      this.context = context;
      this.appPreferences = new AccountDataStore(context);
      this.syncPreferences = new PreferenceStore(context);
      this.changeDetector = new ChangeDetector(context);
      this.uploader = new ContactUploader(context, this.appPreferences);
      this.downloader = new ContactDownloader(context, this.appPreferences);
      // The same string is used as channel id and group key, so every sync notification falls into
      // one group.
      notificationBuilder = new NotificationCompat.Builder(context, "ita.notifications.sync")
              .setGroup("ita.notifications.sync");
      ProcessedContactsPoller poller = new ProcessedContactsPoller();
      poller.gson = new Gson();
      poller.context = context;
      poller.apiClient = ApiClientManager.getInstance().client;
      this.contactProcessor = poller;
      // Passes null as the second argument, the same value toAccountManager receives at the end of
      // a finished sync.
      accountSyncStatus = SyncStatus.fromAccountManager(appPreferences, null);
      this.deletedContactsHelper = new PlatformDefaults(22);
   }

   /**
    * CLEAR_TOP with SINGLE_TOP brings an existing home screen instance forward instead of stacking
    * a new one; FLAG_IMMUTABLE is what recent Android versions require for PendingIntents that
    * need no mutation.
    */
   public static PendingIntent createHomeScreenIntent(Context context) {
      Intent notificationIntent = new Intent(context, HomeScreenV2.class);
      notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
   }

   /**
    * Uses the static application context rather than an instance context, so it can be called
    * without a manager; the app name serves as both first and second text argument.
    */
   public static Notification buildSyncNotification() {
      String title = BravaTix.appContext.getString(R.string.app_name);
      String text = BravaTix.appContext.getString(R.string.app_sync_running);
      String action = BravaTix.appContext.getString(R.string.generic_view1);
      return AppUtils.buildNotification(BravaTix.appContext,
              title,
              title,
              text,
              action,
              false);
   }

   /**
    * Builds a short log prefix from the key's last five characters. For the 16-character key
    * "a1b2c3d4e5f6g7h8" it returns "SYNC[6g7h8]". A key of five characters or fewer keeps the
    * plain "SYNC". A null key throws inside the try, and the caught exception also leaves "SYNC".
    */
   public static String getLogTag(String key) {
      String logTag = "SYNC";
      try {
         logTag = (key.length() > 5) ? "SYNC[" + key.substring(key.length() - 5) + "]" : logTag;
      } catch (Exception e) {
         e.printStackTrace();
      }
      return logTag;
   }

   /**
    * Checks the static syncStatus against the requested steps. "all" demands that all four step
    * statuses be finished. Otherwise each listed step must be finished, and names it does not
    * check, such as "photo" or "match_finder", never cause a false. A list of only ["photo"]
    * therefore returns true.
    */
   public static boolean areStepsFinished(@NonNull List<String> steps) {
      if (steps.contains("all")) {
         return syncStatus.mChangeDetectorStatus.isFinished()
                 && syncStatus.mContactsUploaderStatus.isFinished()
                 && syncStatus.mContactsDownloaderStatus.isFinished()
                 && syncStatus.mProcessedContactsStatus.isFinished();
      }

      if (steps.contains("cd")
              && !syncStatus.mChangeDetectorStatus.isFinished()) {
         return false;
      }

      if (steps.contains("upload")
              && !syncStatus.mContactsUploaderStatus.isFinished()) {
         return false;
      }

      if (steps.contains("server_proc")
              && !syncStatus.mProcessedContactsStatus.isFinished()) {
         return false;
      }

      if (steps.contains("download")
              && !syncStatus.mContactsDownloaderStatus.isFinished()) {
         return false;
      }

      return true;
   }

   /**
    * Builds the comma-separated "steps_run" field: appending "cd" to "" gives "cd", and appending
    * "upload" to that gives "cd, upload".
    */
   public static String appendStep(@NonNull String stepsRun, @NonNull String step) {
      if (!stepsRun.isEmpty()) {
         stepsRun += ", " + step;
      } else {
         stepsRun = step;
      }
      return stepsRun;
   }

   /**
    * Creates the lock once per manager and reuses it afterwards. Turning off reference counting
    * means one release frees it however many times acquire ran, and the isHeld check keeps
    * repeated calls from acquiring again.
    */
   public void acquireWifiLock() {
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      if(null == wifiLock){
         wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "h");
      }
      wifiLock.setReferenceCounted(false);
      if(!wifiLock.isHeld()){
         wifiLock.acquire();
      }
   }

   /**
    * Null or empty stepsToRun means ["all"]. Every return path, early returns included, passes
    * through the outer finally, which records time_taken and sends the event. The inner finally
    * clears this session's lock and releases the wifi lock on every path once the init lock was
    * won.
    */
   public void performSync(
           @Nullable String source,
           @Nullable String initiator,
           @Nullable String serviceId,
           @Nullable String[] stepsToRun) {
      EventLogger eventLogger = new EventLogger("perform_sync", true, true);
      long startTime = System.currentTimeMillis();

      String sessionId;
      String logTag = "SYNC";
      boolean contactSyncAllowed = true;
      // Arrays.asList gives a fixed-size list, which is only read here through contains.
      List<String> steps = (null != stepsToRun) && (stepsToRun.length != 0)
              ? Arrays.asList(stepsToRun)
              : Arrays.asList("all");
      String stepsText = ContactUtils.INSTANCE.joinList(new java.util.ArrayList<CharSequence>(steps));
      eventLogger.putField("steps_to_run", stepsText);
      eventLogger.putField("service_id", serviceId);

      try {

         AppLogger.info(
                 "SYNC: performSync called. source: " +
                 source + ", initiator: " + initiator + ", stepsToRun: " +
                 stepsText);

         // Each of the first two branches returns before a session id exists, so these events
         // carry a status but no session_id.
         if( !AccountDataStore.hasMci() ){
            AppLogger.info("SYNC: User is not logged in, contact sync cancelled");
            eventLogger.putField("message", "User is not logged in");
            eventLogger.setStatus("logged_out");
            return;
         }else if (!AppUtils2.hasPermissions(context, AppUtils2.CONTACT_PERMISSIONS)){
            AppLogger.info("SYNC: Contact permission not available, returning...");
            eventLogger.putField("message", "Contact permission not available");
            eventLogger.setStatus("no_permission");
            return;

         }else{
            // With no stored value the feature flag alone decides. With a stored value the flag
            // can only widen it: "false" with the flag off gives false, and "TRUE" gives true
            // because parseBoolean ignores case.
            String isSyncEnabled = appPreferences.getStringValue
                    ("com.eltavik.account_manager.contact_sync_allowed");
            if(null == isSyncEnabled){
               contactSyncAllowed = FeatureFlag.CONTACTS_SYNC_REQUIRED.isEnabled();
            }else{
               contactSyncAllowed = Boolean.parseBoolean(isSyncEnabled)
                       || FeatureFlag.CONTACTS_SYNC_REQUIRED.isEnabled();
            }
         }
         
         // Only calls whose source is "sync_adapter" are throttled. A stored completion time of 0
         // means no sync has completed yet, so the first request always passes. Otherwise a
         // request arriving sooner after the last completed sync than MIN_SYSTEM_SYNC_INTERVAL is
         // rejected with status "throttle".
         boolean isSystem = "sync_adapter".equalsIgnoreCase(source);
         if(isSystem){
            long now = System.currentTimeMillis();
            long prev = syncPreferences.preferences.getLong(
                    "com.bravatix.preferences.download.complete_time", 0L);
            long difference = now - prev;
            if(0 != prev){
               if ( difference < AppConstants.MIN_SYSTEM_SYNC_INTERVAL ) {
                  AppLogger.info("SYNC: difference: " + difference);
                  String message = "SYNC: === System sync request at abnormal frequency. Rejecting";
                  AppLogger.warn(message);
                  eventLogger.putField("message",
                          "Sync restricted due to frequent calls by system");
                  eventLogger.putField("time_diff", difference+"");
                  eventLogger.setStatus("throttle");
                  return;
               }
            }

         }

         // The "started" event goes out before any lock is taken; the outer finally sends the same
         // logger again with the final status and updated time_taken.
         sessionId = AppUtils.randomString(16);
         eventLogger.putField("session_id", sessionId);
         eventLogger.setStatus("started");
         eventLogger.putField("time_taken", (System.currentTimeMillis() - startTime)+"");
         eventLogger.send();

         logTag = getLogTag(sessionId);

         DatabaseOpenHelper.prepare(appPreferences);

         // Runs after the throttle check, so an empty initiator is relabelled as "sync_adapter"
         // only in logs and step calls, while the throttle still looks only at source.
         if (TextUtils.isEmpty(initiator)) {
            AppLogger.info(logTag + ": source is empty, using system as a source now");
            initiator = "sync_adapter";
         }
         AppLogger.info(logTag + ": Ready to start sync, source: " + source + ", initiator: "
                 + initiator + ", stepsToRun: " + stepsText);

         // The init lock decides whether this session may run at all; each step below takes the
         // lock again under its own task name with the same session id, and losing it at any step
         // ends the session with status "lock_already_held".
         SyncLock syncLock = SyncLockManager.acquireLock(sessionId, "init", source);
         if (syncLock.isLockAcquired(sessionId)) {

            AppLogger.info(logTag + ": Got the sync lock " + syncLock.getTaskType()
                    + " " + syncLock.getSessionId() + ", moving ahead");
            // Replacing the shared status here resets every step's finished flag for this session.
            syncStatus = new SyncStatus(sessionId);
            String stepsRun = "";
            String currentStep = "init";

            try {
               AppLogger.info(logTag + ": new task started in thread :"
                       + Thread.currentThread().getName());

               if (FeatureFlag.LUCENE_INDEXING_ENABLED.isEnabled()) {
                  BravaTix.initLibrary(context.getApplicationContext());
               }

               // The default of 1 means the first completed sync stores 2.
               int count = syncPreferences.preferences.getInt("com.bravatix.preferences.sync.count", 1);
               @NonNull SyncSummary summary = new SyncSummary(context, sessionId);
               @NonNull String deviceIuid;
               // A missing device iuid is rethrown wrapped, so the inner catch records status
               // "exception" and no step runs.
               try {
                  deviceIuid = UserSettings.getInstance().getUserDeviceIuid();
               } catch (Exception e) {
                  String m = "Exception while getting device iuid: ";
                  AppLogger.error(logTag + ": " + m + e);
                  throw new Exception("Device iuid not available", e);
               }

               // The wifi lock is released however the steps below end
               try {
                  UserInfoWorker.clearLog();

                  if(steps.contains("all") || steps.contains("cd")){

                     AppLogger.info(logTag + ": before cd sync status : " + syncStatus.toString());
                     syncLock = SyncLockManager.acquireLock(sessionId, "cd", source);
                     if (syncLock.isLockAcquired(sessionId)) {
                        currentStep = "cd";
                        // refreshFirstRunFlag is called before detectChangedContacts in every run.
                        changeDetector.refreshFirstRunFlag();

                        changeDetector.detectChangedContacts(syncStatus.mChangeDetectorStatus,
                                sessionId, source, initiator, deviceIuid);
                        // The step is marked finished even if detection left an error state; the
                        // error state only decides the first-run milestone below.
                        syncStatus.mChangeDetectorStatus.setFinished(true);

                        // The milestone is written once: only while the key is still unset and
                        // only if this run had no change detector error.
                        String firstCDsync = appPreferences.getStringValue(AppConstants.FIRST_CD_SYNC_KEY);
                        if (null == firstCDsync) {

                           if (!syncStatus.mChangeDetectorStatus.isInErrorState()) {
                              appPreferences.setBooleanValue(AppConstants.FIRST_CD_SYNC_KEY, true);
                           }
                        }

                        broadcastSyncStatusChanged();

                        stepsRun = appendStep(stepsRun, "cd");
                        AppLogger.info(logTag + ": Change detector over : SyncStatus : " + syncStatus.toString());
                     } else {
                        AppLogger.info(logTag + ": CD: Lock held by " + syncLock.getSessionId()
                                + " " + syncLock.getTaskType() + ", returning...");
                        eventLogger.putField("message", "Already locked for " + syncLock.getSessionId());
                        eventLogger.putField("steps_run", stepsRun);
                        eventLogger.putField("current_step_running", syncLock.getTaskType());
                        eventLogger.setStatus("lock_already_held");
                        return;
                     }

                  } else {
                     AppLogger.warn(logTag + ": Change Detector execution skipped!");
                  }

                  // Set whether or not change detection ran, before post-processing starts.
                  syncPreferences.putBoolean("com.bravatix.preferences.requestsync.forchangedetector", true);
                  ContactPostProcessingWorker.runAndKeep();

                  if (
                          steps.contains("all") ||
                          steps.contains("match_finder")
                  ) {
                     // With the flag off the step is skipped silently and not added to steps_run
                     // even when requested.
                     if (FeatureFlag.MATCH_FINDER.isEnabled()) {
                        currentStep = "match_finder";
                        syncLock = SyncLockManager.acquireLock(sessionId,
                                "match_finder", source);
                        if (!syncLock.isLockAcquired(sessionId)) {
                           AppLogger.info(logTag + ": CU: Lock held by " + syncLock.getSessionId()
                                   + " " + syncLock.getTaskType() + ", returning...");
                           eventLogger.putField("message",
                                   "Already locked for " + syncLock.getSessionId());
                           eventLogger.putField("steps_run", stepsRun);
                           eventLogger.putField("current_step_running", syncLock.getTaskType());
                           eventLogger.setStatus("lock_already_held");
                           return;
                        }
                        MatchFinderFlavorGuard.rejectMatchFinder(sessionId);
                        stepsRun = appendStep(stepsRun, "match_finder");
                     }
                  }

                  // Taken before the upload step whether or not upload was requested, and held
                  // through download and photo sync until the finally below.
                  acquireWifiLock();
                  if (steps.contains("all") ||
                          steps.contains("upload")) {
                     currentStep = "upload";

                     AppLogger.info(
                             logTag + ": before uploader sync status : " + syncStatus.toString());
                     syncLock = SyncLockManager.acquireLock(sessionId, "upload", source);
                     if (syncLock.isLockAcquired(sessionId)) {
                        // contactSyncAllowed is passed to the uploader rather than checked here,
                        // so upload runs even when downloads are later refused.
                        uploader.startUploading(summary, sessionId, syncStatus
                                .mContactsUploaderStatus, source, initiator, deviceIuid, contactSyncAllowed);
                        syncStatus.mContactsUploaderStatus.setFinished(true);

                        String mFirstUploadContactsSync = appPreferences
                                .getStringValue(AppConstants.FIRST_UPLOAD_SYNC_KEY);
                        if (null == mFirstUploadContactsSync) {

                           if (!syncStatus.mContactsUploaderStatus.isInErrorState()) {
                              appPreferences.setBooleanValue(AppConstants.FIRST_UPLOAD_SYNC_KEY, true);
                           }
                        }

                        /* Update status */
                        broadcastSyncStatusChanged();
                        stepsRun = appendStep(stepsRun, "upload") ;
                        AppLogger.info(logTag + ": Back up over : SyncStatus : " + syncStatus.toString());

                     } else {
                        AppLogger.info(logTag + ": CU: Lock held by " + syncLock.getSessionId()
                                + " " + syncLock.getTaskType() + ", returning...");
                        eventLogger.putField("message", "Already locked for " + syncLock.getSessionId());
                        eventLogger.putField("steps_run", stepsRun);
                        eventLogger.putField("current_step_running", syncLock.getTaskType());
                        eventLogger.setStatus("lock_already_held");
                        return;
                     }
                  } else {
                     AppLogger.warn(logTag + ": Upload contacts execution skipped!");
                  }

                  UserInfoWorker.clearLog();

                  // A disabled sync returns only after change detection and upload have run,
                  // skipping the finish bookkeeping, the completion time and the sync count.
                  if (contactSyncAllowed) {
                     if ((steps.contains("all")
                             || steps.contains("download"))
                             && !FeatureFlag.ONE_WAY_SYNC.isEnabled()) {
                        currentStep = "download";
                        syncLock = SyncLockManager.acquireLock(sessionId,
                                "download", source);

                        if (syncLock.isLockAcquired(sessionId)) {

                           // Stays true when "server_proc" is not listed, so a plain "all" run
                           // downloads without waiting for server processing.
                           boolean processed = true;
                           // Server processing runs only when "server_proc" is listed and the
                           // download branch was entered, so the list must also contain "all" or
                           // "download".
                           if (steps.contains("server_proc")) {
                              currentStep = "server_proc";
                              AppLogger.info(logTag + ": starting processing contacts");
                              syncStatus.mProcessedContactsStatus.startProcessedContacStatus();
                              broadcastSyncStatusChanged();
                              // A false result from the poller stops the download below, and
                              // neither "server_proc" nor "download" is added to steps_run.
                              processed = contactProcessor
                                      .waitForProcessedContacts(syncStatus.mProcessedContactsStatus, sessionId);
                              syncStatus.mProcessedContactsStatus.setFinished(true);
                              AppLogger.info(logTag + ": done processing contacts");

                              // Shown after processing finishes whatever the result, using the
                              // deletion total held in the shared status.
                              PlatformDefaults.showDeletedContactsNotification(syncStatus.getmTotalDeletes(), context);

                              /* Building up message for event */
                              if (processed) {
                                 stepsRun = appendStep(stepsRun, "server_proc");
                              }
                           }
                           currentStep = "download";

                           AppLogger.info(logTag + ": before downloader sync status : "
                                   + syncStatus.toString());
                           if (processed) {
                              ContactsDownloaderStatus val = syncStatus.mContactsDownloaderStatus;
                              // The flag is true when server processing was not requested in this
                              // run.
                              downloader.downloadContacts(summary, sessionId,
                                      val, source, !steps.contains("server_proc"),
                                      initiator, deviceIuid);
                              stepsRun = appendStep(stepsRun, "download");
                              AppLogger.info(logTag + ": Download over : SyncStatus : "
                                      + syncStatus.toString());
                              syncStatus.mContactsDownloaderStatus.setFinished(true);
                              syncStatus.mContactsDownloaderStatus.setRetrying(false);
                           } else {
                              AppLogger.info(logTag + ": Server processing failed. "
                                      + "Not continuing download" + syncStatus.toString());
                           }
                        } else {
                           AppLogger.info(logTag + ": DL: Lock held by " + syncLock.getSessionId()
                                   + " " + syncLock.getTaskType() + ", returning...");
                           eventLogger.putField("message", "Already locked for " + syncLock.getSessionId());
                           eventLogger.putField("steps_run", stepsRun);
                           eventLogger.putField("current_step_running", syncLock.getTaskType());
                           eventLogger.setStatus("lock_already_held");
                           return;
                        }
                     }
                  } else {
                     AppLogger.info(logTag + ": Sync is disabled by the user, returning...");
                     eventLogger.putField("message", "Sync is disabled by the user");
                     eventLogger.setStatus("sync_disabled");
                     return;
                  }

                  // Reached when download finished, was skipped by ONE_WAY_SYNC, or was not
                  // requested; the status is marked finished in each of these cases.
                  syncStatus.setmIsFinished(true);
                  broadcastSyncStatusChanged();

                  String firstSync = appPreferences.getStringValue(AppConstants.FIRST_SYNC_KEY);
                  if (null == firstSync) {

                     // The first-sync milestone depends only on the downloader's error state, so a
                     // run that skipped download can still set it.
                     if (!syncStatus.mContactsDownloaderStatus.isInErrorState()) {
                        AppLogger.info(logTag + ": Marking first sync milestone complete!");
                        appPreferences.setStringValue(AppConstants.FIRST_SYNC_KEY, AppConstants.FIRST_SYNC_KEY);

                        // Runs on its own thread, so the sync thread does not wait for it.
                        Thread t = new Thread(new MaintenanceTask(24));
                        t.start();
                     }
                  }

                  // Writes the finished status back through the same account manager path the
                  // constructor reads accountSyncStatus from.
                  syncStatus.toAccountManager(null, "Called after sync finished:");

                  broadcastSyncStatusChanged();

                  broadcastCallLogsChanged();
                  // Post-processing is triggered a second time, now after the download results are
                  // in.
                  ContactPostProcessingWorker.runAndKeep();

                  // Photo sync is the last step inside the wifi-lock block.
                  if (steps.contains("all") ||
                          steps.contains("photo")) {
                     currentStep = "photo";
                     (new AppUtils(context)).syncPhotos();
                     stepsRun = appendStep(stepsRun, "photo");
                  } else {
                     AppLogger.warn(logTag + ": photo sync execution skipped!");
                  }
                  AppLogger.info(logTag + ": Sync over : SyncStatus : " + syncStatus.toString());
               } finally {
                  // Releases on both normal completion and early returns; the outer finally
                  // releases again, which does nothing once the lock is no longer held.
                  releaseWifiLock();
               }
               // Resetting to "init" means a successful run reports at_step as "init", while an
               // exception keeps the step that was running.
               currentStep = "init";

               if (FeatureFlag.SHOW_SYNC_NOTIFICATION.isEnabled()) {
                  // The sound setting is inverted because the second parameter means silent.
                  showSyncNotification(summary, !UserSettings.getInstance()
                          .getBooleanValue("sync_notification_sound"));
               }

               /* Broadcast that the sync is complete */
               LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("net.myContactID.broadcast.sync_complete"));

               long completeTime = System.currentTimeMillis();
               SharedPreferences.Editor editor = syncPreferences.editor;
               // commit writes synchronously, so the next throttle check sees this time even if it
               // starts right away.
               editor.putLong("com.bravatix.preferences.download.complete_time", completeTime);
               editor.commit();

               count++;
               syncPreferences.putInt(count, "com.bravatix.preferences.sync.count");

               eventLogger.putTag("at_step", currentStep);
               eventLogger.putField("steps_run", stepsRun);
               // Success is judged only from the step statuses, not from the list of steps
               // actually run.
               if (areStepsFinished(steps)) {
                  eventLogger.putField("message", "Sync success");
                  eventLogger.setStatus("success");
               } else {
                  eventLogger.putField("message", "Sync failed");
                  eventLogger.setStatus("failed");
               }
            } catch (Exception e) {
               AppUtils.logException(e, logTag + ": Exception while performing sync(1)");
               AppLogger.error(logTag + ": Exception while performing sync(1): " + e);
               eventLogger.putTag("at_step", currentStep);
               eventLogger.putField("steps_run", stepsRun);
               eventLogger.putField("message", e.getMessage());
               eventLogger.setStatus("exception");
            } finally {
               // Cleared with this session's id on every exit after the init lock was won,
               // including exceptions and lock-held returns.
               SyncLockManager.clearLock(sessionId);
               releaseWifiLock();
            }


         } else {
            AppLogger.error(logTag + ": Lock already held by " + syncLock.getSessionId() + " "
                    + syncLock.getTaskType() + ", not acquiring a new one");
            eventLogger.putField("message", "Already locked for " + syncLock.getSessionId());
            eventLogger.putField("current_step_running", syncLock.getTaskType());
            eventLogger.setStatus("lock_already_held");
         }

      } catch (Exception e) {
         AppUtils.logException(e, logTag + ": Exception while performing sync (2)");
         AppLogger.error(logTag + ": Exception while performing sync(2): " + e);
         eventLogger.putField("message", e.getMessage());
         eventLogger.setStatus("exception");
      } finally {
         eventLogger.putField("time_taken", (System.currentTimeMillis() - startTime)+"");
         eventLogger.send();
      }
   }

   /**
    * The warning fires when release is called on a manager that never acquired, which happens when
    * performSync ends before the upload stage.
    */
   public void releaseWifiLock() {
      if (null == wifiLock) {
         AppLogger.warn("SYNC: mWifiLock was not created previously");
      }

      if (null != wifiLock && wifiLock.isHeld()) {
         wifiLock.release();
      }
   }

   /**
    * Local broadcasts reach receivers in this app process only.
    */
   public void broadcastCallLogsChanged() {
      Intent intent = new Intent("calllogs_changed");
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
   }

   public void broadcastSyncStatusChanged() {
      Intent intent = new Intent("syncstatus_changed");
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
   }


   /**
    * If both upload and download summaries are empty, no notification is shown; otherwise the two
    * are combined by AppUtils.joinNonEmpty with ". " as separator, and the combined text serves as
    * both ticker-style and body text arguments.
    */
   public void showSyncNotification(@NonNull SyncSummary summary, boolean showWithSilence) {

      // Set the info for the views that show in the notification panel.
      String title = context.getString(R.string.sync_summary_title);
      String contextText = summary.getUploadSummary();
      String downloadSummary = summary.getDownloadSummary();
      if (TextUtils.isEmpty(contextText) && TextUtils.isEmpty(downloadSummary)) {
         contextText = null;
      } else {
         contextText = AppUtils.joinNonEmpty(summary.getUploadSummary(), summary.getDownloadSummary(), ". ");
      }
      if (!TextUtils.isEmpty(contextText)) {
         String action = context.getString(R.string.generic_view1);
         PendingIntent pi = createHomeScreenIntent(context);
         // The "View" action opens the sync status screen.
         PendingIntent view = PendingIntent.getActivity(context, 1, new Intent(context, SyncStatusActivity.class), PendingIntent.FLAG_IMMUTABLE);
         AppUtils.showNotification(context, notificationBuilder, title, contextText, contextText,
                 action, 1, pi, view, 0, -1, showWithSilence);
      }
   }




}
