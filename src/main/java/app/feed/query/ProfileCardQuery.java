/*
 * Maps the rows of one prepared Room statement, run against the database of a UserInfoDao, into
 * UserInfoCache objects or into a single integer. The shape of the result depends on the integer
 * mode given at construction. call dispatches on that mode: 0 goes to loadFirst, which maps only
 * the first row or yields null; 1 and 2 read column 0 of the first row as a nullable Integer;
 * every other value goes to loadAll, which maps all rows into a list. Both loaders resolve 81
 * named columns up front and then build nested objects from the inside out, creating each nested
 * object only when at least one of its columns is non-NULL. Every query path closes its cursor in
 * a finally block, while the statement is released by loadFirst itself in mode 0 and by finalize
 * in modes 1, 2 and 3.
 */
package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Implements Callable<Object> because the modes return different types: a UserInfoCache or null
 * for mode 0, an Integer or null for modes 1 and 2, and an ArrayList<UserInfoCache> for every
 * other mode. Callers receive a plain Object and must cast it according to the mode they passed
 * in. A cast to the wrong type fails only in the caller, never inside this class.
 */
public final class ProfileCardQuery implements Callable<Object> {
    // 0: first row, 1 and 2: single integer, anything else: all rows
    public final int mode;
    /**
     * Only the database field of this dao is read, and it is the target of each DBUtil.query call
     * made by loadAll, by loadFirst and by both integer modes; nothing else on the dao is touched.
     */
    public final UserInfoDao dao;
    /**
     * The statement must arrive with its arguments already bound, since nothing in this class
     * binds values. In mode 0, loadFirst releases it at the end of the first call, so such an
     * object must not be called a second time. In modes 1, 2 and 3 the statement stays held until
     * finalize runs.
     */
    public final RoomSQLiteQuery statement;

    /**
     * Stores the three values exactly as given, with no checks. A mode outside 0, 1 and 2,
     * including 3 or a negative number, is accepted and makes call use loadAll.
     */
    public ProfileCardQuery(UserInfoDao dao, RoomSQLiteQuery statement, int mode) {
        this.mode = mode;
        this.dao = dao;
        this.statement = statement;
    }

