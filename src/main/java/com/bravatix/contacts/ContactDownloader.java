/*
 * Pulls the user's contacts down from the server in packets, stores them on the device, and keeps
 * a status object, a progress notification and analytics in step. downloadContacts first checks
 * network and login. It then loops: each pass extends the sync lock, reads the stored local
 * version and calls downloadAndStorePacket, which makes one blocking API call, parses the reply,
 * saves the contacts and reports the outcome through reportSyncResult. After each good packet the
 * loop writes the server's version back into AccountDataStore, so the next pass asks from that
 * version. It stops when nothing remains, the versions match, retries run out, the server answers
 * 503, or an exception escapes. Once the try block is entered, a finally block soft-deletes orphan
 * contacts, marks the status finished and sends an "end_loop" report.
 */
package com.bravatix.contacts;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callerid.PhoneCallReceiver;
import app.contacts.sync.ContactSyncHelper;
import app.contacts.sync.ContactSyncManager;
import analytics.AnalyticsHelper;

import com.bravatix.activities.HomeScreenV2;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.ContactPacket;
import com.bravatix.models.ContactsDownloaderStatus;
import com.bravatix.models.IContact;
import com.bravatix.models.SyncLockManager;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;

import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import ui.DialogUtils;

import net.BravaTix.BravaTix;
import net.BravaTix.services.ContactPostProcessingWorker;

import okhttp3.ResponseBody;

import retrofit2.Response;
import java.net.HttpURLConnection;

/**
 * Handles the contact download from server logic.
 */
public final class ContactDownloader extends SyncNotifier {

    /**
     * Used for the network check, receiver registration, local broadcasts, notification strings
     * and reports.
     */
    public final Context context5;

    /**
     * The store is handed to SyncNotifier; downloadContacts reads it back through the inherited
     * helper field.
     */
    public ContactDownloader(Context context, AccountDataStore accountDataStoreHelper) {
        super(context, accountDataStoreHelper);
        new Handler(android.os.Looper.getMainLooper());
        this.context5 = context;
    }

