/*
 * Mirrors the raw contacts in the device contacts provider into the local greenDAO database, one
 * account at a time. detectChangedContacts drives a run in this order: it checks the identifier
 * raw contact, registers device accounts through detectNewAccounts, and loads the stored
 * raw-id-to-version map. It then hands that map to detectChangesForAccount for each syncable
 * account and finally for the own account type. Each of those calls inserts new raws, updates
 * changed ones and drops replaced ids from the shared map. deleteMissingRawContacts then removes
 * from the same map every id still on the device for a tracked account type, and the leftovers are
 * soft deleted or queued for restore. The needsFirstRun flag, re-read from the backup milestone
 * before each use, decides whether the identifier raw is created blindly, whether hash-based
 * replacement runs and whether account notifications can be shown.
 */
package com.bravatix.contacts;

import analytics.AnalyticsHelper;

import app.background.work.ApiCallbackObserver;

import app.modules.AdapterContext;
import app.modules.SwitchCallback;


import app.contacts.sync.ContactSyncHelper;
import app.contacts.sync.ContactSyncManager;

import app.search.ContactIndex;

import app.tabs.FeatureFlag;

import app.verification.support.SocketCompatAdapter;

import app.session.SessionServices;

import de.greenrobot.dao.AbstractDao;

import eventstore.TransportContextUpdater;

import preferences.PreferenceStore;



import schedulers.RxSchedulers;

import ui.DialogUtils;

import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.utils.AccountTypes;

import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.helperclasses.ContactProviderHelper;
import com.eltavik.helperclasses.DatabaseOpenHelper;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.bravatix.models.ChangeDetectorStatus;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.DaoSession;
import com.bravatix.models.IRawContact;
import com.bravatix.models.IRawContactHashDb;
import com.bravatix.models.RawContactDb;
import com.bravatix.models.RawContactDbDao;
import com.bravatix.models.RawContactDbManager;
import com.bravatix.models.SyncLockManager;
import com.bravatix.models.SyncStatus;
import com.bravatix.models.SyncableAccountDb;
import com.bravatix.models.UserSettings;

import io.reactivex.Single;
import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.BravaTix.BravaTix;
import net.BravaTix.services.ContactPostProcessingWorker;

/**
 * One instance carries the context, preference store, notification builder, analytics helper and
 * first-run flag through a whole detection run; the instance methods share these fields rather
 * than passing them along.
 */
public final class ChangeDetector {

    public final Context context;
    public final PreferenceStore prefs;
    /**
     * Passed to computeHash on raw contacts, so new and existing raws are hashed with the same
     * serializer.
     */
    public final Gson gson = new Gson();
    /**
     * Built once per instance with a fixed channel id and group, then reused by every
     * showSyncNotification call made from detectChangedContacts.
     */
    public final NotificationCompat.Builder notificationBuilder;
    /**
     * True when the backup milestone is missing or not the string "true". Every check goes through
     * refreshFirstRunFlag first, so the value set in the constructor is only the starting state.
     */
    public boolean needsFirstRun = false;
    public final AnalyticsHelper analytics;

    /**
     * Reads the backup milestone once at construction. Boolean.parseBoolean returns true only for
     * "true" in any case, so a stored "true" leaves the flag false, while "false", "yes" or a
     * missing value (null) set it true.
     */
    public ChangeDetector(final Context context) {
        this.context = context;
        prefs = new PreferenceStore(context);
        notificationBuilder = new NotificationCompat.Builder(context, "ita.notifications.sync")
                .setGroup("ita.notifications.sync");
        analytics = new AnalyticsHelper();

        AccountDataStore mAccountDataStore = AccountDataStore.getInstance(context);

        try {
            String mMilestoneReached = mAccountDataStore.getStringValue(AppConstants.BACKUP_MILESTONE_KEY);
            if (mMilestoneReached == null) {
                needsFirstRun = true;
            } else {
                boolean isMilestoneCompleted = Boolean.parseBoolean(mMilestoneReached);
                if(!isMilestoneCompleted){
                    needsFirstRun = true;
                }
            }
        } catch (Exception e) {
            AppLogger.debug("SYNC: Exception caught trying to get backup milestone. considering cd milestone not reached" + e.getMessage());
            AppUtils2.reportProblem(this.context, "SYNC: CD: milestone: " + e.getMessage(), null, true, false, true, "sync_issue");
            e.printStackTrace();
        }
    }

    /**
     * Counts one processed raw on the status and throttles side effects by that running total. A
     * sync status broadcast goes out on every 5th raw, and post-processing is started on every
     * 1000th raw. For example, totals 5 and 10 broadcast, and a total of 1000 both broadcasts and
     * starts post-processing. A null status does nothing.
     */
    public final void updateProgress(ChangeDetectorStatus changeDetectorStatus) {
        if (changeDetectorStatus != null) {
            changeDetectorStatus.addToTotalCount();
            if (changeDetectorStatus.getmTotalIRawsProcessed() % 5 == 0) {
                SyncStatus.sendSyncStatusChangedBroadcast(context);
            }
            //Run post processing
            if (changeDetectorStatus.getmTotalIRawsProcessed() % 1000 == 0) {
                ContactPostProcessingWorker.runAndKeep();
            }
        }
    }

    /**
     * Shows the progress notification with the sync title and text strings. The last argument
     * passed is the negation of the user's sync_notification_sound setting, so that setting
     * decides how this call is made on every run.
     */
    public static void showSyncNotification(Context mContext, NotificationCompat.Builder mBuilder) {
        String title = mContext.getString(R.string.sync_notification_title);
        String text = mContext.getString(R.string.sync_notification_text);
        AppUtils.showProgressNotification(mContext, mBuilder, title, text, text, null, 1, null, null, -1, 0, !UserSettings.getInstance().getBooleanValue("sync_notification_sound"));
    }

