/*
 * Uploads the device's dirty contacts to the server in packets of up to 200 and clears the local
 * dirty state of every packet the server accepts. startUploading checks connectivity and login,
 * queries dirty ContactDb rows lazily, converts each to an IContact, and sends each full packet,
 * then a final partial one, through uploadPacketSync. uploadPacketSync posts one packet, records
 * an analytics event for the outcome and, only on HTTP 200 or 201, calls cleanUpAfterUpload to
 * delete or reset the matching local rows. Progress goes to an optional ContactsUploaderStatus,
 * local broadcasts, a notification and a SyncSummary, while the fields carry timing, the last
 * error text and a milestone flag.
 */
package com.bravatix.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.ContactPacket;
import com.bravatix.models.ContactsUploaderStatus;
import com.bravatix.models.DaoSession;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.RawContactDbManager;
import com.bravatix.models.SyncLockManager;
import com.bravatix.models.TagContactManager;
import com.bravatix.utils.AccountTypes;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.helperclasses.ContactProviderHelper;

import app.contacts.sync.ContactSyncManager;
import ui.DialogUtils;
import de.greenrobot.dao.query.LazyList;
import java.util.Iterator;
import app.session.SessionServices;
import app.search.ContactIndex;
import app.tabs.FeatureFlag;
import analytics.AnalyticsHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

import okhttp3.ResponseBody;

import retrofit2.Response;
import java.net.HttpURLConnection;

/**
 * The helper, apiClient and showNotification used below come from SyncNotifier; the constructor
 * passes the context and AccountDataStore up to it.
 */
public final class ContactUploader extends SyncNotifier {
    public final Context context6;
    /**
     * Read once from the static SessionServices.daoSession at construction, so a session replaced
     * later is not seen by this instance.
     */
    public final DaoSession daoSession;
    /**
     * Assigned in startUploading before any packet is sent; cleanUpAfterUpload uses it to delete
     * Android raw contacts, so that method depends on startUploading having run first.
     */
    public ContactProviderHelper itaHelper;
    public long startTimeMillis;
    /**
     * Summed across every uploadPacketSync call made on this instance and only read for the
     * closing log line of startUploading.
     */
    public long apiTimeMillis = 0L;
    public long requestStartMillis;
    /**
     * Set to true in startUploading when the stored milestone is missing or does not parse as
     * true; while it is true, queueContacts skips the search-index refresh.
     */
    public boolean cdMilestoneNotReached = false;
    /**
     * Holds the message of the most recent exception thrown by the upload call; it is compared
     * case-insensitively with "interrupted" to choose between a system-cancelled and an ordinary
     * sync-issue report.
     */
    public String lastErrorMessage = "";

    public ContactUploader(final Context context, final AccountDataStore helper) {
        super(context, helper);
        this.context6 = context;
        this.daoSession = SessionServices.daoSession;
    }

    /**
     * Adds the packet's session, source, initiator, id and remaining count to the caller's labels
     * and sends them as a "sync_upload" analytics event. The contact count is added only when the
     * packet's contact list is non-null, and the labels map is filled in place, so callers can add
     * their own keys first.
     */
    public final void logUploadEvent(String eventName, ContactPacket packet, HashMap labels, String logTag) {
        labels.put("field_session_id", packet.getSession_id());
        labels.put("field_source", packet.getSync_source());
        labels.put("field_initiator", packet.getInitiator());
        labels.put("field_packet_id", "" + packet.getPacket_id());
        labels.put("field_remaining", "" + packet.getRemaining());
        if (packet.getIContacts() != null) {
            labels.put("field_no_of_contacts", "" + packet.getIContacts().size());
        }
        AppUtils.addCommonLabels(context6, labels, logTag, true);
        AnalyticsHelper.getInstance().sendEvent("sync_upload", eventName, null, labels);
    }

