/*
 * Maps each page of a wide joined query into UserInfoCache objects for Room paging.
 * LimitOffsetPagingSource hands each page's cursor to convertRows. convertRows resolves 81 column
 * indexes by alias, then reads every row once: four plain columns, five consts_ columns for a
 * row-level UserConnection, and 36 columns under each of the myic_ and shic_ prefixes for two
 * UserIc values. Each nested object, including each UserIc, is built only when at least one of its
 * columns is non-NULL, and is null otherwise. The kind field picks a switch branch. The four
 * branches hold the same code, so every kind maps a given cursor the same way.
 */
package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging source over a joined query. Each cursor row becomes one UserInfoCache, which holds the
 * row's own fields, an optional UserConnection from the consts_ columns, and up to two optional
 * UserIc values from the myic_ and shic_ columns.
 */
public final class ContactPagingSource extends LimitOffsetPagingSource<UserInfoCache> {
    // Selects the query variant; every variant maps the same columns.
    public final int kind;

    /**
     * Hands query, database and tables unchanged to LimitOffsetPagingSource, which runs the query
     * and uses the tables to tell when the data has changed. The aliases that query selects are
     * exactly what convertRows looks up by name, so the SQL and the mapping must change together.
     * Any int is accepted for kind: values other than 0, 1 and 2, negative ones included, reach
     * the default branch rather than failing.
     */
    public ContactPagingSource(RoomSQLiteQuery query, RoomDatabase database, String[] tables, int kind) {
        // Java requires this call first. Everything the base class needs to page and invalidate
        // comes from these three arguments, while kind stays local to this subclass.
        super(query, database, tables);
        // The field is final, so it stays fixed for the life of the instance; a different kind
        // needs a new paging source. It is public, so other code can read it but not change it.
        this.kind = kind;
    }