    /**
     * Local broadcast, so only receivers registered in this app process see it.
     * detectChangesForAccount sends it once per account call that reaches its end, so one run can
     * send several.
     */
    public final void sendSyncCompleteBroadcast() {
        Intent i = new Intent("net.myContactID.broadcast.sync_complete");
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Hands the status, the run's start time and the constant 2 to a TransportContextUpdater and
     * runs it as a Single on the background scheduler, with a SocketCompatAdapter tagged for this
     * session as observer. Only exceptions thrown while building or subscribing reach the catch
     * below; errors raised inside the Single go to the observer, as RxJava routes them.
     */
    public final void finishDetection(ChangeDetectorStatus changeDetectorStatus, long startTime, String TAG) {

        try {
            TransportContextUpdater transportContextUpdater = new TransportContextUpdater(changeDetectorStatus, startTime, 2);
            Scheduler scheduler = RxSchedulers.background;
            Single.create(transportContextUpdater)
                    .cast(ChangeDetectorStatus.class)
                    .subscribeOn(scheduler)
                    .observeOn(scheduler)
                    .subscribe(new SocketCompatAdapter(TAG));
        } catch (Exception e) {
            AppUtils.logException(AccountDataStore.getInstance(BravaTix.instance), e);
            String errorMsg = "SYNC: CD: setting counter: " + e.getMessage();
            AppUtils2.reportProblem(this.context, errorMsg, null, true, false, true, "sync_issue");
        }
    }

    /**
     * Entry point for one change-detection run. Any exception that escapes a step reaches the
     * outer catch: the status is put in error, details get the message and elapsed time, and an
     * "error_crash" analytics event is logged instead of "success". Whatever happens, the finally
     * block marks the status finished and calls finishDetection.
     */
    public final void detectChangedContacts(ChangeDetectorStatus changeDetectorStatus, String sessionId, String syncSource, String initiatedBy, String fallback) {
        Context context = this.context;

        String TAG = ContactSyncManager.getLogTag(sessionId) + ": detectChangedContacts";

        long startTime = System.currentTimeMillis();

        HashMap<String, String> details = new HashMap<>();

        try {
            if (changeDetectorStatus != null) {
                // The status is reset and moved to the detector state before anything else, so
                // listeners woken by the broadcast already see the new run.
                changeDetectorStatus.startChangeDetectorStatus();
                changeDetectorStatus.setmCdState(ChangeDetectorStatus.STATE_DETECTOR);
                SyncStatus.sendSyncStatusChangedBroadcast(context);
            }
            // syncSource must not be null; a null value throws here and the whole run ends in the
            // outer catch as "error_crash".
            if (FeatureFlag.SHOW_SYNC_NOTIFICATION.isEnabled() || syncSource.equalsIgnoreCase("fg_service"))
                showSyncNotification(context, notificationBuilder);

            // Make sure our identifier raw contact is present in the native storage
            try {
                // Refreshed right before use, because the milestone is stored outside this class.
                refreshFirstRunFlag();
                // On a first run the identifier raw contact is created without checking the device
                // storage.
                if (this.needsFirstRun) {
                    AppLogger.info(TAG + ": CD is running for the first time. Adding identifier row in raw contacts CP.");
                    ContactSyncHelper.createIdentifierRawContact(context);
                } else if (ContactProviderHelper.hasDummyRawContact(context)) {
                    AppLogger.info(TAG + ": Native storage data is valid. Found intouchIdentifierRaw in data table.");
                } else {
                    // The identifier is missing but raws of the own account still exist. Only an
                    // exception is logged and nothing is wiped; the identifier is recreated after
                    // this branch.
                    boolean hasIntouchConatcts = ContactProviderHelper.instance.getIntouchContactsCount2() != 0;
                    if (hasIntouchConatcts) {
                        AppLogger.debug(TAG + ": native rawContacts storage has intouch raws but our identifier raw is missing in native storage.");
                        AppUtils.logException(AccountDataStore.getInstance(context), new IllegalStateException("intouch identifier raw missing in native storage"));

                    } else {

                        // If there are no raw contacts in the native storage, the storage got wiped

                        AppLogger.info(TAG + ": Native contacts storage is wiped. Did not find identifierIntouchRaw. Wiping contacts data from intouch db.");

                        // The search index offset is reset to 0 before the index is emptied, so
                        // the next indexing pass starts from the beginning.
                        ContactIndex contactIndex = ContactIndex.instance;
                        contactIndex.prefs.setIndexingOffset(0L); // Reset
                        contactIndex.deleteAll();

                        // Local raw contact rows are cleared first; contacts left without raws are
                        // then deleted in bulk.
                        DatabaseOpenHelper.clearTable("irawcontacts");
                        ArrayList<ContactDb> contactDbs = ContactDbHelper.getEmptyContacts();
                        if (contactDbs != null && contactDbs.size() > 0) {
                            try {
                                SessionServices.readableSession.getContactDbDao().count();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ContactDbManager.deleteBulkContacts(contactDbs);
                        }

                        //wipe out tags table
                        DatabaseOpenHelper.clearTable("tags");

                        // Removing the table version preference and setting the manual contacts
                        // version to -2 finishes the local wipe after the device storage was found
                        // empty.
                        prefs.remove("com.bravatix.preferences.table_version");
                        AccountDataStore.setManualContactsCbookVersion(-2);
                    }
                    //Create it again
                    ContactSyncHelper.createIdentifierRawContact(context);
                }
            } catch (Exception e) {
                // Any failure in the identifier check is only printed; detection goes on
                // regardless.
                e.printStackTrace();
            }

            // Get accountType and Name from the device and add them to the managedAccounts table.
            long accountAdditionTime = System.currentTimeMillis();
            // Runs before getAccountsTobeSynced below, so accounts registered here can already be
            // returned by that query in the same run.
            detectNewAccounts(sessionId);

            long newAccountTime = System.currentTimeMillis() - accountAdditionTime;

            AppLogger.info(TAG + ": updating managed accounts table: " + (System.currentTimeMillis() - startTime) + ", time to detect new accounts: " + newAccountTime);

            long timeTaken1 = System.currentTimeMillis();
            // Fill lookUp rawIds and versions

            long fillingT1 = System.currentTimeMillis();
            // Maps each stored device raw id to the device version recorded for it. The same map
            // is passed to every detectChangesForAccount call, which removes replaced ids from it,
            // and then to deleteMissingRawContacts, which treats the ids still left as deleted
            // from the device.
            HashMap<Long, Long> rawContactIdsVersions = RawContactDbManager.getRawIdsAndVersions();

            long fillingRawIdsVersionsTime = System.currentTimeMillis() - fillingT1;

            // Collects the non-deleted raw ids seen across all accounts in this run. Ids from
            // earlier accounts are visible to later ones when the hash-replacement check asks
            // whether an old raw id is still alive.
            HashSet<Long> validRawContactIds = new HashSet<>();

            AppLogger.info(TAG + ": Filling lookUp rawIds and version took: " + (System.currentTimeMillis() - timeTaken1));

            List<SyncableAccountDb> syncableAccounts = SyncableAccountDb.getAccountsTobeSynced();

            int newIntouchRaws = 0;
            int changedIntouchRaws = 0;
            int newNonIntouchRaws = 0;
            int changedNonIntouchRaws = 0;
            long preDetectionTime = 0;

            // If any account fails here, the status is put in error and the exception is rethrown,
            // so deletion and cleanup are skipped and the outer catch logs the run as
            // "error_crash".
            try {
                for (SyncableAccountDb saDb : syncableAccounts) {

                    long timeTaken2 = System.currentTimeMillis();

                    AdapterContext cri = detectChangesForAccount(rawContactIdsVersions,
                            saDb.getAccount_name(),
                            saDb.getAccount_type(),
                            changeDetectorStatus,
                            validRawContactIds,
                            sessionId);

                    // Time spent linking new raws to contacts is summed over all accounts for the
                    // analytics details.
                    preDetectionTime += cri.linkingTime;

                    // New and changed counts go into the intouch buckets only when the account
                    // name matches this string; every other syncable account adds to the
                    // non-intouch buckets.
                    if ("net.mycontactid.accountsync".equalsIgnoreCase(saDb.getAccount_name())) {
                        newIntouchRaws += cri.newCount;
                        changedIntouchRaws += cri.changedCount;
                    } else {
                        newNonIntouchRaws += cri.newCount;
                        changedNonIntouchRaws += cri.changedCount;
                    }

                    AppLogger.info(TAG + ": Detecting changes for account: " + saDb.getAccount_name() + " took : " + (System.currentTimeMillis() - timeTaken2) + " ms");
                }

                long timeTaken3 = System.currentTimeMillis();
                // The own account is processed last, with the stored account name and the fixed
                // own type. Its query selects only raws flagged dirty on the device.
                String accountName = AccountDataStore.getAccountName();
                AdapterContext cri1 = detectChangesForAccount(rawContactIdsVersions,
                        accountName,
                        "net.mycontactid.accountsync",
                        changeDetectorStatus,
                        validRawContactIds,
                        sessionId);

                preDetectionTime += cri1.linkingTime;
                newIntouchRaws += cri1.newCount;
                changedIntouchRaws += cri1.changedCount;

                AppLogger.info(TAG + ": Detecting changs for account: " + accountName + " took : " + (System.currentTimeMillis() - timeTaken3));
            } catch (Exception e) {
                if (changeDetectorStatus != null) {
                    changeDetectorStatus.setInErrorState(true);
                    changeDetectorStatus.setErrorMessage(e.getMessage());
                }
                AppLogger.debug(TAG + ": Exception while getting the changed contacts on the device. Reason: " + e.getMessage());
                AppUtils2.reportProblem(this.context, "SYNC: CD: detect changed contacts: " + e.getMessage(), null, true, false, true, "sync_issue");
                // Rethrowing lets the outer catch log the failure and makes the finally block run,
                // instead of going on to delete raws from an incomplete pass.
                throw e;
            }

            // Must run after every account pass, because any id still in the map at this point is
            // handled as deleted from the device.
            deleteMissingRawContacts(rawContactIdsVersions, changeDetectorStatus, details, syncableAccounts, sessionId);

            long timeToCleanContacts = System.currentTimeMillis();

            // Contacts found orphaned after detection and deletion are soft deleted in one bulk
            // call; a null or empty list skips the step.
            ArrayList<ContactDb> contactsList = ContactDbHelper.getOrphanContacts();

            if (contactsList != null && contactsList.size() != 0) {
                AppLogger.info(TAG + ": Running contact cleanup ...Empty contacts found: " + contactsList.size() + ", Removing them ..." );
                ContactDbManager.softDeleteBulk(contactsList);
            }

            timeToCleanContacts = System.currentTimeMillis() - timeToCleanContacts;

            long timeTaken = System.currentTimeMillis() - startTime;

            AppLogger.info(TAG + ": Cleaning empty contacts took :" + timeToCleanContacts + " ms");

            AppLogger.info(TAG + ": Total Time taken by CD: Exit: " + timeTaken + " ms");

            // The finish time is committed synchronously, so it is on disk before the analytics
            // event is sent.
            long lastExecTime = new Date().getTime();
            SharedPreferences.Editor editor = prefs.editor;
            editor.putLong("com.bravatix.preferences.change_detector.last_exec_time", lastExecTime);
            editor.commit();

            // Timings and counters are stored as strings built by concatenation. The same map
            // already holds the counters added by deleteMissingRawContacts.
            details.put("field_time_taken", timeTaken + "");
            details.put("field_time_contact_cleaner", timeToCleanContacts + "");
            details.put("field_time_fill_lookup", fillingRawIdsVersionsTime + "");
            details.put("field_time_link_raw_to_contactdb", preDetectionTime + "");
            details.put("field_time_detect_new_accounts", newAccountTime + "");
            details.put("field_changed_intouch_raws", changedIntouchRaws + "");
            details.put("field_new_intouch_raws", newIntouchRaws + "");
            details.put("field_changed_non_intouch_raws", changedNonIntouchRaws + "");
            details.put("field_new_non_intouch_raws", newNonIntouchRaws + "");
            logChangeDetectorEvent("success", details, fallback, sessionId, initiatedBy, syncSource);

        } catch (Exception e) {
            // Errors here are absorbed: the run does not throw to its caller, and only the status
            // and the analytics event show the failure.
            if (changeDetectorStatus != null) {
                changeDetectorStatus.setInErrorState(true);
                changeDetectorStatus.setErrorMessage(e.getMessage());
            }
            AppLogger.error(TAG + ": Change Detector FAILED. Reason: " + e.getMessage());
            e.printStackTrace();

            details.put("field_message", e.getMessage());
            details.put("field_time_taken", (System.currentTimeMillis() - startTime) + "");

            logChangeDetectorEvent("error_crash", details, fallback, sessionId, initiatedBy, syncSource);
        } finally {

            // Runs on success, on error and also after the rethrow above, so the status is always
            // finished and finishDetection always starts.
            if (changeDetectorStatus != null) {
                changeDetectorStatus.setFinished(true);
            }
            finishDetection(changeDetectorStatus, startTime, TAG);
        }
    }

    /**
     * Adds the session id, source and initiator to the caller's map itself, then the common
     * details, and logs one "sync_cd" event whose action is the result string, such as "success"
     * or "error_crash".
     */
    public final void logChangeDetectorEvent(String result, HashMap<String, String> details, String fallback, String sessionId, String initiatedBy, String syncSource) {
        details.put("field_session_id", sessionId);
        details.put("field_source", syncSource);
        details.put("field_initiator", initiatedBy);
        AppUtils.appendCommonDetails(context, details, fallback, true);

        AnalyticsHelper.getInstance().logEvent("sync_cd", result, null, details);
    }

    /**
     * Compares the device raws of one account with the stored ones and writes the differences. New
     * raws are inserted in batches of 10, while updates and hash rows are collected and written in
     * transactions after the loop. The method returns the new count, the edited count and the
     * linking time. A null or empty cursor returns all zeros and skips the broadcast and the
     * primary-id update at the end. An exception inside the try marks the status in error and
     * still returns the counts reached so far.
     */
    public final AdapterContext detectChangesForAccount(HashMap<Long, Long> rawContactIdsVersions,
                                                        String accountName,
                                                        String accountType,
                                                        ChangeDetectorStatus changeDetectorStatus,
                                                        HashSet<Long> validRawContactsIds,
                                                        String sessionId) {
        String TAG = ContactSyncManager.getLogTag(sessionId) + ": detectChangesForAcc";
        long timeTaken = System.currentTimeMillis();

        // Both type checks ignore case, so "COM.GOOGLE" is matched too.
        boolean isIntouchAccount = "net.mycontactid.accountsync".equalsIgnoreCase(accountType);

        boolean isGoogleAccount = "com.google".equalsIgnoreCase(accountType);

        Context context = this.context;

        ArrayList<Long> myContactRawIds = null;
        // For the com.google type only members of the My Contacts group are accepted as new raws.
        // If the group lookup fails or finds nothing, the list is empty but not null, so every new
        // raw of that account is skipped.
        if (isGoogleAccount) {
            // Only raw contacts of the 'My Contacts' group of a google account are taken
            String myGoogleContactsGroupName = context.getString(R.string.google_my_contacts_group);
            ArrayList<String> groupIds = getMyContactsGroupIds(myGoogleContactsGroupName, accountName, accountType, TAG);
            myContactRawIds = getRawContactIdsForGroups(TAG, groupIds);
        }

        int nNewIRCs = 0;
        int nEditedIRCs = 0;
        long linkingTime = 0;
        int nSkippedFromGoogle = 0;

        Cursor cursor = null;

        try {
            // Batch collections keyed by raw id string, or by iraw id for inserts. The containsKey
            // checks below keep the first entry stored for a key.
            HashMap<Long, ContactDb> contactDbsToUpdate = new HashMap<>();
            HashMap<String, RawContactDb> rawContactDbsToUpdate = new HashMap<>();
            HashMap<String, RawContactDb> rawContactDbsToInsert = new HashMap<>();
            HashMap<String, IRawContactHashDb> iRawContactHashDbsToInsert = new HashMap<>();
            HashMap<String, IRawContactHashDb> iRawContactHashDbsToUpdate = new HashMap<>();
            HashSet<Long> rawUpdatedOnAndroid = new HashSet<>();
            HashSet<Long> replacedRawIds = new HashSet<>();

            DaoSession session = SessionServices.getSession();
            RawContactDbDao rawdao = session.getRawContactDbDao();
            AbstractDao iRawContactHashDbDao = session.getIRawContactHashDbDao();

            String[] projection = new String[]{
                    ContactsContract.RawContacts._ID,
                    ContactsContract.RawContacts.SYNC1,
                    ContactsContract.RawContacts.CONTACT_ID,
                    ContactsContract.RawContacts.SYNC2,
                    ContactsContract.RawContacts.VERSION,
                    ContactsContract.RawContacts.DIRTY,
                    ContactsContract.RawContacts.DELETED,
                    ContactsContract.RawContacts.SOURCE_ID,
                    ContactsContract.RawContacts.STARRED
            };

            String selection;
            // The own account is filtered to dirty raws; other accounts get every non-deleted raw
            // with a contact id. Values are escaped into the clause, so no selection arguments are
            // passed.
            if (isIntouchAccount) {
                // For our own account only dirty raws are checked
                selection = buildDirtyAccountWhereClause(accountName);
            } else {
                selection = buildAccountWhereClause(accountName, accountType);
            }

            cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    projection,
                    selection,
                    null,
                    null);

            ContactProviderHelper providerHelper = ContactProviderHelper.instance;

            if (cursor == null) {
                AppLogger.warn(TAG + ": RawContacts cursor is null for accType: " + accountType + " accName: " + accountName);
                return new AdapterContext(0, 0, 0L);
            }

            if (cursor.getCount() == 0) {
                AppLogger.warn(TAG + ": 0 RawContacts found for accType: " + accountType + " accName: " + accountName);
                return new AdapterContext(0, 0, 0L);
            }

            AppLogger.info(TAG + ": No of RawContacts for account :" + accountName + " " + cursor.getCount());

            int nRawIrcsReplaced = 0;

            while ((cursor.moveToNext())) {

                Long rawId = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
                long rawVersion = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.VERSION));
                long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
                Long contactIdObject = contactId;

                // Only rows with DELETED equal to 1 are kept out of the valid set. The id is added
                // before any skip below, so a skipped raw still counts as alive for the
                // replacement check.
                boolean isDeleted = cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.DELETED)) == 1;
                if (!isDeleted) {
                    validRawContactsIds.add(rawId);
                }

