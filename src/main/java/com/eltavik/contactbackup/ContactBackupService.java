/*
 * Runs a paged upload of the device's contacts on the IntentService worker thread. onHandleIntent
 * holds a WiFi lock and a sync semaphore, then picks or starts a backup session and has
 * ContactsBackupTableManager mark the raw contacts to send. It then loops: each pass tags up to
 * mContactsBundleSize rows with the next packet id, reads their ids back, and builds one JSON
 * packet through createContactsJSON and createPacket. The packet is uploaded with ContactUploader,
 * and versions and acknowledgements are recorded. Progress is broadcast and stored through the
 * account manager helper, and the session, packet id, last-packet flag and version array are
 * shared fields that must be set before a packet is built.
 */
package com.eltavik.contactbackup;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.eltavik.contactbackup.helperclasses.JSONDataStucture;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;

import java.util.ArrayList;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link ContactBackupService} is responsible to back up the data associated with the contacts to
 * the server. The service first fetches the list of all the updated contacts and then uploads them
 * in packets.
 */
public class ContactBackupService extends IntentService {

    /**
     * Log tag, also passed as the name of the WiFi lock created in holdWifiLock.
     */
    private static final String TAG = "ContactBackupService";

    /** Number of contacts in one packet of JSON array to be sent across to server */
    private int mContactsBundleSize = 50;
    /**
     * Holds one raw contact version per contact of the current packet, in the same order as the
     * rawIds array. createContactsJSON fills it and updateVersion reads it together with rawIds.
     * Its length is fixed at 50 when the instance is created, so changing mContactsBundleSize
     * afterwards would not resize it. Slots are not cleared between packets, so an index that is
     * not rewritten keeps the value from an earlier packet.
     */
    private int[] mChangedVersions = new int[mContactsBundleSize];

    /** IntouchIDAccountManager object to manage the user account */
    private IntouchIdAccountManager mIntouchIdAccMgr;
    /** Helper class for database management */
    private ContactsBackupTableManager mBackupTableMgr;
    /**
     * Reads and persists the session number and clears the running flag at the end of a normal
     * run; a new one is created for every intent.
     */
    private ContactBackupSessionManager mBackupSessionMgr;

    /** Represents the currently active backup session. */
    private int mBackupSessionId;

    /** Represents the currently active packet for backup. */
    private int mBackupPacketId =0;

    /**
     * True when the packet being built brings the accepted count up to the total. It is set in the
     * loop just before createContactsJSON and sent as last_packet by createPacket.
     */
    private boolean mIsLastPacket;

    /** Locks the WiFi connection to keep it alive during backup */
    private WifiManager.WifiLock mWifiLock = null;

    /** Helper class for retrieving the contacts */
    private ContactsInfoRetriever mContactsRetriever;

    JSONDataStucture mJSONDataStucture;


    /**
     * Creates an instance of Contact Backup Service and sets its name.
     */
    public ContactBackupService() {
        // The name given to the superclass labels the worker thread on which IntentService calls
        // onHandleIntent, one intent at a time.
        super("ContactBackupService");
    }

    /**
     * Runs each time the service is called. It queries for all the modified contacts and marks
     * them in a separate table before accessing them packet by packet and uploading those contacts.
     *
     * @param intent
     *            Handed over by Android Framework
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The account manager helper is created before the try because the catch and finally
        // blocks use it, so it must exist before anything inside the try can throw.
        mIntouchIdAccMgr = new IntouchIdAccountManager(ContactBackupService.this);
        mContactsRetriever = new ContactsInfoRetriever(this);

        /*
         * WiFiLock is a locking mechanism of Android for keeping the WiFi
         * hardware on, so the connection stays alive during the backup.
         */