    /**
     * Runs only after the server accepted the packet. Contacts flagged deleted are removed from
     * the local contact table, and the others have their dirty flag cleared. Raw contacts that are
     * deleted, or whose parent contact is deleted, are removed from the raw table. Other dirty raw
     * contacts are reset. Raw contacts of the Xiaomi account types are counted and skipped, so
     * they are neither deleted nor reset.
     */
    public final void cleanUpAfterUpload(final ContactPacket packet, final HashSet photoDbs, final HashMap labels) {
        ArrayList<String> contactsToBeDeleted = new ArrayList<>();
        ArrayList<String> itaDeletablePairs = new ArrayList<>();
        ArrayList<String> contactsToBeUpdated = new ArrayList<>();
        ArrayList<String> rawContactsToBeUpdated = new ArrayList<>();
        int deletedItaAndDbContacts = 0, ignoredDeleteCount = 0;
        for (IContact iContact : packet.getIContacts()) {
            boolean isIContactDeleted = false;
            if (iContact.isDeleted()) { // Delete Contact
                isIContactDeleted = true;
                contactsToBeDeleted.add(iContact.getId().toString());
            } else {
                contactsToBeUpdated.add(iContact.getId().toString());
            }
            // A deleted parent contact forces every non-skipped raw contact under it onto the
            // delete path, even if that raw contact itself is not flagged deleted.
            for (IRawContact iRawContact : iContact.getIRawContacts()) {
                if (iRawContact == null) {
                    continue;
                }
                String account_type = iRawContact.getAccount_type();
                if (AccountTypes.XIAOMI_TYPES.contains(account_type)) {
                    ignoredDeleteCount++;
                    continue;
                }
                if (iRawContact.isDeleted() || isIContactDeleted) { // Delete RawContact
                    Long rawContactId = iRawContact.getRawContactId();
                    if (rawContactId != null) {
                        iRawContact.getAccount_type();
                        String TAG = AppLogger.TAG;
                        // Only raw contacts of this account type are also deleted from the Android
                        // provider; the count rises only when deleteRawContact reports success.
                        // Any other account keeps its Android row but still loses its local
                        // raw-table row below.
                        if ("net.mycontactid.accountsync".equalsIgnoreCase(iRawContact.getAccount_type())) {
                            // Delete from android db if raw contact belongs to the app's own account
                            if (itaHelper.deleteRawContact(rawContactId, true)) {
                                deletedItaAndDbContacts++;
                            }
                        }
                        // The local row id is queued for bulk deletion whether or not the Android
                        // delete succeeded.
                        itaDeletablePairs.add(iRawContact.getDbId());

                    } else {
                        // Without an Android raw contact id, there is nothing to delete on the
                        // device, so only the local row is queued.
                        String TAG = AppLogger.TAG;
                        itaDeletablePairs.add(iRawContact.getDbId());
                    }

                } else if (iRawContact.getDirty()) {
                    rawContactsToBeUpdated.add(iRawContact.getDbId());
                }
            }
            // Tag links are reset for every contact in the packet, deleted or not.
            TagContactManager.resetTagContacts(iContact);
        }
        labels.put("field_and_db_ita_delete", "" + deletedItaAndDbContacts);
        // Always reported as zero, since no branch above deletes Android rows of other account
        // types.
        labels.put("field_and_db_non_ita_delete", "0");
        labels.put("field_and_db_delete_ignored", "" + ignoredDeleteCount);
        if (itaDeletablePairs.size() > 0) {
            AppLogger.info("SYNC: Deleting " + itaDeletablePairs.size() +
                    " raw contacts from raw db. Total deleted android db contacts: " + deletedItaAndDbContacts);
            RawContactDbManager.deleteBulk(itaDeletablePairs);
        }
        // The log line is written only when the bulk delete reports success.
        if (contactsToBeDeleted.size() > 0 && ContactDbManager.deleteBulk(contactsToBeDeleted)) {
            AppLogger.info("SYNC: Deleted " + contactsToBeDeleted.size() + " contacts from device.");
        }
        if (contactsToBeUpdated.size() > 0) {
            // Set is_dirty to false for all uploaded contacts
            ContactDbManager.resetDirtyBulk(contactsToBeUpdated);
        }
        if (rawContactsToBeUpdated.size() > 0) {
            RawContactDbManager.resetDirtyBulk(rawContactsToBeUpdated);
        }
        // Pending photo rows are written in one transaction, and the set is then emptied so the
        // same rows are not written again by the next packet.
        if (photoDbs.size() > 0) {
            final Date start = new Date();
            daoSession.getPhotoDbDao().updateInTx(photoDbs);
            AppLogger.info("SYNC: Updation time: " + (new Date().getTime() - start.getTime()) + " ms for " + photoDbs.size() + " PhotoDbs");
            photoDbs.clear();
        }
    }

