/*
 * Runs one prepared Room query against the DAO's database and turns the resulting cursor into a
 * Java value, with the integer kind choosing how the cursor is read. Kinds 0, 1 and 3, and any
 * value outside 0–6, read one nullable Integer from the first column of the first row. Kind 2 maps
 * the first row to one IChatLocal, and kinds 4, 5 and 6 map every row to a list of IChatLocal.
 * Every chat mapping reads the same 22 named columns and passes two of them through the DAO's
 * converters to get lists. The cursor is closed after every read, and the query is released at the
 * end of call() for every kind except 3, which keeps its query bound until the object is
 * finalized.
 */
package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import helpers.AppHelper;
import app.session.SessionServices;

import com.bravatix.models.IChatLocal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A raw Callable, so call() can return an Integer, a single IChatLocal or a List depending on
 * kind. Whoever builds an instance must cast the returned Object to the shape that matches the
 * kind they passed in.
 */
public final class ChatItemQuery implements Callable {
    /**
     * Chooses the cursor reading in call() and the release rule in finalize(). Only the value 3
     * changes what finalize() does.
     */
    public final int kind;
    /**
     * Supplies the database the query runs on, plus the two converter objects that must be
     * non-null before payload__d_iuid and payload__docs are turned into lists.
     */
    public final ChatDaoImpl dao;
    /**
     * Prepared statement whose arguments are already bound by whoever created it; this class only
     * runs it and releases it, and never binds anything itself.
     */
    public final RoomSQLiteQuery query;