    /**
     * Runs the statement and maps every row to a UserInfoCache in cursor order. All 81 column
     * indices are resolved once before the first row, and the loop then reads by index only, so
     * the per-row work does no name lookups. The statement is not released here; in mode 3,
     * finalize does that.
     */
    public ArrayList<UserInfoCache> loadAll() {
        // DBUtil.query with false asks Room not to copy the cursor into memory first. The null
        // CancellationSignal means the read cannot be cancelled from outside. The query runs
        // synchronously on the thread that called this method.
        Cursor c = DBUtil.query(this.dao.database, this.statement, false, null);
        // Declared before the try so that it is still in scope for the return after the finally
        // block has closed the cursor.
        ArrayList<UserInfoCache> _result;
        // The try begins immediately after the query. That way a failure in any column lookup, or
        // while building any object, still reaches the close in the finally block.
        try {
            // Each index is looked up by column name, so the SELECT may list its columns in any
            // order, but all 81 names must be present. CursorUtil.getColumnIndexOrThrow throws
            // IllegalArgumentException for a name the result does not contain, and that happens
            // before any row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(c, "id");
            int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(c, "user_iuid");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(c, "type");
            int _cursorIndexOfTimeLastMod = CursorUtil.getColumnIndexOrThrow(c, "time_last_mod");
            // These five consts_ columns feed the top-level UserConnection. They are separate from
            // the myic_consts_ and shic_consts_ columns further down, which belong to the two
            // nested contacts.
            int _cursorIndexOfConstsForward = CursorUtil.getColumnIndexOrThrow(c, "consts_forward");
            int _cursorIndexOfConstsReverse = CursorUtil.getColumnIndexOrThrow(c, "consts_reverse");
            int _cursorIndexOfConstsIuid = CursorUtil.getColumnIndexOrThrow(c, "consts_iuid");
            int _cursorIndexOfConstsMutedTime = CursorUtil.getColumnIndexOrThrow(c, "consts_muted_time");
            int _cursorIndexOfConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(c, "consts_mute_level");
            // The myic_ names follow a fixed layout: nine plain fields, then the name_, org_ and
            // cover_ groups (cover_ with its cover_photo_ subgroup), then consts_ and photo_. The
            // mapping code below depends on these exact suffixes, so renaming a column means
            // changing both the lookup and every isNull check that uses it.
            int _cursorIndexOfMyicUserIuid = CursorUtil.getColumnIndexOrThrow(c, "myic_user_iuid");
            int _cursorIndexOfMyicMci = CursorUtil.getColumnIndexOrThrow(c, "myic_mci");
            int _cursorIndexOfMyicIid = CursorUtil.getColumnIndexOrThrow(c, "myic_iid");
            int _cursorIndexOfMyicIcontactId = CursorUtil.getColumnIndexOrThrow(c, "myic_icontact_id");
            int _cursorIndexOfMyicContactId = CursorUtil.getColumnIndexOrThrow(c, "myic_contact_id");
            int _cursorIndexOfMyicContext = CursorUtil.getColumnIndexOrThrow(c, "myic_context");
            int _cursorIndexOfMyicContextEmoji = CursorUtil.getColumnIndexOrThrow(c, "myic_context_emoji");
            int _cursorIndexOfMyicAboutMe = CursorUtil.getColumnIndexOrThrow(c, "myic_about_me");
            int _cursorIndexOfMyicUserType = CursorUtil.getColumnIndexOrThrow(c, "myic_user_type");
            int _cursorIndexOfMyicNameGiven = CursorUtil.getColumnIndexOrThrow(c, "myic_name_given");
            int _cursorIndexOfMyicNameFamily = CursorUtil.getColumnIndexOrThrow(c, "myic_name_family");
            int _cursorIndexOfMyicNameMiddle = CursorUtil.getColumnIndexOrThrow(c, "myic_name_middle");
            int _cursorIndexOfMyicNamePrefix = CursorUtil.getColumnIndexOrThrow(c, "myic_name_prefix");
            int _cursorIndexOfMyicNameSuffix = CursorUtil.getColumnIndexOrThrow(c, "myic_name_suffix");
            int _cursorIndexOfMyicNameNickname = CursorUtil.getColumnIndexOrThrow(c, "myic_name_nickname");
            int _cursorIndexOfMyicOrgCompany = CursorUtil.getColumnIndexOrThrow(c, "myic_org_company");
            int _cursorIndexOfMyicOrgLabel = CursorUtil.getColumnIndexOrThrow(c, "myic_org_label");
            int _cursorIndexOfMyicOrgPosition = CursorUtil.getColumnIndexOrThrow(c, "myic_org_position");
            int _cursorIndexOfMyicOrgDepartment = CursorUtil.getColumnIndexOrThrow(c, "myic_org_department");
            int _cursorIndexOfMyicOrgVisibility = CursorUtil.getColumnIndexOrThrow(c, "myic_org_visibility");
            int _cursorIndexOfMyicCoverColor = CursorUtil.getColumnIndexOrThrow(c, "myic_cover_color");
            int _cursorIndexOfMyicCoverPhotoUrl = CursorUtil.getColumnIndexOrThrow(c, "myic_cover_photo_url");
            int _cursorIndexOfMyicCoverPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(c, "myic_cover_photo_thumbnail_url");
            int _cursorIndexOfMyicCoverPhotoData = CursorUtil.getColumnIndexOrThrow(c, "myic_cover_photo_data");
            int _cursorIndexOfMyicCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(c, "myic_cover_photo_label");
            int _cursorIndexOfMyicCoverPhotoHash = CursorUtil.getColumnIndexOrThrow(c, "myic_cover_photo_hash");
            int _cursorIndexOfMyicConstsForward = CursorUtil.getColumnIndexOrThrow(c, "myic_consts_forward");
            int _cursorIndexOfMyicConstsReverse = CursorUtil.getColumnIndexOrThrow(c, "myic_consts_reverse");
            int _cursorIndexOfMyicConstsIuid = CursorUtil.getColumnIndexOrThrow(c, "myic_consts_iuid");
            int _cursorIndexOfMyicConstsMutedTime = CursorUtil.getColumnIndexOrThrow(c, "myic_consts_muted_time");
            int _cursorIndexOfMyicConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(c, "myic_consts_mute_level");
            int _cursorIndexOfMyicPhotoUrl = CursorUtil.getColumnIndexOrThrow(c, "myic_photo_url");
            int _cursorIndexOfMyicPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(c, "myic_photo_thumbnail_url");
            int _cursorIndexOfMyicPhotoData = CursorUtil.getColumnIndexOrThrow(c, "myic_photo_data");
            int _cursorIndexOfMyicPhotoLabel = CursorUtil.getColumnIndexOrThrow(c, "myic_photo_label");
            int _cursorIndexOfMyicPhotoHash = CursorUtil.getColumnIndexOrThrow(c, "myic_photo_hash");
            // The shic_ group repeats the myic_ suffixes one for one under a different prefix. The
            // two sets are resolved independently, so a renamed suffix has to be changed in both
            // groups here and again in loadFirst, which repeats this whole list.
            int _cursorIndexOfShicUserIuid = CursorUtil.getColumnIndexOrThrow(c, "shic_user_iuid");
            int _cursorIndexOfShicMci = CursorUtil.getColumnIndexOrThrow(c, "shic_mci");
            int _cursorIndexOfShicIid = CursorUtil.getColumnIndexOrThrow(c, "shic_iid");
            int _cursorIndexOfShicIcontactId = CursorUtil.getColumnIndexOrThrow(c, "shic_icontact_id");
            int _cursorIndexOfShicContactId = CursorUtil.getColumnIndexOrThrow(c, "shic_contact_id");
            int _cursorIndexOfShicContext = CursorUtil.getColumnIndexOrThrow(c, "shic_context");
            int _cursorIndexOfShicContextEmoji = CursorUtil.getColumnIndexOrThrow(c, "shic_context_emoji");
            int _cursorIndexOfShicAboutMe = CursorUtil.getColumnIndexOrThrow(c, "shic_about_me");
            int _cursorIndexOfShicUserType = CursorUtil.getColumnIndexOrThrow(c, "shic_user_type");
            int _cursorIndexOfShicNameGiven = CursorUtil.getColumnIndexOrThrow(c, "shic_name_given");
            int _cursorIndexOfShicNameFamily = CursorUtil.getColumnIndexOrThrow(c, "shic_name_family");
            int _cursorIndexOfShicNameMiddle = CursorUtil.getColumnIndexOrThrow(c, "shic_name_middle");
            int _cursorIndexOfShicNamePrefix = CursorUtil.getColumnIndexOrThrow(c, "shic_name_prefix");
            int _cursorIndexOfShicNameSuffix = CursorUtil.getColumnIndexOrThrow(c, "shic_name_suffix");
            int _cursorIndexOfShicNameNickname = CursorUtil.getColumnIndexOrThrow(c, "shic_name_nickname");
            int _cursorIndexOfShicOrgCompany = CursorUtil.getColumnIndexOrThrow(c, "shic_org_company");
            int _cursorIndexOfShicOrgLabel = CursorUtil.getColumnIndexOrThrow(c, "shic_org_label");
            int _cursorIndexOfShicOrgPosition = CursorUtil.getColumnIndexOrThrow(c, "shic_org_position");
            int _cursorIndexOfShicOrgDepartment = CursorUtil.getColumnIndexOrThrow(c, "shic_org_department");
            int _cursorIndexOfShicOrgVisibility = CursorUtil.getColumnIndexOrThrow(c, "shic_org_visibility");
            int _cursorIndexOfShicCoverColor = CursorUtil.getColumnIndexOrThrow(c, "shic_cover_color");
            int _cursorIndexOfShicCoverPhotoUrl = CursorUtil.getColumnIndexOrThrow(c, "shic_cover_photo_url");
            int _cursorIndexOfShicCoverPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(c, "shic_cover_photo_thumbnail_url");
            int _cursorIndexOfShicCoverPhotoData = CursorUtil.getColumnIndexOrThrow(c, "shic_cover_photo_data");
            int _cursorIndexOfShicCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(c, "shic_cover_photo_label");
            int _cursorIndexOfShicCoverPhotoHash = CursorUtil.getColumnIndexOrThrow(c, "shic_cover_photo_hash");
            int _cursorIndexOfShicConstsForward = CursorUtil.getColumnIndexOrThrow(c, "shic_consts_forward");
            int _cursorIndexOfShicConstsReverse = CursorUtil.getColumnIndexOrThrow(c, "shic_consts_reverse");
            int _cursorIndexOfShicConstsIuid = CursorUtil.getColumnIndexOrThrow(c, "shic_consts_iuid");
            int _cursorIndexOfShicConstsMutedTime = CursorUtil.getColumnIndexOrThrow(c, "shic_consts_muted_time");
            int _cursorIndexOfShicConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(c, "shic_consts_mute_level");
            int _cursorIndexOfShicPhotoUrl = CursorUtil.getColumnIndexOrThrow(c, "shic_photo_url");
            int _cursorIndexOfShicPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(c, "shic_photo_thumbnail_url");
            int _cursorIndexOfShicPhotoData = CursorUtil.getColumnIndexOrThrow(c, "shic_photo_data");
            int _cursorIndexOfShicPhotoLabel = CursorUtil.getColumnIndexOrThrow(c, "shic_photo_label");
            int _cursorIndexOfShicPhotoHash = CursorUtil.getColumnIndexOrThrow(c, "shic_photo_hash");
            // Sized from getCount so the list does not have to grow while rows are appended. With
            // zero rows the loop body never runs and an empty list is returned, never null.
            _result = new ArrayList<>(c.getCount());
            // A fresh cursor sits before the first row, so the first moveToNext lands on row 0.
            // The loop ends once moveToNext moves past the last row and returns false.
            while (c.moveToNext()) {
                // The id is the only column read without an isNull check and into a primitive int,
                // so the code treats it as present in every row.
                int _tmpId = c.getInt(_cursorIndexOfId);
                // The isNull test before getString keeps an SQL NULL as a Java null rather than
                // whatever the cursor would return for it. Every nullable column below uses the
                // same pattern.
                String _tmpUserIuid = c.isNull(_cursorIndexOfUserIuid) ? null : c.getString(_cursorIndexOfUserIuid);
                String _tmpType = c.isNull(_cursorIndexOfType) ? null : c.getString(_cursorIndexOfType);
                // Boxing through Long.valueOf lets a NULL time_last_mod stay null, while a stored
                // 42 becomes Long 42.
                Long _tmpTimeLastMod = c.isNull(_cursorIndexOfTimeLastMod) ? null : Long.valueOf(c.getLong(_cursorIndexOfTimeLastMod));
                UserConnection _tmpConsts;
                // The top-level consts object is null only when all five consts_ columns are NULL.
                // If even one of them holds a value, a UserConnection is built and the remaining fields
                // are null individually. For example, a row with only consts_mute_level = 2 gives
                // a UserConnection with forward, reverse, iuid and muted time null and mute level 2.
                if (c.isNull(_cursorIndexOfConstsForward) && c.isNull(_cursorIndexOfConstsReverse)
                        && c.isNull(_cursorIndexOfConstsIuid) && c.isNull(_cursorIndexOfConstsMutedTime)
                        && c.isNull(_cursorIndexOfConstsMuteLevel)) {
                    _tmpConsts = null;
                } else {
                    String _tmpForward = c.isNull(_cursorIndexOfConstsForward) ? null : c.getString(_cursorIndexOfConstsForward);
                    String _tmpReverse = c.isNull(_cursorIndexOfConstsReverse) ? null : c.getString(_cursorIndexOfConstsReverse);
                    String _tmpIuid = c.isNull(_cursorIndexOfConstsIuid) ? null : c.getString(_cursorIndexOfConstsIuid);
                    // The muted time is read with getLong and boxed to Long, while the mute level
                    // on the next line is read with getInt and boxed to Integer, so the two
                    // numeric fields keep different widths.
                    Long _tmpMutedTime = c.isNull(_cursorIndexOfConstsMutedTime) ? null : Long.valueOf(c.getLong(_cursorIndexOfConstsMutedTime));
                    Integer _tmpMuteLevel = c.isNull(_cursorIndexOfConstsMuteLevel) ? null : Integer.valueOf(c.getInt(_cursorIndexOfConstsMuteLevel));
                    // Arguments go to UserConnection in the order they were read: forward,
                    // reverse, iuid, muted time, mute level.
                    _tmpConsts = new UserConnection(_tmpForward, _tmpReverse, _tmpIuid, _tmpMutedTime, _tmpMuteLevel);
                }
                UserIc _tmpMyic;
                // The myic contact is null only when all 36 of its columns are NULL, including
                // every nested name, org, cover, consts and photo column. If any single one is
                // set, a UserIc is built. For example, only myic_photo_hash set gives a
                // contact whose strings are all null and whose name, org, cover and consts are
                // null, with a photo that holds just the hash.
                if (c.isNull(_cursorIndexOfMyicUserIuid) && c.isNull(_cursorIndexOfMyicMci)
                        && c.isNull(_cursorIndexOfMyicIid) && c.isNull(_cursorIndexOfMyicIcontactId)
                        && c.isNull(_cursorIndexOfMyicContactId) && c.isNull(_cursorIndexOfMyicContext)
                        && c.isNull(_cursorIndexOfMyicContextEmoji) && c.isNull(_cursorIndexOfMyicAboutMe)
                        && c.isNull(_cursorIndexOfMyicUserType) && c.isNull(_cursorIndexOfMyicNameGiven)
                        && c.isNull(_cursorIndexOfMyicNameFamily) && c.isNull(_cursorIndexOfMyicNameMiddle)
                        && c.isNull(_cursorIndexOfMyicNamePrefix) && c.isNull(_cursorIndexOfMyicNameSuffix)
                        && c.isNull(_cursorIndexOfMyicNameNickname) && c.isNull(_cursorIndexOfMyicOrgCompany)
                        && c.isNull(_cursorIndexOfMyicOrgLabel) && c.isNull(_cursorIndexOfMyicOrgPosition)
                        && c.isNull(_cursorIndexOfMyicOrgDepartment) && c.isNull(_cursorIndexOfMyicOrgVisibility)
                        && c.isNull(_cursorIndexOfMyicCoverColor) && c.isNull(_cursorIndexOfMyicCoverPhotoUrl)
                        && c.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && c.isNull(_cursorIndexOfMyicCoverPhotoData)
                        && c.isNull(_cursorIndexOfMyicCoverPhotoLabel) && c.isNull(_cursorIndexOfMyicCoverPhotoHash)
                        && c.isNull(_cursorIndexOfMyicConstsForward) && c.isNull(_cursorIndexOfMyicConstsReverse)
                        && c.isNull(_cursorIndexOfMyicConstsIuid) && c.isNull(_cursorIndexOfMyicConstsMutedTime)
                        && c.isNull(_cursorIndexOfMyicConstsMuteLevel) && c.isNull(_cursorIndexOfMyicPhotoUrl)
                        && c.isNull(_cursorIndexOfMyicPhotoThumbnailUrl) && c.isNull(_cursorIndexOfMyicPhotoData)
                        && c.isNull(_cursorIndexOfMyicPhotoLabel) && c.isNull(_cursorIndexOfMyicPhotoHash)) {
                    _tmpMyic = null;
                } else {
                    // The nine plain contact strings are each null-checked on their own. A contact
                    // built because only myic_org_company is set will have all nine of them as
                    // null.
                    String _tmpContactUserIuid = c.isNull(_cursorIndexOfMyicUserIuid) ? null : c.getString(_cursorIndexOfMyicUserIuid);
                    String _tmpMci = c.isNull(_cursorIndexOfMyicMci) ? null : c.getString(_cursorIndexOfMyicMci);
                    String _tmpIid = c.isNull(_cursorIndexOfMyicIid) ? null : c.getString(_cursorIndexOfMyicIid);
                    String _tmpIcontactId = c.isNull(_cursorIndexOfMyicIcontactId) ? null : c.getString(_cursorIndexOfMyicIcontactId);
                    String _tmpContactId = c.isNull(_cursorIndexOfMyicContactId) ? null : c.getString(_cursorIndexOfMyicContactId);
                    String _tmpContext = c.isNull(_cursorIndexOfMyicContext) ? null : c.getString(_cursorIndexOfMyicContext);
                    String _tmpContextEmoji = c.isNull(_cursorIndexOfMyicContextEmoji) ? null : c.getString(_cursorIndexOfMyicContextEmoji);
                    String _tmpAboutMe = c.isNull(_cursorIndexOfMyicAboutMe) ? null : c.getString(_cursorIndexOfMyicAboutMe);
                    String _tmpUserType = c.isNull(_cursorIndexOfMyicUserType) ? null : c.getString(_cursorIndexOfMyicUserType);
                    UserName _tmpName;
                    // This inner check runs only after the whole myic group was found to hold
                    // something, so a built UserIc can still carry a null name. With only
                    // myic_name_nickname set, the name is a UserName whose other five parts are
                    // null.
                    if (c.isNull(_cursorIndexOfMyicNameGiven) && c.isNull(_cursorIndexOfMyicNameFamily)
                            && c.isNull(_cursorIndexOfMyicNameMiddle) && c.isNull(_cursorIndexOfMyicNamePrefix)
                            && c.isNull(_cursorIndexOfMyicNameSuffix) && c.isNull(_cursorIndexOfMyicNameNickname)) {
                        _tmpName = null;
                    } else {
                        String _tmpGiven = c.isNull(_cursorIndexOfMyicNameGiven) ? null : c.getString(_cursorIndexOfMyicNameGiven);
                        String _tmpFamily = c.isNull(_cursorIndexOfMyicNameFamily) ? null : c.getString(_cursorIndexOfMyicNameFamily);
                        String _tmpMiddle = c.isNull(_cursorIndexOfMyicNameMiddle) ? null : c.getString(_cursorIndexOfMyicNameMiddle);
                        String _tmpPrefix = c.isNull(_cursorIndexOfMyicNamePrefix) ? null : c.getString(_cursorIndexOfMyicNamePrefix);
                        String _tmpSuffix = c.isNull(_cursorIndexOfMyicNameSuffix) ? null : c.getString(_cursorIndexOfMyicNameSuffix);
                        String _tmpNickname = c.isNull(_cursorIndexOfMyicNameNickname) ? null : c.getString(_cursorIndexOfMyicNameNickname);
                        // UserName receives given, family, middle, prefix, suffix and nickname in
                        // that order, which matches the read order above.
                        _tmpName = new UserName(_tmpGiven, _tmpFamily, _tmpMiddle, _tmpPrefix, _tmpSuffix, _tmpNickname);
                    }
                    UserOrg _tmpOrg;
                    // The org is null only when all five org columns are NULL. A row with just
                    // myic_org_visibility = 1 gives a UserOrg whose four strings are null and
                    // whose visibility is 1.
                    if (c.isNull(_cursorIndexOfMyicOrgCompany) && c.isNull(_cursorIndexOfMyicOrgLabel)
                            && c.isNull(_cursorIndexOfMyicOrgPosition) && c.isNull(_cursorIndexOfMyicOrgDepartment)
                            && c.isNull(_cursorIndexOfMyicOrgVisibility)) {
                        _tmpOrg = null;
                    } else {
                        String _tmpCompany = c.isNull(_cursorIndexOfMyicOrgCompany) ? null : c.getString(_cursorIndexOfMyicOrgCompany);
                        String _tmpLabel = c.isNull(_cursorIndexOfMyicOrgLabel) ? null : c.getString(_cursorIndexOfMyicOrgLabel);
                        String _tmpPosition = c.isNull(_cursorIndexOfMyicOrgPosition) ? null : c.getString(_cursorIndexOfMyicOrgPosition);
                        String _tmpDepartment = c.isNull(_cursorIndexOfMyicOrgDepartment) ? null : c.getString(_cursorIndexOfMyicOrgDepartment);
                        // Visibility is the only org field read as a number: it goes through
                        // getInt and is boxed to Integer so that NULL stays null.
                        Integer _tmpVisibility = c.isNull(_cursorIndexOfMyicOrgVisibility) ? null : Integer.valueOf(c.getInt(_cursorIndexOfMyicOrgVisibility));
                        // The constructor order differs from the read order: visibility goes
                        // third, between label and position, with position and department after
                        // it.
                        _tmpOrg = new UserOrg(_tmpCompany, _tmpLabel, _tmpVisibility, _tmpPosition, _tmpDepartment);
                    }
                    UserCover _tmpCover;
                    // The cover test spans six columns, the colour plus all five cover photo
                    // columns, so a cover is built when either the colour or any photo part is
                    // set. With only myic_cover_color holding "blue", the result is a UserCover
                    // with that colour and a null photo.
                    if (c.isNull(_cursorIndexOfMyicCoverColor) && c.isNull(_cursorIndexOfMyicCoverPhotoUrl)
                            && c.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && c.isNull(_cursorIndexOfMyicCoverPhotoData)
                            && c.isNull(_cursorIndexOfMyicCoverPhotoLabel) && c.isNull(_cursorIndexOfMyicCoverPhotoHash)) {
                        _tmpCover = null;
                    } else {
                        // The colour is a plain string read before the photo test. It may be null
                        // even when a cover is built, for instance when only a cover photo column
                        // is set.
                        String _tmpColor = c.isNull(_cursorIndexOfMyicCoverColor) ? null : c.getString(_cursorIndexOfMyicCoverColor);
                        UserPhoto _tmpCoverPhoto;
                        // This repeats five of the six columns from the enclosing test, leaving
                        // out the colour, and decides the photo on its own. A cover can therefore
                        // exist with a colour and no photo, or with a photo and a null colour.
                        if (c.isNull(_cursorIndexOfMyicCoverPhotoUrl) && c.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl)
                                && c.isNull(_cursorIndexOfMyicCoverPhotoData) && c.isNull(_cursorIndexOfMyicCoverPhotoLabel)
                                && c.isNull(_cursorIndexOfMyicCoverPhotoHash)) {
                            _tmpCoverPhoto = null;
                        } else {
                            String _tmpUrl = c.isNull(_cursorIndexOfMyicCoverPhotoUrl) ? null : c.getString(_cursorIndexOfMyicCoverPhotoUrl);
                            String _tmpThumbnailUrl = c.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) ? null : c.getString(_cursorIndexOfMyicCoverPhotoThumbnailUrl);
                            String _tmpData = c.isNull(_cursorIndexOfMyicCoverPhotoData) ? null : c.getString(_cursorIndexOfMyicCoverPhotoData);
                            String _tmpLabel = c.isNull(_cursorIndexOfMyicCoverPhotoLabel) ? null : c.getString(_cursorIndexOfMyicCoverPhotoLabel);
                            String _tmpHash = c.isNull(_cursorIndexOfMyicCoverPhotoHash) ? null : c.getString(_cursorIndexOfMyicCoverPhotoHash);
                            _tmpCoverPhoto = new UserPhoto(_tmpUrl, _tmpThumbnailUrl, _tmpData, _tmpLabel, _tmpHash);
                        }
                        // The cover is built whether or not its photo is null. The photo passed
                        // here is the nested cover photo, not the contact's profile photo handled
                        // further down.
                        _tmpCover = new UserCover(_tmpColor, _tmpCoverPhoto);
                    }
                    UserConnection _tmpContactConsts;
                    // These myic_consts_ columns give the contact its own UserConnection, kept
                    // apart from the row's top-level consts. A row can have either one, both or
                    // neither.
                    if (c.isNull(_cursorIndexOfMyicConstsForward) && c.isNull(_cursorIndexOfMyicConstsReverse)
                            && c.isNull(_cursorIndexOfMyicConstsIuid) && c.isNull(_cursorIndexOfMyicConstsMutedTime)
                            && c.isNull(_cursorIndexOfMyicConstsMuteLevel)) {
                        _tmpContactConsts = null;
                    } else {
                        String _tmpForward = c.isNull(_cursorIndexOfMyicConstsForward) ? null : c.getString(_cursorIndexOfMyicConstsForward);
                        String _tmpReverse = c.isNull(_cursorIndexOfMyicConstsReverse) ? null : c.getString(_cursorIndexOfMyicConstsReverse);
                        String _tmpIuid = c.isNull(_cursorIndexOfMyicConstsIuid) ? null : c.getString(_cursorIndexOfMyicConstsIuid);
                        Long _tmpMutedTime = c.isNull(_cursorIndexOfMyicConstsMutedTime) ? null : Long.valueOf(c.getLong(_cursorIndexOfMyicConstsMutedTime));
                        Integer _tmpMuteLevel = c.isNull(_cursorIndexOfMyicConstsMuteLevel) ? null : Integer.valueOf(c.getInt(_cursorIndexOfMyicConstsMuteLevel));
                        _tmpContactConsts = new UserConnection(_tmpForward, _tmpReverse, _tmpIuid, _tmpMutedTime, _tmpMuteLevel);
                    }
                    UserPhoto _tmpPhoto;
                    // The profile photo uses the same five suffixes as the cover photo but without
                    // cover_, and it is checked independently. A contact can have a cover photo
                    // and no profile photo, or the reverse.
                    if (c.isNull(_cursorIndexOfMyicPhotoUrl) && c.isNull(_cursorIndexOfMyicPhotoThumbnailUrl)
                            && c.isNull(_cursorIndexOfMyicPhotoData) && c.isNull(_cursorIndexOfMyicPhotoLabel)
                            && c.isNull(_cursorIndexOfMyicPhotoHash)) {
                        _tmpPhoto = null;
                    } else {
                        // Each photo field, including data and hash, is read as a string and
                        // passed to UserPhoto exactly as read; none of them is parsed or checked
                        // here.
                        String _tmpUrl = c.isNull(_cursorIndexOfMyicPhotoUrl) ? null : c.getString(_cursorIndexOfMyicPhotoUrl);
                        String _tmpThumbnailUrl = c.isNull(_cursorIndexOfMyicPhotoThumbnailUrl) ? null : c.getString(_cursorIndexOfMyicPhotoThumbnailUrl);
                        String _tmpData = c.isNull(_cursorIndexOfMyicPhotoData) ? null : c.getString(_cursorIndexOfMyicPhotoData);
                        String _tmpLabel = c.isNull(_cursorIndexOfMyicPhotoLabel) ? null : c.getString(_cursorIndexOfMyicPhotoLabel);
                        String _tmpHash = c.isNull(_cursorIndexOfMyicPhotoHash) ? null : c.getString(_cursorIndexOfMyicPhotoHash);
                        _tmpPhoto = new UserPhoto(_tmpUrl, _tmpThumbnailUrl, _tmpData, _tmpLabel, _tmpHash);
                    }
                    // Name and org go in after the five identifiers and before context. User type
                    // goes in after consts, even though it was read with the plain strings. Each
                    // nested value may be null, as decided by its own test above.
                    _tmpMyic = new UserIc(_tmpContactUserIuid, _tmpMci, _tmpIid, _tmpIcontactId, _tmpContactId, _tmpName, _tmpOrg, _tmpContext, _tmpContextEmoji, _tmpAboutMe, _tmpCover, _tmpContactConsts, _tmpUserType, _tmpPhoto);
                }
                UserIc _tmpShic;
                // The shic group is tested on its own columns only, so its result does not depend
                // on myic. A row can yield a built myic and a null shic, the reverse, or both
                // null.
                if (c.isNull(_cursorIndexOfShicUserIuid) && c.isNull(_cursorIndexOfShicMci)
                        && c.isNull(_cursorIndexOfShicIid) && c.isNull(_cursorIndexOfShicIcontactId)
                        && c.isNull(_cursorIndexOfShicContactId) && c.isNull(_cursorIndexOfShicContext)
                        && c.isNull(_cursorIndexOfShicContextEmoji) && c.isNull(_cursorIndexOfShicAboutMe)
                        && c.isNull(_cursorIndexOfShicUserType) && c.isNull(_cursorIndexOfShicNameGiven)
                        && c.isNull(_cursorIndexOfShicNameFamily) && c.isNull(_cursorIndexOfShicNameMiddle)
                        && c.isNull(_cursorIndexOfShicNamePrefix) && c.isNull(_cursorIndexOfShicNameSuffix)
                        && c.isNull(_cursorIndexOfShicNameNickname) && c.isNull(_cursorIndexOfShicOrgCompany)
                        && c.isNull(_cursorIndexOfShicOrgLabel) && c.isNull(_cursorIndexOfShicOrgPosition)
                        && c.isNull(_cursorIndexOfShicOrgDepartment) && c.isNull(_cursorIndexOfShicOrgVisibility)
                        && c.isNull(_cursorIndexOfShicCoverColor) && c.isNull(_cursorIndexOfShicCoverPhotoUrl)
                        && c.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && c.isNull(_cursorIndexOfShicCoverPhotoData)
                        && c.isNull(_cursorIndexOfShicCoverPhotoLabel) && c.isNull(_cursorIndexOfShicCoverPhotoHash)
                        && c.isNull(_cursorIndexOfShicConstsForward) && c.isNull(_cursorIndexOfShicConstsReverse)
                        && c.isNull(_cursorIndexOfShicConstsIuid) && c.isNull(_cursorIndexOfShicConstsMutedTime)
                        && c.isNull(_cursorIndexOfShicConstsMuteLevel) && c.isNull(_cursorIndexOfShicPhotoUrl)
                        && c.isNull(_cursorIndexOfShicPhotoThumbnailUrl) && c.isNull(_cursorIndexOfShicPhotoData)
                        && c.isNull(_cursorIndexOfShicPhotoLabel) && c.isNull(_cursorIndexOfShicPhotoHash)) {
                    _tmpShic = null;
                } else {
                    // The local names repeat those of the myic branch, which Java allows because
                    // each set exists only inside its own else block.
                    String _tmpContactUserIuid = c.isNull(_cursorIndexOfShicUserIuid) ? null : c.getString(_cursorIndexOfShicUserIuid);
                    String _tmpMci = c.isNull(_cursorIndexOfShicMci) ? null : c.getString(_cursorIndexOfShicMci);
                    String _tmpIid = c.isNull(_cursorIndexOfShicIid) ? null : c.getString(_cursorIndexOfShicIid);
                    String _tmpIcontactId = c.isNull(_cursorIndexOfShicIcontactId) ? null : c.getString(_cursorIndexOfShicIcontactId);
                    String _tmpContactId = c.isNull(_cursorIndexOfShicContactId) ? null : c.getString(_cursorIndexOfShicContactId);
                    String _tmpContext = c.isNull(_cursorIndexOfShicContext) ? null : c.getString(_cursorIndexOfShicContext);
                    String _tmpContextEmoji = c.isNull(_cursorIndexOfShicContextEmoji) ? null : c.getString(_cursorIndexOfShicContextEmoji);
                    String _tmpAboutMe = c.isNull(_cursorIndexOfShicAboutMe) ? null : c.getString(_cursorIndexOfShicAboutMe);
                    String _tmpUserType = c.isNull(_cursorIndexOfShicUserType) ? null : c.getString(_cursorIndexOfShicUserType);
                    UserName _tmpName;
                    // The same name rule as for myic applies: only the six shic_name_ columns
                    // decide, and any one of them being set is enough to build a UserName.
                    if (c.isNull(_cursorIndexOfShicNameGiven) && c.isNull(_cursorIndexOfShicNameFamily)
                            && c.isNull(_cursorIndexOfShicNameMiddle) && c.isNull(_cursorIndexOfShicNamePrefix)
                            && c.isNull(_cursorIndexOfShicNameSuffix) && c.isNull(_cursorIndexOfShicNameNickname)) {
                        _tmpName = null;
                    } else {
                        String _tmpGiven = c.isNull(_cursorIndexOfShicNameGiven) ? null : c.getString(_cursorIndexOfShicNameGiven);
                        String _tmpFamily = c.isNull(_cursorIndexOfShicNameFamily) ? null : c.getString(_cursorIndexOfShicNameFamily);
                        String _tmpMiddle = c.isNull(_cursorIndexOfShicNameMiddle) ? null : c.getString(_cursorIndexOfShicNameMiddle);
                        String _tmpPrefix = c.isNull(_cursorIndexOfShicNamePrefix) ? null : c.getString(_cursorIndexOfShicNamePrefix);
                        String _tmpSuffix = c.isNull(_cursorIndexOfShicNameSuffix) ? null : c.getString(_cursorIndexOfShicNameSuffix);
                        String _tmpNickname = c.isNull(_cursorIndexOfShicNameNickname) ? null : c.getString(_cursorIndexOfShicNameNickname);
                        _tmpName = new UserName(_tmpGiven, _tmpFamily, _tmpMiddle, _tmpPrefix, _tmpSuffix, _tmpNickname);
                    }
                    UserOrg _tmpOrg;
                    if (c.isNull(_cursorIndexOfShicOrgCompany) && c.isNull(_cursorIndexOfShicOrgLabel)
                            && c.isNull(_cursorIndexOfShicOrgPosition) && c.isNull(_cursorIndexOfShicOrgDepartment)
                            && c.isNull(_cursorIndexOfShicOrgVisibility)) {
                        _tmpOrg = null;
                    } else {
                        String _tmpCompany = c.isNull(_cursorIndexOfShicOrgCompany) ? null : c.getString(_cursorIndexOfShicOrgCompany);
                        String _tmpLabel = c.isNull(_cursorIndexOfShicOrgLabel) ? null : c.getString(_cursorIndexOfShicOrgLabel);
                        String _tmpPosition = c.isNull(_cursorIndexOfShicOrgPosition) ? null : c.getString(_cursorIndexOfShicOrgPosition);
                        String _tmpDepartment = c.isNull(_cursorIndexOfShicOrgDepartment) ? null : c.getString(_cursorIndexOfShicOrgDepartment);
                        Integer _tmpVisibility = c.isNull(_cursorIndexOfShicOrgVisibility) ? null : Integer.valueOf(c.getInt(_cursorIndexOfShicOrgVisibility));
                        // As with myic, visibility is passed third to UserOrg, ahead of position
                        // and department.
                        _tmpOrg = new UserOrg(_tmpCompany, _tmpLabel, _tmpVisibility, _tmpPosition, _tmpDepartment);
                    }
                    UserCover _tmpCover;
                    // With only shic_cover_photo_hash set, this test fails and a cover is built.
                    // Its colour is null and its photo holds just the hash.
                    if (c.isNull(_cursorIndexOfShicCoverColor) && c.isNull(_cursorIndexOfShicCoverPhotoUrl)
                            && c.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && c.isNull(_cursorIndexOfShicCoverPhotoData)
                            && c.isNull(_cursorIndexOfShicCoverPhotoLabel) && c.isNull(_cursorIndexOfShicCoverPhotoHash)) {
                        _tmpCover = null;
                    } else {
                        String _tmpColor = c.isNull(_cursorIndexOfShicCoverColor) ? null : c.getString(_cursorIndexOfShicCoverColor);
                        UserPhoto _tmpCoverPhoto;
                        if (c.isNull(_cursorIndexOfShicCoverPhotoUrl) && c.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl)
                                && c.isNull(_cursorIndexOfShicCoverPhotoData) && c.isNull(_cursorIndexOfShicCoverPhotoLabel)
                                && c.isNull(_cursorIndexOfShicCoverPhotoHash)) {
                            _tmpCoverPhoto = null;
                        } else {
                            String _tmpUrl = c.isNull(_cursorIndexOfShicCoverPhotoUrl) ? null : c.getString(_cursorIndexOfShicCoverPhotoUrl);
                            String _tmpThumbnailUrl = c.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) ? null : c.getString(_cursorIndexOfShicCoverPhotoThumbnailUrl);
                            String _tmpData = c.isNull(_cursorIndexOfShicCoverPhotoData) ? null : c.getString(_cursorIndexOfShicCoverPhotoData);
                            String _tmpLabel = c.isNull(_cursorIndexOfShicCoverPhotoLabel) ? null : c.getString(_cursorIndexOfShicCoverPhotoLabel);
                            String _tmpHash = c.isNull(_cursorIndexOfShicCoverPhotoHash) ? null : c.getString(_cursorIndexOfShicCoverPhotoHash);
                            _tmpCoverPhoto = new UserPhoto(_tmpUrl, _tmpThumbnailUrl, _tmpData, _tmpLabel, _tmpHash);
                        }
                        _tmpCover = new UserCover(_tmpColor, _tmpCoverPhoto);
                    }
                    UserConnection _tmpContactConsts;
                    // The shic consts come from the shic_consts_ columns only, never from the
                    // top-level consts_ ones.
                    if (c.isNull(_cursorIndexOfShicConstsForward) && c.isNull(_cursorIndexOfShicConstsReverse)
                            && c.isNull(_cursorIndexOfShicConstsIuid) && c.isNull(_cursorIndexOfShicConstsMutedTime)
                            && c.isNull(_cursorIndexOfShicConstsMuteLevel)) {
                        _tmpContactConsts = null;
                    } else {
                        // The three string fields are read before the two numeric ones, the same
                        // order in which the constructor takes them.
                        String _tmpForward = c.isNull(_cursorIndexOfShicConstsForward) ? null : c.getString(_cursorIndexOfShicConstsForward);
                        String _tmpReverse = c.isNull(_cursorIndexOfShicConstsReverse) ? null : c.getString(_cursorIndexOfShicConstsReverse);
                        String _tmpIuid = c.isNull(_cursorIndexOfShicConstsIuid) ? null : c.getString(_cursorIndexOfShicConstsIuid);
                        Long _tmpMutedTime = c.isNull(_cursorIndexOfShicConstsMutedTime) ? null : Long.valueOf(c.getLong(_cursorIndexOfShicConstsMutedTime));
                        Integer _tmpMuteLevel = c.isNull(_cursorIndexOfShicConstsMuteLevel) ? null : Integer.valueOf(c.getInt(_cursorIndexOfShicConstsMuteLevel));
                        _tmpContactConsts = new UserConnection(_tmpForward, _tmpReverse, _tmpIuid, _tmpMutedTime, _tmpMuteLevel);
                    }
                    UserPhoto _tmpPhoto;
                    // A profile photo with only shic_photo_url set is built with that URL and four
                    // null fields.
                    if (c.isNull(_cursorIndexOfShicPhotoUrl) && c.isNull(_cursorIndexOfShicPhotoThumbnailUrl)
                            && c.isNull(_cursorIndexOfShicPhotoData) && c.isNull(_cursorIndexOfShicPhotoLabel)
                            && c.isNull(_cursorIndexOfShicPhotoHash)) {
                        _tmpPhoto = null;
                    } else {
                        String _tmpUrl = c.isNull(_cursorIndexOfShicPhotoUrl) ? null : c.getString(_cursorIndexOfShicPhotoUrl);
                        String _tmpThumbnailUrl = c.isNull(_cursorIndexOfShicPhotoThumbnailUrl) ? null : c.getString(_cursorIndexOfShicPhotoThumbnailUrl);
                        String _tmpData = c.isNull(_cursorIndexOfShicPhotoData) ? null : c.getString(_cursorIndexOfShicPhotoData);
                        String _tmpLabel = c.isNull(_cursorIndexOfShicPhotoLabel) ? null : c.getString(_cursorIndexOfShicPhotoLabel);
                        String _tmpHash = c.isNull(_cursorIndexOfShicPhotoHash) ? null : c.getString(_cursorIndexOfShicPhotoHash);
                        _tmpPhoto = new UserPhoto(_tmpUrl, _tmpThumbnailUrl, _tmpData, _tmpLabel, _tmpHash);
                    }
                    // This takes the same argument order as the myic UserIc above.
                    _tmpShic = new UserIc(_tmpContactUserIuid, _tmpMci, _tmpIid, _tmpIcontactId, _tmpContactId, _tmpName, _tmpOrg, _tmpContext, _tmpContextEmoji, _tmpAboutMe, _tmpCover, _tmpContactConsts, _tmpUserType, _tmpPhoto);
                }
                // The top-level values go in the order id, user iuid, consts, type, time last mod,
                // myic, shic. Consts is passed before type although it was read after it.
                _result.add(new UserInfoCache(_tmpId, _tmpUserIuid, _tmpConsts, _tmpType, _tmpTimeLastMod, _tmpMyic, _tmpShic));
            }
        } finally {
            // The cursor is closed even if mapping throws. The statement is not released here.
            c.close();
        }
        // This line is reached only when no exception was thrown. Otherwise the exception
        // propagates after the cursor has been closed, and no list is returned.
        return _result;
    }

    /**
     * Runs the same statement and mapping as loadAll but maps at most one row. The first row
     * becomes a UserInfoCache, further rows are ignored, and an empty result yields null. Unlike
     * loadAll, it releases the statement before returning.
     */
    public UserInfoCache loadFirst() {
        // This is the same query call as in loadAll, with no cursor copy and no cancellation
        // signal.
        Cursor c = DBUtil.query(this.dao.database, this.statement, false, null);
        // Assigned on both branches of the moveToFirst test, so it is set whenever the try block
        // completes.
        UserInfoCache _result;
        try {
            // All 81 names are resolved before the method checks for a row, so a column absent
            // from the result throws even when the query matched nothing.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(c, "id");
            int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(c, "user_iuid");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(c, "type");
            int _cursorIndexOfTimeLastMod = CursorUtil.getColumnIndexOrThrow(c, "time_last_mod");
            int _cursorIndexOfConstsForward = CursorUtil.getColumnIndexOrThrow(c, "consts_forward");
            int _cursorIndexOfConstsReverse = CursorUtil.getColumnIndexOrThrow(c, "consts_reverse");
            int _cursorIndexOfConstsIuid = CursorUtil.getColumnIndexOrThrow(c, "consts_iuid");
            int _cursorIndexOfConstsMutedTime = CursorUtil.getColumnIndexOrThrow(c, "consts_muted_time");
            int _cursorIndexOfConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(c, "consts_mute_level");
            int _cursorIndexOfMyicUserIuid = CursorUtil.getColumnIndexOrThrow(c, "myic_user_iuid");
            int _cursorIndexOfMyicMci = CursorUtil.getColumnIndexOrThrow(c, "myic_mci");
            int _cursorIndexOfMyicIid = CursorUtil.getColumnIndexOrThrow(c, "myic_iid");
            int _cursorIndexOfMyicIcontactId = CursorUtil.getColumnIndexOrThrow(c, "myic_icontact_id");
            int _cursorIndexOfMyicContactId = CursorUtil.getColumnIndexOrThrow(c, "myic_contact_id");
            int _cursorIndexOfMyicContext = CursorUtil.getColumnIndexOrThrow(c, "myic_context");
            int _cursorIndexOfMyicContextEmoji = CursorUtil.getColumnIndexOrThrow(c, "myic_context_emoji");
            int _cursorIndexOfMyicAboutMe = CursorUtil.getColumnIndexOrThrow(c, "myic_about_me");
            int _cursorIndexOfMyicUserType = CursorUtil.getColumnIndexOrThrow(c, "myic_user_type");
            int _cursorIndexOfMyicNameGiven = CursorUtil.getColumnIndexOrThrow(c, "myic_name_given");
            int _cursorIndexOfMyicNameFamily = CursorUtil.getColumnIndexOrThrow(c, "myic_name_family");
            int _cursorIndexOfMyicNameMiddle = CursorUtil.getColumnIndexOrThrow(c, "myic_name_middle");
            int _cursorIndexOfMyicNamePrefix = CursorUtil.getColumnIndexOrThrow(c, "myic_name_prefix");
            int _cursorIndexOfMyicNameSuffix = CursorUtil.getColumnIndexOrThrow(c, "myic_name_suffix");
            int _cursorIndexOfMyicNameNickname = CursorUtil.getColumnIndexOrThrow(c, "myic_name_nickname");
            int _cursorIndexOfMyicOrgCompany = CursorUtil.getColumnIndexOrThrow(c, "myic_org_company");
            int _cursorIndexOfMyicOrgLabel = CursorUtil.getColumnIndexOrThrow(c, "myic_org_label");
            int _cursorIndexOfMyicOrgPosition = CursorUtil.getColumnIndexOrThrow(c, "myic_org_position");
            int _cursorIndexOfMyicOrgDepartment = CursorUtil.getColumnIndexOrThrow(c, "myic_org_department");
            int _cursorIndexOfMyicOrgVisibility = CursorUtil.getColumnIndexOrThrow(c, "myic_org_visibility");
            int _cursorIndexOfMyicCoverColor = CursorUtil.getColumnIndexOrThrow(c, "myic_cover_color");
            int _cursorIndexOfMyicCoverPhotoUrl = CursorUtil.getColumnIndexOrThrow(c, "myic_cover_photo_url");
            int _cursorIndexOfMyicCoverPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(c, "myic_cover_photo_thumbnail_url");
            int _cursorIndexOfMyicCoverPhotoData = CursorUtil.getColumnIndexOrThrow(c, "myic_cover_photo_data");
            int _cursorIndexOfMyicCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(c, "myic_cover_photo_label");
            int _cursorIndexOfMyicCoverPhotoHash = CursorUtil.getColumnIndexOrThrow(c, "myic_cover_photo_hash");
            int _cursorIndexOfMyicConstsForward = CursorUtil.getColumnIndexOrThrow(c, "myic_consts_forward");
            int _cursorIndexOfMyicConstsReverse = CursorUtil.getColumnIndexOrThrow(c, "myic_consts_reverse");
            int _cursorIndexOfMyicConstsIuid = CursorUtil.getColumnIndexOrThrow(c, "myic_consts_iuid");
            int _cursorIndexOfMyicConstsMutedTime = CursorUtil.getColumnIndexOrThrow(c, "myic_consts_muted_time");
            int _cursorIndexOfMyicConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(c, "myic_consts_mute_level");
            int _cursorIndexOfMyicPhotoUrl = CursorUtil.getColumnIndexOrThrow(c, "myic_photo_url");
            int _cursorIndexOfMyicPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(c, "myic_photo_thumbnail_url");
            int _cursorIndexOfMyicPhotoData = CursorUtil.getColumnIndexOrThrow(c, "myic_photo_data");
            int _cursorIndexOfMyicPhotoLabel = CursorUtil.getColumnIndexOrThrow(c, "myic_photo_label");
            int _cursorIndexOfMyicPhotoHash = CursorUtil.getColumnIndexOrThrow(c, "myic_photo_hash");
            int _cursorIndexOfShicUserIuid = CursorUtil.getColumnIndexOrThrow(c, "shic_user_iuid");
            int _cursorIndexOfShicMci = CursorUtil.getColumnIndexOrThrow(c, "shic_mci");
            int _cursorIndexOfShicIid = CursorUtil.getColumnIndexOrThrow(c, "shic_iid");
            int _cursorIndexOfShicIcontactId = CursorUtil.getColumnIndexOrThrow(c, "shic_icontact_id");
            int _cursorIndexOfShicContactId = CursorUtil.getColumnIndexOrThrow(c, "shic_contact_id");
            int _cursorIndexOfShicContext = CursorUtil.getColumnIndexOrThrow(c, "shic_context");
            int _cursorIndexOfShicContextEmoji = CursorUtil.getColumnIndexOrThrow(c, "shic_context_emoji");
            int _cursorIndexOfShicAboutMe = CursorUtil.getColumnIndexOrThrow(c, "shic_about_me");
            int _cursorIndexOfShicUserType = CursorUtil.getColumnIndexOrThrow(c, "shic_user_type");
            int _cursorIndexOfShicNameGiven = CursorUtil.getColumnIndexOrThrow(c, "shic_name_given");
            int _cursorIndexOfShicNameFamily = CursorUtil.getColumnIndexOrThrow(c, "shic_name_family");
            int _cursorIndexOfShicNameMiddle = CursorUtil.getColumnIndexOrThrow(c, "shic_name_middle");
            int _cursorIndexOfShicNamePrefix = CursorUtil.getColumnIndexOrThrow(c, "shic_name_prefix");
            int _cursorIndexOfShicNameSuffix = CursorUtil.getColumnIndexOrThrow(c, "shic_name_suffix");
            int _cursorIndexOfShicNameNickname = CursorUtil.getColumnIndexOrThrow(c, "shic_name_nickname");
            int _cursorIndexOfShicOrgCompany = CursorUtil.getColumnIndexOrThrow(c, "shic_org_company");
            int _cursorIndexOfShicOrgLabel = CursorUtil.getColumnIndexOrThrow(c, "shic_org_label");
            int _cursorIndexOfShicOrgPosition = CursorUtil.getColumnIndexOrThrow(c, "shic_org_position");
            int _cursorIndexOfShicOrgDepartment = CursorUtil.getColumnIndexOrThrow(c, "shic_org_department");
            int _cursorIndexOfShicOrgVisibility = CursorUtil.getColumnIndexOrThrow(c, "shic_org_visibility");
            int _cursorIndexOfShicCoverColor = CursorUtil.getColumnIndexOrThrow(c, "shic_cover_color");
            int _cursorIndexOfShicCoverPhotoUrl = CursorUtil.getColumnIndexOrThrow(c, "shic_cover_photo_url");
            int _cursorIndexOfShicCoverPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(c, "shic_cover_photo_thumbnail_url");
            int _cursorIndexOfShicCoverPhotoData = CursorUtil.getColumnIndexOrThrow(c, "shic_cover_photo_data");
            int _cursorIndexOfShicCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(c, "shic_cover_photo_label");
            int _cursorIndexOfShicCoverPhotoHash = CursorUtil.getColumnIndexOrThrow(c, "shic_cover_photo_hash");
            int _cursorIndexOfShicConstsForward = CursorUtil.getColumnIndexOrThrow(c, "shic_consts_forward");
            int _cursorIndexOfShicConstsReverse = CursorUtil.getColumnIndexOrThrow(c, "shic_consts_reverse");
            int _cursorIndexOfShicConstsIuid = CursorUtil.getColumnIndexOrThrow(c, "shic_consts_iuid");
            int _cursorIndexOfShicConstsMutedTime = CursorUtil.getColumnIndexOrThrow(c, "shic_consts_muted_time");
            int _cursorIndexOfShicConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(c, "shic_consts_mute_level");
            int _cursorIndexOfShicPhotoUrl = CursorUtil.getColumnIndexOrThrow(c, "shic_photo_url");
            int _cursorIndexOfShicPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(c, "shic_photo_thumbnail_url");
            int _cursorIndexOfShicPhotoData = CursorUtil.getColumnIndexOrThrow(c, "shic_photo_data");
            int _cursorIndexOfShicPhotoLabel = CursorUtil.getColumnIndexOrThrow(c, "shic_photo_label");
            int _cursorIndexOfShicPhotoHash = CursorUtil.getColumnIndexOrThrow(c, "shic_photo_hash");
            // moveToFirst returns false for an empty cursor, which leads to the null result. When
            // there are, for example, three rows, only the first is read.
            if (c.moveToFirst()) {
                // From here to the UserInfoCache construction, the mapping is a copy of the loop
                // body in loadAll. A change to how any object is built has to be made in both
                // places.
                int _tmpId = c.getInt(_cursorIndexOfId);
                String _tmpUserIuid = c.isNull(_cursorIndexOfUserIuid) ? null : c.getString(_cursorIndexOfUserIuid);
                String _tmpType = c.isNull(_cursorIndexOfType) ? null : c.getString(_cursorIndexOfType);
                Long _tmpTimeLastMod = c.isNull(_cursorIndexOfTimeLastMod) ? null : Long.valueOf(c.getLong(_cursorIndexOfTimeLastMod));
                UserConnection _tmpConsts;
                // The same all-NULL rule as in loadAll applies. With only consts_iuid set, a
                // UserConnection is built whose other four fields are null.
                if (c.isNull(_cursorIndexOfConstsForward) && c.isNull(_cursorIndexOfConstsReverse)
                        && c.isNull(_cursorIndexOfConstsIuid) && c.isNull(_cursorIndexOfConstsMutedTime)
                        && c.isNull(_cursorIndexOfConstsMuteLevel)) {
                    _tmpConsts = null;
                } else {
                    String _tmpForward = c.isNull(_cursorIndexOfConstsForward) ? null : c.getString(_cursorIndexOfConstsForward);
                    String _tmpReverse = c.isNull(_cursorIndexOfConstsReverse) ? null : c.getString(_cursorIndexOfConstsReverse);
                    String _tmpIuid = c.isNull(_cursorIndexOfConstsIuid) ? null : c.getString(_cursorIndexOfConstsIuid);
                    Long _tmpMutedTime = c.isNull(_cursorIndexOfConstsMutedTime) ? null : Long.valueOf(c.getLong(_cursorIndexOfConstsMutedTime));
                    Integer _tmpMuteLevel = c.isNull(_cursorIndexOfConstsMuteLevel) ? null : Integer.valueOf(c.getInt(_cursorIndexOfConstsMuteLevel));
                    _tmpConsts = new UserConnection(_tmpForward, _tmpReverse, _tmpIuid, _tmpMutedTime, _tmpMuteLevel);
                }
                UserIc _tmpMyic;
                // The && chain stops at the first column that is not NULL. A row whose
                // myic_user_iuid is set needs one isNull call here before the code moves on to
                // build the contact.
                if (c.isNull(_cursorIndexOfMyicUserIuid) && c.isNull(_cursorIndexOfMyicMci)
                        && c.isNull(_cursorIndexOfMyicIid) && c.isNull(_cursorIndexOfMyicIcontactId)
                        && c.isNull(_cursorIndexOfMyicContactId) && c.isNull(_cursorIndexOfMyicContext)
                        && c.isNull(_cursorIndexOfMyicContextEmoji) && c.isNull(_cursorIndexOfMyicAboutMe)
                        && c.isNull(_cursorIndexOfMyicUserType) && c.isNull(_cursorIndexOfMyicNameGiven)
                        && c.isNull(_cursorIndexOfMyicNameFamily) && c.isNull(_cursorIndexOfMyicNameMiddle)
                        && c.isNull(_cursorIndexOfMyicNamePrefix) && c.isNull(_cursorIndexOfMyicNameSuffix)
                        && c.isNull(_cursorIndexOfMyicNameNickname) && c.isNull(_cursorIndexOfMyicOrgCompany)
                        && c.isNull(_cursorIndexOfMyicOrgLabel) && c.isNull(_cursorIndexOfMyicOrgPosition)
                        && c.isNull(_cursorIndexOfMyicOrgDepartment) && c.isNull(_cursorIndexOfMyicOrgVisibility)
                        && c.isNull(_cursorIndexOfMyicCoverColor) && c.isNull(_cursorIndexOfMyicCoverPhotoUrl)
                        && c.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && c.isNull(_cursorIndexOfMyicCoverPhotoData)
                        && c.isNull(_cursorIndexOfMyicCoverPhotoLabel) && c.isNull(_cursorIndexOfMyicCoverPhotoHash)
                        && c.isNull(_cursorIndexOfMyicConstsForward) && c.isNull(_cursorIndexOfMyicConstsReverse)
                        && c.isNull(_cursorIndexOfMyicConstsIuid) && c.isNull(_cursorIndexOfMyicConstsMutedTime)
                        && c.isNull(_cursorIndexOfMyicConstsMuteLevel) && c.isNull(_cursorIndexOfMyicPhotoUrl)
                        && c.isNull(_cursorIndexOfMyicPhotoThumbnailUrl) && c.isNull(_cursorIndexOfMyicPhotoData)
                        && c.isNull(_cursorIndexOfMyicPhotoLabel) && c.isNull(_cursorIndexOfMyicPhotoHash)) {
                    _tmpMyic = null;
                } else {
                    // The contact's own user iuid is kept in a separate local from the top-level
                    // user iuid, because both are passed on: this one to UserIc and the other to
                    // UserInfoCache.
                    String _tmpContactUserIuid = c.isNull(_cursorIndexOfMyicUserIuid) ? null : c.getString(_cursorIndexOfMyicUserIuid);
                    String _tmpMci = c.isNull(_cursorIndexOfMyicMci) ? null : c.getString(_cursorIndexOfMyicMci);
                    String _tmpIid = c.isNull(_cursorIndexOfMyicIid) ? null : c.getString(_cursorIndexOfMyicIid);
                    String _tmpIcontactId = c.isNull(_cursorIndexOfMyicIcontactId) ? null : c.getString(_cursorIndexOfMyicIcontactId);
                    String _tmpContactId = c.isNull(_cursorIndexOfMyicContactId) ? null : c.getString(_cursorIndexOfMyicContactId);
                    String _tmpContext = c.isNull(_cursorIndexOfMyicContext) ? null : c.getString(_cursorIndexOfMyicContext);
                    String _tmpContextEmoji = c.isNull(_cursorIndexOfMyicContextEmoji) ? null : c.getString(_cursorIndexOfMyicContextEmoji);
                    String _tmpAboutMe = c.isNull(_cursorIndexOfMyicAboutMe) ? null : c.getString(_cursorIndexOfMyicAboutMe);
                    String _tmpUserType = c.isNull(_cursorIndexOfMyicUserType) ? null : c.getString(_cursorIndexOfMyicUserType);
                    UserName _tmpName;
                    if (c.isNull(_cursorIndexOfMyicNameGiven) && c.isNull(_cursorIndexOfMyicNameFamily)
                            && c.isNull(_cursorIndexOfMyicNameMiddle) && c.isNull(_cursorIndexOfMyicNamePrefix)
                            && c.isNull(_cursorIndexOfMyicNameSuffix) && c.isNull(_cursorIndexOfMyicNameNickname)) {
                        _tmpName = null;
                    } else {
                        // Name parts are read only inside this branch, after the six-column test
                        // has shown that at least one of them is set.
                        String _tmpGiven = c.isNull(_cursorIndexOfMyicNameGiven) ? null : c.getString(_cursorIndexOfMyicNameGiven);
                        String _tmpFamily = c.isNull(_cursorIndexOfMyicNameFamily) ? null : c.getString(_cursorIndexOfMyicNameFamily);
                        String _tmpMiddle = c.isNull(_cursorIndexOfMyicNameMiddle) ? null : c.getString(_cursorIndexOfMyicNameMiddle);
                        String _tmpPrefix = c.isNull(_cursorIndexOfMyicNamePrefix) ? null : c.getString(_cursorIndexOfMyicNamePrefix);
                        String _tmpSuffix = c.isNull(_cursorIndexOfMyicNameSuffix) ? null : c.getString(_cursorIndexOfMyicNameSuffix);
                        String _tmpNickname = c.isNull(_cursorIndexOfMyicNameNickname) ? null : c.getString(_cursorIndexOfMyicNameNickname);
                        _tmpName = new UserName(_tmpGiven, _tmpFamily, _tmpMiddle, _tmpPrefix, _tmpSuffix, _tmpNickname);
                    }
                    UserOrg _tmpOrg;
                    // Any one of the five org columns being set is enough to build a UserOrg here.
                    if (c.isNull(_cursorIndexOfMyicOrgCompany) && c.isNull(_cursorIndexOfMyicOrgLabel)
                            && c.isNull(_cursorIndexOfMyicOrgPosition) && c.isNull(_cursorIndexOfMyicOrgDepartment)
                            && c.isNull(_cursorIndexOfMyicOrgVisibility)) {
                        _tmpOrg = null;
                    } else {
                        String _tmpCompany = c.isNull(_cursorIndexOfMyicOrgCompany) ? null : c.getString(_cursorIndexOfMyicOrgCompany);
                        String _tmpLabel = c.isNull(_cursorIndexOfMyicOrgLabel) ? null : c.getString(_cursorIndexOfMyicOrgLabel);
                        String _tmpPosition = c.isNull(_cursorIndexOfMyicOrgPosition) ? null : c.getString(_cursorIndexOfMyicOrgPosition);
                        String _tmpDepartment = c.isNull(_cursorIndexOfMyicOrgDepartment) ? null : c.getString(_cursorIndexOfMyicOrgDepartment);
                        Integer _tmpVisibility = c.isNull(_cursorIndexOfMyicOrgVisibility) ? null : Integer.valueOf(c.getInt(_cursorIndexOfMyicOrgVisibility));
                        // Visibility again goes third to the constructor rather than in read
                        // order.
                        _tmpOrg = new UserOrg(_tmpCompany, _tmpLabel, _tmpVisibility, _tmpPosition, _tmpDepartment);
                    }
                    UserCover _tmpCover;
                    // The six-column cover test again lets a cover photo alone bring a UserCover
                    // into being, with a null colour.
                    if (c.isNull(_cursorIndexOfMyicCoverColor) && c.isNull(_cursorIndexOfMyicCoverPhotoUrl)
                            && c.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && c.isNull(_cursorIndexOfMyicCoverPhotoData)
                            && c.isNull(_cursorIndexOfMyicCoverPhotoLabel) && c.isNull(_cursorIndexOfMyicCoverPhotoHash)) {
                        _tmpCover = null;
                    } else {
                        String _tmpColor = c.isNull(_cursorIndexOfMyicCoverColor) ? null : c.getString(_cursorIndexOfMyicCoverColor);
                        UserPhoto _tmpCoverPhoto;
                        if (c.isNull(_cursorIndexOfMyicCoverPhotoUrl) && c.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl)
                                && c.isNull(_cursorIndexOfMyicCoverPhotoData) && c.isNull(_cursorIndexOfMyicCoverPhotoLabel)
                                && c.isNull(_cursorIndexOfMyicCoverPhotoHash)) {
                            _tmpCoverPhoto = null;
                        } else {
                            String _tmpUrl = c.isNull(_cursorIndexOfMyicCoverPhotoUrl) ? null : c.getString(_cursorIndexOfMyicCoverPhotoUrl);
                            String _tmpThumbnailUrl = c.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) ? null : c.getString(_cursorIndexOfMyicCoverPhotoThumbnailUrl);
                            String _tmpData = c.isNull(_cursorIndexOfMyicCoverPhotoData) ? null : c.getString(_cursorIndexOfMyicCoverPhotoData);
                            String _tmpLabel = c.isNull(_cursorIndexOfMyicCoverPhotoLabel) ? null : c.getString(_cursorIndexOfMyicCoverPhotoLabel);
                            String _tmpHash = c.isNull(_cursorIndexOfMyicCoverPhotoHash) ? null : c.getString(_cursorIndexOfMyicCoverPhotoHash);
                            _tmpCoverPhoto = new UserPhoto(_tmpUrl, _tmpThumbnailUrl, _tmpData, _tmpLabel, _tmpHash);
                        }
                        _tmpCover = new UserCover(_tmpColor, _tmpCoverPhoto);
                    }
                    UserConnection _tmpContactConsts;
                    // The contact consts stay separate from the row-level consts read earlier from
                    // the consts_ columns.
                    if (c.isNull(_cursorIndexOfMyicConstsForward) && c.isNull(_cursorIndexOfMyicConstsReverse)
                            && c.isNull(_cursorIndexOfMyicConstsIuid) && c.isNull(_cursorIndexOfMyicConstsMutedTime)
                            && c.isNull(_cursorIndexOfMyicConstsMuteLevel)) {
                        _tmpContactConsts = null;
                    } else {
                        String _tmpForward = c.isNull(_cursorIndexOfMyicConstsForward) ? null : c.getString(_cursorIndexOfMyicConstsForward);
                        String _tmpReverse = c.isNull(_cursorIndexOfMyicConstsReverse) ? null : c.getString(_cursorIndexOfMyicConstsReverse);
                        String _tmpIuid = c.isNull(_cursorIndexOfMyicConstsIuid) ? null : c.getString(_cursorIndexOfMyicConstsIuid);
                        Long _tmpMutedTime = c.isNull(_cursorIndexOfMyicConstsMutedTime) ? null : Long.valueOf(c.getLong(_cursorIndexOfMyicConstsMutedTime));
                        Integer _tmpMuteLevel = c.isNull(_cursorIndexOfMyicConstsMuteLevel) ? null : Integer.valueOf(c.getInt(_cursorIndexOfMyicConstsMuteLevel));
                        _tmpContactConsts = new UserConnection(_tmpForward, _tmpReverse, _tmpIuid, _tmpMutedTime, _tmpMuteLevel);
                    }
                    UserPhoto _tmpPhoto;
                    // Any one of url, thumbnail url, data, label or hash being set builds a
                    // UserPhoto with the rest null.
                    if (c.isNull(_cursorIndexOfMyicPhotoUrl) && c.isNull(_cursorIndexOfMyicPhotoThumbnailUrl)
                            && c.isNull(_cursorIndexOfMyicPhotoData) && c.isNull(_cursorIndexOfMyicPhotoLabel)
                            && c.isNull(_cursorIndexOfMyicPhotoHash)) {
                        _tmpPhoto = null;
                    } else {
                        // As in loadAll, these five values are passed to UserPhoto in read order:
                        // url, thumbnail url, data, label, hash.
                        String _tmpUrl = c.isNull(_cursorIndexOfMyicPhotoUrl) ? null : c.getString(_cursorIndexOfMyicPhotoUrl);
                        String _tmpThumbnailUrl = c.isNull(_cursorIndexOfMyicPhotoThumbnailUrl) ? null : c.getString(_cursorIndexOfMyicPhotoThumbnailUrl);
                        String _tmpData = c.isNull(_cursorIndexOfMyicPhotoData) ? null : c.getString(_cursorIndexOfMyicPhotoData);
                        String _tmpLabel = c.isNull(_cursorIndexOfMyicPhotoLabel) ? null : c.getString(_cursorIndexOfMyicPhotoLabel);
                        String _tmpHash = c.isNull(_cursorIndexOfMyicPhotoHash) ? null : c.getString(_cursorIndexOfMyicPhotoHash);
                        _tmpPhoto = new UserPhoto(_tmpUrl, _tmpThumbnailUrl, _tmpData, _tmpLabel, _tmpHash);
                    }
                    // This keeps the same UserIc argument order as in loadAll.
                    _tmpMyic = new UserIc(_tmpContactUserIuid, _tmpMci, _tmpIid, _tmpIcontactId, _tmpContactId, _tmpName, _tmpOrg, _tmpContext, _tmpContextEmoji, _tmpAboutMe, _tmpCover, _tmpContactConsts, _tmpUserType, _tmpPhoto);
                }
                UserIc _tmpShic;
                // The shic decision uses only shic_ columns and is made regardless of whether myic
                // was just built or left null.
                if (c.isNull(_cursorIndexOfShicUserIuid) && c.isNull(_cursorIndexOfShicMci)
                        && c.isNull(_cursorIndexOfShicIid) && c.isNull(_cursorIndexOfShicIcontactId)
                        && c.isNull(_cursorIndexOfShicContactId) && c.isNull(_cursorIndexOfShicContext)
                        && c.isNull(_cursorIndexOfShicContextEmoji) && c.isNull(_cursorIndexOfShicAboutMe)
                        && c.isNull(_cursorIndexOfShicUserType) && c.isNull(_cursorIndexOfShicNameGiven)
                        && c.isNull(_cursorIndexOfShicNameFamily) && c.isNull(_cursorIndexOfShicNameMiddle)
                        && c.isNull(_cursorIndexOfShicNamePrefix) && c.isNull(_cursorIndexOfShicNameSuffix)
                        && c.isNull(_cursorIndexOfShicNameNickname) && c.isNull(_cursorIndexOfShicOrgCompany)
                        && c.isNull(_cursorIndexOfShicOrgLabel) && c.isNull(_cursorIndexOfShicOrgPosition)
                        && c.isNull(_cursorIndexOfShicOrgDepartment) && c.isNull(_cursorIndexOfShicOrgVisibility)
                        && c.isNull(_cursorIndexOfShicCoverColor) && c.isNull(_cursorIndexOfShicCoverPhotoUrl)
                        && c.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && c.isNull(_cursorIndexOfShicCoverPhotoData)
                        && c.isNull(_cursorIndexOfShicCoverPhotoLabel) && c.isNull(_cursorIndexOfShicCoverPhotoHash)
                        && c.isNull(_cursorIndexOfShicConstsForward) && c.isNull(_cursorIndexOfShicConstsReverse)
                        && c.isNull(_cursorIndexOfShicConstsIuid) && c.isNull(_cursorIndexOfShicConstsMutedTime)
                        && c.isNull(_cursorIndexOfShicConstsMuteLevel) && c.isNull(_cursorIndexOfShicPhotoUrl)
                        && c.isNull(_cursorIndexOfShicPhotoThumbnailUrl) && c.isNull(_cursorIndexOfShicPhotoData)
                        && c.isNull(_cursorIndexOfShicPhotoLabel) && c.isNull(_cursorIndexOfShicPhotoHash)) {
                    _tmpShic = null;
                } else {
                    // As in loadAll, the shic branch re-declares the myic local names inside its
                    // own block.
                    String _tmpContactUserIuid = c.isNull(_cursorIndexOfShicUserIuid) ? null : c.getString(_cursorIndexOfShicUserIuid);
                    String _tmpMci = c.isNull(_cursorIndexOfShicMci) ? null : c.getString(_cursorIndexOfShicMci);
                    String _tmpIid = c.isNull(_cursorIndexOfShicIid) ? null : c.getString(_cursorIndexOfShicIid);
                    String _tmpIcontactId = c.isNull(_cursorIndexOfShicIcontactId) ? null : c.getString(_cursorIndexOfShicIcontactId);
                    String _tmpContactId = c.isNull(_cursorIndexOfShicContactId) ? null : c.getString(_cursorIndexOfShicContactId);
                    String _tmpContext = c.isNull(_cursorIndexOfShicContext) ? null : c.getString(_cursorIndexOfShicContext);
                    String _tmpContextEmoji = c.isNull(_cursorIndexOfShicContextEmoji) ? null : c.getString(_cursorIndexOfShicContextEmoji);
                    String _tmpAboutMe = c.isNull(_cursorIndexOfShicAboutMe) ? null : c.getString(_cursorIndexOfShicAboutMe);
                    // User type is read here with the other plain strings but is handed to UserIc
                    // near the end, after consts.
                    String _tmpUserType = c.isNull(_cursorIndexOfShicUserType) ? null : c.getString(_cursorIndexOfShicUserType);
                    UserName _tmpName;
                    if (c.isNull(_cursorIndexOfShicNameGiven) && c.isNull(_cursorIndexOfShicNameFamily)
                            && c.isNull(_cursorIndexOfShicNameMiddle) && c.isNull(_cursorIndexOfShicNamePrefix)
                            && c.isNull(_cursorIndexOfShicNameSuffix) && c.isNull(_cursorIndexOfShicNameNickname)) {
                        _tmpName = null;
                    } else {
                        String _tmpGiven = c.isNull(_cursorIndexOfShicNameGiven) ? null : c.getString(_cursorIndexOfShicNameGiven);
                        String _tmpFamily = c.isNull(_cursorIndexOfShicNameFamily) ? null : c.getString(_cursorIndexOfShicNameFamily);
                        String _tmpMiddle = c.isNull(_cursorIndexOfShicNameMiddle) ? null : c.getString(_cursorIndexOfShicNameMiddle);
                        String _tmpPrefix = c.isNull(_cursorIndexOfShicNamePrefix) ? null : c.getString(_cursorIndexOfShicNamePrefix);
                        String _tmpSuffix = c.isNull(_cursorIndexOfShicNameSuffix) ? null : c.getString(_cursorIndexOfShicNameSuffix);
                        String _tmpNickname = c.isNull(_cursorIndexOfShicNameNickname) ? null : c.getString(_cursorIndexOfShicNameNickname);
                        _tmpName = new UserName(_tmpGiven, _tmpFamily, _tmpMiddle, _tmpPrefix, _tmpSuffix, _tmpNickname);
                    }
                    UserOrg _tmpOrg;
                    // The same five-column rule decides the shic org as the myic org.
                    if (c.isNull(_cursorIndexOfShicOrgCompany) && c.isNull(_cursorIndexOfShicOrgLabel)
                            && c.isNull(_cursorIndexOfShicOrgPosition) && c.isNull(_cursorIndexOfShicOrgDepartment)
                            && c.isNull(_cursorIndexOfShicOrgVisibility)) {
                        _tmpOrg = null;
                    } else {
                        String _tmpCompany = c.isNull(_cursorIndexOfShicOrgCompany) ? null : c.getString(_cursorIndexOfShicOrgCompany);
                        String _tmpLabel = c.isNull(_cursorIndexOfShicOrgLabel) ? null : c.getString(_cursorIndexOfShicOrgLabel);
                        String _tmpPosition = c.isNull(_cursorIndexOfShicOrgPosition) ? null : c.getString(_cursorIndexOfShicOrgPosition);
                        String _tmpDepartment = c.isNull(_cursorIndexOfShicOrgDepartment) ? null : c.getString(_cursorIndexOfShicOrgDepartment);
                        // The getInt result is boxed with Integer.valueOf only when the cell is
                        // not NULL, so a NULL visibility stays null rather than becoming a number.
                        Integer _tmpVisibility = c.isNull(_cursorIndexOfShicOrgVisibility) ? null : Integer.valueOf(c.getInt(_cursorIndexOfShicOrgVisibility));
                        _tmpOrg = new UserOrg(_tmpCompany, _tmpLabel, _tmpVisibility, _tmpPosition, _tmpDepartment);
                    }
                    UserCover _tmpCover;
                    // The cover again depends on six columns, so either a colour or any cover
                    // photo part is enough to build it.
                    if (c.isNull(_cursorIndexOfShicCoverColor) && c.isNull(_cursorIndexOfShicCoverPhotoUrl)
                            && c.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && c.isNull(_cursorIndexOfShicCoverPhotoData)
                            && c.isNull(_cursorIndexOfShicCoverPhotoLabel) && c.isNull(_cursorIndexOfShicCoverPhotoHash)) {
                        _tmpCover = null;
                    } else {
                        String _tmpColor = c.isNull(_cursorIndexOfShicCoverColor) ? null : c.getString(_cursorIndexOfShicCoverColor);
                        UserPhoto _tmpCoverPhoto;
                        if (c.isNull(_cursorIndexOfShicCoverPhotoUrl) && c.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl)
                                && c.isNull(_cursorIndexOfShicCoverPhotoData) && c.isNull(_cursorIndexOfShicCoverPhotoLabel)
                                && c.isNull(_cursorIndexOfShicCoverPhotoHash)) {
                            _tmpCoverPhoto = null;
                        } else {
                            String _tmpUrl = c.isNull(_cursorIndexOfShicCoverPhotoUrl) ? null : c.getString(_cursorIndexOfShicCoverPhotoUrl);
                            String _tmpThumbnailUrl = c.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) ? null : c.getString(_cursorIndexOfShicCoverPhotoThumbnailUrl);
                            String _tmpData = c.isNull(_cursorIndexOfShicCoverPhotoData) ? null : c.getString(_cursorIndexOfShicCoverPhotoData);
                            String _tmpLabel = c.isNull(_cursorIndexOfShicCoverPhotoLabel) ? null : c.getString(_cursorIndexOfShicCoverPhotoLabel);
                            String _tmpHash = c.isNull(_cursorIndexOfShicCoverPhotoHash) ? null : c.getString(_cursorIndexOfShicCoverPhotoHash);
                            _tmpCoverPhoto = new UserPhoto(_tmpUrl, _tmpThumbnailUrl, _tmpData, _tmpLabel, _tmpHash);
                        }
                        _tmpCover = new UserCover(_tmpColor, _tmpCoverPhoto);
                    }
                    UserConnection _tmpContactConsts;
                    // The shic contact's consts are decided by its own five columns, independently
                    // of both the top-level consts and the myic consts.
                    if (c.isNull(_cursorIndexOfShicConstsForward) && c.isNull(_cursorIndexOfShicConstsReverse)
                            && c.isNull(_cursorIndexOfShicConstsIuid) && c.isNull(_cursorIndexOfShicConstsMutedTime)
                            && c.isNull(_cursorIndexOfShicConstsMuteLevel)) {
                        _tmpContactConsts = null;
                    } else {
                        String _tmpForward = c.isNull(_cursorIndexOfShicConstsForward) ? null : c.getString(_cursorIndexOfShicConstsForward);
                        String _tmpReverse = c.isNull(_cursorIndexOfShicConstsReverse) ? null : c.getString(_cursorIndexOfShicConstsReverse);
                        String _tmpIuid = c.isNull(_cursorIndexOfShicConstsIuid) ? null : c.getString(_cursorIndexOfShicConstsIuid);
                        Long _tmpMutedTime = c.isNull(_cursorIndexOfShicConstsMutedTime) ? null : Long.valueOf(c.getLong(_cursorIndexOfShicConstsMutedTime));
                        // The mute level is boxed to Integer and the muted time to Long, matching
                        // loadAll.
                        Integer _tmpMuteLevel = c.isNull(_cursorIndexOfShicConstsMuteLevel) ? null : Integer.valueOf(c.getInt(_cursorIndexOfShicConstsMuteLevel));
                        _tmpContactConsts = new UserConnection(_tmpForward, _tmpReverse, _tmpIuid, _tmpMutedTime, _tmpMuteLevel);
                    }
                    UserPhoto _tmpPhoto;
                    // The profile photo for shic is checked separately from its cover photo, as it
                    // is for myic.
                    if (c.isNull(_cursorIndexOfShicPhotoUrl) && c.isNull(_cursorIndexOfShicPhotoThumbnailUrl)
                            && c.isNull(_cursorIndexOfShicPhotoData) && c.isNull(_cursorIndexOfShicPhotoLabel)
                            && c.isNull(_cursorIndexOfShicPhotoHash)) {
                        _tmpPhoto = null;
                    } else {
                        String _tmpUrl = c.isNull(_cursorIndexOfShicPhotoUrl) ? null : c.getString(_cursorIndexOfShicPhotoUrl);
                        String _tmpThumbnailUrl = c.isNull(_cursorIndexOfShicPhotoThumbnailUrl) ? null : c.getString(_cursorIndexOfShicPhotoThumbnailUrl);
                        String _tmpData = c.isNull(_cursorIndexOfShicPhotoData) ? null : c.getString(_cursorIndexOfShicPhotoData);
                        String _tmpLabel = c.isNull(_cursorIndexOfShicPhotoLabel) ? null : c.getString(_cursorIndexOfShicPhotoLabel);
                        String _tmpHash = c.isNull(_cursorIndexOfShicPhotoHash) ? null : c.getString(_cursorIndexOfShicPhotoHash);
                        _tmpPhoto = new UserPhoto(_tmpUrl, _tmpThumbnailUrl, _tmpData, _tmpLabel, _tmpHash);
                    }
                    // The argument order matches the myic UserIc above.
                    _tmpShic = new UserIc(_tmpContactUserIuid, _tmpMci, _tmpIid, _tmpIcontactId, _tmpContactId, _tmpName, _tmpOrg, _tmpContext, _tmpContextEmoji, _tmpAboutMe, _tmpCover, _tmpContactConsts, _tmpUserType, _tmpPhoto);
                }
                // Built with the same argument order as in loadAll: consts before type, then time
                // last mod, myic and shic.
                _result = new UserInfoCache(_tmpId, _tmpUserIuid, _tmpConsts, _tmpType, _tmpTimeLastMod, _tmpMyic, _tmpShic);
            } else {
                // Callers of mode 0 receive this null when the statement matched no row, and must
                // check for it before use.
                _result = null;
            }
        } finally {
            // The cursor is closed before the statement is released, and both happen even if
            // mapping threw.
            c.close();
            // RoomSQLiteQuery.release hands the statement back to Room's shared pool, so after
            // this the same object must not be queried again. finalize does not release it a
            // second time in mode 0.
            this.statement.release();
        }
        // Returns either the mapped first row or null.
        return _result;
    }

    /**
     * Dispatches on the mode fixed at construction. The return type depends on that mode, so the
     * declared Object must be cast by the caller.
     */
    @Override
    public final Object call() {
        // Unlike the switch in finalize, this one has no case for 3, so mode 3 falls to the
        // default branch.
        switch (this.mode) {
            case 0:
                // Mode 0 returns a UserInfoCache or null, and releases the statement as a side
                // effect.
                return loadFirst();
            case 1:
                {
                    // Modes 1 and 2 skip all object mapping and read the cursor directly.
                    Cursor c = DBUtil.query(this.dao.database, this.statement, false, null);
                    try {
                        // Only column 0 of the first row is read, by position rather than by name.
                        // If that cell holds 5, the result is Integer 5; if it is NULL, the result
                        // is null. With no rows, moveToFirst is false, the && stops before isNull,
                        // and the result is also null.
                        return c.moveToFirst() && !c.isNull(0) ? Integer.valueOf(c.getInt(0)) : null;
                    } finally {
                        // The cursor is closed before the value reaches the caller, while the
                        // statement stays held until finalize.
                        c.close();
                    }
                }
            case 2:
                {
                    // Mode 2 runs exactly the same read as mode 1 and returns the same kinds of
                    // value; finalize treats the two alike as well.
                    Cursor c = DBUtil.query(this.dao.database, this.statement, false, null);
                    try {
                        return c.moveToFirst() && !c.isNull(0) ? Integer.valueOf(c.getInt(0)) : null;
                    } finally {
                        c.close();
                    }
                }
            default:
                // The default branch covers 3, any larger value and any negative value, all of
                // which return the full list from loadAll.
                return loadAll();
        }
    }

    /**
     * The JVM calls finalize at most once, at a time chosen by the garbage collector. The release
     * done here for modes 1, 2 and 3 therefore happens only after this object has become
     * unreachable.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.mode) {
            case 1:
                // Mode 1 never releases the statement in call, so it is released here.
                this.statement.release();
                return;
            case 2:
                // Mode 2 takes the same integer path as mode 1 in call and is released here for
                // the same reason.
                this.statement.release();
                return;
            case 3:
                // Mode 3 reaches loadAll in call, which does not release the statement, so the
                // release happens here.
                this.statement.release();
                return;
            default:
                // Mode 0 lands here because loadFirst has already released the statement. Any mode
                // other than 1, 2 and 3 only runs the inherited finalize.
                super.finalize();
                return;
        }
    }
}
