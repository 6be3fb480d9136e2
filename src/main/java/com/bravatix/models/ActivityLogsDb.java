/*
 * Models one activity or call-log row and holds static helpers that read and write two stores: a
 * greenDAO "activity_logs" table reached through SessionServices sessions, and a Room "call_logs"
 * table reached through DatabaseProvider and a cast to CallLogDaoImpl. Incoming notifications
 * become FeedV2 objects, may trigger a prefetch, and are saved through BravaTix.database. The
 * cursor-returning helpers give an open cursor, or null on failure, to the caller, and readEntity
 * turns a row back into an instance by the fixed column positions of getColumnIndices. The
 * contact-update helpers first fetch ICallLog lists, then rewrite them from an IContact and write
 * them all back in one transaction.
 */
package com.bravatix.models;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import app.dao.CallLogDaoImpl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;

import androidx.annotation.Nullable;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.google.gson.Gson;
import com.bravatix.cardfragments.notice.models.NoticesPrefetchingHelper;
import com.bravatix.chat.helperclasses.ChatPrefetchHelper;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;

import app.feed.query.CallLogDao;
import app.feed.query.UserContactCache;
import app.feed.query.DatabaseProvider;
import app.callbacks3.MultiCallback;
import app.core.CouchDbPopulator;
import app.session.SessionServices;

import net.BravaTix.BravaTix;

public class ActivityLogsDb {
    public static final int TYPE_CALL_BLOCKED = 60;
    public static final String COLUMN_COUNT_NAME = "totalcount";
    public static final String COLUMN_GROUPED_CALL_TYPE = "calltype";
    public static final String COLUMN_UNREAD_NOTIFICATION_TYPE = "sum";
    /**
     * Fifteen column names in the same order that getColumnIndices uses and that readEntity reads
     * by position, so an entry here must move together with those two. There is no start_time
     * column; readEntity fills start time from _id.
     */
    public static final String[] ACTIVITY_LOGS_DB_COLUMNS = {
            "_id",
            "activity_type",
            "with_whom",
            "with_whom_icontactid",
            "owner",
            "end_time",
            "meta_data_json",
            "data0",
            "data1",
            "data2",
            "data3",
            "data4",
            "link",
            "is_private",
            "deleted",
    };

    private Long id;
    private String activity_type;
    private String with_whom;
    private String with_whom_icontactid;
    private String owner;
    /**
     * Not read from any column; readEntity copies the _id value into it, and getCursorByTypes and
     * getCursorForFrequents sort by it.
     */
    private Long start_time;
    private Long end_time;
    /**
     * Filled from the meta_data_json column by readEntity.
     */
    private String meta_data;
    private String data0;
    private String data1;
    private String data2; // Used to store mobile number.
    private String data3; // Used to store profile photo url.
    private String data4;
    private Boolean is_private;
    /**
     * Starts false so a new instance is not marked deleted, while is_private stays null until set.
     */
    private Boolean deleted = false;
    private String link;

    public ActivityLogsDb() {
    }

    public ActivityLogsDb(Long id) {
        this.id = id;
    }

    /**
     * Parameter order puts start_time before end_time and owner, which differs from the column
     * order (owner comes before end_time). readEntity passes its values in this parameter order.
     */
    public ActivityLogsDb(Long id,
                          String activity_type,
                          String with_whom,
                          String with_whom_icontactid,
                          Long start_time,
                          Long end_time,
                          String owner,
                          String meta_data,
                          String data0,
                          String data1,
                          String data2,
                          String data3,
                          String data4,
                          String link,
                          Boolean is_private,
                          Boolean deleted){
        this.id             = id;
        this.activity_type  = activity_type;
        this.with_whom      = with_whom;
        this.with_whom_icontactid = with_whom_icontactid;
        this.start_time          = start_time;
        this.owner          = owner;
        this.end_time           = end_time;
        this.meta_data      = meta_data;

        this.data0          = data0;
        this.data1          = data1;
        this.data2          = data2;
        this.data3          = data3;
        this.data4          = data4;

        this.link           = link;
        this.is_private     = is_private;
        this.deleted        = deleted;
    }

