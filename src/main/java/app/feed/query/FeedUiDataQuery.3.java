package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravatix.models.FeedUiData;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import model.UserConnectionStatus;

// Runs a feed query and maps each cursor row to a FeedUiData entry together with its
// optional contact parts.
public final class FeedUiDataQuery implements Callable {

    /**
     * Supplies the RoomDatabase the query runs against.
     */
    public final FeedDao dao;
    /**
     * The prepared statement to run. It is released after each run.
     */
    public final RoomSQLiteQuery query;

    /**
     * Maps every row of the query to a FeedUiData, in cursor order, and returns them as an
     * ArrayList.
     */
    private final Object queryFeedUiList() {
        RoomDatabase database = dao.database;
        // The cursor is neither copied nor given a cancellation signal. It is read directly and
        // closed in the finally block.
        Cursor cursor = DBUtil.query(database, this.query, false, null);
        try {
            // Every name here must be present in the query's result, or the lookup throws before
            // any row is read. All indexes are resolved once, before the loop, so each row only
            // does index-based reads.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "topic_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "sender_iuid");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_mod");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "action_url");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "action_deeplink");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "topic_deeplink");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "extra_data");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "sub_type");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "topic_text");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "card_iuid");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "card_label");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "sender_mci");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "level");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "action_count");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "muted_time");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor, "last_read_time");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_badge_count");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursor, "topic_badge_count");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_tag");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(cursor, "follow_up");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(cursor, "user_iuid");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(cursor, "mci");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(cursor, "iid");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(cursor, "i_contact_id");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(cursor, "last_action_time");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(cursor, "context");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(cursor, "context_emoji");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(cursor, "about_me");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(cursor, "user_type");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(cursor, "time_added");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(cursor, "time_modified");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(cursor, "given");
            int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(cursor, "family");
            int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(cursor, "middle");
            int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(cursor, "prefix");
            int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(cursor, "suffix");
            int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(cursor, "nickname");
            int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(cursor, "company");
            int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(cursor, "organization_label");
            int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(cursor, "department");
            int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(cursor, "visibility");
            int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(cursor, "cover_url");
            int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(cursor, "cover_thumbnail_url");
            int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(cursor, "cover_data");
            int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(cursor, "cover_photo_label");
            int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(cursor, "cover_hash");
            int columnIndexOrThrow54 = CursorUtil.getColumnIndexOrThrow(cursor, "forward");
            int columnIndexOrThrow55 = CursorUtil.getColumnIndexOrThrow(cursor, "reverse");
            int columnIndexOrThrow56 = CursorUtil.getColumnIndexOrThrow(cursor, "connection_iuid");
            int columnIndexOrThrow57 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_muted_time");
            int columnIndexOrThrow58 = CursorUtil.getColumnIndexOrThrow(cursor, "mute_level");
            int columnIndexOrThrow59 = CursorUtil.getColumnIndexOrThrow(cursor, "photo_rl");
            int columnIndexOrThrow60 = CursorUtil.getColumnIndexOrThrow(cursor, "photo_thumbnail_url");
            int columnIndexOrThrow61 = CursorUtil.getColumnIndexOrThrow(cursor, "photo_data");
            int columnIndexOrThrow62 = CursorUtil.getColumnIndexOrThrow(cursor, "photo_label");
            int columnIndexOrThrow63 = CursorUtil.getColumnIndexOrThrow(cursor, "photo_hash");
            // The list is sized to the row count, so a query with no rows returns an empty list
            // rather than null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long j = cursor.getLong(columnIndexOrThrow);
                String string = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                String string2 = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                // time_last_mod and time_last_tag are the only boxed Long columns, so NULL reaches
                // FeedUiData as null rather than as a number.
                Long valueOf = cursor.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow4));
                String string3 = cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5);
                String string4 = cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6);
                String string5 = cursor.isNull(columnIndexOrThrow7) ? null : cursor.getString(columnIndexOrThrow7);
                String string6 = cursor.isNull(columnIndexOrThrow8) ? null : cursor.getString(columnIndexOrThrow8);
                String string7 = cursor.isNull(columnIndexOrThrow9) ? null : cursor.getString(columnIndexOrThrow9);
                String string8 = cursor.isNull(columnIndexOrThrow10) ? null : cursor.getString(columnIndexOrThrow10);
                String string9 = cursor.isNull(columnIndexOrThrow11) ? null : cursor.getString(columnIndexOrThrow11);
                String string10 = cursor.isNull(columnIndexOrThrow12) ? null : cursor.getString(columnIndexOrThrow12);
                String string11 = cursor.isNull(columnIndexOrThrow13) ? null : cursor.getString(columnIndexOrThrow13);
                String string12 = cursor.isNull(columnIndexOrThrow14) ? null : cursor.getString(columnIndexOrThrow14);
                String string13 = cursor.isNull(columnIndexOrThrow15) ? null : cursor.getString(columnIndexOrThrow15);
                String string14 = cursor.isNull(columnIndexOrThrow16) ? null : cursor.getString(columnIndexOrThrow16);
                // level, action_count, muted_time, last_read_time and both badge counts are read
                // as primitives without NULL checks, unlike the nullable text and Long columns
                // around them.
                int i = cursor.getInt(columnIndexOrThrow17);
                int i2 = cursor.getInt(columnIndexOrThrow18);
                long j2 = cursor.getLong(columnIndexOrThrow19);
                long j3 = cursor.getLong(columnIndexOrThrow20);
                int i3 = cursor.getInt(columnIndexOrThrow21);
                int i4 = cursor.getInt(columnIndexOrThrow22);
                // The contact part stays null unless the check below finds at least one non-NULL
                // contact column.
                UserContactCache userContactCache = null;
                Long valueOf2 = cursor.isNull(columnIndexOrThrow23) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow23));
                // follow_up is stored as an integer, and any non-zero value counts as true.
                boolean z = cursor.getInt(columnIndexOrThrow24) != 0;
                // When every contact column from user_iuid through photo_hash is NULL, no contact
                // part is built and the entry carries a null UserContactCache. A single non-NULL
                // column among them is enough to build one, and its other fields may still be
                // null.
                if (!(cursor.isNull(columnIndexOrThrow25) && cursor.isNull(columnIndexOrThrow26) && cursor.isNull(columnIndexOrThrow27) && cursor.isNull(columnIndexOrThrow28) && cursor.isNull(columnIndexOrThrow29) && cursor.isNull(columnIndexOrThrow30) && cursor.isNull(columnIndexOrThrow31) && cursor.isNull(columnIndexOrThrow32) && cursor.isNull(columnIndexOrThrow33) && cursor.isNull(columnIndexOrThrow34) && cursor.isNull(columnIndexOrThrow35) && cursor.isNull(columnIndexOrThrow36) && cursor.isNull(columnIndexOrThrow37) && cursor.isNull(columnIndexOrThrow38) && cursor.isNull(columnIndexOrThrow39) && cursor.isNull(columnIndexOrThrow40) && cursor.isNull(columnIndexOrThrow41) && cursor.isNull(columnIndexOrThrow42) && cursor.isNull(columnIndexOrThrow43) && cursor.isNull(columnIndexOrThrow44) && cursor.isNull(columnIndexOrThrow45) && cursor.isNull(columnIndexOrThrow46) && cursor.isNull(columnIndexOrThrow47) && cursor.isNull(columnIndexOrThrow48) && cursor.isNull(columnIndexOrThrow49) && cursor.isNull(columnIndexOrThrow50) && cursor.isNull(columnIndexOrThrow51) && cursor.isNull(columnIndexOrThrow52) && cursor.isNull(columnIndexOrThrow53) && cursor.isNull(columnIndexOrThrow54) && cursor.isNull(columnIndexOrThrow55) && cursor.isNull(columnIndexOrThrow56) && cursor.isNull(columnIndexOrThrow57) && cursor.isNull(columnIndexOrThrow58) && cursor.isNull(columnIndexOrThrow59) && cursor.isNull(columnIndexOrThrow60) && cursor.isNull(columnIndexOrThrow61) && cursor.isNull(columnIndexOrThrow62) && cursor.isNull(columnIndexOrThrow63))) {
                    String string15 = cursor.isNull(columnIndexOrThrow25) ? null : cursor.getString(columnIndexOrThrow25);
                    String string16 = cursor.isNull(columnIndexOrThrow26) ? null : cursor.getString(columnIndexOrThrow26);
                    String string17 = cursor.isNull(columnIndexOrThrow27) ? null : cursor.getString(columnIndexOrThrow27);
                    String string18 = cursor.isNull(columnIndexOrThrow28) ? null : cursor.getString(columnIndexOrThrow28);
                    String string19 = cursor.isNull(columnIndexOrThrow29) ? null : cursor.getString(columnIndexOrThrow29);
                    // last_action_time is read as a primitive without a NULL check, so a NULL
                    // there cannot come through as null. What value it gets is left to the Cursor.
                    long j4 = cursor.getLong(columnIndexOrThrow30);
                    String string20 = cursor.isNull(columnIndexOrThrow31) ? null : cursor.getString(columnIndexOrThrow31);
                    String string21 = cursor.isNull(columnIndexOrThrow32) ? null : cursor.getString(columnIndexOrThrow32);
                    String string22 = cursor.isNull(columnIndexOrThrow33) ? null : cursor.getString(columnIndexOrThrow33);
                    String string23 = cursor.isNull(columnIndexOrThrow34) ? null : cursor.getString(columnIndexOrThrow34);
                    String string24 = cursor.isNull(columnIndexOrThrow35) ? null : cursor.getString(columnIndexOrThrow35);
                    String string25 = cursor.isNull(columnIndexOrThrow36) ? null : cursor.getString(columnIndexOrThrow36);
                    // Each nested part follows the same rule as the whole contact: it is null only
                    // if all of its own columns are NULL. For example, a row with only "nickname"
                    // set still gets a UserContactName, with the other five name fields null.
                    UserContactName userContactName = (cursor.isNull(columnIndexOrThrow37) && cursor.isNull(columnIndexOrThrow38) && cursor.isNull(columnIndexOrThrow39) && cursor.isNull(columnIndexOrThrow40) && cursor.isNull(columnIndexOrThrow41) && cursor.isNull(columnIndexOrThrow42)) ? null : new UserContactName(cursor.isNull(columnIndexOrThrow37) ? null : cursor.getString(columnIndexOrThrow37), cursor.isNull(columnIndexOrThrow38) ? null : cursor.getString(columnIndexOrThrow38), cursor.isNull(columnIndexOrThrow39) ? null : cursor.getString(columnIndexOrThrow39), cursor.isNull(columnIndexOrThrow40) ? null : cursor.getString(columnIndexOrThrow40), cursor.isNull(columnIndexOrThrow41) ? null : cursor.getString(columnIndexOrThrow41), cursor.isNull(columnIndexOrThrow42) ? null : cursor.getString(columnIndexOrThrow42));
                    ContactOrganization contactOrganization = (cursor.isNull(columnIndexOrThrow43) && cursor.isNull(columnIndexOrThrow44) && cursor.isNull(columnIndexOrThrow45) && cursor.isNull(columnIndexOrThrow46) && cursor.isNull(columnIndexOrThrow47)) ? null : new ContactOrganization(cursor.isNull(columnIndexOrThrow43) ? null : cursor.getString(columnIndexOrThrow43), cursor.isNull(columnIndexOrThrow44) ? null : cursor.getString(columnIndexOrThrow44), cursor.isNull(columnIndexOrThrow45) ? null : cursor.getString(columnIndexOrThrow45), cursor.isNull(columnIndexOrThrow46) ? null : cursor.getString(columnIndexOrThrow46), cursor.isNull(columnIndexOrThrow47) ? null : cursor.getString(columnIndexOrThrow47));
                    UserContactCover userContactCover = (cursor.isNull(columnIndexOrThrow48) && cursor.isNull(columnIndexOrThrow49) && cursor.isNull(columnIndexOrThrow50) && cursor.isNull(columnIndexOrThrow51) && cursor.isNull(columnIndexOrThrow52) && cursor.isNull(columnIndexOrThrow53)) ? null : new UserContactCover(cursor.isNull(columnIndexOrThrow48) ? null : cursor.getString(columnIndexOrThrow48), cursor.isNull(columnIndexOrThrow49) ? null : cursor.getString(columnIndexOrThrow49), cursor.isNull(columnIndexOrThrow50) ? null : cursor.getString(columnIndexOrThrow50), cursor.isNull(columnIndexOrThrow51) ? null : cursor.getString(columnIndexOrThrow51), cursor.isNull(columnIndexOrThrow52) ? null : cursor.getString(columnIndexOrThrow52), cursor.isNull(columnIndexOrThrow53) ? null : cursor.getString(columnIndexOrThrow53));
                    UserConnectionStatus userConnectionStatus = (cursor.isNull(columnIndexOrThrow54) && cursor.isNull(columnIndexOrThrow55) && cursor.isNull(columnIndexOrThrow56) && cursor.isNull(columnIndexOrThrow57) && cursor.isNull(columnIndexOrThrow58)) ? null : new UserConnectionStatus(cursor.isNull(columnIndexOrThrow54) ? null : cursor.getString(columnIndexOrThrow54), cursor.isNull(columnIndexOrThrow55) ? null : cursor.getString(columnIndexOrThrow55), cursor.isNull(columnIndexOrThrow56) ? null : cursor.getString(columnIndexOrThrow56), cursor.isNull(columnIndexOrThrow57) ? null : cursor.getString(columnIndexOrThrow57), cursor.isNull(columnIndexOrThrow58) ? null : cursor.getString(columnIndexOrThrow58));
                    // The constructor's argument order is not the column order. context,
                    // context_emoji and about_me come after the organization, user_type comes
                    // after the connection status, the photo comes next, and time_added and
                    // time_modified come last. Reordering the columns or the constructor must keep
                    // these in step.
                    userContactCache = new UserContactCache(string15, string16, string17, string18, string19, j4, userContactName, contactOrganization, string20, string21, string22, userContactCover, userConnectionStatus, string23, (cursor.isNull(columnIndexOrThrow59) && cursor.isNull(columnIndexOrThrow60) && cursor.isNull(columnIndexOrThrow61) && cursor.isNull(columnIndexOrThrow62) && cursor.isNull(columnIndexOrThrow63)) ? null : new ContactPhoto(cursor.isNull(columnIndexOrThrow59) ? null : cursor.getString(columnIndexOrThrow59), cursor.isNull(columnIndexOrThrow60) ? null : cursor.getString(columnIndexOrThrow60), cursor.isNull(columnIndexOrThrow61) ? null : cursor.getString(columnIndexOrThrow61), cursor.isNull(columnIndexOrThrow62) ? null : cursor.getString(columnIndexOrThrow62), cursor.isNull(columnIndexOrThrow63) ? null : cursor.getString(columnIndexOrThrow63)), string24, string25);
                }
                // FeedUiData takes topic_id and sender_iuid before time, which differs from the
                // order in which the columns are looked up.
                arrayList.add(new FeedUiData(string, string2, j, valueOf, string3, string4, string5, string6, string7, string8, string9, string10, string11, string12, string13, string14, i, i2, j2, j3, i3, i4, valueOf2, z, userContactCache));
            }
            return arrayList;
        } finally {
            cursor.close();
            // Releasing hands the RoomSQLiteQuery back to Room. After one call, this instance's
            // query must not be run again.
            this.query.release();
        }
    }
}