                String rawLabel = " (RawID: " + rawId.toString() + ")";

                if (!rawContactIdsVersions.containsKey(rawId)) {

                    // Counted before the group, data and deleted skips, so nNewIRCs includes raws
                    // that are never inserted. For example, 3 new raws with 2 outside My Contacts
                    // still count as 3.
                    nNewIRCs++;

                    // Handle the Google Account type
                    if (isGoogleAccount && myContactRawIds != null) {
                        if (!myContactRawIds.contains(rawId)) {
                            //If rawId is not in the MyContacts google group, then skip it.
                            nSkippedFromGoogle++;
                            continue;
                        }
                    }

                    // Raws with no data rows in the provider are not stored.
                    if (!ContactProviderHelper.hasRawContactData(context, rawId)) {
                        continue;
                    }

                    boolean isSupportedAccount = AccountTypes.isSupportedAccountType(accountType);

                    String irawcontactId = null;
                    long linkingRawId = -1L;
                    String sourceId = null;

                    boolean isIntouchManual = false;

                    // Chooses the iraw id for own-account raws. A SYNC2 of "-1" is the legacy auto
                    // case: SOURCE_ID is kept as the mci, and both the id and the linking raw id
                    // end up cleared. Any other non-empty SYNC2 is kept as the id, with SYNC1 as
                    // the linking raw id. An empty SYNC2 falls back to SOURCE_ID, and when that is
                    // also empty the linking raw id is reset to -1.
                    if (isIntouchAccount) {
                        irawcontactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.SYNC2));