    /**
     * Sends an empty "syncstatus_changed" local broadcast; listeners read the current numbers from
     * the shared uploader status rather than from the intent.
     */
    public final void broadcastSyncStatus() {
        String TAG = AppLogger.TAG;
        Intent intent = new Intent("syncstatus_changed");
        LocalBroadcastManager.getInstance(context6).sendBroadcast(intent);
    }

    /**
     * Shows the uploading notification with the given counts; the strings are re-read from
     * resources on each call, which happens for every contact in the upload loop.
     */
    public final void updateProgressNotification(int uploaded, int total) {
        FeatureFlag syncFlag = FeatureFlag.CONTACTS_SYNC_REQUIRED;
        String title = context6.getString(R.string.notification_title_syncing_contacts);
        String message = context6.getString(R.string.notification_message_uploading_to_intouch_server);
        showNotification(context6, title, message, null, total, uploaded, false);
    }

    public final void startUploading(
           final SyncSummary syncSummary,
           final String sessionId,
           ContactsUploaderStatus uploaderStatus,
           final String source,
           final String initiator,
           String logTag, boolean isSyncAllowedByTheUser) {

        // Prefix for every log line of this run, built from the session's log tag.
        final String successMsg = ContactSyncManager.getLogTag(sessionId) + ": startUploading";
        startTimeMillis = System.currentTimeMillis();

        try {
            final String CD_MILESTONE = AppConstants.CD_MILESTONE;
            final String cdMilestoneStr = this.helper.getStringValue(CD_MILESTONE);
            final String TAG = AppLogger.TAG;
            // A missing value and any text other than a case-insensitive "true" both count as not
            // reached. If reading throws, the flag keeps its earlier value, which starts as false.
            if (cdMilestoneStr == null) {
                cdMilestoneNotReached = true;
            } else if (!Boolean.parseBoolean(cdMilestoneStr)) {
                cdMilestoneNotReached = true;
            }
        } catch (Exception e) {
            AppLogger.error("SYNC: Exception caught trying to get backup milestone. considering cd milestone not reached");
            e.printStackTrace();
        }
        try {
            // Lifts every StrictMode thread restriction on the current thread, since
            // uploadPacketSync performs the HTTP request synchronously on whichever thread calls
            // this method.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception e) {
            AppLogger.error(successMsg + ": " + "Failed to set thread policy");
        }

        // The status is started and broadcast before the network and login checks, so an early
        // return still leaves listeners with a started status.
        if (uploaderStatus != null) {
            uploaderStatus.startContactUploaderStatus();
            this.broadcastSyncStatus();
        }
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context6, "ita.notifications.sync")
                .setGroup("ita.notifications.sync")
                .setContentTitle(context6.getString(R.string.message_intouch_is_uploading_to_server))
                .setSmallIcon(R.drawable.stat_sys_upload_anim0);
        // With no internet or no logged-in user, the method returns before the query, so no cursor
        // is opened and setFinished is not called.
        if (!DialogUtils.isInternetAvailable(context6)) {
            AppLogger.info(successMsg + ": No internet available... Not uploading");
            return;
        }

