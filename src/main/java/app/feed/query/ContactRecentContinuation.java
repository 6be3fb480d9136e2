/*
 * Turns the rows of a prepared Room query into a list of FeedUiData objects when call() runs. The
 * constructor only stores the dao, whose database field supplies the connection, and the statement
 * to execute. call() runs the statement, looks up every column it reads once by name, then walks
 * the cursor and builds one FeedUiData per row. Feed columns go straight into FeedUiData. The
 * thirty-nine contact-side columns form a nested UserContactCache, which is null when all of them
 * are NULL; its name, organization, cover, connection and photo parts are each nulled by the same
 * all-NULL rule over their own columns. The cursor is closed and the statement released in a
 * finally block, so an instance serves a single call.
 */
package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravatix.models.FeedUiData;


import java.util.ArrayList;
import java.util.concurrent.Callable;

// Reads feed rows and their joined contact, name, organization, cover, connection and photo
// columns from a cursor into FeedUiData objects.
public final class ContactRecentContinuation implements Callable {
  /**
   * Only the dao's database field is read, and only inside call(), so the database is taken from
   * the dao when the query runs, not when this object is built.
   */
  public final FeedDao _dao;
  /**
   * Holds the SQL and its bound arguments. call() releases it in its finally block, so it must not
   * be used again after call() returns or throws.
   */
  public final RoomSQLiteQuery _statement;

  /**
   * Stores both references and does nothing else. No query runs until call() is invoked, and the
   * query runs on whichever thread invokes it.
   */
  public ContactRecentContinuation(FeedDao dao, RoomSQLiteQuery statement) {
    this._dao = dao;
    this._statement = statement;
  }

