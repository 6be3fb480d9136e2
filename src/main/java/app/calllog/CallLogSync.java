/*
 * Copies rows from the Android system call log into the app's Room activity-log table and keeps a
 * per-contact call-frequency table beside it. updateCallLogs is the entry point: it finds a resume
 * timestamp, and populateLatestCallLogs queries the system log through queryCallLogCursor. Each
 * row is enriched by a contact lookup and linkContactToLog, then stored by insertCallLog, which
 * trims the table first and may bump the contact's frequency. A lazily built singleton holds the
 * DAOs, Gson and preferences. Two preference keys record progress: latest_call_log_timestamp_v2
 * for forward syncs and last_calllog_timestamp_crash_v2 for backward imports, and changes are
 * announced by the local broadcast "calllogs_changed".
 */
package app.calllog;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.attachment.ProxyHandler;
import app.cache.loader.CallerIdCache;
import app.callbacks3.MultiCallback;
import app.dao.CallLogDaoImpl;
import app.device.SystemApiHelper;
import app.feed.query.CallLogDao;
import app.feed.query.CleanupStatement;
import app.feed.query.DatabaseProvider;
import app.feed.query.RecentDao;
import app.feed.query.RecentDao2;
import app.media.IntouchMediaUtils;
import app.search.SearchIndex;
import app.session.SessionServices;
import app.core.CouchDbPopulator;
import app.videocompression.ErrorLogger;

import com.google.gson.Gson;
import com.bravatix.models.ActivityLogs;
import com.bravatix.models.ActivityLogsDb;
import com.bravatix.models.CallLogs;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.ICallLog;
import com.bravatix.models.IContact;
import com.bravatix.models.IRecent;
import com.bravatix.services.CallLogsUpdater;
import com.bravatix.utils.AppHelper;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.AppUtils2;

import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.helperclasses.ContactProviderHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.BravaTix.BravaTix;

public final class CallLogSync {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    public static volatile CallLogSync instance;
    public final CallLogDao callLogDao;
    public final RecentDao recentDao;
    public final MultiCallback contactCache;
    public final ProxyHandler contactLinker;
    public final IntouchMediaUtils contactMatcher;
    public final Gson gson = new Gson();
    public final AccountDataStore accountManager;
    public final ContactProviderHelper contactHelper;
    public final Context context;
    public final AppPreferences prefs;

    /**
     * Builds the helper objects once for the singleton; both DAOs come from the same app database.
     */
    public CallLogSync(Context context, AccountDataStore am) {
        SessionServices.daoSession.getContactDbDao();
        this.context = context;
        this.contactHelper = ContactProviderHelper.instance;
        this.accountManager = am;
        SearchIndex.getInstance(context);
        this.prefs = new AppPreferences(context);
        this.contactCache = new MultiCallback(8, (byte) 0);
        this.contactLinker = new ProxyHandler(5, (byte) 0);
        this.contactMatcher = new IntouchMediaUtils(23);

        // Other methods cast this field to CallLogDaoImpl and recentDao to RecentDao2, so a
        // different implementation would throw ClassCastException there, to be caught and logged
        // by those methods.
        this.callLogDao = DatabaseProvider.getOrCreateAppDatabase(context).getLocationDao();
        this.recentDao = DatabaseProvider.getOrCreateAppDatabase(context).getTopicDao();
    }