    /**
     * Downloads the contacts from server. The download logic is encapsulated within a while-true
     * loop. The loop continues forever unless one of the following conditions are met.
     * <ol>
     * <li> The packet.remaining value is 0. i.e. there are no more contacts to download.</li>
     * <li> The local version is equal to the server version.</li>
     * <li> A packet could not be fetched after 5 retries, or the server is still processing (HTTP 503).</li>
     * <li> An exception is thrown while downloading.</li>
     * </ol>
     * @param summary The sync summary.
     * @param serialNo The sync session id.
     * @param downloadStatus The ContactsDownloaderStatus
     *
     */
    public final void downloadContacts(SyncSummary summary, String serialNo, ContactsDownloaderStatus downloadStatus, String source, Boolean isAndroidSync,String intent,String cdSource) {
        // The prefix is built from the session id, so every log line of one sync session can be
        // grouped.
        String TAG = ContactSyncManager.getLogTag(serialNo) +": downloadContacts";
        // If there was no internet while trying to fetch contacts, then set the error state.
        if (!DialogUtils.isNetworkAvailable(context5)) {
            // downloadStatus may be null, and every status update in this class is guarded the
            // same way.
            if (downloadStatus != null) {
                downloadStatus.setInErrorState(true);
                downloadStatus.setRetrying(false);
                downloadStatus.setErrorMessage("Internet not available");
                // Listeners learn of the change only through this local broadcast, so it follows
                // each group of status updates.
                sendSyncStatusBroadcast();
            }

            AppLogger.log(TAG +": No internet available... Not downloading");
            // This return happens before the try block, so the finally block does not run: no
            // orphan cleanup, no finished flag and no end_loop report.
            return;
        }

        // If user is not logged in, then return.
        final AccountDataStore accountDataStoreHelper = this.helper;
        // Same early exit as above, but the status object is left untouched here.
        if(!AccountDataStore.hasMci()){
            AppLogger.log(TAG +": User not logged in... Not downloading");
            return;
        }

        AppLogger.log(TAG +": started. SessionId: "+ serialNo);
        // Start of the whole download, used for the time taken in the end_loop report.
        final long timeStarted = System.currentTimeMillis();

        try {
            // setup variables for managing state of loop
            int currentCount = 0;
            // -1 means the total is not yet known; it is shown as-is in notifications until the
            // first good packet arrives.
            int totalCount = -1;
            int version = -1;
            int localVersion = -1;
            // Counts only packets that succeeded and did not end the loop; it drives the
            // every-tenth-packet post processing.
            int packetNumber = 1;
            // Stays true until the first packet with a non-null contact list, so failed passes
            // before that keep reaching the block below.
            boolean firstTime = true;
            long syncTime = 0;
            int remaining = -1;
            int packetRetryCount = 0; // retries of the current packet, at most 5.

            if(downloadStatus != null) {
                // Called once before the loop, and broadcast so listeners see the download has
                // begun.
                downloadStatus.startContactDownloaderStatus();
                sendSyncStatusBroadcast();
            }

            // Actual loop to fetch contacts from server.
            while(true){

                if(firstTime) {
                    if(downloadStatus != null) {
                        downloadStatus.setRetrying(false);
                    }
                    // Shows 0 of -1, the unknown-total value. After a failed first attempt this
                    // runs again and clears the retrying flag set on the failure path.
                    showSyncNotification(0,-1,false);
                }

                // Update the lock.
                SyncLockManager.extendLock(serialNo,"download");

                // get the local version
                localVersion = AccountDataStore.getManualContactsCbookVersion();

                // Set values for debugging purposes.
                accountDataStoreHelper.setIntValue(packetNumber,"com.bravatix.debug.packet_number");
                accountDataStoreHelper.setStringValue( "com.bravatix.debug.session_id",serialNo);

                // Logs the retry count so repeated attempts for the same version can be told
                // apart.
                AppLogger.logWithExtra(TAG +": making api call, local version: "+localVersion+", SessionId: "+ serialNo,", packetRetryCount: "+packetRetryCount);



                // Sends the stored local version. Because each good pass stores the server's
                // version before the next pass, successive calls ask from the newest version
                // saved.
                ContactPacketWithError contactPacketWithError =downloadAndStorePacket(localVersion, serialNo, downloadStatus,source,isAndroidSync,intent,cdSource,packetRetryCount);
                // The packet is null on a network error, an HTTP error or a parse failure; a
                // non-null packet may still carry a null contact list.
                ContactPacket packet = contactPacketWithError.getContactPacket();

                if(packet != null) {

                    Objects.toString(packet.getIContacts());
                    packet.getRemaining();
                    final ArrayList<IContact> iContacts = packet.getIContacts();
                    // A packet with a null contact list has already been reported as
                    // error_icontacts_null by downloadAndStorePacket.
                    if (iContacts == null) {
                        AppLogger.logWarning("IContact" + " s in this packet is null");
                        // This path counts as a failed attempt. After 5 retries the error state is
                        // set and the loop exits; otherwise it waits and requests the same local
                        // version again.
                        if (packetRetryCount >= 5) {
                            if(downloadStatus != null) {
                                downloadStatus.setInErrorState(true);
                                downloadStatus.setRetrying(false);
                                downloadStatus.setErrorMessage(contactPacketWithError.getErrorMsg());
                            }
                            break;
                        }
                        // Unlike the null-packet path, this one always waits 20 seconds, whatever
                        // the error message.
                        Thread.sleep(20000);
                        packetRetryCount++;
                        // Skips the version update below, so the next pass requests the same local
                        // version again.
                        continue;
                    } else {
                        // since this is a success state, reset packetRetryCount to zero.
                        packetRetryCount = 0;
                        // Read only on success, so version, syncTime and remaining keep their last
                        // good values across failures.
                        version = packet.getVersion();
                        syncTime = packet.getTime();
                        remaining = packet.getRemaining();

                        AppLogger.log(TAG +": packetNumber: " +packetNumber+" Version (from server): "+version +", Sync time: " + syncTime +", iContacts remaining: "+ remaining);

                        // Set the version of contacts. Setting version has to be decided tentatively as the first packet may not be committed but the version is going to be set.
                        AccountDataStore.setManualContactsCbookVersion(version);
                        // The sync time is stored next to the version, on every good packet.
                        accountDataStoreHelper.setLongValue("com.bravatix.contactsSync.time", syncTime);
                    }

                    // currentCount adds up list sizes across packets; totalCount is that sum plus
                    // the server's remaining count. For example, packets of 50 (remaining 30) and
                    // then 30 (remaining 0) give 50 of 80, then 80 of 80.
                    currentCount = currentCount + iContacts.size();
                    totalCount = currentCount + remaining;

                    if(firstTime) {
                        // Only the first good packet's contacts are handed to the summary's name
                        // list.
                        summary.setDownloadContactNames(iContacts);
                        firstTime = false;
                    }
                    // Updated on every packet because the server's remaining count can change
                    // between packets.
                    summary.setDownloadTotalCount(totalCount);

                    AppLogger.log(TAG +": currentCount: "+currentCount+" of "+totalCount+" IContacts stored natively...");

                    // If IContacts list size is anything other than 0, then
                    // update the notifications window to show the progress.
                    if(currentCount != 0 || totalCount != 0){

                        if(downloadStatus != null) {
                            downloadStatus.setRetrying(false);
                        }
                        // Skipped only when both counts are zero, that is, an empty first packet
                        // with nothing remaining; the start-up 0 of -1 notification then stays.
                        showSyncNotification(currentCount,totalCount,false);
                    }

                    // Run contact post process for every 10 packet.
                    if (packetNumber % 10 == 0) {
                        // With packetNumber starting at 1, this runs after good packets 10, 20, 30
                        // and so on.
                        ContactPostProcessingWorker.runAndKeep();
                    }

                    // If downloadStatus is not null, then set the totalContacts to be downloaded.
                    if(downloadStatus != null){
                        // Overwrites the total every packet, while downloadAndStorePacket only
                        // fills it in while it is still -1.
                        downloadStatus.setmTotalContactsToBeDownloaded(totalCount);
                        downloadStatus.setmTotalContactsDownloaded(currentCount);
                        sendSyncStatusBroadcast();
                    }

                    // Remaining of zero is checked first, so it ends the loop even when the
                    // versions differ.
                    if(remaining == 0) {
                        AppLogger.log(TAG +": No more contacts remaining, so stop the download");
                        break;
                    } else if (localVersion == version) {
                        AppLogger.log(TAG +": Local and server version match: " +localVersion + ", stopping the download");
                        break;
                    } else {
                        // The next pass reads the version just stored, so it requests from the new
                        // point.
                        packetNumber++;
                    }
                } else {
                    // packet is null.

                    // Service unavailable (503) means the server is still processing.
                    boolean isServerProcOngoing = contactPacketWithError.getHttpStatus() != null && contactPacketWithError.getHttpStatus().intValue() == 503;

                    // After 5 retries, or while the server is processing, set the error state and exit the loop.
                    if (packetRetryCount >= 5 || isServerProcOngoing) {
                        AppLogger.logError(TAG + ": Failed to retrieve contact packet from the server, breaking out of loop. SessionId: " + serialNo + ", retryCount: " + packetRetryCount + ", isServerProcOngoing: " + isServerProcOngoing);
                        // A 503 ends the loop at once, without using any retries; any other
                        // failure ends it only after the retry limit is hit.
                        if(downloadStatus != null) {
                            downloadStatus.setInErrorState(true);
                            downloadStatus.setRetrying(false);
                            downloadStatus.setErrorMessage(contactPacketWithError.getErrorMsg());
                        }
                        break;
                    }

                    if(downloadStatus != null) {
                        // Marks the status as retrying while the notification shows the current
                        // counts with the slow-internet flag set.
                        downloadStatus.setRetrying(true);
                    }
                    showSyncNotification(currentCount,totalCount,true);


                    // Do not wait before retrying after time out errors.
                    boolean shouldRetry = (contactPacketWithError.getErrorMsg() != null && contactPacketWithError.getErrorMsg().equals("timeout"))? false : true;

                    AppLogger.log(TAG +": Retrying download. Is timeout error: " + !shouldRetry);

                    // Sleep for 20 seconds after every other failure.
                    if(shouldRetry){
                        // Only an error message exactly equal to "timeout" (case-sensitive) skips
                        // the wait; other messages, including null and the empty string, wait 20
                        // seconds.
                        Thread.sleep(20000);
                    }

                    // The count rises on every failed pass and is reset on success. Starting from
                    // 0, the loop makes one call plus five retries before 5 >= 5 breaks it.
                    packetRetryCount++;
                    AppLogger.log(TAG +": Retrying download now");
                }
            }
        } catch(Exception e) {

            // Catches InterruptedException from the sleeps and any exception rethrown by
            // downloadAndStorePacket after it has already reported error_crash.
            AppLogger.logError(TAG +": Crash. SessionId: "+ serialNo +" Error message: "+e.getMessage());
            // Sent to the crash reporter in addition to the log line, and the status gets the
            // exception message.
            AppUtils.reportException(accountDataStoreHelper, e);

            if(downloadStatus != null) {
                downloadStatus.setInErrorState(true);
                downloadStatus.setRetrying(false);
                downloadStatus.setErrorMessage(e.getMessage());
            }

            e.printStackTrace();
        }  finally {
            // Runs after a break or an exception alike, so orphan contacts are cleaned up even
            // when the download failed part way.
            ArrayList contacts = ContactDbHelper.getOrphanContacts();
            if (contacts != null && contacts.size() != 0) {
                AppLogger.log(TAG + ": Running contact cleanup ...Empty contacts found: "+ contacts.size() + ", Removing them ...");
                ContactDbManager.softDeleteBulk(contacts);
            }

            // So download is finished. set the final status.
            if(downloadStatus != null) {
                // Set on success and on failure; any error state set earlier stays, so listeners
                // tell the two apart by that flag.
                downloadStatus.setFinished(true);
                downloadStatus.setRetrying(false);
                sendSyncStatusBroadcast();
            }



            final long timeEnded = System.currentTimeMillis();
            final long totalTime = timeEnded - timeStarted;

            // The version, API time, call count and retry count are all null here, so
            // reportSyncResult adds only the session, source, initiator and time fields to the
            // empty map.
            reportSyncResult("end_loop", serialNo, source, intent,
                    null, new HashMap<>(), cdSource,
                    totalTime, null,
                    null, null);
        }
    }

