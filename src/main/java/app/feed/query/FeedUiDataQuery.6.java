package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravatix.models.FeedUiData;

import contacts.ContactConnection;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs one Room query and maps every row to a FeedUiData, rebuilding the nested contact groups
 * from flattened columns.
 */
public final class FeedUiDataQuery implements Callable {
    public final FeedDao __db;
    public final RoomSQLiteQuery query;

    /**
     * Returns the rows in cursor order. Each call consumes the query, because the query is
     * released at the end.
     */
    private final Object queryFeedUiData() {
        RoomDatabase roomDatabase = this.__db.database;
        RoomSQLiteQuery roomSQLiteQuery = this.query;
        // Passing false asks Room not to copy the result into memory first, and null supplies no
        // cancellation signal. Rows are read straight from the live cursor.
        Cursor query2 = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
        try {
            // Every index is resolved once, before the loop. Each lookup throws if the query's
            // projection lacks that name, so the SQL must select all 63 columns, including those
            // of the nested groups.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query2, "time");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query2, "topic_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query2, "sender_iuid");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query2, "time_last_mod");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query2, "action_url");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query2, "action_deeplink");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query2, "topic_deeplink");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query2, "extra_data");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query2, "uid");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query2, "type");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query2, "sub_type");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query2, "topic_text");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query2, "message");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query2, "card_iuid");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query2, "card_label");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query2, "sender_mci");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query2, "level");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query2, "action_count");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query2, "muted_time");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query2, "last_read_time");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query2, "contact_badge_count");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query2, "topic_badge_count");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query2, "time_last_tag");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query2, "follow_up");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query2, "user_iuid");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query2, "mci");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query2, "iid");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query2, "i_contact_id");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query2, "contact_id");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query2, "last_action_time");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query2, "context");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query2, "context_emoji");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query2, "about_me");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query2, "user_type");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query2, "time_added");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query2, "time_modified");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query2, "given");
            int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(query2, "family");
            int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(query2, "middle");
            int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(query2, "prefix");
            int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(query2, "suffix");
            int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(query2, "nickname");
            int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(query2, "company");
            int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(query2, "organization_label");
            int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(query2, "position");
            int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(query2, "department");
            int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(query2, "visibility");
            int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(query2, "color");
            int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(query2, "cover_url");
            int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(query2, "cover_thumbnail_url");
            int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(query2, "cover_data");
            int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(query2, "cover_photo_label");
            int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(query2, "cover_hash");
            int columnIndexOrThrow54 = CursorUtil.getColumnIndexOrThrow(query2, "forward");
            int columnIndexOrThrow55 = CursorUtil.getColumnIndexOrThrow(query2, "reverse");
            int columnIndexOrThrow56 = CursorUtil.getColumnIndexOrThrow(query2, "connection_iuid");
            int columnIndexOrThrow57 = CursorUtil.getColumnIndexOrThrow(query2, "contact_muted_time");
            int columnIndexOrThrow58 = CursorUtil.getColumnIndexOrThrow(query2, "mute_level");
            int columnIndexOrThrow59 = CursorUtil.getColumnIndexOrThrow(query2, "photo_rl");
            int columnIndexOrThrow60 = CursorUtil.getColumnIndexOrThrow(query2, "photo_thumbnail_url");
            int columnIndexOrThrow61 = CursorUtil.getColumnIndexOrThrow(query2, "photo_data");
            int columnIndexOrThrow62 = CursorUtil.getColumnIndexOrThrow(query2, "photo_label");
            int columnIndexOrThrow63 = CursorUtil.getColumnIndexOrThrow(query2, "photo_hash");
            // getCount only sets the initial capacity. An empty result returns an empty list,
            // never null.
            ArrayList arrayList = new ArrayList(query2.getCount());
            while (query2.moveToNext()) {
                // time is read without a null check, so a NULL cannot be told apart from a stored
                // number.
                long j = query2.getLong(columnIndexOrThrow);
                String string = query2.isNull(columnIndexOrThrow2) ? null : query2.getString(columnIndexOrThrow2);
                String string2 = query2.isNull(columnIndexOrThrow3) ? null : query2.getString(columnIndexOrThrow3);
                // time_last_mod is boxed so that a NULL survives as null. time_last_tag below is
                // handled the same way.
                Long l = query2.isNull(columnIndexOrThrow4) ? null : Long.valueOf(query2.getLong(columnIndexOrThrow4));
                String string3 = query2.isNull(columnIndexOrThrow5) ? null : query2.getString(columnIndexOrThrow5);
                String string4 = query2.isNull(columnIndexOrThrow6) ? null : query2.getString(columnIndexOrThrow6);
                String string5 = query2.isNull(columnIndexOrThrow7) ? null : query2.getString(columnIndexOrThrow7);
                String string6 = query2.isNull(columnIndexOrThrow8) ? null : query2.getString(columnIndexOrThrow8);
                String string7 = query2.isNull(columnIndexOrThrow9) ? null : query2.getString(columnIndexOrThrow9);
                String string8 = query2.isNull(columnIndexOrThrow10) ? null : query2.getString(columnIndexOrThrow10);
                String string9 = query2.isNull(columnIndexOrThrow11) ? null : query2.getString(columnIndexOrThrow11);
                String string10 = query2.isNull(columnIndexOrThrow12) ? null : query2.getString(columnIndexOrThrow12);
                String string11;
                if (query2.isNull(columnIndexOrThrow13)) {
                    string11 = null;
                } else {
                    string11 = query2.getString(columnIndexOrThrow13);
                }
                String string12 = query2.isNull(columnIndexOrThrow14) ? null : query2.getString(columnIndexOrThrow14);
                String string13 = query2.isNull(columnIndexOrThrow15) ? null : query2.getString(columnIndexOrThrow15);
                String string14 = query2.isNull(columnIndexOrThrow16) ? null : query2.getString(columnIndexOrThrow16);
                // level, action_count, muted_time, last_read_time and both badge counts go into
                // primitives without a null check. These columns are expected to be non-null, and
                // a NULL here cannot come through as null.
                int i = query2.getInt(columnIndexOrThrow17);
                int i2 = query2.getInt(columnIndexOrThrow18);
                long j2 = query2.getLong(columnIndexOrThrow19);
                long j3 = query2.getLong(columnIndexOrThrow20);
                int i3 = query2.getInt(columnIndexOrThrow21);
                int i4 = query2.getInt(columnIndexOrThrow22);
                Long l2;
                if (query2.isNull(columnIndexOrThrow23)) {
                    l2 = null;
                } else {
                    l2 = query2.getLong(columnIndexOrThrow23);
                }
                boolean z;
                // Any non-zero follow_up counts as true, not only 1.
                if (query2.getInt(columnIndexOrThrow24) != 0) {
                    z = true;
                } else {
                    z = false;
                }
                // Each embedded object is null when all of its columns are null.
                UserContactCache userContactCache;
                // This check covers all 39 columns of the cache, the nested groups included. So a
                // row whose only non-null value is, for example, photo_hash still produces a
                // cache, with every other field null.
                if (query2.isNull(columnIndexOrThrow25) && query2.isNull(columnIndexOrThrow26)
                        && query2.isNull(columnIndexOrThrow27) && query2.isNull(columnIndexOrThrow28)
                        && query2.isNull(columnIndexOrThrow29) && query2.isNull(columnIndexOrThrow30)
                        && query2.isNull(columnIndexOrThrow31) && query2.isNull(columnIndexOrThrow32)
                        && query2.isNull(columnIndexOrThrow33) && query2.isNull(columnIndexOrThrow34)
                        && query2.isNull(columnIndexOrThrow35) && query2.isNull(columnIndexOrThrow36)
                        && query2.isNull(columnIndexOrThrow37) && query2.isNull(columnIndexOrThrow38)
                        && query2.isNull(columnIndexOrThrow39) && query2.isNull(columnIndexOrThrow40)
                        && query2.isNull(columnIndexOrThrow41) && query2.isNull(columnIndexOrThrow42)
                        && query2.isNull(columnIndexOrThrow43) && query2.isNull(columnIndexOrThrow44)
                        && query2.isNull(columnIndexOrThrow45) && query2.isNull(columnIndexOrThrow46)
                        && query2.isNull(columnIndexOrThrow47) && query2.isNull(columnIndexOrThrow48)
                        && query2.isNull(columnIndexOrThrow49) && query2.isNull(columnIndexOrThrow50)
                        && query2.isNull(columnIndexOrThrow51) && query2.isNull(columnIndexOrThrow52)
                        && query2.isNull(columnIndexOrThrow53) && query2.isNull(columnIndexOrThrow54)
                        && query2.isNull(columnIndexOrThrow55) && query2.isNull(columnIndexOrThrow56)
                        && query2.isNull(columnIndexOrThrow57) && query2.isNull(columnIndexOrThrow58)
                        && query2.isNull(columnIndexOrThrow59) && query2.isNull(columnIndexOrThrow60)
                        && query2.isNull(columnIndexOrThrow61) && query2.isNull(columnIndexOrThrow62)
                        && query2.isNull(columnIndexOrThrow63)) {
                    userContactCache = null;
                } else {
                    String string16 = query2.isNull(columnIndexOrThrow25) ? null : query2.getString(columnIndexOrThrow25);
                    String str = query2.isNull(columnIndexOrThrow26) ? null : query2.getString(columnIndexOrThrow26);
                    String string17 = query2.isNull(columnIndexOrThrow27) ? null : query2.getString(columnIndexOrThrow27);
                    String string18 = query2.isNull(columnIndexOrThrow28) ? null : query2.getString(columnIndexOrThrow28);
                    String string19 = query2.isNull(columnIndexOrThrow29) ? null : query2.getString(columnIndexOrThrow29);
                    // last_action_time is read with no null check, unlike the Strings around it.
                    // When the cache exists but this column is NULL, the field gets the cursor's
                    // numeric reading of NULL instead of null.
                    long j4 = query2.getLong(columnIndexOrThrow30);
                    String string20 = query2.isNull(columnIndexOrThrow31) ? null : query2.getString(columnIndexOrThrow31);
                    String string21 = query2.isNull(columnIndexOrThrow32) ? null : query2.getString(columnIndexOrThrow32);
                    String string22 = query2.isNull(columnIndexOrThrow33) ? null : query2.getString(columnIndexOrThrow33);
                    String string23 = query2.isNull(columnIndexOrThrow34) ? null : query2.getString(columnIndexOrThrow34);
                    String string24 = query2.isNull(columnIndexOrThrow35) ? null : query2.getString(columnIndexOrThrow35);
                    String string25 = query2.isNull(columnIndexOrThrow36) ? null : query2.getString(columnIndexOrThrow36);
                    UserContactName userContactName;
                    // Each nested object repeats the all-null rule on its own columns. A non-null
                    // cache can therefore still carry a null name, organization, cover, connection
                    // or photo.
                    if (query2.isNull(columnIndexOrThrow37) && query2.isNull(columnIndexOrThrow38)
                            && query2.isNull(columnIndexOrThrow39) && query2.isNull(columnIndexOrThrow40)
                            && query2.isNull(columnIndexOrThrow41) && query2.isNull(columnIndexOrThrow42)) {
                        userContactName = null;
                    } else {
                        String given = query2.isNull(columnIndexOrThrow37) ? null : query2.getString(columnIndexOrThrow37);
                        String family = query2.isNull(columnIndexOrThrow38) ? null : query2.getString(columnIndexOrThrow38);
                        String middle = query2.isNull(columnIndexOrThrow39) ? null : query2.getString(columnIndexOrThrow39);
                        String prefix = query2.isNull(columnIndexOrThrow40) ? null : query2.getString(columnIndexOrThrow40);
                        String suffix = query2.isNull(columnIndexOrThrow41) ? null : query2.getString(columnIndexOrThrow41);
                        String nickname = query2.isNull(columnIndexOrThrow42) ? null : query2.getString(columnIndexOrThrow42);
                        userContactName = new UserContactName(given, family, middle, prefix, suffix, nickname);
                    }
                    ContactOrganization contactOrganization;
                    // visibility belongs to this group, so a row with only visibility set still
                    // yields an organization.
                    if (query2.isNull(columnIndexOrThrow43) && query2.isNull(columnIndexOrThrow44)
                            && query2.isNull(columnIndexOrThrow45)
                            && query2.isNull(columnIndexOrThrow46) && query2.isNull(columnIndexOrThrow47)) {
                        contactOrganization = null;
                    } else {
                        String company = query2.isNull(columnIndexOrThrow43) ? null : query2.getString(columnIndexOrThrow43);
                        String organizationLabel = query2.isNull(columnIndexOrThrow44) ? null : query2.getString(columnIndexOrThrow44);
                        String position = query2.isNull(columnIndexOrThrow45) ? null : query2.getString(columnIndexOrThrow45);
                        String department = query2.isNull(columnIndexOrThrow46) ? null : query2.getString(columnIndexOrThrow46);
                        String visibility = query2.isNull(columnIndexOrThrow47) ? null : query2.getString(columnIndexOrThrow47);
                        contactOrganization = new ContactOrganization(company, organizationLabel, position, department, visibility);
                    }
                    ContactCover contactCover;
                    // color belongs to the cover group, so a color alone produces a non-null
                    // cover.
                    if (query2.isNull(columnIndexOrThrow48) && query2.isNull(columnIndexOrThrow49)
                            && query2.isNull(columnIndexOrThrow50) && query2.isNull(columnIndexOrThrow51)
                            && query2.isNull(columnIndexOrThrow52) && query2.isNull(columnIndexOrThrow53)) {
                        contactCover = null;
                    } else {
                        String color = query2.isNull(columnIndexOrThrow48) ? null : query2.getString(columnIndexOrThrow48);
                        String coverUrl = query2.isNull(columnIndexOrThrow49) ? null : query2.getString(columnIndexOrThrow49);
                        String coverThumbnailUrl = query2.isNull(columnIndexOrThrow50) ? null : query2.getString(columnIndexOrThrow50);
                        String coverData = query2.isNull(columnIndexOrThrow51) ? null : query2.getString(columnIndexOrThrow51);
                        String coverPhotoLabel = query2.isNull(columnIndexOrThrow52) ? null : query2.getString(columnIndexOrThrow52);
                        String coverHash = query2.isNull(columnIndexOrThrow53) ? null : query2.getString(columnIndexOrThrow53);
                        contactCover = new ContactCover(color, coverUrl, coverThumbnailUrl, coverData, coverPhotoLabel, coverHash);
                    }
                    ContactConnection contactConnection;
                    if (query2.isNull(columnIndexOrThrow54) && query2.isNull(columnIndexOrThrow55)
                            && query2.isNull(columnIndexOrThrow56)
                            && query2.isNull(columnIndexOrThrow57) && query2.isNull(columnIndexOrThrow58)) {
                        contactConnection = null;
                    } else {
                        String forward = query2.isNull(columnIndexOrThrow54) ? null : query2.getString(columnIndexOrThrow54);
                        String reverse = query2.isNull(columnIndexOrThrow55) ? null : query2.getString(columnIndexOrThrow55);
                        String connectionIuid = query2.isNull(columnIndexOrThrow56) ? null : query2.getString(columnIndexOrThrow56);
                        // contact_muted_time is read as a String here, while the feed's own
                        // muted_time is read as a long.
                        String contactMutedTime = query2.isNull(columnIndexOrThrow57) ? null : query2.getString(columnIndexOrThrow57);
                        String muteLevel = query2.isNull(columnIndexOrThrow58) ? null : query2.getString(columnIndexOrThrow58);
                        contactConnection = new ContactConnection(forward, reverse, connectionIuid, contactMutedTime, muteLevel);
                    }
                    ContactPhoto contactPhoto;
                    if (query2.isNull(columnIndexOrThrow59) && query2.isNull(columnIndexOrThrow60)
                            && query2.isNull(columnIndexOrThrow61)
                            && query2.isNull(columnIndexOrThrow62) && query2.isNull(columnIndexOrThrow63)) {
                        contactPhoto = null;
                    } else {
                        // The column is named photo_rl and fills the first ContactPhoto argument,
                        // held here as photoUrl.
                        String photoUrl = query2.isNull(columnIndexOrThrow59) ? null : query2.getString(columnIndexOrThrow59);
                        String photoThumbnailUrl = query2.isNull(columnIndexOrThrow60) ? null : query2.getString(columnIndexOrThrow60);
                        String photoData = query2.isNull(columnIndexOrThrow61) ? null : query2.getString(columnIndexOrThrow61);
                        String photoLabel = query2.isNull(columnIndexOrThrow62) ? null : query2.getString(columnIndexOrThrow62);
                        String photoHash = query2.isNull(columnIndexOrThrow63) ? null : query2.getString(columnIndexOrThrow63);
                        contactPhoto = new ContactPhoto(photoUrl, photoThumbnailUrl, photoData, photoLabel, photoHash);
                    }
                    // The arguments are positional and interleave plain columns with the nested
                    // objects. context, context_emoji and about_me go between organization and
                    // cover, user_type goes between connection and photo, and time_added and
                    // time_modified come last.
                    userContactCache = new UserContactCache(string16, str, string17, string18, string19, j4, userContactName, contactOrganization, string20, string21, string22, contactCover, contactConnection, string23, contactPhoto, string24, string25);
                }
                // The constructor takes topic_id and sender_iuid before time, which differs from
                // the column order. All arguments are positional and most are Strings, so a swap
                // still compiles and silently puts data in the wrong fields.
                arrayList.add(new FeedUiData(string, string2, j, l, string3, string4, string5, string6, string7, string8, string9, string10, string11, string12, string13, string14, i, i2, j2, j3,
                        i3, i4, l2, z, userContactCache));
            }
            return arrayList;
        } finally {
            query2.close();
            // Releasing hands the query object back to Room's shared pool, so it must not be run
            // again once this method returns. The finally block does this on every path, after the
            // cursor is closed, including when a column lookup or a row throws.
            roomSQLiteQuery.release();
        }
    }
}