    /**
     * Synchronized on the class, so two sync requests never run at once. When no resume timestamp
     * exists it calls CouchDbPopulator.populate() instead of querying the call log. Listeners are
     * notified only when at least one row was actually inserted, and any exception is logged and
     * swallowed.
     */
    public static synchronized void updateCallLogs(Context ctx) {
        try {
            AccountDataStore am = AccountDataStore.getInstance(ctx);
            CallLogSync syncer = CallLogSync.getInstance(ctx, am);
            String lastTimeStamp = getLatestCallLogTimestamp();
            boolean newLogsInserted = false;
            if (!AppHelper.isEmpty(lastTimeStamp)) {
                // Passing true makes the query select rows with date greater than the timestamp,
                // which is a forward sync of calls made since the last run.
                newLogsInserted = syncer.populateLatestCallLogs(lastTimeStamp, true);
                AppLogger.info("updateCallLogs last time stamp is not empty: " + lastTimeStamp + ", has insertion happened: " + newLogsInserted);
            } else {
                AppLogger.info("updateCallLogs LastTimeStamp not found");
                CouchDbPopulator.populate();
            }
            if (newLogsInserted) {
                AppLogger.info("updateCallLogs New log has been inserted. Sending broadcast");
                Intent intent = new Intent("calllogs_changed");
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                // The flag is stored as the string "true", not as a boolean.
                am.setStringValue("key_activity_logs_changed", String.valueOf(true));
                CallLogsUpdater.enqueueUpdate(ctx.getApplicationContext());
            }
        } catch (Exception e) {
            AppLogger.error("updateCallLogs exception: " + e);
        }
    }

    /**
     * The AccountDataStore given on the first call is kept for good, and the am argument of later
     * calls is ignored. The application context is stored so the singleton holds no reference to
     * the caller's activity or service.
     */
    public static CallLogSync getInstance(Context c, AccountDataStore am) {
        if (instance == null) {
            synchronized (CallLogSync.class) {
                if (instance == null) {
                    instance = new CallLogSync(c.getApplicationContext(), am);
                }
            }
        }
        return instance;
    }