    /**
     * No database work happens here; the query runs only when call() is invoked.
     */
    public ChatItemQuery(ChatDaoImpl dao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    /**
     * Reads every row as an IChatLocal and returns them in an ArrayList, in the order the SQL
     * produces them; kind 6 uses this. An empty result gives an empty list, never null.
     */
    private final Object queryChatList() {
        ChatDaoImpl chatDao = this.dao;
        RoomSQLiteQuery key8 = this.query;
        // The false flag tells DBUtil not to copy the cursor into memory first, and the null means
        // no cancellation signal, so rows are read straight from the live cursor.
        Cursor cursor = DBUtil.query((RoomDatabase) chatDao.database, key8, false, null);
        ArrayList chats;
        try {
            // All 22 column positions are looked up once, before any row is read, so the loop
            // below only does cheap index reads. If any named column is missing from the query's
            // result, getColumnIndexOrThrow throws at this point, and the finally block still
            // closes the cursor and releases the query.
            int iuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iuid");
            int timeCreateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_create");
            int timeModIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_content_mod");
            int previousIuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "previous_iuid");
            int chatStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chat_status");
            int sourceIuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source_iuid");
            int byUserIuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "by_user__user_iuid");
            int byUserIidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "by_user__iid");
            int byUserMciIndex = CursorUtil.getColumnIndexOrThrow(cursor, "by_user__mci");
            int payloadTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "payload__text");
            int payloadDocIuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "payload__d_iuid");
            int payloadUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "payload__url");
            int payloadDocsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "payload__docs");
            int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_status");
            int chatStatusLocalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chat_status_local");
            int chatTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chat_type");
            int chatSubTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chat_sub_type");
            int deeplinkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deeplink");
            int replyIuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reply_of__iuid");
            int replySummaryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reply_of__summary");
            int replyUserIuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reply_of__by_user__user_iuid");
            int replyUserIidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reply_of__by_user__iid");
            // The list is sized from getCount() so it never has to grow. With a cursor of 0 rows
            // the loop body never runs and the empty list is returned.
            chats = new ArrayList(cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once
            // and stops after the last.
            while (cursor.moveToNext()) {
                String iuid = cursor.isNull(iuidIndex) ? null : cursor.getString(iuidIndex);
                Long timeCreate = cursor.isNull(timeCreateIndex) ? null : Long.valueOf(cursor.getLong(timeCreateIndex));
                Long timeMod = cursor.isNull(timeModIndex) ? null : Long.valueOf(cursor.getLong(timeModIndex));
                String previousIuid = cursor.isNull(previousIuidIndex) ? null : cursor.getString(previousIuidIndex);
                String chatStatus = cursor.isNull(chatStatusIndex) ? null : cursor.getString(chatStatusIndex);
                String sourceIuid = cursor.isNull(sourceIuidIndex) ? null : cursor.getString(sourceIuidIndex);
                String byUserIuid = cursor.isNull(byUserIuidIndex) ? null : cursor.getString(byUserIuidIndex);
                String byUserIid = cursor.isNull(byUserIidIndex) ? null : cursor.getString(byUserIidIndex);
                String byUserMci = cursor.isNull(byUserMciIndex) ? null : cursor.getString(byUserMciIndex);
                String payloadText = cursor.isNull(payloadTextIndex) ? null : cursor.getString(payloadTextIndex);
                String payloadDocIuid = cursor.isNull(payloadDocIuidIndex) ? null : cursor.getString(payloadDocIuidIndex);
                // null check on the converter; the conversion itself is static
                ((SessionServices) chatDao.converter).getClass();
                // The raw payload__d_iuid text, which may be null, is handed unchanged to the
                // static parser, which turns it into the list stored in the entity. What a null
                // input produces is up to that parser.
                List docIuids = SessionServices.parseStringList(payloadDocIuid);
                String payloadUrl = cursor.isNull(payloadUrlIndex) ? null : cursor.getString(payloadUrlIndex);
                String payloadDocs = cursor.isNull(payloadDocsIndex) ? null : cursor.getString(payloadDocsIndex);
                ((AppHelper) chatDao.listConverter).getClass();
                // As with the converter above, the cast-and-getClass only checks that
                // listConverter is present. The static JSON reader then turns the raw
                // payload__docs text, possibly null, into the document list.
                List docs = AppHelper.fromJsonDocs(payloadDocs);
                Integer syncStatus = cursor.isNull(syncStatusIndex) ? null : Integer.valueOf(cursor.getInt(syncStatusIndex));
                // sync_status is stored as an integer and becomes a three-state Boolean: NULL
                // gives null, 0 gives false, and any other value, such as 1 or 2, gives true.
                Boolean synced = syncStatus == null ? null : Boolean.valueOf(syncStatus.intValue() != 0);
                String chatStatusLocal = cursor.isNull(chatStatusLocalIndex) ? null : cursor.getString(chatStatusLocalIndex);
                // chat_type and chat_sub_type stay as boxed Integers, so a NULL column is kept as
                // null instead of collapsing to 0.
                Integer chatType = cursor.isNull(chatTypeIndex) ? null : Integer.valueOf(cursor.getInt(chatTypeIndex));
                Integer chatSubType = cursor.isNull(chatSubTypeIndex) ? null : Integer.valueOf(cursor.getInt(chatSubTypeIndex));
                String deeplink = cursor.isNull(deeplinkIndex) ? null : cursor.getString(deeplinkIndex);
                String replyIuid = cursor.isNull(replyIuidIndex) ? null : cursor.getString(replyIuidIndex);
                String replySummary = cursor.isNull(replySummaryIndex) ? null : cursor.getString(replySummaryIndex);
                String replyUserIuid = cursor.isNull(replyUserIuidIndex) ? null : cursor.getString(replyUserIuidIndex);
                String replyUserIid = cursor.isNull(replyUserIidIndex) ? null : cursor.getString(replyUserIidIndex);
                // The constructor takes its 22 arguments by position in exactly this column order,
                // with the two converted lists in the 11th and 13th slots. Adding or reordering a
                // column means changing the index lookups, the reads and this call together in
                // every mapping.
                chats.add(new IChatLocal(iuid, timeCreate, timeMod, previousIuid, chatStatus, sourceIuid, byUserIuid, byUserIid, byUserMci, payloadText, docIuids, payloadUrl, docs, synced, chatStatusLocal, chatType, chatSubType, deeplink, replyIuid, replySummary, replyUserIuid, replyUserIid));
            }
        } finally {
            // Closing in finally runs even when a column lookup or a converter throws, so no path
            // leaves the cursor open.
            cursor.close();
            // Releasing hands the statement back to Room's shared query pool, so this instance's
            // query must not be run again after this method returns.
            key8.release();
        }
        // This line is reached only when the try block finished normally, so chats is always the
        // list built above.
        return chats;
    }

    /**
     * Dispatches on kind. Every branch runs the same prepared query and differs only in how it
     * reads the cursor, and the Object return type hides which of the three result shapes comes
     * back.
     */
    @Override
    public final Object call() {
        switch (this.kind) {
            // Kind 0 treats the query as a scalar lookup, as kinds 1 and 3 and the default branch
            // also do: only column 0 of the first row matters.
            case 0:
                RoomSQLiteQuery key = this.query;
                ChatDaoImpl dao0 = this.dao;
                Cursor cursor2 = DBUtil.query((RoomDatabase) dao0.database, key, false, null);
                try {
                    // The result is null both when there is no row and when the single value is
                    // SQL NULL, so a caller cannot tell these two cases apart from the returned
                    // value.
                    Integer result = null;
                    // moveToFirst returns false on an empty result, so a query that matches no
                    // rows yields null rather than 0.
                    if (cursor2.moveToFirst()) {
                        if (!cursor2.isNull(0)) {
                            result = Integer.valueOf(cursor2.getInt(0));
                        }
                    }
                    // The value is returned from inside try, so the finally below still closes the
                    // cursor and releases the query before the caller receives it.
                    return result;
                } finally {
                    cursor2.close();
                    // After this release the query is back in Room's pool, so an instance of kind
                    // 0 serves one call() only.
                    key.release();
                }
            // Kind 1 reads exactly as kind 0 does. The only difference lies in the SQL and
            // arguments the creator bound into query.
            case 1:
                RoomSQLiteQuery key2 = this.query;
                ChatDaoImpl dao1 = this.dao;
                Cursor cursor = DBUtil.query((RoomDatabase) dao1.database, key2, false, null);
                try {
                    Integer result3 = null;
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            result3 = Integer.valueOf(cursor.getInt(0));
                        }
                    }
                    return result3;
                } finally {
                    cursor.close();
                    key2.release();
                }
            // Kind 2 looks up the same 22 columns as the list kinds but maps at most one row.
            case 2:
                RoomSQLiteQuery key3 = this.query;
                ChatDaoImpl dao2 = this.dao;
                Cursor cursor3 = DBUtil.query((RoomDatabase) dao2.database, key3, false, null);
                try {
                    // The lookups come before moveToFirst, so a query that lacks an expected
                    // column throws even when it returns no rows.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor3, "iuid");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor3, "time_create");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor3, "time_last_content_mod");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor3, "previous_iuid");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor3, "chat_status");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor3, "source_iuid");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor3, "by_user__user_iuid");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor3, "by_user__iid");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor3, "by_user__mci");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor3, "payload__text");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor3, "payload__d_iuid");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor3, "payload__url");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor3, "payload__docs");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor3, "sync_status");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor3, "chat_status_local");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor3, "chat_type");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor3, "chat_sub_type");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor3, "deeplink");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor3, "reply_of__iuid");
                    int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor3, "reply_of__summary");
                    int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor3, "reply_of__by_user__user_iuid");
                    int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursor3, "reply_of__by_user__iid");
                    // This stays null when the result is empty, so a missing chat is reported as a
                    // null return rather than an exception.
                    IChatLocal result5 = null;
                    // Only the first row is read and any further rows are ignored. Which row is
                    // chosen when several match depends entirely on the ordering in the SQL.
                    if (cursor3.moveToFirst()) {
                        String string = cursor3.isNull(columnIndexOrThrow) ? null : cursor3.getString(columnIndexOrThrow);
                        Long valueOf = cursor3.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor3.getLong(columnIndexOrThrow2));
                        Long valueOf2 = cursor3.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor3.getLong(columnIndexOrThrow3));
                        String string2 = cursor3.isNull(columnIndexOrThrow4) ? null : cursor3.getString(columnIndexOrThrow4);
                        String string3 = cursor3.isNull(columnIndexOrThrow5) ? null : cursor3.getString(columnIndexOrThrow5);
                        String string4 = cursor3.isNull(columnIndexOrThrow6) ? null : cursor3.getString(columnIndexOrThrow6);
                        String string5 = cursor3.isNull(columnIndexOrThrow7) ? null : cursor3.getString(columnIndexOrThrow7);
                        String string6 = cursor3.isNull(columnIndexOrThrow8) ? null : cursor3.getString(columnIndexOrThrow8);
                        String string7 = cursor3.isNull(columnIndexOrThrow9) ? null : cursor3.getString(columnIndexOrThrow9);
                        String string8 = cursor3.isNull(columnIndexOrThrow10) ? null : cursor3.getString(columnIndexOrThrow10);
                        String string9 = cursor3.isNull(columnIndexOrThrow11) ? null : cursor3.getString(columnIndexOrThrow11);
                        ((SessionServices) dao2.converter).getClass();
                        // The same list conversion of payload__d_iuid as in the row loops, applied
                        // to this single row.
                        List list = SessionServices.parseStringList(string9);
                        String string10 = cursor3.isNull(columnIndexOrThrow12) ? null : cursor3.getString(columnIndexOrThrow12);
                        String string11 = cursor3.isNull(columnIndexOrThrow13) ? null : cursor3.getString(columnIndexOrThrow13);
                        ((AppHelper) dao2.listConverter).getClass();
                        List fromJsonDocs = AppHelper.fromJsonDocs(string11);
                        Integer valueOf3 = cursor3.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(cursor3.getInt(columnIndexOrThrow14));
                        // The same three-state mapping as elsewhere: NULL gives null, 0 gives
                        // false, and any nonzero value gives true.
                        Boolean valueOf4 = valueOf3 == null ? null : Boolean.valueOf(valueOf3.intValue() != 0);
                        String string12 = cursor3.isNull(columnIndexOrThrow15) ? null : cursor3.getString(columnIndexOrThrow15);
                        Integer valueOf5 = cursor3.isNull(columnIndexOrThrow16) ? null : Integer.valueOf(cursor3.getInt(columnIndexOrThrow16));
                        Integer valueOf6 = cursor3.isNull(columnIndexOrThrow17) ? null : Integer.valueOf(cursor3.getInt(columnIndexOrThrow17));
                        String string13 = cursor3.isNull(columnIndexOrThrow18) ? null : cursor3.getString(columnIndexOrThrow18);
                        String string14 = cursor3.isNull(columnIndexOrThrow19) ? null : cursor3.getString(columnIndexOrThrow19);
                        String string15 = cursor3.isNull(columnIndexOrThrow20) ? null : cursor3.getString(columnIndexOrThrow20);
                        String string16 = cursor3.isNull(columnIndexOrThrow21) ? null : cursor3.getString(columnIndexOrThrow21);
                        String string17 = cursor3.isNull(columnIndexOrThrow22) ? null : cursor3.getString(columnIndexOrThrow22);
                        // Arguments are passed in the same positional order as in the list
                        // readers, so a chat read here matches a chat read by kinds 4 to 6 field
                        // for field.
                        result5 = new IChatLocal(string, valueOf, valueOf2, string2, string3, string4, string5, string6, string7, string8, list, string10, fromJsonDocs, valueOf4, string12, valueOf5, valueOf6, string13, string14, string15, string16, string17);
                    }
                    return result5;
                } finally {
                    // The cursor is closed whether the row was mapped, absent, or a lookup threw.
                    cursor3.close();
                    key3.release();
                }
            // Kind 3 reads a scalar just as kind 0 does, but leaves its query bound after
            // returning.
            case 3:
                RoomSQLiteQuery key4 = this.query;
                ChatDaoImpl dao3 = this.dao;
                Cursor cursor6 = DBUtil.query((RoomDatabase) dao3.database, key4, false, null);
                try {
                    Integer result6 = null;
                    if (cursor6.moveToFirst()) {
                        if (!cursor6.isNull(0)) {
                            result6 = Integer.valueOf(cursor6.getInt(0));
                        }
                    }
                    // Only the cursor is freed on this path; the bound query stays with this
                    // object for later calls.
                    return result6;
                } finally {
                    // the query is released in finalize() for this kind
                    cursor6.close();
                }
            // Kind 4 builds a full list of chats row by row, following the same steps as
            // queryChatList.
            case 4:
                RoomSQLiteQuery key5 = this.query;
                ChatDaoImpl dao5 = this.dao;
                Cursor cursor7 = DBUtil.query((RoomDatabase) dao5.database, key5, false, null);
                try {
                    int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursor7, "iuid");
                    int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(cursor7, "time_create");
                    int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(cursor7, "time_last_content_mod");
                    int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(cursor7, "previous_iuid");
                    int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(cursor7, "chat_status");
                    int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(cursor7, "source_iuid");
                    int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(cursor7, "by_user__user_iuid");
                    int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(cursor7, "by_user__iid");
                    int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(cursor7, "by_user__mci");
                    int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(cursor7, "payload__text");
                    int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(cursor7, "payload__d_iuid");
                    int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(cursor7, "payload__url");
                    int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(cursor7, "payload__docs");
                    int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(cursor7, "sync_status");
                    int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(cursor7, "chat_status_local");
                    int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(cursor7, "chat_type");
                    int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(cursor7, "chat_sub_type");
                    int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(cursor7, "deeplink");
                    int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(cursor7, "reply_of__iuid");
                    int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(cursor7, "reply_of__summary");
                    int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(cursor7, "reply_of__by_user__user_iuid");
                    int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(cursor7, "reply_of__by_user__iid");
                    // Capacity comes from the row count, so a result with 0 rows gives an empty
                    // list and skips the loop entirely.
                    ArrayList arrayList = new ArrayList(cursor7.getCount());
                    // Each pass maps the current row completely before the cursor advances,
                    // because the getters read only the current row.
                    while (cursor7.moveToNext()) {
                        String string18 = cursor7.isNull(columnIndexOrThrow23) ? null : cursor7.getString(columnIndexOrThrow23);
                        Long valueOf7 = cursor7.isNull(columnIndexOrThrow24) ? null : Long.valueOf(cursor7.getLong(columnIndexOrThrow24));
                        Long valueOf8 = cursor7.isNull(columnIndexOrThrow25) ? null : Long.valueOf(cursor7.getLong(columnIndexOrThrow25));
                        String string19 = cursor7.isNull(columnIndexOrThrow26) ? null : cursor7.getString(columnIndexOrThrow26);
                        String string20 = cursor7.isNull(columnIndexOrThrow27) ? null : cursor7.getString(columnIndexOrThrow27);
                        String string21 = cursor7.isNull(columnIndexOrThrow28) ? null : cursor7.getString(columnIndexOrThrow28);
                        String string22 = cursor7.isNull(columnIndexOrThrow29) ? null : cursor7.getString(columnIndexOrThrow29);
                        String string23 = cursor7.isNull(columnIndexOrThrow30) ? null : cursor7.getString(columnIndexOrThrow30);
                        String string24 = cursor7.isNull(columnIndexOrThrow31) ? null : cursor7.getString(columnIndexOrThrow31);
                        String string25 = cursor7.isNull(columnIndexOrThrow32) ? null : cursor7.getString(columnIndexOrThrow32);
                        String string26 = cursor7.isNull(columnIndexOrThrow33) ? null : cursor7.getString(columnIndexOrThrow33);
                        ((SessionServices) dao5.converter).getClass();
                        List list2 = SessionServices.parseStringList(string26);
                        String string27 = cursor7.isNull(columnIndexOrThrow34) ? null : cursor7.getString(columnIndexOrThrow34);
                        String string28 = cursor7.isNull(columnIndexOrThrow35) ? null : cursor7.getString(columnIndexOrThrow35);
                        ((AppHelper) dao5.listConverter).getClass();
                        List fromJsonDocs2 = AppHelper.fromJsonDocs(string28);
                        Integer valueOf9 = cursor7.isNull(columnIndexOrThrow36) ? null : Integer.valueOf(cursor7.getInt(columnIndexOrThrow36));
                        // sync_status again becomes null, false for 0, or true for any other
                        // integer.
                        Boolean valueOf10 = valueOf9 == null ? null : Boolean.valueOf(valueOf9.intValue() != 0);
                        String string29 = cursor7.isNull(columnIndexOrThrow37) ? null : cursor7.getString(columnIndexOrThrow37);
                        Integer valueOf11 = cursor7.isNull(columnIndexOrThrow38) ? null : Integer.valueOf(cursor7.getInt(columnIndexOrThrow38));
                        Integer valueOf12 = cursor7.isNull(columnIndexOrThrow39) ? null : Integer.valueOf(cursor7.getInt(columnIndexOrThrow39));
                        String string30 = cursor7.isNull(columnIndexOrThrow40) ? null : cursor7.getString(columnIndexOrThrow40);
                        String string31 = cursor7.isNull(columnIndexOrThrow41) ? null : cursor7.getString(columnIndexOrThrow41);
                        String string32 = cursor7.isNull(columnIndexOrThrow42) ? null : cursor7.getString(columnIndexOrThrow42);
                        String string33 = cursor7.isNull(columnIndexOrThrow43) ? null : cursor7.getString(columnIndexOrThrow43);
                        String string34 = cursor7.isNull(columnIndexOrThrow44) ? null : cursor7.getString(columnIndexOrThrow44);
                        // A new entity is added for every row, so the list length equals the
                        // number of rows in the cursor.
                        arrayList.add(new IChatLocal(string18, valueOf7, valueOf8, string19, string20, string21, string22, string23, string24, string25, list2, string27, fromJsonDocs2, valueOf10, string29, valueOf11, valueOf12, string30, string31, string32, string33, string34));
                    }
                    // An empty cursor gives an empty ArrayList, never null.
                    return arrayList;
                } finally {
                    cursor7.close();
                    key5.release();
                }
            // Kind 5 repeats the kind 4 mapping for whatever query the creator bound, and returns
            // a list of the same shape.
            case 5:
                RoomSQLiteQuery key6 = this.query;
                ChatDaoImpl dao6 = this.dao;
                Cursor cursor8 = DBUtil.query((RoomDatabase) dao6.database, key6, false, null);
                try {
                    int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(cursor8, "iuid");
                    int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(cursor8, "time_create");
                    int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(cursor8, "time_last_content_mod");
                    int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(cursor8, "previous_iuid");
                    int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(cursor8, "chat_status");
                    int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(cursor8, "source_iuid");
                    int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(cursor8, "by_user__user_iuid");
                    int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(cursor8, "by_user__iid");
                    int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(cursor8, "by_user__mci");
                    int columnIndexOrThrow54 = CursorUtil.getColumnIndexOrThrow(cursor8, "payload__text");
                    int columnIndexOrThrow55 = CursorUtil.getColumnIndexOrThrow(cursor8, "payload__d_iuid");
                    int columnIndexOrThrow56 = CursorUtil.getColumnIndexOrThrow(cursor8, "payload__url");
                    int columnIndexOrThrow57 = CursorUtil.getColumnIndexOrThrow(cursor8, "payload__docs");
                    int columnIndexOrThrow58 = CursorUtil.getColumnIndexOrThrow(cursor8, "sync_status");
                    int columnIndexOrThrow59 = CursorUtil.getColumnIndexOrThrow(cursor8, "chat_status_local");
                    int columnIndexOrThrow60 = CursorUtil.getColumnIndexOrThrow(cursor8, "chat_type");
                    int columnIndexOrThrow61 = CursorUtil.getColumnIndexOrThrow(cursor8, "chat_sub_type");
                    int columnIndexOrThrow62 = CursorUtil.getColumnIndexOrThrow(cursor8, "deeplink");
                    int columnIndexOrThrow63 = CursorUtil.getColumnIndexOrThrow(cursor8, "reply_of__iuid");
                    int columnIndexOrThrow64 = CursorUtil.getColumnIndexOrThrow(cursor8, "reply_of__summary");
                    int columnIndexOrThrow65 = CursorUtil.getColumnIndexOrThrow(cursor8, "reply_of__by_user__user_iuid");
                    int columnIndexOrThrow66 = CursorUtil.getColumnIndexOrThrow(cursor8, "reply_of__by_user__iid");
                    // Capacity is sized to the row count, as in the other list readers.
                    ArrayList arrayList3 = new ArrayList(cursor8.getCount());
                    while (cursor8.moveToNext()) {
                        String string35 = cursor8.isNull(columnIndexOrThrow45) ? null : cursor8.getString(columnIndexOrThrow45);
                        Long valueOf13 = cursor8.isNull(columnIndexOrThrow46) ? null : Long.valueOf(cursor8.getLong(columnIndexOrThrow46));
                        Long valueOf14 = cursor8.isNull(columnIndexOrThrow47) ? null : Long.valueOf(cursor8.getLong(columnIndexOrThrow47));
                        String string36 = cursor8.isNull(columnIndexOrThrow48) ? null : cursor8.getString(columnIndexOrThrow48);
                        String string37 = cursor8.isNull(columnIndexOrThrow49) ? null : cursor8.getString(columnIndexOrThrow49);
                        String string38 = cursor8.isNull(columnIndexOrThrow50) ? null : cursor8.getString(columnIndexOrThrow50);
                        String string39 = cursor8.isNull(columnIndexOrThrow51) ? null : cursor8.getString(columnIndexOrThrow51);
                        String string40 = cursor8.isNull(columnIndexOrThrow52) ? null : cursor8.getString(columnIndexOrThrow52);
                        String string41 = cursor8.isNull(columnIndexOrThrow53) ? null : cursor8.getString(columnIndexOrThrow53);
                        String string42 = cursor8.isNull(columnIndexOrThrow54) ? null : cursor8.getString(columnIndexOrThrow54);
                        String string43 = cursor8.isNull(columnIndexOrThrow55) ? null : cursor8.getString(columnIndexOrThrow55);
                        ((SessionServices) dao6.converter).getClass();
                        List list3 = SessionServices.parseStringList(string43);
                        String string44 = cursor8.isNull(columnIndexOrThrow56) ? null : cursor8.getString(columnIndexOrThrow56);
                        String string45 = cursor8.isNull(columnIndexOrThrow57) ? null : cursor8.getString(columnIndexOrThrow57);
                        ((AppHelper) dao6.listConverter).getClass();
                        List fromJsonDocs3 = AppHelper.fromJsonDocs(string45);
                        Integer valueOf15 = cursor8.isNull(columnIndexOrThrow58) ? null : Integer.valueOf(cursor8.getInt(columnIndexOrThrow58));
                        // Same three-state conversion: a NULL sync_status stays null, and nonzero
                        // means true.
                        Boolean valueOf16 = valueOf15 == null ? null : Boolean.valueOf(valueOf15.intValue() != 0);
                        String string46 = cursor8.isNull(columnIndexOrThrow59) ? null : cursor8.getString(columnIndexOrThrow59);
                        Integer valueOf17 = cursor8.isNull(columnIndexOrThrow60) ? null : Integer.valueOf(cursor8.getInt(columnIndexOrThrow60));
                        Integer valueOf18 = cursor8.isNull(columnIndexOrThrow61) ? null : Integer.valueOf(cursor8.getInt(columnIndexOrThrow61));
                        String string47 = cursor8.isNull(columnIndexOrThrow62) ? null : cursor8.getString(columnIndexOrThrow62);
                        String string48 = cursor8.isNull(columnIndexOrThrow63) ? null : cursor8.getString(columnIndexOrThrow63);
                        String string49 = cursor8.isNull(columnIndexOrThrow64) ? null : cursor8.getString(columnIndexOrThrow64);
                        String string50 = cursor8.isNull(columnIndexOrThrow65) ? null : cursor8.getString(columnIndexOrThrow65);
                        String string51 = cursor8.isNull(columnIndexOrThrow66) ? null : cursor8.getString(columnIndexOrThrow66);
                        // Positional arguments must keep the column order used by every other
                        // mapping in this class.
                        arrayList3.add(new IChatLocal(string35, valueOf13, valueOf14, string36, string37, string38, string39, string40, string41, string42, list3, string44, fromJsonDocs3, valueOf16, string46, valueOf17, valueOf18, string47, string48, string49, string50, string51));
                    }
                    // The returned list may be empty but is never null.
                    return arrayList3;
                } finally {
                    cursor8.close();
                    key6.release();
                }
            // Kind 6 delegates to queryChatList, which performs the same list mapping and the same
            // close-and-release.
            case 6:
                return queryChatList();
            // Any kind other than 0–6, including negative values, falls here and gets the scalar
            // Integer reading.
            default:
                RoomSQLiteQuery key7 = this.query;
                ChatDaoImpl dao7 = this.dao;
                // The query runs the same way as in the other branches: no copy of the cursor and
                // no cancellation.
                Cursor cursor10 = DBUtil.query((RoomDatabase) dao7.database, key7, false, null);
                try {
                    Integer result8 = null;
                    if (cursor10.moveToFirst()) {
                        if (!cursor10.isNull(0)) {
                            result8 = Integer.valueOf(cursor10.getInt(0));
                        }
                    }
                    // As in the other scalar branches, this is null for an empty result or a NULL
                    // value, and otherwise the int in column 0.
                    return result8;
                } finally {
                    cursor10.close();
                    key7.release();
                }
        }
    }

    /**
     * The garbage collector runs finalize when it reclaims this object, at an unspecified time or
     * possibly never. It is the only place a kind 3 query is released.
     */
    @Override
    public void finalize() throws Throwable {
        // The switch covers only kind 3, because every other kind has already released its query
        // inside call().
        switch (this.kind) {
            case 3:
                // Releasing here instead of after call() lets a kind 3 instance run call() several
                // times on the same bound query while the object is alive. The statement goes back
                // to Room's pool only once the object is collected.
                this.query.release();
                return;
            default:
                // Other kinds have nothing left to free, so finalization just defers to the
                // superclass.
                super.finalize();
                return;
        }
    }
}
