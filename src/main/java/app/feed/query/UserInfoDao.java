/*
 * Reads cached user entries from the user_info table, using its user_info_fts full-text index for
 * searches, and rebuilds each result row as a UserInfoCache. Each UserInfoCache carries a
 * row-level connection and up to two UserIc contacts, the myic one and the shic one. The four list
 * methods follow one path: acquire a pooled statement, bind the search text or the page bounds,
 * run a blocking read, look up all 81 columns by name once, then walk the cursor and build nested
 * objects, leaving a group null when every one of its columns is NULL. Every query sorts by the
 * myic given name, falling back to the shic given name. The paging methods only build a statement
 * and hand it, with the tables it reads, to a ContactPagingSource through pages, while
 * saveInTransaction passes the entry to a CallbackAction run inside Room's coroutine transaction.
 * Cursors and statements are released in finally blocks, so a list method holds no database
 * resources once it returns or throws.
 */
package app.feed.query;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.vellevan.CallbackAction;
import app.contacts.connection.EntityInserter;
import app.contacts.connection.MultiEntityUpdateAdapter;

import java.util.ArrayList;

/**
 * Instances keep the database and four write helpers for their whole life and nothing else. Every
 * list method acquires its own statement and cursor and releases both before it returns, so no
 * rows or statements carry over from one call to the next.
 */
public final class UserInfoDao {

    /**
     * Every read, every paging source made through pages, and the transaction in saveInTransaction
     * go through this one database. The field is final, so the DAO can never point at a different
     * database after construction.
     */
    public final RoomDatabase database;

    public final EntityInserter insertAdapter;

    public final MultiEntityUpdateAdapter updateAdapter;

    /**
     * deleteAdapter and clearAdapter are the same CleanupStatement type, built over the same
     * database. They are told apart only by the integer each receives in the constructor, 22 and
     * 23, so swapping those two numbers swaps how the two fields behave.
     */
    public final CleanupStatement deleteAdapter;

    public final CleanupStatement clearAdapter;

    /**
     * Builds each helper over the database it is given and passes the integers 10, 11, 22 and 23
     * to the helper constructors unchanged; nothing else in this class reads those numbers. The
     * database must contain user_info and user_info_fts, since every query and paging source below
     * names those tables. A missing table shows up only when a query first runs, not here, because
     * construction touches no table.
     */
    public UserInfoDao(RoomDatabase database) {
      this.database = database;
      this.insertAdapter = new EntityInserter(database, 10);
      this.updateAdapter = new MultiEntityUpdateAdapter(database, 11);
      this.deleteAdapter = new CleanupStatement(database, 22);
      this.clearAdapter = new CleanupStatement(database, 23);
    }