    /**
     * Prefers the saved forward-sync timestamp and falls back to the newest stored log id. Returns
     * null when neither is available, because errors from both sources are only logged.
     */
    public static String getLatestCallLogTimestamp() {
        boolean fetchedFromDb = false;
        String lastTimeStamp = null;
        try {
            SharedPreferences p = BravaTix.instance.getSharedPreferences("intouchid_shared_preferences", Context.MODE_PRIVATE);
            p.edit();
            lastTimeStamp = p.getString("latest_call_log_timestamp_v2", null);

            if (AppHelper.isEmpty(lastTimeStamp)) {
                try {
                    Long callId = ((CallLogDaoImpl) DatabaseProvider.getOrCreateAppDatabase(BravaTix.instance).getLocationDao()).getLatestCallLogId();
                    if (callId != null) {
                        // A 16-digit id is read as microseconds and converted to milliseconds, for
                        // example 1700000000000000 becomes 1700000000000. Ids of any other length
                        // are used unchanged.
                        lastTimeStamp = String.valueOf(String.valueOf(callId).length() == 16 ? TimeUnit.MICROSECONDS.toMillis(callId) : callId);
                        fetchedFromDb = true;
                    }
                } catch (Exception e) {
                    AppLogger.error("getLatestCallLogTimestamp error while fetching time stamp from DB: " + e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "getLatestCallLogTimestamp exception: ");
        }
        AppLogger.info("getLatestCallLogTimestamp: Returning last time: " + lastTimeStamp + ", is from DB: " + fetchedFromDb);
        return lastTimeStamp;
    }

    /**
     * Same lookup as getLatestCallLogTimestamp, but it reads the backward-import key, which
     * populateLatestCallLogs fills with row dates or with the marker "insertion_completed", and it
     * falls back to the oldest stored id.
     */
    public static String getOldestCallLogTimestamp() {
        boolean fetchedFromDb = false;
        String lastTimeStamp = null;
        try {
            SharedPreferences p = BravaTix.instance.getSharedPreferences("intouchid_shared_preferences", Context.MODE_PRIVATE);
            p.edit();
            lastTimeStamp = p.getString("last_calllog_timestamp_crash_v2", null);

            if (AppHelper.isEmpty(lastTimeStamp)) {
                try {
                    Long callId = ((CallLogDaoImpl) DatabaseProvider.getOrCreateAppDatabase(BravaTix.instance).getLocationDao()).getOldestCallLogId();
                    if (callId != null) {
                        lastTimeStamp = String.valueOf(String.valueOf(callId).length() == 16 ? TimeUnit.MICROSECONDS.toMillis(callId) : callId);
                        fetchedFromDb = true;
                    }
                } catch (Exception e) {
                    AppLogger.error("getOldestCallLogTimestamp error while fetching time stamp from DB: " + e);
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e, "getOldestCallLogTimestamp exception: ");
        }
        AppLogger.info("getOldestCallLogTimestamp: Returning last time: " + lastTimeStamp + ", is from DB: " + fetchedFromDb);
        return lastTimeStamp;
    }

    /**
     * Rebuilds frequency rows from stored logs whose data4 is "1" or "2", the same values
     * insertCallLog treats as incoming and outgoing. For each log with a contact, it looks up an
     * existing recent entry by user iuid, then by contact id. If one is found, it re-inserts a
     * copy carrying the same id with call_frequency plus one. Otherwise it creates a new entry
     * with frequency 1.
     */
    public final synchronized void calculateCallLogFrequents(Long currentTimeMillis) {
        try {
            ((RecentDao2) recentDao).clearStale();
            List<ICallLog> callLogs = ((CallLogDaoImpl) callLogDao).getCallLogsByData4(String.valueOf(1), String.valueOf(2));
            int count = 0;
            for (ICallLog cl : callLogs) {
                // The count > 0 check skips a signal before any work, so intermediate signals fire
                // at logs 200, 400 and so on, with a final one after the loop.
                if (count > 0 && count % 200 == 0) {
                    signalUiUpdate();
                }
                try {
                    String iContactId = cl.getWith_whom_icontactid();
                    IContact contact = cl.getWith_whom();
                    String iuid = (contact != null) ? contact.getUser_iuid() : null;

                    if (contact != null) {
                        IRecent existing = (iuid != null) ? ((RecentDao2) recentDao).findByUserIuid(iuid) : null;

                        if (existing == null && iContactId != null) {
                            existing = ((RecentDao2) recentDao).findByContactId(iContactId);
                        }

                        if (existing != null) {
                            int newFreq = existing.getCall_frequency() + 1;
                            IRecent updated = existing.copy(
                                    existing.getId(), existing.getUser_iuid(), existing.getIcontact_id(),
                                    existing.getType(), contact, existing.getFrequency_count(),
                                    existing.getLast_access_time(), existing.getPinned(), newFreq
                            );
                            ((RecentDao2) recentDao).insert(updated);
                        } else {
                            String type = contact.getType();
                            // Contacts without a type are stored as "person".
                            if (type == null) type = "person";

                            // Arguments in order: id 0, iuid, contact id, type, contact,
                            // frequency_count 0, last access time, not pinned, call_frequency 1.
                            IRecent created = new IRecent(
                                    0, iuid, iContactId, type, contact,
                                    0, currentTimeMillis, false, 1
                            );
                            ((RecentDao2) recentDao).insert(created);
                        }
                    }
                } catch (Exception e) {
                    // A failing log is skipped but still counted, so the signal spacing stays at
                    // every 200 logs.
                    e.printStackTrace();
                }
                count++;
            }
            signalUiUpdate();
        } catch (Exception e) {
            AppLogger.error("calculateCallLogFrequents exception: " + e);
        }
    }

    /**
     * Returns at most the 100 newest calls with five columns, newest first. The limit is appended
     * to the sort-order string. Null and empty results both return null, and the caller must close
     * a non-null cursor.
     */
    public final Cursor getRecentCallLogCursor() {
        Uri callUri = CallLog.Calls.CONTENT_URI;
        String[] projection = new String[]{
                CallLog.Calls.CACHED_NAME
                , CallLog.Calls.NUMBER
                , CallLog.Calls.CACHED_NUMBER_LABEL
                , CallLog.Calls.TYPE
                , CallLog.Calls.DATE
        };
        String query = CallLog.Calls.DATE + " DESC limit 100";

        Cursor cursor = context.getContentResolver().query(callUri, projection, null, null, query);
        if (cursor == null) {
            AppLogger.warn("cursor is null");
            return null;
        } else if (cursor.getCount() == 0) {
            AppLogger.info("cursor is empty");
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * With a timestamp, forward mode selects newer rows and backward mode selects older rows; both
     * are sorted by date, newest first. Without a timestamp, it returns the newest 4900 rows.
     * Null, empty or failed queries return null, and the caller owns and must close any returned
     * cursor.
     */
    public final Cursor queryCallLogCursor(String lastTimeStamp, boolean getLatestFirst) {
        try {
            String where = null;
            String[] selectionArgsQuery = null;
            Cursor cursor = null;
            if (!AppHelper.isEmpty(lastTimeStamp)) {
                selectionArgsQuery = new String[]{lastTimeStamp};
                where = (getLatestFirst ? "date>?" : "date<?");
                AppLogger.info("CallLogIssueLogs Last time stamp is not empty: " + lastTimeStamp + ", firing call log query");
                // On API 26 and above, sort order, selection and limit travel in a query-args
                // Bundle. Older versions put them in the selection and sort-order strings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Sorting and selection are passed as query arguments
                    String[] sortedColumns = {CallLog.Calls.DATE};
                    Bundle queryArgs = new Bundle();
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, sortedColumns);
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                    queryArgs.putString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION, where);
                    queryArgs.putStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgsQuery);
                    cursor = SystemApiHelper.queryContent(context.getContentResolver(), CallLog.Calls.CONTENT_URI, queryArgs);
                } else {
                    cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, where, selectionArgsQuery, CallLog.Calls.DATE + " DESC");
                }
            } else {
                AppLogger.info("CallLogIssueLogs Last time stamp is empty, firing call log query");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Bundle queryArgs = new Bundle();
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{CallLog.Calls.DATE});
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);

                    // The result limit is passed as a query argument
                    queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 4900);
                    cursor = SystemApiHelper.queryContent(context.getContentResolver(), CallLog.Calls.CONTENT_URI, queryArgs);
                } else {
                    // Before API 26 no limit argument exists, so the LIMIT clause rides on the
                    // sort-order string.
                    cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, where, selectionArgsQuery, CallLog.Calls.DATE + " DESC LIMIT 4900");
                }
            }

            if (cursor == null) {
                AppLogger.info("CallLogIssueLogs cursor is null");
                return null;
            } else if (cursor.getCount() == 0) {
                AppLogger.info("CallLogIssueLogs cursor is empty");
                cursor.close();
                return null;
            }
            return cursor;
        } catch (Exception e) {
            AppHelper.reportError(accountManager, e);
            e.printStackTrace();
            AppLogger.error("CallLogIssueLogs Error reading data from callLogs db in API" + Build.VERSION.SDK_INT + ". Error: " + e.getMessage());
        }

        return null;
    }

    /**
     * Walks the cursor from queryCallLogCursor and turns each usable row into an ActivityLogsDb
     * record, which it then inserts. Returns true only if at least one insert succeeded. A failure
     * on one row skips only that row, while a failure outside the per-row handler ends the loop.
     * Without call-log permission it returns false and queries nothing.
     */
    public final synchronized boolean populateLatestCallLogs(String lastTimeStamp, boolean getLatestFirst) {
        Cursor cursor = null;
        long startTime = new Date().getTime();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int audioMode = audioManager.getMode();
        // While the device audio mode is MODE_IN_CALL, the first row's date is not saved as the
        // resume point, so the next forward sync queries from the earlier saved point again.
        boolean isCallActive = (audioMode == AudioManager.MODE_IN_CALL);
        boolean insertedReallyAnything = false;
        CallLogs log;
        long totalCallLogsInserted = 0l;
        // Keep firing ui signal at these indices
        int uiUpdateLimit = 20;
        int batchCount = 0;
        CallerIdCache callerIdCache = CallerIdCache.getInstance();
        if (AppUtils2.hasCallLogPermission(context)) {
            AppLogger.info("getLatestCallLogsDataAndPopulateInDb: Started..., lastTimeStamp: " + lastTimeStamp + ", getLatestFirst: " + getLatestFirst + ", isCallActive: " + isCallActive);
            try {
                cursor = queryCallLogCursor(lastTimeStamp, getLatestFirst);
                if (cursor == null) {
                    AppLogger.info("CallLogIssueLogs Call log cursor is null, returning false");
                    return false;
                } else if (AppHelper.isEmpty(lastTimeStamp)) {
                    AppLogger.info("CallLogIssueLogs Call log cursor is not null, updating total call logs count in accountmanager");
                    accountManager.setStringValue("total_logs_found", String.valueOf(cursor.getCount()));
                    // Reset the count of inserted call logs
                    accountManager.setIntValue(0, "total_logs_inserted");
                }
                while (cursor.moveToNext()) {
                    log = CallLogs.readEntity(cursor);
                    if (log == null) {
                        // Such logs are ignored
                        continue;
                    }
                    try {
                        ActivityLogsDb activityDB = new ActivityLogsDb();
                        // The cursor is sorted newest first, so its first row holds the newest
                        // date of this batch. updateLastTimeStamp ignores it unless it is newer
                        // than the stored value.
                        if (cursor.isFirst() && !isCallActive) {
                            // Set this as latest call time if call is not active and the log is first
                            AppLogger.info("Cursor pointing to first position");
                            updateLastTimeStamp(log.getDate());
                        }
                        activityDB.setData0(log.getName());
                        activityDB.setData1(log.getNumberlabel());

                        ArrayList<String> result = null;
                        Uri lookupUri = null;
                        // The number is URI-encoded so characters such as '#' or '+' survive in
                        // the PhoneLookup filter path.
                        lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(log.getmNumber()));
                        result = contactHelper.getContactInfo(lookupUri);
                        // The lookup result is used only when it has exactly three entries, read
                        // as contact id, name and label.
                        if (result != null && result.size() == 3) {
                            log.setmContactId(result.get(0));

                            if (!AppHelper.isEmpty(result.get(0))) {
                                // Builds the contact's content URI from the id and stores it as
                                // both the photo URI and data3. A non-numeric id makes
                                // Long.valueOf throw, and the row is skipped by the catch below.
                                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                        Long.valueOf(result.get(0)));
                                log.setmPhotoUri(uri.toString());
                                activityDB.setData3(uri.toString());
                            }

                            // If call log contained no name field, set one
                            if (AppHelper.isEmpty(log.getName()) && AppHelper.isEmpty(log.getName())) {
                                log.setName(result.get(1));
                                activityDB.setData0(result.get(1));
                            }
                            // If call log contained no number label field, set one
                            if (AppHelper.isEmpty(log.getNumberlabel()) && AppHelper.isEmpty(log.getNumberlabel())) {
                                log.setNumberlabel(result.get(2));
                                activityDB.setData1(result.get(2));
                            }
                        }

                        // Empty date or duration count as 0. For example, date "1000" and duration
                        // "30" give start 1000 and end 1030. Non-numeric text throws and the row
                        // is skipped.
                        long startTimestamp = (!AppHelper.isEmpty(log.getDate()) ? Long.parseLong(log.getDate()) : 0);
                        long endTimestamp = (startTimestamp + (!AppHelper.isEmpty(log.getDuration()) ? Long.parseLong(log.getDuration()) : 0));

                        // The serialized log, including the contact id set above, is stored as
                        // meta data; linkContactToLog later parses it back to recover that id.
                        String json = gson.toJson(log);
                        activityDB.setStart_time(startTimestamp);
                        activityDB.setEnd_time(endTimestamp);
                        activityDB.setMeta_data(json);
                        activityDB.setIs_private(true);
                        activityDB.setActivity_type(ActivityLogs.ACTIVITY_CALL);
                        activityDB.setData4(log.getType());

                        // Persist only when number, name, or formatted number is present
                        if (!(AppHelper.isEmpty(log.getmNumber())
                                && (AppHelper.isEmpty(log.getName())
                                && AppHelper.isEmpty(log.getmCachedFormatedNumber())))) {
                            // batchCount counts rows that pass the filter, whether or not their
                            // insert later succeeds.
                            batchCount++;
                            if (batchCount >= uiUpdateLimit) {
                                uiUpdateLimit = uiUpdateLimit * 10;
                                batchCount = 0;
                                signalUiUpdate();
                                accountManager.setStringValue("key_activity_logs_changed", String.valueOf(true));
                            }
                            String number = log.getmNumber();
                            String localeFormatted = log.getmCachedFormatedNumber();
                            if (AppHelper.isEmpty(log.getName())
                                    && (AppHelper.isEmpty(localeFormatted)
                                    && AppHelper.isEmpty(number))) {
                                continue;
                            }
                            // data2 holds the raw number, or the formatted number when the raw one
                            // is empty. linkContactToLog reads it as the lookup key.
                            if (!AppHelper.isEmpty(number)) {
                                activityDB.setData2(number);
                            } else {
                                activityDB.setData2(localeFormatted);
                            }
                            // Link a matching contact to the log
                            linkContactToLog(activityDB);
                            // The running total is passed on so that frequency counting in
                            // backward imports stops after 5000 inserted rows.
                            boolean isCallLogInserted = insertCallLog(activityDB, true, totalCallLogsInserted, getLatestFirst);
                            insertedReallyAnything = insertedReallyAnything || isCallLogInserted;
                            if (isCallLogInserted) {
                                totalCallLogsInserted = totalCallLogsInserted + 1;
                                // For an inserted log from an unsaved number, a contact found in
                                // the caller-id cache is passed to ActivityLogsDb's update helper
                                // for that number.
                                if (activityDB.isUnsavedNumber()) {
                                    IContact tempContact = callerIdCache.getContactByNumber(number);
                                    if (tempContact != null) {
                                        ActivityLogsDb.updateWithWhomIContactByWithWhomPhoneNumberFromIdentified(number, number, this.callLogDao, tempContact, false, gson, false);
                                    }
                                }
                            }
                        }
                        // In backward mode each processed row's date is saved, so a restarted
                        // import resumes from the last row reached, via getOldestCallLogTimestamp.
                        if (!getLatestFirst) {
                            String timeStamp = log.getDate();
                            prefs.putString("last_calllog_timestamp_crash_v2", timeStamp);
                        }
                    } catch (Exception e) {
                        AppLogger.error("Exception reading callLOg. ignoring this log");
                        e.printStackTrace();
                    }
                }
                AppLogger.info("getLatestCallLogsDataAndPopulateInDb: Finished looping over Call logs in " + (new Date().getTime() - startTime) / 1000.0 + "s");
                AppLogger.info("getLatestCallLogsDataAndPopulateInDb: Total call Logs: " + cursor.getCount() + " and total call logs inserted: " + totalCallLogsInserted);
                if (totalCallLogsInserted > 0) {
                    signalUiUpdate();
                    accountManager.setStringValue("key_activity_logs_changed", String.valueOf(true));
                }
                //Insertion completed. We also consider un insertable logs as completed indicator
                if (!getLatestFirst) {
                    // After the loop finishes, the backward key holds this marker instead of a
                    // date, even if some rows could not be inserted.
                    String cursorVal = "insertion_completed";
                    prefs.putString("last_calllog_timestamp_crash_v2", cursorVal);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // During a backward import, steps one row back and saves that row's date as the
                // resume point before the cursor is closed.
                if (cursor != null && !getLatestFirst && cursor.moveToPrevious()) {
                    // This handler runs only for errors outside the per-row catch, such as
                    // failures in moveToNext or readEntity.
                    String cursorVal = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                    if (!AppHelper.isEmpty(cursorVal)) {
                        prefs.putString("last_calllog_timestamp_crash_v2", cursorVal);
                    }
                }
                AppLogger.error("getLatestCallLogsDataAndPopulateInDb: Crash. Error reading calllogs from cursor. Reason: " + e.getMessage());
                AppHelper.reportError(accountManager, e);
            } finally {
                // Closing happens here for every path that obtained a cursor, including the crash
                // path above.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return insertedReallyAnything;
        }
        return false;
    }

    /**
     * Returns false for a null log, a missing DAO or a failed insert. A failure in the frequency
     * step is only logged, and the method still returns true. Rows are trimmed before each insert,
     * so the table is kept bounded one insert at a time.
     */
    public final boolean insertCallLog(ActivityLogsDb newLog, boolean shouldCalculateFrequency, long totalLogsInserted, boolean getLatestFirst) {
        ICallLog callLog = null;
        try {
            if (newLog == null) {
                AppLogger.error("Null log received. returning");
                return false;
            } else if (this.callLogDao == null) {
                return false;
            }
            // with_whom and owner are stored as JSON strings and parsed back into IContact; Gson
            // returns null for a null string, so those fields may be null.
            callLog = new ICallLog(newLog.getStart_time(), newLog.getActivity_type(),
                    gson.fromJson(newLog.getWith_whom(), IContact.class), newLog.getWith_whom_icontactid(),
                    gson.fromJson(newLog.getOwner(), IContact.class), newLog.getEnd_time(), newLog.getMeta_data(),
                    newLog.getData0(), newLog.getData1(), newLog.getData2(), newLog.getData3(), newLog.getData4(),
                    newLog.getLink(), newLog.getIs_private(), newLog.getDeleted());
            trimCallLogs();
            CallLogDaoImpl dao = (CallLogDaoImpl) callLogDao;
            RoomDatabase database = (RoomDatabase) dao.database;
            database.assertNotSuspendingTransaction();
            // endTransaction in the finally block always closes the transaction. If insert throws,
            // setTransactionSuccessful is skipped and the write is rolled back.
            database.beginTransaction();
            try {
                dao.insertAdapter.insert(callLog);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            if (shouldCalculateFrequency) {
                try {
                    if (callLog.getWith_whom() != null) {
                        // The values 1 and 2 match CallLog.Calls.INCOMING_TYPE and OUTGOING_TYPE;
                        // missed, rejected and other types never change frequency.
                        boolean isIncomingCall = (callLog.getData4() != null && callLog.getData4().equals(String.valueOf(1)));
                        boolean isOutgoingCall = (callLog.getData4() != null && callLog.getData4().equals(String.valueOf(2)));
                        // Forward syncs always count frequency, while backward imports count only
                        // their first 5000 inserted rows.
                        if (getLatestFirst || (totalLogsInserted < 5000)) {
                            // Only incoming and outgoing calls count towards the contact's frequency
                            if (((isOutgoingCall || isIncomingCall))) {
                                ((RecentDao2) recentDao).upsert(callLog.getWith_whom(), false, true, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLogger.error("Exception while calculating call log freq. " + e);
                }
            }
        } catch (Exception e) {
            AppLogger.error("Error inserting data into db");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Uses the same action string as updateCallLogs, so one receiver serves both progress signals
     * and final signals.
     */
    public final void signalUiUpdate() {
        AppLogger.info("UI signal fired");
        Intent intent = new Intent("calllogs_changed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The contact id field is set to the phone number first, so every log carries a key even when
     * no contact matches. A match is looked up in the contact cache by number, then by the contact
     * id stored in the meta data JSON. When either finds one, the contact and the log go to
     * contactMatcher.
     */
    public final void linkContactToLog(ActivityLogsDb activityLogsDb) {
        String phoneNumber = activityLogsDb.getData2();
        activityLogsDb.setWith_whom_icontactid(phoneNumber);
        if (!AppHelper.isEmpty(phoneNumber)) {
            IContact matchingContact = contactCache.findContactByNumber(phoneNumber);
            if (matchingContact == null) {
                CallLogs log = gson.fromJson(activityLogsDb.getMeta_data(), CallLogs.class);
                String mContactId = null;
                if ((log != null) && (!AppHelper.isEmpty(mContactId = log.getmContactId()))) {
                    matchingContact = ContactDbManager.getIContactForContactId(mContactId);
                }
            }

            if (matchingContact != null) {
                contactMatcher.fillCallLogFromContact(matchingContact, activityLogsDb, contactLinker, gson);
            }
        }
    }

    // Trims the stored call logs once 5000 or more are held
    public final void trimCallLogs() {
        // The row count is checked on every insert. At 5000 or more rows the trim statement runs
        // once inside a transaction, with 100 bound as its single argument. The statement is
        // released in finally so the shared statement can be acquired again.
        try {
            CallLogDaoImpl dao = (CallLogDaoImpl) callLogDao;
            if (dao.countCallLogs() < 5000) {
                return;
            }
            RoomDatabase database = (RoomDatabase) dao.database;
            database.assertNotSuspendingTransaction();
            SharedSQLiteStatement trimStatement = dao.trimStatement;
            SupportSQLiteStatement statement = trimStatement.acquire();
            statement.bindLong(1, 100);
            try {
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            } finally {
                trimStatement.release(statement);
            }
        } catch (Exception e) {
            // Trim errors are logged and reported but do not stop the insert that follows.
            AppLogger.error("Exception while trimming the call: " + e);
            AppHelper.logException(e, null, "Exception while trimming the call logs");
        }
    }

    /**
     * The stored timestamp only moves forward, and unparseable or empty values count as 0. For
     * example, with "2000" stored, "1500" is rejected and "2500" is saved. With nothing stored,
     * "abc" parses to 0, which is not greater than 0, so nothing is saved.
     */
    public final void updateLastTimeStamp(String timeStamp) {
        AppLogger.info("updateLastTimeStampForCallLogsInsertion called, new timestamp: " + timeStamp);
        String currentTimeStamp = prefs.preferences.getString("latest_call_log_timestamp_v2", null);
        long currentStamp = 0;
        long newTimeStamp = 0;
        if (AppHelper.isNotEmpty(currentTimeStamp)) {
            try {
                currentStamp = Long.parseLong(currentTimeStamp);
            } catch (Exception e) {
                ErrorLogger.log(e, "updateLastTimeStampForCallLogsInsertion exception while parsing current timestamp: ");
            }
        }
        if (AppHelper.isNotEmpty(timeStamp)) {
            try {
                newTimeStamp = Long.parseLong(timeStamp);
            } catch (Exception e) {
                ErrorLogger.log(e, "updateLastTimeStampForCallLogsInsertion exception while parsing new timestamp: ");
            }
        }
        if (newTimeStamp > currentStamp) {
            AppLogger.info("updateLastTimeStampForCallLogsInsertion Setting last call log timestamp to " + timeStamp);
            prefs.putString("latest_call_log_timestamp_v2", timeStamp);
        } else {
            AppLogger.info("updateLastTimeStampForCallLogsInsertion new timestamp is older than current timestamp, not updating it. Current timestamp: " + currentTimeStamp);
        }
    }
}