    /**
     * Converts the notification to a FeedV2 and always stores it, whatever happens with
     * prefetching, then returns the stored object.
     */
    public static FeedV2 addNewNotificationToActivityTable(final Notification notification, Boolean isPrefetchingAllowed) {
        FeedV2 activityLog = notification.toFeed();
        boolean shouldPrefetch = false;
        try {
            // && stops early, so with a badge count of 0 the flag is never unboxed and no prefetch
            // runs. A null flag with a positive count throws on unboxing; the catch keeps
            // shouldPrefetch false.
            shouldPrefetch = activityLog.getTopic_badge_count() > 0 && isPrefetchingAllowed;
        } catch (Exception e){
            AppLogger.error("addNewNotificationToActivityTable: Error in prefetching" + e.getMessage());
        }
        if (shouldPrefetch) {
            try {
                // Only one prefetch runs: the single-notice check comes first, and the chat check
                // is tried only when it fails.
                if (NoticesPrefetchingHelper.INSTANCE.isNotificationOfSingleNotice(notification)) {
                    NoticesPrefetchingHelper.INSTANCE.prefetchTopNotices(notification);
                } else if (ChatPrefetchHelper.INSTANCE.isNotificationOfChat(notification)) {
                    ChatPrefetchHelper.INSTANCE.prefetchChat(notification);
                }
            } catch (Exception e) {
                // Prefetching failures are ignored.
            }
        }
        BravaTix.database.insertOrUpdateFeed(activityLog);
        return activityLog;
    }