      /**
       * Full-text search over cached entries of every type. The text goes unchanged into the
       * single MATCH placeholder, so callers must already pass a valid SQLite FTS query; the
       * paging searches at the end of the class run their text through toFtsQuery first, and this
       * method does not. The result is a fresh list, empty when nothing matches, sorted by the
       * myic given name or, where that is NULL, by the shic given name.
       */
      @NonNull
      public ArrayList<UserInfoCache> searchUserInfo(@NonNull final String query) {
        // The join pairs each user_info row with the user_info_fts row whose rowid equals its id,
        // so an entry is returned only if its index row exists and matches. SELECT * returns the
        // columns of both tables side by side, and each lookup below finds its column by name in
        // that combined result. The embedded line breaks and spaces are plain whitespace to
        // SQLite.
        final String sql = "SELECT * FROM user_info JOIN user_info_fts\n"
                + "         ON (user_info.id = user_info_fts.rowid) WHERE user_info_fts\n"
                + "         MATCH ? ORDER BY COALESCE(user_info.myic_name_given, user_info.shic_name_given) ASC";
        // Borrows a statement from Room's shared pool, sized for one bound argument to match the
        // one ? in the text. It goes back to the pool through release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        // Binds the search text to index 1, the only placeholder, which sits right after MATCH;
        // Room numbers arguments from 1, not from 0.
        _statement.bindString(1, query);
        // Room throws IllegalStateException here if this thread carries a suspending transaction's
        // coroutine context without being inside that transaction. The check runs before the
        // query, so in that case nothing is read at all.
        database.assertNotSuspendingTransaction();
        // Runs the query at once and returns an open cursor over the whole result. The false asks
        // Room not to copy the cursor, and the null supplies no cancellation signal, so nothing
        // outside this method can cancel the read once it starts.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        // Every step that touches the cursor sits inside this try, so close and release in finally
        // run even if a column lookup throws or an object constructor fails partway through the
        // rows.
        try {
          // Column positions are resolved once, before the loop, so each row costs only index
          // reads. getColumnIndexOrThrow throws when a name is absent from the result, so a
          // renamed or dropped column stops the call here, before any row is turned into an
          // object.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // user_iuid, type and time_last_mod are the plain top-level columns besides id. They
          // later become the second, fourth and fifth arguments of UserInfoCache, not the second,
          // third and fourth.
          final int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_iuid");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTimeLastMod = CursorUtil.getColumnIndexOrThrow(_cursor, "time_last_mod");
          // These five consts columns make up the row-level connection. The same five suffixes
          // come back under the myic_ and shic_ prefixes for each contact's own connection, in the
          // same order.
          final int _cursorIndexOfConstsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_forward");
          final int _cursorIndexOfConstsReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_reverse");
          final int _cursorIndexOfConstsIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_iuid");
          final int _cursorIndexOfConstsMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_muted_time");
          final int _cursorIndexOfConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_mute_level");
          // The next 36 lookups belong to the myic contact, in the order the row code reads them:
          // nine plain fields, then name (6), org (5), cover colour with cover photo (6), consts
          // (5) and photo (5). Those groups add up to the 36.
          final int _cursorIndexOfMyicUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_user_iuid");
          final int _cursorIndexOfMyicMci = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_mci");
          final int _cursorIndexOfMyicIid = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_iid");
          final int _cursorIndexOfMyicIcontactId = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_icontact_id");
          final int _cursorIndexOfMyicContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_contact_id");
          final int _cursorIndexOfMyicContext = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_context");
          final int _cursorIndexOfMyicContextEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_context_emoji");
          final int _cursorIndexOfMyicAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_about_me");
          final int _cursorIndexOfMyicUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_user_type");
          final int _cursorIndexOfMyicNameGiven = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_given");
          final int _cursorIndexOfMyicNameFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_family");
          final int _cursorIndexOfMyicNameMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_middle");
          final int _cursorIndexOfMyicNamePrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_prefix");
          final int _cursorIndexOfMyicNameSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_suffix");
          final int _cursorIndexOfMyicNameNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_nickname");
          final int _cursorIndexOfMyicOrgCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_company");
          final int _cursorIndexOfMyicOrgLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_label");
          final int _cursorIndexOfMyicOrgPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_position");
          final int _cursorIndexOfMyicOrgDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_department");
          final int _cursorIndexOfMyicOrgVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_visibility");
          final int _cursorIndexOfMyicCoverColor = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_color");
          final int _cursorIndexOfMyicCoverPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_url");
          final int _cursorIndexOfMyicCoverPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_thumbnail_url");
          final int _cursorIndexOfMyicCoverPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_data");
          final int _cursorIndexOfMyicCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_label");
          final int _cursorIndexOfMyicCoverPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_hash");
          final int _cursorIndexOfMyicConstsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_forward");
          final int _cursorIndexOfMyicConstsReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_reverse");
          final int _cursorIndexOfMyicConstsIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_iuid");
          final int _cursorIndexOfMyicConstsMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_muted_time");
          final int _cursorIndexOfMyicConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_mute_level");
          final int _cursorIndexOfMyicPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_url");
          final int _cursorIndexOfMyicPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_thumbnail_url");
          final int _cursorIndexOfMyicPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_data");
          final int _cursorIndexOfMyicPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_label");
          final int _cursorIndexOfMyicPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_hash");
          // The shic block mirrors the myic block name for name under the shic_ prefix, 36 columns
          // again. With the nine top-level columns that makes 81 positions per row.
          final int _cursorIndexOfShicUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_user_iuid");
          final int _cursorIndexOfShicMci = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_mci");
          final int _cursorIndexOfShicIid = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_iid");
          final int _cursorIndexOfShicIcontactId = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_icontact_id");
          final int _cursorIndexOfShicContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_contact_id");
          final int _cursorIndexOfShicContext = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_context");
          final int _cursorIndexOfShicContextEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_context_emoji");
          final int _cursorIndexOfShicAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_about_me");
          final int _cursorIndexOfShicUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_user_type");
          final int _cursorIndexOfShicNameGiven = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_given");
          final int _cursorIndexOfShicNameFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_family");
          final int _cursorIndexOfShicNameMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_middle");
          final int _cursorIndexOfShicNamePrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_prefix");
          final int _cursorIndexOfShicNameSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_suffix");
          final int _cursorIndexOfShicNameNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_nickname");
          final int _cursorIndexOfShicOrgCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_company");
          final int _cursorIndexOfShicOrgLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_label");
          final int _cursorIndexOfShicOrgPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_position");
          final int _cursorIndexOfShicOrgDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_department");
          final int _cursorIndexOfShicOrgVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_visibility");
          final int _cursorIndexOfShicCoverColor = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_color");
          final int _cursorIndexOfShicCoverPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_url");
          final int _cursorIndexOfShicCoverPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_thumbnail_url");
          final int _cursorIndexOfShicCoverPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_data");
          final int _cursorIndexOfShicCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_label");
          final int _cursorIndexOfShicCoverPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_hash");
          final int _cursorIndexOfShicConstsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_forward");
          final int _cursorIndexOfShicConstsReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_reverse");
          final int _cursorIndexOfShicConstsIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_iuid");
          final int _cursorIndexOfShicConstsMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_muted_time");
          final int _cursorIndexOfShicConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_mute_level");
          final int _cursorIndexOfShicPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_url");
          final int _cursorIndexOfShicPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_thumbnail_url");
          final int _cursorIndexOfShicPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_data");
          final int _cursorIndexOfShicPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_label");
          final int _cursorIndexOfShicPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_hash");
          // getCount sizes the list before the loop, so adding one item per row never has to grow
          // it. A query with no matches skips the loop and returns this empty list, never null.
          final ArrayList<UserInfoCache> _result = new ArrayList<UserInfoCache>(_cursor.getCount());
          // The cursor starts before the first row. moveToNext advances one row and returns false
          // once past the last, so each result row becomes exactly one list item, in the order the
          // query sorted them.
          while (_cursor.moveToNext()) {
            final UserInfoCache _item;
            final int _tmpId;
            // id is read as a plain int with no isNull test, unlike every other column in the row,
            // and becomes the first argument of UserInfoCache.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUserIuid;
            final String _tmp;
            // Each nullable column uses the same two-step read: test isNull, then call the getter
            // only when the cell holds a value. A SQL NULL therefore always arrives as a Java
            // null, whatever the getter itself would return for an empty cell.
            if (_cursor.isNull(_cursorIndexOfUserIuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUserIuid);
            }
            _tmpUserIuid = _tmp;
            final String _tmpType;
            final String _tmp_1;
            // type is kept as raw text. The person and non-person queries in this class filter on
            // this same column by comparing it with the literal 'person'.
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfType);
            }
            _tmpType = _tmp_1;
            final Long _tmpTimeLastMod;
            // time_last_mod is read with getLong into a boxed Long, so a NULL cell survives as
            // null. A stored 5000 comes back as the Long 5000.
            if (_cursor.isNull(_cursorIndexOfTimeLastMod)) {
              _tmpTimeLastMod = null;
            } else {
              _tmpTimeLastMod = _cursor.getLong(_cursorIndexOfTimeLastMod);
            }
            // an embedded group stays null when all of its columns are null
            final UserConnection _tmpConsts;
            // Example: consts_reverse holds 'REJ' and the other four consts cells are NULL. The
            // negated test is true, so a UserConnection is built with reverse 'REJ' and forward,
            // iuid, muted time and mute level all null. Only when all five cells are NULL does the
            // row get no connection.
            if (!(_cursor.isNull(_cursorIndexOfConstsForward) && _cursor.isNull(_cursorIndexOfConstsReverse) && _cursor.isNull(_cursorIndexOfConstsIuid) && _cursor.isNull(_cursorIndexOfConstsMutedTime) && _cursor.isNull(_cursorIndexOfConstsMuteLevel))) {
              final String _tmpForward;
              final String _tmp_2;
              if (_cursor.isNull(_cursorIndexOfConstsForward)) {
                _tmp_2 = null;
              } else {
                // forward and reverse are the two text values of the connection. The page queries
                // filter on consts_reverse, so a reverse of 'REJ' or 'DEL' can come back from this
                // search but never from getPersonPage, getNonPersonPage or the paging sources.
                _tmp_2 = _cursor.getString(_cursorIndexOfConstsForward);
              }
              _tmpForward = _tmp_2;
              final String _tmpReverse;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfConstsReverse)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfConstsReverse);
              }
              _tmpReverse = _tmp_3;
              final String _tmpUserIuid_1;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfConstsIuid)) {
                _tmp_4 = null;
              } else {
                // consts_iuid is stored in a variable named _tmpUserIuid_1 and goes third to
                // UserConnection. It is a separate column from the top-level user_iuid, and the
                // two may differ or be null independently.
                _tmp_4 = _cursor.getString(_cursorIndexOfConstsIuid);
              }
              _tmpUserIuid_1 = _tmp_4;
              final Long _tmpRemoveTime;
              // consts_muted_time lands in the variable named _tmpRemoveTime and is passed fourth
              // to UserConnection as a boxed Long, null for a NULL cell.
              if (_cursor.isNull(_cursorIndexOfConstsMutedTime)) {
                _tmpRemoveTime = null;
              } else {
                _tmpRemoveTime = _cursor.getLong(_cursorIndexOfConstsMutedTime);
              }
              final Integer _tmpMuteLevel;
              // Mute level is boxed as an Integer, so a stored 0 stays 0 and is never confused
              // with a missing level, which arrives as null.
              if (_cursor.isNull(_cursorIndexOfConstsMuteLevel)) {
                _tmpMuteLevel = null;
              } else {
                _tmpMuteLevel = _cursor.getInt(_cursorIndexOfConstsMuteLevel);
              }
              // UserConnection gets the five values in column order: forward, reverse, iuid, muted time,
              // mute level.
              _tmpConsts = new UserConnection(_tmpForward,_tmpReverse,_tmpUserIuid_1,_tmpRemoveTime,_tmpMuteLevel);
            }  else  {
              // All five consts cells are NULL, so the item carries a null connection; code that
              // reads the returned list must expect that field to be missing.
              _tmpConsts = null;
            }
            final UserIc _tmpMyIc;
            // The myic contact is built when at least one of its 36 columns is non-null, counting
            // the columns of its nested groups. Example: a row with only myic_name_nickname set
            // gives a UserIc whose name holds only the nickname, whose org, cover, consts and
            // photo are null, and whose plain fields are all null.
            if (!(_cursor.isNull(_cursorIndexOfMyicUserIuid) && _cursor.isNull(_cursorIndexOfMyicMci) && _cursor.isNull(_cursorIndexOfMyicIid) && _cursor.isNull(_cursorIndexOfMyicIcontactId) && _cursor.isNull(_cursorIndexOfMyicContactId) && _cursor.isNull(_cursorIndexOfMyicContext) && _cursor.isNull(_cursorIndexOfMyicContextEmoji) && _cursor.isNull(_cursorIndexOfMyicAboutMe) && _cursor.isNull(_cursorIndexOfMyicUserType) && _cursor.isNull(_cursorIndexOfMyicNameGiven) && _cursor.isNull(_cursorIndexOfMyicNameFamily) && _cursor.isNull(_cursorIndexOfMyicNameMiddle) && _cursor.isNull(_cursorIndexOfMyicNamePrefix) && _cursor.isNull(_cursorIndexOfMyicNameSuffix) && _cursor.isNull(_cursorIndexOfMyicNameNickname) && _cursor.isNull(_cursorIndexOfMyicOrgCompany) && _cursor.isNull(_cursorIndexOfMyicOrgLabel) && _cursor.isNull(_cursorIndexOfMyicOrgPosition) && _cursor.isNull(_cursorIndexOfMyicOrgDepartment) && _cursor.isNull(_cursorIndexOfMyicOrgVisibility) && _cursor.isNull(_cursorIndexOfMyicCoverColor) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoData) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoHash) && _cursor.isNull(_cursorIndexOfMyicConstsForward) && _cursor.isNull(_cursorIndexOfMyicConstsReverse) && _cursor.isNull(_cursorIndexOfMyicConstsIuid) && _cursor.isNull(_cursorIndexOfMyicConstsMutedTime) && _cursor.isNull(_cursorIndexOfMyicConstsMuteLevel) && _cursor.isNull(_cursorIndexOfMyicPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoData) && _cursor.isNull(_cursorIndexOfMyicPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicPhotoHash))) {
              // The nine plain myic fields are read one by one, and each is null on its own when
              // its cell is NULL. None of them decides whether the contact exists; the wide test
              // above has already settled that.
              final String _tmpUserIuid_2;
              final String _tmp_5;
              if (_cursor.isNull(_cursorIndexOfMyicUserIuid)) {
                _tmp_5 = null;
              } else {
                // myic_user_iuid is read apart from the top-level user_iuid and from
                // myic_consts_iuid. Three iuid-style values can sit in one row, each with its own
                // null state.
                _tmp_5 = _cursor.getString(_cursorIndexOfMyicUserIuid);
              }
              _tmpUserIuid_2 = _tmp_5;
              final String _tmpMci;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfMyicMci)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfMyicMci);
              }
              _tmpMci = _tmp_6;
              final String _tmpIid;
              if (_cursor.isNull(_cursorIndexOfMyicIid)) {
                _tmpIid = null;
              } else {
                _tmpIid = _cursor.getString(_cursorIndexOfMyicIid);
              }
              final String _tmpIcontactId;
              if (_cursor.isNull(_cursorIndexOfMyicIcontactId)) {
                _tmpIcontactId = null;
              } else {
                _tmpIcontactId = _cursor.getString(_cursorIndexOfMyicIcontactId);
              }
              final String _tmpContactId;
              if (_cursor.isNull(_cursorIndexOfMyicContactId)) {
                _tmpContactId = null;
              } else {
                _tmpContactId = _cursor.getString(_cursorIndexOfMyicContactId);
              }
              final String _tmpContext;
              if (_cursor.isNull(_cursorIndexOfMyicContext)) {
                _tmpContext = null;
              } else {
                _tmpContext = _cursor.getString(_cursorIndexOfMyicContext);
              }
              final String _tmpContextEmoji;
              if (_cursor.isNull(_cursorIndexOfMyicContextEmoji)) {
                _tmpContextEmoji = null;
              } else {
                // The context emoji is a separate text column from the context. A row can hold the
                // emoji without the context text and the reverse, and each goes to UserIc in its
                // own slot.
                _tmpContextEmoji = _cursor.getString(_cursorIndexOfMyicContextEmoji);
              }
              final String _tmpAboutMe;
              if (_cursor.isNull(_cursorIndexOfMyicAboutMe)) {
                _tmpAboutMe = null;
              } else {
                _tmpAboutMe = _cursor.getString(_cursorIndexOfMyicAboutMe);
              }
              final String _tmpUserType;
              if (_cursor.isNull(_cursorIndexOfMyicUserType)) {
                _tmpUserType = null;
              } else {
                // myic_user_type is read here, next to the other plain fields, even though UserIc
                // takes it near the end of its argument list.
                _tmpUserType = _cursor.getString(_cursorIndexOfMyicUserType);
              }
              final UserName _tmpName;
              // The name group is judged on its six columns alone. Example: if myic_org_company is
              // set and all six name cells are NULL, the contact gets a null name but a built org.
              if (!(_cursor.isNull(_cursorIndexOfMyicNameGiven) && _cursor.isNull(_cursorIndexOfMyicNameFamily) && _cursor.isNull(_cursorIndexOfMyicNameMiddle) && _cursor.isNull(_cursorIndexOfMyicNamePrefix) && _cursor.isNull(_cursorIndexOfMyicNameSuffix) && _cursor.isNull(_cursorIndexOfMyicNameNickname))) {
                final String _tmpGiven;
                if (_cursor.isNull(_cursorIndexOfMyicNameGiven)) {
                  _tmpGiven = null;
                } else {
                  // myic_name_given is also the first sort key of every query in this class, so
                  // the order of the result follows this value whenever it is present.
                  _tmpGiven = _cursor.getString(_cursorIndexOfMyicNameGiven);
                }
                final String _tmpFamily;
                if (_cursor.isNull(_cursorIndexOfMyicNameFamily)) {
                  _tmpFamily = null;
                } else {
                  _tmpFamily = _cursor.getString(_cursorIndexOfMyicNameFamily);
                }
                final String _tmpMiddle;
                if (_cursor.isNull(_cursorIndexOfMyicNameMiddle)) {
                  _tmpMiddle = null;
                } else {
                  _tmpMiddle = _cursor.getString(_cursorIndexOfMyicNameMiddle);
                }
                final String _tmpPrefix;
                if (_cursor.isNull(_cursorIndexOfMyicNamePrefix)) {
                  _tmpPrefix = null;
                } else {
                  _tmpPrefix = _cursor.getString(_cursorIndexOfMyicNamePrefix);
                }
                final String _tmpSuffix;
                if (_cursor.isNull(_cursorIndexOfMyicNameSuffix)) {
                  _tmpSuffix = null;
                } else {
                  _tmpSuffix = _cursor.getString(_cursorIndexOfMyicNameSuffix);
                }
                final String _tmpNickname;
                if (_cursor.isNull(_cursorIndexOfMyicNameNickname)) {
                  _tmpNickname = null;
                } else {
                  // A nickname alone is enough to build a UserName. The sort uses only given
                  // names, so such a contact sorts by the shic given name, or, if that is NULL
                  // too, among the NULL keys, which SQLite places first in ascending order.
                  _tmpNickname = _cursor.getString(_cursorIndexOfMyicNameNickname);
                }
                // UserName receives the six parts in the same order they were read: given, family,
                // middle, prefix, suffix, nickname.
                _tmpName = new UserName(_tmpGiven,_tmpFamily,_tmpMiddle,_tmpPrefix,_tmpSuffix,_tmpNickname);
              }  else  {
                _tmpName = null;
              }
              final UserOrg _tmpOrg;
              // The org is built when any of its five columns holds data, visibility included. A
              // row with only myic_org_visibility set still produces a UserOrg with four null
              // strings.
              if (!(_cursor.isNull(_cursorIndexOfMyicOrgCompany) && _cursor.isNull(_cursorIndexOfMyicOrgLabel) && _cursor.isNull(_cursorIndexOfMyicOrgPosition) && _cursor.isNull(_cursorIndexOfMyicOrgDepartment) && _cursor.isNull(_cursorIndexOfMyicOrgVisibility))) {
                final String _tmpCompany;
                if (_cursor.isNull(_cursorIndexOfMyicOrgCompany)) {
                  _tmpCompany = null;
                } else {
                  _tmpCompany = _cursor.getString(_cursorIndexOfMyicOrgCompany);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfMyicOrgLabel)) {
                  _tmpLabel = null;
                } else {
                  _tmpLabel = _cursor.getString(_cursorIndexOfMyicOrgLabel);
                }
                final String _tmpPosition;
                if (_cursor.isNull(_cursorIndexOfMyicOrgPosition)) {
                  _tmpPosition = null;
                } else {
                  _tmpPosition = _cursor.getString(_cursorIndexOfMyicOrgPosition);
                }
                final String _tmpDepartment;
                if (_cursor.isNull(_cursorIndexOfMyicOrgDepartment)) {
                  _tmpDepartment = null;
                } else {
                  _tmpDepartment = _cursor.getString(_cursorIndexOfMyicOrgDepartment);
                }
                // Visibility is the only org field read as a number. It is boxed into an Integer
                // through _tmp_7, so a NULL cell stays null instead of becoming 0.
                final Integer _tmpVisibility;
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfMyicOrgVisibility)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getInt(_cursorIndexOfMyicOrgVisibility);
                }
                _tmpVisibility = _tmp_7;
                // UserOrg takes visibility third, between label and position, although it is read
                // last. Example: company 'c1', label NULL, position 'p1', department NULL and
                // visibility 1 give new UserOrg('c1', null, 1, 'p1', null).
                _tmpOrg = new UserOrg(_tmpCompany,_tmpLabel,_tmpVisibility,_tmpPosition,_tmpDepartment);
              }  else  {
                _tmpOrg = null;
              }
              final UserCover _tmpCover;
              // The cover test spans six columns, the colour plus the five cover photo columns, so
              // a cover photo alone is enough to build a cover.
              if (!(_cursor.isNull(_cursorIndexOfMyicCoverColor) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoData) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoHash))) {
                final String _tmpColor;
                if (_cursor.isNull(_cursorIndexOfMyicCoverColor)) {
                  _tmpColor = null;
                } else {
                  // The cover colour is kept as the stored text; no parsing or checking of its
                  // format happens here.
                  _tmpColor = _cursor.getString(_cursorIndexOfMyicCoverColor);
                }
                final UserPhoto _tmpPhoto;
                // The cover photo gets its own test on just its five columns. Example:
                // myic_cover_color '#112233' with all cover photo cells NULL gives a UserCover
                // holding '#112233' and a null photo. The reverse case, only a cover photo hash,
                // gives a null colour and a photo holding only that hash.
                if (!(_cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoData) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoHash))) {
                  final String _tmpUrl;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl)) {
                    _tmpUrl = null;
                  } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfMyicCoverPhotoUrl);
                  }
                  final String _tmpThumbnailUrl;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                  } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfMyicCoverPhotoThumbnailUrl);
                  }
                  // Photo data is read with getString like the other photo fields, so whatever the
                  // column stores comes back as a Java String.
                  final String _tmpData;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoData)) {
                    _tmpData = null;
                  } else {
                    _tmpData = _cursor.getString(_cursorIndexOfMyicCoverPhotoData);
                  }
                  final String _tmpLabel_1;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel)) {
                    _tmpLabel_1 = null;
                  } else {
                    _tmpLabel_1 = _cursor.getString(_cursorIndexOfMyicCoverPhotoLabel);
                  }
                  final String _tmpHash;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoHash)) {
                    _tmpHash = null;
                  } else {
                    _tmpHash = _cursor.getString(_cursorIndexOfMyicCoverPhotoHash);
                  }
                  // UserPhoto takes its five values in read order: url, thumbnail url, data,
                  // label, hash. The same constructor serves both the cover photo here and the
                  // contact photo further down.
                  _tmpPhoto = new UserPhoto(_tmpUrl,_tmpThumbnailUrl,_tmpData,_tmpLabel_1,_tmpHash);
                }  else  {
                  _tmpPhoto = null;
                }
                // UserCover pairs the colour with the photo built just above. Either may be null
                // here, but not both, because the outer test required at least one of the six
                // cells to hold data.
                _tmpCover = new UserCover(_tmpColor,_tmpPhoto);
              }  else  {
                _tmpCover = null;
              }
              final UserConnection _tmpConsts_1;
              // The myic contact's own connection comes from the myic_consts_ columns. It is
              // decoded like the row-level one but kept separate, so one row can carry a top-level
              // connection, a myic connection and a shic connection, each null on its own.
              if (!(_cursor.isNull(_cursorIndexOfMyicConstsForward) && _cursor.isNull(_cursorIndexOfMyicConstsReverse) && _cursor.isNull(_cursorIndexOfMyicConstsIuid) && _cursor.isNull(_cursorIndexOfMyicConstsMutedTime) && _cursor.isNull(_cursorIndexOfMyicConstsMuteLevel))) {
                final String _tmpForward_1;
                final String _tmp_8;
                if (_cursor.isNull(_cursorIndexOfMyicConstsForward)) {
                  _tmp_8 = null;
                } else {
                  // The myic forward value goes through the spare _tmp_8 variable before reaching
                  // _tmpForward_1, the same two-step hand-off the top-level consts use; the value
                  // is not changed on the way.
                  _tmp_8 = _cursor.getString(_cursorIndexOfMyicConstsForward);
                }
                _tmpForward_1 = _tmp_8;
                final String _tmpReverse_1;
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfMyicConstsReverse)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getString(_cursorIndexOfMyicConstsReverse);
                }
                _tmpReverse_1 = _tmp_9;
                final String _tmpUserIuid_3;
                final String _tmp_10;
                if (_cursor.isNull(_cursorIndexOfMyicConstsIuid)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getString(_cursorIndexOfMyicConstsIuid);
                }
                _tmpUserIuid_3 = _tmp_10;
                final Long _tmpRemoveTime_1;
                if (_cursor.isNull(_cursorIndexOfMyicConstsMutedTime)) {
                  _tmpRemoveTime_1 = null;
                } else {
                  _tmpRemoveTime_1 = _cursor.getLong(_cursorIndexOfMyicConstsMutedTime);
                }
                final Integer _tmpMuteLevel_1;
                if (_cursor.isNull(_cursorIndexOfMyicConstsMuteLevel)) {
                  _tmpMuteLevel_1 = null;
                } else {
                  _tmpMuteLevel_1 = _cursor.getInt(_cursorIndexOfMyicConstsMuteLevel);
                }
                // Argument order matches the top-level connection: forward, reverse, iuid, muted
                // time, mute level. Example: only myic_consts_mute_level 2 gives
                // UserConnection(null, null, null, null, 2).
                _tmpConsts_1 = new UserConnection(_tmpForward_1,_tmpReverse_1,_tmpUserIuid_3,_tmpRemoveTime_1,_tmpMuteLevel_1);
              }  else  {
                _tmpConsts_1 = null;
              }
              final UserPhoto _tmpPhoto_1;
              // The contact photo is read from myic_photo_*, a different set of columns from
              // myic_cover_photo_*, so a contact can have a photo without a cover and the reverse.
              if (!(_cursor.isNull(_cursorIndexOfMyicPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoData) && _cursor.isNull(_cursorIndexOfMyicPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicPhotoHash))) {
                final String _tmpUrl_1;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoUrl)) {
                  _tmpUrl_1 = null;
                } else {
                  _tmpUrl_1 = _cursor.getString(_cursorIndexOfMyicPhotoUrl);
                }
                final String _tmpThumbnailUrl_1;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoThumbnailUrl)) {
                  _tmpThumbnailUrl_1 = null;
                } else {
                  _tmpThumbnailUrl_1 = _cursor.getString(_cursorIndexOfMyicPhotoThumbnailUrl);
                }
                final String _tmpData_1;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoData)) {
                  _tmpData_1 = null;
                } else {
                  _tmpData_1 = _cursor.getString(_cursorIndexOfMyicPhotoData);
                }
                final String _tmpLabel_2;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoLabel)) {
                  _tmpLabel_2 = null;
                } else {
                  _tmpLabel_2 = _cursor.getString(_cursorIndexOfMyicPhotoLabel);
                }
                final String _tmpHash_1;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoHash)) {
                  _tmpHash_1 = null;
                } else {
                  _tmpHash_1 = _cursor.getString(_cursorIndexOfMyicPhotoHash);
                }
                // A contact photo with only a thumbnail url set still becomes a UserPhoto; its
                // url, data, label and hash are then null.
                _tmpPhoto_1 = new UserPhoto(_tmpUrl_1,_tmpThumbnailUrl_1,_tmpData_1,_tmpLabel_2,_tmpHash_1);
              }  else  {
                _tmpPhoto_1 = null;
              }
              // The argument order differs from the read order. Name and org follow the four ids,
              // context and about-me come next, and user type sits thirteenth, between consts and
              // photo. A change to either this list or the UserIc constructor must keep the
              // two in line.
              _tmpMyIc = new UserIc(_tmpUserIuid_2,_tmpMci,_tmpIid,_tmpIcontactId,_tmpContactId,_tmpName,_tmpOrg,_tmpContext,_tmpContextEmoji,_tmpAboutMe,_tmpCover,_tmpConsts_1,_tmpUserType,_tmpPhoto_1);
            }  else  {
              // Only when all 36 myic cells are NULL does the item get a null myic contact. A
              // single non-null cell anywhere in the block is enough for a UserIc whose other
              // parts may all be null.
              _tmpMyIc = null;
            }
            final UserIc _tmpShIc;
            // The shic contact goes through the same 36-column test under the shic_ prefix and is
            // decided apart from the myic one. An item can therefore hold both contacts, either
            // one, or neither.
            if (!(_cursor.isNull(_cursorIndexOfShicUserIuid) && _cursor.isNull(_cursorIndexOfShicMci) && _cursor.isNull(_cursorIndexOfShicIid) && _cursor.isNull(_cursorIndexOfShicIcontactId) && _cursor.isNull(_cursorIndexOfShicContactId) && _cursor.isNull(_cursorIndexOfShicContext) && _cursor.isNull(_cursorIndexOfShicContextEmoji) && _cursor.isNull(_cursorIndexOfShicAboutMe) && _cursor.isNull(_cursorIndexOfShicUserType) && _cursor.isNull(_cursorIndexOfShicNameGiven) && _cursor.isNull(_cursorIndexOfShicNameFamily) && _cursor.isNull(_cursorIndexOfShicNameMiddle) && _cursor.isNull(_cursorIndexOfShicNamePrefix) && _cursor.isNull(_cursorIndexOfShicNameSuffix) && _cursor.isNull(_cursorIndexOfShicNameNickname) && _cursor.isNull(_cursorIndexOfShicOrgCompany) && _cursor.isNull(_cursorIndexOfShicOrgLabel) && _cursor.isNull(_cursorIndexOfShicOrgPosition) && _cursor.isNull(_cursorIndexOfShicOrgDepartment) && _cursor.isNull(_cursorIndexOfShicOrgVisibility) && _cursor.isNull(_cursorIndexOfShicCoverColor) && _cursor.isNull(_cursorIndexOfShicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoData) && _cursor.isNull(_cursorIndexOfShicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfShicCoverPhotoHash) && _cursor.isNull(_cursorIndexOfShicConstsForward) && _cursor.isNull(_cursorIndexOfShicConstsReverse) && _cursor.isNull(_cursorIndexOfShicConstsIuid) && _cursor.isNull(_cursorIndexOfShicConstsMutedTime) && _cursor.isNull(_cursorIndexOfShicConstsMuteLevel) && _cursor.isNull(_cursorIndexOfShicPhotoUrl) && _cursor.isNull(_cursorIndexOfShicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicPhotoData) && _cursor.isNull(_cursorIndexOfShicPhotoLabel) && _cursor.isNull(_cursorIndexOfShicPhotoHash))) {
              // The shic values use their own temporaries (_tmp_11 onward and the _1 to _5
              // suffixes) so they stay apart from the myic ones in the same loop body. The read
              // steps and null handling are the same.
              final String _tmpUserIuid_4;
              final String _tmp_11;
              if (_cursor.isNull(_cursorIndexOfShicUserIuid)) {
                _tmp_11 = null;
              } else {
                _tmp_11 = _cursor.getString(_cursorIndexOfShicUserIuid);
              }
              _tmpUserIuid_4 = _tmp_11;
              final String _tmpMci_1;
              final String _tmp_12;
              if (_cursor.isNull(_cursorIndexOfShicMci)) {
                _tmp_12 = null;
              } else {
                _tmp_12 = _cursor.getString(_cursorIndexOfShicMci);
              }
              _tmpMci_1 = _tmp_12;
              final String _tmpIid_1;
              if (_cursor.isNull(_cursorIndexOfShicIid)) {
                _tmpIid_1 = null;
              } else {
                _tmpIid_1 = _cursor.getString(_cursorIndexOfShicIid);
              }
              final String _tmpIcontactId_1;
              if (_cursor.isNull(_cursorIndexOfShicIcontactId)) {
                _tmpIcontactId_1 = null;
              } else {
                _tmpIcontactId_1 = _cursor.getString(_cursorIndexOfShicIcontactId);
              }
              final String _tmpContactId_1;
              if (_cursor.isNull(_cursorIndexOfShicContactId)) {
                _tmpContactId_1 = null;
              } else {
                _tmpContactId_1 = _cursor.getString(_cursorIndexOfShicContactId);
              }
              final String _tmpContext_1;
              if (_cursor.isNull(_cursorIndexOfShicContext)) {
                _tmpContext_1 = null;
              } else {
                _tmpContext_1 = _cursor.getString(_cursorIndexOfShicContext);
              }
              final String _tmpContextEmoji_1;
              if (_cursor.isNull(_cursorIndexOfShicContextEmoji)) {
                _tmpContextEmoji_1 = null;
              } else {
                _tmpContextEmoji_1 = _cursor.getString(_cursorIndexOfShicContextEmoji);
              }
              final String _tmpAboutMe_1;
              if (_cursor.isNull(_cursorIndexOfShicAboutMe)) {
                _tmpAboutMe_1 = null;
              } else {
                _tmpAboutMe_1 = _cursor.getString(_cursorIndexOfShicAboutMe);
              }
              final String _tmpUserType_1;
              if (_cursor.isNull(_cursorIndexOfShicUserType)) {
                _tmpUserType_1 = null;
              } else {
                _tmpUserType_1 = _cursor.getString(_cursorIndexOfShicUserType);
              }
              final UserName _tmpName_1;
              // The shic name test uses the same six-column rule as the myic one. Example: only
              // shic_name_given 'G' gives UserName('G', null, null, null, null, null).
              if (!(_cursor.isNull(_cursorIndexOfShicNameGiven) && _cursor.isNull(_cursorIndexOfShicNameFamily) && _cursor.isNull(_cursorIndexOfShicNameMiddle) && _cursor.isNull(_cursorIndexOfShicNamePrefix) && _cursor.isNull(_cursorIndexOfShicNameSuffix) && _cursor.isNull(_cursorIndexOfShicNameNickname))) {
                final String _tmpGiven_1;
                if (_cursor.isNull(_cursorIndexOfShicNameGiven)) {
                  _tmpGiven_1 = null;
                } else {
                  // shic_name_given is the fallback sort key and decides a row's place only when
                  // myic_name_given is NULL.
                  _tmpGiven_1 = _cursor.getString(_cursorIndexOfShicNameGiven);
                }
                final String _tmpFamily_1;
                if (_cursor.isNull(_cursorIndexOfShicNameFamily)) {
                  _tmpFamily_1 = null;
                } else {
                  _tmpFamily_1 = _cursor.getString(_cursorIndexOfShicNameFamily);
                }
                final String _tmpMiddle_1;
                if (_cursor.isNull(_cursorIndexOfShicNameMiddle)) {
                  _tmpMiddle_1 = null;
                } else {
                  _tmpMiddle_1 = _cursor.getString(_cursorIndexOfShicNameMiddle);
                }
                final String _tmpPrefix_1;
                if (_cursor.isNull(_cursorIndexOfShicNamePrefix)) {
                  _tmpPrefix_1 = null;
                } else {
                  _tmpPrefix_1 = _cursor.getString(_cursorIndexOfShicNamePrefix);
                }
                final String _tmpSuffix_1;
                if (_cursor.isNull(_cursorIndexOfShicNameSuffix)) {
                  _tmpSuffix_1 = null;
                } else {
                  _tmpSuffix_1 = _cursor.getString(_cursorIndexOfShicNameSuffix);
                }
                final String _tmpNickname_1;
                if (_cursor.isNull(_cursorIndexOfShicNameNickname)) {
                  _tmpNickname_1 = null;
                } else {
                  _tmpNickname_1 = _cursor.getString(_cursorIndexOfShicNameNickname);
                }
                _tmpName_1 = new UserName(_tmpGiven_1,_tmpFamily_1,_tmpMiddle_1,_tmpPrefix_1,_tmpSuffix_1,_tmpNickname_1);
              }  else  {
                _tmpName_1 = null;
              }
              final UserOrg _tmpOrg_1;
              // Any one of the five shic org cells makes a UserOrg, and visibility is again read
              // as a boxed Integer, here through _tmp_13.
              if (!(_cursor.isNull(_cursorIndexOfShicOrgCompany) && _cursor.isNull(_cursorIndexOfShicOrgLabel) && _cursor.isNull(_cursorIndexOfShicOrgPosition) && _cursor.isNull(_cursorIndexOfShicOrgDepartment) && _cursor.isNull(_cursorIndexOfShicOrgVisibility))) {
                final String _tmpCompany_1;
                if (_cursor.isNull(_cursorIndexOfShicOrgCompany)) {
                  _tmpCompany_1 = null;
                } else {
                  _tmpCompany_1 = _cursor.getString(_cursorIndexOfShicOrgCompany);
                }
                final String _tmpLabel_3;
                if (_cursor.isNull(_cursorIndexOfShicOrgLabel)) {
                  _tmpLabel_3 = null;
                } else {
                  _tmpLabel_3 = _cursor.getString(_cursorIndexOfShicOrgLabel);
                }
                final String _tmpPosition_1;
                if (_cursor.isNull(_cursorIndexOfShicOrgPosition)) {
                  _tmpPosition_1 = null;
                } else {
                  _tmpPosition_1 = _cursor.getString(_cursorIndexOfShicOrgPosition);
                }
                final String _tmpDepartment_1;
                if (_cursor.isNull(_cursorIndexOfShicOrgDepartment)) {
                  _tmpDepartment_1 = null;
                } else {
                  _tmpDepartment_1 = _cursor.getString(_cursorIndexOfShicOrgDepartment);
                }
                final Integer _tmpVisibility_1;
                final Integer _tmp_13;
                if (_cursor.isNull(_cursorIndexOfShicOrgVisibility)) {
                  _tmp_13 = null;
                } else {
                  _tmp_13 = _cursor.getInt(_cursorIndexOfShicOrgVisibility);
                }
                _tmpVisibility_1 = _tmp_13;
                // Visibility goes third, as for the myic org. A row with only shic_org_position
                // 'p2' gives UserOrg(null, null, null, 'p2', null).
                _tmpOrg_1 = new UserOrg(_tmpCompany_1,_tmpLabel_3,_tmpVisibility_1,_tmpPosition_1,_tmpDepartment_1);
              }  else  {
                _tmpOrg_1 = null;
              }
              final UserCover _tmpCover_1;
              // The shic cover test covers the colour plus five cover photo cells. The nested test
              // on the five photo cells then decides the inner photo, as for myic.
              if (!(_cursor.isNull(_cursorIndexOfShicCoverColor) && _cursor.isNull(_cursorIndexOfShicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoData) && _cursor.isNull(_cursorIndexOfShicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfShicCoverPhotoHash))) {
                final String _tmpColor_1;
                if (_cursor.isNull(_cursorIndexOfShicCoverColor)) {
                  _tmpColor_1 = null;
                } else {
                  _tmpColor_1 = _cursor.getString(_cursorIndexOfShicCoverColor);
                }
                final UserPhoto _tmpPhoto_2;
                // The inner shic cover photo is null whenever all five of its cells are NULL, even
                // though the shic cover itself exists because of its colour.
                if (!(_cursor.isNull(_cursorIndexOfShicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoData) && _cursor.isNull(_cursorIndexOfShicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfShicCoverPhotoHash))) {
                  final String _tmpUrl_2;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoUrl)) {
                    _tmpUrl_2 = null;
                  } else {
                    _tmpUrl_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoUrl);
                  }
                  final String _tmpThumbnailUrl_2;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl)) {
                    _tmpThumbnailUrl_2 = null;
                  } else {
                    _tmpThumbnailUrl_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoThumbnailUrl);
                  }
                  final String _tmpData_2;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoData)) {
                    _tmpData_2 = null;
                  } else {
                    _tmpData_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoData);
                  }
                  final String _tmpLabel_4;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoLabel)) {
                    _tmpLabel_4 = null;
                  } else {
                    _tmpLabel_4 = _cursor.getString(_cursorIndexOfShicCoverPhotoLabel);
                  }
                  final String _tmpHash_2;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoHash)) {
                    _tmpHash_2 = null;
                  } else {
                    _tmpHash_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoHash);
                  }
                  _tmpPhoto_2 = new UserPhoto(_tmpUrl_2,_tmpThumbnailUrl_2,_tmpData_2,_tmpLabel_4,_tmpHash_2);
                }  else  {
                  _tmpPhoto_2 = null;
                }
                // At least one of colour or photo is non-null at this point, for the same reason
                // as for the myic cover.
                _tmpCover_1 = new UserCover(_tmpColor_1,_tmpPhoto_2);
              }  else  {
                _tmpCover_1 = null;
              }
              final UserConnection _tmpConsts_2;
              // The shic connection comes from the shic_consts_ columns. A row with only
              // shic_consts_muted_time 300 gives UserConnection(null, null, null, 300, null).
              if (!(_cursor.isNull(_cursorIndexOfShicConstsForward) && _cursor.isNull(_cursorIndexOfShicConstsReverse) && _cursor.isNull(_cursorIndexOfShicConstsIuid) && _cursor.isNull(_cursorIndexOfShicConstsMutedTime) && _cursor.isNull(_cursorIndexOfShicConstsMuteLevel))) {
                final String _tmpForward_2;
                final String _tmp_14;
                if (_cursor.isNull(_cursorIndexOfShicConstsForward)) {
                  _tmp_14 = null;
                } else {
                  _tmp_14 = _cursor.getString(_cursorIndexOfShicConstsForward);
                }
                _tmpForward_2 = _tmp_14;
                final String _tmpReverse_2;
                final String _tmp_15;
                if (_cursor.isNull(_cursorIndexOfShicConstsReverse)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getString(_cursorIndexOfShicConstsReverse);
                }
                _tmpReverse_2 = _tmp_15;
                final String _tmpUserIuid_5;
                final String _tmp_16;
                if (_cursor.isNull(_cursorIndexOfShicConstsIuid)) {
                  _tmp_16 = null;
                } else {
                  _tmp_16 = _cursor.getString(_cursorIndexOfShicConstsIuid);
                }
                _tmpUserIuid_5 = _tmp_16;
                final Long _tmpRemoveTime_2;
                if (_cursor.isNull(_cursorIndexOfShicConstsMutedTime)) {
                  _tmpRemoveTime_2 = null;
                } else {
                  _tmpRemoveTime_2 = _cursor.getLong(_cursorIndexOfShicConstsMutedTime);
                }
                final Integer _tmpMuteLevel_2;
                if (_cursor.isNull(_cursorIndexOfShicConstsMuteLevel)) {
                  _tmpMuteLevel_2 = null;
                } else {
                  _tmpMuteLevel_2 = _cursor.getInt(_cursorIndexOfShicConstsMuteLevel);
                }
                // Same five-argument order as the other two connections in the row. Each of the
                // three is built only from its own prefix.
                _tmpConsts_2 = new UserConnection(_tmpForward_2,_tmpReverse_2,_tmpUserIuid_5,_tmpRemoveTime_2,_tmpMuteLevel_2);
              }  else  {
                _tmpConsts_2 = null;
              }
              final UserPhoto _tmpPhoto_3;
              // The shic contact photo is tested on its own five cells, apart from the shic cover
              // photo.
              if (!(_cursor.isNull(_cursorIndexOfShicPhotoUrl) && _cursor.isNull(_cursorIndexOfShicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicPhotoData) && _cursor.isNull(_cursorIndexOfShicPhotoLabel) && _cursor.isNull(_cursorIndexOfShicPhotoHash))) {
                final String _tmpUrl_3;
                if (_cursor.isNull(_cursorIndexOfShicPhotoUrl)) {
                  _tmpUrl_3 = null;
                } else {
                  _tmpUrl_3 = _cursor.getString(_cursorIndexOfShicPhotoUrl);
                }
                final String _tmpThumbnailUrl_3;
                if (_cursor.isNull(_cursorIndexOfShicPhotoThumbnailUrl)) {
                  _tmpThumbnailUrl_3 = null;
                } else {
                  _tmpThumbnailUrl_3 = _cursor.getString(_cursorIndexOfShicPhotoThumbnailUrl);
                }
                final String _tmpData_3;
                if (_cursor.isNull(_cursorIndexOfShicPhotoData)) {
                  _tmpData_3 = null;
                } else {
                  _tmpData_3 = _cursor.getString(_cursorIndexOfShicPhotoData);
                }
                final String _tmpLabel_5;
                if (_cursor.isNull(_cursorIndexOfShicPhotoLabel)) {
                  _tmpLabel_5 = null;
                } else {
                  _tmpLabel_5 = _cursor.getString(_cursorIndexOfShicPhotoLabel);
                }
                final String _tmpHash_3;
                if (_cursor.isNull(_cursorIndexOfShicPhotoHash)) {
                  _tmpHash_3 = null;
                } else {
                  _tmpHash_3 = _cursor.getString(_cursorIndexOfShicPhotoHash);
                }
                // A contact photo holding only a hash still produces a UserPhoto, with the other
                // four values null.
                _tmpPhoto_3 = new UserPhoto(_tmpUrl_3,_tmpThumbnailUrl_3,_tmpData_3,_tmpLabel_5,_tmpHash_3);
              }  else  {
                _tmpPhoto_3 = null;
              }
              // Every list method here makes this constructor call twice, for myic and for shic,
              // so there are eight such calls in all. Each one must match the parameter order of
              // UserIc.
              _tmpShIc = new UserIc(_tmpUserIuid_4,_tmpMci_1,_tmpIid_1,_tmpIcontactId_1,_tmpContactId_1,_tmpName_1,_tmpOrg_1,_tmpContext_1,_tmpContextEmoji_1,_tmpAboutMe_1,_tmpCover_1,_tmpConsts_2,_tmpUserType_1,_tmpPhoto_3);
            }  else  {
              // All 36 shic cells are NULL, so the shic contact is null. A row whose 72 contact
              // cells are all NULL still yields an item, just with neither contact.
              _tmpShIc = null;
            }
            // UserInfoCache takes the connection third and type fourth, the reverse of the read
            // order, then time, myic and shic. Example: id 7, user_iuid 'u7', type 'person', time
            // 5000, no consts and no contacts give UserInfoCache(7, 'u7', null, 'person', 5000L,
            // null, null).
            _item = new UserInfoCache(_tmpId,_tmpUserIuid,_tmpConsts,_tmpType,_tmpTimeLastMod,_tmpMyIc,_tmpShIc);
            // Items are appended in cursor order, so the list keeps the query's ORDER BY; nothing
            // here re-sorts the rows or drops duplicates.
            _result.add(_item);
          }
          // Returning from inside try still runs finally first, so the cursor is closed and the
          // statement released before the caller receives the list.
          return _result;
        } finally {
          // The cursor is closed before its statement goes back to the pool. Both steps run on a
          // normal return and on any exception, and the exception still reaches the caller.
          _cursor.close();
          // release hands the statement back to Room's pool; the statement is not used after this
          // and never leaves the method.
          _statement.release();
        }
      }


    /**
     * The same full-text search as searchUserInfo, limited to rows whose type is 'person'. The
     * text is again bound as given, so it must already be a valid MATCH expression; a malformed
     * one makes SQLite raise an error when the query runs.
     */
    @NonNull
      public ArrayList<UserInfoCache> searchPersonsByText(@NonNull final String query) {
        // SQLite's == means the same as =. A row with a NULL type does not compare equal and is
        // left out, so every row this query returns has type 'person'.
        final String sql = "SELECT * FROM user_info JOIN user_info_fts\n"
                + "         ON (user_info.id = user_info_fts.rowid) WHERE type == 'person' AND user_info_fts\n"
                + "         MATCH ? ORDER BY COALESCE(user_info.myic_name_given, user_info.shic_name_given) ASC";
        // Pooled statement sized for one argument, the MATCH text; the type filter is a literal in
        // the SQL and needs no binding.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        // Index 1 is the MATCH placeholder, the only ? in this statement, so the bound text is
        // searched against the index only.
        _statement.bindString(1, query);
        // The same guard as in searchUserInfo: Room refuses the blocking read when the thread
        // holds a suspending transaction's context without being inside it.
        database.assertNotSuspendingTransaction();
        // Runs the person search at once, with no cursor copy and no cancellation signal; the
        // cursor holds the matched rows already in name order.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        // As in searchUserInfo, the try covers all cursor work, so the finally block always closes
        // the cursor and releases the statement.
        try {
          // The same 81 lookups as searchUserInfo. The person filter changes which rows come back,
          // not which columns, so every one of these names still has to be present in the result.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_iuid");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTimeLastMod = CursorUtil.getColumnIndexOrThrow(_cursor, "time_last_mod");
          final int _cursorIndexOfConstsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_forward");
          final int _cursorIndexOfConstsReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_reverse");
          final int _cursorIndexOfConstsIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_iuid");
          final int _cursorIndexOfConstsMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_muted_time");
          final int _cursorIndexOfConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_mute_level");
          final int _cursorIndexOfMyicUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_user_iuid");
          final int _cursorIndexOfMyicMci = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_mci");
          final int _cursorIndexOfMyicIid = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_iid");
          final int _cursorIndexOfMyicIcontactId = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_icontact_id");
          final int _cursorIndexOfMyicContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_contact_id");
          final int _cursorIndexOfMyicContext = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_context");
          final int _cursorIndexOfMyicContextEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_context_emoji");
          final int _cursorIndexOfMyicAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_about_me");
          final int _cursorIndexOfMyicUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_user_type");
          final int _cursorIndexOfMyicNameGiven = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_given");
          final int _cursorIndexOfMyicNameFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_family");
          final int _cursorIndexOfMyicNameMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_middle");
          final int _cursorIndexOfMyicNamePrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_prefix");
          final int _cursorIndexOfMyicNameSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_suffix");
          final int _cursorIndexOfMyicNameNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_nickname");
          final int _cursorIndexOfMyicOrgCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_company");
          final int _cursorIndexOfMyicOrgLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_label");
          final int _cursorIndexOfMyicOrgPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_position");
          final int _cursorIndexOfMyicOrgDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_department");
          final int _cursorIndexOfMyicOrgVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_visibility");
          final int _cursorIndexOfMyicCoverColor = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_color");
          final int _cursorIndexOfMyicCoverPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_url");
          final int _cursorIndexOfMyicCoverPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_thumbnail_url");
          final int _cursorIndexOfMyicCoverPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_data");
          final int _cursorIndexOfMyicCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_label");
          final int _cursorIndexOfMyicCoverPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_hash");
          final int _cursorIndexOfMyicConstsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_forward");
          final int _cursorIndexOfMyicConstsReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_reverse");
          final int _cursorIndexOfMyicConstsIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_iuid");
          final int _cursorIndexOfMyicConstsMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_muted_time");
          final int _cursorIndexOfMyicConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_mute_level");
          final int _cursorIndexOfMyicPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_url");
          final int _cursorIndexOfMyicPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_thumbnail_url");
          final int _cursorIndexOfMyicPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_data");
          final int _cursorIndexOfMyicPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_label");
          final int _cursorIndexOfMyicPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_hash");
          // The shic lookups follow the myic ones in the same order, so both contact blocks
          // resolve the same 36 suffixes.
          final int _cursorIndexOfShicUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_user_iuid");
          final int _cursorIndexOfShicMci = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_mci");
          final int _cursorIndexOfShicIid = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_iid");
          final int _cursorIndexOfShicIcontactId = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_icontact_id");
          final int _cursorIndexOfShicContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_contact_id");
          final int _cursorIndexOfShicContext = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_context");
          final int _cursorIndexOfShicContextEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_context_emoji");
          final int _cursorIndexOfShicAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_about_me");
          final int _cursorIndexOfShicUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_user_type");
          final int _cursorIndexOfShicNameGiven = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_given");
          final int _cursorIndexOfShicNameFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_family");
          final int _cursorIndexOfShicNameMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_middle");
          final int _cursorIndexOfShicNamePrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_prefix");
          final int _cursorIndexOfShicNameSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_suffix");
          final int _cursorIndexOfShicNameNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_nickname");
          final int _cursorIndexOfShicOrgCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_company");
          final int _cursorIndexOfShicOrgLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_label");
          final int _cursorIndexOfShicOrgPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_position");
          final int _cursorIndexOfShicOrgDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_department");
          final int _cursorIndexOfShicOrgVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_visibility");
          final int _cursorIndexOfShicCoverColor = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_color");
          final int _cursorIndexOfShicCoverPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_url");
          final int _cursorIndexOfShicCoverPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_thumbnail_url");
          final int _cursorIndexOfShicCoverPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_data");
          final int _cursorIndexOfShicCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_label");
          final int _cursorIndexOfShicCoverPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_hash");
          final int _cursorIndexOfShicConstsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_forward");
          final int _cursorIndexOfShicConstsReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_reverse");
          final int _cursorIndexOfShicConstsIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_iuid");
          final int _cursorIndexOfShicConstsMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_muted_time");
          final int _cursorIndexOfShicConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_mute_level");
          final int _cursorIndexOfShicPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_url");
          final int _cursorIndexOfShicPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_thumbnail_url");
          final int _cursorIndexOfShicPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_data");
          final int _cursorIndexOfShicPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_label");
          final int _cursorIndexOfShicPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_hash");
          // Capacity comes from the row count; a text that matches no person leaves this list
          // empty.
          final ArrayList<UserInfoCache> _result = new ArrayList<UserInfoCache>(_cursor.getCount());
          // One pass over the matched person rows, each turned into one item in sorted order.
          while (_cursor.moveToNext()) {
            final UserInfoCache _item;
            final int _tmpId;
            // id is again read without a null test into the int first argument of UserInfoCache.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUserIuid;
            final String _tmp;
            // user_iuid may be NULL even for a person row, in which case the item carries a null
            // user_iuid.
            if (_cursor.isNull(_cursorIndexOfUserIuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUserIuid);
            }
            _tmpUserIuid = _tmp;
            final String _tmpType;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              // Every row here passed the type filter, so this value is always 'person' for this
              // search.
              _tmp_1 = _cursor.getString(_cursorIndexOfType);
            }
            _tmpType = _tmp_1;
            final Long _tmpTimeLastMod;
            if (_cursor.isNull(_cursorIndexOfTimeLastMod)) {
              _tmpTimeLastMod = null;
            } else {
              // A NULL time_last_mod stays null in the boxed Long instead of turning into 0.
              _tmpTimeLastMod = _cursor.getLong(_cursorIndexOfTimeLastMod);
            }
            final UserConnection _tmpConsts;
            // Row-level connection test over the five consts cells. Example: only consts_forward
            // 'f1' set gives a UserConnection whose other four values are null.
            if (!(_cursor.isNull(_cursorIndexOfConstsForward) && _cursor.isNull(_cursorIndexOfConstsReverse) && _cursor.isNull(_cursorIndexOfConstsIuid) && _cursor.isNull(_cursorIndexOfConstsMutedTime) && _cursor.isNull(_cursorIndexOfConstsMuteLevel))) {
              final String _tmpForward;
              final String _tmp_2;
              if (_cursor.isNull(_cursorIndexOfConstsForward)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getString(_cursorIndexOfConstsForward);
              }
              // Unlike the page queries, this search does not filter on consts_reverse, so a
              // person whose reverse value is 'REJ' or 'DEL' can still be found by text.
              _tmpForward = _tmp_2;
              final String _tmpReverse;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfConstsReverse)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfConstsReverse);
              }
              _tmpReverse = _tmp_3;
              final String _tmpUserIuid_1;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfConstsIuid)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfConstsIuid);
              }
              _tmpUserIuid_1 = _tmp_4;
              final Long _tmpRemoveTime;
              if (_cursor.isNull(_cursorIndexOfConstsMutedTime)) {
                _tmpRemoveTime = null;
              } else {
                // Muted time is read with getLong and boxed, then passed fourth to UserConnection.
                _tmpRemoveTime = _cursor.getLong(_cursorIndexOfConstsMutedTime);
              }
              final Integer _tmpMuteLevel;
              if (_cursor.isNull(_cursorIndexOfConstsMuteLevel)) {
                _tmpMuteLevel = null;
              } else {
                _tmpMuteLevel = _cursor.getInt(_cursorIndexOfConstsMuteLevel);
              }
              // The person's row-level connection, built because at least one of its five cells
              // held data.
              _tmpConsts = new UserConnection(_tmpForward,_tmpReverse,_tmpUserIuid_1,_tmpRemoveTime,_tmpMuteLevel);
            }  else  {
              // None of the five consts cells has data, so the person item carries no connection.
              _tmpConsts = null;
            }
            final UserIc _tmpMyIc;
            // The 36-cell myic test, identical to the one in searchUserInfo; one non-null cell
            // builds the contact.
            if (!(_cursor.isNull(_cursorIndexOfMyicUserIuid) && _cursor.isNull(_cursorIndexOfMyicMci) && _cursor.isNull(_cursorIndexOfMyicIid) && _cursor.isNull(_cursorIndexOfMyicIcontactId) && _cursor.isNull(_cursorIndexOfMyicContactId) && _cursor.isNull(_cursorIndexOfMyicContext) && _cursor.isNull(_cursorIndexOfMyicContextEmoji) && _cursor.isNull(_cursorIndexOfMyicAboutMe) && _cursor.isNull(_cursorIndexOfMyicUserType) && _cursor.isNull(_cursorIndexOfMyicNameGiven) && _cursor.isNull(_cursorIndexOfMyicNameFamily) && _cursor.isNull(_cursorIndexOfMyicNameMiddle) && _cursor.isNull(_cursorIndexOfMyicNamePrefix) && _cursor.isNull(_cursorIndexOfMyicNameSuffix) && _cursor.isNull(_cursorIndexOfMyicNameNickname) && _cursor.isNull(_cursorIndexOfMyicOrgCompany) && _cursor.isNull(_cursorIndexOfMyicOrgLabel) && _cursor.isNull(_cursorIndexOfMyicOrgPosition) && _cursor.isNull(_cursorIndexOfMyicOrgDepartment) && _cursor.isNull(_cursorIndexOfMyicOrgVisibility) && _cursor.isNull(_cursorIndexOfMyicCoverColor) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoData) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoHash) && _cursor.isNull(_cursorIndexOfMyicConstsForward) && _cursor.isNull(_cursorIndexOfMyicConstsReverse) && _cursor.isNull(_cursorIndexOfMyicConstsIuid) && _cursor.isNull(_cursorIndexOfMyicConstsMutedTime) && _cursor.isNull(_cursorIndexOfMyicConstsMuteLevel) && _cursor.isNull(_cursorIndexOfMyicPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoData) && _cursor.isNull(_cursorIndexOfMyicPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicPhotoHash))) {
              // From here the myic fields are decoded exactly as in searchUserInfo; the person
              // filter adds no extra rule inside the row.
              final String _tmpUserIuid_2;
              final String _tmp_5;
              if (_cursor.isNull(_cursorIndexOfMyicUserIuid)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getString(_cursorIndexOfMyicUserIuid);
              }
              _tmpUserIuid_2 = _tmp_5;
              final String _tmpMci;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfMyicMci)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfMyicMci);
              }
              _tmpMci = _tmp_6;
              final String _tmpIid;
              if (_cursor.isNull(_cursorIndexOfMyicIid)) {
                _tmpIid = null;
              } else {
                _tmpIid = _cursor.getString(_cursorIndexOfMyicIid);
              }
              final String _tmpIcontactId;
              if (_cursor.isNull(_cursorIndexOfMyicIcontactId)) {
                _tmpIcontactId = null;
              } else {
                _tmpIcontactId = _cursor.getString(_cursorIndexOfMyicIcontactId);
              }
              final String _tmpContactId;
              if (_cursor.isNull(_cursorIndexOfMyicContactId)) {
                _tmpContactId = null;
              } else {
                _tmpContactId = _cursor.getString(_cursorIndexOfMyicContactId);
              }
              final String _tmpContext;
              if (_cursor.isNull(_cursorIndexOfMyicContext)) {
                _tmpContext = null;
              } else {
                _tmpContext = _cursor.getString(_cursorIndexOfMyicContext);
              }
              final String _tmpContextEmoji;
              if (_cursor.isNull(_cursorIndexOfMyicContextEmoji)) {
                _tmpContextEmoji = null;
              } else {
                _tmpContextEmoji = _cursor.getString(_cursorIndexOfMyicContextEmoji);
              }
              final String _tmpAboutMe;
              if (_cursor.isNull(_cursorIndexOfMyicAboutMe)) {
                _tmpAboutMe = null;
              } else {
                _tmpAboutMe = _cursor.getString(_cursorIndexOfMyicAboutMe);
              }
              final String _tmpUserType;
              if (_cursor.isNull(_cursorIndexOfMyicUserType)) {
                _tmpUserType = null;
              } else {
                _tmpUserType = _cursor.getString(_cursorIndexOfMyicUserType);
              }
              final UserName _tmpName;
              // Name test on the six myic name cells. A person whose name cells are all NULL still
              // gets a myic contact, with a null name, if other myic cells hold data.
              if (!(_cursor.isNull(_cursorIndexOfMyicNameGiven) && _cursor.isNull(_cursorIndexOfMyicNameFamily) && _cursor.isNull(_cursorIndexOfMyicNameMiddle) && _cursor.isNull(_cursorIndexOfMyicNamePrefix) && _cursor.isNull(_cursorIndexOfMyicNameSuffix) && _cursor.isNull(_cursorIndexOfMyicNameNickname))) {
                final String _tmpGiven;
                if (_cursor.isNull(_cursorIndexOfMyicNameGiven)) {
                  _tmpGiven = null;
                } else {
                  // This given name is the main sort key, so matched persons come back ordered by
                  // it when it is present.
                  _tmpGiven = _cursor.getString(_cursorIndexOfMyicNameGiven);
                }
                final String _tmpFamily;
                if (_cursor.isNull(_cursorIndexOfMyicNameFamily)) {
                  _tmpFamily = null;
                } else {
                  _tmpFamily = _cursor.getString(_cursorIndexOfMyicNameFamily);
                }
                final String _tmpMiddle;
                if (_cursor.isNull(_cursorIndexOfMyicNameMiddle)) {
                  _tmpMiddle = null;
                } else {
                  _tmpMiddle = _cursor.getString(_cursorIndexOfMyicNameMiddle);
                }
                final String _tmpPrefix;
                if (_cursor.isNull(_cursorIndexOfMyicNamePrefix)) {
                  _tmpPrefix = null;
                } else {
                  _tmpPrefix = _cursor.getString(_cursorIndexOfMyicNamePrefix);
                }
                final String _tmpSuffix;
                if (_cursor.isNull(_cursorIndexOfMyicNameSuffix)) {
                  _tmpSuffix = null;
                } else {
                  _tmpSuffix = _cursor.getString(_cursorIndexOfMyicNameSuffix);
                }
                final String _tmpNickname;
                if (_cursor.isNull(_cursorIndexOfMyicNameNickname)) {
                  _tmpNickname = null;
                } else {
                  _tmpNickname = _cursor.getString(_cursorIndexOfMyicNameNickname);
                }
                // Six parts in read order, none of them required; a middle name alone makes a
                // UserName.
                _tmpName = new UserName(_tmpGiven,_tmpFamily,_tmpMiddle,_tmpPrefix,_tmpSuffix,_tmpNickname);
              }  else  {
                _tmpName = null;
              }
              final UserOrg _tmpOrg;
              // The org test covers five cells, visibility among them.
              if (!(_cursor.isNull(_cursorIndexOfMyicOrgCompany) && _cursor.isNull(_cursorIndexOfMyicOrgLabel) && _cursor.isNull(_cursorIndexOfMyicOrgPosition) && _cursor.isNull(_cursorIndexOfMyicOrgDepartment) && _cursor.isNull(_cursorIndexOfMyicOrgVisibility))) {
                final String _tmpCompany;
                if (_cursor.isNull(_cursorIndexOfMyicOrgCompany)) {
                  _tmpCompany = null;
                } else {
                  _tmpCompany = _cursor.getString(_cursorIndexOfMyicOrgCompany);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfMyicOrgLabel)) {
                  _tmpLabel = null;
                } else {
                  _tmpLabel = _cursor.getString(_cursorIndexOfMyicOrgLabel);
                }
                final String _tmpPosition;
                if (_cursor.isNull(_cursorIndexOfMyicOrgPosition)) {
                  _tmpPosition = null;
                } else {
                  _tmpPosition = _cursor.getString(_cursorIndexOfMyicOrgPosition);
                }
                final String _tmpDepartment;
                if (_cursor.isNull(_cursorIndexOfMyicOrgDepartment)) {
                  _tmpDepartment = null;
                } else {
                  _tmpDepartment = _cursor.getString(_cursorIndexOfMyicOrgDepartment);
                }
                final Integer _tmpVisibility;
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfMyicOrgVisibility)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getInt(_cursorIndexOfMyicOrgVisibility);
                }
                _tmpVisibility = _tmp_7;
                // Visibility goes third to UserOrg, out of read order: company, label, visibility,
                // position, department.
                _tmpOrg = new UserOrg(_tmpCompany,_tmpLabel,_tmpVisibility,_tmpPosition,_tmpDepartment);
              }  else  {
                _tmpOrg = null;
              }
              final UserCover _tmpCover;
              // The cover exists when its colour or any cover photo cell holds data.
              if (!(_cursor.isNull(_cursorIndexOfMyicCoverColor) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoData) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoHash))) {
                final String _tmpColor;
                if (_cursor.isNull(_cursorIndexOfMyicCoverColor)) {
                  _tmpColor = null;
                } else {
                  _tmpColor = _cursor.getString(_cursorIndexOfMyicCoverColor);
                }
                final UserPhoto _tmpPhoto;
                // The inner cover photo test uses only the five photo cells, so a colour-only
                // cover keeps a null photo.
                if (!(_cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoData) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoHash))) {
                  final String _tmpUrl;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl)) {
                    _tmpUrl = null;
                  } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfMyicCoverPhotoUrl);
                  }
                  final String _tmpThumbnailUrl;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                  } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfMyicCoverPhotoThumbnailUrl);
                  }
                  final String _tmpData;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoData)) {
                    _tmpData = null;
                  } else {
                    _tmpData = _cursor.getString(_cursorIndexOfMyicCoverPhotoData);
                  }
                  final String _tmpLabel_1;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel)) {
                    _tmpLabel_1 = null;
                  } else {
                    _tmpLabel_1 = _cursor.getString(_cursorIndexOfMyicCoverPhotoLabel);
                  }
                  final String _tmpHash;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoHash)) {
                    _tmpHash = null;
                  } else {
                    _tmpHash = _cursor.getString(_cursorIndexOfMyicCoverPhotoHash);
                  }
                  // The cover photo values reach UserPhoto in read order, from url through hash.
                  _tmpPhoto = new UserPhoto(_tmpUrl,_tmpThumbnailUrl,_tmpData,_tmpLabel_1,_tmpHash);
                }  else  {
                  _tmpPhoto = null;
                }
                // UserCover gets the colour and the photo; at least one is non-null here because
                // the outer test passed.
                _tmpCover = new UserCover(_tmpColor,_tmpPhoto);
              }  else  {
                _tmpCover = null;
              }
              final UserConnection _tmpConsts_1;
              // The myic contact's own connection, separate from the row-level consts columns read
              // earlier in the loop.
              if (!(_cursor.isNull(_cursorIndexOfMyicConstsForward) && _cursor.isNull(_cursorIndexOfMyicConstsReverse) && _cursor.isNull(_cursorIndexOfMyicConstsIuid) && _cursor.isNull(_cursorIndexOfMyicConstsMutedTime) && _cursor.isNull(_cursorIndexOfMyicConstsMuteLevel))) {
                final String _tmpForward_1;
                final String _tmp_8;
                if (_cursor.isNull(_cursorIndexOfMyicConstsForward)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getString(_cursorIndexOfMyicConstsForward);
                }
                _tmpForward_1 = _tmp_8;
                final String _tmpReverse_1;
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfMyicConstsReverse)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getString(_cursorIndexOfMyicConstsReverse);
                }
                _tmpReverse_1 = _tmp_9;
                final String _tmpUserIuid_3;
                final String _tmp_10;
                if (_cursor.isNull(_cursorIndexOfMyicConstsIuid)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getString(_cursorIndexOfMyicConstsIuid);
                }
                _tmpUserIuid_3 = _tmp_10;
                final Long _tmpRemoveTime_1;
                if (_cursor.isNull(_cursorIndexOfMyicConstsMutedTime)) {
                  _tmpRemoveTime_1 = null;
                } else {
                  _tmpRemoveTime_1 = _cursor.getLong(_cursorIndexOfMyicConstsMutedTime);
                }
                final Integer _tmpMuteLevel_1;
                if (_cursor.isNull(_cursorIndexOfMyicConstsMuteLevel)) {
                  _tmpMuteLevel_1 = null;
                } else {
                  _tmpMuteLevel_1 = _cursor.getInt(_cursorIndexOfMyicConstsMuteLevel);
                }
                // The myic connection is built from myic_consts_ values only, never from the
                // top-level consts.
                _tmpConsts_1 = new UserConnection(_tmpForward_1,_tmpReverse_1,_tmpUserIuid_3,_tmpRemoveTime_1,_tmpMuteLevel_1);
              }  else  {
                _tmpConsts_1 = null;
              }
              final UserPhoto _tmpPhoto_1;
              // The contact photo test uses the five myic_photo_ cells, separate from the cover
              // photo.
              if (!(_cursor.isNull(_cursorIndexOfMyicPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoData) && _cursor.isNull(_cursorIndexOfMyicPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicPhotoHash))) {
                final String _tmpUrl_1;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoUrl)) {
                  _tmpUrl_1 = null;
                } else {
                  _tmpUrl_1 = _cursor.getString(_cursorIndexOfMyicPhotoUrl);
                }
                final String _tmpThumbnailUrl_1;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoThumbnailUrl)) {
                  _tmpThumbnailUrl_1 = null;
                } else {
                  _tmpThumbnailUrl_1 = _cursor.getString(_cursorIndexOfMyicPhotoThumbnailUrl);
                }
                final String _tmpData_1;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoData)) {
                  _tmpData_1 = null;
                } else {
                  _tmpData_1 = _cursor.getString(_cursorIndexOfMyicPhotoData);
                }
                final String _tmpLabel_2;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoLabel)) {
                  _tmpLabel_2 = null;
                } else {
                  _tmpLabel_2 = _cursor.getString(_cursorIndexOfMyicPhotoLabel);
                }
                final String _tmpHash_1;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoHash)) {
                  _tmpHash_1 = null;
                } else {
                  _tmpHash_1 = _cursor.getString(_cursorIndexOfMyicPhotoHash);
                }
                // A UserPhoto built from whichever of the five myic_photo_ cells held data.
                _tmpPhoto_1 = new UserPhoto(_tmpUrl_1,_tmpThumbnailUrl_1,_tmpData_1,_tmpLabel_2,_tmpHash_1);
              }  else  {
                _tmpPhoto_1 = null;
              }
              // Builds the person's myic contact. Name, org, cover, consts and photo may each be
              // null here even though the contact itself is not.
              _tmpMyIc = new UserIc(_tmpUserIuid_2,_tmpMci,_tmpIid,_tmpIcontactId,_tmpContactId,_tmpName,_tmpOrg,_tmpContext,_tmpContextEmoji,_tmpAboutMe,_tmpCover,_tmpConsts_1,_tmpUserType,_tmpPhoto_1);
            }  else  {
              // No myic cell holds data, so the person item has a null myic contact.
              _tmpMyIc = null;
            }
            final UserIc _tmpShIc;
            // The shic test over its 36 cells, decided apart from the myic result.
            if (!(_cursor.isNull(_cursorIndexOfShicUserIuid) && _cursor.isNull(_cursorIndexOfShicMci) && _cursor.isNull(_cursorIndexOfShicIid) && _cursor.isNull(_cursorIndexOfShicIcontactId) && _cursor.isNull(_cursorIndexOfShicContactId) && _cursor.isNull(_cursorIndexOfShicContext) && _cursor.isNull(_cursorIndexOfShicContextEmoji) && _cursor.isNull(_cursorIndexOfShicAboutMe) && _cursor.isNull(_cursorIndexOfShicUserType) && _cursor.isNull(_cursorIndexOfShicNameGiven) && _cursor.isNull(_cursorIndexOfShicNameFamily) && _cursor.isNull(_cursorIndexOfShicNameMiddle) && _cursor.isNull(_cursorIndexOfShicNamePrefix) && _cursor.isNull(_cursorIndexOfShicNameSuffix) && _cursor.isNull(_cursorIndexOfShicNameNickname) && _cursor.isNull(_cursorIndexOfShicOrgCompany) && _cursor.isNull(_cursorIndexOfShicOrgLabel) && _cursor.isNull(_cursorIndexOfShicOrgPosition) && _cursor.isNull(_cursorIndexOfShicOrgDepartment) && _cursor.isNull(_cursorIndexOfShicOrgVisibility) && _cursor.isNull(_cursorIndexOfShicCoverColor) && _cursor.isNull(_cursorIndexOfShicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoData) && _cursor.isNull(_cursorIndexOfShicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfShicCoverPhotoHash) && _cursor.isNull(_cursorIndexOfShicConstsForward) && _cursor.isNull(_cursorIndexOfShicConstsReverse) && _cursor.isNull(_cursorIndexOfShicConstsIuid) && _cursor.isNull(_cursorIndexOfShicConstsMutedTime) && _cursor.isNull(_cursorIndexOfShicConstsMuteLevel) && _cursor.isNull(_cursorIndexOfShicPhotoUrl) && _cursor.isNull(_cursorIndexOfShicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicPhotoData) && _cursor.isNull(_cursorIndexOfShicPhotoLabel) && _cursor.isNull(_cursorIndexOfShicPhotoHash))) {
              // The shic fields decode as in searchUserInfo, with the shic_ prefix throughout.
              final String _tmpUserIuid_4;
              final String _tmp_11;
              if (_cursor.isNull(_cursorIndexOfShicUserIuid)) {
                _tmp_11 = null;
              } else {
                _tmp_11 = _cursor.getString(_cursorIndexOfShicUserIuid);
              }
              _tmpUserIuid_4 = _tmp_11;
              final String _tmpMci_1;
              final String _tmp_12;
              if (_cursor.isNull(_cursorIndexOfShicMci)) {
                _tmp_12 = null;
              } else {
                _tmp_12 = _cursor.getString(_cursorIndexOfShicMci);
              }
              _tmpMci_1 = _tmp_12;
              final String _tmpIid_1;
              if (_cursor.isNull(_cursorIndexOfShicIid)) {
                _tmpIid_1 = null;
              } else {
                _tmpIid_1 = _cursor.getString(_cursorIndexOfShicIid);
              }
              final String _tmpIcontactId_1;
              if (_cursor.isNull(_cursorIndexOfShicIcontactId)) {
                _tmpIcontactId_1 = null;
              } else {
                _tmpIcontactId_1 = _cursor.getString(_cursorIndexOfShicIcontactId);
              }
              final String _tmpContactId_1;
              if (_cursor.isNull(_cursorIndexOfShicContactId)) {
                _tmpContactId_1 = null;
              } else {
                _tmpContactId_1 = _cursor.getString(_cursorIndexOfShicContactId);
              }
              final String _tmpContext_1;
              if (_cursor.isNull(_cursorIndexOfShicContext)) {
                _tmpContext_1 = null;
              } else {
                _tmpContext_1 = _cursor.getString(_cursorIndexOfShicContext);
              }
              final String _tmpContextEmoji_1;
              if (_cursor.isNull(_cursorIndexOfShicContextEmoji)) {
                _tmpContextEmoji_1 = null;
              } else {
                _tmpContextEmoji_1 = _cursor.getString(_cursorIndexOfShicContextEmoji);
              }
              final String _tmpAboutMe_1;
              if (_cursor.isNull(_cursorIndexOfShicAboutMe)) {
                _tmpAboutMe_1 = null;
              } else {
                _tmpAboutMe_1 = _cursor.getString(_cursorIndexOfShicAboutMe);
              }
              final String _tmpUserType_1;
              if (_cursor.isNull(_cursorIndexOfShicUserType)) {
                _tmpUserType_1 = null;
              } else {
                _tmpUserType_1 = _cursor.getString(_cursorIndexOfShicUserType);
              }
              final UserName _tmpName_1;
              // The shic name test over its six cells.
              if (!(_cursor.isNull(_cursorIndexOfShicNameGiven) && _cursor.isNull(_cursorIndexOfShicNameFamily) && _cursor.isNull(_cursorIndexOfShicNameMiddle) && _cursor.isNull(_cursorIndexOfShicNamePrefix) && _cursor.isNull(_cursorIndexOfShicNameSuffix) && _cursor.isNull(_cursorIndexOfShicNameNickname))) {
                final String _tmpGiven_1;
                if (_cursor.isNull(_cursorIndexOfShicNameGiven)) {
                  _tmpGiven_1 = null;
                } else {
                  _tmpGiven_1 = _cursor.getString(_cursorIndexOfShicNameGiven);
                }
                final String _tmpFamily_1;
                if (_cursor.isNull(_cursorIndexOfShicNameFamily)) {
                  _tmpFamily_1 = null;
                } else {
                  _tmpFamily_1 = _cursor.getString(_cursorIndexOfShicNameFamily);
                }
                final String _tmpMiddle_1;
                if (_cursor.isNull(_cursorIndexOfShicNameMiddle)) {
                  _tmpMiddle_1 = null;
                } else {
                  _tmpMiddle_1 = _cursor.getString(_cursorIndexOfShicNameMiddle);
                }
                final String _tmpPrefix_1;
                if (_cursor.isNull(_cursorIndexOfShicNamePrefix)) {
                  _tmpPrefix_1 = null;
                } else {
                  _tmpPrefix_1 = _cursor.getString(_cursorIndexOfShicNamePrefix);
                }
                final String _tmpSuffix_1;
                if (_cursor.isNull(_cursorIndexOfShicNameSuffix)) {
                  _tmpSuffix_1 = null;
                } else {
                  _tmpSuffix_1 = _cursor.getString(_cursorIndexOfShicNameSuffix);
                }
                final String _tmpNickname_1;
                if (_cursor.isNull(_cursorIndexOfShicNameNickname)) {
                  _tmpNickname_1 = null;
                } else {
                  _tmpNickname_1 = _cursor.getString(_cursorIndexOfShicNameNickname);
                }
                _tmpName_1 = new UserName(_tmpGiven_1,_tmpFamily_1,_tmpMiddle_1,_tmpPrefix_1,_tmpSuffix_1,_tmpNickname_1);
              }  else  {
                _tmpName_1 = null;
              }
              final UserOrg _tmpOrg_1;
              // The shic org test; visibility is read through _tmp_13.
              if (!(_cursor.isNull(_cursorIndexOfShicOrgCompany) && _cursor.isNull(_cursorIndexOfShicOrgLabel) && _cursor.isNull(_cursorIndexOfShicOrgPosition) && _cursor.isNull(_cursorIndexOfShicOrgDepartment) && _cursor.isNull(_cursorIndexOfShicOrgVisibility))) {
                final String _tmpCompany_1;
                if (_cursor.isNull(_cursorIndexOfShicOrgCompany)) {
                  _tmpCompany_1 = null;
                } else {
                  _tmpCompany_1 = _cursor.getString(_cursorIndexOfShicOrgCompany);
                }
                final String _tmpLabel_3;
                if (_cursor.isNull(_cursorIndexOfShicOrgLabel)) {
                  _tmpLabel_3 = null;
                } else {
                  _tmpLabel_3 = _cursor.getString(_cursorIndexOfShicOrgLabel);
                }
                final String _tmpPosition_1;
                if (_cursor.isNull(_cursorIndexOfShicOrgPosition)) {
                  _tmpPosition_1 = null;
                } else {
                  _tmpPosition_1 = _cursor.getString(_cursorIndexOfShicOrgPosition);
                }
                final String _tmpDepartment_1;
                if (_cursor.isNull(_cursorIndexOfShicOrgDepartment)) {
                  _tmpDepartment_1 = null;
                } else {
                  _tmpDepartment_1 = _cursor.getString(_cursorIndexOfShicOrgDepartment);
                }
                final Integer _tmpVisibility_1;
                final Integer _tmp_13;
                if (_cursor.isNull(_cursorIndexOfShicOrgVisibility)) {
                  _tmp_13 = null;
                } else {
                  _tmp_13 = _cursor.getInt(_cursorIndexOfShicOrgVisibility);
                }
                _tmpVisibility_1 = _tmp_13;
                // The shic org is built with visibility third.
                _tmpOrg_1 = new UserOrg(_tmpCompany_1,_tmpLabel_3,_tmpVisibility_1,_tmpPosition_1,_tmpDepartment_1);
              }  else  {
                _tmpOrg_1 = null;
              }
              final UserCover _tmpCover_1;
              // The shic cover test over the colour plus five cover photo cells.
              if (!(_cursor.isNull(_cursorIndexOfShicCoverColor) && _cursor.isNull(_cursorIndexOfShicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoData) && _cursor.isNull(_cursorIndexOfShicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfShicCoverPhotoHash))) {
                final String _tmpColor_1;
                if (_cursor.isNull(_cursorIndexOfShicCoverColor)) {
                  _tmpColor_1 = null;
                } else {
                  _tmpColor_1 = _cursor.getString(_cursorIndexOfShicCoverColor);
                }
                final UserPhoto _tmpPhoto_2;
                // The inner shic cover photo test; a colour-only shic cover keeps a null photo.
                if (!(_cursor.isNull(_cursorIndexOfShicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoData) && _cursor.isNull(_cursorIndexOfShicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfShicCoverPhotoHash))) {
                  final String _tmpUrl_2;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoUrl)) {
                    _tmpUrl_2 = null;
                  } else {
                    _tmpUrl_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoUrl);
                  }
                  final String _tmpThumbnailUrl_2;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl)) {
                    _tmpThumbnailUrl_2 = null;
                  } else {
                    _tmpThumbnailUrl_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoThumbnailUrl);
                  }
                  final String _tmpData_2;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoData)) {
                    _tmpData_2 = null;
                  } else {
                    _tmpData_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoData);
                  }
                  final String _tmpLabel_4;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoLabel)) {
                    _tmpLabel_4 = null;
                  } else {
                    _tmpLabel_4 = _cursor.getString(_cursorIndexOfShicCoverPhotoLabel);
                  }
                  final String _tmpHash_2;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoHash)) {
                    _tmpHash_2 = null;
                  } else {
                    _tmpHash_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoHash);
                  }
                  _tmpPhoto_2 = new UserPhoto(_tmpUrl_2,_tmpThumbnailUrl_2,_tmpData_2,_tmpLabel_4,_tmpHash_2);
                }  else  {
                  _tmpPhoto_2 = null;
                }
                // Colour and photo, at least one non-null because the outer shic cover test
                // passed.
                _tmpCover_1 = new UserCover(_tmpColor_1,_tmpPhoto_2);
              }  else  {
                _tmpCover_1 = null;
              }
              final UserConnection _tmpConsts_2;
              // The shic connection, built from the shic_consts_ columns.
              if (!(_cursor.isNull(_cursorIndexOfShicConstsForward) && _cursor.isNull(_cursorIndexOfShicConstsReverse) && _cursor.isNull(_cursorIndexOfShicConstsIuid) && _cursor.isNull(_cursorIndexOfShicConstsMutedTime) && _cursor.isNull(_cursorIndexOfShicConstsMuteLevel))) {
                final String _tmpForward_2;
                final String _tmp_14;
                if (_cursor.isNull(_cursorIndexOfShicConstsForward)) {
                  _tmp_14 = null;
                } else {
                  _tmp_14 = _cursor.getString(_cursorIndexOfShicConstsForward);
                }
                _tmpForward_2 = _tmp_14;
                final String _tmpReverse_2;
                final String _tmp_15;
                if (_cursor.isNull(_cursorIndexOfShicConstsReverse)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getString(_cursorIndexOfShicConstsReverse);
                }
                _tmpReverse_2 = _tmp_15;
                final String _tmpUserIuid_5;
                final String _tmp_16;
                if (_cursor.isNull(_cursorIndexOfShicConstsIuid)) {
                  _tmp_16 = null;
                } else {
                  _tmp_16 = _cursor.getString(_cursorIndexOfShicConstsIuid);
                }
                _tmpUserIuid_5 = _tmp_16;
                final Long _tmpRemoveTime_2;
                if (_cursor.isNull(_cursorIndexOfShicConstsMutedTime)) {
                  _tmpRemoveTime_2 = null;
                } else {
                  _tmpRemoveTime_2 = _cursor.getLong(_cursorIndexOfShicConstsMutedTime);
                }
                final Integer _tmpMuteLevel_2;
                if (_cursor.isNull(_cursorIndexOfShicConstsMuteLevel)) {
                  _tmpMuteLevel_2 = null;
                } else {
                  _tmpMuteLevel_2 = _cursor.getInt(_cursorIndexOfShicConstsMuteLevel);
                }
                // Same five-argument order as every connection in this class.
                _tmpConsts_2 = new UserConnection(_tmpForward_2,_tmpReverse_2,_tmpUserIuid_5,_tmpRemoveTime_2,_tmpMuteLevel_2);
              }  else  {
                _tmpConsts_2 = null;
              }
              final UserPhoto _tmpPhoto_3;
              // The shic contact photo test, on its own five cells.
              if (!(_cursor.isNull(_cursorIndexOfShicPhotoUrl) && _cursor.isNull(_cursorIndexOfShicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicPhotoData) && _cursor.isNull(_cursorIndexOfShicPhotoLabel) && _cursor.isNull(_cursorIndexOfShicPhotoHash))) {
                final String _tmpUrl_3;
                if (_cursor.isNull(_cursorIndexOfShicPhotoUrl)) {
                  _tmpUrl_3 = null;
                } else {
                  _tmpUrl_3 = _cursor.getString(_cursorIndexOfShicPhotoUrl);
                }
                final String _tmpThumbnailUrl_3;
                if (_cursor.isNull(_cursorIndexOfShicPhotoThumbnailUrl)) {
                  _tmpThumbnailUrl_3 = null;
                } else {
                  _tmpThumbnailUrl_3 = _cursor.getString(_cursorIndexOfShicPhotoThumbnailUrl);
                }
                final String _tmpData_3;
                if (_cursor.isNull(_cursorIndexOfShicPhotoData)) {
                  _tmpData_3 = null;
                } else {
                  _tmpData_3 = _cursor.getString(_cursorIndexOfShicPhotoData);
                }
                final String _tmpLabel_5;
                if (_cursor.isNull(_cursorIndexOfShicPhotoLabel)) {
                  _tmpLabel_5 = null;
                } else {
                  _tmpLabel_5 = _cursor.getString(_cursorIndexOfShicPhotoLabel);
                }
                final String _tmpHash_3;
                if (_cursor.isNull(_cursorIndexOfShicPhotoHash)) {
                  _tmpHash_3 = null;
                } else {
                  _tmpHash_3 = _cursor.getString(_cursorIndexOfShicPhotoHash);
                }
                // Built from the shic_photo_ cells, never from the shic cover photo cells.
                _tmpPhoto_3 = new UserPhoto(_tmpUrl_3,_tmpThumbnailUrl_3,_tmpData_3,_tmpLabel_5,_tmpHash_3);
              }  else  {
                _tmpPhoto_3 = null;
              }
              // The shic contact is built the same way as the myic one.
              _tmpShIc = new UserIc(_tmpUserIuid_4,_tmpMci_1,_tmpIid_1,_tmpIcontactId_1,_tmpContactId_1,_tmpName_1,_tmpOrg_1,_tmpContext_1,_tmpContextEmoji_1,_tmpAboutMe_1,_tmpCover_1,_tmpConsts_2,_tmpUserType_1,_tmpPhoto_3);
            }  else  {
              // No shic cell holds data, so the person's shic contact is null.
              _tmpShIc = null;
            }
            // One item per matched person row, with the connection third and the type, always
            // 'person' here, fourth.
            _item = new UserInfoCache(_tmpId,_tmpUserIuid,_tmpConsts,_tmpType,_tmpTimeLastMod,_tmpMyIc,_tmpShIc);
            // Appended in the query's name order.
            _result.add(_item);
          }
          // The return value is handed back only after finally has closed the cursor and released
          // the statement.
          return _result;
        } finally {
          // Closing and releasing happen on every exit path, including a failed column lookup.
          _cursor.close();
          // The statement goes back to Room's pool here and is not touched again.
          _statement.release();
        }
      }


    /**
     * Returns one page of entries whose type is not 'person' and whose consts_reverse is neither
     * 'REJ' nor 'DEL', sorted by name. limit is the page size and offset the number of sorted rows
     * skipped before the page. Example: limit 20 and offset 40 return rows 41 to 60 of the sorted
     * list, and an offset past the end returns an empty list.
     */
    @NonNull
    public ArrayList<UserInfoCache> getNonPersonPage(final int limit, final int offset) {
       // The pieces join into one statement: WHERE type != 'person' AND consts_reverse != 'REJ'
       // AND consts_reverse != 'DEL' ORDER BY ... LIMIT ? OFFSET ?; the leading spaces on each
       // piece keep the words apart. A row whose type or consts_reverse is NULL fails these
       // comparisons, because a comparison with NULL is never true, so such a row never appears in
       // a page.
       String sql=
           "SELECT * FROM user_info WHERE type !=" +" 'person'" +" AND consts_reverse != 'REJ' AND consts_reverse != 'DEL'" +
           " ORDER BY COALESCE(myic_name_given, shic_name_given) ASC" +" LIMIT ? OFFSET ?";

      // Pooled statement sized for two arguments, limit and then offset; it returns to the pool in
      // the finally block.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
      // limit binds to the first ?, the int widening to a long without loss. SQLite treats a
      // negative LIMIT as no limit, so -1 would return every row from the offset on.
      _statement.bindLong(1, limit);
      // offset binds to the second ?, the one after OFFSET; 0 starts at the first sorted row.
      _statement.bindLong(2, offset);
      // Room's guard against a blocking read from a thread that holds a suspending transaction's
      // context without being inside it.
      database.assertNotSuspendingTransaction();
      // Runs the page query at once; the cursor holds at most limit rows, already sorted and
      // already filtered.
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      // The try covers all cursor work, so the cursor and the statement are released even when
      // building an item throws.
      try {
        // The same 81 lookups. This query reads user_info alone, so every name refers to a
        // user_info column and no joined columns stand beside them.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_iuid");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfTimeLastMod = CursorUtil.getColumnIndexOrThrow(_cursor, "time_last_mod");
        // consts_reverse is among these five. On this page it is always non-NULL, because the
        // WHERE clause compares it, and never 'REJ' or 'DEL'.
        final int _cursorIndexOfConstsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_forward");
        final int _cursorIndexOfConstsReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_reverse");
        final int _cursorIndexOfConstsIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_iuid");
        final int _cursorIndexOfConstsMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_muted_time");
        final int _cursorIndexOfConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_mute_level");
        final int _cursorIndexOfMyicUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_user_iuid");
        final int _cursorIndexOfMyicMci = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_mci");
        final int _cursorIndexOfMyicIid = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_iid");
        final int _cursorIndexOfMyicIcontactId = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_icontact_id");
        final int _cursorIndexOfMyicContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_contact_id");
        final int _cursorIndexOfMyicContext = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_context");
        final int _cursorIndexOfMyicContextEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_context_emoji");
        final int _cursorIndexOfMyicAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_about_me");
        final int _cursorIndexOfMyicUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_user_type");
        final int _cursorIndexOfMyicNameGiven = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_given");
        final int _cursorIndexOfMyicNameFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_family");
        final int _cursorIndexOfMyicNameMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_middle");
        final int _cursorIndexOfMyicNamePrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_prefix");
        final int _cursorIndexOfMyicNameSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_suffix");
        final int _cursorIndexOfMyicNameNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_nickname");
        final int _cursorIndexOfMyicOrgCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_company");
        final int _cursorIndexOfMyicOrgLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_label");
        final int _cursorIndexOfMyicOrgPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_position");
        final int _cursorIndexOfMyicOrgDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_department");
        final int _cursorIndexOfMyicOrgVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_visibility");
        final int _cursorIndexOfMyicCoverColor = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_color");
        final int _cursorIndexOfMyicCoverPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_url");
        final int _cursorIndexOfMyicCoverPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_thumbnail_url");
        final int _cursorIndexOfMyicCoverPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_data");
        final int _cursorIndexOfMyicCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_label");
        final int _cursorIndexOfMyicCoverPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_hash");
        final int _cursorIndexOfMyicConstsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_forward");
        final int _cursorIndexOfMyicConstsReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_reverse");
        final int _cursorIndexOfMyicConstsIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_iuid");
        final int _cursorIndexOfMyicConstsMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_muted_time");
        final int _cursorIndexOfMyicConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_mute_level");
        final int _cursorIndexOfMyicPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_url");
        final int _cursorIndexOfMyicPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_thumbnail_url");
        final int _cursorIndexOfMyicPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_data");
        final int _cursorIndexOfMyicPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_label");
        final int _cursorIndexOfMyicPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_hash");
        final int _cursorIndexOfShicUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_user_iuid");
        final int _cursorIndexOfShicMci = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_mci");
        final int _cursorIndexOfShicIid = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_iid");
        final int _cursorIndexOfShicIcontactId = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_icontact_id");
        final int _cursorIndexOfShicContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_contact_id");
        final int _cursorIndexOfShicContext = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_context");
        final int _cursorIndexOfShicContextEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_context_emoji");
        final int _cursorIndexOfShicAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_about_me");
        final int _cursorIndexOfShicUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_user_type");
        final int _cursorIndexOfShicNameGiven = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_given");
        final int _cursorIndexOfShicNameFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_family");
        final int _cursorIndexOfShicNameMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_middle");
        final int _cursorIndexOfShicNamePrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_prefix");
        final int _cursorIndexOfShicNameSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_suffix");
        final int _cursorIndexOfShicNameNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_nickname");
        final int _cursorIndexOfShicOrgCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_company");
        final int _cursorIndexOfShicOrgLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_label");
        final int _cursorIndexOfShicOrgPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_position");
        final int _cursorIndexOfShicOrgDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_department");
        final int _cursorIndexOfShicOrgVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_visibility");
        final int _cursorIndexOfShicCoverColor = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_color");
        final int _cursorIndexOfShicCoverPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_url");
        final int _cursorIndexOfShicCoverPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_thumbnail_url");
        final int _cursorIndexOfShicCoverPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_data");
        final int _cursorIndexOfShicCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_label");
        final int _cursorIndexOfShicCoverPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_hash");
        final int _cursorIndexOfShicConstsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_forward");
        final int _cursorIndexOfShicConstsReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_reverse");
        final int _cursorIndexOfShicConstsIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_iuid");
        final int _cursorIndexOfShicConstsMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_muted_time");
        final int _cursorIndexOfShicConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_mute_level");
        final int _cursorIndexOfShicPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_url");
        final int _cursorIndexOfShicPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_thumbnail_url");
        final int _cursorIndexOfShicPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_data");
        final int _cursorIndexOfShicPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_label");
        final int _cursorIndexOfShicPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_hash");
        // Capacity is at most limit, since the query stops there; a page past the last row leaves
        // the list empty.
        final ArrayList<UserInfoCache> _result = new ArrayList<UserInfoCache>(_cursor.getCount());
        // Walks the page rows in sorted order, one item each.
        while (_cursor.moveToNext()) {
          final UserInfoCache _item;
          final int _tmpId;
          // id is read without a null test, as in the searches.
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final String _tmpUserIuid;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfUserIuid)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfUserIuid);
          }
          // user_iuid is not filtered by the query and may still be null for an item of this page.
          _tmpUserIuid = _tmp;
          final String _tmpType;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmp_1 = null;
          } else {
            // type here is never 'person' and never NULL, because the WHERE clause already
            // excluded both.
            _tmp_1 = _cursor.getString(_cursorIndexOfType);
          }
          _tmpType = _tmp_1;
          final Long _tmpTimeLastMod;
          if (_cursor.isNull(_cursorIndexOfTimeLastMod)) {
            _tmpTimeLastMod = null;
          } else {
            // time_last_mod has no filter here, so it may be null on any item of the page.
            _tmpTimeLastMod = _cursor.getLong(_cursorIndexOfTimeLastMod);
          }
          final UserConnection _tmpConsts;
          // consts_reverse is non-NULL for every row of this page, so this test is always true
          // here and every item of the page gets a UserConnection.
          if (!(_cursor.isNull(_cursorIndexOfConstsForward) && _cursor.isNull(_cursorIndexOfConstsReverse) && _cursor.isNull(_cursorIndexOfConstsIuid) && _cursor.isNull(_cursorIndexOfConstsMutedTime) && _cursor.isNull(_cursorIndexOfConstsMuteLevel))) {
            final String _tmpForward;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfConstsForward)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfConstsForward);
            }
            _tmpForward = _tmp_2;
            final String _tmpReverse;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfConstsReverse)) {
              _tmp_3 = null;
            } else {
              // The reverse value passes through unchanged; on this page it is any non-NULL text
              // except 'REJ' and 'DEL'.
              _tmp_3 = _cursor.getString(_cursorIndexOfConstsReverse);
            }
            _tmpReverse = _tmp_3;
            final String _tmpUserIuid_1;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfConstsIuid)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfConstsIuid);
            }
            _tmpUserIuid_1 = _tmp_4;
            final Long _tmpRemoveTime;
            if (_cursor.isNull(_cursorIndexOfConstsMutedTime)) {
              _tmpRemoveTime = null;
            } else {
              // Muted time has no filter and may be null inside an otherwise built connection.
              _tmpRemoveTime = _cursor.getLong(_cursorIndexOfConstsMutedTime);
            }
            final Integer _tmpMuteLevel;
            if (_cursor.isNull(_cursorIndexOfConstsMuteLevel)) {
              _tmpMuteLevel = null;
            } else {
              _tmpMuteLevel = _cursor.getInt(_cursorIndexOfConstsMuteLevel);
            }
            // For rows of this page the connection always holds a non-null reverse value, while
            // the other four values may be null.
            _tmpConsts = new UserConnection(_tmpForward,_tmpReverse,_tmpUserIuid_1,_tmpRemoveTime,_tmpMuteLevel);
          }  else  {
            _tmpConsts = null;
          }
          final UserIc _tmpMyIc;
          // The 36-cell myic test. The page filter says nothing about the contacts, so either
          // contact may still be null on a page row.
          if (!(_cursor.isNull(_cursorIndexOfMyicUserIuid) && _cursor.isNull(_cursorIndexOfMyicMci) && _cursor.isNull(_cursorIndexOfMyicIid) && _cursor.isNull(_cursorIndexOfMyicIcontactId) && _cursor.isNull(_cursorIndexOfMyicContactId) && _cursor.isNull(_cursorIndexOfMyicContext) && _cursor.isNull(_cursorIndexOfMyicContextEmoji) && _cursor.isNull(_cursorIndexOfMyicAboutMe) && _cursor.isNull(_cursorIndexOfMyicUserType) && _cursor.isNull(_cursorIndexOfMyicNameGiven) && _cursor.isNull(_cursorIndexOfMyicNameFamily) && _cursor.isNull(_cursorIndexOfMyicNameMiddle) && _cursor.isNull(_cursorIndexOfMyicNamePrefix) && _cursor.isNull(_cursorIndexOfMyicNameSuffix) && _cursor.isNull(_cursorIndexOfMyicNameNickname) && _cursor.isNull(_cursorIndexOfMyicOrgCompany) && _cursor.isNull(_cursorIndexOfMyicOrgLabel) && _cursor.isNull(_cursorIndexOfMyicOrgPosition) && _cursor.isNull(_cursorIndexOfMyicOrgDepartment) && _cursor.isNull(_cursorIndexOfMyicOrgVisibility) && _cursor.isNull(_cursorIndexOfMyicCoverColor) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoData) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoHash) && _cursor.isNull(_cursorIndexOfMyicConstsForward) && _cursor.isNull(_cursorIndexOfMyicConstsReverse) && _cursor.isNull(_cursorIndexOfMyicConstsIuid) && _cursor.isNull(_cursorIndexOfMyicConstsMutedTime) && _cursor.isNull(_cursorIndexOfMyicConstsMuteLevel) && _cursor.isNull(_cursorIndexOfMyicPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoData) && _cursor.isNull(_cursorIndexOfMyicPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicPhotoHash))) {
            // The plain myic fields decode as in the search methods.
            final String _tmpUserIuid_2;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfMyicUserIuid)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfMyicUserIuid);
            }
            _tmpUserIuid_2 = _tmp_5;
            final String _tmpMci;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfMyicMci)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfMyicMci);
            }
            _tmpMci = _tmp_6;
            final String _tmpIid;
            if (_cursor.isNull(_cursorIndexOfMyicIid)) {
              _tmpIid = null;
            } else {
              _tmpIid = _cursor.getString(_cursorIndexOfMyicIid);
            }
            final String _tmpIcontactId;
            if (_cursor.isNull(_cursorIndexOfMyicIcontactId)) {
              _tmpIcontactId = null;
            } else {
              _tmpIcontactId = _cursor.getString(_cursorIndexOfMyicIcontactId);
            }
            final String _tmpContactId;
            if (_cursor.isNull(_cursorIndexOfMyicContactId)) {
              _tmpContactId = null;
            } else {
              _tmpContactId = _cursor.getString(_cursorIndexOfMyicContactId);
            }
            final String _tmpContext;
            if (_cursor.isNull(_cursorIndexOfMyicContext)) {
              _tmpContext = null;
            } else {
              _tmpContext = _cursor.getString(_cursorIndexOfMyicContext);
            }
            final String _tmpContextEmoji;
            if (_cursor.isNull(_cursorIndexOfMyicContextEmoji)) {
              _tmpContextEmoji = null;
            } else {
              _tmpContextEmoji = _cursor.getString(_cursorIndexOfMyicContextEmoji);
            }
            final String _tmpAboutMe;
            if (_cursor.isNull(_cursorIndexOfMyicAboutMe)) {
              _tmpAboutMe = null;
            } else {
              _tmpAboutMe = _cursor.getString(_cursorIndexOfMyicAboutMe);
            }
            final String _tmpUserType;
            if (_cursor.isNull(_cursorIndexOfMyicUserType)) {
              _tmpUserType = null;
            } else {
              _tmpUserType = _cursor.getString(_cursorIndexOfMyicUserType);
            }
            final UserName _tmpName;
            // The myic name test; an item whose myic name cells are all NULL sorts by its shic
            // given name.
            if (!(_cursor.isNull(_cursorIndexOfMyicNameGiven) && _cursor.isNull(_cursorIndexOfMyicNameFamily) && _cursor.isNull(_cursorIndexOfMyicNameMiddle) && _cursor.isNull(_cursorIndexOfMyicNamePrefix) && _cursor.isNull(_cursorIndexOfMyicNameSuffix) && _cursor.isNull(_cursorIndexOfMyicNameNickname))) {
              final String _tmpGiven;
              if (_cursor.isNull(_cursorIndexOfMyicNameGiven)) {
                _tmpGiven = null;
              } else {
                // myic_name_given is the value ORDER BY uses first, so consecutive items on a page
                // usually ascend by it.
                _tmpGiven = _cursor.getString(_cursorIndexOfMyicNameGiven);
              }
              final String _tmpFamily;
              if (_cursor.isNull(_cursorIndexOfMyicNameFamily)) {
                _tmpFamily = null;
              } else {
                _tmpFamily = _cursor.getString(_cursorIndexOfMyicNameFamily);
              }
              final String _tmpMiddle;
              if (_cursor.isNull(_cursorIndexOfMyicNameMiddle)) {
                _tmpMiddle = null;
              } else {
                _tmpMiddle = _cursor.getString(_cursorIndexOfMyicNameMiddle);
              }
              final String _tmpPrefix;
              if (_cursor.isNull(_cursorIndexOfMyicNamePrefix)) {
                _tmpPrefix = null;
              } else {
                _tmpPrefix = _cursor.getString(_cursorIndexOfMyicNamePrefix);
              }
              final String _tmpSuffix;
              if (_cursor.isNull(_cursorIndexOfMyicNameSuffix)) {
                _tmpSuffix = null;
              } else {
                _tmpSuffix = _cursor.getString(_cursorIndexOfMyicNameSuffix);
              }
              final String _tmpNickname;
              if (_cursor.isNull(_cursorIndexOfMyicNameNickname)) {
                _tmpNickname = null;
              } else {
                _tmpNickname = _cursor.getString(_cursorIndexOfMyicNameNickname);
              }
              _tmpName = new UserName(_tmpGiven,_tmpFamily,_tmpMiddle,_tmpPrefix,_tmpSuffix,_tmpNickname);
            }  else  {
              _tmpName = null;
            }
            final UserOrg _tmpOrg;
            // The org test over five cells, visibility included.
            if (!(_cursor.isNull(_cursorIndexOfMyicOrgCompany) && _cursor.isNull(_cursorIndexOfMyicOrgLabel) && _cursor.isNull(_cursorIndexOfMyicOrgPosition) && _cursor.isNull(_cursorIndexOfMyicOrgDepartment) && _cursor.isNull(_cursorIndexOfMyicOrgVisibility))) {
              final String _tmpCompany;
              if (_cursor.isNull(_cursorIndexOfMyicOrgCompany)) {
                _tmpCompany = null;
              } else {
                _tmpCompany = _cursor.getString(_cursorIndexOfMyicOrgCompany);
              }
              final String _tmpLabel;
              if (_cursor.isNull(_cursorIndexOfMyicOrgLabel)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfMyicOrgLabel);
              }
              final String _tmpPosition;
              if (_cursor.isNull(_cursorIndexOfMyicOrgPosition)) {
                _tmpPosition = null;
              } else {
                _tmpPosition = _cursor.getString(_cursorIndexOfMyicOrgPosition);
              }
              final String _tmpDepartment;
              if (_cursor.isNull(_cursorIndexOfMyicOrgDepartment)) {
                _tmpDepartment = null;
              } else {
                _tmpDepartment = _cursor.getString(_cursorIndexOfMyicOrgDepartment);
              }
              final Integer _tmpVisibility;
              final Integer _tmp_7;
              if (_cursor.isNull(_cursorIndexOfMyicOrgVisibility)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = _cursor.getInt(_cursorIndexOfMyicOrgVisibility);
              }
              _tmpVisibility = _tmp_7;
              // Visibility is passed third to UserOrg, out of read order.
              _tmpOrg = new UserOrg(_tmpCompany,_tmpLabel,_tmpVisibility,_tmpPosition,_tmpDepartment);
            }  else  {
              _tmpOrg = null;
            }
            final UserCover _tmpCover;
            // The cover test covers six cells, the colour plus the cover photo.
            if (!(_cursor.isNull(_cursorIndexOfMyicCoverColor) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoData) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoHash))) {
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfMyicCoverColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfMyicCoverColor);
              }
              final UserPhoto _tmpPhoto;
              // The inner cover photo is tested on its five cells only.
              if (!(_cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoData) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoHash))) {
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl)) {
                  _tmpUrl = null;
                } else {
                  _tmpUrl = _cursor.getString(_cursorIndexOfMyicCoverPhotoUrl);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl)) {
                  _tmpThumbnailUrl = null;
                } else {
                  _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfMyicCoverPhotoThumbnailUrl);
                }
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoData)) {
                  _tmpData = null;
                } else {
                  _tmpData = _cursor.getString(_cursorIndexOfMyicCoverPhotoData);
                }
                final String _tmpLabel_1;
                if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel)) {
                  _tmpLabel_1 = null;
                } else {
                  _tmpLabel_1 = _cursor.getString(_cursorIndexOfMyicCoverPhotoLabel);
                }
                final String _tmpHash;
                if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoHash)) {
                  _tmpHash = null;
                } else {
                  _tmpHash = _cursor.getString(_cursorIndexOfMyicCoverPhotoHash);
                }
                _tmpPhoto = new UserPhoto(_tmpUrl,_tmpThumbnailUrl,_tmpData,_tmpLabel_1,_tmpHash);
              }  else  {
                _tmpPhoto = null;
              }
              // At least one of colour and photo is non-null at this point.
              _tmpCover = new UserCover(_tmpColor,_tmpPhoto);
            }  else  {
              _tmpCover = null;
            }
            final UserConnection _tmpConsts_1;
            // The myic connection, separate from the row-level one. Unlike the row-level
            // consts_reverse, myic_consts_reverse is not filtered by this query and may hold any
            // value or be NULL.
            if (!(_cursor.isNull(_cursorIndexOfMyicConstsForward) && _cursor.isNull(_cursorIndexOfMyicConstsReverse) && _cursor.isNull(_cursorIndexOfMyicConstsIuid) && _cursor.isNull(_cursorIndexOfMyicConstsMutedTime) && _cursor.isNull(_cursorIndexOfMyicConstsMuteLevel))) {
              final String _tmpForward_1;
              final String _tmp_8;
              if (_cursor.isNull(_cursorIndexOfMyicConstsForward)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getString(_cursorIndexOfMyicConstsForward);
              }
              _tmpForward_1 = _tmp_8;
              final String _tmpReverse_1;
              final String _tmp_9;
              if (_cursor.isNull(_cursorIndexOfMyicConstsReverse)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getString(_cursorIndexOfMyicConstsReverse);
              }
              _tmpReverse_1 = _tmp_9;
              final String _tmpUserIuid_3;
              final String _tmp_10;
              if (_cursor.isNull(_cursorIndexOfMyicConstsIuid)) {
                _tmp_10 = null;
              } else {
                _tmp_10 = _cursor.getString(_cursorIndexOfMyicConstsIuid);
              }
              _tmpUserIuid_3 = _tmp_10;
              final Long _tmpRemoveTime_1;
              if (_cursor.isNull(_cursorIndexOfMyicConstsMutedTime)) {
                _tmpRemoveTime_1 = null;
              } else {
                _tmpRemoveTime_1 = _cursor.getLong(_cursorIndexOfMyicConstsMutedTime);
              }
              final Integer _tmpMuteLevel_1;
              if (_cursor.isNull(_cursorIndexOfMyicConstsMuteLevel)) {
                _tmpMuteLevel_1 = null;
              } else {
                _tmpMuteLevel_1 = _cursor.getInt(_cursorIndexOfMyicConstsMuteLevel);
              }
              // Built only when one of the five myic_consts_ cells holds data.
              _tmpConsts_1 = new UserConnection(_tmpForward_1,_tmpReverse_1,_tmpUserIuid_3,_tmpRemoveTime_1,_tmpMuteLevel_1);
            }  else  {
              _tmpConsts_1 = null;
            }
            final UserPhoto _tmpPhoto_1;
            // The contact photo test, separate from the cover photo.
            if (!(_cursor.isNull(_cursorIndexOfMyicPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoData) && _cursor.isNull(_cursorIndexOfMyicPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicPhotoHash))) {
              final String _tmpUrl_1;
              if (_cursor.isNull(_cursorIndexOfMyicPhotoUrl)) {
                _tmpUrl_1 = null;
              } else {
                _tmpUrl_1 = _cursor.getString(_cursorIndexOfMyicPhotoUrl);
              }
              final String _tmpThumbnailUrl_1;
              if (_cursor.isNull(_cursorIndexOfMyicPhotoThumbnailUrl)) {
                _tmpThumbnailUrl_1 = null;
              } else {
                _tmpThumbnailUrl_1 = _cursor.getString(_cursorIndexOfMyicPhotoThumbnailUrl);
              }
              final String _tmpData_1;
              if (_cursor.isNull(_cursorIndexOfMyicPhotoData)) {
                _tmpData_1 = null;
              } else {
                _tmpData_1 = _cursor.getString(_cursorIndexOfMyicPhotoData);
              }
              final String _tmpLabel_2;
              if (_cursor.isNull(_cursorIndexOfMyicPhotoLabel)) {
                _tmpLabel_2 = null;
              } else {
                _tmpLabel_2 = _cursor.getString(_cursorIndexOfMyicPhotoLabel);
              }
              final String _tmpHash_1;
              if (_cursor.isNull(_cursorIndexOfMyicPhotoHash)) {
                _tmpHash_1 = null;
              } else {
                _tmpHash_1 = _cursor.getString(_cursorIndexOfMyicPhotoHash);
              }
              _tmpPhoto_1 = new UserPhoto(_tmpUrl_1,_tmpThumbnailUrl_1,_tmpData_1,_tmpLabel_2,_tmpHash_1);
            }  else  {
              _tmpPhoto_1 = null;
            }
            // The myic contact of a page row, its parts null where their cells were all NULL.
            _tmpMyIc = new UserIc(_tmpUserIuid_2,_tmpMci,_tmpIid,_tmpIcontactId,_tmpContactId,_tmpName,_tmpOrg,_tmpContext,_tmpContextEmoji,_tmpAboutMe,_tmpCover,_tmpConsts_1,_tmpUserType,_tmpPhoto_1);
          }  else  {
            // No myic data, so the myic contact is null for this item.
            _tmpMyIc = null;
          }
          final UserIc _tmpShIc;
          // The shic test over its 36 cells, decided apart from the myic one.
          if (!(_cursor.isNull(_cursorIndexOfShicUserIuid) && _cursor.isNull(_cursorIndexOfShicMci) && _cursor.isNull(_cursorIndexOfShicIid) && _cursor.isNull(_cursorIndexOfShicIcontactId) && _cursor.isNull(_cursorIndexOfShicContactId) && _cursor.isNull(_cursorIndexOfShicContext) && _cursor.isNull(_cursorIndexOfShicContextEmoji) && _cursor.isNull(_cursorIndexOfShicAboutMe) && _cursor.isNull(_cursorIndexOfShicUserType) && _cursor.isNull(_cursorIndexOfShicNameGiven) && _cursor.isNull(_cursorIndexOfShicNameFamily) && _cursor.isNull(_cursorIndexOfShicNameMiddle) && _cursor.isNull(_cursorIndexOfShicNamePrefix) && _cursor.isNull(_cursorIndexOfShicNameSuffix) && _cursor.isNull(_cursorIndexOfShicNameNickname) && _cursor.isNull(_cursorIndexOfShicOrgCompany) && _cursor.isNull(_cursorIndexOfShicOrgLabel) && _cursor.isNull(_cursorIndexOfShicOrgPosition) && _cursor.isNull(_cursorIndexOfShicOrgDepartment) && _cursor.isNull(_cursorIndexOfShicOrgVisibility) && _cursor.isNull(_cursorIndexOfShicCoverColor) && _cursor.isNull(_cursorIndexOfShicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoData) && _cursor.isNull(_cursorIndexOfShicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfShicCoverPhotoHash) && _cursor.isNull(_cursorIndexOfShicConstsForward) && _cursor.isNull(_cursorIndexOfShicConstsReverse) && _cursor.isNull(_cursorIndexOfShicConstsIuid) && _cursor.isNull(_cursorIndexOfShicConstsMutedTime) && _cursor.isNull(_cursorIndexOfShicConstsMuteLevel) && _cursor.isNull(_cursorIndexOfShicPhotoUrl) && _cursor.isNull(_cursorIndexOfShicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicPhotoData) && _cursor.isNull(_cursorIndexOfShicPhotoLabel) && _cursor.isNull(_cursorIndexOfShicPhotoHash))) {
            final String _tmpUserIuid_4;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfShicUserIuid)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfShicUserIuid);
            }
            _tmpUserIuid_4 = _tmp_11;
            final String _tmpMci_1;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfShicMci)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfShicMci);
            }
            _tmpMci_1 = _tmp_12;
            final String _tmpIid_1;
            if (_cursor.isNull(_cursorIndexOfShicIid)) {
              _tmpIid_1 = null;
            } else {
              _tmpIid_1 = _cursor.getString(_cursorIndexOfShicIid);
            }
            final String _tmpIcontactId_1;
            if (_cursor.isNull(_cursorIndexOfShicIcontactId)) {
              _tmpIcontactId_1 = null;
            } else {
              _tmpIcontactId_1 = _cursor.getString(_cursorIndexOfShicIcontactId);
            }
            final String _tmpContactId_1;
            if (_cursor.isNull(_cursorIndexOfShicContactId)) {
              _tmpContactId_1 = null;
            } else {
              _tmpContactId_1 = _cursor.getString(_cursorIndexOfShicContactId);
            }
            final String _tmpContext_1;
            if (_cursor.isNull(_cursorIndexOfShicContext)) {
              _tmpContext_1 = null;
            } else {
              _tmpContext_1 = _cursor.getString(_cursorIndexOfShicContext);
            }
            final String _tmpContextEmoji_1;
            if (_cursor.isNull(_cursorIndexOfShicContextEmoji)) {
              _tmpContextEmoji_1 = null;
            } else {
              _tmpContextEmoji_1 = _cursor.getString(_cursorIndexOfShicContextEmoji);
            }
            final String _tmpAboutMe_1;
            if (_cursor.isNull(_cursorIndexOfShicAboutMe)) {
              _tmpAboutMe_1 = null;
            } else {
              _tmpAboutMe_1 = _cursor.getString(_cursorIndexOfShicAboutMe);
            }
            final String _tmpUserType_1;
            if (_cursor.isNull(_cursorIndexOfShicUserType)) {
              _tmpUserType_1 = null;
            } else {
              _tmpUserType_1 = _cursor.getString(_cursorIndexOfShicUserType);
            }
            final UserName _tmpName_1;
            // The shic name test; shic_name_given is the sort fallback when the myic given name is
            // NULL.
            if (!(_cursor.isNull(_cursorIndexOfShicNameGiven) && _cursor.isNull(_cursorIndexOfShicNameFamily) && _cursor.isNull(_cursorIndexOfShicNameMiddle) && _cursor.isNull(_cursorIndexOfShicNamePrefix) && _cursor.isNull(_cursorIndexOfShicNameSuffix) && _cursor.isNull(_cursorIndexOfShicNameNickname))) {
              final String _tmpGiven_1;
              if (_cursor.isNull(_cursorIndexOfShicNameGiven)) {
                _tmpGiven_1 = null;
              } else {
                _tmpGiven_1 = _cursor.getString(_cursorIndexOfShicNameGiven);
              }
              final String _tmpFamily_1;
              if (_cursor.isNull(_cursorIndexOfShicNameFamily)) {
                _tmpFamily_1 = null;
              } else {
                _tmpFamily_1 = _cursor.getString(_cursorIndexOfShicNameFamily);
              }
              final String _tmpMiddle_1;
              if (_cursor.isNull(_cursorIndexOfShicNameMiddle)) {
                _tmpMiddle_1 = null;
              } else {
                _tmpMiddle_1 = _cursor.getString(_cursorIndexOfShicNameMiddle);
              }
              final String _tmpPrefix_1;
              if (_cursor.isNull(_cursorIndexOfShicNamePrefix)) {
                _tmpPrefix_1 = null;
              } else {
                _tmpPrefix_1 = _cursor.getString(_cursorIndexOfShicNamePrefix);
              }
              final String _tmpSuffix_1;
              if (_cursor.isNull(_cursorIndexOfShicNameSuffix)) {
                _tmpSuffix_1 = null;
              } else {
                _tmpSuffix_1 = _cursor.getString(_cursorIndexOfShicNameSuffix);
              }
              final String _tmpNickname_1;
              if (_cursor.isNull(_cursorIndexOfShicNameNickname)) {
                _tmpNickname_1 = null;
              } else {
                _tmpNickname_1 = _cursor.getString(_cursorIndexOfShicNameNickname);
              }
              _tmpName_1 = new UserName(_tmpGiven_1,_tmpFamily_1,_tmpMiddle_1,_tmpPrefix_1,_tmpSuffix_1,_tmpNickname_1);
            }  else  {
              _tmpName_1 = null;
            }
            final UserOrg _tmpOrg_1;
            // The shic org test, with visibility read through _tmp_13.
            if (!(_cursor.isNull(_cursorIndexOfShicOrgCompany) && _cursor.isNull(_cursorIndexOfShicOrgLabel) && _cursor.isNull(_cursorIndexOfShicOrgPosition) && _cursor.isNull(_cursorIndexOfShicOrgDepartment) && _cursor.isNull(_cursorIndexOfShicOrgVisibility))) {
              final String _tmpCompany_1;
              if (_cursor.isNull(_cursorIndexOfShicOrgCompany)) {
                _tmpCompany_1 = null;
              } else {
                _tmpCompany_1 = _cursor.getString(_cursorIndexOfShicOrgCompany);
              }
              final String _tmpLabel_3;
              if (_cursor.isNull(_cursorIndexOfShicOrgLabel)) {
                _tmpLabel_3 = null;
              } else {
                _tmpLabel_3 = _cursor.getString(_cursorIndexOfShicOrgLabel);
              }
              final String _tmpPosition_1;
              if (_cursor.isNull(_cursorIndexOfShicOrgPosition)) {
                _tmpPosition_1 = null;
              } else {
                _tmpPosition_1 = _cursor.getString(_cursorIndexOfShicOrgPosition);
              }
              final String _tmpDepartment_1;
              if (_cursor.isNull(_cursorIndexOfShicOrgDepartment)) {
                _tmpDepartment_1 = null;
              } else {
                _tmpDepartment_1 = _cursor.getString(_cursorIndexOfShicOrgDepartment);
              }
              final Integer _tmpVisibility_1;
              final Integer _tmp_13;
              if (_cursor.isNull(_cursorIndexOfShicOrgVisibility)) {
                _tmp_13 = null;
              } else {
                _tmp_13 = _cursor.getInt(_cursorIndexOfShicOrgVisibility);
              }
              _tmpVisibility_1 = _tmp_13;
              // The shic org is built with visibility third.
              _tmpOrg_1 = new UserOrg(_tmpCompany_1,_tmpLabel_3,_tmpVisibility_1,_tmpPosition_1,_tmpDepartment_1);
            }  else  {
              _tmpOrg_1 = null;
            }
            final UserCover _tmpCover_1;
            // The shic cover test over the colour plus five photo cells.
            if (!(_cursor.isNull(_cursorIndexOfShicCoverColor) && _cursor.isNull(_cursorIndexOfShicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoData) && _cursor.isNull(_cursorIndexOfShicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfShicCoverPhotoHash))) {
              final String _tmpColor_1;
              if (_cursor.isNull(_cursorIndexOfShicCoverColor)) {
                _tmpColor_1 = null;
              } else {
                _tmpColor_1 = _cursor.getString(_cursorIndexOfShicCoverColor);
              }
              final UserPhoto _tmpPhoto_2;
              // The inner shic cover photo test on five cells.
              if (!(_cursor.isNull(_cursorIndexOfShicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoData) && _cursor.isNull(_cursorIndexOfShicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfShicCoverPhotoHash))) {
                final String _tmpUrl_2;
                if (_cursor.isNull(_cursorIndexOfShicCoverPhotoUrl)) {
                  _tmpUrl_2 = null;
                } else {
                  _tmpUrl_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoUrl);
                }
                final String _tmpThumbnailUrl_2;
                if (_cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl)) {
                  _tmpThumbnailUrl_2 = null;
                } else {
                  _tmpThumbnailUrl_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoThumbnailUrl);
                }
                final String _tmpData_2;
                if (_cursor.isNull(_cursorIndexOfShicCoverPhotoData)) {
                  _tmpData_2 = null;
                } else {
                  _tmpData_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoData);
                }
                final String _tmpLabel_4;
                if (_cursor.isNull(_cursorIndexOfShicCoverPhotoLabel)) {
                  _tmpLabel_4 = null;
                } else {
                  _tmpLabel_4 = _cursor.getString(_cursorIndexOfShicCoverPhotoLabel);
                }
                final String _tmpHash_2;
                if (_cursor.isNull(_cursorIndexOfShicCoverPhotoHash)) {
                  _tmpHash_2 = null;
                } else {
                  _tmpHash_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoHash);
                }
                _tmpPhoto_2 = new UserPhoto(_tmpUrl_2,_tmpThumbnailUrl_2,_tmpData_2,_tmpLabel_4,_tmpHash_2);
              }  else  {
                _tmpPhoto_2 = null;
              }
              _tmpCover_1 = new UserCover(_tmpColor_1,_tmpPhoto_2);
            }  else  {
              _tmpCover_1 = null;
            }
            final UserConnection _tmpConsts_2;
            // The shic connection from the shic_consts_ columns. Its reverse value is not filtered
            // by the page query, unlike the row-level one.
            if (!(_cursor.isNull(_cursorIndexOfShicConstsForward) && _cursor.isNull(_cursorIndexOfShicConstsReverse) && _cursor.isNull(_cursorIndexOfShicConstsIuid) && _cursor.isNull(_cursorIndexOfShicConstsMutedTime) && _cursor.isNull(_cursorIndexOfShicConstsMuteLevel))) {
              final String _tmpForward_2;
              final String _tmp_14;
              if (_cursor.isNull(_cursorIndexOfShicConstsForward)) {
                _tmp_14 = null;
              } else {
                _tmp_14 = _cursor.getString(_cursorIndexOfShicConstsForward);
              }
              _tmpForward_2 = _tmp_14;
              final String _tmpReverse_2;
              final String _tmp_15;
              if (_cursor.isNull(_cursorIndexOfShicConstsReverse)) {
                _tmp_15 = null;
              } else {
                // shic_consts_reverse may be 'REJ' or 'DEL' even on this page, because only the
                // top-level consts_reverse is filtered.
                _tmp_15 = _cursor.getString(_cursorIndexOfShicConstsReverse);
              }
              _tmpReverse_2 = _tmp_15;
              final String _tmpUserIuid_5;
              final String _tmp_16;
              if (_cursor.isNull(_cursorIndexOfShicConstsIuid)) {
                _tmp_16 = null;
              } else {
                _tmp_16 = _cursor.getString(_cursorIndexOfShicConstsIuid);
              }
              _tmpUserIuid_5 = _tmp_16;
              final Long _tmpRemoveTime_2;
              if (_cursor.isNull(_cursorIndexOfShicConstsMutedTime)) {
                _tmpRemoveTime_2 = null;
              } else {
                _tmpRemoveTime_2 = _cursor.getLong(_cursorIndexOfShicConstsMutedTime);
              }
              final Integer _tmpMuteLevel_2;
              if (_cursor.isNull(_cursorIndexOfShicConstsMuteLevel)) {
                _tmpMuteLevel_2 = null;
              } else {
                _tmpMuteLevel_2 = _cursor.getInt(_cursorIndexOfShicConstsMuteLevel);
              }
              // Same argument order as the other connections.
              _tmpConsts_2 = new UserConnection(_tmpForward_2,_tmpReverse_2,_tmpUserIuid_5,_tmpRemoveTime_2,_tmpMuteLevel_2);
            }  else  {
              _tmpConsts_2 = null;
            }
            final UserPhoto _tmpPhoto_3;
            // The shic contact photo test.
            if (!(_cursor.isNull(_cursorIndexOfShicPhotoUrl) && _cursor.isNull(_cursorIndexOfShicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicPhotoData) && _cursor.isNull(_cursorIndexOfShicPhotoLabel) && _cursor.isNull(_cursorIndexOfShicPhotoHash))) {
              final String _tmpUrl_3;
              if (_cursor.isNull(_cursorIndexOfShicPhotoUrl)) {
                _tmpUrl_3 = null;
              } else {
                _tmpUrl_3 = _cursor.getString(_cursorIndexOfShicPhotoUrl);
              }
              final String _tmpThumbnailUrl_3;
              if (_cursor.isNull(_cursorIndexOfShicPhotoThumbnailUrl)) {
                _tmpThumbnailUrl_3 = null;
              } else {
                _tmpThumbnailUrl_3 = _cursor.getString(_cursorIndexOfShicPhotoThumbnailUrl);
              }
              final String _tmpData_3;
              if (_cursor.isNull(_cursorIndexOfShicPhotoData)) {
                _tmpData_3 = null;
              } else {
                _tmpData_3 = _cursor.getString(_cursorIndexOfShicPhotoData);
              }
              final String _tmpLabel_5;
              if (_cursor.isNull(_cursorIndexOfShicPhotoLabel)) {
                _tmpLabel_5 = null;
              } else {
                _tmpLabel_5 = _cursor.getString(_cursorIndexOfShicPhotoLabel);
              }
              final String _tmpHash_3;
              if (_cursor.isNull(_cursorIndexOfShicPhotoHash)) {
                _tmpHash_3 = null;
              } else {
                _tmpHash_3 = _cursor.getString(_cursorIndexOfShicPhotoHash);
              }
              _tmpPhoto_3 = new UserPhoto(_tmpUrl_3,_tmpThumbnailUrl_3,_tmpData_3,_tmpLabel_5,_tmpHash_3);
            }  else  {
              _tmpPhoto_3 = null;
            }
            // The shic contact of a page row.
            _tmpShIc = new UserIc(_tmpUserIuid_4,_tmpMci_1,_tmpIid_1,_tmpIcontactId_1,_tmpContactId_1,_tmpName_1,_tmpOrg_1,_tmpContext_1,_tmpContextEmoji_1,_tmpAboutMe_1,_tmpCover_1,_tmpConsts_2,_tmpUserType_1,_tmpPhoto_3);
          }  else  {
            // No shic data, so the shic contact is null.
            _tmpShIc = null;
          }
          // Type fourth, never 'person' here, and the connection third, never null on this page.
          _item = new UserInfoCache(_tmpId,_tmpUserIuid,_tmpConsts,_tmpType,_tmpTimeLastMod,_tmpMyIc,_tmpShIc);
          // Appended in page order, which is the name order of the query.
          _result.add(_item);
        }
        // The list is returned after finally has closed the cursor and released the statement.
        return _result;
      } finally {
        // Close and release run whether the page was read fully or an exception stopped it.
        _cursor.close();
        // The statement is back in Room's pool after this and is not used again.
        _statement.release();
      }
    }

    /**
     * Person counterpart of getNonPersonPage, with the same page arithmetic and the same exclusion
     * of 'REJ' and 'DEL', but type = 'person' instead of != 'person'. Together the two methods
     * cover every row whose type and consts_reverse are both non-NULL and whose reverse is neither
     * excluded value, each such row in exactly one of them.
     */
    @NonNull
      public  ArrayList<UserInfoCache> getPersonPage(final int limit, final int offset) {
        // A single literal with the same filter as getUserPaginated() plus LIMIT and OFFSET
        // placeholders. The columns carry no user_info. prefix, which changes nothing with a
        // single table. Example: limit 50, offset 0 gives the first 50 people by name.
        final String sql = "SELECT * FROM user_info WHERE type = 'person' AND consts_reverse != 'REJ' AND consts_reverse != 'DEL' ORDER BY COALESCE(myic_name_given, shic_name_given) ASC LIMIT ? OFFSET ?";
        // Pooled statement sized for the two page arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
        // limit goes to the first ?, widened from int to long.
        _statement.bindLong(1, limit);
        // offset goes to the second ?; paging forward means adding the page size to it, e.g. 0,
        // 50, 100 for pages of 50.
        _statement.bindLong(2, offset);
        // The same guard against a blocking read from an inherited suspending transaction context.
        database.assertNotSuspendingTransaction();
        // Runs the person page query at once, with no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        // All cursor work is inside try, so the finally block always runs.
        try {
          // The same 81 name lookups as every other list method here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_iuid");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTimeLastMod = CursorUtil.getColumnIndexOrThrow(_cursor, "time_last_mod");
          // consts_forward is not filtered; only consts_reverse takes part in the WHERE clause.
          final int _cursorIndexOfConstsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_forward");
          final int _cursorIndexOfConstsReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_reverse");
          final int _cursorIndexOfConstsIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_iuid");
          final int _cursorIndexOfConstsMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_muted_time");
          final int _cursorIndexOfConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "consts_mute_level");
          final int _cursorIndexOfMyicUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_user_iuid");
          final int _cursorIndexOfMyicMci = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_mci");
          final int _cursorIndexOfMyicIid = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_iid");
          final int _cursorIndexOfMyicIcontactId = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_icontact_id");
          final int _cursorIndexOfMyicContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_contact_id");
          final int _cursorIndexOfMyicContext = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_context");
          final int _cursorIndexOfMyicContextEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_context_emoji");
          final int _cursorIndexOfMyicAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_about_me");
          final int _cursorIndexOfMyicUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_user_type");
          final int _cursorIndexOfMyicNameGiven = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_given");
          final int _cursorIndexOfMyicNameFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_family");
          final int _cursorIndexOfMyicNameMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_middle");
          final int _cursorIndexOfMyicNamePrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_prefix");
          final int _cursorIndexOfMyicNameSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_suffix");
          final int _cursorIndexOfMyicNameNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_name_nickname");
          final int _cursorIndexOfMyicOrgCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_company");
          final int _cursorIndexOfMyicOrgLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_label");
          final int _cursorIndexOfMyicOrgPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_position");
          final int _cursorIndexOfMyicOrgDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_department");
          final int _cursorIndexOfMyicOrgVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_org_visibility");
          final int _cursorIndexOfMyicCoverColor = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_color");
          final int _cursorIndexOfMyicCoverPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_url");
          final int _cursorIndexOfMyicCoverPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_thumbnail_url");
          final int _cursorIndexOfMyicCoverPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_data");
          final int _cursorIndexOfMyicCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_label");
          final int _cursorIndexOfMyicCoverPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_cover_photo_hash");
          final int _cursorIndexOfMyicConstsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_forward");
          final int _cursorIndexOfMyicConstsReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_reverse");
          final int _cursorIndexOfMyicConstsIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_iuid");
          final int _cursorIndexOfMyicConstsMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_muted_time");
          final int _cursorIndexOfMyicConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_consts_mute_level");
          final int _cursorIndexOfMyicPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_url");
          final int _cursorIndexOfMyicPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_thumbnail_url");
          final int _cursorIndexOfMyicPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_data");
          final int _cursorIndexOfMyicPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_label");
          final int _cursorIndexOfMyicPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "myic_photo_hash");
          final int _cursorIndexOfShicUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_user_iuid");
          final int _cursorIndexOfShicMci = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_mci");
          final int _cursorIndexOfShicIid = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_iid");
          final int _cursorIndexOfShicIcontactId = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_icontact_id");
          final int _cursorIndexOfShicContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_contact_id");
          final int _cursorIndexOfShicContext = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_context");
          final int _cursorIndexOfShicContextEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_context_emoji");
          final int _cursorIndexOfShicAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_about_me");
          final int _cursorIndexOfShicUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_user_type");
          final int _cursorIndexOfShicNameGiven = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_given");
          final int _cursorIndexOfShicNameFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_family");
          final int _cursorIndexOfShicNameMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_middle");
          final int _cursorIndexOfShicNamePrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_prefix");
          final int _cursorIndexOfShicNameSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_suffix");
          final int _cursorIndexOfShicNameNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_name_nickname");
          final int _cursorIndexOfShicOrgCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_company");
          final int _cursorIndexOfShicOrgLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_label");
          final int _cursorIndexOfShicOrgPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_position");
          final int _cursorIndexOfShicOrgDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_department");
          final int _cursorIndexOfShicOrgVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_org_visibility");
          final int _cursorIndexOfShicCoverColor = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_color");
          final int _cursorIndexOfShicCoverPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_url");
          final int _cursorIndexOfShicCoverPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_thumbnail_url");
          final int _cursorIndexOfShicCoverPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_data");
          final int _cursorIndexOfShicCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_label");
          final int _cursorIndexOfShicCoverPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_cover_photo_hash");
          final int _cursorIndexOfShicConstsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_forward");
          final int _cursorIndexOfShicConstsReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_reverse");
          final int _cursorIndexOfShicConstsIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_iuid");
          final int _cursorIndexOfShicConstsMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_muted_time");
          final int _cursorIndexOfShicConstsMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_consts_mute_level");
          final int _cursorIndexOfShicPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_url");
          final int _cursorIndexOfShicPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_thumbnail_url");
          final int _cursorIndexOfShicPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_data");
          final int _cursorIndexOfShicPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_label");
          final int _cursorIndexOfShicPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "shic_photo_hash");
          // Capacity from the row count, at most limit.
          final ArrayList<UserInfoCache> _result = new ArrayList<UserInfoCache>(_cursor.getCount());
          // One item per person row of the page.
          while (_cursor.moveToNext()) {
            final UserInfoCache _item;
            final int _tmpId;
            // id read without a null test.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUserIuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUserIuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUserIuid);
            }
            _tmpUserIuid = _tmp;
            final String _tmpType;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              // Every row on this page has type 'person', guaranteed by the WHERE clause.
              _tmp_1 = _cursor.getString(_cursorIndexOfType);
            }
            _tmpType = _tmp_1;
            final Long _tmpTimeLastMod;
            if (_cursor.isNull(_cursorIndexOfTimeLastMod)) {
              _tmpTimeLastMod = null;
            } else {
              _tmpTimeLastMod = _cursor.getLong(_cursorIndexOfTimeLastMod);
            }
            final UserConnection _tmpConsts;
            // Always true on this page, since consts_reverse is non-NULL, so every person item
            // carries a connection.
            if (!(_cursor.isNull(_cursorIndexOfConstsForward) && _cursor.isNull(_cursorIndexOfConstsReverse) && _cursor.isNull(_cursorIndexOfConstsIuid) && _cursor.isNull(_cursorIndexOfConstsMutedTime) && _cursor.isNull(_cursorIndexOfConstsMuteLevel))) {
              final String _tmpForward;
              final String _tmp_2;
              if (_cursor.isNull(_cursorIndexOfConstsForward)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getString(_cursorIndexOfConstsForward);
              }
              _tmpForward = _tmp_2;
              final String _tmpReverse;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfConstsReverse)) {
                _tmp_3 = null;
              } else {
                // Any non-NULL reverse text except 'REJ' and 'DEL' reaches this point unchanged.
                _tmp_3 = _cursor.getString(_cursorIndexOfConstsReverse);
              }
              _tmpReverse = _tmp_3;
              final String _tmpUserIuid_1;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfConstsIuid)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfConstsIuid);
              }
              _tmpUserIuid_1 = _tmp_4;
              final Long _tmpRemoveTime;
              if (_cursor.isNull(_cursorIndexOfConstsMutedTime)) {
                _tmpRemoveTime = null;
              } else {
                _tmpRemoveTime = _cursor.getLong(_cursorIndexOfConstsMutedTime);
              }
              final Integer _tmpMuteLevel;
              if (_cursor.isNull(_cursorIndexOfConstsMuteLevel)) {
                _tmpMuteLevel = null;
              } else {
                _tmpMuteLevel = _cursor.getInt(_cursorIndexOfConstsMuteLevel);
              }
              // The person's row-level connection, its reverse value always present.
              _tmpConsts = new UserConnection(_tmpForward,_tmpReverse,_tmpUserIuid_1,_tmpRemoveTime,_tmpMuteLevel);
            }  else  {
              _tmpConsts = null;
            }
            final UserIc _tmpMyIc;
            // The 36-cell myic test, decided regardless of the page filter.
            if (!(_cursor.isNull(_cursorIndexOfMyicUserIuid) && _cursor.isNull(_cursorIndexOfMyicMci) && _cursor.isNull(_cursorIndexOfMyicIid) && _cursor.isNull(_cursorIndexOfMyicIcontactId) && _cursor.isNull(_cursorIndexOfMyicContactId) && _cursor.isNull(_cursorIndexOfMyicContext) && _cursor.isNull(_cursorIndexOfMyicContextEmoji) && _cursor.isNull(_cursorIndexOfMyicAboutMe) && _cursor.isNull(_cursorIndexOfMyicUserType) && _cursor.isNull(_cursorIndexOfMyicNameGiven) && _cursor.isNull(_cursorIndexOfMyicNameFamily) && _cursor.isNull(_cursorIndexOfMyicNameMiddle) && _cursor.isNull(_cursorIndexOfMyicNamePrefix) && _cursor.isNull(_cursorIndexOfMyicNameSuffix) && _cursor.isNull(_cursorIndexOfMyicNameNickname) && _cursor.isNull(_cursorIndexOfMyicOrgCompany) && _cursor.isNull(_cursorIndexOfMyicOrgLabel) && _cursor.isNull(_cursorIndexOfMyicOrgPosition) && _cursor.isNull(_cursorIndexOfMyicOrgDepartment) && _cursor.isNull(_cursorIndexOfMyicOrgVisibility) && _cursor.isNull(_cursorIndexOfMyicCoverColor) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoData) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoHash) && _cursor.isNull(_cursorIndexOfMyicConstsForward) && _cursor.isNull(_cursorIndexOfMyicConstsReverse) && _cursor.isNull(_cursorIndexOfMyicConstsIuid) && _cursor.isNull(_cursorIndexOfMyicConstsMutedTime) && _cursor.isNull(_cursorIndexOfMyicConstsMuteLevel) && _cursor.isNull(_cursorIndexOfMyicPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoData) && _cursor.isNull(_cursorIndexOfMyicPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicPhotoHash))) {
              final String _tmpUserIuid_2;
              final String _tmp_5;
              if (_cursor.isNull(_cursorIndexOfMyicUserIuid)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getString(_cursorIndexOfMyicUserIuid);
              }
              _tmpUserIuid_2 = _tmp_5;
              final String _tmpMci;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfMyicMci)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfMyicMci);
              }
              _tmpMci = _tmp_6;
              final String _tmpIid;
              if (_cursor.isNull(_cursorIndexOfMyicIid)) {
                _tmpIid = null;
              } else {
                _tmpIid = _cursor.getString(_cursorIndexOfMyicIid);
              }
              final String _tmpIcontactId;
              if (_cursor.isNull(_cursorIndexOfMyicIcontactId)) {
                _tmpIcontactId = null;
              } else {
                _tmpIcontactId = _cursor.getString(_cursorIndexOfMyicIcontactId);
              }
              final String _tmpContactId;
              if (_cursor.isNull(_cursorIndexOfMyicContactId)) {
                _tmpContactId = null;
              } else {
                _tmpContactId = _cursor.getString(_cursorIndexOfMyicContactId);
              }
              final String _tmpContext;
              if (_cursor.isNull(_cursorIndexOfMyicContext)) {
                _tmpContext = null;
              } else {
                _tmpContext = _cursor.getString(_cursorIndexOfMyicContext);
              }
              final String _tmpContextEmoji;
              if (_cursor.isNull(_cursorIndexOfMyicContextEmoji)) {
                _tmpContextEmoji = null;
              } else {
                _tmpContextEmoji = _cursor.getString(_cursorIndexOfMyicContextEmoji);
              }
              final String _tmpAboutMe;
              if (_cursor.isNull(_cursorIndexOfMyicAboutMe)) {
                _tmpAboutMe = null;
              } else {
                _tmpAboutMe = _cursor.getString(_cursorIndexOfMyicAboutMe);
              }
              final String _tmpUserType;
              if (_cursor.isNull(_cursorIndexOfMyicUserType)) {
                _tmpUserType = null;
              } else {
                _tmpUserType = _cursor.getString(_cursorIndexOfMyicUserType);
              }
              final UserName _tmpName;
              // The myic name test on six cells.
              if (!(_cursor.isNull(_cursorIndexOfMyicNameGiven) && _cursor.isNull(_cursorIndexOfMyicNameFamily) && _cursor.isNull(_cursorIndexOfMyicNameMiddle) && _cursor.isNull(_cursorIndexOfMyicNamePrefix) && _cursor.isNull(_cursorIndexOfMyicNameSuffix) && _cursor.isNull(_cursorIndexOfMyicNameNickname))) {
                final String _tmpGiven;
                if (_cursor.isNull(_cursorIndexOfMyicNameGiven)) {
                  _tmpGiven = null;
                } else {
                  // The first sort key of the page query.
                  _tmpGiven = _cursor.getString(_cursorIndexOfMyicNameGiven);
                }
                final String _tmpFamily;
                if (_cursor.isNull(_cursorIndexOfMyicNameFamily)) {
                  _tmpFamily = null;
                } else {
                  _tmpFamily = _cursor.getString(_cursorIndexOfMyicNameFamily);
                }
                final String _tmpMiddle;
                if (_cursor.isNull(_cursorIndexOfMyicNameMiddle)) {
                  _tmpMiddle = null;
                } else {
                  _tmpMiddle = _cursor.getString(_cursorIndexOfMyicNameMiddle);
                }
                final String _tmpPrefix;
                if (_cursor.isNull(_cursorIndexOfMyicNamePrefix)) {
                  _tmpPrefix = null;
                } else {
                  _tmpPrefix = _cursor.getString(_cursorIndexOfMyicNamePrefix);
                }
                final String _tmpSuffix;
                if (_cursor.isNull(_cursorIndexOfMyicNameSuffix)) {
                  _tmpSuffix = null;
                } else {
                  _tmpSuffix = _cursor.getString(_cursorIndexOfMyicNameSuffix);
                }
                final String _tmpNickname;
                if (_cursor.isNull(_cursorIndexOfMyicNameNickname)) {
                  _tmpNickname = null;
                } else {
                  _tmpNickname = _cursor.getString(_cursorIndexOfMyicNameNickname);
                }
                _tmpName = new UserName(_tmpGiven,_tmpFamily,_tmpMiddle,_tmpPrefix,_tmpSuffix,_tmpNickname);
              }  else  {
                _tmpName = null;
              }
              final UserOrg _tmpOrg;
              // The org test over five cells.
              if (!(_cursor.isNull(_cursorIndexOfMyicOrgCompany) && _cursor.isNull(_cursorIndexOfMyicOrgLabel) && _cursor.isNull(_cursorIndexOfMyicOrgPosition) && _cursor.isNull(_cursorIndexOfMyicOrgDepartment) && _cursor.isNull(_cursorIndexOfMyicOrgVisibility))) {
                final String _tmpCompany;
                if (_cursor.isNull(_cursorIndexOfMyicOrgCompany)) {
                  _tmpCompany = null;
                } else {
                  _tmpCompany = _cursor.getString(_cursorIndexOfMyicOrgCompany);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfMyicOrgLabel)) {
                  _tmpLabel = null;
                } else {
                  _tmpLabel = _cursor.getString(_cursorIndexOfMyicOrgLabel);
                }
                final String _tmpPosition;
                if (_cursor.isNull(_cursorIndexOfMyicOrgPosition)) {
                  _tmpPosition = null;
                } else {
                  _tmpPosition = _cursor.getString(_cursorIndexOfMyicOrgPosition);
                }
                final String _tmpDepartment;
                if (_cursor.isNull(_cursorIndexOfMyicOrgDepartment)) {
                  _tmpDepartment = null;
                } else {
                  _tmpDepartment = _cursor.getString(_cursorIndexOfMyicOrgDepartment);
                }
                final Integer _tmpVisibility;
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfMyicOrgVisibility)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getInt(_cursorIndexOfMyicOrgVisibility);
                }
                _tmpVisibility = _tmp_7;
                // Visibility third in the UserOrg call.
                _tmpOrg = new UserOrg(_tmpCompany,_tmpLabel,_tmpVisibility,_tmpPosition,_tmpDepartment);
              }  else  {
                _tmpOrg = null;
              }
              final UserCover _tmpCover;
              // The cover test over six cells.
              if (!(_cursor.isNull(_cursorIndexOfMyicCoverColor) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoData) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoHash))) {
                final String _tmpColor;
                if (_cursor.isNull(_cursorIndexOfMyicCoverColor)) {
                  _tmpColor = null;
                } else {
                  _tmpColor = _cursor.getString(_cursorIndexOfMyicCoverColor);
                }
                final UserPhoto _tmpPhoto;
                // The inner cover photo test on five cells.
                if (!(_cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoData) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicCoverPhotoHash))) {
                  final String _tmpUrl;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoUrl)) {
                    _tmpUrl = null;
                  } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfMyicCoverPhotoUrl);
                  }
                  final String _tmpThumbnailUrl;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                  } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfMyicCoverPhotoThumbnailUrl);
                  }
                  final String _tmpData;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoData)) {
                    _tmpData = null;
                  } else {
                    _tmpData = _cursor.getString(_cursorIndexOfMyicCoverPhotoData);
                  }
                  final String _tmpLabel_1;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoLabel)) {
                    _tmpLabel_1 = null;
                  } else {
                    _tmpLabel_1 = _cursor.getString(_cursorIndexOfMyicCoverPhotoLabel);
                  }
                  final String _tmpHash;
                  if (_cursor.isNull(_cursorIndexOfMyicCoverPhotoHash)) {
                    _tmpHash = null;
                  } else {
                    _tmpHash = _cursor.getString(_cursorIndexOfMyicCoverPhotoHash);
                  }
                  _tmpPhoto = new UserPhoto(_tmpUrl,_tmpThumbnailUrl,_tmpData,_tmpLabel_1,_tmpHash);
                }  else  {
                  _tmpPhoto = null;
                }
                // At least one of colour and photo is non-null here.
                _tmpCover = new UserCover(_tmpColor,_tmpPhoto);
              }  else  {
                _tmpCover = null;
              }
              final UserConnection _tmpConsts_1;
              // The myic connection; its reverse value is not filtered by this query.
              if (!(_cursor.isNull(_cursorIndexOfMyicConstsForward) && _cursor.isNull(_cursorIndexOfMyicConstsReverse) && _cursor.isNull(_cursorIndexOfMyicConstsIuid) && _cursor.isNull(_cursorIndexOfMyicConstsMutedTime) && _cursor.isNull(_cursorIndexOfMyicConstsMuteLevel))) {
                final String _tmpForward_1;
                final String _tmp_8;
                if (_cursor.isNull(_cursorIndexOfMyicConstsForward)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getString(_cursorIndexOfMyicConstsForward);
                }
                _tmpForward_1 = _tmp_8;
                final String _tmpReverse_1;
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfMyicConstsReverse)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getString(_cursorIndexOfMyicConstsReverse);
                }
                _tmpReverse_1 = _tmp_9;
                final String _tmpUserIuid_3;
                final String _tmp_10;
                if (_cursor.isNull(_cursorIndexOfMyicConstsIuid)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getString(_cursorIndexOfMyicConstsIuid);
                }
                _tmpUserIuid_3 = _tmp_10;
                final Long _tmpRemoveTime_1;
                if (_cursor.isNull(_cursorIndexOfMyicConstsMutedTime)) {
                  _tmpRemoveTime_1 = null;
                } else {
                  _tmpRemoveTime_1 = _cursor.getLong(_cursorIndexOfMyicConstsMutedTime);
                }
                final Integer _tmpMuteLevel_1;
                if (_cursor.isNull(_cursorIndexOfMyicConstsMuteLevel)) {
                  _tmpMuteLevel_1 = null;
                } else {
                  _tmpMuteLevel_1 = _cursor.getInt(_cursorIndexOfMyicConstsMuteLevel);
                }
                _tmpConsts_1 = new UserConnection(_tmpForward_1,_tmpReverse_1,_tmpUserIuid_3,_tmpRemoveTime_1,_tmpMuteLevel_1);
              }  else  {
                _tmpConsts_1 = null;
              }
              final UserPhoto _tmpPhoto_1;
              // The contact photo test, apart from the cover photo.
              if (!(_cursor.isNull(_cursorIndexOfMyicPhotoUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfMyicPhotoData) && _cursor.isNull(_cursorIndexOfMyicPhotoLabel) && _cursor.isNull(_cursorIndexOfMyicPhotoHash))) {
                final String _tmpUrl_1;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoUrl)) {
                  _tmpUrl_1 = null;
                } else {
                  _tmpUrl_1 = _cursor.getString(_cursorIndexOfMyicPhotoUrl);
                }
                final String _tmpThumbnailUrl_1;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoThumbnailUrl)) {
                  _tmpThumbnailUrl_1 = null;
                } else {
                  _tmpThumbnailUrl_1 = _cursor.getString(_cursorIndexOfMyicPhotoThumbnailUrl);
                }
                final String _tmpData_1;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoData)) {
                  _tmpData_1 = null;
                } else {
                  _tmpData_1 = _cursor.getString(_cursorIndexOfMyicPhotoData);
                }
                final String _tmpLabel_2;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoLabel)) {
                  _tmpLabel_2 = null;
                } else {
                  _tmpLabel_2 = _cursor.getString(_cursorIndexOfMyicPhotoLabel);
                }
                final String _tmpHash_1;
                if (_cursor.isNull(_cursorIndexOfMyicPhotoHash)) {
                  _tmpHash_1 = null;
                } else {
                  _tmpHash_1 = _cursor.getString(_cursorIndexOfMyicPhotoHash);
                }
                _tmpPhoto_1 = new UserPhoto(_tmpUrl_1,_tmpThumbnailUrl_1,_tmpData_1,_tmpLabel_2,_tmpHash_1);
              }  else  {
                _tmpPhoto_1 = null;
              }
              // The person's myic contact, with its parts null where their cells were NULL.
              _tmpMyIc = new UserIc(_tmpUserIuid_2,_tmpMci,_tmpIid,_tmpIcontactId,_tmpContactId,_tmpName,_tmpOrg,_tmpContext,_tmpContextEmoji,_tmpAboutMe,_tmpCover,_tmpConsts_1,_tmpUserType,_tmpPhoto_1);
            }  else  {
              // No myic data, so a null myic contact.
              _tmpMyIc = null;
            }
            final UserIc _tmpShIc;
            // The shic test over 36 cells, decided apart from the myic one.
            if (!(_cursor.isNull(_cursorIndexOfShicUserIuid) && _cursor.isNull(_cursorIndexOfShicMci) && _cursor.isNull(_cursorIndexOfShicIid) && _cursor.isNull(_cursorIndexOfShicIcontactId) && _cursor.isNull(_cursorIndexOfShicContactId) && _cursor.isNull(_cursorIndexOfShicContext) && _cursor.isNull(_cursorIndexOfShicContextEmoji) && _cursor.isNull(_cursorIndexOfShicAboutMe) && _cursor.isNull(_cursorIndexOfShicUserType) && _cursor.isNull(_cursorIndexOfShicNameGiven) && _cursor.isNull(_cursorIndexOfShicNameFamily) && _cursor.isNull(_cursorIndexOfShicNameMiddle) && _cursor.isNull(_cursorIndexOfShicNamePrefix) && _cursor.isNull(_cursorIndexOfShicNameSuffix) && _cursor.isNull(_cursorIndexOfShicNameNickname) && _cursor.isNull(_cursorIndexOfShicOrgCompany) && _cursor.isNull(_cursorIndexOfShicOrgLabel) && _cursor.isNull(_cursorIndexOfShicOrgPosition) && _cursor.isNull(_cursorIndexOfShicOrgDepartment) && _cursor.isNull(_cursorIndexOfShicOrgVisibility) && _cursor.isNull(_cursorIndexOfShicCoverColor) && _cursor.isNull(_cursorIndexOfShicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoData) && _cursor.isNull(_cursorIndexOfShicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfShicCoverPhotoHash) && _cursor.isNull(_cursorIndexOfShicConstsForward) && _cursor.isNull(_cursorIndexOfShicConstsReverse) && _cursor.isNull(_cursorIndexOfShicConstsIuid) && _cursor.isNull(_cursorIndexOfShicConstsMutedTime) && _cursor.isNull(_cursorIndexOfShicConstsMuteLevel) && _cursor.isNull(_cursorIndexOfShicPhotoUrl) && _cursor.isNull(_cursorIndexOfShicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicPhotoData) && _cursor.isNull(_cursorIndexOfShicPhotoLabel) && _cursor.isNull(_cursorIndexOfShicPhotoHash))) {
              final String _tmpUserIuid_4;
              final String _tmp_11;
              if (_cursor.isNull(_cursorIndexOfShicUserIuid)) {
                _tmp_11 = null;
              } else {
                _tmp_11 = _cursor.getString(_cursorIndexOfShicUserIuid);
              }
              _tmpUserIuid_4 = _tmp_11;
              final String _tmpMci_1;
              final String _tmp_12;
              if (_cursor.isNull(_cursorIndexOfShicMci)) {
                _tmp_12 = null;
              } else {
                _tmp_12 = _cursor.getString(_cursorIndexOfShicMci);
              }
              _tmpMci_1 = _tmp_12;
              final String _tmpIid_1;
              if (_cursor.isNull(_cursorIndexOfShicIid)) {
                _tmpIid_1 = null;
              } else {
                _tmpIid_1 = _cursor.getString(_cursorIndexOfShicIid);
              }
              final String _tmpIcontactId_1;
              if (_cursor.isNull(_cursorIndexOfShicIcontactId)) {
                _tmpIcontactId_1 = null;
              } else {
                _tmpIcontactId_1 = _cursor.getString(_cursorIndexOfShicIcontactId);
              }
              final String _tmpContactId_1;
              if (_cursor.isNull(_cursorIndexOfShicContactId)) {
                _tmpContactId_1 = null;
              } else {
                _tmpContactId_1 = _cursor.getString(_cursorIndexOfShicContactId);
              }
              final String _tmpContext_1;
              if (_cursor.isNull(_cursorIndexOfShicContext)) {
                _tmpContext_1 = null;
              } else {
                _tmpContext_1 = _cursor.getString(_cursorIndexOfShicContext);
              }
              final String _tmpContextEmoji_1;
              if (_cursor.isNull(_cursorIndexOfShicContextEmoji)) {
                _tmpContextEmoji_1 = null;
              } else {
                _tmpContextEmoji_1 = _cursor.getString(_cursorIndexOfShicContextEmoji);
              }
              final String _tmpAboutMe_1;
              if (_cursor.isNull(_cursorIndexOfShicAboutMe)) {
                _tmpAboutMe_1 = null;
              } else {
                _tmpAboutMe_1 = _cursor.getString(_cursorIndexOfShicAboutMe);
              }
              final String _tmpUserType_1;
              if (_cursor.isNull(_cursorIndexOfShicUserType)) {
                _tmpUserType_1 = null;
              } else {
                _tmpUserType_1 = _cursor.getString(_cursorIndexOfShicUserType);
              }
              final UserName _tmpName_1;
              // The shic name test.
              if (!(_cursor.isNull(_cursorIndexOfShicNameGiven) && _cursor.isNull(_cursorIndexOfShicNameFamily) && _cursor.isNull(_cursorIndexOfShicNameMiddle) && _cursor.isNull(_cursorIndexOfShicNamePrefix) && _cursor.isNull(_cursorIndexOfShicNameSuffix) && _cursor.isNull(_cursorIndexOfShicNameNickname))) {
                final String _tmpGiven_1;
                if (_cursor.isNull(_cursorIndexOfShicNameGiven)) {
                  _tmpGiven_1 = null;
                } else {
                  // The sort fallback, used when the myic given name is NULL.
                  _tmpGiven_1 = _cursor.getString(_cursorIndexOfShicNameGiven);
                }
                final String _tmpFamily_1;
                if (_cursor.isNull(_cursorIndexOfShicNameFamily)) {
                  _tmpFamily_1 = null;
                } else {
                  _tmpFamily_1 = _cursor.getString(_cursorIndexOfShicNameFamily);
                }
                final String _tmpMiddle_1;
                if (_cursor.isNull(_cursorIndexOfShicNameMiddle)) {
                  _tmpMiddle_1 = null;
                } else {
                  _tmpMiddle_1 = _cursor.getString(_cursorIndexOfShicNameMiddle);
                }
                final String _tmpPrefix_1;
                if (_cursor.isNull(_cursorIndexOfShicNamePrefix)) {
                  _tmpPrefix_1 = null;
                } else {
                  _tmpPrefix_1 = _cursor.getString(_cursorIndexOfShicNamePrefix);
                }
                final String _tmpSuffix_1;
                if (_cursor.isNull(_cursorIndexOfShicNameSuffix)) {
                  _tmpSuffix_1 = null;
                } else {
                  _tmpSuffix_1 = _cursor.getString(_cursorIndexOfShicNameSuffix);
                }
                final String _tmpNickname_1;
                if (_cursor.isNull(_cursorIndexOfShicNameNickname)) {
                  _tmpNickname_1 = null;
                } else {
                  _tmpNickname_1 = _cursor.getString(_cursorIndexOfShicNameNickname);
                }
                _tmpName_1 = new UserName(_tmpGiven_1,_tmpFamily_1,_tmpMiddle_1,_tmpPrefix_1,_tmpSuffix_1,_tmpNickname_1);
              }  else  {
                _tmpName_1 = null;
              }
              final UserOrg _tmpOrg_1;
              // The shic org test.
              if (!(_cursor.isNull(_cursorIndexOfShicOrgCompany) && _cursor.isNull(_cursorIndexOfShicOrgLabel) && _cursor.isNull(_cursorIndexOfShicOrgPosition) && _cursor.isNull(_cursorIndexOfShicOrgDepartment) && _cursor.isNull(_cursorIndexOfShicOrgVisibility))) {
                final String _tmpCompany_1;
                if (_cursor.isNull(_cursorIndexOfShicOrgCompany)) {
                  _tmpCompany_1 = null;
                } else {
                  _tmpCompany_1 = _cursor.getString(_cursorIndexOfShicOrgCompany);
                }
                final String _tmpLabel_3;
                if (_cursor.isNull(_cursorIndexOfShicOrgLabel)) {
                  _tmpLabel_3 = null;
                } else {
                  _tmpLabel_3 = _cursor.getString(_cursorIndexOfShicOrgLabel);
                }
                final String _tmpPosition_1;
                if (_cursor.isNull(_cursorIndexOfShicOrgPosition)) {
                  _tmpPosition_1 = null;
                } else {
                  _tmpPosition_1 = _cursor.getString(_cursorIndexOfShicOrgPosition);
                }
                final String _tmpDepartment_1;
                if (_cursor.isNull(_cursorIndexOfShicOrgDepartment)) {
                  _tmpDepartment_1 = null;
                } else {
                  _tmpDepartment_1 = _cursor.getString(_cursorIndexOfShicOrgDepartment);
                }
                final Integer _tmpVisibility_1;
                final Integer _tmp_13;
                if (_cursor.isNull(_cursorIndexOfShicOrgVisibility)) {
                  _tmp_13 = null;
                } else {
                  _tmp_13 = _cursor.getInt(_cursorIndexOfShicOrgVisibility);
                }
                _tmpVisibility_1 = _tmp_13;
                // Visibility third.
                _tmpOrg_1 = new UserOrg(_tmpCompany_1,_tmpLabel_3,_tmpVisibility_1,_tmpPosition_1,_tmpDepartment_1);
              }  else  {
                _tmpOrg_1 = null;
              }
              final UserCover _tmpCover_1;
              // The shic cover test.
              if (!(_cursor.isNull(_cursorIndexOfShicCoverColor) && _cursor.isNull(_cursorIndexOfShicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoData) && _cursor.isNull(_cursorIndexOfShicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfShicCoverPhotoHash))) {
                final String _tmpColor_1;
                if (_cursor.isNull(_cursorIndexOfShicCoverColor)) {
                  _tmpColor_1 = null;
                } else {
                  _tmpColor_1 = _cursor.getString(_cursorIndexOfShicCoverColor);
                }
                final UserPhoto _tmpPhoto_2;
                if (!(_cursor.isNull(_cursorIndexOfShicCoverPhotoUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicCoverPhotoData) && _cursor.isNull(_cursorIndexOfShicCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfShicCoverPhotoHash))) {
                  final String _tmpUrl_2;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoUrl)) {
                    _tmpUrl_2 = null;
                  } else {
                    _tmpUrl_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoUrl);
                  }
                  final String _tmpThumbnailUrl_2;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoThumbnailUrl)) {
                    _tmpThumbnailUrl_2 = null;
                  } else {
                    _tmpThumbnailUrl_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoThumbnailUrl);
                  }
                  final String _tmpData_2;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoData)) {
                    _tmpData_2 = null;
                  } else {
                    _tmpData_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoData);
                  }
                  final String _tmpLabel_4;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoLabel)) {
                    _tmpLabel_4 = null;
                  } else {
                    _tmpLabel_4 = _cursor.getString(_cursorIndexOfShicCoverPhotoLabel);
                  }
                  final String _tmpHash_2;
                  if (_cursor.isNull(_cursorIndexOfShicCoverPhotoHash)) {
                    _tmpHash_2 = null;
                  } else {
                    _tmpHash_2 = _cursor.getString(_cursorIndexOfShicCoverPhotoHash);
                  }
                  _tmpPhoto_2 = new UserPhoto(_tmpUrl_2,_tmpThumbnailUrl_2,_tmpData_2,_tmpLabel_4,_tmpHash_2);
                }  else  {
                  _tmpPhoto_2 = null;
                }
                _tmpCover_1 = new UserCover(_tmpColor_1,_tmpPhoto_2);
              }  else  {
                _tmpCover_1 = null;
              }
              final UserConnection _tmpConsts_2;
              // The shic connection, not filtered by the page query.
              if (!(_cursor.isNull(_cursorIndexOfShicConstsForward) && _cursor.isNull(_cursorIndexOfShicConstsReverse) && _cursor.isNull(_cursorIndexOfShicConstsIuid) && _cursor.isNull(_cursorIndexOfShicConstsMutedTime) && _cursor.isNull(_cursorIndexOfShicConstsMuteLevel))) {
                final String _tmpForward_2;
                final String _tmp_14;
                if (_cursor.isNull(_cursorIndexOfShicConstsForward)) {
                  _tmp_14 = null;
                } else {
                  _tmp_14 = _cursor.getString(_cursorIndexOfShicConstsForward);
                }
                _tmpForward_2 = _tmp_14;
                final String _tmpReverse_2;
                final String _tmp_15;
                if (_cursor.isNull(_cursorIndexOfShicConstsReverse)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getString(_cursorIndexOfShicConstsReverse);
                }
                _tmpReverse_2 = _tmp_15;
                final String _tmpUserIuid_5;
                final String _tmp_16;
                if (_cursor.isNull(_cursorIndexOfShicConstsIuid)) {
                  _tmp_16 = null;
                } else {
                  _tmp_16 = _cursor.getString(_cursorIndexOfShicConstsIuid);
                }
                _tmpUserIuid_5 = _tmp_16;
                final Long _tmpRemoveTime_2;
                if (_cursor.isNull(_cursorIndexOfShicConstsMutedTime)) {
                  _tmpRemoveTime_2 = null;
                } else {
                  _tmpRemoveTime_2 = _cursor.getLong(_cursorIndexOfShicConstsMutedTime);
                }
                final Integer _tmpMuteLevel_2;
                if (_cursor.isNull(_cursorIndexOfShicConstsMuteLevel)) {
                  _tmpMuteLevel_2 = null;
                } else {
                  _tmpMuteLevel_2 = _cursor.getInt(_cursorIndexOfShicConstsMuteLevel);
                }
                _tmpConsts_2 = new UserConnection(_tmpForward_2,_tmpReverse_2,_tmpUserIuid_5,_tmpRemoveTime_2,_tmpMuteLevel_2);
              }  else  {
                _tmpConsts_2 = null;
              }
              final UserPhoto _tmpPhoto_3;
              // The shic contact photo test.
              if (!(_cursor.isNull(_cursorIndexOfShicPhotoUrl) && _cursor.isNull(_cursorIndexOfShicPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfShicPhotoData) && _cursor.isNull(_cursorIndexOfShicPhotoLabel) && _cursor.isNull(_cursorIndexOfShicPhotoHash))) {
                final String _tmpUrl_3;
                if (_cursor.isNull(_cursorIndexOfShicPhotoUrl)) {
                  _tmpUrl_3 = null;
                } else {
                  _tmpUrl_3 = _cursor.getString(_cursorIndexOfShicPhotoUrl);
                }
                final String _tmpThumbnailUrl_3;
                if (_cursor.isNull(_cursorIndexOfShicPhotoThumbnailUrl)) {
                  _tmpThumbnailUrl_3 = null;
                } else {
                  _tmpThumbnailUrl_3 = _cursor.getString(_cursorIndexOfShicPhotoThumbnailUrl);
                }
                final String _tmpData_3;
                if (_cursor.isNull(_cursorIndexOfShicPhotoData)) {
                  _tmpData_3 = null;
                } else {
                  _tmpData_3 = _cursor.getString(_cursorIndexOfShicPhotoData);
                }
                final String _tmpLabel_5;
                if (_cursor.isNull(_cursorIndexOfShicPhotoLabel)) {
                  _tmpLabel_5 = null;
                } else {
                  _tmpLabel_5 = _cursor.getString(_cursorIndexOfShicPhotoLabel);
                }
                final String _tmpHash_3;
                if (_cursor.isNull(_cursorIndexOfShicPhotoHash)) {
                  _tmpHash_3 = null;
                } else {
                  _tmpHash_3 = _cursor.getString(_cursorIndexOfShicPhotoHash);
                }
                _tmpPhoto_3 = new UserPhoto(_tmpUrl_3,_tmpThumbnailUrl_3,_tmpData_3,_tmpLabel_5,_tmpHash_3);
              }  else  {
                _tmpPhoto_3 = null;
              }
              // The person's shic contact.
              _tmpShIc = new UserIc(_tmpUserIuid_4,_tmpMci_1,_tmpIid_1,_tmpIcontactId_1,_tmpContactId_1,_tmpName_1,_tmpOrg_1,_tmpContext_1,_tmpContextEmoji_1,_tmpAboutMe_1,_tmpCover_1,_tmpConsts_2,_tmpUserType_1,_tmpPhoto_3);
            }  else  {
              // No shic data, so a null shic contact.
              _tmpShIc = null;
            }
            // Type is always 'person' and the connection is never null for items of this page.
            _item = new UserInfoCache(_tmpId,_tmpUserIuid,_tmpConsts,_tmpType,_tmpTimeLastMod,_tmpMyIc,_tmpShIc);
            // Appended in the name order of the query.
            _result.add(_item);
          }
          // Returned after finally has run.
          return _result;
        } finally {
            // The cursor is closed on every exit path.
            _cursor.close();
            // The statement returns to Room's pool.
            _statement.release();
        }
      }


  // runs the save block inside a Room transaction
  @NonNull
  public Object saveInTransaction(@NonNull final UserInfoCache userInfo,
                                  @NonNull kotlin.coroutines.Continuation<? super Object> continuation) {
      // withTransaction is a Kotlin suspend function, so from Java it takes the continuation as
      // its last argument and returns either the block's result or the coroutine suspension
      // marker, and callers must treat the Object that way. The CallbackAction receives the code
      // 7, this DAO and the entry; what it runs is defined there, and Room commits the transaction
      // only if that block finishes without throwing.
      return RoomDatabaseKt.withTransaction(database, new CallbackAction(7, this,
              userInfo),
              continuation);
  }

  /**
   * Shared filter text with a leading space, so "AND" + USER_INFO_LIVE reads "AND consts_reverse
   * != 'REJ' ...". Rows with a NULL consts_reverse fail it too, because comparisons with NULL are
   * never true.
   */
  private static final String USER_INFO_LIVE = " consts_reverse != 'REJ' AND consts_reverse != 'DEL'";

  /**
   * The leading space keeps it apart from the filter. The user_info. prefix works both in the
   * single-table queries and in the joins with user_info_fts, so one constant serves all of them.
   */
  private static final String BY_NAME = " ORDER BY COALESCE(user_info.myic_name_given, user_info.shic_name_given) ASC";

  /**
   * Every paging method ends here. The statement and the names of the tables it reads go to a new
   * ContactPagingSource, with a fixed last argument of 0, and each call makes a fresh source.
   */
  private androidx.paging.PagingSource<Integer, UserInfoCache> pages(RoomSQLiteQuery query, String... tables) {
    // The statement is handed to the source and not released here.
    return new ContactPagingSource(query, database, tables, 0);
  }

  /** The cached people, by name, page by page; rejected and deleted ones are left out. */
  public androidx.paging.PagingSource<Integer, UserInfoCache> getUserPaginated() {
    // The full string is SELECT * FROM user_info WHERE type = 'person' AND consts_reverse != 'REJ'
    // AND consts_reverse != 'DEL' ORDER BY COALESCE(user_info.myic_name_given,
    // user_info.shic_name_given) ASC. The 0 says no arguments are bound, and only user_info is
    // read.
    return pages(RoomSQLiteQuery.acquire("SELECT * FROM user_info WHERE type = 'person' AND" + USER_INFO_LIVE + BY_NAME, 0),
        "user_info");
  }

  /** The cached entries that are not people (groups, spaces ...), by name; an empty query keeps all. */
  public androidx.paging.PagingSource<Integer, UserInfoCache> getUserPaginated(@NonNull final String query) {
    // An empty text skips the full-text join entirely and falls back to the plain list of live
    // non-person entries, sorted by name.
    if (query.isEmpty()) {
      // Same shape as getUserPaginated() with the type test negated; a NULL type fails != just as
      // it fails =.
      return pages(RoomSQLiteQuery.acquire("SELECT * FROM user_info WHERE type != 'person' AND" + USER_INFO_LIVE + BY_NAME, 0),
          "user_info");
    }
    // user_info.* keeps only the user_info columns in the result, so these rows have the same
    // shape as the unjoined queries. The ? after MATCH is the one bound argument.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT user_info.* FROM user_info JOIN user_info_fts"
        + " ON (user_info.id = user_info_fts.rowid) WHERE type != 'person' AND user_info_fts MATCH ? AND"
        + USER_INFO_LIVE + BY_NAME, 1);
    // The typed text goes through toFtsQuery before binding, unlike the list searches above, which
    // bind the text as given. Its exact output is defined in that utility.
    statement.bindString(1, com.bravatix.utils.ContactUtils.toFtsQuery(query));
    // Both tables are passed because this statement reads both, while the plain variant above
    // passes only user_info.
    return pages(statement, "user_info", "user_info_fts");
  }

  /** The cached entries whose names match the typed text (each word a prefix, as the app's other searches match), by name. */
  public androidx.paging.PagingSource<Integer, UserInfoCache> getSearchResultsScreen(@NonNull final String query) {
    // Searches every type, person or not, with the same live filter and name order; the statement
    // has one placeholder, the MATCH text.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT user_info.* FROM user_info JOIN user_info_fts"
        + " ON (user_info.id = user_info_fts.rowid) WHERE user_info_fts MATCH ? AND" + USER_INFO_LIVE + BY_NAME, 1);
    // Converted by toFtsQuery before binding, as in the non-person search.
    statement.bindString(1, com.bravatix.utils.ContactUtils.toFtsQuery(query));
    // Both tables again, matching the join in the statement, and the statement is handed over
    // unreleased as in pages.
    return pages(statement, "user_info", "user_info_fts");
  }
}