        try {
            /* Acquiring the lock for keeping the WiFi connection alive */
            holdWifiLock();

            /* Incrementing the sync semaphore */
            mIntouchIdAccMgr.increamentSyncSemaphore();

            // Total number of contacts expected in this run. It is the denominator of every
            // progress broadcast and decides which packet is flagged as last.
            int contactsToUploadCount = 0;
            // Running count of contacts whose packet the uploader reported as successful; it grows
            // only on success.
            int currentUploadedCount = 0;
            Intent omniviewStatusIntent = new Intent("com.eltavik.omniview.status");
            omniviewStatusIntent.putExtra("com.eltavik.omniview.status.extras", 1);
            // Status 1 is both broadcast and stored, so the value can also be read back from the
            // account manager rather than only caught as a broadcast. A normal end replaces it
            // with 2.
            mIntouchIdAccMgr.setAccManagerValue("com.eltavik.omniview.status.extras", 1);
            sendBroadcast(omniviewStatusIntent);

            /* Getting the current backup session */
            mBackupSessionMgr = new ContactBackupSessionManager(this);
            // The stored session number selects between a full initial pass, for session 0, and an
            // incremental pass, for any other value.
            mBackupSessionId = mBackupSessionMgr.getNativeSessionId();

            Log.i(TAG, "#onHandleIntent mBackupSessionId: " + mBackupSessionId);

            // Local backup table helper; every call below is scoped by the session id and, inside
            // the loop, by the packet id as well.
            mBackupTableMgr = new ContactsBackupTableManager(this);


            if (mBackupSessionId == -1) {
                // First time run
                mBackupSessionId = 0;
            }

            // mBackupPacketId is an instance field that is not reset per intent, so packet
            // numbering carries on across intents handled by the same service instance. Only -1 is
            // turned into 0 here.
            if (mBackupPacketId == -1) {
                mBackupPacketId = 0;
            }

            // Example: a stored -1 became 0 above, so a first run takes this branch. The value
            // returned by initializeDatabaseForCurrentSession becomes contactsToUploadCount.
            if (mBackupSessionId == 0) {
                // User is trying to backup contacts for the first time. So, get
                // list of all the contacts and prepare entry for them in backup
                // table.
                contactsToUploadCount = mBackupTableMgr.initializeDatabaseForCurrentSession(mBackupSessionId);

            } else {
                /*
                 * User has already uploaded contacts and initialized the local
                 * database, so only the changed and new contacts are marked.
                 */
                mContactsRetriever = new ContactsInfoRetriever(this);
                // May end up null; the loop further down checks for that, but updateArrayForNoAck
                // receives the list as it is.
                ArrayList<Integer> rawIdsOfContactsToUpload;
                Log.d(TAG, "#onHandleIntent Started getting changed raw ids");
                // Asks the retriever for the raw ids of contacts that changed since the last
                // backup.
                rawIdsOfContactsToUpload = mContactsRetriever
                        .getChangedContactsRawIds();
                Log.d(TAG, "#onHandleIntent Finished getting changed raw ids");
                /*
                 * Marking the rows of the changed contacts as not acknowledged
                 */
                try{
                    mBackupTableMgr.updateArrayForNoAck(rawIdsOfContactsToUpload);
                } catch (Exception e) {
                    // update failed as table does not exist. create the whole table and update again.
                    Log.e(TAG, "Table does not exist, creating it first");
                    // Recovery path: build the table for this session, then retry the same update
                    // once. A second failure is not caught here and falls to the outer catch,
                    // which ends the run.
                    mBackupTableMgr.initializeDatabaseForCurrentSession(mBackupSessionId);
                    mBackupTableMgr.updateArrayForNoAck(rawIdsOfContactsToUpload);
                }
                /*
                 * Adding the new contacts to the backup table of the current session
                 */
                mBackupTableMgr.addNewContactsToBackupTable(mBackupSessionId);

                /*
                 * Preparing table for the changed contacts with ACK = 0
                 */
                Log.i(TAG, "#onHandleIntent Preparing table with ACK=0, PACK_ID=0, SESSION_ID = " + mBackupSessionId);

                // Each changed raw id gets its own initializeDatabaseForRawIds call for this
                // session, so the work grows with the number of changed contacts.
                if (rawIdsOfContactsToUpload != null) {
                    for (int RawId : rawIdsOfContactsToUpload) {
                        mBackupTableMgr.initializeDatabaseForRawIds(mBackupSessionId, RawId);
                    }
                } else {
                    // With a null list nothing is re-initialized, but the total is still read from
                    // getTotalContactsCount below.
                    Log.i(TAG, "#onHandleIntent rawIdsOfContactsToUpload is NULL");

                }
                /* Till here contacts has been marked successfully */
                contactsToUploadCount = mBackupTableMgr.getTotalContactsCount();
            }

            // First progress report. Example: 120 contacts to send and none done yet gives total
            // 120, count 0 and message Uploading.
            sendAndStoreProgress(contactsToUploadCount, currentUploadedCount, "Uploading");

            // Each pass handles one packet. The loop ends only on logout or when updatePacketId
            // tags no rows. A failed packet does not stop it, and the next pass moves on to a new
            // packet id.
            while (true) {

                /* Checking if the user is logged in */
                if (!mIntouchIdAccMgr.isUserLoggedIn()) {
                    // Breaking here leaves the session id unchanged by the loop; after the loop
                    // only a session still at 0 is written back.
                    Log.w(TAG, "#onHandleIntent User is not logged in. Stopping contacts backup.");
                    break;
                }

                // Per-packet locals are reset on each pass, so a failed step cannot reuse the
                // previous packet's ids, JSON or success flag.
                int[] rawIds = null;
                JSONObject contactPacket = null;
                boolean isUploadSuccessful = false;
                /*
                 * Step 3 : Get the range of row ids from the local backup
                 * database for backing up the JSON for those contacts.
                 */
                mBackupPacketId++;

                // updatePacketId is given the new packet id, the session and the bundle size as
                // the limit, and returns how many rows it tagged. Example: 120 pending rows give
                // 50, 50 and 20 for packets 1 to 3, and packet 4 returns 0, which ends the run.
                if (mBackupTableMgr.updatePacketId(mBackupPacketId, mBackupSessionId, mContactsBundleSize) == 0) {
                    /*
                     * Since no rows were found so either contact backup is
                     * completed or session Id changed.
                     */
                    mBackupSessionId++;
                    // The session counter advances only after every row has been handed to a
                    // packet. The new value is persisted, so the next run starts with a non-zero
                    // session and takes the incremental branch.
                    Log.i(TAG, "mBackupSessionId: " + mBackupSessionId);
                    mBackupSessionMgr.updateNativeSessionId(mBackupSessionId);
                    // Final report; count stays below total when some uploads were not successful.
                    sendAndStoreProgress(contactsToUploadCount, currentUploadedCount, "Completed");
                    break;
                }

                try {
                    /*
                     * Step 4 : Get contacts from the local database of contacts
                     */

                    long startTS = System.currentTimeMillis();
                    // Reads back the raw ids tagged with this packet and session. Their order
                    // fixes the order in which mChangedVersions is filled.
                    rawIds = mBackupTableMgr.getContactsRowIdsToUpload(mBackupPacketId, mBackupSessionId);

                    /*
                     * Step 5 : Creating JSON object for the row ids which will
                     * be eventually uploaded to the server
                     */
                } catch (Exception e) {
                    // A failure here only logs and stores status 0. rawIds stays null for the
                    // steps below, each of which has its own catch.
                    mIntouchIdAccMgr.setAccManagerValue("com.eltavik.omniview.status.extras", 0);
                    Log.e(TAG, "#onHandleIntent Exception while getting row ids of contacts to upload."
                            + e.getMessage());

                }
                // Example: with 120 to send and 100 already accepted, a packet of 20 gives 100 +
                // 20 = 120, so it is flagged as last. The flag is set before createContactsJSON
                // because createPacket reads the field.
                try {
                    // if total count of contacts uploaded so far + this raw ids equal to total upload count then this must be the last packet
                    if ((currentUploadedCount + rawIds.length) == contactsToUploadCount) {
                        this.mIsLastPacket = true;
                    } else {
                        this.mIsLastPacket = false;
                    }
                    Log.v(TAG, "#onHandleIntent JSON creation started:");
                    // Fills mChangedVersions as a side effect while building the JSON, so
                    // updateVersion below relies on this call having run for the same rawIds.
                    contactPacket = createContactsJSON(rawIds);

                    Log.v(TAG, "#onHandleIntent JSON creation finished:");
                } catch (Exception e) {
                    mIntouchIdAccMgr.setAccManagerValue("com.eltavik.omniview.status.extras", 0);
                    Log.e(TAG, "#onHandleIntent Exception while creating contacts JSON." + e.getMessage());
                }

                try {
                    /*
                     * Step 6 : Upload the JSON so created on the server
                     */
                    Log.v(TAG, "#onHandleIntent Uploading contacts");
                    // A new uploader is made for each packet; its boolean result is the only
                    // success signal the code below uses.
                    ContactUploader contactUploader = new ContactUploader(ContactBackupService.this);
                    // toString throws if contactPacket is null, for example when createPacket
                    // failed; the catch below then leaves isUploadSuccessful false.
                    isUploadSuccessful = contactUploader.uploadTableData(contactPacket.toString());
                    Log.v(TAG, "#onHandleIntent Uploading finished");
                } catch (Exception e) {
                    mIntouchIdAccMgr.setAccManagerValue("com.eltavik.omniview.status.extras", 0);
                    Log.e(TAG, "#onHandleIntent Exception while uploading contacts JSON." + e.getMessage());

                }

                /*
                 * Step 7 : Update ACK , packet number and version of those
                 * contacts in the local database
                 */

                Log.i(TAG,
                        "#onHandleIntent   updateVersion==========> started");

                // Runs whether or not the upload succeeded, pairing rawIds[i] with
                // mChangedVersions[i].
                mBackupTableMgr.updateVersion(rawIds, mChangedVersions);

                Log.i(TAG,
                        "#onHandleIntent   updateVersion=========> finished");

                if (isUploadSuccessful) {
                    // Only a successful packet is acknowledged and counted. Example: a count of 50
                    // plus a packet of 50 gives 100.
                    mBackupTableMgr.updateServerAck(mBackupPacketId, mBackupSessionId);

                    currentUploadedCount = currentUploadedCount + rawIds.length;
                } else {
                    // Status 0 is stored here only when the running count already equals the total
                    // at the moment an upload fails.
                    if (currentUploadedCount == contactsToUploadCount) {
                        mIntouchIdAccMgr.setAccManagerValue("com.eltavik.omniview.status.extras", 0);
                    }
                    Log.e(TAG, "#onHandleIntent error while uploading contacts");
                }
                // Progress is sent again after every packet, successful or not, carrying the
                // current accepted count.
                sendAndStoreProgress(contactsToUploadCount, currentUploadedCount, "Uploading");
                Log.i(TAG, "#onHandleIntent contactsToUploadCount: " + contactsToUploadCount);

            }

            // Add session id to local database.
            if (mBackupSessionId == 0) {
                // Reached when the loop exited while the session was still 0, for example after a
                // logout during a first run. 0 is then persisted, so the stored value is 0 rather
                // than -1.
                Log.i(TAG, "#onHandleIntent First time upload. Incrementing the session Id. " + mBackupSessionId);
                mBackupSessionMgr.updateNativeSessionId(mBackupSessionId);
            }

            // Unset the contact backup status
            mBackupSessionMgr.unsetBackupServiceRunning();
            // Normal end of a run: status 2 is broadcast and stored. Both loop exits reach this
            // point, including the logout exit.
            Intent omniviewStatusIntent1 = new Intent("com.eltavik.omniview.status");
            omniviewStatusIntent1.putExtra("com.eltavik.omniview.status.extras", 2);
            mIntouchIdAccMgr.setAccManagerValue("com.eltavik.omniview.status.extras", 2);
            sendBroadcast(omniviewStatusIntent1);
        } catch (Exception e) {
            // Any exception not caught above lands here. The broadcast carries 2 while the stored
            // value is set to 0, and unsetBackupServiceRunning is not called on this path.
            Intent omniviewStatusIntent = new Intent("com.eltavik.omniview.status");
            omniviewStatusIntent.putExtra("com.eltavik.omniview.status.extras", 2);
            mIntouchIdAccMgr.setAccManagerValue("com.eltavik.omniview.status.extras", 0);
            sendBroadcast(omniviewStatusIntent);
            Log.e(TAG, "#onHandleIntent Service crashed while backing up the contacts. " + e.getMessage());
        } finally {
            /* Releasing the semaphore */
            mIntouchIdAccMgr.decrementSyncSemaphore();

            /* Releasing the Wifi lock here */
            releaseWifiLock();
        }
    }

    /**
     * Creates and sends broadcast message with progress of upload and saves it to the account manager.
     * @param total total number of contacts to be uploaded
     * @param count total number of contacts uploaded so far
     * @param msg  Message to display in progress bar
     */
    private void sendAndStoreProgress(int total, int count, String msg) {
        // Builds the progress intent with total, count and message extras. The same three values
        // are mirrored into the account manager helper, so the latest progress can be read without
        // receiving the broadcast.
        Intent omniviewProgressIntent = new Intent("com.eltavik.omniviewprogress").putExtra(
                "com.eltavik.omniview.extras.total", total).putExtra("com.eltavik.omniview.extras.count",
                count).putExtra("com.eltavik.omniview.extras.message", msg);
        mIntouchIdAccMgr.setAccManagerValue("com.eltavik.omniview.extras.total", total);
        // count is stored as a String while total is stored as an int, so anything reading these
        // two keys has to handle them differently.
        mIntouchIdAccMgr.setAccManagerValue("com.eltavik.omniview.extras.count", Integer.toString(count));
        mIntouchIdAccMgr.setAccManagerValue("com.eltavik.omniview.extras.message", msg);
        // The broadcast goes out only after all three values are stored.
        sendBroadcast(omniviewProgressIntent);
    }

    /**
     * Creates a JSON (Java Script Object Notation) array which consists of
     * independent JSON objects for each row of all three tables for the single contact
     *
     * @param rawIds
     *            Range of row ids of Raw contacts whose JSON needs to be created
     * @return
     * 		 Returns the precomposed JSON for the range of row ids passed in the parameter
     */
    private JSONObject createContactsJSON(int[] rawIds) {

        // One array per source table. Every contact in rawIds appends to these, so a packet of 50
        // contacts becomes one object with three merged arrays, not one object per contact.
        JSONArray dataPacketArr = new JSONArray();
        JSONArray rawPacketArr = new JSONArray();
        JSONArray contactsPacketArr = new JSONArray();
        // Slot in mChangedVersions for the current contact. It advances once per rawId in both
        // branches below, so slot i belongs to rawIds[i].
        int versionIndex = 0;
        for (int rawId : rawIds) {
            String rawContactId = (Integer.toString(rawId));
            // Each contact costs three queries: its data rows, its raw_contacts row, and the
            // aggregated contact row found through getContactId.
            Cursor accountsDataCursor = mContactsRetriever.getAllData(rawContactId);
            Cursor rawContactsDataCursor = mContactsRetriever.getAllRawContactsData(rawContactId);
            Cursor contactsDataCursor = mContactsRetriever.getAllContactsData(mContactsRetriever.getContactId(rawContactId));
            // a null data cursor means that the contact has been deleted
            if (accountsDataCursor == null) {
                // mark status as deleted
                JSONObject deletedContact = new JSONObject();
                // A deleted contact is sent in the raw array carrying only deleted set to 1 and
                // its _id.
                try {
                    deletedContact.put("deleted", "1");
                    deletedContact.put("_id", Integer.toString(rawId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The version comes from a separate lookup because there is no data cursor.
                // parseInt throws NumberFormatException on a null or non-numeric string, which
                // leaves this method and is caught by the caller's catch around JSON creation.
                String version = mContactsRetriever.getRawContactVersion(Integer.toString(rawId));
                mChangedVersions[versionIndex] = Integer.parseInt(version);
                // A null cursor fails the empty check below, so this contact also goes through the
                // else branch, where a non-null raw cursor adds its rows and overwrites this
                // version slot.
                rawPacketArr.put(deletedContact);
                Log.i(TAG, "#createContactsJSON Data entry has been marked for deletion.");

            }

            // contact without any data rows
            if (accountsDataCursor != null && accountsDataCursor.getCount() == 0) {
                // A raw contact whose data query returns no rows is sent as one object in the data
                // array with key empty set to the raw id; its raw and contact rows are not
                // serialized.
                JSONObject deleteData = new JSONObject();
                try {
                    dataPacketArr.put(deleteData.put("empty", rawContactId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This branch closes all three cursors itself because it skips the shared close at
                // the end of the else branch.
                accountsDataCursor.close();
                if(rawContactsDataCursor != null) {
                    rawContactsDataCursor.close();
                }
                if(contactsDataCursor != null) {
                    contactsDataCursor.close();
                }
                // No version is written for this slot, so mChangedVersions keeps whatever an
                // earlier packet left at this index.
                versionIndex++;
            } else {
                // Column index holder reused by every lookup below.
                int colIndex;
                /* ********************** Accounts data packet starts here ********************* */
                if(accountsDataCursor != null) {
                    // first get the data from data table and populate dataTableContact JSON
                    // object and dataPacketArr respectively with it
                    while (accountsDataCursor.moveToNext()) {
                        // One JSON object per data row. A column that is null in the cursor is
                        // left out of the object instead of being sent as null.
                        JSONObject dataTableContact = new JSONObject();

                        // Each column is copied as its string form under the same key; a failing
                        // put is logged and the row continues with the remaining columns.
                        colIndex = accountsDataCursor.getColumnIndex("_id");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("_id", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }
                        colIndex = accountsDataCursor.getColumnIndex("mimetype");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("mimetype", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }
                        colIndex = accountsDataCursor.getColumnIndex("raw_contact_id");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("raw_contact_id", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }
                        colIndex = accountsDataCursor.getColumnIndex("is_primary");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("is_primary", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }
                        // data1 to data14 all follow this pattern. What each one holds depends on
                        // the row's mimetype, which is copied alongside it.
                        colIndex = accountsDataCursor.getColumnIndex("data1");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data1", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data2");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data2", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data3");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data3", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data4");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data4", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data5");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data5", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data6");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data6", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data7");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data7", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data8");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data8", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data9");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data9", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data10");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data10", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data11");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data11", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data12");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data12", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data13");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data13", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data14");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data14", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        // data15 is read as a blob and Base64-encoded because it can hold binary
                        // content such as a photo. Flag 0 is Base64.DEFAULT, which wraps the
                        // encoded output into lines.
                        colIndex = accountsDataCursor.getColumnIndex("data15");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                byte[] imageData = accountsDataCursor.getBlob(colIndex);
                                // new String without a charset uses the platform default; Base64
                                // output is ASCII, so the result does not depend on that default.
                                String imageStr = new String(Base64.encode(imageData, 0));
                                dataTableContact.put("data15", imageStr);
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }

                        }

                        // Sync adapter columns are copied unchanged, in the same way as the data
                        // columns.
                        colIndex = accountsDataCursor.getColumnIndex("data_sync1");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data_sync1", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data_sync2");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data_sync2", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data_sync3");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data_sync3", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = accountsDataCursor.getColumnIndex("data_sync4");
                        if (!accountsDataCursor.isNull(colIndex)) {
                            try {
                                dataTableContact.put("data_sync4", accountsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        // The row object is appended even if some puts failed, so a data row can
                        // be sent with fewer keys.
                        dataPacketArr.put(dataTableContact);
                    }
                }

                /* ********************** Accounts data packet ends here ********************* */
                /* ********************** Raw packet starts here ****************************** */

                if(rawContactsDataCursor != null) {
                    // then get the data from raw_contacts table and populate RawTableContact JSON
                    // object and rawPacketArr respectively with it
                    while (rawContactsDataCursor.moveToNext()) {
                        // One JSON object per raw_contacts row, built with the same skip-null
                        // pattern as the data rows.
                        JSONObject rawTableContact = new JSONObject();
                        colIndex = rawContactsDataCursor.getColumnIndex("_id");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("_id", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        // contact_id links this raw row to the aggregated row serialized in the
                        // contacts array below.
                        colIndex = rawContactsDataCursor.getColumnIndex("contact_id");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("contact_id", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = rawContactsDataCursor.getColumnIndex("aggregation_mode");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("aggregation_mode", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        // The raw row's own deleted column is forwarded as it is. It is separate
                        // from the deleted entry built above when the data cursor is null.
                        colIndex = rawContactsDataCursor.getColumnIndex("deleted");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("deleted", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = rawContactsDataCursor.getColumnIndex("times_contacted");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("times_contacted", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = rawContactsDataCursor.getColumnIndex("last_time_contacted");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("last_time_contacted", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = rawContactsDataCursor.getColumnIndex("starred");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("starred", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = rawContactsDataCursor.getColumnIndex("account_name");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("account_name", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = rawContactsDataCursor.getColumnIndex("account_type");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("account_type", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = rawContactsDataCursor.getColumnIndex("sourceid");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("sourceid", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        // The version is used twice: parsed into mChangedVersions for
                        // updateVersion and sent as a string. parseInt sits outside the try, so a
                        // non-numeric value aborts the whole packet build.
                        colIndex = rawContactsDataCursor.getColumnIndex("version");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            mChangedVersions[versionIndex] = Integer.parseInt(rawContactsDataCursor.getString(colIndex));
                            try {
                                rawTableContact.put("version", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = rawContactsDataCursor.getColumnIndex("dirty");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("dirty", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = rawContactsDataCursor.getColumnIndex("sync1");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("sync1", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = rawContactsDataCursor.getColumnIndex("sync2");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("sync2", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = rawContactsDataCursor.getColumnIndex("sync3");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("sync3", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = rawContactsDataCursor.getColumnIndex("sync4");
                        if (!rawContactsDataCursor.isNull(colIndex)) {
                            try {
                                rawTableContact.put("sync4", rawContactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        // If the cursor returns several rows, each one is appended, and the last
                        // row's version is the one left in the slot.
                        rawPacketArr.put(rawTableContact);
                    }
                }

                /* ********************** Raw packet ends here ****************************** */
                /* ********************** Contacts packet starts here ************************ */

                if(contactsDataCursor != null) {
                    // then get the data from contacts table and populate contactTableContact JSON
                    // object and contactsPacketArr respectively with it
                    while (contactsDataCursor.moveToNext()) {
                        JSONObject contactTableContact = new JSONObject();
                        // Aggregated contact row. Raw contacts in the same packet that share an
                        // aggregate each add their own copy of it.
                        colIndex = contactsDataCursor.getColumnIndex("_id");
                        if (!contactsDataCursor.isNull(colIndex)) {
                            try {
                                contactTableContact.put("_id", contactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        // photo_id refers to a data row; the photo bytes themselves travel through
                        // data15 in the data array.
                        colIndex = contactsDataCursor.getColumnIndex("photo_id");
                        if (!contactsDataCursor.isNull(colIndex)) {
                            try {
                                contactTableContact.put("photo_id", contactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = contactsDataCursor.getColumnIndex("in_visible_group");
                        if (!contactsDataCursor.isNull(colIndex)) {
                            try {
                                contactTableContact.put("in_visible_group", contactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = contactsDataCursor.getColumnIndex("display_name");
                        if (!contactsDataCursor.isNull(colIndex)) {
                            try {
                                contactTableContact.put("display_name", contactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = contactsDataCursor.getColumnIndex("times_contacted");
                        if (!contactsDataCursor.isNull(colIndex)) {
                            try {
                                contactTableContact.put("times_contacted", contactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = contactsDataCursor.getColumnIndex("last_time_contacted");
                        if (!contactsDataCursor.isNull(colIndex)) {
                            try {
                                contactTableContact.put("last_time_contacted", contactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = contactsDataCursor.getColumnIndex("starred");
                        if (!contactsDataCursor.isNull(colIndex)) {
                            try {
                                contactTableContact.put("starred", contactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = contactsDataCursor.getColumnIndex("contact_status");
                        if (!contactsDataCursor.isNull(colIndex)) {
                            try {
                                contactTableContact.put("contact_status", contactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = contactsDataCursor.getColumnIndex("contact_status_ts");
                        if (!contactsDataCursor.isNull(colIndex)) {
                            try {
                                contactTableContact.put("contact_status_ts", contactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = contactsDataCursor.getColumnIndex("contact_status_label");
                        if (!contactsDataCursor.isNull(colIndex)) {
                            try {
                                contactTableContact.put("contact_status_label", contactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        colIndex = contactsDataCursor.getColumnIndex("contact_status_icon");
                        if (!contactsDataCursor.isNull(colIndex)) {
                            try {
                                contactTableContact.put("contact_status_icon", contactsDataCursor.getString(colIndex));
                            } catch (JSONException e) {
                                Log.e(TAG, "#createContactsJSON JSONException " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(TAG, "#createContactsJSON Strange exception " + e.getMessage());
                            }
                        }

                        // Appended even when some columns were skipped or failed.
                        contactsPacketArr.put(contactTableContact);
                    }
                }

                /* ********************** Contacts packet ends here ************************ */

                // close all the cursors here
                if(accountsDataCursor != null) {
                    // Cursors are closed after all three arrays are filled; the empty-data branch
                    // above closes its own instead.
                    accountsDataCursor.close();
                }
                if(rawContactsDataCursor != null) {
                    rawContactsDataCursor.close();
                }
                if(contactsDataCursor != null) {
                    contactsDataCursor.close();
                }

                // versionIndex advances once per contact, matching the order of rawIds, so
                // mChangedVersions[i] pairs with the i-th contact. At most
                // mContactsBundleSize slots exist.
                versionIndex++;
            }
        }
        // create the packet

        JSONObject contactPacket = createPacket(dataPacketArr, rawPacketArr, contactsPacketArr);

        // May be null when createPacket hit a JSONException.
        return contactPacket;
    }

    /**
     * Wraps the three table arrays with the session id, packet id and last-packet flag read from
     * fields, so onHandleIntent must set mBackupPacketId and mIsLastPacket before calling
     * createContactsJSON. On a JSONException it stores status 0 and returns null.
     */
    private JSONObject createPacket(JSONArray dataPacketArr, JSONArray rawPacketArr, JSONArray contactsPacketArr) {
        JSONObject contactPacketObj = new JSONObject();
        try {
            contactPacketObj.put("d_table", dataPacketArr);
            contactPacketObj.put("r_table", rawPacketArr);
            contactPacketObj.put("c_table", contactsPacketArr);
            // These two ids are the same pair passed to updatePacketId and
            // getContactsRowIdsToUpload for this packet.
            contactPacketObj.put("session_id", mBackupSessionId);
            contactPacketObj.put("packet_id", mBackupPacketId);
            contactPacketObj.put("last_packet", mIsLastPacket);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "#createPacket Contact Packet creation failed. Reason: " + e.getMessage());
            mIntouchIdAccMgr.setAccManagerValue("com.eltavik.omniview.status.extras", 0);
            // A null return makes the upload step throw on toString, so the packet is logged as
            // failed and is not acknowledged.
            contactPacketObj = null;
        }
        return contactPacketObj;
    }

    /**
     * Method to hold the WiFi lock
     */
    private void holdWifiLock() {
        // The lock object is created once and kept in mWifiLock for the life of the service
        // instance; later calls reuse it.
        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        if (mWifiLock == null) {
            // WIFI_MODE_FULL keeps the WiFi radio connected and active while the lock is held; TAG
            // names the lock.
            mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,
                    TAG);
        }
        // With reference counting turned off, any number of acquire calls is undone by a single
        // release, which matches the single release in releaseWifiLock.
        mWifiLock.setReferenceCounted(false);
        if (mWifiLock == null) {
            Log.w(TAG, "#holdWifiLock mWifiLock was not created previously");
        }

        // Acquires only when the lock is not already held, so repeated calls across intents do not
        // stack acquisitions.
        if (!mWifiLock.isHeld())
            mWifiLock.acquire();
    }

    /**
     * Method to release WiFi Lock
     */
    private void releaseWifiLock() {
        // Only logs; execution continues to the guarded release below.
        if (mWifiLock == null) {
            Log.w(TAG,
                    "#releaseWifiLock mWifiLock was not created previously");
        }
        // Called from onHandleIntent's finally block, so the lock is released after both normal
        // and failed runs whenever holdWifiLock created it.
        if (mWifiLock != null && mWifiLock.isHeld())
            mWifiLock.release();
    }
}