    /**
     * Receives one page's cursor and returns one UserInfoCache per row, in cursor order, starting
     * from the cursor's current position. It neither rewinds nor closes the cursor. All index
     * lookups for the chosen branch run before the first row is read, so an empty page still fails
     * if any alias is missing. The list is raw-typed, but every element added is a UserInfoCache.
     * Within a row, a column may be checked with isNull several times but is read at most once,
     * and no further queries run.
     */
    @Override // androidx.room.paging.LimitOffsetPagingSource
    public final List convertRows(Cursor cursor) {
        // An embedded object is left null when all of its columns are null.
        switch (this.kind) {
            // Branch for kind 0, and the only branch with inline explanations; kinds 1, 2 and the
            // default repeat its code exactly. A change to any alias, constructor call or null
            // rule has to be copied into all four branches. Otherwise kinds would start producing
            // differently shaped UserInfoCache values from the same cursor.
            case 0: {
                // CursorUtil.getColumnIndexOrThrow throws IllegalArgumentException when the cursor
                // has no column with that name. A query that drops or renames any of the 81
                // aliases therefore fails the page load here, rather than producing rows with
                // silently missing fields. Indexes are resolved once per call and reused for every
                // row.
                int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                // user_iuid is read as a string and may be NULL, which becomes null in the result;
                // only id is read without a null test.
                int userIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_iuid");
                // type is another nullable string; it is read before the row-level UserConnection
                // but passed to UserInfoCache after it.
                int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                // Read with getLong and boxed into a Long, so a NULL time_last_mod reaches
                // UserInfoCache as null rather than as 0.
                int timeLastModColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_mod");
                // These five consts_ indexes serve only the row-level UserConnection. The
                // myic_consts_ and shic_consts_ columns further down use the same suffixes but are
                // distinct columns with their own indexes. They feed the UserConnection inside
                // each contact.
                int constsForwardColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_forward");
                int constsReverseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_reverse");
                int constsIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_iuid");
                // Of the consts_ columns, muted_time is read as a long and mute_level as an int,
                // both boxed; forward, reverse and iuid are strings. Changing a column's storage
                // type means changing its getter in every branch.
                int constsMutedTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_muted_time");
                int constsMuteLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_mute_level");
                // From here on, two groups of 36 columns share the same suffixes under the myic_
                // and shic_ prefixes. Each group fills its own UserIc, so a renamed suffix
                // has to change in both groups, in the query aliases, and in every branch.
                int myicUserIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_user_iuid");
                // Each myic_ suffix has a shic_ twin further down at the same relative position,
                // so the two groups can be compared side by side. The first nine myic_ columns map
                // to plain String arguments of UserIc; the rest feed nested objects.
                int myicMciColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_mci");
                int myicIidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_iid");
                int myicIcontactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_icontact_id");
                int myicContactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_contact_id");
                int myicContextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_context");
                int myicContextEmojiColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_context_emoji");
                int myicAboutMeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_about_me");
                int myicUserTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_user_type");
                // The six name columns feed one UserName. They are passed as given, family,
                // middle, prefix, suffix, nickname, the same order in which they are looked up
                // here. The UserName is null when all six are NULL, whatever the rest of the
                // contact holds.
                int myicNameGivenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_given");
                int myicNameFamilyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_family");
                int myicNameMiddleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_middle");
                int myicNamePrefixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_prefix");
                int myicNameSuffixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_suffix");
                int myicNameNicknameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_nickname");
                // The five org columns feed one UserOrg, but not in lookup order: the constructor
                // receives company, label, visibility, position, department. Visibility is the
                // only one of the five read as an int. Moving an argument means keeping the types
                // aligned as well as the positions.
                int myicOrgCompanyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_company");
                int myicOrgLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_label");
                int myicOrgPositionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_position");
                int myicOrgDepartmentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_department");
                int myicOrgVisibilityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_visibility");
                // myic_cover_color and the five myic_cover_photo_ columns together make one
                // UserCover. The color is its own String argument. The five photo columns form a
                // UserPhoto nested inside the cover, separate from the profile photo looked up
                // under myic_photo_.
                int myicCoverColorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_color");
                int myicCoverPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_url");
                int myicCoverPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_thumbnail_url");
                int myicCoverPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_data");
                int myicCoverPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_label");
                int myicCoverPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_hash");
                // Five myic_consts_ columns, read with the same types as the row-level consts_
                // set: three strings, a long muted time and an int mute level.
                int myicConstsForwardColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_forward");
                int myicConstsReverseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_reverse");
                int myicConstsIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_iuid");
                int myicConstsMutedTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_muted_time");
                int myicConstsMuteLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_mute_level");
                // The five myic_photo_ columns form the profile UserPhoto passed last to UserIc,
                // in the order url, thumbnail url, data, label, hash. The cover photo uses the
                // same five suffixes under myic_cover_photo_.
                int myicPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_url");
                int myicPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_thumbnail_url");
                int myicPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_data");
                int myicPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_label");
                int myicPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_hash");
                // The shic_ lookups start here and follow the myic_ list suffix for suffix, 36 in
                // all. The two UserIc builds therefore differ only in which index variables they
                // read.
                int shicUserIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_user_iuid");
                int shicMciColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_mci");
                int shicIidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_iid");
                int shicIcontactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_icontact_id");
                int shicContactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_contact_id");
                int shicContextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_context");
                int shicContextEmojiColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_context_emoji");
                int shicAboutMeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_about_me");
                // As with myic_, shic_user_type is looked up ninth among its group but passed
                // thirteenth to UserIc.
                int shicUserTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_user_type");
                int shicNameGivenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_given");
                int shicNameFamilyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_family");
                int shicNameMiddleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_middle");
                int shicNamePrefixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_prefix");
                int shicNameSuffixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_suffix");
                int shicNameNicknameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_nickname");
                // shic_org_visibility is the integer column of this group; the other four
                // shic_org_ columns are strings.
                int shicOrgCompanyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_company");
                int shicOrgLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_label");
                int shicOrgPositionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_position");
                int shicOrgDepartmentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_department");
                int shicOrgVisibilityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_visibility");
                // shic_cover_color stands alone as the first UserCover argument; the five
                // shic_cover_photo_ columns after it build the nested cover UserPhoto.
                int shicCoverColorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_color");
                int shicCoverPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_url");
                int shicCoverPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_thumbnail_url");
                int shicCoverPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_data");
                int shicCoverPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_label");
                int shicCoverPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_hash");
                // The shic_consts_ columns feed the UserConnection inside the shic_ contact, never
                // the row-level one and never the myic_ one.
                int shicConstsForwardColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_forward");
                int shicConstsReverseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_reverse");
                int shicConstsIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_iuid");
                int shicConstsMutedTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_muted_time");
                int shicConstsMuteLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_mute_level");
                // The last five lookups build the profile UserPhoto of the shic_ contact, read in
                // url, thumbnail url, data, label, hash order.
                int shicPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_url");
                int shicPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_thumbnail_url");
                int shicPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_data");
                int shicPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_label");
                int shicPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_hash");
                // Sized with getCount so the list does not grow while rows are added. getCount is
                // the cursor's total row count, which equals the number of loop passes when the
                // cursor starts before its first row. If the cursor starts further in, the list is
                // only oversized, never short.
                ArrayList rows = new ArrayList(cursor.getCount());
                // moveToNext returns false past the last row, so an empty cursor skips the loop
                // and the branch returns an empty list.
                while (cursor.moveToNext()) {
                    // id is read with getInt and no isNull test, so it is the one top-level value
                    // that is a primitive; every other value below is null-checked first.
                    int id = cursor.getInt(idColumn);
                    // The isNull-then-get pattern used throughout maps a SQL NULL to Java null
                    // explicitly, instead of relying on what the getter returns for NULL.
                    String userIuid = cursor.isNull(userIuidColumn) ? null : cursor.getString(userIuidColumn);
                    String type = cursor.isNull(typeColumn) ? null : cursor.getString(typeColumn);
                    // Example: time_last_mod holding 42 gives Long 42 here; NULL gives null.
                    Long timeLastMod = cursor.isNull(timeLastModColumn) ? null : Long.valueOf(cursor.getLong(timeLastModColumn));
                    // Declared inside the loop, so it starts null on every row and a mute level
                    // from one row never carries into the next. It is set only within the consts_
                    // block and used only for the row-level UserConnection.
                    Integer muteLevel = null;
                    // Holds the row-level UserConnection for this pass; it stays null unless the
                    // block below runs.
                    UserConnection cardDao = null;
                    // The five consts_ columns decide together whether the row-level UserConnection
                    // exists. One non-NULL column among them is enough. With only
                    // consts_muted_time set, the result is a UserConnection whose three strings and mute
                    // level are null. With all five NULL, cardDao stays null rather than becoming
                    // an empty UserConnection.
                    if (!(cursor.isNull(constsForwardColumn) && cursor.isNull(constsReverseColumn) && cursor.isNull(constsIuidColumn) && cursor.isNull(constsMutedTimeColumn) && cursor.isNull(constsMuteLevelColumn))) {
                        // Each of the five values is read independently. A NULL in one column does
                        // not affect the others, so a partly filled UserConnection is normal.
                        String forward = cursor.isNull(constsForwardColumn) ? null : cursor.getString(constsForwardColumn);
                        String reverse = cursor.isNull(constsReverseColumn) ? null : cursor.getString(constsReverseColumn);
                        String constsIuid = cursor.isNull(constsIuidColumn) ? null : cursor.getString(constsIuidColumn);
                        // Example: consts_muted_time holding 1000 gives mutedTime 1000L; NULL
                        // gives null, never 0.
                        Long mutedTime = cursor.isNull(constsMutedTimeColumn) ? null : Long.valueOf(cursor.getLong(constsMutedTimeColumn));
                        // This is the only value set with an if statement instead of a conditional
                        // expression. The rule is the same: non-NULL becomes a boxed Integer, and
                        // NULL leaves null.
                        if (!cursor.isNull(constsMuteLevelColumn)) {
                            // Example: consts_mute_level holding 0 gives Integer 0, not null,
                            // because only SQL NULL is turned into null.
                            muteLevel = Integer.valueOf(cursor.getInt(constsMuteLevelColumn));
                        }
                        // UserConnection takes forward, reverse, iuid, muted time and mute level, the
                        // same order in which the consts_ columns are read.
                        cardDao = new UserConnection(forward, reverse, constsIuid, mutedTime, muteLevel);
                    }
                    // Starts null on every pass; the block below replaces it only for rows with
                    // myic_ data.
                    UserIc myicContact = null;
                    // The contact is null only when all 36 myic_ columns are NULL. The test lists
                    // every column that the contact and its nested objects read below, and it has
                    // to keep doing so: a column read below but missing here would be dropped on
                    // any row where it is the only non-NULL one. A row with only myic_user_iuid
                    // set yields a contact whose name, org, cover, UserConnection and photo are all null.
                    if (!(cursor.isNull(myicUserIuidColumn) && cursor.isNull(myicMciColumn) && cursor.isNull(myicIidColumn) && cursor.isNull(myicIcontactIdColumn) && cursor.isNull(myicContactIdColumn) && cursor.isNull(myicContextColumn) && cursor.isNull(myicContextEmojiColumn) && cursor.isNull(myicAboutMeColumn) && cursor.isNull(myicUserTypeColumn) && cursor.isNull(myicNameGivenColumn) && cursor.isNull(myicNameFamilyColumn) && cursor.isNull(myicNameMiddleColumn) && cursor.isNull(myicNamePrefixColumn) && cursor.isNull(myicNameSuffixColumn) && cursor.isNull(myicNameNicknameColumn) && cursor.isNull(myicOrgCompanyColumn) && cursor.isNull(myicOrgLabelColumn) && cursor.isNull(myicOrgPositionColumn) && cursor.isNull(myicOrgDepartmentColumn) && cursor.isNull(myicOrgVisibilityColumn) && cursor.isNull(myicCoverColorColumn) && cursor.isNull(myicCoverPhotoUrlColumn) && cursor.isNull(myicCoverPhotoThumbnailUrlColumn) && cursor.isNull(myicCoverPhotoDataColumn) && cursor.isNull(myicCoverPhotoLabelColumn) && cursor.isNull(myicCoverPhotoHashColumn) && cursor.isNull(myicConstsForwardColumn) && cursor.isNull(myicConstsReverseColumn) && cursor.isNull(myicConstsIuidColumn) && cursor.isNull(myicConstsMutedTimeColumn) && cursor.isNull(myicConstsMuteLevelColumn) && cursor.isNull(myicPhotoUrlColumn) && cursor.isNull(myicPhotoThumbnailUrlColumn) && cursor.isNull(myicPhotoDataColumn) && cursor.isNull(myicPhotoLabelColumn) && cursor.isNull(myicPhotoHashColumn))) {
                        // The nine plain fields of the contact are read into locals first. Each is
                        // null when its column is NULL, and all are strings, user_type included.
                        String myicUserIuid = cursor.isNull(myicUserIuidColumn) ? null : cursor.getString(myicUserIuidColumn);
                        String myicMci = cursor.isNull(myicMciColumn) ? null : cursor.getString(myicMciColumn);
                        String myicIid = cursor.isNull(myicIidColumn) ? null : cursor.getString(myicIidColumn);
                        String myicIcontactId = cursor.isNull(myicIcontactIdColumn) ? null : cursor.getString(myicIcontactIdColumn);
                        String myicContactId = cursor.isNull(myicContactIdColumn) ? null : cursor.getString(myicContactIdColumn);
                        String myicContext = cursor.isNull(myicContextColumn) ? null : cursor.getString(myicContextColumn);
                        String myicContextEmoji = cursor.isNull(myicContextEmojiColumn) ? null : cursor.getString(myicContextEmojiColumn);
                        String myicAboutMe = cursor.isNull(myicAboutMeColumn) ? null : cursor.getString(myicAboutMeColumn);
                        // user_type is held in a local until the UserIc call, where it goes after
                        // the cover and the UserConnection.
                        String myicUserType = cursor.isNull(myicUserTypeColumn) ? null : cursor.getString(myicUserTypeColumn);
                        // Built only when at least one of the six name columns is non-NULL. Each
                        // argument repeats its own isNull test, so a UserName holding some null
                        // fields is normal. Both tests see the same row, so they always agree.
                        // Example: only myic_name_nickname set to "x" gives UserName(null, null,
                        // null, null, null, "x").
                        UserName myicName = (cursor.isNull(myicNameGivenColumn) && cursor.isNull(myicNameFamilyColumn) && cursor.isNull(myicNameMiddleColumn) && cursor.isNull(myicNamePrefixColumn) && cursor.isNull(myicNameSuffixColumn) && cursor.isNull(myicNameNicknameColumn)) ? null : new UserName(cursor.isNull(myicNameGivenColumn) ? null : cursor.getString(myicNameGivenColumn), cursor.isNull(myicNameFamilyColumn) ? null : cursor.getString(myicNameFamilyColumn), cursor.isNull(myicNameMiddleColumn) ? null : cursor.getString(myicNameMiddleColumn), cursor.isNull(myicNamePrefixColumn) ? null : cursor.getString(myicNamePrefixColumn), cursor.isNull(myicNameSuffixColumn) ? null : cursor.getString(myicNameSuffixColumn), cursor.isNull(myicNameNicknameColumn) ? null : cursor.getString(myicNameNicknameColumn));
                        // Null only when all five org columns are NULL. Arguments go company,
                        // label, visibility, position, department, so visibility sits third even
                        // though it is looked up last. Example: only myic_org_visibility holding 1
                        // gives UserOrg(null, null, 1, null, null).
                        UserOrg myicOrg = (cursor.isNull(myicOrgCompanyColumn) && cursor.isNull(myicOrgLabelColumn) && cursor.isNull(myicOrgPositionColumn) && cursor.isNull(myicOrgDepartmentColumn) && cursor.isNull(myicOrgVisibilityColumn)) ? null : new UserOrg(cursor.isNull(myicOrgCompanyColumn) ? null : cursor.getString(myicOrgCompanyColumn), cursor.isNull(myicOrgLabelColumn) ? null : cursor.getString(myicOrgLabelColumn), cursor.isNull(myicOrgVisibilityColumn) ? null : Integer.valueOf(cursor.getInt(myicOrgVisibilityColumn)), cursor.isNull(myicOrgPositionColumn) ? null : cursor.getString(myicOrgPositionColumn), cursor.isNull(myicOrgDepartmentColumn) ? null : cursor.getString(myicOrgDepartmentColumn));
                        // Two nested tests decide this value. The outer test spans six columns,
                        // color plus the five cover photo columns, and decides whether a UserCover
                        // exists. The inner test spans the five photo columns and decides the
                        // cover's UserPhoto. Example: only myic_cover_color set gives
                        // UserCover(color, null); only myic_cover_photo_hash set gives
                        // UserCover(null, UserPhoto(null, null, null, null, hash)).
                        UserCover myicCover = (cursor.isNull(myicCoverColorColumn) && cursor.isNull(myicCoverPhotoUrlColumn) && cursor.isNull(myicCoverPhotoThumbnailUrlColumn) && cursor.isNull(myicCoverPhotoDataColumn) && cursor.isNull(myicCoverPhotoLabelColumn) && cursor.isNull(myicCoverPhotoHashColumn)) ? null : new UserCover(cursor.isNull(myicCoverColorColumn) ? null : cursor.getString(myicCoverColorColumn), (cursor.isNull(myicCoverPhotoUrlColumn) && cursor.isNull(myicCoverPhotoThumbnailUrlColumn) && cursor.isNull(myicCoverPhotoDataColumn) && cursor.isNull(myicCoverPhotoLabelColumn) && cursor.isNull(myicCoverPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(myicCoverPhotoUrlColumn) ? null : cursor.getString(myicCoverPhotoUrlColumn), cursor.isNull(myicCoverPhotoThumbnailUrlColumn) ? null : cursor.getString(myicCoverPhotoThumbnailUrlColumn), cursor.isNull(myicCoverPhotoDataColumn) ? null : cursor.getString(myicCoverPhotoDataColumn), cursor.isNull(myicCoverPhotoLabelColumn) ? null : cursor.getString(myicCoverPhotoLabelColumn), cursor.isNull(myicCoverPhotoHashColumn) ? null : cursor.getString(myicCoverPhotoHashColumn)));
                        // This UserConnection comes from the myic_consts_ columns, separate from the
                        // row-level consts_ ones. A single row can therefore carry up to three
                        // UserConnection values: one for the row and one inside each contact. It follows
                        // the same all-NULL rule, and its muted time and mute level are boxed, so
                        // NULL stays null.
                        UserConnection myicCardDao = (cursor.isNull(myicConstsForwardColumn) && cursor.isNull(myicConstsReverseColumn) && cursor.isNull(myicConstsIuidColumn) && cursor.isNull(myicConstsMutedTimeColumn) && cursor.isNull(myicConstsMuteLevelColumn)) ? null : new UserConnection(cursor.isNull(myicConstsForwardColumn) ? null : cursor.getString(myicConstsForwardColumn), cursor.isNull(myicConstsReverseColumn) ? null : cursor.getString(myicConstsReverseColumn), cursor.isNull(myicConstsIuidColumn) ? null : cursor.getString(myicConstsIuidColumn), cursor.isNull(myicConstsMutedTimeColumn) ? null : Long.valueOf(cursor.getLong(myicConstsMutedTimeColumn)), cursor.isNull(myicConstsMuteLevelColumn) ? null : Integer.valueOf(cursor.getInt(myicConstsMuteLevelColumn)));
                        // UserIc parameters do not follow the column order. user_type is read
                        // ninth but passed thirteenth, after the cover and the UserConnection, and name
                        // and org come before context. The last argument is the profile UserPhoto
                        // built from the myic_photo_ columns. It is independent of the cover photo
                        // and is null when its own five columns are all NULL, even if the rest of
                        // the contact is filled.
                        myicContact = new UserIc(myicUserIuid, myicMci, myicIid, myicIcontactId, myicContactId, myicName, myicOrg, myicContext, myicContextEmoji, myicAboutMe, myicCover, myicCardDao, myicUserType, (cursor.isNull(myicPhotoUrlColumn) && cursor.isNull(myicPhotoThumbnailUrlColumn) && cursor.isNull(myicPhotoDataColumn) && cursor.isNull(myicPhotoLabelColumn) && cursor.isNull(myicPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(myicPhotoUrlColumn) ? null : cursor.getString(myicPhotoUrlColumn), cursor.isNull(myicPhotoThumbnailUrlColumn) ? null : cursor.getString(myicPhotoThumbnailUrlColumn), cursor.isNull(myicPhotoDataColumn) ? null : cursor.getString(myicPhotoDataColumn), cursor.isNull(myicPhotoLabelColumn) ? null : cursor.getString(myicPhotoLabelColumn), cursor.isNull(myicPhotoHashColumn) ? null : cursor.getString(myicPhotoHashColumn)));
                    }
                    // Set only when some shic_ column of this row is non-NULL, regardless of
                    // whether the myic_ contact exists.
                    UserIc shicContact = null;
                    // Either contact can be present without the other, so a row may carry none,
                    // one or both. A shic_ column read below but left out of this test would be
                    // lost on rows where it is the only non-NULL one.
                    if (!(cursor.isNull(shicUserIuidColumn) && cursor.isNull(shicMciColumn) && cursor.isNull(shicIidColumn) && cursor.isNull(shicIcontactIdColumn) && cursor.isNull(shicContactIdColumn) && cursor.isNull(shicContextColumn) && cursor.isNull(shicContextEmojiColumn) && cursor.isNull(shicAboutMeColumn) && cursor.isNull(shicUserTypeColumn) && cursor.isNull(shicNameGivenColumn) && cursor.isNull(shicNameFamilyColumn) && cursor.isNull(shicNameMiddleColumn) && cursor.isNull(shicNamePrefixColumn) && cursor.isNull(shicNameSuffixColumn) && cursor.isNull(shicNameNicknameColumn) && cursor.isNull(shicOrgCompanyColumn) && cursor.isNull(shicOrgLabelColumn) && cursor.isNull(shicOrgPositionColumn) && cursor.isNull(shicOrgDepartmentColumn) && cursor.isNull(shicOrgVisibilityColumn) && cursor.isNull(shicCoverColorColumn) && cursor.isNull(shicCoverPhotoUrlColumn) && cursor.isNull(shicCoverPhotoThumbnailUrlColumn) && cursor.isNull(shicCoverPhotoDataColumn) && cursor.isNull(shicCoverPhotoLabelColumn) && cursor.isNull(shicCoverPhotoHashColumn) && cursor.isNull(shicConstsForwardColumn) && cursor.isNull(shicConstsReverseColumn) && cursor.isNull(shicConstsIuidColumn) && cursor.isNull(shicConstsMutedTimeColumn) && cursor.isNull(shicConstsMuteLevelColumn) && cursor.isNull(shicPhotoUrlColumn) && cursor.isNull(shicPhotoThumbnailUrlColumn) && cursor.isNull(shicPhotoDataColumn) && cursor.isNull(shicPhotoLabelColumn) && cursor.isNull(shicPhotoHashColumn))) {
                        // From here the shic_ contact is built exactly like the myic_ one, reading
                        // the shic_ indexes in the same order.
                        String shicUserIuid = cursor.isNull(shicUserIuidColumn) ? null : cursor.getString(shicUserIuidColumn);
                        String shicMci = cursor.isNull(shicMciColumn) ? null : cursor.getString(shicMciColumn);
                        String shicIid = cursor.isNull(shicIidColumn) ? null : cursor.getString(shicIidColumn);
                        String shicIcontactId = cursor.isNull(shicIcontactIdColumn) ? null : cursor.getString(shicIcontactIdColumn);
                        String shicContactId = cursor.isNull(shicContactIdColumn) ? null : cursor.getString(shicContactIdColumn);
                        String shicContext = cursor.isNull(shicContextColumn) ? null : cursor.getString(shicContextColumn);
                        String shicContextEmoji = cursor.isNull(shicContextEmojiColumn) ? null : cursor.getString(shicContextEmojiColumn);
                        String shicAboutMe = cursor.isNull(shicAboutMeColumn) ? null : cursor.getString(shicAboutMeColumn);
                        // Like its myic_ twin, shic_user_type is a string kept aside until the
                        // UserIc call.
                        String shicUserType = cursor.isNull(shicUserTypeColumn) ? null : cursor.getString(shicUserTypeColumn);
                        // The shic_ UserName is null when all six shic_name_ columns are NULL.
                        // Example: shic_name_given and shic_name_family set gives UserName(given,
                        // family, null, null, null, null).
                        UserName shicName = (cursor.isNull(shicNameGivenColumn) && cursor.isNull(shicNameFamilyColumn) && cursor.isNull(shicNameMiddleColumn) && cursor.isNull(shicNamePrefixColumn) && cursor.isNull(shicNameSuffixColumn) && cursor.isNull(shicNameNicknameColumn)) ? null : new UserName(cursor.isNull(shicNameGivenColumn) ? null : cursor.getString(shicNameGivenColumn), cursor.isNull(shicNameFamilyColumn) ? null : cursor.getString(shicNameFamilyColumn), cursor.isNull(shicNameMiddleColumn) ? null : cursor.getString(shicNameMiddleColumn), cursor.isNull(shicNamePrefixColumn) ? null : cursor.getString(shicNamePrefixColumn), cursor.isNull(shicNameSuffixColumn) ? null : cursor.getString(shicNameSuffixColumn), cursor.isNull(shicNameNicknameColumn) ? null : cursor.getString(shicNameNicknameColumn));
                        // Same argument order as the myic_ org, with visibility third. Example:
                        // shic_org_company set alone gives UserOrg(company, null, null, null,
                        // null).
                        UserOrg shicOrg = (cursor.isNull(shicOrgCompanyColumn) && cursor.isNull(shicOrgLabelColumn) && cursor.isNull(shicOrgPositionColumn) && cursor.isNull(shicOrgDepartmentColumn) && cursor.isNull(shicOrgVisibilityColumn)) ? null : new UserOrg(cursor.isNull(shicOrgCompanyColumn) ? null : cursor.getString(shicOrgCompanyColumn), cursor.isNull(shicOrgLabelColumn) ? null : cursor.getString(shicOrgLabelColumn), cursor.isNull(shicOrgVisibilityColumn) ? null : Integer.valueOf(cursor.getInt(shicOrgVisibilityColumn)), cursor.isNull(shicOrgPositionColumn) ? null : cursor.getString(shicOrgPositionColumn), cursor.isNull(shicOrgDepartmentColumn) ? null : cursor.getString(shicOrgDepartmentColumn));
                        // A shic_ cover whose color and five photo columns are all NULL is null.
                        // With any photo column set, the cover holds a UserPhoto even when
                        // shic_cover_color is NULL.
                        UserCover shicCover = (cursor.isNull(shicCoverColorColumn) && cursor.isNull(shicCoverPhotoUrlColumn) && cursor.isNull(shicCoverPhotoThumbnailUrlColumn) && cursor.isNull(shicCoverPhotoDataColumn) && cursor.isNull(shicCoverPhotoLabelColumn) && cursor.isNull(shicCoverPhotoHashColumn)) ? null : new UserCover(cursor.isNull(shicCoverColorColumn) ? null : cursor.getString(shicCoverColorColumn), (cursor.isNull(shicCoverPhotoUrlColumn) && cursor.isNull(shicCoverPhotoThumbnailUrlColumn) && cursor.isNull(shicCoverPhotoDataColumn) && cursor.isNull(shicCoverPhotoLabelColumn) && cursor.isNull(shicCoverPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(shicCoverPhotoUrlColumn) ? null : cursor.getString(shicCoverPhotoUrlColumn), cursor.isNull(shicCoverPhotoThumbnailUrlColumn) ? null : cursor.getString(shicCoverPhotoThumbnailUrlColumn), cursor.isNull(shicCoverPhotoDataColumn) ? null : cursor.getString(shicCoverPhotoDataColumn), cursor.isNull(shicCoverPhotoLabelColumn) ? null : cursor.getString(shicCoverPhotoLabelColumn), cursor.isNull(shicCoverPhotoHashColumn) ? null : cursor.getString(shicCoverPhotoHashColumn)));
                        // Built from shic_consts_ columns, separate from both the row-level
                        // UserConnection and the one inside the myic_ contact.
                        UserConnection shicCardDao = (cursor.isNull(shicConstsForwardColumn) && cursor.isNull(shicConstsReverseColumn) && cursor.isNull(shicConstsIuidColumn) && cursor.isNull(shicConstsMutedTimeColumn) && cursor.isNull(shicConstsMuteLevelColumn)) ? null : new UserConnection(cursor.isNull(shicConstsForwardColumn) ? null : cursor.getString(shicConstsForwardColumn), cursor.isNull(shicConstsReverseColumn) ? null : cursor.getString(shicConstsReverseColumn), cursor.isNull(shicConstsIuidColumn) ? null : cursor.getString(shicConstsIuidColumn), cursor.isNull(shicConstsMutedTimeColumn) ? null : Long.valueOf(cursor.getLong(shicConstsMutedTimeColumn)), cursor.isNull(shicConstsMuteLevelColumn) ? null : Integer.valueOf(cursor.getInt(shicConstsMuteLevelColumn)));
                        // The same parameter order as the myic_ contact: user_type goes after
                        // cover and UserConnection, and the shic_photo_ UserPhoto is last.
                        shicContact = new UserIc(shicUserIuid, shicMci, shicIid, shicIcontactId, shicContactId, shicName, shicOrg, shicContext, shicContextEmoji, shicAboutMe, shicCover, shicCardDao, shicUserType, (cursor.isNull(shicPhotoUrlColumn) && cursor.isNull(shicPhotoThumbnailUrlColumn) && cursor.isNull(shicPhotoDataColumn) && cursor.isNull(shicPhotoLabelColumn) && cursor.isNull(shicPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(shicPhotoUrlColumn) ? null : cursor.getString(shicPhotoUrlColumn), cursor.isNull(shicPhotoThumbnailUrlColumn) ? null : cursor.getString(shicPhotoThumbnailUrlColumn), cursor.isNull(shicPhotoDataColumn) ? null : cursor.getString(shicPhotoDataColumn), cursor.isNull(shicPhotoLabelColumn) ? null : cursor.getString(shicPhotoLabelColumn), cursor.isNull(shicPhotoHashColumn) ? null : cursor.getString(shicPhotoHashColumn)));
                    }
                    // UserInfoCache takes id, user_iuid, the row-level UserConnection, type,
                    // time_last_mod and then the myic_ and shic_ contacts. type is read before the
                    // UserConnection is built but passed after it, so the argument order follows
                    // the constructor, not the read order. A row is added on every pass, even when
                    // all its nullable parts are null.
                    rows.add(new UserInfoCache(id, userIuid, cardDao, type, timeLastMod, myicContact, shicContact));
                }
                // Each case ends in its own return, so no branch falls through into the next and
                // only the selected branch's lookups run.
                return rows;
            }
            // Kind 1 repeats kind 0 line for line: the same 81 aliases, the same null rules and
            // the same constructor arguments. For any cursor, both kinds produce objects with the
            // same field values in the same order.
            case 1: {
                // The lookups run again on every call in this branch too. The index ints are
                // locals and are not kept on the instance, so each page resolves them afresh.
                int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int userIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_iuid");
                int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int timeLastModColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_mod");
                // The consts_ indexes here again feed only the row-level UserConnection, read as
                // three strings, a long and an int.
                int constsForwardColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_forward");
                int constsReverseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_reverse");
                int constsIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_iuid");
                int constsMutedTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_muted_time");
                int constsMuteLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_mute_level");
                // The myic_ group of 36 follows in the same order as in kind 0: nine plain fields,
                // six name, five org, six cover, five consts_ and five photo columns.
                int myicUserIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_user_iuid");
                int myicMciColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_mci");
                int myicIidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_iid");
                int myicIcontactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_icontact_id");
                int myicContactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_contact_id");
                int myicContextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_context");
                int myicContextEmojiColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_context_emoji");
                int myicAboutMeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_about_me");
                int myicUserTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_user_type");
                // Name columns, passed to UserName in exactly this lookup order, unlike the org
                // columns that follow.
                int myicNameGivenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_given");
                int myicNameFamilyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_family");
                int myicNameMiddleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_middle");
                int myicNamePrefixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_prefix");
                int myicNameSuffixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_suffix");
                int myicNameNicknameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_nickname");
                // Org lookups run company, label, position, department, visibility, while UserOrg
                // receives visibility third.
                int myicOrgCompanyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_company");
                int myicOrgLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_label");
                int myicOrgPositionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_position");
                int myicOrgDepartmentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_department");
                int myicOrgVisibilityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_visibility");
                // Cover color and the five cover photo columns: six columns feeding one UserCover
                // and its nested UserPhoto.
                int myicCoverColorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_color");
                int myicCoverPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_url");
                int myicCoverPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_thumbnail_url");
                int myicCoverPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_data");
                int myicCoverPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_label");
                int myicCoverPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_hash");
                // The UserConnection inside the myic_ contact reads from these five, never from
                // the row-level consts_ columns.
                int myicConstsForwardColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_forward");
                int myicConstsReverseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_reverse");
                int myicConstsIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_iuid");
                int myicConstsMutedTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_muted_time");
                int myicConstsMuteLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_mute_level");
                // Profile photo columns, kept apart from the cover photo columns even though the
                // suffixes match.
                int myicPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_url");
                int myicPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_thumbnail_url");
                int myicPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_data");
                int myicPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_label");
                int myicPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_hash");
                // The shic_ lookups mirror the myic_ block above suffix for suffix. A suffix added
                // to one group needs its twin in the other to keep the two UserIc builds alike.
                int shicUserIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_user_iuid");
                int shicMciColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_mci");
                int shicIidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_iid");
                int shicIcontactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_icontact_id");
                int shicContactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_contact_id");
                int shicContextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_context");
                int shicContextEmojiColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_context_emoji");
                int shicAboutMeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_about_me");
                int shicUserTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_user_type");
                int shicNameGivenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_given");
                int shicNameFamilyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_family");
                int shicNameMiddleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_middle");
                int shicNamePrefixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_prefix");
                int shicNameSuffixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_suffix");
                int shicNameNicknameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_nickname");
                int shicOrgCompanyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_company");
                int shicOrgLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_label");
                int shicOrgPositionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_position");
                int shicOrgDepartmentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_department");
                int shicOrgVisibilityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_visibility");
                int shicCoverColorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_color");
                int shicCoverPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_url");
                int shicCoverPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_thumbnail_url");
                int shicCoverPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_data");
                int shicCoverPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_label");
                int shicCoverPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_hash");
                int shicConstsForwardColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_forward");
                int shicConstsReverseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_reverse");
                int shicConstsIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_iuid");
                int shicConstsMutedTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_muted_time");
                int shicConstsMuteLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_mute_level");
                int shicPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_url");
                int shicPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_thumbnail_url");
                int shicPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_data");
                int shicPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_label");
                int shicPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_hash");
                // Presized to the cursor's row count. For an empty page this is an empty list,
                // returned unchanged after the loop.
                ArrayList rows = new ArrayList(cursor.getCount());
                // One pass per remaining row, and each pass creates exactly one UserInfoCache.
                while (cursor.moveToNext()) {
                    // id has no null test here either; the remaining top-level values are
                    // nullable.
                    int id = cursor.getInt(idColumn);
                    String userIuid = cursor.isNull(userIuidColumn) ? null : cursor.getString(userIuidColumn);
                    String type = cursor.isNull(typeColumn) ? null : cursor.getString(typeColumn);
                    // Example: time_last_mod holding 42 gives Long 42 in the result.
                    Long timeLastMod = cursor.isNull(timeLastModColumn) ? null : Long.valueOf(cursor.getLong(timeLastModColumn));
                    // Reset to null at the top of each pass, like cardDao below, so values never
                    // leak between rows.
                    Integer muteLevel = null;
                    UserConnection cardDao = null;
                    // The row-level UserConnection exists when at least one of the five consts_ columns
                    // is non-NULL. With all five NULL it stays null.
                    if (!(cursor.isNull(constsForwardColumn) && cursor.isNull(constsReverseColumn) && cursor.isNull(constsIuidColumn) && cursor.isNull(constsMutedTimeColumn) && cursor.isNull(constsMuteLevelColumn))) {
                        // Once the block is entered, each consts_ column is read on its own, so
                        // any mix of NULL and non-NULL values is carried through.
                        String forward = cursor.isNull(constsForwardColumn) ? null : cursor.getString(constsForwardColumn);
                        String reverse = cursor.isNull(constsReverseColumn) ? null : cursor.getString(constsReverseColumn);
                        String constsIuid = cursor.isNull(constsIuidColumn) ? null : cursor.getString(constsIuidColumn);
                        Long mutedTime = cursor.isNull(constsMutedTimeColumn) ? null : Long.valueOf(cursor.getLong(constsMutedTimeColumn));
                        if (!cursor.isNull(constsMuteLevelColumn)) {
                            muteLevel = Integer.valueOf(cursor.getInt(constsMuteLevelColumn));
                        }
                        // Example: consts_forward "a", consts_reverse NULL, consts_iuid "x",
                        // consts_muted_time 500 and consts_mute_level NULL give
                        // UserConnection("a", null, "x", 500L, null).
                        cardDao = new UserConnection(forward, reverse, constsIuid, mutedTime, muteLevel);
                    }
                    // Replaced only when the test below finds at least one non-NULL myic_ column
                    // in this row.
                    UserIc myicContact = null;
                    // The contact is null only when all 36 myic_ columns are NULL. A single
                    // non-NULL column creates it, even one that belongs to a nested name, org,
                    // cover, UserConnection or photo.
                    if (!(cursor.isNull(myicUserIuidColumn) && cursor.isNull(myicMciColumn) && cursor.isNull(myicIidColumn) && cursor.isNull(myicIcontactIdColumn) && cursor.isNull(myicContactIdColumn) && cursor.isNull(myicContextColumn) && cursor.isNull(myicContextEmojiColumn) && cursor.isNull(myicAboutMeColumn) && cursor.isNull(myicUserTypeColumn) && cursor.isNull(myicNameGivenColumn) && cursor.isNull(myicNameFamilyColumn) && cursor.isNull(myicNameMiddleColumn) && cursor.isNull(myicNamePrefixColumn) && cursor.isNull(myicNameSuffixColumn) && cursor.isNull(myicNameNicknameColumn) && cursor.isNull(myicOrgCompanyColumn) && cursor.isNull(myicOrgLabelColumn) && cursor.isNull(myicOrgPositionColumn) && cursor.isNull(myicOrgDepartmentColumn) && cursor.isNull(myicOrgVisibilityColumn) && cursor.isNull(myicCoverColorColumn) && cursor.isNull(myicCoverPhotoUrlColumn) && cursor.isNull(myicCoverPhotoThumbnailUrlColumn) && cursor.isNull(myicCoverPhotoDataColumn) && cursor.isNull(myicCoverPhotoLabelColumn) && cursor.isNull(myicCoverPhotoHashColumn) && cursor.isNull(myicConstsForwardColumn) && cursor.isNull(myicConstsReverseColumn) && cursor.isNull(myicConstsIuidColumn) && cursor.isNull(myicConstsMutedTimeColumn) && cursor.isNull(myicConstsMuteLevelColumn) && cursor.isNull(myicPhotoUrlColumn) && cursor.isNull(myicPhotoThumbnailUrlColumn) && cursor.isNull(myicPhotoDataColumn) && cursor.isNull(myicPhotoLabelColumn) && cursor.isNull(myicPhotoHashColumn))) {
                        // The nine plain myic_ fields, all strings, each null for a NULL column.
                        String myicUserIuid = cursor.isNull(myicUserIuidColumn) ? null : cursor.getString(myicUserIuidColumn);
                        String myicMci = cursor.isNull(myicMciColumn) ? null : cursor.getString(myicMciColumn);
                        String myicIid = cursor.isNull(myicIidColumn) ? null : cursor.getString(myicIidColumn);
                        String myicIcontactId = cursor.isNull(myicIcontactIdColumn) ? null : cursor.getString(myicIcontactIdColumn);
                        String myicContactId = cursor.isNull(myicContactIdColumn) ? null : cursor.getString(myicContactIdColumn);
                        String myicContext = cursor.isNull(myicContextColumn) ? null : cursor.getString(myicContextColumn);
                        String myicContextEmoji = cursor.isNull(myicContextEmojiColumn) ? null : cursor.getString(myicContextEmojiColumn);
                        String myicAboutMe = cursor.isNull(myicAboutMeColumn) ? null : cursor.getString(myicAboutMeColumn);
                        String myicUserType = cursor.isNull(myicUserTypeColumn) ? null : cursor.getString(myicUserTypeColumn);
                        // UserName is decided by its own six columns only. A contact that has just
                        // myic_user_iuid set still gets a null UserName, because all six name
                        // columns are NULL.
                        UserName myicName = (cursor.isNull(myicNameGivenColumn) && cursor.isNull(myicNameFamilyColumn) && cursor.isNull(myicNameMiddleColumn) && cursor.isNull(myicNamePrefixColumn) && cursor.isNull(myicNameSuffixColumn) && cursor.isNull(myicNameNicknameColumn)) ? null : new UserName(cursor.isNull(myicNameGivenColumn) ? null : cursor.getString(myicNameGivenColumn), cursor.isNull(myicNameFamilyColumn) ? null : cursor.getString(myicNameFamilyColumn), cursor.isNull(myicNameMiddleColumn) ? null : cursor.getString(myicNameMiddleColumn), cursor.isNull(myicNamePrefixColumn) ? null : cursor.getString(myicNamePrefixColumn), cursor.isNull(myicNameSuffixColumn) ? null : cursor.getString(myicNameSuffixColumn), cursor.isNull(myicNameNicknameColumn) ? null : cursor.getString(myicNameNicknameColumn));
                        // Visibility is read by getInt and boxed, so a NULL visibility stays null
                        // inside an otherwise filled UserOrg.
                        UserOrg myicOrg = (cursor.isNull(myicOrgCompanyColumn) && cursor.isNull(myicOrgLabelColumn) && cursor.isNull(myicOrgPositionColumn) && cursor.isNull(myicOrgDepartmentColumn) && cursor.isNull(myicOrgVisibilityColumn)) ? null : new UserOrg(cursor.isNull(myicOrgCompanyColumn) ? null : cursor.getString(myicOrgCompanyColumn), cursor.isNull(myicOrgLabelColumn) ? null : cursor.getString(myicOrgLabelColumn), cursor.isNull(myicOrgVisibilityColumn) ? null : Integer.valueOf(cursor.getInt(myicOrgVisibilityColumn)), cursor.isNull(myicOrgPositionColumn) ? null : cursor.getString(myicOrgPositionColumn), cursor.isNull(myicOrgDepartmentColumn) ? null : cursor.getString(myicOrgDepartmentColumn));
                        // Example: myic_cover_color and myic_cover_photo_url both set gives
                        // UserCover(color, UserPhoto(url, null, null, null, null)). The cover
                        // photo never reads the myic_photo_ columns.
                        UserCover myicCover = (cursor.isNull(myicCoverColorColumn) && cursor.isNull(myicCoverPhotoUrlColumn) && cursor.isNull(myicCoverPhotoThumbnailUrlColumn) && cursor.isNull(myicCoverPhotoDataColumn) && cursor.isNull(myicCoverPhotoLabelColumn) && cursor.isNull(myicCoverPhotoHashColumn)) ? null : new UserCover(cursor.isNull(myicCoverColorColumn) ? null : cursor.getString(myicCoverColorColumn), (cursor.isNull(myicCoverPhotoUrlColumn) && cursor.isNull(myicCoverPhotoThumbnailUrlColumn) && cursor.isNull(myicCoverPhotoDataColumn) && cursor.isNull(myicCoverPhotoLabelColumn) && cursor.isNull(myicCoverPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(myicCoverPhotoUrlColumn) ? null : cursor.getString(myicCoverPhotoUrlColumn), cursor.isNull(myicCoverPhotoThumbnailUrlColumn) ? null : cursor.getString(myicCoverPhotoThumbnailUrlColumn), cursor.isNull(myicCoverPhotoDataColumn) ? null : cursor.getString(myicCoverPhotoDataColumn), cursor.isNull(myicCoverPhotoLabelColumn) ? null : cursor.getString(myicCoverPhotoLabelColumn), cursor.isNull(myicCoverPhotoHashColumn) ? null : cursor.getString(myicCoverPhotoHashColumn)));
                        // Example: only myic_consts_mute_level holding 3 gives
                        // UserConnection(null, null, null, null, 3) inside the contact, while the
                        // row-level UserConnection may still be null.
                        UserConnection myicCardDao = (cursor.isNull(myicConstsForwardColumn) && cursor.isNull(myicConstsReverseColumn) && cursor.isNull(myicConstsIuidColumn) && cursor.isNull(myicConstsMutedTimeColumn) && cursor.isNull(myicConstsMuteLevelColumn)) ? null : new UserConnection(cursor.isNull(myicConstsForwardColumn) ? null : cursor.getString(myicConstsForwardColumn), cursor.isNull(myicConstsReverseColumn) ? null : cursor.getString(myicConstsReverseColumn), cursor.isNull(myicConstsIuidColumn) ? null : cursor.getString(myicConstsIuidColumn), cursor.isNull(myicConstsMutedTimeColumn) ? null : Long.valueOf(cursor.getLong(myicConstsMutedTimeColumn)), cursor.isNull(myicConstsMuteLevelColumn) ? null : Integer.valueOf(cursor.getInt(myicConstsMuteLevelColumn)));
                        // user_type is passed after cover and UserConnection. The trailing UserPhoto
                        // comes from myic_photo_, not from the cover columns.
                        myicContact = new UserIc(myicUserIuid, myicMci, myicIid, myicIcontactId, myicContactId, myicName, myicOrg, myicContext, myicContextEmoji, myicAboutMe, myicCover, myicCardDao, myicUserType, (cursor.isNull(myicPhotoUrlColumn) && cursor.isNull(myicPhotoThumbnailUrlColumn) && cursor.isNull(myicPhotoDataColumn) && cursor.isNull(myicPhotoLabelColumn) && cursor.isNull(myicPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(myicPhotoUrlColumn) ? null : cursor.getString(myicPhotoUrlColumn), cursor.isNull(myicPhotoThumbnailUrlColumn) ? null : cursor.getString(myicPhotoThumbnailUrlColumn), cursor.isNull(myicPhotoDataColumn) ? null : cursor.getString(myicPhotoDataColumn), cursor.isNull(myicPhotoLabelColumn) ? null : cursor.getString(myicPhotoLabelColumn), cursor.isNull(myicPhotoHashColumn) ? null : cursor.getString(myicPhotoHashColumn)));
                    }
                    // Whether this gets set does not depend on the myic_ contact; the two all-NULL
                    // tests are independent.
                    UserIc shicContact = null;
                    // The all-NULL test runs over the 36 shic_ indexes, mirroring the myic_ test
                    // above column for column.
                    if (!(cursor.isNull(shicUserIuidColumn) && cursor.isNull(shicMciColumn) && cursor.isNull(shicIidColumn) && cursor.isNull(shicIcontactIdColumn) && cursor.isNull(shicContactIdColumn) && cursor.isNull(shicContextColumn) && cursor.isNull(shicContextEmojiColumn) && cursor.isNull(shicAboutMeColumn) && cursor.isNull(shicUserTypeColumn) && cursor.isNull(shicNameGivenColumn) && cursor.isNull(shicNameFamilyColumn) && cursor.isNull(shicNameMiddleColumn) && cursor.isNull(shicNamePrefixColumn) && cursor.isNull(shicNameSuffixColumn) && cursor.isNull(shicNameNicknameColumn) && cursor.isNull(shicOrgCompanyColumn) && cursor.isNull(shicOrgLabelColumn) && cursor.isNull(shicOrgPositionColumn) && cursor.isNull(shicOrgDepartmentColumn) && cursor.isNull(shicOrgVisibilityColumn) && cursor.isNull(shicCoverColorColumn) && cursor.isNull(shicCoverPhotoUrlColumn) && cursor.isNull(shicCoverPhotoThumbnailUrlColumn) && cursor.isNull(shicCoverPhotoDataColumn) && cursor.isNull(shicCoverPhotoLabelColumn) && cursor.isNull(shicCoverPhotoHashColumn) && cursor.isNull(shicConstsForwardColumn) && cursor.isNull(shicConstsReverseColumn) && cursor.isNull(shicConstsIuidColumn) && cursor.isNull(shicConstsMutedTimeColumn) && cursor.isNull(shicConstsMuteLevelColumn) && cursor.isNull(shicPhotoUrlColumn) && cursor.isNull(shicPhotoThumbnailUrlColumn) && cursor.isNull(shicPhotoDataColumn) && cursor.isNull(shicPhotoLabelColumn) && cursor.isNull(shicPhotoHashColumn))) {
                        String shicUserIuid = cursor.isNull(shicUserIuidColumn) ? null : cursor.getString(shicUserIuidColumn);
                        String shicMci = cursor.isNull(shicMciColumn) ? null : cursor.getString(shicMciColumn);
                        String shicIid = cursor.isNull(shicIidColumn) ? null : cursor.getString(shicIidColumn);
                        String shicIcontactId = cursor.isNull(shicIcontactIdColumn) ? null : cursor.getString(shicIcontactIdColumn);
                        String shicContactId = cursor.isNull(shicContactIdColumn) ? null : cursor.getString(shicContactIdColumn);
                        String shicContext = cursor.isNull(shicContextColumn) ? null : cursor.getString(shicContextColumn);
                        String shicContextEmoji = cursor.isNull(shicContextEmojiColumn) ? null : cursor.getString(shicContextEmojiColumn);
                        String shicAboutMe = cursor.isNull(shicAboutMeColumn) ? null : cursor.getString(shicAboutMeColumn);
                        // shic_user_type is a string held until the UserIc call, where it goes
                        // thirteenth.
                        String shicUserType = cursor.isNull(shicUserTypeColumn) ? null : cursor.getString(shicUserTypeColumn);
                        UserName shicName = (cursor.isNull(shicNameGivenColumn) && cursor.isNull(shicNameFamilyColumn) && cursor.isNull(shicNameMiddleColumn) && cursor.isNull(shicNamePrefixColumn) && cursor.isNull(shicNameSuffixColumn) && cursor.isNull(shicNameNicknameColumn)) ? null : new UserName(cursor.isNull(shicNameGivenColumn) ? null : cursor.getString(shicNameGivenColumn), cursor.isNull(shicNameFamilyColumn) ? null : cursor.getString(shicNameFamilyColumn), cursor.isNull(shicNameMiddleColumn) ? null : cursor.getString(shicNameMiddleColumn), cursor.isNull(shicNamePrefixColumn) ? null : cursor.getString(shicNamePrefixColumn), cursor.isNull(shicNameSuffixColumn) ? null : cursor.getString(shicNameSuffixColumn), cursor.isNull(shicNameNicknameColumn) ? null : cursor.getString(shicNameNicknameColumn));
                        UserOrg shicOrg = (cursor.isNull(shicOrgCompanyColumn) && cursor.isNull(shicOrgLabelColumn) && cursor.isNull(shicOrgPositionColumn) && cursor.isNull(shicOrgDepartmentColumn) && cursor.isNull(shicOrgVisibilityColumn)) ? null : new UserOrg(cursor.isNull(shicOrgCompanyColumn) ? null : cursor.getString(shicOrgCompanyColumn), cursor.isNull(shicOrgLabelColumn) ? null : cursor.getString(shicOrgLabelColumn), cursor.isNull(shicOrgVisibilityColumn) ? null : Integer.valueOf(cursor.getInt(shicOrgVisibilityColumn)), cursor.isNull(shicOrgPositionColumn) ? null : cursor.getString(shicOrgPositionColumn), cursor.isNull(shicOrgDepartmentColumn) ? null : cursor.getString(shicOrgDepartmentColumn));
                        // The shic_ cover is built by the same two-level test as the myic_ one:
                        // six columns for the cover, five of them also deciding its photo.
                        UserCover shicCover = (cursor.isNull(shicCoverColorColumn) && cursor.isNull(shicCoverPhotoUrlColumn) && cursor.isNull(shicCoverPhotoThumbnailUrlColumn) && cursor.isNull(shicCoverPhotoDataColumn) && cursor.isNull(shicCoverPhotoLabelColumn) && cursor.isNull(shicCoverPhotoHashColumn)) ? null : new UserCover(cursor.isNull(shicCoverColorColumn) ? null : cursor.getString(shicCoverColorColumn), (cursor.isNull(shicCoverPhotoUrlColumn) && cursor.isNull(shicCoverPhotoThumbnailUrlColumn) && cursor.isNull(shicCoverPhotoDataColumn) && cursor.isNull(shicCoverPhotoLabelColumn) && cursor.isNull(shicCoverPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(shicCoverPhotoUrlColumn) ? null : cursor.getString(shicCoverPhotoUrlColumn), cursor.isNull(shicCoverPhotoThumbnailUrlColumn) ? null : cursor.getString(shicCoverPhotoThumbnailUrlColumn), cursor.isNull(shicCoverPhotoDataColumn) ? null : cursor.getString(shicCoverPhotoDataColumn), cursor.isNull(shicCoverPhotoLabelColumn) ? null : cursor.getString(shicCoverPhotoLabelColumn), cursor.isNull(shicCoverPhotoHashColumn) ? null : cursor.getString(shicCoverPhotoHashColumn)));
                        // Example: shic_consts_iuid "y" alone gives UserConnection(null, null,
                        // "y", null, null) inside the shic_ contact.
                        UserConnection shicCardDao = (cursor.isNull(shicConstsForwardColumn) && cursor.isNull(shicConstsReverseColumn) && cursor.isNull(shicConstsIuidColumn) && cursor.isNull(shicConstsMutedTimeColumn) && cursor.isNull(shicConstsMuteLevelColumn)) ? null : new UserConnection(cursor.isNull(shicConstsForwardColumn) ? null : cursor.getString(shicConstsForwardColumn), cursor.isNull(shicConstsReverseColumn) ? null : cursor.getString(shicConstsReverseColumn), cursor.isNull(shicConstsIuidColumn) ? null : cursor.getString(shicConstsIuidColumn), cursor.isNull(shicConstsMutedTimeColumn) ? null : Long.valueOf(cursor.getLong(shicConstsMutedTimeColumn)), cursor.isNull(shicConstsMuteLevelColumn) ? null : Integer.valueOf(cursor.getInt(shicConstsMuteLevelColumn)));
                        // UserIc receives the first five strings, then name and org, then context,
                        // context emoji and about me, then cover, UserConnection and user type.
                        // Last comes the profile UserPhoto, built inline from the five shic_photo_
                        // columns.
                        shicContact = new UserIc(shicUserIuid, shicMci, shicIid, shicIcontactId, shicContactId, shicName, shicOrg, shicContext, shicContextEmoji, shicAboutMe, shicCover, shicCardDao, shicUserType, (cursor.isNull(shicPhotoUrlColumn) && cursor.isNull(shicPhotoThumbnailUrlColumn) && cursor.isNull(shicPhotoDataColumn) && cursor.isNull(shicPhotoLabelColumn) && cursor.isNull(shicPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(shicPhotoUrlColumn) ? null : cursor.getString(shicPhotoUrlColumn), cursor.isNull(shicPhotoThumbnailUrlColumn) ? null : cursor.getString(shicPhotoThumbnailUrlColumn), cursor.isNull(shicPhotoDataColumn) ? null : cursor.getString(shicPhotoDataColumn), cursor.isNull(shicPhotoLabelColumn) ? null : cursor.getString(shicPhotoLabelColumn), cursor.isNull(shicPhotoHashColumn) ? null : cursor.getString(shicPhotoHashColumn)));
                    }
                    // One UserInfoCache per pass, built only from values read in this pass.
                    rows.add(new UserInfoCache(id, userIuid, cardDao, type, timeLastMod, myicContact, shicContact));
                }
                // Returns the list for kind 1; control never reaches code after the switch.
                return rows;
            }
            // Kind 2 behaves identically to kinds 0 and 1; only the switch label differs.
            case 2: {
                // If any of these lookups throws, no rows are read, and the page load fails for
                // kind 2 exactly as for the other kinds.
                int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int userIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_iuid");
                int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int timeLastModColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_mod");
                // Row-level consts_ indexes; the UserConnection test below uses all five of them.
                int constsForwardColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_forward");
                int constsReverseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_reverse");
                int constsIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_iuid");
                int constsMutedTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_muted_time");
                int constsMuteLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_mute_level");
                // The myic_ group of 36 begins, in the shared order used by every branch.
                int myicUserIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_user_iuid");
                int myicMciColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_mci");
                int myicIidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_iid");
                int myicIcontactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_icontact_id");
                int myicContactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_contact_id");
                int myicContextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_context");
                int myicContextEmojiColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_context_emoji");
                int myicAboutMeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_about_me");
                int myicUserTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_user_type");
                // Six name lookups in UserName argument order.
                int myicNameGivenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_given");
                int myicNameFamilyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_family");
                int myicNameMiddleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_middle");
                int myicNamePrefixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_prefix");
                int myicNameSuffixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_suffix");
                int myicNameNicknameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_nickname");
                // Five org lookups; only visibility is an int, and it is passed third.
                int myicOrgCompanyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_company");
                int myicOrgLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_label");
                int myicOrgPositionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_position");
                int myicOrgDepartmentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_department");
                int myicOrgVisibilityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_visibility");
                // The cover color lookup, followed by the five cover photo lookups nested under
                // it.
                int myicCoverColorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_color");
                int myicCoverPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_url");
                int myicCoverPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_thumbnail_url");
                int myicCoverPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_data");
                int myicCoverPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_label");
                int myicCoverPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_hash");
                // These five feed the UserConnection inside the myic_ contact.
                int myicConstsForwardColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_forward");
                int myicConstsReverseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_reverse");
                int myicConstsIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_iuid");
                int myicConstsMutedTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_muted_time");
                int myicConstsMuteLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_mute_level");
                // These five feed the trailing profile UserPhoto of the myic_ contact.
                int myicPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_url");
                int myicPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_thumbnail_url");
                int myicPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_data");
                int myicPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_label");
                int myicPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_hash");
                // The shic_ group of 36 starts, same suffixes and order as myic_.
                int shicUserIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_user_iuid");
                int shicMciColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_mci");
                int shicIidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_iid");
                int shicIcontactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_icontact_id");
                int shicContactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_contact_id");
                int shicContextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_context");
                int shicContextEmojiColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_context_emoji");
                int shicAboutMeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_about_me");
                int shicUserTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_user_type");
                int shicNameGivenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_given");
                int shicNameFamilyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_family");
                int shicNameMiddleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_middle");
                int shicNamePrefixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_prefix");
                int shicNameSuffixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_suffix");
                int shicNameNicknameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_nickname");
                int shicOrgCompanyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_company");
                int shicOrgLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_label");
                int shicOrgPositionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_position");
                int shicOrgDepartmentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_department");
                int shicOrgVisibilityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_visibility");
                int shicCoverColorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_color");
                int shicCoverPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_url");
                int shicCoverPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_thumbnail_url");
                int shicCoverPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_data");
                int shicCoverPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_label");
                int shicCoverPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_hash");
                int shicConstsForwardColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_forward");
                int shicConstsReverseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_reverse");
                int shicConstsIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_iuid");
                int shicConstsMutedTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_muted_time");
                int shicConstsMuteLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_mute_level");
                int shicPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_url");
                int shicPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_thumbnail_url");
                int shicPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_data");
                int shicPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_label");
                int shicPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_hash");
                // Capacity comes from getCount; an empty cursor leaves it empty.
                ArrayList rows = new ArrayList(cursor.getCount());
                // The loop stops when moveToNext reports no further row.
                while (cursor.moveToNext()) {
                    // A primitive id read without a null test.
                    int id = cursor.getInt(idColumn);
                    String userIuid = cursor.isNull(userIuidColumn) ? null : cursor.getString(userIuidColumn);
                    String type = cursor.isNull(typeColumn) ? null : cursor.getString(typeColumn);
                    Long timeLastMod = cursor.isNull(timeLastModColumn) ? null : Long.valueOf(cursor.getLong(timeLastModColumn));
                    // Example: consts_mute_level holding 0 yields Integer 0 here, distinct from
                    // the null kept for a NULL column.
                    Integer muteLevel = null;
                    UserConnection cardDao = null;
                    // Example: consts_iuid set and the other four consts_ columns NULL gives
                    // UserConnection(null, null, iuid, null, null).
                    if (!(cursor.isNull(constsForwardColumn) && cursor.isNull(constsReverseColumn) && cursor.isNull(constsIuidColumn) && cursor.isNull(constsMutedTimeColumn) && cursor.isNull(constsMuteLevelColumn))) {
                        String forward = cursor.isNull(constsForwardColumn) ? null : cursor.getString(constsForwardColumn);
                        String reverse = cursor.isNull(constsReverseColumn) ? null : cursor.getString(constsReverseColumn);
                        String constsIuid = cursor.isNull(constsIuidColumn) ? null : cursor.getString(constsIuidColumn);
                        Long mutedTime = cursor.isNull(constsMutedTimeColumn) ? null : Long.valueOf(cursor.getLong(constsMutedTimeColumn));
                        if (!cursor.isNull(constsMuteLevelColumn)) {
                            muteLevel = Integer.valueOf(cursor.getInt(constsMuteLevelColumn));
                        }
                        // With all five consts_ columns NULL this line is skipped, and the row's
                        // UserConnection stays null.
                        cardDao = new UserConnection(forward, reverse, constsIuid, mutedTime, muteLevel);
                    }
                    // Stays null for rows whose 36 myic_ columns are all NULL.
                    UserIc myicContact = null;
                    // Example: a row where only myic_photo_hash is non-NULL passes this test. It
                    // yields a UserIc whose only non-null part is UserPhoto(null, null, null,
                    // null, hash).
                    if (!(cursor.isNull(myicUserIuidColumn) && cursor.isNull(myicMciColumn) && cursor.isNull(myicIidColumn) && cursor.isNull(myicIcontactIdColumn) && cursor.isNull(myicContactIdColumn) && cursor.isNull(myicContextColumn) && cursor.isNull(myicContextEmojiColumn) && cursor.isNull(myicAboutMeColumn) && cursor.isNull(myicUserTypeColumn) && cursor.isNull(myicNameGivenColumn) && cursor.isNull(myicNameFamilyColumn) && cursor.isNull(myicNameMiddleColumn) && cursor.isNull(myicNamePrefixColumn) && cursor.isNull(myicNameSuffixColumn) && cursor.isNull(myicNameNicknameColumn) && cursor.isNull(myicOrgCompanyColumn) && cursor.isNull(myicOrgLabelColumn) && cursor.isNull(myicOrgPositionColumn) && cursor.isNull(myicOrgDepartmentColumn) && cursor.isNull(myicOrgVisibilityColumn) && cursor.isNull(myicCoverColorColumn) && cursor.isNull(myicCoverPhotoUrlColumn) && cursor.isNull(myicCoverPhotoThumbnailUrlColumn) && cursor.isNull(myicCoverPhotoDataColumn) && cursor.isNull(myicCoverPhotoLabelColumn) && cursor.isNull(myicCoverPhotoHashColumn) && cursor.isNull(myicConstsForwardColumn) && cursor.isNull(myicConstsReverseColumn) && cursor.isNull(myicConstsIuidColumn) && cursor.isNull(myicConstsMutedTimeColumn) && cursor.isNull(myicConstsMuteLevelColumn) && cursor.isNull(myicPhotoUrlColumn) && cursor.isNull(myicPhotoThumbnailUrlColumn) && cursor.isNull(myicPhotoDataColumn) && cursor.isNull(myicPhotoLabelColumn) && cursor.isNull(myicPhotoHashColumn))) {
                        String myicUserIuid = cursor.isNull(myicUserIuidColumn) ? null : cursor.getString(myicUserIuidColumn);
                        String myicMci = cursor.isNull(myicMciColumn) ? null : cursor.getString(myicMciColumn);
                        String myicIid = cursor.isNull(myicIidColumn) ? null : cursor.getString(myicIidColumn);
                        String myicIcontactId = cursor.isNull(myicIcontactIdColumn) ? null : cursor.getString(myicIcontactIdColumn);
                        String myicContactId = cursor.isNull(myicContactIdColumn) ? null : cursor.getString(myicContactIdColumn);
                        String myicContext = cursor.isNull(myicContextColumn) ? null : cursor.getString(myicContextColumn);
                        String myicContextEmoji = cursor.isNull(myicContextEmojiColumn) ? null : cursor.getString(myicContextEmojiColumn);
                        String myicAboutMe = cursor.isNull(myicAboutMeColumn) ? null : cursor.getString(myicAboutMeColumn);
                        // user_type is kept as a string for the thirteenth UserIc argument.
                        String myicUserType = cursor.isNull(myicUserTypeColumn) ? null : cursor.getString(myicUserTypeColumn);
                        // Example: only myic_name_family and myic_name_middle set gives
                        // UserName(null, family, middle, null, null, null).
                        UserName myicName = (cursor.isNull(myicNameGivenColumn) && cursor.isNull(myicNameFamilyColumn) && cursor.isNull(myicNameMiddleColumn) && cursor.isNull(myicNamePrefixColumn) && cursor.isNull(myicNameSuffixColumn) && cursor.isNull(myicNameNicknameColumn)) ? null : new UserName(cursor.isNull(myicNameGivenColumn) ? null : cursor.getString(myicNameGivenColumn), cursor.isNull(myicNameFamilyColumn) ? null : cursor.getString(myicNameFamilyColumn), cursor.isNull(myicNameMiddleColumn) ? null : cursor.getString(myicNameMiddleColumn), cursor.isNull(myicNamePrefixColumn) ? null : cursor.getString(myicNamePrefixColumn), cursor.isNull(myicNameSuffixColumn) ? null : cursor.getString(myicNameSuffixColumn), cursor.isNull(myicNameNicknameColumn) ? null : cursor.getString(myicNameNicknameColumn));
                        // Example: only myic_org_department set gives UserOrg(null, null, null,
                        // null, department), with department last.
                        UserOrg myicOrg = (cursor.isNull(myicOrgCompanyColumn) && cursor.isNull(myicOrgLabelColumn) && cursor.isNull(myicOrgPositionColumn) && cursor.isNull(myicOrgDepartmentColumn) && cursor.isNull(myicOrgVisibilityColumn)) ? null : new UserOrg(cursor.isNull(myicOrgCompanyColumn) ? null : cursor.getString(myicOrgCompanyColumn), cursor.isNull(myicOrgLabelColumn) ? null : cursor.getString(myicOrgLabelColumn), cursor.isNull(myicOrgVisibilityColumn) ? null : Integer.valueOf(cursor.getInt(myicOrgVisibilityColumn)), cursor.isNull(myicOrgPositionColumn) ? null : cursor.getString(myicOrgPositionColumn), cursor.isNull(myicOrgDepartmentColumn) ? null : cursor.getString(myicOrgDepartmentColumn));
                        // Example: only myic_cover_photo_thumbnail_url set gives UserCover(null,
                        // UserPhoto(null, thumbnail, null, null, null)).
                        UserCover myicCover = (cursor.isNull(myicCoverColorColumn) && cursor.isNull(myicCoverPhotoUrlColumn) && cursor.isNull(myicCoverPhotoThumbnailUrlColumn) && cursor.isNull(myicCoverPhotoDataColumn) && cursor.isNull(myicCoverPhotoLabelColumn) && cursor.isNull(myicCoverPhotoHashColumn)) ? null : new UserCover(cursor.isNull(myicCoverColorColumn) ? null : cursor.getString(myicCoverColorColumn), (cursor.isNull(myicCoverPhotoUrlColumn) && cursor.isNull(myicCoverPhotoThumbnailUrlColumn) && cursor.isNull(myicCoverPhotoDataColumn) && cursor.isNull(myicCoverPhotoLabelColumn) && cursor.isNull(myicCoverPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(myicCoverPhotoUrlColumn) ? null : cursor.getString(myicCoverPhotoUrlColumn), cursor.isNull(myicCoverPhotoThumbnailUrlColumn) ? null : cursor.getString(myicCoverPhotoThumbnailUrlColumn), cursor.isNull(myicCoverPhotoDataColumn) ? null : cursor.getString(myicCoverPhotoDataColumn), cursor.isNull(myicCoverPhotoLabelColumn) ? null : cursor.getString(myicCoverPhotoLabelColumn), cursor.isNull(myicCoverPhotoHashColumn) ? null : cursor.getString(myicCoverPhotoHashColumn)));
                        // Example: only myic_consts_muted_time holding 7 gives
                        // UserConnection(null, null, null, 7L, null).
                        UserConnection myicCardDao = (cursor.isNull(myicConstsForwardColumn) && cursor.isNull(myicConstsReverseColumn) && cursor.isNull(myicConstsIuidColumn) && cursor.isNull(myicConstsMutedTimeColumn) && cursor.isNull(myicConstsMuteLevelColumn)) ? null : new UserConnection(cursor.isNull(myicConstsForwardColumn) ? null : cursor.getString(myicConstsForwardColumn), cursor.isNull(myicConstsReverseColumn) ? null : cursor.getString(myicConstsReverseColumn), cursor.isNull(myicConstsIuidColumn) ? null : cursor.getString(myicConstsIuidColumn), cursor.isNull(myicConstsMutedTimeColumn) ? null : Long.valueOf(cursor.getLong(myicConstsMutedTimeColumn)), cursor.isNull(myicConstsMuteLevelColumn) ? null : Integer.valueOf(cursor.getInt(myicConstsMuteLevelColumn)));
                        // Example: a myic_ contact with name and photo columns set but no org,
                        // cover or consts_ columns gets null for org, cover and UserConnection,
                        // while name and photo are filled.
                        myicContact = new UserIc(myicUserIuid, myicMci, myicIid, myicIcontactId, myicContactId, myicName, myicOrg, myicContext, myicContextEmoji, myicAboutMe, myicCover, myicCardDao, myicUserType, (cursor.isNull(myicPhotoUrlColumn) && cursor.isNull(myicPhotoThumbnailUrlColumn) && cursor.isNull(myicPhotoDataColumn) && cursor.isNull(myicPhotoLabelColumn) && cursor.isNull(myicPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(myicPhotoUrlColumn) ? null : cursor.getString(myicPhotoUrlColumn), cursor.isNull(myicPhotoThumbnailUrlColumn) ? null : cursor.getString(myicPhotoThumbnailUrlColumn), cursor.isNull(myicPhotoDataColumn) ? null : cursor.getString(myicPhotoDataColumn), cursor.isNull(myicPhotoLabelColumn) ? null : cursor.getString(myicPhotoLabelColumn), cursor.isNull(myicPhotoHashColumn) ? null : cursor.getString(myicPhotoHashColumn)));
                    }
                    // Independent of the myic_ contact; set only by the shic_ test below.
                    UserIc shicContact = null;
                    // The same 36-column test, over the shic_ indexes.
                    if (!(cursor.isNull(shicUserIuidColumn) && cursor.isNull(shicMciColumn) && cursor.isNull(shicIidColumn) && cursor.isNull(shicIcontactIdColumn) && cursor.isNull(shicContactIdColumn) && cursor.isNull(shicContextColumn) && cursor.isNull(shicContextEmojiColumn) && cursor.isNull(shicAboutMeColumn) && cursor.isNull(shicUserTypeColumn) && cursor.isNull(shicNameGivenColumn) && cursor.isNull(shicNameFamilyColumn) && cursor.isNull(shicNameMiddleColumn) && cursor.isNull(shicNamePrefixColumn) && cursor.isNull(shicNameSuffixColumn) && cursor.isNull(shicNameNicknameColumn) && cursor.isNull(shicOrgCompanyColumn) && cursor.isNull(shicOrgLabelColumn) && cursor.isNull(shicOrgPositionColumn) && cursor.isNull(shicOrgDepartmentColumn) && cursor.isNull(shicOrgVisibilityColumn) && cursor.isNull(shicCoverColorColumn) && cursor.isNull(shicCoverPhotoUrlColumn) && cursor.isNull(shicCoverPhotoThumbnailUrlColumn) && cursor.isNull(shicCoverPhotoDataColumn) && cursor.isNull(shicCoverPhotoLabelColumn) && cursor.isNull(shicCoverPhotoHashColumn) && cursor.isNull(shicConstsForwardColumn) && cursor.isNull(shicConstsReverseColumn) && cursor.isNull(shicConstsIuidColumn) && cursor.isNull(shicConstsMutedTimeColumn) && cursor.isNull(shicConstsMuteLevelColumn) && cursor.isNull(shicPhotoUrlColumn) && cursor.isNull(shicPhotoThumbnailUrlColumn) && cursor.isNull(shicPhotoDataColumn) && cursor.isNull(shicPhotoLabelColumn) && cursor.isNull(shicPhotoHashColumn))) {
                        String shicUserIuid = cursor.isNull(shicUserIuidColumn) ? null : cursor.getString(shicUserIuidColumn);
                        String shicMci = cursor.isNull(shicMciColumn) ? null : cursor.getString(shicMciColumn);
                        String shicIid = cursor.isNull(shicIidColumn) ? null : cursor.getString(shicIidColumn);
                        String shicIcontactId = cursor.isNull(shicIcontactIdColumn) ? null : cursor.getString(shicIcontactIdColumn);
                        String shicContactId = cursor.isNull(shicContactIdColumn) ? null : cursor.getString(shicContactIdColumn);
                        String shicContext = cursor.isNull(shicContextColumn) ? null : cursor.getString(shicContextColumn);
                        String shicContextEmoji = cursor.isNull(shicContextEmojiColumn) ? null : cursor.getString(shicContextEmojiColumn);
                        String shicAboutMe = cursor.isNull(shicAboutMeColumn) ? null : cursor.getString(shicAboutMeColumn);
                        // A plain string, passed after the cover and UserConnection.
                        String shicUserType = cursor.isNull(shicUserTypeColumn) ? null : cursor.getString(shicUserTypeColumn);
                        // The shic_ UserName is null only when all six shic_name_ columns are
                        // NULL.
                        UserName shicName = (cursor.isNull(shicNameGivenColumn) && cursor.isNull(shicNameFamilyColumn) && cursor.isNull(shicNameMiddleColumn) && cursor.isNull(shicNamePrefixColumn) && cursor.isNull(shicNameSuffixColumn) && cursor.isNull(shicNameNicknameColumn)) ? null : new UserName(cursor.isNull(shicNameGivenColumn) ? null : cursor.getString(shicNameGivenColumn), cursor.isNull(shicNameFamilyColumn) ? null : cursor.getString(shicNameFamilyColumn), cursor.isNull(shicNameMiddleColumn) ? null : cursor.getString(shicNameMiddleColumn), cursor.isNull(shicNamePrefixColumn) ? null : cursor.getString(shicNamePrefixColumn), cursor.isNull(shicNameSuffixColumn) ? null : cursor.getString(shicNameSuffixColumn), cursor.isNull(shicNameNicknameColumn) ? null : cursor.getString(shicNameNicknameColumn));
                        // The shic_ UserOrg uses the same shuffled order, with visibility third.
                        UserOrg shicOrg = (cursor.isNull(shicOrgCompanyColumn) && cursor.isNull(shicOrgLabelColumn) && cursor.isNull(shicOrgPositionColumn) && cursor.isNull(shicOrgDepartmentColumn) && cursor.isNull(shicOrgVisibilityColumn)) ? null : new UserOrg(cursor.isNull(shicOrgCompanyColumn) ? null : cursor.getString(shicOrgCompanyColumn), cursor.isNull(shicOrgLabelColumn) ? null : cursor.getString(shicOrgLabelColumn), cursor.isNull(shicOrgVisibilityColumn) ? null : Integer.valueOf(cursor.getInt(shicOrgVisibilityColumn)), cursor.isNull(shicOrgPositionColumn) ? null : cursor.getString(shicOrgPositionColumn), cursor.isNull(shicOrgDepartmentColumn) ? null : cursor.getString(shicOrgDepartmentColumn));
                        // The outer six-column test decides the cover and the inner five-column
                        // test decides its photo.
                        UserCover shicCover = (cursor.isNull(shicCoverColorColumn) && cursor.isNull(shicCoverPhotoUrlColumn) && cursor.isNull(shicCoverPhotoThumbnailUrlColumn) && cursor.isNull(shicCoverPhotoDataColumn) && cursor.isNull(shicCoverPhotoLabelColumn) && cursor.isNull(shicCoverPhotoHashColumn)) ? null : new UserCover(cursor.isNull(shicCoverColorColumn) ? null : cursor.getString(shicCoverColorColumn), (cursor.isNull(shicCoverPhotoUrlColumn) && cursor.isNull(shicCoverPhotoThumbnailUrlColumn) && cursor.isNull(shicCoverPhotoDataColumn) && cursor.isNull(shicCoverPhotoLabelColumn) && cursor.isNull(shicCoverPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(shicCoverPhotoUrlColumn) ? null : cursor.getString(shicCoverPhotoUrlColumn), cursor.isNull(shicCoverPhotoThumbnailUrlColumn) ? null : cursor.getString(shicCoverPhotoThumbnailUrlColumn), cursor.isNull(shicCoverPhotoDataColumn) ? null : cursor.getString(shicCoverPhotoDataColumn), cursor.isNull(shicCoverPhotoLabelColumn) ? null : cursor.getString(shicCoverPhotoLabelColumn), cursor.isNull(shicCoverPhotoHashColumn) ? null : cursor.getString(shicCoverPhotoHashColumn)));
                        // The shic_ contact's own UserConnection, null when all five shic_consts_
                        // columns are NULL.
                        UserConnection shicCardDao = (cursor.isNull(shicConstsForwardColumn) && cursor.isNull(shicConstsReverseColumn) && cursor.isNull(shicConstsIuidColumn) && cursor.isNull(shicConstsMutedTimeColumn) && cursor.isNull(shicConstsMuteLevelColumn)) ? null : new UserConnection(cursor.isNull(shicConstsForwardColumn) ? null : cursor.getString(shicConstsForwardColumn), cursor.isNull(shicConstsReverseColumn) ? null : cursor.getString(shicConstsReverseColumn), cursor.isNull(shicConstsIuidColumn) ? null : cursor.getString(shicConstsIuidColumn), cursor.isNull(shicConstsMutedTimeColumn) ? null : Long.valueOf(cursor.getLong(shicConstsMutedTimeColumn)), cursor.isNull(shicConstsMuteLevelColumn) ? null : Integer.valueOf(cursor.getInt(shicConstsMuteLevelColumn)));
                        // The trailing UserPhoto comes from the shic_photo_ columns and is null
                        // when all five are NULL.
                        shicContact = new UserIc(shicUserIuid, shicMci, shicIid, shicIcontactId, shicContactId, shicName, shicOrg, shicContext, shicContextEmoji, shicAboutMe, shicCover, shicCardDao, shicUserType, (cursor.isNull(shicPhotoUrlColumn) && cursor.isNull(shicPhotoThumbnailUrlColumn) && cursor.isNull(shicPhotoDataColumn) && cursor.isNull(shicPhotoLabelColumn) && cursor.isNull(shicPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(shicPhotoUrlColumn) ? null : cursor.getString(shicPhotoUrlColumn), cursor.isNull(shicPhotoThumbnailUrlColumn) ? null : cursor.getString(shicPhotoThumbnailUrlColumn), cursor.isNull(shicPhotoDataColumn) ? null : cursor.getString(shicPhotoDataColumn), cursor.isNull(shicPhotoLabelColumn) ? null : cursor.getString(shicPhotoLabelColumn), cursor.isNull(shicPhotoHashColumn) ? null : cursor.getString(shicPhotoHashColumn)));
                    }
                    // Added unconditionally, so the list holds exactly one element per row read.
                    rows.add(new UserInfoCache(id, userIuid, cardDao, type, timeLastMod, myicContact, shicContact));
                }
                // Returns the list for kind 2.
                return rows;
            }
            // Every kind other than 0, 1 and 2 lands here, negative values included. The code
            // matches the numbered branches, so an unexpected kind still maps rows normally
            // instead of throwing.
            default: {
                // The default branch resolves the same 81 aliases in the same order, so one query
                // shape serves every kind.
                int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int userIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_iuid");
                int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int timeLastModColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_mod");
                // Row-level consts_ indexes, read per row only when the all-NULL test lets the
                // block run.
                int constsForwardColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_forward");
                int constsReverseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_reverse");
                int constsIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_iuid");
                int constsMutedTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_muted_time");
                int constsMuteLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "consts_mute_level");
                // Each myic_ index is used by both the contact's all-NULL test and the field
                // reads, so dropping a lookup breaks both.
                int myicUserIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_user_iuid");
                int myicMciColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_mci");
                int myicIidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_iid");
                int myicIcontactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_icontact_id");
                int myicContactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_contact_id");
                int myicContextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_context");
                int myicContextEmojiColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_context_emoji");
                int myicAboutMeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_about_me");
                int myicUserTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_user_type");
                // Name group: given, family, middle, prefix, suffix, nickname, matching the
                // UserName argument order.
                int myicNameGivenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_given");
                int myicNameFamilyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_family");
                int myicNameMiddleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_middle");
                int myicNamePrefixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_prefix");
                int myicNameSuffixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_suffix");
                int myicNameNicknameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_name_nickname");
                // Org group; visibility, looked up last, is passed third to UserOrg.
                int myicOrgCompanyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_company");
                int myicOrgLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_label");
                int myicOrgPositionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_position");
                int myicOrgDepartmentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_department");
                int myicOrgVisibilityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_org_visibility");
                // Cover group: one color column plus five cover photo columns.
                int myicCoverColorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_color");
                int myicCoverPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_url");
                int myicCoverPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_thumbnail_url");
                int myicCoverPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_data");
                int myicCoverPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_label");
                int myicCoverPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_cover_photo_hash");
                // A consts_ group nested in the myic_ contact, separate from the row-level one.
                int myicConstsForwardColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_forward");
                int myicConstsReverseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_reverse");
                int myicConstsIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_iuid");
                int myicConstsMutedTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_muted_time");
                int myicConstsMuteLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_consts_mute_level");
                // Profile photo group, the source of the last UserIc argument.
                int myicPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_url");
                int myicPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_thumbnail_url");
                int myicPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_data");
                int myicPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_label");
                int myicPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "myic_photo_hash");
                // The shic_ lookups use the same suffixes and order as the myic_ block above.
                int shicUserIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_user_iuid");
                int shicMciColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_mci");
                int shicIidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_iid");
                int shicIcontactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_icontact_id");
                int shicContactIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_contact_id");
                int shicContextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_context");
                int shicContextEmojiColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_context_emoji");
                int shicAboutMeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_about_me");
                int shicUserTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_user_type");
                int shicNameGivenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_given");
                int shicNameFamilyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_family");
                int shicNameMiddleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_middle");
                int shicNamePrefixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_prefix");
                int shicNameSuffixColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_suffix");
                int shicNameNicknameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_name_nickname");
                int shicOrgCompanyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_company");
                int shicOrgLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_label");
                int shicOrgPositionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_position");
                int shicOrgDepartmentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_department");
                int shicOrgVisibilityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_org_visibility");
                int shicCoverColorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_color");
                int shicCoverPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_url");
                int shicCoverPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_thumbnail_url");
                int shicCoverPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_data");
                int shicCoverPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_label");
                int shicCoverPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_cover_photo_hash");
                int shicConstsForwardColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_forward");
                int shicConstsReverseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_reverse");
                int shicConstsIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_iuid");
                int shicConstsMutedTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_muted_time");
                int shicConstsMuteLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_consts_mute_level");
                int shicPhotoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_url");
                int shicPhotoThumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_thumbnail_url");
                int shicPhotoDataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_data");
                int shicPhotoLabelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_label");
                int shicPhotoHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shic_photo_hash");
                // Capacity comes from getCount. The loop below may add fewer rows if the cursor
                // has already moved, but never more.
                ArrayList rows = new ArrayList(cursor.getCount());
                // Rows are converted strictly in cursor order, so the list order is the page
                // order.
                while (cursor.moveToNext()) {
                    // Primitive id, read with no null test.
                    int id = cursor.getInt(idColumn);
                    String userIuid = cursor.isNull(userIuidColumn) ? null : cursor.getString(userIuidColumn);
                    String type = cursor.isNull(typeColumn) ? null : cursor.getString(typeColumn);
                    // Example: time_last_mod holding 42 gives Long 42; NULL gives null.
                    Long timeLastMod = cursor.isNull(timeLastModColumn) ? null : Long.valueOf(cursor.getLong(timeLastModColumn));
                    // Starts null on each pass, so only this row's consts_mute_level can set it.
                    Integer muteLevel = null;
                    UserConnection cardDao = null;
                    // Example: consts_mute_level holding 2 with the other four NULL gives
                    // UserConnection(null, null, null, null, 2).
                    if (!(cursor.isNull(constsForwardColumn) && cursor.isNull(constsReverseColumn) && cursor.isNull(constsIuidColumn) && cursor.isNull(constsMutedTimeColumn) && cursor.isNull(constsMuteLevelColumn))) {
                        String forward = cursor.isNull(constsForwardColumn) ? null : cursor.getString(constsForwardColumn);
                        String reverse = cursor.isNull(constsReverseColumn) ? null : cursor.getString(constsReverseColumn);
                        String constsIuid = cursor.isNull(constsIuidColumn) ? null : cursor.getString(constsIuidColumn);
                        Long mutedTime = cursor.isNull(constsMutedTimeColumn) ? null : Long.valueOf(cursor.getLong(constsMutedTimeColumn));
                        if (!cursor.isNull(constsMuteLevelColumn)) {
                            muteLevel = Integer.valueOf(cursor.getInt(constsMuteLevelColumn));
                        }
                        // Reached only when at least one consts_ column is non-NULL.
                        cardDao = new UserConnection(forward, reverse, constsIuid, mutedTime, muteLevel);
                    }
                    // Null unless the test below finds a non-NULL myic_ column.
                    UserIc myicContact = null;
                    // Example: only myic_org_label set passes this test. It gives a UserIc whose
                    // org is UserOrg(null, label, null, null, null) and whose other parts are
                    // null.
                    if (!(cursor.isNull(myicUserIuidColumn) && cursor.isNull(myicMciColumn) && cursor.isNull(myicIidColumn) && cursor.isNull(myicIcontactIdColumn) && cursor.isNull(myicContactIdColumn) && cursor.isNull(myicContextColumn) && cursor.isNull(myicContextEmojiColumn) && cursor.isNull(myicAboutMeColumn) && cursor.isNull(myicUserTypeColumn) && cursor.isNull(myicNameGivenColumn) && cursor.isNull(myicNameFamilyColumn) && cursor.isNull(myicNameMiddleColumn) && cursor.isNull(myicNamePrefixColumn) && cursor.isNull(myicNameSuffixColumn) && cursor.isNull(myicNameNicknameColumn) && cursor.isNull(myicOrgCompanyColumn) && cursor.isNull(myicOrgLabelColumn) && cursor.isNull(myicOrgPositionColumn) && cursor.isNull(myicOrgDepartmentColumn) && cursor.isNull(myicOrgVisibilityColumn) && cursor.isNull(myicCoverColorColumn) && cursor.isNull(myicCoverPhotoUrlColumn) && cursor.isNull(myicCoverPhotoThumbnailUrlColumn) && cursor.isNull(myicCoverPhotoDataColumn) && cursor.isNull(myicCoverPhotoLabelColumn) && cursor.isNull(myicCoverPhotoHashColumn) && cursor.isNull(myicConstsForwardColumn) && cursor.isNull(myicConstsReverseColumn) && cursor.isNull(myicConstsIuidColumn) && cursor.isNull(myicConstsMutedTimeColumn) && cursor.isNull(myicConstsMuteLevelColumn) && cursor.isNull(myicPhotoUrlColumn) && cursor.isNull(myicPhotoThumbnailUrlColumn) && cursor.isNull(myicPhotoDataColumn) && cursor.isNull(myicPhotoLabelColumn) && cursor.isNull(myicPhotoHashColumn))) {
                        String myicUserIuid = cursor.isNull(myicUserIuidColumn) ? null : cursor.getString(myicUserIuidColumn);
                        String myicMci = cursor.isNull(myicMciColumn) ? null : cursor.getString(myicMciColumn);
                        String myicIid = cursor.isNull(myicIidColumn) ? null : cursor.getString(myicIidColumn);
                        String myicIcontactId = cursor.isNull(myicIcontactIdColumn) ? null : cursor.getString(myicIcontactIdColumn);
                        String myicContactId = cursor.isNull(myicContactIdColumn) ? null : cursor.getString(myicContactIdColumn);
                        String myicContext = cursor.isNull(myicContextColumn) ? null : cursor.getString(myicContextColumn);
                        String myicContextEmoji = cursor.isNull(myicContextEmojiColumn) ? null : cursor.getString(myicContextEmojiColumn);
                        String myicAboutMe = cursor.isNull(myicAboutMeColumn) ? null : cursor.getString(myicAboutMeColumn);
                        // user_type, read ninth and passed thirteenth.
                        String myicUserType = cursor.isNull(myicUserTypeColumn) ? null : cursor.getString(myicUserTypeColumn);
                        // Example: only myic_name_prefix and myic_name_suffix set gives
                        // UserName(null, null, null, prefix, suffix, null).
                        UserName myicName = (cursor.isNull(myicNameGivenColumn) && cursor.isNull(myicNameFamilyColumn) && cursor.isNull(myicNameMiddleColumn) && cursor.isNull(myicNamePrefixColumn) && cursor.isNull(myicNameSuffixColumn) && cursor.isNull(myicNameNicknameColumn)) ? null : new UserName(cursor.isNull(myicNameGivenColumn) ? null : cursor.getString(myicNameGivenColumn), cursor.isNull(myicNameFamilyColumn) ? null : cursor.getString(myicNameFamilyColumn), cursor.isNull(myicNameMiddleColumn) ? null : cursor.getString(myicNameMiddleColumn), cursor.isNull(myicNamePrefixColumn) ? null : cursor.getString(myicNamePrefixColumn), cursor.isNull(myicNameSuffixColumn) ? null : cursor.getString(myicNameSuffixColumn), cursor.isNull(myicNameNicknameColumn) ? null : cursor.getString(myicNameNicknameColumn));
                        // Example: only myic_org_position and myic_org_department set gives
                        // UserOrg(null, null, null, position, department).
                        UserOrg myicOrg = (cursor.isNull(myicOrgCompanyColumn) && cursor.isNull(myicOrgLabelColumn) && cursor.isNull(myicOrgPositionColumn) && cursor.isNull(myicOrgDepartmentColumn) && cursor.isNull(myicOrgVisibilityColumn)) ? null : new UserOrg(cursor.isNull(myicOrgCompanyColumn) ? null : cursor.getString(myicOrgCompanyColumn), cursor.isNull(myicOrgLabelColumn) ? null : cursor.getString(myicOrgLabelColumn), cursor.isNull(myicOrgVisibilityColumn) ? null : Integer.valueOf(cursor.getInt(myicOrgVisibilityColumn)), cursor.isNull(myicOrgPositionColumn) ? null : cursor.getString(myicOrgPositionColumn), cursor.isNull(myicOrgDepartmentColumn) ? null : cursor.getString(myicOrgDepartmentColumn));
                        // Example: only myic_cover_photo_data and myic_cover_photo_label set gives
                        // UserCover(null, UserPhoto(null, null, data, label, null)).
                        UserCover myicCover = (cursor.isNull(myicCoverColorColumn) && cursor.isNull(myicCoverPhotoUrlColumn) && cursor.isNull(myicCoverPhotoThumbnailUrlColumn) && cursor.isNull(myicCoverPhotoDataColumn) && cursor.isNull(myicCoverPhotoLabelColumn) && cursor.isNull(myicCoverPhotoHashColumn)) ? null : new UserCover(cursor.isNull(myicCoverColorColumn) ? null : cursor.getString(myicCoverColorColumn), (cursor.isNull(myicCoverPhotoUrlColumn) && cursor.isNull(myicCoverPhotoThumbnailUrlColumn) && cursor.isNull(myicCoverPhotoDataColumn) && cursor.isNull(myicCoverPhotoLabelColumn) && cursor.isNull(myicCoverPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(myicCoverPhotoUrlColumn) ? null : cursor.getString(myicCoverPhotoUrlColumn), cursor.isNull(myicCoverPhotoThumbnailUrlColumn) ? null : cursor.getString(myicCoverPhotoThumbnailUrlColumn), cursor.isNull(myicCoverPhotoDataColumn) ? null : cursor.getString(myicCoverPhotoDataColumn), cursor.isNull(myicCoverPhotoLabelColumn) ? null : cursor.getString(myicCoverPhotoLabelColumn), cursor.isNull(myicCoverPhotoHashColumn) ? null : cursor.getString(myicCoverPhotoHashColumn)));
                        // Example: myic_consts_forward "f" and myic_consts_reverse "r" set, the
                        // rest NULL, gives UserConnection("f", "r", null, null, null).
                        UserConnection myicCardDao = (cursor.isNull(myicConstsForwardColumn) && cursor.isNull(myicConstsReverseColumn) && cursor.isNull(myicConstsIuidColumn) && cursor.isNull(myicConstsMutedTimeColumn) && cursor.isNull(myicConstsMuteLevelColumn)) ? null : new UserConnection(cursor.isNull(myicConstsForwardColumn) ? null : cursor.getString(myicConstsForwardColumn), cursor.isNull(myicConstsReverseColumn) ? null : cursor.getString(myicConstsReverseColumn), cursor.isNull(myicConstsIuidColumn) ? null : cursor.getString(myicConstsIuidColumn), cursor.isNull(myicConstsMutedTimeColumn) ? null : Long.valueOf(cursor.getLong(myicConstsMutedTimeColumn)), cursor.isNull(myicConstsMuteLevelColumn) ? null : Integer.valueOf(cursor.getInt(myicConstsMuteLevelColumn)));
                        // Example: a myic_ contact whose only non-NULL columns are myic_context
                        // and myic_context_emoji gets those two strings as the eighth and ninth
                        // arguments and null everywhere else.
                        myicContact = new UserIc(myicUserIuid, myicMci, myicIid, myicIcontactId, myicContactId, myicName, myicOrg, myicContext, myicContextEmoji, myicAboutMe, myicCover, myicCardDao, myicUserType, (cursor.isNull(myicPhotoUrlColumn) && cursor.isNull(myicPhotoThumbnailUrlColumn) && cursor.isNull(myicPhotoDataColumn) && cursor.isNull(myicPhotoLabelColumn) && cursor.isNull(myicPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(myicPhotoUrlColumn) ? null : cursor.getString(myicPhotoUrlColumn), cursor.isNull(myicPhotoThumbnailUrlColumn) ? null : cursor.getString(myicPhotoThumbnailUrlColumn), cursor.isNull(myicPhotoDataColumn) ? null : cursor.getString(myicPhotoDataColumn), cursor.isNull(myicPhotoLabelColumn) ? null : cursor.getString(myicPhotoLabelColumn), cursor.isNull(myicPhotoHashColumn) ? null : cursor.getString(myicPhotoHashColumn)));
                    }
                    // Null for rows whose 36 shic_ columns are all NULL.
                    UserIc shicContact = null;
                    // Mirrors the myic_ test over the shic_ indexes.
                    if (!(cursor.isNull(shicUserIuidColumn) && cursor.isNull(shicMciColumn) && cursor.isNull(shicIidColumn) && cursor.isNull(shicIcontactIdColumn) && cursor.isNull(shicContactIdColumn) && cursor.isNull(shicContextColumn) && cursor.isNull(shicContextEmojiColumn) && cursor.isNull(shicAboutMeColumn) && cursor.isNull(shicUserTypeColumn) && cursor.isNull(shicNameGivenColumn) && cursor.isNull(shicNameFamilyColumn) && cursor.isNull(shicNameMiddleColumn) && cursor.isNull(shicNamePrefixColumn) && cursor.isNull(shicNameSuffixColumn) && cursor.isNull(shicNameNicknameColumn) && cursor.isNull(shicOrgCompanyColumn) && cursor.isNull(shicOrgLabelColumn) && cursor.isNull(shicOrgPositionColumn) && cursor.isNull(shicOrgDepartmentColumn) && cursor.isNull(shicOrgVisibilityColumn) && cursor.isNull(shicCoverColorColumn) && cursor.isNull(shicCoverPhotoUrlColumn) && cursor.isNull(shicCoverPhotoThumbnailUrlColumn) && cursor.isNull(shicCoverPhotoDataColumn) && cursor.isNull(shicCoverPhotoLabelColumn) && cursor.isNull(shicCoverPhotoHashColumn) && cursor.isNull(shicConstsForwardColumn) && cursor.isNull(shicConstsReverseColumn) && cursor.isNull(shicConstsIuidColumn) && cursor.isNull(shicConstsMutedTimeColumn) && cursor.isNull(shicConstsMuteLevelColumn) && cursor.isNull(shicPhotoUrlColumn) && cursor.isNull(shicPhotoThumbnailUrlColumn) && cursor.isNull(shicPhotoDataColumn) && cursor.isNull(shicPhotoLabelColumn) && cursor.isNull(shicPhotoHashColumn))) {
                        String shicUserIuid = cursor.isNull(shicUserIuidColumn) ? null : cursor.getString(shicUserIuidColumn);
                        String shicMci = cursor.isNull(shicMciColumn) ? null : cursor.getString(shicMciColumn);
                        String shicIid = cursor.isNull(shicIidColumn) ? null : cursor.getString(shicIidColumn);
                        String shicIcontactId = cursor.isNull(shicIcontactIdColumn) ? null : cursor.getString(shicIcontactIdColumn);
                        String shicContactId = cursor.isNull(shicContactIdColumn) ? null : cursor.getString(shicContactIdColumn);
                        String shicContext = cursor.isNull(shicContextColumn) ? null : cursor.getString(shicContextColumn);
                        String shicContextEmoji = cursor.isNull(shicContextEmojiColumn) ? null : cursor.getString(shicContextEmojiColumn);
                        String shicAboutMe = cursor.isNull(shicAboutMeColumn) ? null : cursor.getString(shicAboutMeColumn);
                        // shic_user_type is kept for the thirteenth UserIc argument.
                        String shicUserType = cursor.isNull(shicUserTypeColumn) ? null : cursor.getString(shicUserTypeColumn);
                        // Example: only shic_name_nickname set gives UserName(null, null, null,
                        // null, null, nickname).
                        UserName shicName = (cursor.isNull(shicNameGivenColumn) && cursor.isNull(shicNameFamilyColumn) && cursor.isNull(shicNameMiddleColumn) && cursor.isNull(shicNamePrefixColumn) && cursor.isNull(shicNameSuffixColumn) && cursor.isNull(shicNameNicknameColumn)) ? null : new UserName(cursor.isNull(shicNameGivenColumn) ? null : cursor.getString(shicNameGivenColumn), cursor.isNull(shicNameFamilyColumn) ? null : cursor.getString(shicNameFamilyColumn), cursor.isNull(shicNameMiddleColumn) ? null : cursor.getString(shicNameMiddleColumn), cursor.isNull(shicNamePrefixColumn) ? null : cursor.getString(shicNamePrefixColumn), cursor.isNull(shicNameSuffixColumn) ? null : cursor.getString(shicNameSuffixColumn), cursor.isNull(shicNameNicknameColumn) ? null : cursor.getString(shicNameNicknameColumn));
                        // Example: only shic_org_label set gives UserOrg(null, label, null, null,
                        // null).
                        UserOrg shicOrg = (cursor.isNull(shicOrgCompanyColumn) && cursor.isNull(shicOrgLabelColumn) && cursor.isNull(shicOrgPositionColumn) && cursor.isNull(shicOrgDepartmentColumn) && cursor.isNull(shicOrgVisibilityColumn)) ? null : new UserOrg(cursor.isNull(shicOrgCompanyColumn) ? null : cursor.getString(shicOrgCompanyColumn), cursor.isNull(shicOrgLabelColumn) ? null : cursor.getString(shicOrgLabelColumn), cursor.isNull(shicOrgVisibilityColumn) ? null : Integer.valueOf(cursor.getInt(shicOrgVisibilityColumn)), cursor.isNull(shicOrgPositionColumn) ? null : cursor.getString(shicOrgPositionColumn), cursor.isNull(shicOrgDepartmentColumn) ? null : cursor.getString(shicOrgDepartmentColumn));
                        // Example: only shic_cover_color set gives UserCover(color, null), since
                        // all five cover photo columns are NULL.
                        UserCover shicCover = (cursor.isNull(shicCoverColorColumn) && cursor.isNull(shicCoverPhotoUrlColumn) && cursor.isNull(shicCoverPhotoThumbnailUrlColumn) && cursor.isNull(shicCoverPhotoDataColumn) && cursor.isNull(shicCoverPhotoLabelColumn) && cursor.isNull(shicCoverPhotoHashColumn)) ? null : new UserCover(cursor.isNull(shicCoverColorColumn) ? null : cursor.getString(shicCoverColorColumn), (cursor.isNull(shicCoverPhotoUrlColumn) && cursor.isNull(shicCoverPhotoThumbnailUrlColumn) && cursor.isNull(shicCoverPhotoDataColumn) && cursor.isNull(shicCoverPhotoLabelColumn) && cursor.isNull(shicCoverPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(shicCoverPhotoUrlColumn) ? null : cursor.getString(shicCoverPhotoUrlColumn), cursor.isNull(shicCoverPhotoThumbnailUrlColumn) ? null : cursor.getString(shicCoverPhotoThumbnailUrlColumn), cursor.isNull(shicCoverPhotoDataColumn) ? null : cursor.getString(shicCoverPhotoDataColumn), cursor.isNull(shicCoverPhotoLabelColumn) ? null : cursor.getString(shicCoverPhotoLabelColumn), cursor.isNull(shicCoverPhotoHashColumn) ? null : cursor.getString(shicCoverPhotoHashColumn)));
                        // Built from shic_consts_ columns, separate from the row-level UserConnection.
                        UserConnection shicCardDao = (cursor.isNull(shicConstsForwardColumn) && cursor.isNull(shicConstsReverseColumn) && cursor.isNull(shicConstsIuidColumn) && cursor.isNull(shicConstsMutedTimeColumn) && cursor.isNull(shicConstsMuteLevelColumn)) ? null : new UserConnection(cursor.isNull(shicConstsForwardColumn) ? null : cursor.getString(shicConstsForwardColumn), cursor.isNull(shicConstsReverseColumn) ? null : cursor.getString(shicConstsReverseColumn), cursor.isNull(shicConstsIuidColumn) ? null : cursor.getString(shicConstsIuidColumn), cursor.isNull(shicConstsMutedTimeColumn) ? null : Long.valueOf(cursor.getLong(shicConstsMutedTimeColumn)), cursor.isNull(shicConstsMuteLevelColumn) ? null : Integer.valueOf(cursor.getInt(shicConstsMuteLevelColumn)));
                        // The shic_ contact gets the same argument order as the myic_ one, ending
                        // with the UserPhoto from the shic_photo_ columns.
                        shicContact = new UserIc(shicUserIuid, shicMci, shicIid, shicIcontactId, shicContactId, shicName, shicOrg, shicContext, shicContextEmoji, shicAboutMe, shicCover, shicCardDao, shicUserType, (cursor.isNull(shicPhotoUrlColumn) && cursor.isNull(shicPhotoThumbnailUrlColumn) && cursor.isNull(shicPhotoDataColumn) && cursor.isNull(shicPhotoLabelColumn) && cursor.isNull(shicPhotoHashColumn)) ? null : new UserPhoto(cursor.isNull(shicPhotoUrlColumn) ? null : cursor.getString(shicPhotoUrlColumn), cursor.isNull(shicPhotoThumbnailUrlColumn) ? null : cursor.getString(shicPhotoThumbnailUrlColumn), cursor.isNull(shicPhotoDataColumn) ? null : cursor.getString(shicPhotoDataColumn), cursor.isNull(shicPhotoLabelColumn) ? null : cursor.getString(shicPhotoLabelColumn), cursor.isNull(shicPhotoHashColumn) ? null : cursor.getString(shicPhotoHashColumn)));
                    }
                    // The constructor order is id, user_iuid, row-level UserConnection, type,
                    // time_last_mod, then the myic_ and shic_ contacts.
                    rows.add(new UserInfoCache(id, userIuid, cardDao, type, timeLastMod, myicContact, shicContact));
                }
                // Returns the list for any kind outside 0, 1 and 2.
                return rows;
            }
        }
    }
}