    /**
     * Builds an unsaved FeedV2 from the app-review notification, copying its type, time and the
     * whole notification as data.
     */
    public static FeedV2 getAppReviewTypeActivityLogDbInstanceV2() {
        FeedV2 activityLog = new FeedV2();
        Notification notification = Notification.getAppReviewNotification();
        activityLog.setType(notification.getType());
        activityLog.setTime(notification.getTime());

        IContact aiContact = notification.getSender();
        activityLog.setData(notification);
        if (aiContact != null){
            final String tempIuid = aiContact.getUser_iuid();
            // Falls back to mci when user_iuid is empty, e.g. user_iuid "" and mci "m1" give iuid
            // "m1"; when both are empty the next line throws.
            final String iuid = AppUtils.isEmpty(tempIuid) ? aiContact.getMci() : tempIuid;
            if (AppUtils.isEmpty(iuid)) throw new IllegalStateException("user_iuid and mci cannot be null");
            UserContactCache userContactCache = new UserContactCache(iuid);
            activityLog.setSender_iuid(iuid);
            activityLog.setSender_mci(aiContact.getMci());
            userContactCache.fromIContact(aiContact);
        }
        return activityLog;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public String getWith_whom() {
        return with_whom;
    }

    /**
     * True when the stored mobile number (data2) matches the person id by
     * PhoneNumberUtils.compare, i.e. the log is keyed by a bare number. getCursorOfUnsavedCallLogs
     * uses the same data2 = with_whom_icontactid test in SQL. Null data2 gives false.
     */
    public boolean isUnsavedNumber(){
        if (getData2() != null && PhoneNumberUtils.compare(getData2(), getWith_whom_icontactid())){
            return true;
        }
        return false;
    }

    public String getWith_whom_icontactid() {
        return with_whom_icontactid;
    }

    public String getOwner() {
        return owner;
    }

    public Long getId() {
        return id;
    }

    public Long getStart_time() {
        return start_time;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public String getMeta_data() {
        return meta_data;
    }

    public String getData0() {
        return data0;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }

    public String getData4() {
        return data4;
    }

    public String getLink() {
        return link;
    }

    public Boolean getIs_private() {
        return is_private;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public void setWith_whom(String with_whom) {
        this.with_whom = with_whom;
    }

    public void setWith_whom_icontactid(String with_whom_icontactid) {
        this.with_whom_icontactid = with_whom_icontactid;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStart_time(Long start_time) {
        this.start_time = start_time;
    }
    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public void setMeta_data(String meta_data) {
        this.meta_data = meta_data;
    }

    public void setData0(String data0) {
        this.data0 = data0;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIs_private(Boolean is_private) {
        this.is_private = is_private;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Returns rows whose activity_type is one of types, newest start_time first; the caller closes
     * the cursor. A null types list throws on toArray.
     */
    public static Cursor getCursorByTypes(@Nullable ActivityLogsDbDao logsDbDao, List<String> types){
        if (logsDbDao == null)
            logsDbDao = SessionServices.readableSession.getActivityLogsDbDao();
        QueryBuilder<ActivityLogsDb> queryBuilder = logsDbDao.queryBuilder();
        queryBuilder.where(ActivityLogsDbDao.Properties.Activity_type.in(types.toArray()));
        queryBuilder.orderCustom(ActivityLogsDbDao.Properties.Start_time, "DESC");
        // forCurrentThread reuses the built query on its owner thread and copies it for any other.
        return queryBuilder.buildCursor().forCurrentThread().query();
    }


    /**
     * Looks the columns up by name in ACTIVITY_LOGS_DB_COLUMNS order; getColumnIndex returns -1
     * for an absent column, and readEntity's reads at -1 then fail, so the cursor must carry all
     * fifteen columns.
     */
    private static int[] getColumnIndices(Cursor cursor) {
        return new int[] {
                cursor.getColumnIndex("_id"),
                cursor.getColumnIndex("activity_type"),
                cursor.getColumnIndex("with_whom"),
                cursor.getColumnIndex("with_whom_icontactid"),
                cursor.getColumnIndex("owner"),
                cursor.getColumnIndex("end_time"),
                cursor.getColumnIndex("meta_data_json"),
                cursor.getColumnIndex("data0"),
                cursor.getColumnIndex("data1"),
                cursor.getColumnIndex("data2"),
                cursor.getColumnIndex("data3"),
                cursor.getColumnIndex("data4"),
                cursor.getColumnIndex("link"),
                cursor.getColumnIndex("is_private"),
                cursor.getColumnIndex("deleted")
        };
    }

    /**
     * Packs fifteen values, positioned like ACTIVITY_LOGS_DB_COLUMNS, from one notification. A
     * null notification gives an empty array.
     */
    public static Object[] getActivityLogsDbValuesArray(int activity_type, Notification notification) {
        ArrayList<Object> vals = new ArrayList<>();
        if (notification != null) {
            try {
                Gson g = GsonProvider.getGson();
                vals.add(activity_type);
                vals.add(notification.getType());
                IContact aiContact = notification.getSender();
                // with_whom gets the notification's JSON only when a sender exists; otherwise it
                // stays null.
                vals.add(aiContact == null ? null : g.toJson(notification));
                // The person id prefers the sender's mci and falls back to its icontact_id when
                // mci is empty.
                vals.add(aiContact == null ? null : (!AppUtils.isEmpty(aiContact.getMci()) ? aiContact.getMci(): aiContact.getIcontact_id()));
                // Gson serializes a null sender as the text "null", so this slot is never a SQL
                // null.
                vals.add(g.toJson(aiContact));
                vals.add(notification.getTime());
                vals.add(g.toJson(notification));
                vals.add(null); // data0;
                vals.add(null); // data1;
                vals.add(null); // data2;
                vals.add(null); // data3;
                vals.add(null); // data4;
                vals.add(null); // link;
                // Booleans go in as 1 and 0 for SQLite.
                vals.add(1); // is_private;
                vals.add(0); // deleted;
            } catch (Exception e){
                // Values gathered so far are returned.
            }
        }
        Object[] values = vals.toArray();
        return values;
    }

    /**
     * Clears the stored call-log timestamp and then repopulates. Putting null removes the key, and
     * commit writes it synchronously, so the key is gone before CouchDbPopulator.populate runs.
     */
    public static void startLogsInsertionFromScatch(final Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("intouchid_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("last_calllog_timestamp_crash_v2", null);
        editor.commit();
        CouchDbPopulator.populate();
    }

    /**
     * Finds the logs of one person and rewrites them from iContact, always updating names. Any
     * failure, including a null withWhomId, is caught and logged, so callers get no signal.
     */
    public static void updateWithWhomIContactByWithWhomPhoneNumber(String withWhomId,
            String iContactId,
            CallLogDao dao,
            IContact iContact,
            boolean shouldUpdateNumbers,
            Gson g) {
        try {
            List<ICallLog> aiCallLogs = null;
            // Ids shorter than 10 characters are matched exactly as contact ids, e.g. "12345".
            // Longer ones are treated as phone numbers, normalized and searched, e.g.
            // "+15551234567".
            if (withWhomId.length() < 10) {
                aiCallLogs = ((CallLogDaoImpl) dao).getCallLogsByIcontactId(withWhomId);
            } else {
                String e164Num = MultiCallback.normalizePhone(withWhomId);
                aiCallLogs = ((CallLogDaoImpl) dao).searchCallLogsByIcontactId(e164Num);
            }
            updateLogsFromIContact(aiCallLogs, iContactId, dao, iContact,
                shouldUpdateNumbers, g, true);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.log("Exception while updating logs. Reported in Crashlytics");
        }
    }

    /**
     * Matches logs by withWhomId and, when present, the contact's mci as a second id. A null
     * iContact throws here and is caught below.
     */
    public static void updateWithWhomIContactByWithWhomIContactId(String withWhomId,
            String iContactId,
            CallLogDao dao,
            IContact iContact,
            boolean shouldUpdateNumbers,
            Gson g) {
        try {
            ArrayList<String> withWhomIds = new ArrayList<>();
            withWhomIds.add(withWhomId);
            String mci = iContact.getMci();
            if (!AppUtils.isEmpty(mci)) {
                withWhomIds.add(mci);
            }
            List<ICallLog> aiCallLogs = ((CallLogDaoImpl) dao).getCallLogsByIcontactIds(withWhomIds);
            updateLogsFromIContact(aiCallLogs, iContactId, dao, iContact,
                shouldUpdateNumbers, g, true);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.log("Exception while updating logs. Reported in Crashlytics");
        }
    }

    /**
     * Returns the newest row (highest _id) whose data2 equals number, or null when nothing matches
     * or the query fails. The cursor is always closed in finally.
     */
    public static ActivityLogsDb getLatestLogDataForNumber(String number) {
        ActivityLogsDb logsDb = null;
        Cursor cursor = null;
        try {
            CallLogDao dao = DatabaseProvider.getOrCreateAppDatabase(BravaTix.instance).getLocationDao();
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                    "SELECT * FROM call_logs WHERE data2 = ? ORDER BY _id DESC LIMIT 1", 1);
            if (number == null) {
                // Binding null makes the condition data2 = NULL, which SQL never treats as true,
                // so a null number always yields null.
                query.bindNull(1);
            } else {
                query.bindString(1, number);
            }
            cursor = ((CallLogDaoImpl) dao).database.query(query, null);
            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                logsDb = readEntity(cursor);
            }
        } catch (Exception ex){
            ex.printStackTrace();
            AppLogger.log("Exception querying ActivityLogsDb");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return logsDb;
    }

    /**
     * Stores this log once: a stored log of the same type and person whose value in column is at
     * or below threshold is replaced by this one (keeping its row); otherwise this one is added.
     */
    public void createOrUpdateBelowThreshold(String column, String threshold) {
        // Writes through the writable greenDAO session; a null activity_type or threshold skips
        // the lookup and inserts a new row.
        ActivityLogsDbDao dao = SessionServices.writableSession.getActivityLogsDbDao();
        if (activity_type == null || threshold == null) {
            dao.insert(this);
            return;
        }
        String personColumn = ActivityLogsDbDao.Properties.With_whom_icontactid.columnName;
        // The column name is pasted into the SQL unquoted, so it must be a real column name;
        // threshold is bound as text. A null person needs IS NULL because = NULL never matches.
        String where = ActivityLogsDbDao.Properties.Activity_type.columnName + " = ? AND " + column + " <= ? AND "
                + (with_whom_icontactid == null ? personColumn + " IS NULL" : personColumn + " = ?");
        // Argument order follows the placeholders: type, threshold, then person only when the
        // person test uses "= ?".
        String[] args = with_whom_icontactid == null
                ? new String[]{activity_type, threshold}
                : new String[]{activity_type, threshold, with_whom_icontactid};
        Long existingId = null;
        // Limit "1" takes just the first matching row when several qualify.
        Cursor cursor = dao.getDatabase().query("activity_logs", new String[]{"_id"}, where, args, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                existingId = cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        if (existingId != null) {
            // Taking the found row's id makes update overwrite that row with every field of this
            // instance.
            setId(existingId);
            dao.update(this);
        } else {
            dao.insert(this);
        }
    }

    /**
     * Returns call-type rows started after startTime, newest first, or null if building the query
     * throws; the caller closes the cursor.
     */
    public static Cursor getCursorForFrequents(@Nullable ActivityLogsDbDao myAppDao, String startTime) {
        try {
            if (myAppDao == null)
                myAppDao = SessionServices.readableSession.getActivityLogsDbDao();
            String[] selectionArgs = {startTime, ActivityLogs.ACTIVITY_CALL};
            String groupBy = null;
            String having = null;
            String orderBy = ActivityLogsDbDao.Properties.Start_time.columnName + " DESC";
            String limit = null;
            Cursor cursor = myAppDao.getDatabase().query(
                    false,
                    "activity_logs",
                    null,
                    ActivityLogsDbDao.Properties.Start_time.columnName + " > ? AND " + ActivityLogsDbDao.Properties.Activity_type.columnName + " = ? ",
                    selectionArgs,
                    groupBy,
                    having,
                    orderBy,
                    limit
            );
            return cursor;
        } catch (Exception ex){
            ex.printStackTrace();
            AppLogger.log("Exception while trying to get frequents cursor.");
        }
        return null;
    }

    /**
     * Returns all call_logs rows not marked deleted, newest _id first, or null on failure; the
     * caller must close it.
     */
    public static Cursor getCursorOfAllResults() {
        Cursor cursor;
        try{
            CallLogDao dao = DatabaseProvider.getOrCreateAppDatabase(BravaTix.instance).getLocationDao();
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                    "SELECT * FROM call_logs WHERE deleted = 0 ORDER BY _id DESC", 0);
            cursor = ((CallLogDaoImpl) dao).database.query(query, null);
        } catch (Exception ex){
            ex.printStackTrace();
            AppLogger.log("Exception querying ActivityLogsDb");
            cursor = null;
        }
        return cursor;
    }

    /**
     * Runs a delete with whereClause inserted as-is and no bound arguments, returning the number
     * of rows removed. A null whereClause deletes every row of activity_logs. A null db falls back
     * to the writable session.
     */
    public static int deleteRowsWithCondition(SQLiteDatabase db, String whereClause){
        if (db == null)
            db = SessionServices.writableSession.getActivityLogsDbDao().getDatabase();
        return db.delete("activity_logs", whereClause, null);
    }

    /**
     * data4 holds the type as text, so the int is bound as a string, e.g. 3 becomes "3". Deleted
     * rows are left out, and null is returned on failure.
     */
    public static Cursor getCursorForCallType(int type) {
        Cursor cursor;
        try {
            CallLogDao dao = DatabaseProvider.getOrCreateAppDatabase(BravaTix.instance).getLocationDao();

            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                    "SELECT * FROM call_logs WHERE data4 = ? AND deleted = 0 ORDER BY _id DESC", 1);
            query.bindString(1, String.valueOf(type));
            cursor = ((CallLogDaoImpl) dao).database.query(query, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.log("Exception querying ActivityLogsDb");
            cursor = null;
        }
        return cursor;
    }

    /**
     * Selects logs with no separate display name (data0 empty or equal to the number) whose person
     * id is the number itself, one row per person through GROUP BY. With showNonCardNumbers the
     * data4 filter is "3" only; without it "3", "1" or "5".
     */
    public static Cursor getCursorOfUnsavedCallLogs(boolean showNonCardNumbers) {
        Cursor cursor;
        try {
            CallLogDao dao = DatabaseProvider.getOrCreateAppDatabase(BravaTix.instance).getLocationDao();
            if (showNonCardNumbers) {
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                        "SELECT a.* FROM call_logs a WHERE (data0 IS NULL OR data0 = '' OR a.data0 = a.data2) AND (a.data2 = a.with_whom_icontactid) AND (data4 = ?) AND deleted = 0 GROUP BY with_whom_icontactid ORDER BY _id DESC", 1);
                query.bindString(1, String.valueOf(3));
                cursor = ((CallLogDaoImpl) dao).database.query(query, null);
            } else {
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                        "SELECT a.* FROM call_logs a WHERE (data0 IS NULL OR data0 = '' OR a.data0 = a.data2) AND (a.data2 = a.with_whom_icontactid) AND (data4 = ? OR data4 = ? OR data4 = ?) AND deleted = 0 GROUP BY with_whom_icontactid ORDER BY _id DESC", 3);
                query.bindString(1, String.valueOf(3));
                query.bindString(2, String.valueOf(1));
                query.bindString(3, String.valueOf(5));
                cursor = ((CallLogDaoImpl) dao).database.query(query, null);
            }
            if (cursor != null) {
                // Reading the count makes the cursor run its query here, so a failing query lands
                // in the catch below instead of at the caller's first read.
                cursor.getCount();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.log("Exception querying ActivityLogsDb");
            cursor = null;
        }
        return cursor;
    }

    /**
     * Returns rows whose with_whom_icontactid matches id, activityType or any alternative id,
     * newest _id first, or null on failure. Both non-empty id and activityType are put in the same
     * list and matched against with_whom_icontactid.
     */
    public static Cursor getDataByWithWhomId(CallLogDao dao, String id, String activityType, ArrayList<String> alternativeIds){
        Cursor cursor = null;
        try {
            ArrayList<String> argsList = new ArrayList<String>();
            if (!AppUtils.isEmpty(id)) {
                argsList.add(id);
            }
            if (!AppUtils.isEmpty(activityType)) {
                argsList.add(activityType);
            }
            StringBuilder alternativeIdBuilder = new StringBuilder();
            List<String> alternativeArgs = new ArrayList<String>();
            if (alternativeIds != null) {
                for (String item : alternativeIds) {
                    if (!AppUtils.isEmpty(item)) {
                        // Whitespace is stripped, e.g. "+1 555 123 4567" becomes "+15551234567"
                        // (12 characters), which takes the suffix branch below.
                        String trimmedNumber =
                                item.replaceAll("\\s+", "").trim();
                        int len = trimmedNumber.length();
                        // Values under 10 characters must match exactly. Longer ones match any
                        // stored id ending in them, through LIKE '%' || ?.
                        if (len < 10) {
                            alternativeIdBuilder.append(" OR ");
                            alternativeIdBuilder.append("with_whom_icontactid");
                            alternativeIdBuilder.append(" IN (?)");
                        } else {
                            alternativeIdBuilder.append(" OR ");
                            alternativeIdBuilder.append("with_whom_icontactid");
                            alternativeIdBuilder.append(" LIKE '%' || ?");
                        }
                        alternativeArgs.add(trimmedNumber);
                    }
                }
            }

            if (AppUtils.isEmpty(alternativeIdBuilder.toString())) {
                // With no usable alternatives, the plain id lookup of the DAO is used instead of
                // building SQL here.
                cursor = ((CallLogDaoImpl) dao).getCursorByIcontactIds(argsList);
            } else {
                StringBuilder stringBuilder = new StringBuilder();

                // Add main query
                stringBuilder.append("SELECT * FROM")
                    .append(" ").append("call_logs")
                    .append(" ");

                // Add conditions
                if (!argsList.isEmpty()) {
                    // With id "abc" and alternative "12345", the SQL becomes SELECT * FROM
                    // call_logs WHERE with_whom_icontactid IN (?) OR with_whom_icontactid IN (?)
                    // ORDER BY _id DESC, with args "abc" and "12345".
                    stringBuilder.append("WHERE ")
                            .append("with_whom_icontactid")
                            .append(" ").append("IN").append(" (");

                    for (int i = 0; i < argsList.size(); i++) {
                        if (i == argsList.size() - 1) {
                            stringBuilder.append("?");
                        } else {
                            stringBuilder.append("?").append(", ");
                        }
                    }

                    stringBuilder.append(")");
                } else {
                    // With no main ids, WHERE 0 is false, so only the OR terms appended next
                    // select rows.
                    stringBuilder.append("WHERE 0");
                }

                stringBuilder.append(alternativeIdBuilder).append(" ");

                stringBuilder.append("ORDER BY")
                        .append(" ").append("_id")
                        .append(" ").append("DESC");

                // Bind values follow the placeholder order: main ids first, then alternative ids.
                List<Object> bindArgs = new ArrayList<Object>(argsList);
                bindArgs.addAll(alternativeArgs);

                SimpleSQLiteQuery query = new SimpleSQLiteQuery(stringBuilder.toString(), bindArgs.toArray());
                cursor = ((CallLogDaoImpl) dao).database.query(query, null);
            }
        } catch (Exception e) {
            AppLogger.w(e, "Exception while fetching data for withWhomID : " + id);
        }
        return cursor;
    }

    /**
     * Rewrites each log in one of two modes and then writes the whole list back. Without
     * shouldUpdateNumbers it links the logs to iContact; with it, it unlinks them and keys them by
     * their own number. A null list writes nothing.
     */
    private static void updateLogsFromIContact(List<ICallLog> aiCallLogs, String iContactId,
                                              CallLogDao dao, IContact iContact,
                                              boolean shouldUpdateNumbers,
                                              Gson g, boolean updateNames) {
        if (aiCallLogs != null) {
            for (ICallLog aiCallLog : aiCallLogs) {
                try {
                    if (!shouldUpdateNumbers) {
                        aiCallLog.setWith_whom_icontactid(iContactId);
                        aiCallLog.setWith_whom(iContact);

                        if (iContact != null) {
                            // Name and phone are copied only when updateNames is set; photo and
                            // identifier are copied whenever the contact exists.
                            if (updateNames) {
                                aiCallLog.setData0(iContact.getNameForDisplay());
                                Phone phone = iContact.getPhone();
                                if (phone != null)
                                    aiCallLog.setData2(phone.getPhoneNumber());
                            }

                            Photo photo = iContact.getPhoto();
                            if (photo != null)
                                aiCallLog.setData3(photo.getUrlThumbnail());

                            aiCallLog.setData1(AppUtils.getUserIdentifier(iContact));
                        } else {
                            AppLogger.log("IContact null found. Extra fields will not be updated");
                        }
                    } else {
                        // Gson returns null for null JSON, so a log without meta_data_json throws
                        // on the next line; the catch skips it, but it is still written back
                        // below.
                        CallLogs callLogs = (CallLogs) g.fromJson(aiCallLog.getMeta_data_json(), CallLogs.class);
                        callLogs.setmContactId(null);
                        callLogs.setName(null);

                        aiCallLog.setWith_whom(null);
                        aiCallLog.setData0(null);
                        aiCallLog.setData1(null);
                        aiCallLog.setData3(null);

                        String savedNumber = callLogs.getmNumber();
                        String formattedNumber = callLogs.getmCachedFormatedNumber();
                        // The name was just cleared, so this branch is taken only when both
                        // numbers are empty, and then data2 keeps its old value. Otherwise the
                        // saved number wins over the formatted one.
                        if (AppUtils.isEmpty(callLogs.getName()) && AppUtils.isEmpty(formattedNumber) && AppUtils.isEmpty(savedNumber)) {
                            //Do nothing
                        } else if (!AppUtils.isEmpty(savedNumber)) {
                            aiCallLog.setData2(savedNumber);
                        } else {
                            aiCallLog.setData2(formattedNumber);
                        }

                        String data2 = aiCallLog.getData2();
                        // Keying the log by its number makes data2 equal with_whom_icontactid,
                        // which is what getCursorOfUnsavedCallLogs and isUnsavedNumber look for.
                        aiCallLog.setWith_whom_icontactid(data2);

                        String metaDataJson = g.toJson(callLogs);
                        aiCallLog.setMeta_data_json(metaDataJson);
                    }
                } catch (Exception ex) {
                    // A failure in one log does not stop the loop; that log is written back as far
                    // as it was changed.
                    ex.printStackTrace();
                    AppLogger.log("Exception while updating a log. Reported in Crashlytics");
                }
            }
            CallLogDaoImpl callDao = (CallLogDaoImpl) dao;
            RoomDatabase database = callDao.database;
            // Throws if called inside a suspending transaction; otherwise every log is written
            // within one transaction.
            database.assertNotSuspendingTransaction();
            database.beginTransaction();
            try {
                callDao.insertAdapter.insert(aiCallLogs);
                database.setTransactionSuccessful();
            } finally {
                // Ending without setTransactionSuccessful rolls back, so a failed insert leaves no
                // log in the list written.
                database.endTransaction();
            }
        }
    }

    /**
     * Works like updateWithWhomIContactByWithWhomPhoneNumber, except that numbers of 10 or more
     * characters look up unnamed logs only, and name updates follow isCacheForIdentifiedNumber.
     */
    public static void updateWithWhomIContactByWithWhomPhoneNumberFromIdentified(
            String withWhomId, String iContactId,
            CallLogDao dao,
            IContact iContact,
            boolean shouldUpdateNumbers,
            Gson g,
            boolean isCacheForIdentifiedNumber) {
        try {
            List<ICallLog> aiCallLogs = null;
            if (withWhomId.length() < 10) {
                aiCallLogs = ((CallLogDaoImpl) dao).getCallLogsByIcontactId(withWhomId);
            } else {
                String e164Num = MultiCallback.normalizePhone(withWhomId);
                aiCallLogs = ((CallLogDaoImpl) dao).getUnnamedCallLogs(e164Num);
            }
            updateLogsFromIContact(aiCallLogs, iContactId, dao, iContact,
                    shouldUpdateNumbers, g, isCacheForIdentifiedNumber);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.log("Exception while updating logs. Reported in Crashlytics");
        }
    }

    /**
     * Builds an instance from the current row by the positions of getColumnIndices, turning SQL
     * nulls into Java nulls. Example: a row with _id 1700 gives both id and start time 1700.
     */
    public static ActivityLogsDb readEntity(Cursor cursor) {
        int[] columnIndices = getColumnIndices(cursor);
        Long id = cursor.isNull(columnIndices[0]) ? null : cursor.getLong(columnIndices[0]);
        String type = cursor.isNull(columnIndices[1]) ? null : cursor.getString(columnIndices[1]);
        String withWhom = cursor.isNull(columnIndices[2]) ? null : cursor.getString(columnIndices[2]);
        String withWhomIContactId = cursor.isNull(columnIndices[3]) ? null : cursor.getString(columnIndices[3]);
        // The start time is taken from the _id column.
        Long startTime = cursor.isNull(columnIndices[0]) ? null : cursor.getLong(columnIndices[0]);
        Long endTime = cursor.isNull(columnIndices[5]) ? null : cursor.getLong(columnIndices[5]);
        // Owner (position 4) is read after end time so the values line up with the constructor
        // order.
        String owner = cursor.isNull(columnIndices[4]) ? null : cursor.getString(columnIndices[4]);
        String fullJsonString = cursor.isNull(columnIndices[6]) ? null : cursor.getString(columnIndices[6]);
        String data0 = cursor.isNull(columnIndices[7]) ? null : cursor.getString(columnIndices[7]);
        String data1 = cursor.isNull(columnIndices[8]) ? null : cursor.getString(columnIndices[8]);
        String data2 = cursor.isNull(columnIndices[9]) ? null : cursor.getString(columnIndices[9]);
        String data3 = cursor.isNull(columnIndices[10]) ? null : cursor.getString(columnIndices[10]);
        String data4 = cursor.isNull(columnIndices[11]) ? null : cursor.getString(columnIndices[11]);
        String link = cursor.isNull(columnIndices[12]) ? null : cursor.getString(columnIndices[12]);
        int intIsPrivate = cursor.getInt(columnIndices[13]);
        int intIsDeleted = cursor.getInt(columnIndices[14]);

        // Any nonzero stored value counts as true, e.g. 1 for private and 0 for not deleted.
        Boolean isPrivate = intIsPrivate != 0;
        Boolean isDeleted = intIsDeleted != 0;

        return new ActivityLogsDb(
            id,
            type,
            withWhom,
            withWhomIContactId,
            startTime,
            endTime,
            owner,
            fullJsonString,
            data0,
            data1,
            data2,
            data3,
            data4,
            link,
            isPrivate,
            isDeleted
        );

    }
}