        Context c = this.helper.context;
        boolean isAuthenticationOk = AccountDataStore.isUserLoggedIn();
        if (!isAuthenticationOk) {
            AppLogger.info(successMsg + ": User not logged in... Not uploading");
            return;
        }
        // save tag cursor table in Db
        TagContactManager.uploadTagTable(context6);
        itaHelper = ContactProviderHelper.instance;
        // Query all dirty contacts; without the user's permission only those with a user iuid
        LazyList<ContactDb> resultCursor;
        // Without the user's permission, only dirty contacts that have a user iuid are uploaded.
        // The lazy list stays open while the contacts are iterated. It is closed in the finally
        // block at the end of this method.
        if (isSyncAllowedByTheUser) {
            resultCursor = daoSession.getContactDbDao().queryBuilder()
                    .where(ContactDbDao.Properties.Dirty.eq(true)).listLazy();
        } else {
            resultCursor = daoSession.getContactDbDao().queryBuilder()
                    .where(ContactDbDao.Properties.Dirty.eq(true), ContactDbDao.Properties.User_iuid.isNotNull()).listLazy();
        }
        // The sync lock for this session is extended at each milestone: after the query, on an
        // empty result and after every full packet.
        SyncLockManager.extendLock(sessionId, "upload");
        // The count is taken once from the lazy list. The remaining and last-packet values below
        // are computed from it, not from how many contacts the loop actually reads.
        int contactsToBeUploaded = resultCursor.size();
        if (uploaderStatus != null) {
            uploaderStatus.setmTotalContactsToBeUploaded(contactsToBeUploaded);
        }
        this.broadcastSyncStatus();
        // With nothing dirty, uploaded is set to zero and the method returns inside the check; the
        // finally block is never reached, so setFinished is not called here.
        if (contactsToBeUploaded == 0) { // No dirty contacts to upload. Return.
            if (uploaderStatus != null) {
                SyncLockManager.extendLock(sessionId, "upload");
                uploaderStatus.setmTotalContactsUploaded(0);
            }
            this.broadcastSyncStatus();

            AppLogger.info(successMsg + ": Nothing to UPLOAD: 0 dirty");
            return;
        }
        AppLogger.info(successMsg + ": Contacts to upload: " + contactsToBeUploaded + ". Starting upload." +
                " isSyncAllowedByTheUser: " + isSyncAllowedByTheUser
        );

        // Shows the notification with zero uploaded and a total of -1 before the first packet is
        // built.
        updateProgressNotification(0, -1);