  /**
   * Because the class implements the raw Callable, the result is typed as Object. It is really an
   * ArrayList of FeedUiData with one entry per cursor row, in cursor order, and it is an empty
   * list when the query returns no rows. Callers must cast it.
   */
  @Override
  public final Object call() {
    // The database is fetched fresh on every call from the dao's field rather than cached in this
    // class.
    final RoomDatabase __db = _dao.database;
    // Runs the stored statement and opens a cursor over its result. Passing false asks DBUtil not
    // to copy the cursor into memory, so rows are read from the database cursor itself. Passing
    // null supplies no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // The try starts as soon as the cursor exists, so the finally block also covers failures in
    // the column lookups below, not just in the row loop.
    try {
      // Each column index is resolved once, before the loop, and reused for every row.
      // getColumnIndexOrThrow throws IllegalArgumentException when a name is absent, so the
      // query's result must expose every name below exactly as spelled, with joined columns
      // aliased to them if needed.
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_id");
      final int _cursorIndexOfSenderIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_iuid");
      final int _cursorIndexOfTimeLastMod = CursorUtil.getColumnIndexOrThrow(_cursor, "time_last_mod");
      final int _cursorIndexOfActionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "action_url");
      final int _cursorIndexOfActionDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "action_deeplink");
      final int _cursorIndexOfTopicDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_deeplink");
      final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
      final int _cursorIndexOfTopicText = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_text");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfCardIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "card_iuid");
      final int _cursorIndexOfCardLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "card_label");
      final int _cursorIndexOfSenderMci = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_mci");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfActionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "action_count");
      final int _cursorIndexOfMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "muted_time");
      final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_time");
      final int _cursorIndexOfContactBadgeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_badge_count");
      final int _cursorIndexOfTopicBadgeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_badge_count");
      final int _cursorIndexOfTimeLastTag = CursorUtil.getColumnIndexOrThrow(_cursor, "time_last_tag");
      final int _cursorIndexOfFollowUp = CursorUtil.getColumnIndexOrThrow(_cursor, "follow_up");
      // From here through photo_hash are the thirty-nine contact-side columns. The null-check
      // chain inside the loop walks them in this same order, from user_iuid to photo_hash.
      final int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_iuid");
      final int _cursorIndexOfMci = CursorUtil.getColumnIndexOrThrow(_cursor, "mci");
      final int _cursorIndexOfIid = CursorUtil.getColumnIndexOrThrow(_cursor, "iid");
      final int _cursorIndexOfIContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "i_contact_id");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
      final int _cursorIndexOfLastActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_action_time");
      final int _cursorIndexOfContext = CursorUtil.getColumnIndexOrThrow(_cursor, "context");
      final int _cursorIndexOfContextEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "context_emoji");
      final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
      final int _cursorIndexOfTimeAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "time_added");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfGiven = CursorUtil.getColumnIndexOrThrow(_cursor, "given");
      final int _cursorIndexOfFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "family");
      final int _cursorIndexOfMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "middle");
      final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
      final int _cursorIndexOfSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "suffix");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfOrganizationLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_label");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "department");
      final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfCoverThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumbnail_url");
      final int _cursorIndexOfCoverData = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_data");
      final int _cursorIndexOfCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_photo_label");
      final int _cursorIndexOfCoverHash = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_hash");
      final int _cursorIndexOfForward = CursorUtil.getColumnIndexOrThrow(_cursor, "forward");
      final int _cursorIndexOfReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "reverse");
      final int _cursorIndexOfConnectionIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_iuid");
      final int _cursorIndexOfContactMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_muted_time");
      final int _cursorIndexOfMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_level");
      // The photo URL is looked up under the column name "photo_rl". The query must project a
      // column with exactly that name, or this lookup throws before any row is read.
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_rl");
      final int _cursorIndexOfPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_thumbnail_url");
      final int _cursorIndexOfPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_data");
      final int _cursorIndexOfPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_label");
      final int _cursorIndexOfPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_hash");
      // Presizing with getCount() lets the list take every row without growing. A result with zero
      // rows gives an empty list and the loop body never runs.
      final ArrayList<FeedUiData> _result = new ArrayList<FeedUiData>(_cursor.getCount());
      // The cursor starts before the first row, and moveToNext returns false once it passes the
      // last row. Each pass builds and appends exactly one FeedUiData.
      while (_cursor.moveToNext()) {
        final FeedUiData _item;
        final long _tmpTime;
        // time is read into a primitive long with no null check. The Cursor contract leaves the
        // result of reading NULL this way to the implementation, so this column is expected to be
        // non-null.
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpTopicId;
        // Each nullable text column is checked with isNull first, so an SQL NULL becomes a Java
        // null rather than whatever getString would yield for it.
        if (_cursor.isNull(_cursorIndexOfTopicId)) {
          _tmpTopicId = null;
        } else {
          _tmpTopicId = _cursor.getString(_cursorIndexOfTopicId);
        }
        final String _tmpSenderIuid;
        if (_cursor.isNull(_cursorIndexOfSenderIuid)) {
          _tmpSenderIuid = null;
        } else {
          _tmpSenderIuid = _cursor.getString(_cursorIndexOfSenderIuid);
        }
        // time_last_mod is kept in a boxed Long so that a NULL stays null instead of turning into
        // a numeric timestamp such as 0.
        final Long _tmpTimeLastMod;
        if (_cursor.isNull(_cursorIndexOfTimeLastMod)) {
          _tmpTimeLastMod = null;
        } else {
          _tmpTimeLastMod = _cursor.getLong(_cursorIndexOfTimeLastMod);
        }
        final String _tmpActionUrl;
        if (_cursor.isNull(_cursorIndexOfActionUrl)) {
          _tmpActionUrl = null;
        } else {
          _tmpActionUrl = _cursor.getString(_cursorIndexOfActionUrl);
        }
        final String _tmpActionDeeplink;
        if (_cursor.isNull(_cursorIndexOfActionDeeplink)) {
          _tmpActionDeeplink = null;
        } else {
          _tmpActionDeeplink = _cursor.getString(_cursorIndexOfActionDeeplink);
        }
        final String _tmpTopicDeeplink;
        if (_cursor.isNull(_cursorIndexOfTopicDeeplink)) {
          _tmpTopicDeeplink = null;
        } else {
          _tmpTopicDeeplink = _cursor.getString(_cursorIndexOfTopicDeeplink);
        }
        final String _tmpExtraData;
        if (_cursor.isNull(_cursorIndexOfExtraData)) {
          _tmpExtraData = null;
        } else {
          _tmpExtraData = _cursor.getString(_cursorIndexOfExtraData);
        }
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpSubType;
        if (_cursor.isNull(_cursorIndexOfSubType)) {
          _tmpSubType = null;
        } else {
          _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        }
        final String _tmpTopicText;
        if (_cursor.isNull(_cursorIndexOfTopicText)) {
          _tmpTopicText = null;
        } else {
          _tmpTopicText = _cursor.getString(_cursorIndexOfTopicText);
        }
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final String _tmpCardIuid;
        if (_cursor.isNull(_cursorIndexOfCardIuid)) {
          _tmpCardIuid = null;
        } else {
          _tmpCardIuid = _cursor.getString(_cursorIndexOfCardIuid);
        }
        final String _tmpCardLabel;
        if (_cursor.isNull(_cursorIndexOfCardLabel)) {
          _tmpCardLabel = null;
        } else {
          _tmpCardLabel = _cursor.getString(_cursorIndexOfCardLabel);
        }
        final String _tmpSenderMci;
        if (_cursor.isNull(_cursorIndexOfSenderMci)) {
          _tmpSenderMci = null;
        } else {
          _tmpSenderMci = _cursor.getString(_cursorIndexOfSenderMci);
        }
        // level, action_count, muted_time, last_read_time and both badge counts are primitives
        // read without null checks, under the same non-null expectation as time.
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final int _tmpActionCount;
        _tmpActionCount = _cursor.getInt(_cursorIndexOfActionCount);
        final long _tmpMutedTime;
        _tmpMutedTime = _cursor.getLong(_cursorIndexOfMutedTime);
        final long _tmpLastReadTime;
        _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
        final int _tmpContactBadgeCount;
        _tmpContactBadgeCount = _cursor.getInt(_cursorIndexOfContactBadgeCount);
        final int _tmpTopicBadgeCount;
        _tmpTopicBadgeCount = _cursor.getInt(_cursorIndexOfTopicBadgeCount);
        // time_last_tag is boxed, like time_last_mod, so a missing tag time stays distinguishable
        // from any real value.
        final Long _tmpTimeLastTag;
        if (_cursor.isNull(_cursorIndexOfTimeLastTag)) {
          _tmpTimeLastTag = null;
        } else {
          _tmpTimeLastTag = _cursor.getLong(_cursorIndexOfTimeLastTag);
        }
        // follow_up is stored as an integer and mapped to a boolean by comparing it with zero.
        final boolean _tmpFollowUp;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFollowUp);
        // Any nonzero value counts as true. A stored 1 gives true, 0 gives false, and 2 also gives
        // true.
        _tmpFollowUp = _tmp != 0;
        // _tmpRecent is built only when at least one of the thirty-nine contact columns is
        // non-NULL. The flags _tmp_1 to _tmp_38 compute, step by step, whether all of them are
        // NULL.
        final UserContactCache _tmpRecent;
        final boolean _tmp_1;
        // The first flag covers two columns at once: it is true only when both user_iuid and mci
        // are NULL. If user_iuid has a value, the flag is false, and every later flag stays false
        // without inspecting another column.
        if (_cursor.isNull(_cursorIndexOfUserIuid)) {
          _tmp_1 = _cursor.isNull(_cursorIndexOfMci);
        } else {
          _tmp_1 = false;
        }
        final boolean _tmp_2;
        // Each later flag adds one more column to the all-NULL test. For example, if iid holds a
        // value, _tmp_2 becomes false, and _tmp_3 through _tmp_38 are all set to false without
        // calling isNull again.
        if (_tmp_1) {
          _tmp_2 = _cursor.isNull(_cursorIndexOfIid);
        } else {
          _tmp_2 = false;
        }
        final boolean _tmp_3;
        if (_tmp_2) {
          _tmp_3 = _cursor.isNull(_cursorIndexOfIContactId);
        } else {
          _tmp_3 = false;
        }
        final boolean _tmp_4;
        if (_tmp_3) {
          _tmp_4 = _cursor.isNull(_cursorIndexOfContactId);
        } else {
          _tmp_4 = false;
        }
        final boolean _tmp_5;
        if (_tmp_4) {
          _tmp_5 = _cursor.isNull(_cursorIndexOfLastActionTime);
        } else {
          _tmp_5 = false;
        }
        final boolean _tmp_6;
        if (_tmp_5) {
          _tmp_6 = _cursor.isNull(_cursorIndexOfContext);
        } else {
          _tmp_6 = false;
        }
        final boolean _tmp_7;
        if (_tmp_6) {
          _tmp_7 = _cursor.isNull(_cursorIndexOfContextEmoji);
        } else {
          _tmp_7 = false;
        }
        final boolean _tmp_8;
        if (_tmp_7) {
          _tmp_8 = _cursor.isNull(_cursorIndexOfAboutMe);
        } else {
          _tmp_8 = false;
        }
        final boolean _tmp_9;
        if (_tmp_8) {
          _tmp_9 = _cursor.isNull(_cursorIndexOfUserType);
        } else {
          _tmp_9 = false;
        }
        final boolean _tmp_10;
        if (_tmp_9) {
          _tmp_10 = _cursor.isNull(_cursorIndexOfTimeAdded);
        } else {
          _tmp_10 = false;
        }
        final boolean _tmp_11;
        if (_tmp_10) {
          _tmp_11 = _cursor.isNull(_cursorIndexOfTimeModified);
        } else {
          _tmp_11 = false;
        }
        final boolean _tmp_12;
        if (_tmp_11) {
          _tmp_12 = _cursor.isNull(_cursorIndexOfGiven);
        } else {
          _tmp_12 = false;
        }
        final boolean _tmp_13;
        if (_tmp_12) {
          _tmp_13 = _cursor.isNull(_cursorIndexOfFamily);
        } else {
          _tmp_13 = false;
        }
        final boolean _tmp_14;
        if (_tmp_13) {
          _tmp_14 = _cursor.isNull(_cursorIndexOfMiddle);
        } else {
          _tmp_14 = false;
        }
        final boolean _tmp_15;
        if (_tmp_14) {
          _tmp_15 = _cursor.isNull(_cursorIndexOfPrefix);
        } else {
          _tmp_15 = false;
        }
        final boolean _tmp_16;
        if (_tmp_15) {
          _tmp_16 = _cursor.isNull(_cursorIndexOfSuffix);
        } else {
          _tmp_16 = false;
        }
        final boolean _tmp_17;
        if (_tmp_16) {
          _tmp_17 = _cursor.isNull(_cursorIndexOfNickname);
        } else {
          _tmp_17 = false;
        }
        final boolean _tmp_18;
        if (_tmp_17) {
          _tmp_18 = _cursor.isNull(_cursorIndexOfCompany);
        } else {
          _tmp_18 = false;
        }
        final boolean _tmp_19;
        if (_tmp_18) {
          _tmp_19 = _cursor.isNull(_cursorIndexOfOrganizationLabel);
        } else {
          _tmp_19 = false;
        }
        final boolean _tmp_20;
        if (_tmp_19) {
          _tmp_20 = _cursor.isNull(_cursorIndexOfPosition);
        } else {
          _tmp_20 = false;
        }
        final boolean _tmp_21;
        if (_tmp_20) {
          _tmp_21 = _cursor.isNull(_cursorIndexOfDepartment);
        } else {
          _tmp_21 = false;
        }
        final boolean _tmp_22;
        if (_tmp_21) {
          _tmp_22 = _cursor.isNull(_cursorIndexOfVisibility);
        } else {
          _tmp_22 = false;
        }
        final boolean _tmp_23;
        if (_tmp_22) {
          _tmp_23 = _cursor.isNull(_cursorIndexOfColor);
        } else {
          _tmp_23 = false;
        }
        final boolean _tmp_24;
        if (_tmp_23) {
          _tmp_24 = _cursor.isNull(_cursorIndexOfCoverUrl);
        } else {
          _tmp_24 = false;
        }
        final boolean _tmp_25;
        if (_tmp_24) {
          _tmp_25 = _cursor.isNull(_cursorIndexOfCoverThumbnailUrl);
        } else {
          _tmp_25 = false;
        }
        final boolean _tmp_26;
        if (_tmp_25) {
          _tmp_26 = _cursor.isNull(_cursorIndexOfCoverData);
        } else {
          _tmp_26 = false;
        }
        final boolean _tmp_27;
        if (_tmp_26) {
          _tmp_27 = _cursor.isNull(_cursorIndexOfCoverPhotoLabel);
        } else {
          _tmp_27 = false;
        }
        final boolean _tmp_28;
        if (_tmp_27) {
          _tmp_28 = _cursor.isNull(_cursorIndexOfCoverHash);
        } else {
          _tmp_28 = false;
        }
        final boolean _tmp_29;
        if (_tmp_28) {
          _tmp_29 = _cursor.isNull(_cursorIndexOfForward);
        } else {
          _tmp_29 = false;
        }
        final boolean _tmp_30;
        if (_tmp_29) {
          _tmp_30 = _cursor.isNull(_cursorIndexOfReverse);
        } else {
          _tmp_30 = false;
        }
        final boolean _tmp_31;
        if (_tmp_30) {
          _tmp_31 = _cursor.isNull(_cursorIndexOfConnectionIuid);
        } else {
          _tmp_31 = false;
        }
        final boolean _tmp_32;
        if (_tmp_31) {
          _tmp_32 = _cursor.isNull(_cursorIndexOfContactMutedTime);
        } else {
          _tmp_32 = false;
        }
        final boolean _tmp_33;
        if (_tmp_32) {
          _tmp_33 = _cursor.isNull(_cursorIndexOfMuteLevel);
        } else {
          _tmp_33 = false;
        }
        final boolean _tmp_34;
        if (_tmp_33) {
          _tmp_34 = _cursor.isNull(_cursorIndexOfPhotoUrl);
        } else {
          _tmp_34 = false;
        }
        final boolean _tmp_35;
        if (_tmp_34) {
          _tmp_35 = _cursor.isNull(_cursorIndexOfPhotoThumbnailUrl);
        } else {
          _tmp_35 = false;
        }
        final boolean _tmp_36;
        if (_tmp_35) {
          _tmp_36 = _cursor.isNull(_cursorIndexOfPhotoData);
        } else {
          _tmp_36 = false;
        }
        final boolean _tmp_37;
        if (_tmp_36) {
          _tmp_37 = _cursor.isNull(_cursorIndexOfPhotoLabel);
        } else {
          _tmp_37 = false;
        }
        final boolean _tmp_38;
        if (_tmp_37) {
          _tmp_38 = _cursor.isNull(_cursorIndexOfPhotoHash);
        } else {
          _tmp_38 = false;
        }
        // _tmp_38 is true only when every contact column from user_iuid to photo_hash is NULL, and
        // then the row gets a null recent. A single non-NULL column, such as photo_hash alone, is
        // enough to build a UserContactCache whose other fields come out null.
        if (_tmp_38) {
          _tmpRecent = null;
        } else {
          // The chain only proved that some contact column has a value, so each column is re-read
          // here with its own null check.
          final String _tmpUserIuid;
          if (_cursor.isNull(_cursorIndexOfUserIuid)) {
            _tmpUserIuid = null;
          } else {
            _tmpUserIuid = _cursor.getString(_cursorIndexOfUserIuid);
          }
          final String _tmpMci;
          if (_cursor.isNull(_cursorIndexOfMci)) {
            _tmpMci = null;
          } else {
            _tmpMci = _cursor.getString(_cursorIndexOfMci);
          }
          final String _tmpIid;
          if (_cursor.isNull(_cursorIndexOfIid)) {
            _tmpIid = null;
          } else {
            _tmpIid = _cursor.getString(_cursorIndexOfIid);
          }
          final String _tmpIContactId;
          if (_cursor.isNull(_cursorIndexOfIContactId)) {
            _tmpIContactId = null;
          } else {
            _tmpIContactId = _cursor.getString(_cursorIndexOfIContactId);
          }
          final String _tmpContactId;
          if (_cursor.isNull(_cursorIndexOfContactId)) {
            _tmpContactId = null;
          } else {
            _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
          }
          final long _tmpLastActionTime;
          // last_action_time is read as a primitive long without a null check. A contact built
          // because some other column is non-NULL still takes whatever getLong returns for a NULL
          // here, which the Cursor contract leaves to the implementation.
          _tmpLastActionTime = _cursor.getLong(_cursorIndexOfLastActionTime);
          final String _tmpContext;
          if (_cursor.isNull(_cursorIndexOfContext)) {
            _tmpContext = null;
          } else {
            _tmpContext = _cursor.getString(_cursorIndexOfContext);
          }
          final String _tmpContextEmoji;
          if (_cursor.isNull(_cursorIndexOfContextEmoji)) {
            _tmpContextEmoji = null;
          } else {
            _tmpContextEmoji = _cursor.getString(_cursorIndexOfContextEmoji);
          }
          final String _tmpAboutMe;
          if (_cursor.isNull(_cursorIndexOfAboutMe)) {
            _tmpAboutMe = null;
          } else {
            _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
          }
          final String _tmpUserType;
          if (_cursor.isNull(_cursorIndexOfUserType)) {
            _tmpUserType = null;
          } else {
            _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
          }
          // time_added and time_modified are read as strings, unlike the feed-level timestamps,
          // which are read as longs.
          final String _tmpTimeAdded;
          if (_cursor.isNull(_cursorIndexOfTimeAdded)) {
            _tmpTimeAdded = null;
          } else {
            _tmpTimeAdded = _cursor.getString(_cursorIndexOfTimeAdded);
          }
          final String _tmpTimeModified;
          if (_cursor.isNull(_cursorIndexOfTimeModified)) {
            _tmpTimeModified = null;
          } else {
            _tmpTimeModified = _cursor.getString(_cursorIndexOfTimeModified);
          }
          // The name is nulled only when given, family, middle, prefix, suffix and nickname are
          // all NULL, tested with the same short-circuit chain. If only nickname is set, the name
          // is built with five nulls and the nickname.
          final UserContactName _tmpName;
          final boolean _tmp_39;
          if (_cursor.isNull(_cursorIndexOfGiven)) {
            _tmp_39 = _cursor.isNull(_cursorIndexOfFamily);
          } else {
            _tmp_39 = false;
          }
          final boolean _tmp_40;
          if (_tmp_39) {
            _tmp_40 = _cursor.isNull(_cursorIndexOfMiddle);
          } else {
            _tmp_40 = false;
          }
          final boolean _tmp_41;
          if (_tmp_40) {
            _tmp_41 = _cursor.isNull(_cursorIndexOfPrefix);
          } else {
            _tmp_41 = false;
          }
          final boolean _tmp_42;
          if (_tmp_41) {
            _tmp_42 = _cursor.isNull(_cursorIndexOfSuffix);
          } else {
            _tmp_42 = false;
          }
          final boolean _tmp_43;
          if (_tmp_42) {
            _tmp_43 = _cursor.isNull(_cursorIndexOfNickname);
          } else {
            _tmp_43 = false;
          }
          // _tmp_43 is true only if all six name columns are NULL. In that case the contact has no
          // name object even though the contact itself exists.
          if (_tmp_43) {
            _tmpName = null;
          } else {
            final String _tmpGiven;
            if (_cursor.isNull(_cursorIndexOfGiven)) {
              _tmpGiven = null;
            } else {
              _tmpGiven = _cursor.getString(_cursorIndexOfGiven);
            }
            final String _tmpFamily;
            if (_cursor.isNull(_cursorIndexOfFamily)) {
              _tmpFamily = null;
            } else {
              _tmpFamily = _cursor.getString(_cursorIndexOfFamily);
            }
            final String _tmpMiddle;
            if (_cursor.isNull(_cursorIndexOfMiddle)) {
              _tmpMiddle = null;
            } else {
              _tmpMiddle = _cursor.getString(_cursorIndexOfMiddle);
            }
            final String _tmpPrefix;
            if (_cursor.isNull(_cursorIndexOfPrefix)) {
              _tmpPrefix = null;
            } else {
              _tmpPrefix = _cursor.getString(_cursorIndexOfPrefix);
            }
            final String _tmpSuffix;
            if (_cursor.isNull(_cursorIndexOfSuffix)) {
              _tmpSuffix = null;
            } else {
              _tmpSuffix = _cursor.getString(_cursorIndexOfSuffix);
            }
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            // The arguments are positional and all of them are Strings, so swapping two of them
            // would compile silently. The order must stay given, family, middle, prefix, suffix,
            // nickname.
            _tmpName = new UserContactName(_tmpGiven,_tmpFamily,_tmpMiddle,_tmpPrefix,_tmpSuffix,_tmpNickname);
          }
          // The organization is nulled only when company, organization_label, position, department
          // and visibility are all NULL. A single non-NULL column, for example department,
          // produces an object with the other four fields null.
          final ContactOrganization _tmpOrganization;
          final boolean _tmp_44;
          if (_cursor.isNull(_cursorIndexOfCompany)) {
            _tmp_44 = _cursor.isNull(_cursorIndexOfOrganizationLabel);
          } else {
            _tmp_44 = false;
          }
          final boolean _tmp_45;
          if (_tmp_44) {
            _tmp_45 = _cursor.isNull(_cursorIndexOfPosition);
          } else {
            _tmp_45 = false;
          }
          final boolean _tmp_46;
          if (_tmp_45) {
            _tmp_46 = _cursor.isNull(_cursorIndexOfDepartment);
          } else {
            _tmp_46 = false;
          }
          final boolean _tmp_47;
          if (_tmp_46) {
            _tmp_47 = _cursor.isNull(_cursorIndexOfVisibility);
          } else {
            _tmp_47 = false;
          }
          if (_tmp_47) {
            _tmpOrganization = null;
          } else {
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final String _tmpOrganizationLabel;
            if (_cursor.isNull(_cursorIndexOfOrganizationLabel)) {
              _tmpOrganizationLabel = null;
            } else {
              _tmpOrganizationLabel = _cursor.getString(_cursorIndexOfOrganizationLabel);
            }
            final String _tmpPosition;
            if (_cursor.isNull(_cursorIndexOfPosition)) {
              _tmpPosition = null;
            } else {
              _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
            }
            final String _tmpDepartment;
            if (_cursor.isNull(_cursorIndexOfDepartment)) {
              _tmpDepartment = null;
            } else {
              _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment);
            }
            final String _tmpVisibility;
            if (_cursor.isNull(_cursorIndexOfVisibility)) {
              _tmpVisibility = null;
            } else {
              _tmpVisibility = _cursor.getString(_cursorIndexOfVisibility);
            }
            // These five arguments are also all Strings and positional, so their order must match
            // the ContactOrganization constructor exactly.
            _tmpOrganization = new ContactOrganization(_tmpCompany,_tmpOrganizationLabel,_tmpPosition,_tmpDepartment,_tmpVisibility);
          }
          // The cover is nulled only when all six columns from color to cover_hash are NULL. A row
          // with only color set still gets a cover whose URL, thumbnail, data, label and hash are
          // null.
          final UserContactCover _tmpCover;
          final boolean _tmp_48;
          if (_cursor.isNull(_cursorIndexOfColor)) {
            _tmp_48 = _cursor.isNull(_cursorIndexOfCoverUrl);
          } else {
            _tmp_48 = false;
          }
          final boolean _tmp_49;
          if (_tmp_48) {
            _tmp_49 = _cursor.isNull(_cursorIndexOfCoverThumbnailUrl);
          } else {
            _tmp_49 = false;
          }
          final boolean _tmp_50;
          if (_tmp_49) {
            _tmp_50 = _cursor.isNull(_cursorIndexOfCoverData);
          } else {
            _tmp_50 = false;
          }
          final boolean _tmp_51;
          if (_tmp_50) {
            _tmp_51 = _cursor.isNull(_cursorIndexOfCoverPhotoLabel);
          } else {
            _tmp_51 = false;
          }
          final boolean _tmp_52;
          if (_tmp_51) {
            _tmp_52 = _cursor.isNull(_cursorIndexOfCoverHash);
          } else {
            _tmp_52 = false;
          }
          if (_tmp_52) {
            _tmpCover = null;
          } else {
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpCoverUrl;
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _tmpCoverUrl = null;
            } else {
              _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            final String _tmpCoverThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfCoverThumbnailUrl)) {
              _tmpCoverThumbnailUrl = null;
            } else {
              _tmpCoverThumbnailUrl = _cursor.getString(_cursorIndexOfCoverThumbnailUrl);
            }
            final String _tmpCoverData;
            if (_cursor.isNull(_cursorIndexOfCoverData)) {
              _tmpCoverData = null;
            } else {
              _tmpCoverData = _cursor.getString(_cursorIndexOfCoverData);
            }
            final String _tmpCoverPhotoLabel;
            if (_cursor.isNull(_cursorIndexOfCoverPhotoLabel)) {
              _tmpCoverPhotoLabel = null;
            } else {
              _tmpCoverPhotoLabel = _cursor.getString(_cursorIndexOfCoverPhotoLabel);
            }
            final String _tmpCoverHash;
            if (_cursor.isNull(_cursorIndexOfCoverHash)) {
              _tmpCoverHash = null;
            } else {
              _tmpCoverHash = _cursor.getString(_cursorIndexOfCoverHash);
            }
            _tmpCover = new UserContactCover(_tmpColor,_tmpCoverUrl,_tmpCoverThumbnailUrl,_tmpCoverData,_tmpCoverPhotoLabel,_tmpCoverHash);
          }
          // The connection is nulled only when forward, reverse, connection_iuid,
          // contact_muted_time and mute_level are all NULL. contact_muted_time and mute_level are
          // read as strings here, although the feed-level muted_time is read as a long.
          final UserConnectionStatus _tmpConnection;
          final boolean _tmp_53;
          if (_cursor.isNull(_cursorIndexOfForward)) {
            _tmp_53 = _cursor.isNull(_cursorIndexOfReverse);
          } else {
            _tmp_53 = false;
          }
          final boolean _tmp_54;
          if (_tmp_53) {
            _tmp_54 = _cursor.isNull(_cursorIndexOfConnectionIuid);
          } else {
            _tmp_54 = false;
          }
          final boolean _tmp_55;
          if (_tmp_54) {
            _tmp_55 = _cursor.isNull(_cursorIndexOfContactMutedTime);
          } else {
            _tmp_55 = false;
          }
          final boolean _tmp_56;
          if (_tmp_55) {
            _tmp_56 = _cursor.isNull(_cursorIndexOfMuteLevel);
          } else {
            _tmp_56 = false;
          }
          // _tmp_56 short-circuits like the other chains: if forward holds a value, the remaining
          // four connection columns are never tested before the object is built.
          if (_tmp_56) {
            _tmpConnection = null;
          } else {
            final String _tmpForward;
            if (_cursor.isNull(_cursorIndexOfForward)) {
              _tmpForward = null;
            } else {
              _tmpForward = _cursor.getString(_cursorIndexOfForward);
            }
            final String _tmpReverse;
            if (_cursor.isNull(_cursorIndexOfReverse)) {
              _tmpReverse = null;
            } else {
              _tmpReverse = _cursor.getString(_cursorIndexOfReverse);
            }
            final String _tmpConnectionIuid;
            if (_cursor.isNull(_cursorIndexOfConnectionIuid)) {
              _tmpConnectionIuid = null;
            } else {
              _tmpConnectionIuid = _cursor.getString(_cursorIndexOfConnectionIuid);
            }
            final String _tmpContactMutedTime;
            if (_cursor.isNull(_cursorIndexOfContactMutedTime)) {
              _tmpContactMutedTime = null;
            } else {
              _tmpContactMutedTime = _cursor.getString(_cursorIndexOfContactMutedTime);
            }
            final String _tmpMuteLevel;
            if (_cursor.isNull(_cursorIndexOfMuteLevel)) {
              _tmpMuteLevel = null;
            } else {
              _tmpMuteLevel = _cursor.getString(_cursorIndexOfMuteLevel);
            }
            _tmpConnection = new UserConnectionStatus(_tmpForward,_tmpReverse,_tmpConnectionIuid,_tmpContactMutedTime,_tmpMuteLevel);
          }
          // The photo is nulled only when all five columns from photo_rl through photo_hash are
          // NULL. The URL comes from the photo_rl column resolved above.
          final UserPhoto _tmpPhoto;
          final boolean _tmp_57;
          if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
            _tmp_57 = _cursor.isNull(_cursorIndexOfPhotoThumbnailUrl);
          } else {
            _tmp_57 = false;
          }
          final boolean _tmp_58;
          if (_tmp_57) {
            _tmp_58 = _cursor.isNull(_cursorIndexOfPhotoData);
          } else {
            _tmp_58 = false;
          }
          final boolean _tmp_59;
          if (_tmp_58) {
            _tmp_59 = _cursor.isNull(_cursorIndexOfPhotoLabel);
          } else {
            _tmp_59 = false;
          }
          final boolean _tmp_60;
          if (_tmp_59) {
            _tmp_60 = _cursor.isNull(_cursorIndexOfPhotoHash);
          } else {
            _tmp_60 = false;
          }
          // When the photo is null but another contact group has values, the contact is still
          // built and only its photo field is null.
          if (_tmp_60) {
            _tmpPhoto = null;
          } else {
            final String _tmpPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _tmpPhotoUrl = null;
            } else {
              _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            final String _tmpPhotoThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfPhotoThumbnailUrl)) {
              _tmpPhotoThumbnailUrl = null;
            } else {
              _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            }
            final String _tmpPhotoData;
            if (_cursor.isNull(_cursorIndexOfPhotoData)) {
              _tmpPhotoData = null;
            } else {
              _tmpPhotoData = _cursor.getString(_cursorIndexOfPhotoData);
            }
            final String _tmpPhotoLabel;
            if (_cursor.isNull(_cursorIndexOfPhotoLabel)) {
              _tmpPhotoLabel = null;
            } else {
              _tmpPhotoLabel = _cursor.getString(_cursorIndexOfPhotoLabel);
            }
            final String _tmpPhotoHash;
            if (_cursor.isNull(_cursorIndexOfPhotoHash)) {
              _tmpPhotoHash = null;
            } else {
              _tmpPhotoHash = _cursor.getString(_cursorIndexOfPhotoHash);
            }
            // The photo arguments are passed in column order: URL, thumbnail URL, data, label,
            // hash.
            _tmpPhoto = new UserPhoto(_tmpPhotoUrl,_tmpPhotoThumbnailUrl,_tmpPhotoData,_tmpPhotoLabel,_tmpPhotoHash);
          }
          // The argument order differs from the read order. name and organization sit between
          // last_action_time and context; cover and connection follow about_me; user_type comes
          // after connection, then photo; time_added and time_modified come last. Each sub-object
          // can be null on its own even though the contact is non-null.
          _tmpRecent = new UserContactCache(_tmpUserIuid,_tmpMci,_tmpIid,_tmpIContactId,_tmpContactId,_tmpLastActionTime,_tmpName,_tmpOrganization,_tmpContext,_tmpContextEmoji,_tmpAboutMe,_tmpCover,_tmpConnection,_tmpUserType,_tmpPhoto,_tmpTimeAdded,_tmpTimeModified);
        }
        // The argument order again differs from the read order. The topic id and sender iuid come
        // before time even though time is read first, and recent comes last. Many parameters share
        // the types String, long or int, so a misplaced argument would still compile.
        _item = new FeedUiData(_tmpTopicId,_tmpSenderIuid,_tmpTime,_tmpTimeLastMod,_tmpActionUrl,_tmpActionDeeplink,_tmpTopicDeeplink,_tmpExtraData,_tmpUid,_tmpType,_tmpSubType,_tmpTopicText,_tmpMessage,_tmpCardIuid,_tmpCardLabel,_tmpSenderMci,_tmpLevel,_tmpActionCount,_tmpMutedTime,_tmpLastReadTime,_tmpContactBadgeCount,_tmpTopicBadgeCount,_tmpTimeLastTag,_tmpFollowUp,_tmpRecent);
        // Rows are appended as the cursor yields them, so the list order matches the cursor's row
        // order.
        _result.add(_item);
      }
      // The list is returned only after every row has been mapped. An exception partway through
      // discards the rows built so far and propagates once the finally block has run.
      return _result;
    } finally {
      // Closing in finally frees the cursor on both normal return and exceptions, including a
      // failed column lookup.
      _cursor.close();
      // Releasing the statement hands it back to Room. It happens on every exit path, which is why
      // a second call() on the same instance must not be made.
      _statement.release();
    }
  }
}