    /**
     * Downloads a packet of contacts from server and stores it locally.
     * @param localVersion The local version of contacts.
     * @param serialNo The sync session id.
     * @return The downloaded ContactPacket (null on failure) with the HTTP status and error message.
     */

    public final ContactPacketWithError downloadAndStorePacket(int localVersion, String serialNo, ContactsDownloaderStatus downloadStatus, String source,Boolean isAndroidSync,
                                                          String intent, String cdSource,int retryCount) {
        // Returns one packet plus its HTTP status and error message; every handled outcome is
        // reported through reportSyncResult before returning, and unexpected exceptions are
        // reported as error_crash and rethrown.
        String TAG = ContactSyncManager.getLogTag(serialNo) +": downloadAndStorePacket";
        // Covers the whole method, including receiver setup, parsing and storing, not only the API
        // call.
        final long timeStarted = System.currentTimeMillis();
        // Stays empty on a clean call; it holds an exception message otherwise, which the caller
        // compares with "timeout".
        String errorMsg = "";
        ContactPacket contactPacket = null;
        // Null when no response arrived; the caller uses it to detect a 503.
        Integer mHttpStatus = null;

        Response<ResponseBody> response = null;
        String resultCode = null;
        HashMap<String,String> valueMap = new HashMap<>();

        long timeApiStarted = 0L;
        long timeApiEnded = 0L;
        long totalApiTime = 0L;

        // Holds the device's Android release string, which is sent with the request.
        String serverVersion = Build.VERSION.RELEASE;
        int pid = 0;
        int tid = 0;

        PhoneCallReceiver phoneCallReceiver = null;

        // A receiver is set up only with both permissions granted. Its callCount is read when
        // reporting; without a receiver the reported count is -1. A registration failure is
        // swallowed.
        if (AppUtils2.hasCallLogPermission(context5) && AppUtils2.hasPhoneStatePermission(context5)) {
            phoneCallReceiver = new PhoneCallReceiver();
            phoneCallReceiver.countOnly = true;
            try {
                IntentFilter in = new IntentFilter();
                in.addAction("android.intent.action.NEW_OUTGOING_CALL");
                in.addAction("android.intent.action.PHONE_STATE");
                context5.registerReceiver(phoneCallReceiver, in);
            } catch (Exception e) {
                e.toString();
            }

        } else {
            phoneCallReceiver = null;
        }

        try{

            {
                // Update status
                StringBuilder sb = new StringBuilder();
                sb.append(TAG).append(": Enter. Version: ").append(localVersion).append(", Session: ").append(serialNo);
                AppLogger.log(sb.toString());
            }

            // Collect sync info
            {
                // Starts from an empty map; fields are added as the steps below learn them.
                valueMap = new HashMap<>();

                try {
                    // The process and thread ids are sent with the request; each falls back to 0
                    // if reading it throws.
                    pid = android.os.Process.myPid();
                } catch(Exception e) {
                    e.printStackTrace();
                    StringBuilder sb = new StringBuilder();
                    sb.append(TAG).append(": Crash! Exception while getting PID. reason: ").append(e.getMessage());
                    AppLogger.logError(sb.toString());
                    pid = 0;
                }

                try {
                    tid = android.os.Process.myTid();
                } catch(Exception e) {
                    e.printStackTrace();
                    StringBuilder sb = new StringBuilder();
                    sb.append(TAG).append(": Crash! Exception while getting TID. reason: ").append(e.getMessage());
                    AppLogger.logError(sb.toString());
                    tid = 0;
                }
            }

            // Get contacts
            {
                // Update status
                StringBuilder sb = new StringBuilder();
                sb.append(TAG).append(": Calling GET /contacts/ ...");
                AppLogger.log(sb.toString());

                // Times only the network call, reported as field_time_api.
                timeApiStarted = System.currentTimeMillis();

                try {
                    // Retrofit's execute() blocks the calling thread, so this method must not run
                    // on the main thread. The change detector counters sent here are reset below
                    // once a contact list comes back.
                    response = syncApiClient.downloadContacts(localVersion, serialNo, serverVersion, pid, tid, 50, ContactSyncManager.syncStatus.mChangeDetectorStatus.getmExecutionCount(), ContactSyncManager.syncStatus.mChangeDetectorStatus.getmTotalCdTimeSinceLastReset(), BravaTix.appLifecycleState.clevertapCurrentState,source,isAndroidSync,intent).execute();

                    timeApiEnded = System.currentTimeMillis();

                    totalApiTime = timeApiEnded - timeApiStarted;

                    // Update status
                    sb = new StringBuilder();
                    sb.append(TAG).append(": API response in ").append(totalApiTime).append(" ms");
                    AppLogger.log(sb.toString());
                    errorMsg = "";
                } catch(Exception e) {
                    // Update status
                    timeApiEnded = System.currentTimeMillis();

                    totalApiTime = timeApiEnded - timeApiStarted;
                    // On a failed call the response stays null and the exception message, possibly
                    // null, is carried back to the caller.
                    errorMsg = e.getMessage();

                    sb = new StringBuilder();
                    sb.append(TAG).append(": Something went wrong. Exception: ").append(errorMsg).append(", API response in ").append(totalApiTime).append(" ms");
                    sb.append(", retry count: ").append(retryCount);
                    AppLogger.logError(sb.toString());

                    e.printStackTrace();
                }
            }

            // Evaluate
            if(response != null) {
                // Recorded for every response, successful or not, so the caller can check for 503.
                mHttpStatus = response.code();
                if(response.isSuccessful()) {

                    long timeToStartParsing = System.currentTimeMillis();

                    // If response is success, then parse the response.
                    try {
                        // Parse errors are caught so they become a null packet with a message
                        // instead of failing the call.
                        contactPacket = ContactPacket.toContactPacket(response);
                    } catch (Exception e) {
                        errorMsg = e.getMessage();
                        contactPacket = null;
                    }

                    long timeToEndParsing = System.currentTimeMillis();
                    long totalParsingTime = timeToEndParsing - timeToStartParsing;
                    valueMap.put("field_time_parse",""+totalParsingTime);
                    AppLogger.log(TAG+": Parsing took "+totalParsingTime+" ms");

                    if(contactPacket != null) {
                        // Tags the packet with this session id.
                        contactPacket.setSession_id(serialNo);
                        ArrayList<IContact> iContacts = contactPacket.getIContacts();
                        valueMap.put("field_remaining", ""+contactPacket.getRemaining());

                        // Check iContacts
                        if(iContacts == null) {
                            // The non-null packet is still returned; the caller treats its null
                            // list as a failed attempt and retries.
                            resultCode = "error_icontacts_null";
                            StringBuilder sb = new StringBuilder();
                            sb.append(TAG).append(": API call successful but IContacts null from server");
                            AppLogger.logError(sb.toString());

                        } else if(downloadStatus != null){
                            // If IContacts object is not null, then update the status.

                            int remaining = contactPacket.getRemaining();
                            int size = iContacts.size();
                            int totalContacts = remaining + size;

                            // if downloadStatus is not null, then update the TotalContactsToBeDownloaded only if the value is not set.
                            if (downloadStatus.getmTotalContactsToBeDownloaded() == -1) {
                                downloadStatus.setmTotalContactsToBeDownloaded(totalContacts);
                                sendSyncStatusBroadcast();
                            }
                        }

                        if(iContacts != null) {
                            valueMap.put("field_no_of_contacts", ""+iContacts.size());
                            StringBuilder sb = new StringBuilder();
                            long timeToBuildPacket = System.currentTimeMillis();
                            long totalTime = timeToBuildPacket - timeStarted;
                            sb.append(TAG).append(": ").append(iContacts.size()).append("").append( " iC received in ").append(totalTime).append(" ms");
                            AppLogger.log(sb.toString());

                            //  Reset change detector status.
                            ContactSyncManager.syncStatus.mChangeDetectorStatus.setmTotalCdTimeSinceLastReset(0L);
                            ContactSyncManager.syncStatus.mChangeDetectorStatus.setmExecutionCount(0);
                            // Process received contacts
                            if(iContacts.size() > 0) {

                                // get the accountName
                                String accountName = AccountDataStore.getAccountName();

                                {
                                    // Store the iContacts in the database.
                                    StringBuilder temp1 = new StringBuilder();
                                    temp1.append(TAG).append(": Storing iContacts locally...");
                                    AppLogger.log(temp1.toString());

                                    // save contacts
                                    ContactSyncHelper.saveContacts(context5, "net.mycontactid.accountsync", accountName, iContacts, "server", valueMap, serialNo, null);


                                    //Send broad cast
                                    Intent i = new Intent("net.myContactID.broadcast.sync_complete");
                                    //Send Broadcast
                                    LocalBroadcastManager.getInstance(context5).sendBroadcast(i);
                                    resultCode = "success";

                                    // The last packet's code replaces "success", so a report shows
                                    // where the download ended.
                                    if (contactPacket.getRemaining() == 0) {
                                        resultCode = "end_last_packet";
                                    }
                                }
                            } else {
                                StringBuilder temp1 = new StringBuilder();
                                temp1.append(TAG).append(": Contact download complete OR no updates found");
                                AppLogger.log(temp1.toString());
                                // An empty list is not an error here; the caller still decides to
                                // stop using remaining and the version.
                                resultCode = "end_no_contacts";
                            }
                        }
                    } else {
                        // Parsing has caused exception
                        resultCode = "error_object_null";
                        valueMap.put("field_message", errorMsg);
                        StringBuilder sb = new StringBuilder();
                        sb.append(TAG).append(": Whoa! ContactPacket is null");
                        AppLogger.logError(sb.toString());
                    }
                } else { // response.isSuccessful = false part.
                    int httpStatusCode = response.code();
                    valueMap.put("field_http_status",""+httpStatusCode);
                    valueMap.put("field_message", errorMsg);

                    // Service unavailable error (503). This means server is processing.
                    if(httpStatusCode == HttpURLConnection.HTTP_UNAVAILABLE){
                        AppLogger.log(TAG +": Server processing is ongoing. Http status: "+ httpStatusCode);
                        resultCode = "error_http";
                    } else {
                        String responseError = null;
                        // Try-with-resources closes the error body after reading it; a read
                        // failure just leaves the text null in the log.
                        try (ResponseBody errorBody = response.errorBody()) {
                            if (errorBody != null) {
                                responseError = errorBody.string();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        AppLogger.logError(TAG +": Something went wrong. Http status: "+ httpStatusCode +" response: "+ responseError);
                        resultCode = "error_http";
                    }

                } // response.isSuccessful ends.
            } else { // response == null part.
                AppLogger.logError(TAG +": API call failed. Null response from the server");
                // An "interrupted" message, in any case, gets its own result code and no
                // field_message.
                if ("interrupted".equalsIgnoreCase(errorMsg)) {
                    resultCode = "error_interrupted";
                } else {
                    resultCode = "error_response_null";
                    valueMap.put("field_message", errorMsg);
                }
            }

            // Calculate total time.
            {
                long timeEnded = System.currentTimeMillis();
                long totalTime = timeEnded - timeStarted;

                // Report the result with the call count from the receiver.
                int callCount = (phoneCallReceiver != null) ? phoneCallReceiver.callCount : -1;
                // Reports every handled outcome, success or error, along with per-packet timing
                // and the retry count.
                reportSyncResult(resultCode, serialNo, source, intent, localVersion, valueMap, cdSource, totalTime, totalApiTime, callCount,retryCount);

                StringBuilder sb = new StringBuilder();
                sb.append(TAG).append(": Exit");
                sb.append(": time: ").append(totalTime).append(" ms");
                AppLogger.log(sb.toString());
            }

            // The receiver is unregistered before returning; a failure to unregister is ignored.
            if (phoneCallReceiver  != null) {
                try {
                    context5.unregisterReceiver(phoneCallReceiver);
                } catch (Exception e) {
                    e.toString();
                }
            }

            return new ContactPacketWithError(mHttpStatus,errorMsg,contactPacket);
        } catch(Exception e) {
            // The receiver is also unregistered on the crash path before reporting.
            if (phoneCallReceiver != null) {
                try {
                    context5.unregisterReceiver(phoneCallReceiver);
                } catch (Exception e1) {
                    e1.toString();
                }
            }
            // Prepare the value map of information to be sent to crash log.
            valueMap = new HashMap<>();
            valueMap.put("field_message", e.getMessage());
            // Update time.
            long timeEnded = System.currentTimeMillis();
            long totalTime = timeEnded - timeStarted;

            int callCount = (phoneCallReceiver != null) ? phoneCallReceiver.callCount : -1;
            reportSyncResult( "error_crash", serialNo, source, intent, localVersion, valueMap, cdSource, totalTime, totalApiTime, callCount,retryCount);

            // post to crash reporter.
            StringBuilder sb = new StringBuilder();
            sb.append(TAG).append(": Crash. Reason: ").append(e.getMessage());
            AppLogger.logError(sb.toString());
            AppUtils.reportException(helper, e);
            // Rethrown so downloadContacts' catch sets the error state and leaves the loop.
            throw e;
        }
    }

    /**
     * Send Contact Download Reports to Monitoring
     */

    public final void reportSyncResult(String eventLabel, String sessionId, String source, String intent,
                                  Integer localVersion, HashMap<String,String> valueMap, String cdSource,
                                  long totalTime, Long timeApi,
                                  Integer callCount,Integer retryCount) {
        // Adds to the caller's map in place; null values for version, session, API time, call
        // count and retry count are left out rather than written as "null".
        if (localVersion != null) {
            valueMap.put("field_version", localVersion+"");
        }

        if (sessionId != null) {
            valueMap.put("field_session_id", sessionId);
        }

        valueMap.put("field_source", source);
        valueMap.put("field_initiator", intent);
        valueMap.put("field_time_taken", ""+totalTime);

        if(timeApi != null) {
            valueMap.put("field_time_api", ""+timeApi);
        }

        if(callCount != null) {
            valueMap.put("field_call_count", callCount+"");
        }

        if(retryCount != null){
            valueMap.put("field_retry_count", retryCount+"");
        }

        // The same filled map goes both to the report sender and to the analytics event, labelled
        // with the result code.
        AppUtils.sendReport(context5, valueMap, cdSource, true);

        // send analytics event
        AnalyticsHelper.getInstance().sendEvent("sync_download", eventLabel, null, valueMap);

    }

    /**
     * Sends a local "syncstatus_changed" broadcast with no extras; receivers read the status
     * objects themselves.
     */
    public final void sendSyncStatusBroadcast(){
        String TAG = AppLogger.TAG;
        Intent intent = new Intent("syncstatus_changed");
        LocalBroadcastManager.getInstance(context5).sendBroadcast(intent);
    }


    /**
     * Builds a one-shot, immutable PendingIntent that opens HomeScreenV2 in a fresh task, then
     * hands the counts and slow-internet flag to showNotification. Android 12 and later require a
     * mutability flag such as FLAG_IMMUTABLE on PendingIntents.
     */
    public final void showSyncNotification(int currentCount, int totalCount, boolean showSlowInternetNotification) {
        Context context = this.context5;
        String title = context.getString(R.string.please_wait);
        String body = context.getString(R.string.sync_in_progress);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        final Intent notifyIntent = new Intent(context, HomeScreenV2.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        stackBuilder.addNextIntent(notifyIntent);
        final PendingIntent contentIntent = stackBuilder.getPendingIntent(23, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        showNotification(this.context5, title, body, contentIntent, totalCount, currentCount, showSlowInternetNotification);
    }

}