                        if (irawcontactId != null && irawcontactId.equals("-1")) {
                            sourceId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.SOURCE_ID));
                            AppLogger.info(TAG + ": Legacy Auto raw contact found. MCI: " + sourceId);
                            isIntouchManual = true;
                            irawcontactId = null;
                        }

                        linkingRawId = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.SYNC1));
                        boolean empty = TextUtils.isEmpty(irawcontactId);
                        if (!empty) {
                            AppLogger.info(TAG + ": Legacy Manual raw contact found. Contact_id_1: " + irawcontactId);
                        } else if (!isIntouchManual) {
                            irawcontactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.SOURCE_ID));
                            if (TextUtils.isEmpty(irawcontactId)) {
                                linkingRawId = -1L;
                                irawcontactId = null;
                            }
                        } else {
                            linkingRawId = -1L;
                            irawcontactId = null;
                        }
                    }

                    // An iraw id that already exists locally is dropped, so a fresh one is
                    // generated and two rows never share it.
                    if (!AppUtils.isBlank(irawcontactId) && RawContactDbManager.exists(null, irawcontactId)) {
                        irawcontactId = null;
                    }

                    // Every raw that reaches this point ends up with a generated id when none was
                    // found.
                    if (TextUtils.isEmpty(irawcontactId) || irawcontactId.equalsIgnoreCase("-1")) {
                        irawcontactId = IRawContact.generateIRawContactId();
                    }

                    // Deleted raws are only logged, after the id work, and are never inserted.
                    if (isDeleted) {
                        AppLogger.warn(TAG + ": This RawContact is marked as deleted already, not adding it to InTouchDB" + rawLabel);
                        continue;
                    }

                    // Points at the raw contact's display_photo subdirectory under the raw
                    // contacts content uri.
                    String photoThumbUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId),
                            ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY).toString();
                    Long lastModifiedTime = new Date().getTime();

                    // The sync lock is extended and progress counted for each raw actually
                    // processed, so long scans keep the lock.
                    SyncLockManager.extendLock(sessionId, "cd");
                    updateProgress(changeDetectorStatus);

                    boolean isStarred = cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.STARRED)) == 1;

                    RawContactDb rawContactDb = new RawContactDb(null, irawcontactId, -1L, rawId, contactId, isSupportedAccount, false,
                            linkingRawId, rawVersion, photoThumbUri, lastModifiedTime, accountName, accountType, true, isDeleted);
                    rawContactDb.setStarred(isStarred);

                    rawContactDb.getName_data_version();

                    // The hash is taken before insert. It is used both to find an identical stored
                    // raw and as the value of the new hash row.
                    String iRawHash = rawContactDb.computeHash(gson);

                    // Hash-based replacement runs only after the first run. If a stored raw with
                    // the same hash and the same account type points to an old device raw id that
                    // was neither seen in this run nor exists in the provider, the stored row is
                    // rebound to the new id and no new row is created. For example, if raw 42 is
                    // re-created on the device as raw 97 with the same data, the stored row moves
                    // from 42 to 97, and 42 is later dropped from the version map so it is not
                    // soft deleted.
                    refreshFirstRunFlag();
                    if (!this.needsFirstRun) {
                        // Check if the same raw already exists in the intouchdb by its hash
                        IRawContactHashDb iRawContactHashDb1 = IRawContactHashDb.checkIfRawExist(iRawHash);
                        if (iRawContactHashDb1 != null) {
                            RawContactDb rawByHash = RawContactDbManager.getFromIRawContactID(rawdao, iRawContactHashDb1.getIrawcontact_id());

                            //Check if we have a record with same account type
                            String accountType1 = rawByHash != null ? rawByHash.getAccount_type() : null;
                            // Types match when both are blank or when they are equal ignoring
                            // case. "com.google" against a stored "com.google" gives true, while
                            // "com.google" against a stored null gives false.
                            boolean shouldReplace = AppUtils.isBlank(accountType) && AppUtils.isBlank(accountType1);
                            if (!AppUtils.isBlank(accountType)) {
                                shouldReplace |= accountType.equalsIgnoreCase(accountType1);
                            }
                            if (rawByHash != null && shouldReplace) {
                                Long db_rawId = rawByHash.getRawcontact_id();
                                if (!validRawContactsIds.contains(db_rawId) && !ContactProviderHelper.rawContactExists(context, String.valueOf(db_rawId))) {
                                    //get the existing iRaw and replace raw
                                    replacedRawIds.add(db_rawId);
                                    rawByHash.setRawcontact_id(rawId);
                                    RawContactDbManager.updateRaw(rawByHash);
                                    nRawIrcsReplaced++;
                                    // A replaced raw gets no new row, hash row or contact link;
                                    // only its stored row was updated.
                                    continue;
                                }
                            }
                        }
                    }

                    long start = System.currentTimeMillis();

                    // Creates the raw's contact link; only this call is timed into linkingTime.
                    ContactDb newCDb = RawContactDbManager.create(rawContactDb, true);

                    long time = System.currentTimeMillis() - start;
                    linkingTime += time;

                    // A null hash is stored as an empty string, so the hash row always holds a
                    // value.
                    if (iRawHash == null) {
                        iRawHash = "";
                    }

                    iRawContactHashDbsToInsert.put(rawId.toString(), new IRawContactHashDb(null, irawcontactId, iRawHash));
                    rawContactDbsToInsert.put(rawContactDb.getIrawcontact_id(), rawContactDb);

                    if (newCDb == null) {
                        AppLogger.error(TAG + ": ContactDb not created for iRawContact?" + rawLabel);
                    } else {
                        // Legacy auto raws get their SOURCE_ID as the contact's user mci, and the
                        // contact is queued for the batch update.
                        if (isIntouchManual) {
                            newCDb.setUser_mci(sourceId);

                            if (!contactDbsToUpdate.containsKey(newCDb.getId())) {
                                contactDbsToUpdate.put(newCDb.getId(), newCDb);
                            }
                        }
                    }
                } else {
                    // The raw id is already stored, so it counts as edited even when no update
                    // follows.
                    nEditedIRCs++;
                    //Check if the contact is already present in the intouchdb db with the same version
                    Long intouchDBVersion = rawContactIdsVersions.get(rawId);
                    boolean needsUpdation;

                    // Other accounts need an update only when the device version differs from the
                    // stored one. The own account needs the dirty flag set and a different version
                    // too. For example, stored 7 and device 8 give an update, while dirty with
                    // stored 8 and device 8 does not.
                    if (!isIntouchAccount) {
                        needsUpdation = intouchDBVersion != null && rawVersion != intouchDBVersion.longValue();
                    } else {
                        // Check dirty state
                        int dirtyState = cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.DIRTY));
                        needsUpdation = dirtyState == 1;
                        if (needsUpdation && intouchDBVersion != null && rawVersion == intouchDBVersion.longValue()) {
                            //Do not update this contact
                            needsUpdation = false;
                        }
                    }

                    RawContactDb rawContactDb = null;
                    if (needsUpdation) {
                        // The stored row is loaded only when an update may follow.
                        rawContactDb = RawContactDbManager.getByRawId(rawId.toString());
                    }
                    // For other accounts a version bump alone is not enough. If the recomputed
                    // hash equals the stored one, only the new version is saved; otherwise the
                    // hash row is queued and the raw is updated.
                    if (needsUpdation && !isIntouchAccount) {

                        if (rawContactDb != null) {
                            String hashValue = rawContactDb.computeHash(gson);
                            IRawContactHashDb iRawContactHashDb = IRawContactHashDb.getOrCreate(rawContactDb.getIrawcontact_id());

                            String existingHashValue = iRawContactHashDb.getHash();

                            if (iRawContactHashDb.getId() != null && !TextUtils.isEmpty(hashValue) && !TextUtils.isEmpty(existingHashValue) && existingHashValue.equalsIgnoreCase(hashValue)) {
                                //We don't have any update
                                rawContactDb.setAndroid_version(rawVersion);
                                if (!rawContactDbsToUpdate.containsKey(rawId.toString())) {
                                    rawContactDbsToUpdate.put(rawId.toString(), rawContactDb);
                                }
                                needsUpdation = false;
                            } else {
                                //Contact has been updated
                                if (!iRawContactHashDbsToUpdate.containsKey(rawId.toString())) {
                                    iRawContactHashDb.setHash(hashValue);
                                    iRawContactHashDbsToUpdate.put(rawId.toString(), iRawContactHashDb);
                                }
                                needsUpdation = true;
                            }
                            // The hash is set on every path; a hash row without an id was never
                            // stored, so it is inserted at once, before the batch update runs.
                            iRawContactHashDb.setHash(hashValue);
                            if (iRawContactHashDb.getId() == null) {
                                SessionServices.getSession().getIRawContactHashDbDao().insert(iRawContactHashDb);
                            }
                        } else {
                            // The version map had this raw id but no stored row was found, which
                            // is reported as an error; the raw is then left unchanged.
                            AppLogger.error(TAG + ": ERROR finding rawContactDb row - it did exist!" + rawLabel);
                            String reportString = "ERROR finding rawContactDb row - it did exist! for rawId: " + rawId;
                            AppUtils.reportError(reportString);
                        }
                    }
                    // Marks the raw and its contact dirty with the same timestamp and the device's
                    // current contact id, so later steps pick both up.
                    if (needsUpdation && rawContactDb != null) {

                        SyncLockManager.extendLock(sessionId, "cd");

                        updateProgress(changeDetectorStatus);

                        rawContactDb.setAndroid_version(rawVersion);
                        long modifiedTime = new Date().getTime();
                        rawContactDb.setTime_modified(modifiedTime);
                        rawContactDb.setDirty(true);
                        rawContactDb.setContact_id(contactId);

                        if (!rawContactDbsToUpdate.containsKey(rawId.toString())) {
                            rawContactDbsToUpdate.put(rawId.toString(), rawContactDb);
                        }

                        // Own raws whose update was taken have their device dirty bit cleared
                        // after the batch writes.
                        if (isIntouchAccount) {
                            rawUpdatedOnAndroid.add(rawId);
                        }

                        ContactDb contactDb;
                        contactDb = ContactDbManager.getById(null, rawContactDb.getIcontactdb_id());
                        if (contactDb != null) {

                            contactDb.setTime_modified(modifiedTime);
                            contactDb.setDirty(true);
                            contactDb.setDirty_post_process(true);

                            if (!TextUtils.equals(contactDb.getPrimary_iraw_id(), rawContactDb.getIrawcontact_id())
                                    && contactDb.getContact_id() != contactIdObject) {
                                AppLogger.debug(TAG + ": ContactID stored in ContactDb does not match. Updating from: " + contactDb.getContact_id() + " to: " + contactIdObject);
                                contactDb.setContact_id(contactIdObject);
                            }

                            rawContactDb.getName_data_version();

                            // The contact passed through updateDataIfRequired is what goes into
                            // the batch; the first entry for a contact id wins.
                            ContactDb updatedContactDb = ContactDb.updateDataIfRequired(contactDb, rawContactDb);
                            Long contactDbId = updatedContactDb.getId();
                            if (!contactDbsToUpdate.containsKey(contactDbId)) {
                                contactDbsToUpdate.put(contactDbId, updatedContactDb);
                            }
                        }
                    }
                }

                // Inserts are flushed whenever 10 or more are pending. The map is cleared only
                // when the insert succeeds, so a failed batch stays in the map and is retried with
                // the next flush or after the loop.
                if (rawContactDbsToInsert.size() >= 10 && insertRawDbs(rawContactDbsToInsert, rawdao, TAG)) {
                    rawContactDbsToInsert.clear();
                }
            }

            if (nRawIrcsReplaced > 0) {
                analytics.logEventWithParam("ChangeDetector", "iras_replaced", (long) nRawIrcsReplaced,
                        "field_account_type", accountType);
            }

            // Writes whatever is left, fewer than 10 or a batch that failed before.
            insertRawDbs(rawContactDbsToInsert, rawdao, TAG);

            // Replaced raw ids must leave the shared map here, or deleteMissingRawContacts would
            // soft delete the rows that were just rebound.
            removeAllKeys(rawContactIdsVersions, replacedRawIds);

            // Each batch write has its own try, so a failure in one is logged and the following
            // batches still run.
            if (rawContactDbsToUpdate.size() > 0) {
                long updateTime = new Date().getTime();
                try {
                    rawdao.updateInTx(rawContactDbsToUpdate.values());
                    AppLogger.info(TAG + ": Updation time: " + (new Date().getTime() - updateTime) + " ms for " + rawContactDbsToUpdate.size() + " iRawContacts");
                } catch (Exception e) {
                    AppLogger.error(TAG + ": Crash in updating RawContactDb rows. Reason: " + e.getMessage());
                }
            }

            if (iRawContactHashDbsToInsert.size() > 0) {
                try {
                    iRawContactHashDbDao.insertInTx(iRawContactHashDbsToInsert.values());
                } catch (Exception e) {
                    AppLogger.error(TAG + ": Crash in inserting RawContactDbHash rows. Reason: " + e.getMessage());
                }
            }

            if (iRawContactHashDbsToUpdate.size() > 0) {
                long updateTime = new Date().getTime();
                try {
                    iRawContactHashDbDao.updateInTx(iRawContactHashDbsToUpdate.values());
                    AppLogger.info(TAG + ": Updation time: " + (new Date().getTime() - updateTime) + " ms for " + iRawContactHashDbsToUpdate.size() + " iRawContactHashDbs");
                } catch (Exception e) {
                    AppLogger.error(TAG + ": Crash in updating RawContactDbHash rows. Reason: " + e.getMessage());
                }
            }

            // Reset the dirty bit of updated InTouch raws
            if (rawUpdatedOnAndroid.size() > 0) {
                for (Long dirtyRawId : rawUpdatedOnAndroid) {
                    try {
                        providerHelper.resetDirtyBit(dirtyRawId.toString());
                    } catch (Exception e) {
                        AppLogger.error(TAG + ": Crash in resetting dirty bit for RawContactID: " + dirtyRawId.toString() + ", reason: " + e.getMessage());
                    }
                }
            }

            AbstractDao contactDbDao = session.getContactDbDao();
            if (contactDbsToUpdate.size() > 0) {
                long updateTime = new Date().getTime();
                try {
                    contactDbDao.updateInTx(contactDbsToUpdate.values());
                    AppLogger.info(TAG + ": Updation time: " + (new Date().getTime() - updateTime) + " ms for " + contactDbsToUpdate.size() + " iContacts");
                } catch (Exception e) {
                    AppLogger.error(TAG + ": Crash in updating ContactDb rows. Reason: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            if (changeDetectorStatus != null) {
                changeDetectorStatus.setInErrorState(true);
                changeDetectorStatus.setErrorMessage(e.getMessage());
            }
            AppLogger.debug(TAG + ":  Error man!!" + e.getMessage());
            e.printStackTrace();

        } finally {
            // The cursor is closed on every path, including the early returns for empty results.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        sendSyncCompleteBroadcast();
        AppLogger.info(TAG + ": Skipped non 'My Contacts' google contacts : " + nSkippedFromGoogle);
        AppLogger.info(TAG + ": Total new rawContacts found: " + nNewIRCs + " for account :" + accountName);
        // Contacts left without a primary iraw, for example ones created in this pass, get one
        // after each account.
        updatePrimaryIrawIds();
        AppLogger.info(TAG + ": Time: Change detection time <" + accountType + ">: " + (System.currentTimeMillis() - timeTaken));

        return new AdapterContext(nNewIRCs, nEditedIRCs, linkingTime);

    }


    /**
     * Writes the given raws in one transaction. It returns true only when a non-empty map was
     * inserted, and false for an empty map or a failure, which is logged and recorded. The caller
     * clears its batch only on true.
     */
    public final boolean insertRawDbs(HashMap<String, RawContactDb> raws, RawContactDbDao rawDao, String TAG){
        if(raws.size() > 0){
            try {
                long insertTime = System.currentTimeMillis();
                rawDao.insertInTx(raws.values());
                AppLogger.info(TAG + ": " + raws.size() + " RawDbs inserted in " +(System.currentTimeMillis() - insertTime) + " ms");
                return true;
            }
            catch (Exception e) {
                AppLogger.debug(TAG + ": Exception trying to insert rawDbs in a txn" + e.getMessage());
                AppUtils.logException(AccountDataStore.getInstance(context), e);
                return false;
            }
        }
        return false;
    }

    /**
     * Removes each key from the map; keys that are absent are ignored.
     */
    public static void removeAllKeys(HashMap<Long, Long> map, HashSet<Long> keys){
        for(Long key : keys){
            map.remove(key);
        }
    }


    /**
     * Soft deletes the raws that are in the InTouchDB but no longer on the device,
     * and restores InTouch raws that were deleted on the device.
     */
    public final void deleteMissingRawContacts(HashMap<Long, Long> rawContactIdsVersions,
                                                ChangeDetectorStatus changeDetectorStatus,
                                                HashMap<String, String> details,
                                                List<SyncableAccountDb> syncableAccounts,
                                                String sessionId) {
        // Needs the version map after every account pass. Any id left in it once device ids are
        // removed is treated as gone from the device.
        Context context = this.context;

        // Only ids of these types, plus the own type, are cleared from the map by the device scan.
        ArrayList<String> accountTypes = new ArrayList<>();
        for (SyncableAccountDb sa : syncableAccounts) {
            accountTypes.add(sa.getAccount_type());
        }
        // Holds own-account raws that the device still keeps with the deleted flag set. Those are
        // soft deleted locally rather than restored.
        HashSet<Long> rawIrrsFoundOnDevice = new HashSet<>();

        ArrayList<String> intouchRestoreList = new ArrayList<>();

        Cursor cursor = null;
        Cursor intouchCursor = null;
        try {

            // An empty map means nothing is stored, so there is nothing to check.
            if (rawContactIdsVersions.size() == 0) {
                return;
            }

            String[] accountProjection = {
                    ContactsContract.RawContacts._ID,
                    ContactsContract.RawContacts.ACCOUNT_TYPE
            };

            // STEP:1: Obtain a cursor with all contacts from the device
            cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    accountProjection,
                    "contact_id IS NOT NULL AND deleted=\"0\"",
                    null,
                    null);

            // STEP:2: Obtain a cursor with all intouch raw_contacts that were deleted on this device.
            intouchCursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    accountProjection,
                    "deleted=\"1\" AND " +
                            ContactsContract.RawContacts.ACCOUNT_TYPE + " = 'net.mycontactid.accountsync'",
                    null,
                    null);

            // A null or empty device cursor returns before any deletion. A device with no raws at
            // all therefore never causes local raws to be soft deleted.
            if (cursor == null) {
                return;
            }

            int cursorSize = cursor.getCount();
            // Map size before the scan, kept to report how many stored ids were found on the
            // device.
            int intouchRaws = rawContactIdsVersions.size();

            if (cursorSize == 0) {
                return;
            }


            int invalidContacts = 0;
            int looplooper = 0;
            // Each device raw of a tracked type removes its id from the map. For example, with
            // stored ids 1, 2 and 3 and device raws 1 and 3 of tracked types, only 2 is left as a
            // deletion candidate. Ids of untracked types stay in the map as well.
            while (cursor.moveToNext()) {
                int idColumn = cursor.getColumnIndex(ContactsContract.RawContacts._ID);
                if (idColumn != -1) {
                    long id = cursor.getLong(idColumn);
                    int accountTypeColumn = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);
                    if (accountTypeColumn != -1) {
                        String accountType = cursor.getString(accountTypeColumn);
                        if (accountTypes.contains(accountType) || "net.mycontactid.accountsync".equalsIgnoreCase(accountType)) {
                            rawContactIdsVersions.remove(Long.valueOf(id));
                        }
                    }
                } else {
                    // Rows without an id column are only counted in the details.
                    invalidContacts++;
                }
                looplooper++;
            }

            // Number of stored ids that were found on the device.
            int interacationWithIntouchDBs = intouchRaws - rawContactIdsVersions.size();
            details.put("field_intouch_db_raws", "" + intouchRaws);
            details.put("field_android_db_raws", cursorSize + "");
            details.put("field_looped_android_db_raws", looplooper + "");
            details.put("field_invalid_android_db_raws", invalidContacts + "");
            details.put("field_iraws_found_in_android_db", interacationWithIntouchDBs + "");

            AppLogger.info("Sync(CD): InTouchDB raws: " + intouchRaws + ", AndroidDB raws: " + cursorSize + ", looped AndroidDB raws: " + looplooper + ", invalid AndroidDB raws: " + invalidContacts);
            AppLogger.info("Sync(CD): Non-InTouch raws found in AndroidDB: " + (interacationWithIntouchDBs));

            // Collects the ids of own-account raws that the device marks as deleted.
            if (intouchCursor != null && intouchCursor.getCount() > 0) {
                while (intouchCursor.moveToNext()) {
                    rawIrrsFoundOnDevice.add(intouchCursor.getLong(intouchCursor.getColumnIndex(ContactsContract.RawContacts._ID)));
                }
            }

            long timeTaken2 = System.currentTimeMillis();

            // Raws left in the map are on the InTouchDB, but have been deleted from the device
            Set<Long> keys = rawContactIdsVersions.keySet();
            details.put("field_deletes_to_check_from_raws", "" + keys.size());

            AppLogger.info("Sync(CD): deletes to be checked from InTouchRows: " + (keys.size()));


            if (keys.size() > 0) {


                Iterator<Long> iterator = keys.iterator();
                Long rawId;

                int totalSoftDeletesInt = 0;
                int totalSoftDeletesNonInt = 0;

                while (iterator != null && iterator.hasNext()) {
                    rawId = iterator.next();
                    if (rawId == null) {
                        continue;
                    }

                    // Ids without a stored row are skipped.
                    RawContactDb rawContactDb = RawContactDbManager.getByRawId(Long.toString(rawId));
                    if (rawContactDb == null) continue;

                    boolean isIntouchContact = "net.mycontactid.accountsync".equalsIgnoreCase(rawContactDb.getAccount_type());
                    // An own raw that is missing from the device entirely, is not flagged deleted
                    // there and is not deleted locally is queued for restore instead of deletion.
                    if (isIntouchContact && !rawIrrsFoundOnDevice.contains(rawContactDb.getRawcontact_id()) && !rawContactDb.getDeleted()) {
                        intouchRestoreList.add(rawContactDb.getIrawcontact_id());
                        continue;
                    }

                    // The shared delete total counts only raws that were not already soft deleted.
                    if(!rawContactDb.getDeleted()){
                        SyncStatus syncStatus = ContactSyncManager.syncStatus;
                        if(syncStatus != null) {
                            syncStatus.addTotalDeletes();
                        }
                    }

                    // Each soft delete that reports success is counted as intouch or non-intouch.
                    boolean result = rawContactDb.softDelete(true);
                    if (result) {
                        if (isIntouchContact)
                            totalSoftDeletesInt++;
                        else {
                            totalSoftDeletesNonInt++;
                        }
                    }
                }

                details.put("field_intouch_raws_to_be_restored", intouchRestoreList.size() + "");
                details.put("field_soft_deleted_intouch_raws", totalSoftDeletesInt + "");
                details.put("field_soft_deleted_non_intouch_raws", totalSoftDeletesNonInt + "");
                AppLogger.info("Sync(CD): SoftDeleted InTouchRaws: " + totalSoftDeletesInt + ", NonInTouchRaws: " + totalSoftDeletesNonInt);

                // The restorer state is set even when nothing needs restoring.
                if (changeDetectorStatus != null) {
                    changeDetectorStatus.setmCdState(ChangeDetectorStatus.STATE_IRAWSRESTORER);
                }

                // The restore runs only when the network is available. Otherwise the queued raws
                // are neither restored nor soft deleted, so the next run finds them again.
                if (intouchRestoreList.size() > 0) {
                    // Restore the InTouch raws that were deleted from the device
                    IRawContactSyncer restorer = new IRawContactSyncer(context, AccountDataStore.instance,
                            changeDetectorStatus, sessionId);
                    if (intouchRestoreList.size() != 0) {
                        Context restorerContext = restorer.context;
                        if (DialogUtils.isNetworkAvailable(restorerContext.getApplicationContext())) {
                            restorer.analytics.logEvent("ContactsRestorer", "restoring_started", (long) intouchRestoreList.size(), null);
                            ChangeDetectorStatus restorerStatus = restorer.changeStatus;
                            if (restorerStatus != null) {
                                restorerStatus.setmTotalIRawsToBeProcessed(intouchRestoreList.size());
                                SyncStatus.sendSyncStatusChangedBroadcast(restorerContext);
                            }
                            io.reactivex.Observable restoreStream = io.reactivex.Observable.just(intouchRestoreList)
                                    .flatMapIterable(new SwitchCallback(21));
                            Scheduler background = RxSchedulers.background;
                            // Each id is restored on the processing scheduler, with at most 5
                            // restores in flight, and the full list is handed to the final
                            // observer.
                            restoreStream.subscribeOn(background).observeOn(RxSchedulers.processing).flatMap(new IRawContactRestorer(restorer), 5)
                                    .subscribeOn(background).observeOn(background).subscribe(new ApiCallbackObserver(restorer, intouchRestoreList, 4));
                        }
                    }
                }

                // The bulk-delete event counts every checked key but is sent only when more than
                // 25 are not restores. For example, 30 keys with 3 restores gives 27, so the event
                // is logged with 30.
                if (keys.size() - intouchRestoreList.size() > 25)
                    analytics.logEvent("ChangeDetector", "bulk_delete", (long) keys.size(), null);
            } else {
                AppLogger.info("Sync(CD): SoftDeleted: 0");
            }
            AppLogger.info("Sync(CD): Deletion took " + (System.currentTimeMillis() - timeTaken2));


        } catch (Exception e) {
            // Any failure stops deletion for this run; it is reported, and the cursors are still
            // closed below.
            e.printStackTrace();
            AppLogger.debug("Sync(CD): Exception while trying to find/delete contacts. deletion will not happen!" + e.getMessage());
            AppUtils2.reportProblem(this.context, "SYNC: CD: deleted contacts: " + e.getMessage(), null, true, false, true, "sync_issue");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (intouchCursor != null && !intouchCursor.isClosed()) {
                intouchCursor.close();
            }
        }
    }

    /**
     * Scans every non-deleted device raw and registers each distinct pair of account type and name
     * once per call. After the first run a registration can raise an account notification; during
     * the first run accounts are only registered.
     */
    public final void detectNewAccounts(String sessionId) {
        Context context = this.context;
        String TAG = ContactSyncManager.getLogTag(sessionId) + ": detectNewAcc";

        HashSet<String> androidAccountNames = new HashSet<>();
        Cursor cursor = null;
        try {
            String[] projection = new String[]{
                    ContactsContract.RawContacts.ACCOUNT_TYPE,
                    ContactsContract.RawContacts.ACCOUNT_NAME,
            };

            cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    projection,
                    ContactsContract.RawContacts.DELETED + "=\"0\"",
                    null,
                    null);
            if (cursor == null) {
                AppLogger.debug("SYNC:  Cursor is null");
                return;
            }

            AppLogger.info(TAG + ": rawcount : " + cursor.getCount());

            while ((cursor.moveToNext())) {

                String accountName = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
                String accountType = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));

                // Our own account type is ignored
                if ("net.mycontactid.accountsync".equalsIgnoreCase(accountType)) {
                    continue;
                }

                // The key is the type followed by the name, with a null part rendered as "null".
                // For example, type "com.x" and name "y" give "com.xy".
                String uniqueID = accountType + accountName;

                if (!androidAccountNames.contains(uniqueID)) {

                    AppLogger.info(TAG + ": Account found: Type: " + accountType + ", Name: " + accountName);

                    androidAccountNames.add(uniqueID);

                    String sourceName = AccountTypes.getAccountLabel(context, accountType);
                    // Refreshed for each new account, so a milestone stored during the scan takes
                    // effect for the remaining accounts.
                    refreshFirstRunFlag();
                    if (!this.needsFirstRun) {
                        // An account is flagged invalid only when its type is not supported and is
                        // listed as unsupported. A blank name or type clears the flag.
                        boolean isInvalidNamedAcc = !AccountTypes.isSupportedAccountType(accountType)
                                && AccountTypes.isUnsupportedAccountType(accountType);
                        if (AppUtils.isBlank(accountName) || AppUtils.isBlank(accountType)) {
                            isInvalidNamedAcc = false;
                        }

                        Pair stateDataPair = SyncableAccountDb.createOrUpdate(new SyncableAccountDb(null,
                                accountType,
                                accountName,
                                sourceName,
                                true,
                                0,
                                false,
                                isInvalidNamedAcc));

                        // A notification is shown when createOrUpdate returns 0 for an invalid
                        // account, or returns 1 with a second value of true.
                        if ((((Integer) stateDataPair.first) == 0 && isInvalidNamedAcc)
                                || (((Integer) stateDataPair.first) == 1 && (Boolean) stateDataPair.second)) {
                            SyncNotificationHelper.showSyncNotification(context, accountName, accountType);
                        }
                        continue;
                    }

                    AppLogger.info(TAG + ": CD is running for the first time.");
                    // During the first run the account is registered with the invalid flag false
                    // and no notification is shown.
                    SyncableAccountDb.createOrUpdate(new SyncableAccountDb(null, accountType, accountName, sourceName, true, 0, false, false));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.debug(TAG + ": Exception while trying to retrieve account types and names from the device, " + e.getMessage());
            AppUtils2.reportProblem(this.context, "SYNC: CD: get accounts: " + e.getMessage(), null, true, false, true, "sync_issue");
        } finally {
            //Close the cursor
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Re-reads the backup milestone. Unlike the constructor, this also sets the flag back to false
     * when the milestone reads "true". If reading throws, the flag keeps its previous value.
     */
    public final void refreshFirstRunFlag(){
        try {
            AccountDataStore mAccountDataStore = AccountDataStore.getInstance(this.context);
            String mStringValue = mAccountDataStore.getStringValue(AppConstants.BACKUP_MILESTONE_KEY);
            if(mStringValue == null){
                needsFirstRun=true;
            }else {
                boolean milestoneStatus = Boolean.parseBoolean(mStringValue);
                needsFirstRun = !milestoneStatus;
            }
        } catch (Exception e) {
            AppLogger.debug("SYNC: Exception caught trying to get backup milestone. considering cd milestone not reached" + e.getMessage());
            AppUtils2.reportProblem(this.context, "SYNC: CD: update milestone: " + e.getMessage(), null, true, false, true, "sync_issue");
            e.printStackTrace();
        }
    }

    /**
     * Adds the dirty filter to the own account's clause.
     */
    public static String buildDirtyAccountWhereClause(String accountName) {
        String returnString = buildAccountWhereClause(accountName, "net.mycontactid.accountsync");
        return !AppUtils.isBlank(returnString) ? returnString + " AND dirty=\"1\"" : returnString;
    }

    /**
     * builds the where clause for native android contacts database
     */
    public static String buildAccountWhereClause(String accountName, String accountType) {
        // Builds the clause from the type and name. An empty type matches raws with no account
        // type whatever the name is. A type with no name gives, for example, "account_name IS NULL
        // AND account_type ='com.x' AND contact_id IS NOT NULL AND deleted="0"". Values are
        // escaped with sqlEscapeString.
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(accountType)) {
            //we allow contacts with no account type
            sb.append(ContactsContract.RawContacts.ACCOUNT_TYPE + " IS NULL AND ");
        } else {

            if (TextUtils.isEmpty(accountName)) {
                sb.append(ContactsContract.RawContacts.ACCOUNT_NAME + " IS NULL AND ");
                sb.append(ContactsContract.RawContacts.ACCOUNT_TYPE + " =" + DatabaseUtils.sqlEscapeString(accountType) + " AND ");
            } else {
                sb.append(ContactsContract.RawContacts.ACCOUNT_NAME + " =" + DatabaseUtils.sqlEscapeString(accountName) + " AND ");
                sb.append(ContactsContract.RawContacts.ACCOUNT_TYPE + " =" + DatabaseUtils.sqlEscapeString(accountType) + " AND ");
            }

        }
        sb.append(ContactsContract.RawContacts.CONTACT_ID + " IS NOT NULL AND " + ContactsContract.RawContacts.DELETED + "=\"0\"");
        return sb.toString();
    }


    /**
     * Looks up the group with this title in the given account. Only the first matching row is
     * read, so the list holds at most one id. Any failure is reported and an empty list is
     * returned.
     */
    public final ArrayList<String> getMyContactsGroupIds(String groupName, String accountName, String accountType, String TAG) {
        Context context = this.context;
        ArrayList<String> groupIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] where_groupProjection = {
                    ContactsContract.Groups._ID
            };


            // only the group ids for this particular account type and name
            String where_select_group = ContactsContract.Groups.TITLE + "=? AND " +
                    ContactsContract.Groups.ACCOUNT_TYPE + "=? AND " +
                    ContactsContract.Groups.ACCOUNT_NAME + "=?";
            // String.valueOf turns a null argument into the text "null", which then matches no
            // group.
            String[] where_select_args = {
                    String.valueOf(groupName),
                    String.valueOf(accountType),
                    String.valueOf(accountName)
            };

            cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                    where_groupProjection,
                    where_select_group,
                    where_select_args, null);

            if (cursor != null) {
                // A blank id is not added, so the caller can receive an empty list.
                if (cursor.moveToNext()) {
                    String groupId = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups._ID));
                    if (!AppUtils.isBlank(groupId)){
                        groupIds.add(groupId);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.debug(TAG + ": Exception while getting all the groupIds with groupName MyContacts. Reporting in Crashyltics" + e.getMessage());
            AppUtils.logException(AccountDataStore.getInstance(context), e);
            e.printStackTrace();
            AppUtils2.reportProblem(this.context, "SYNC: CD: get all group Ids: " + e.getMessage(), null, true, false, true, "sync_issue");
        } finally {
            //Close the cursor
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }

        return groupIds;
    }

    /**
     * Lists the raw ids that are members of the given group through its group membership data
     * rows. An empty id list returns at once with an empty result, and errors also leave the
     * result empty.
     */
    public final ArrayList<Long> getRawContactIdsForGroups(String TAG, ArrayList<String> groupIds) {
        Context context = this.context;
        Cursor dataCursor = null;

        ArrayList<Long> rawContactIds = new ArrayList<>();

        if (groupIds.size() == 0) {
            return rawContactIds;
        }

        try {
            String[] rawProjection = {
                    ContactsContract.Data.RAW_CONTACT_ID,
                    ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
            };
            // The ids are bound to the single placeholder, which matches the one id that
            // getMyContactsGroupIds can return.
            String[] whereArgs = new String[groupIds.size()];
            groupIds.toArray(whereArgs);

            dataCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    rawProjection,
                    ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = ?",
                    whereArgs,
                    null);


            if (dataCursor != null) {
                while (dataCursor.moveToNext()) {
                    rawContactIds.add(Long.valueOf(dataCursor.getLong(dataCursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID))));
                }
            }
        } catch (Exception e) {
            AppLogger.debug(TAG + ": Exception while getting all the rawContactIds with groupName MyContacts. Reporting in Crashyltics" + e.getMessage());
            AppUtils.logException(AccountDataStore.getInstance(context), e);
            e.printStackTrace();
            AppUtils2.reportProblem(this.context, "SYNC: CD: get all raw contacts: " + e.getMessage(), null, true, false, true, "sync_issue");
        } finally {
            if (dataCursor != null && !dataCursor.isClosed()) dataCursor.close();
        }
        return rawContactIds;
    }


    /**
     * Gives every contact without a primary iraw the raw chosen by pickBestRawContact, then writes
     * all queried contacts in one transaction. A contact with an empty raw list keeps a null
     * primary. A contact whose raw list is null throws before the write, so no contact is updated,
     * and the exception is only printed.
     */
    public static void updatePrimaryIrawIds(){
        try {
            ContactDbDao contactDao = SessionServices.writableSession.getContactDbDao();

            // Contacts without a primary iRaw
            List<ContactDb> contacts = contactDao.queryBuilder().where(ContactDbDao.Properties.Primary_iraw_id.isNull()).list();

            if (contacts == null || contacts.size() == 0) {
                return;
            }

            for (ContactDb contact : contacts) {
                List<RawContactDb> rawContactDbs = contact.getGetIRawContacts();
                if (rawContactDbs == null) {
                    throw new IllegalStateException("ContactDb" + " cannot exist without atleast one " + "RawContactDb");
                }

                if (rawContactDbs.size() <= 0) {
                    continue;
                }
                RawContactDb primaryCD = AppUtils2.pickBestRawContact(rawContactDbs);
                if (primaryCD != null) {
                    contact.setPrimary_iraw_id(primaryCD.getIrawcontact_id());

                }
            }
            // Writes every queried contact in one transaction, including the ones whose primary
            // stayed null.
            contactDao.updateInTx(contacts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
