/*
 * Redoes stored call logs by attaching contact details again. onHandleWork creates its helpers and
 * reads the update_all_logs extra. Without a documnet_timestamps extra, it walks every row from
 * ActivityLogsDb. For each call row it resolves the contact from the data2 number through
 * MultiCallback, falling back to the contact id in the row's meta_data JSON. It then fills the
 * entity and re-inserts it through CallLogSync. enqueueUpdate is the entry point that queues this
 * work.
 */
package com.bravatix.services;

import app.media.IntouchMediaUtils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.BaseBundle;
import android.telephony.PhoneNumberUtils;

import androidx.core.app.JobIntentService;

import app.callbacks3.MultiCallback;

import app.attachment.ProxyHandler;

import com.google.gson.Gson;
import com.bravatix.models.ActivityLogs;
import com.bravatix.models.ActivityLogsDb;
import com.bravatix.models.ActivityLogsDbDao;
import com.bravatix.models.CallLogs;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;

import app.notice.BaseJobService;

import app.calllog.CallLogSync;

import app.search.SearchIndex;

import com.eltavik.helperclasses.AccountDataStore;

/**
 * this is called backgorund by the CallLogsChangeDetector to update the call logs db
 * It parses the extras for document changes and then updates the call logs db
 */
public class CallLogsUpdater extends BaseJobService {
    /** Boolean extra: check every call log again, not only the new ones. */
    public static final String EXTRA_FORCE_UPDATE = "update_all_logs";


    /**
     * These helpers are created anew on each onHandleWork.
     */
    public MultiCallback contactResolver;
    public IntouchMediaUtils logProcessor;
    public ProxyHandler logConverter;
    public CallLogSync logsManager;
    public final Gson gson = new Gson();

    /**
     * Set from the update_all_logs extra when that extra is present; otherwise it keeps the value
     * from an earlier run on this instance.
     */
    public boolean updateAllLogs = false;

    public CallLogsUpdater() {
    }

    /**
     * JobIntentService requires the same job id, here 82732, for every enqueue of this class.
     * Enqueue failures are printed, not thrown.
     */
    public static void enqueueUpdate(Context context) {

        try {
            final Intent workIntent = new Intent(context, CallLogsUpdater.class);
            JobIntentService.enqueueWork(context, CallLogsUpdater.class, 82732, workIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the contact stored in the meta data of the log at the cursor.
     *
     * @param cursor
     * @return the contact, or null if none is found
     */
    public final IContact getContactForCursor(Cursor cursor) {

        // meta_data holds CallLogs JSON. Gson returns null for null or empty JSON, and malformed
        // JSON throws, which the caller's per-row catch absorbs.
        String metaData = cursor.getString(cursor.getColumnIndex(ActivityLogsDbDao.Properties.Meta_data.columnName));
        CallLogs metaDataObj = gson.fromJson(metaData, CallLogs.class);
        if (null != metaDataObj) {
            String contactId = metaDataObj.getmContactId();
            // An empty contact id returns null without any database lookup.
            if (!AppUtils.isEmpty(contactId)) {
                return ContactDbManager.getIContactForContactId(contactId);

            }
        }
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onHandleWork(Intent intent) {
        super.onHandleWork(intent);

        SearchIndex.getInstance(self); //initialize a search controller.
        contactResolver = new MultiCallback(8, (byte) 0);
        logConverter = new ProxyHandler(5, (byte) 0);
        logProcessor = new IntouchMediaUtils(23);
        logsManager = CallLogSync.getInstance(self, AccountDataStore.instance);
        ArrayList<String> documentIdList = null;

        // A null intent or a null bundle keeps the defaults: no document list and the current
        // updateAllLogs.
        if (intent != null) {
            BaseBundle args = intent.getExtras();
            if (args != null) {
                if (args.containsKey("documnet_timestamps")) {
                    documentIdList = intent.getStringArrayListExtra("documnet_timestamps");
                }
                if (args.containsKey("update_all_logs")) {
                    updateAllLogs = intent.getBooleanExtra("update_all_logs", false);
                }
            }
        }

        Cursor cursor;
        if (documentIdList != null) {

            new ArrayList<String>().addAll(documentIdList);
        } else {
            //fetch all docs
            cursor = ActivityLogsDb.getCursorOfAllResults();
            try {

                while (cursor.moveToNext()) {
                    // Each row has its own try, so a bad row is printed and the loop moves on to
                    // the next one.
                    try {
                        String logType = cursor.getString(cursor.getColumnIndex("activity_type"));
                        if (logType.equalsIgnoreCase(ActivityLogs.ACTIVITY_CALL)) {

                            String mobileNumber = cursor.getString(cursor.getColumnIndex("data2"));
                            String withWhomIContactId = cursor.getString(cursor.getColumnIndex("with_whom_icontactid"));
                            // A non-empty with_whom_icontactid that is not a phone number is
                            // skipped unless updateAllLogs is set. A value such as +15551234
                            // counts as a number and is redone.
                            if(!AppUtils.isEmpty(withWhomIContactId) && !PhoneNumberUtils.isGlobalPhoneNumber(withWhomIContactId)) {
                                //Allow updating only unknown number logs
                                if(!updateAllLogs) {
                                    continue;
                                }
                            }
                            // Rows with no data2 number are skipped, since the first lookup is by
                            // number.
                            if (AppUtils.isEmpty(mobileNumber)) continue;

                            IContact resolvedContact = contactResolver.findContactByNumber(mobileNumber);
                            if (null == resolvedContact) {
                                //try to resolve
                                resolvedContact = getContactForCursor(cursor);
                            }
                            ActivityLogsDb logs = ActivityLogsDb.readEntity(cursor);
                            IntouchMediaUtils.fillCallLogFromContact(resolvedContact, logs, logConverter, gson);
                            // Re-inserted with index refresh off, so the search index is not
                            // rebuilt for each row.
                            boolean doRefreshIndex = false;
                            logsManager.insertCallLog(logs, doRefreshIndex, 0L, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.logError("Error iteration over cursor.");
            } finally {
                // The cursor is closed on every path, including a failure of the outer loop.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }
    }

}