        int totalUploadedCount = 0;
        // Only this first packet gets the OS version and key state; packets created after a
        // successful upload carry just the session id.
        ContactPacket contactPacket = new ContactPacket();
        contactPacket.setSession_id(sessionId);
        contactPacket.setOs_ver(Build.VERSION.RELEASE);
        // get FCM status
        JsonObject key_status = null;
        // Builds a JSON object from the stored FCM key status and reason. The reason is added only
        // when a status exists, so an absent status leaves an empty object, which is still
        // attached. Only a thrown exception leaves key_status null and skips attaching it.
        try {
            SharedPreferences sharedPreferences = context6.getSharedPreferences("intouchid_shared_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String fcmStatus = sharedPreferences.getString("fcm_key_status", null);
            String fcmReason = sharedPreferences.getString("fcm_key_reason", null);
            key_status = new JsonObject();
            if (fcmStatus != null) {
                key_status.addProperty("status", fcmStatus);
                if (fcmReason != null) {
                    key_status.addProperty("reason", fcmReason);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("getFcmStatus: Crash! Reason: " + e.getMessage());
            key_status = null;
        }
        if (key_status != null) {
            contactPacket.setKey_state(key_status);
        }

        ArrayList<IContact> iContacts = new ArrayList<>();
        final HashSet photoDbsToBeUploaded = new HashSet<>();
        try {
            Iterator<ContactDb> ITA_CONTACTS_DIRTY_ITERATOR = resultCursor.iterator();
            // The count of contacts to be uploaded is known; they are sent in packets of 200
            int INDEX = 0;
            Boolean exceptionOccurred = false;
            while (ITA_CONTACTS_DIRTY_ITERATOR.hasNext()) {
                // The progress notification is refreshed once per contact with the count uploaded
                // so far, which only changes after a packet succeeds.
                ContactDb dirtyContactDb = (ContactDb) ITA_CONTACTS_DIRTY_ITERATOR.next();
                this.updateProgressNotification(totalUploadedCount, contactsToBeUploaded);

                // Convert contact db to intouch contact and add to list of iContacts
                IContact iContact = dirtyContactDb.toIContactWithRawContactsDirtyOnly();
                AppUtils.preparePhoto(iContact.getPhoto());
                for (IRawContact iRawContact : iContact.getIRawContacts()) {
                    // Photos of raw contacts are not uploaded
                    iRawContact.setPhotos(null);
                    FeatureFlag syncFlag = FeatureFlag.CONTACTS_SYNC_REQUIRED;
                }

                // Each contact gets its tag ids before it is added to the current packet.
                TagContactManager.addTagUidsToIContact(iContact);
                iContacts.add(iContact);
                // Check if we have reached the maximum:
                if (iContacts.size() >= 200) {
                    contactPacket.setApp_state(BravaTix.appLifecycleState.state);
                    contactPacket.setSync_initiator(initiator);
                    contactPacket.setSync_Source(source);
                    contactPacket.setPacket_id(INDEX);
                    contactPacket.setIContacts(iContacts);
                    // Only the first packet's contacts are recorded as the summary's contact
                    // names.
                    if (INDEX == 0) {
                        syncSummary.setUploadContactNames(iContacts);
                    }
                    int nextIndex = INDEX + 1;
                    // Example: 450 contacts give remaining 250 after packet 0 and 50 after packet
                    // 1, and the last 50 go in the trailing packet below. With exactly 400, packet
                    // 1 matches 2 × 200, so it is marked last with remaining 0, and no trailing
                    // packet is sent.
                    if (contactsToBeUploaded == nextIndex * 200) { // this packet holds the last contacts
                        contactPacket.setmIsLastPacket(true);
                        contactPacket.setRemaining(0);
                    } else {
                        contactPacket.setRemaining(contactsToBeUploaded - nextIndex * 200);
                    }

                    // Success means the server returned 200 or 201 and the local rows were already
                    // cleaned up.
                    if (uploadPacketSync(contactPacket, photoDbsToBeUploaded, uploaderStatus, logTag)) {
                        // Update counters and status after a successful upload
                        totalUploadedCount += iContacts.size();
                        syncSummary.setUploadTotalCount(totalUploadedCount);
                        SyncLockManager.extendLock(sessionId, "upload");
                        if (uploaderStatus != null) {
                            uploaderStatus.setmTotalContactsUploaded(totalUploadedCount);
                        }
                        this.broadcastSyncStatus();
                        updateProgressNotification(totalUploadedCount, contactsToBeUploaded);

                        String TAG = AppLogger.TAG;
                        FeatureFlag syncFlag = FeatureFlag.CONTACTS_SYNC_REQUIRED;

                        // The uploaded contacts are handed to the search index before the list is
                        // cleared and reused for the next packet.
                        queueContacts(iContacts);

                        iContacts.clear();
                        contactPacket = new ContactPacket();
                        contactPacket.setSession_id(sessionId);
                        // The packet index advances only after a successful upload.
                        INDEX = nextIndex;
                    } else {
                        AppLogger.error(successMsg + ": Upload API failed. Quitting.");
                        AppUtils.logException(null, null, "Upload API failed A. Quitting. Size: " + iContacts.size());
                        AppUtils2.notifySyncIssue(context6, "SYNC: UL: API failed: " + lastErrorMessage, null, true, false, true,
                                "interrupted".equalsIgnoreCase(lastErrorMessage) ? "system_cancelled" : "sync_issue");
                        // The loop stops on the first failed packet. Contacts not yet sent keep
                        // their dirty flags, and the trailing block below is skipped.
                        exceptionOccurred = true;
                        break;
                    }
                }
            }
            // Check if any contacts remaining which has been not been uploaded to the server
            if (!exceptionOccurred && iContacts.size() > 0) {
                contactPacket.setmIsLastPacket(true);
                contactPacket.setRemaining(0);
                contactPacket.setApp_state(BravaTix.appLifecycleState.state);
                contactPacket.setSync_Source(source);
                contactPacket.setSync_initiator(initiator);
                contactPacket.setPacket_id(INDEX);
                contactPacket.setIContacts(iContacts);
                // With fewer than 200 dirty contacts in total, this is the only packet, so its
                // contacts become the summary's names.
                if (INDEX == 0) {
                    syncSummary.setUploadContactNames(iContacts);
                }
                if (uploadPacketSync(contactPacket, photoDbsToBeUploaded, uploaderStatus, logTag)) {
                    totalUploadedCount += iContacts.size();
                    syncSummary.setUploadTotalCount(totalUploadedCount);
                    if (uploaderStatus != null) {
                        uploaderStatus.setmTotalContactsUploaded(totalUploadedCount);
                    }
                    this.broadcastSyncStatus();
                    this.updateProgressNotification(totalUploadedCount, contactsToBeUploaded);
                    AppLogger.info(successMsg + ": adding index last packet");
                    FeatureFlag syncFlag = FeatureFlag.CONTACTS_SYNC_REQUIRED;
                    queueContacts(iContacts);
                    iContacts.clear();
                } else {
                    AppLogger.error(successMsg + ": Upload API failed. Quitting.");
                    AppUtils.logException(null, null, "Upload API failed B. Quitting. Size: " + iContacts.size());
                    // A failure reported from inside the loop has already been notified
                    if (!exceptionOccurred) {
                        AppUtils2.notifySyncIssue(context6, "SYNC: UL: API failed: " + lastErrorMessage, null, true, false, true,
                                "interrupted".equalsIgnoreCase(lastErrorMessage) ? "system_cancelled" : "sync_issue");
                    }
                }
            }
        } catch (Exception e) {
            if (uploaderStatus != null) {
                uploaderStatus.setInErrorState(true);
                uploaderStatus.setErrorMessage(e.getMessage());
            }
            AppLogger.error(successMsg + ": Error uploading contacts. " + e.getMessage());
            e.printStackTrace();
            AppUtils.logException(e, null, "Exception uploading contacts. Msg: " + e.getMessage());
        } finally {
            // The lazy list is closed on every path that got past the query, including after an
            // exception.
            if (!resultCursor.isClosed()) resultCursor.close();

            if (uploaderStatus != null) uploaderStatus.setFinished(true);
            AppLogger.info(successMsg + ": uploader took : " + (System.currentTimeMillis() - this.startTimeMillis) + " ms to upload "+ contactsToBeUploaded + " contacts.");
            AppLogger.info(successMsg + ": api calls took : " + this.apiTimeMillis + " ms to upload "+ contactsToBeUploaded + " contacts.");
        }
    }

    /**
     * Refreshes the search index with the given contacts only while the milestone flag is false; a
     * failing refresh is printed and does not stop the upload.
     */
    public final void queueContacts(ArrayList iContacts) {
        if (!cdMilestoneNotReached) {
            try {
                ContactIndex.getInstance(context6.getApplicationContext()).refreshContacts(iContacts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts one packet synchronously and returns true only for HTTP 200 or 201, after
     * cleanUpAfterUpload has updated the local database. Any other status, or a null response,
     * returns false and leaves the packet's contacts dirty so a later sync sends them again. A
     * failure outside the request itself is reported, logged as "error_crash" and rethrown to
     * startUploading.
     */
    public final boolean uploadPacketSync(final ContactPacket packet, HashSet photoDbs, ContactsUploaderStatus uploaderStatus, String logTag) {
        boolean result = false;
        final String successMsg = ContactSyncManager.getLogTag(packet.getSession_id()) + ": uploadPacketSync";
        Response<ResponseBody> execute = null;
        HashMap labels = new HashMap();
        long time = System.currentTimeMillis();
        String errorResp = null;
        try {
            try {
                AppLogger.info(successMsg + ":" + " Calling POST /contacts/ ...");
                requestStartMillis = System.currentTimeMillis();
                // If execute() throws, the response stays null and the elapsed time for this
                // request is not added to apiTimeMillis.
                execute = apiClient.uploadContacts(packet).execute();
                apiTimeMillis += (System.currentTimeMillis() - requestStartMillis);
            } catch (Exception e) {
                lastErrorMessage = e.getMessage();
                if (uploaderStatus != null) {
                    uploaderStatus.setInErrorState(true);
                    uploaderStatus.setErrorMessage(lastErrorMessage);
                }
                e.printStackTrace();
                try {
                    if (execute != null) {
                        try (ResponseBody responseBody = execute.errorBody()) {
                            errorResp = (responseBody != null) ? responseBody.string() : null;
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                AppLogger.error(successMsg + ": Something went wrong. Http response: " + errorResp + " Exception: " + lastErrorMessage);
                AppUtils.logException(e, null, "Exception while downloading contacts");
            }
            String eventName;
            // A null response means the call threw. An "interrupted" message is logged as its own
            // event, and any other message is attached to the labels.
            if (execute == null) {
                if ("interrupted".equalsIgnoreCase(lastErrorMessage)) {
                    eventName = "error_interrupted";
                } else {
                    eventName = "error_response_null";
                    labels.put("field_message", lastErrorMessage);
                }
                AppLogger.error(successMsg + ": Server response is null when uploading contacts");
                AppUtils.logException(null, null, "Server response is null when uploading contacts");
            } else {
                int responseCode = execute.code();
                switch (responseCode) {
                    case 201:
                    case 200:
                        // The last packet is recognised by a remaining count of zero and is logged
                        // as "end_last_packet".
                        eventName = packet.getRemaining() == 0 ? "end_last_packet" : "success";
                        cleanUpAfterUpload(packet, photoDbs, labels);
                        result = true;
                        break;
                    default:
                        eventName = "error_http";
                        // For statuses other than 500 and 502, the error body is read and logged.
                        // For those two, only the status is logged. Both paths return false.
                        if (responseCode != HttpURLConnection.HTTP_INTERNAL_ERROR && responseCode != HttpURLConnection.HTTP_BAD_GATEWAY) {
                            try {
                                try (ResponseBody errorBody = execute.errorBody()) {
                                    errorResp = errorBody != null ? errorBody.string() : null;
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            labels.put("field_http_status", "" + responseCode);
                            // Here lastErrorMessage still holds the text from the most recent
                            // exception thrown by a request on this instance, or is empty if none
                            // has been thrown.
                            labels.put("field_message", lastErrorMessage);
                            AppLogger.error(successMsg + ": Packet failed to reach the server. Not resetting DIRTY." +
                                    " This packet will be re-uploaded " + errorResp);
                            AppUtils.logException(null, null, "Packet failed to reach the server. Not resetting DIRTY." +
                                    " This packet will be re-uploaded " + " Http status: " + responseCode + " errorResp: " + errorResp);
                            result = false;
                            break;
                        }
                        labels.put("field_http_status", "" + responseCode);
                        labels.put("field_message", lastErrorMessage);
                        AppLogger.error(successMsg + ": Server error: " + responseCode + " This packet will be re-uploaded");
                        AppUtils.logException(null, null, "Server error: " + responseCode +
                                " This packet will be re-uploaded");
                        result = false;
                        break;
                }
            }
            // The time taken covers the request, any cleanup and any body reads, measured from the
            // start of this method.
            labels.put("field_time_taken", "" + (System.currentTimeMillis() - time));
            logUploadEvent(eventName, packet, labels, logTag);
            return result;
        } catch (Exception exc) {
            AppLogger.error(successMsg + ": uploadPacketSync crashed: " + exc);
            labels.put("field_message", exc.getMessage());
            AppUtils.reportCrash(helper, exc);
            logUploadEvent("error_crash", packet, labels, logTag);
            // The exception is rethrown after logging, so startUploading's catch block handles it
            // and ends the upload.
            throw exc;
        }
    }
}
