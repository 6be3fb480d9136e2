package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravatix.models.FeedUiData;

import connection.UserConnectionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs one feed query against the DAO's database and maps each row to a FeedUiData with a nested
 * contact. It owns _statement for a single run: the statement is released when the query finishes,
 * so a new instance is needed for every execution.
 */
public final class FeedUiDataQuery implements Callable {
  public final FeedDao __db;

  public final RoomSQLiteQuery _statement;

  /*
   * Runs the query and builds one FeedUiData per row. An embedded object is left null
   * when all of its columns are null.
   */
  private final Object queryFeedUiData() {
    final RoomDatabase database = __db.database;
    final List<FeedUiData> _result;
    // The false flag tells Room not to copy the cursor into memory first, so rows are read
    // straight from the live query. The null means no cancellation signal is passed, so the query
    // cannot be cancelled from outside once it starts.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Every column index is resolved once, before the loop, and the loop reuses them for every
      // row. getColumnIndexOrThrow throws IllegalArgumentException if a name is missing from the
      // result, so renaming or dropping a column in the query fails the whole call before any row
      // is read.
      final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_id");
      final int _cursorIndexOfSenderIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_iuid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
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
      final int _cursorIndexOfPhotoRl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_rl");
      final int _cursorIndexOfPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_thumbnail_url");
      final int _cursorIndexOfPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_data");
      final int _cursorIndexOfPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_label");
      final int _cursorIndexOfPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_hash");
      // Pre-sized to the row count. An empty result gives an empty list, never null.
      _result = new ArrayList<FeedUiData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FeedUiData _item;
        final String _tmpTopicId;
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
        final long _tmpTime;
        // time is read as a primitive long with no null check, so a NULL in this column becomes 0
        // instead of failing.
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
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
        final int _tmpLevel;
        // level, action_count, muted_time, last_read_time and both badge counts are read as
        // primitives, like time. Any of them that is NULL in the row reads as 0.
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
        final Long _tmpTimeLastTag;
        if (_cursor.isNull(_cursorIndexOfTimeLastTag)) {
          _tmpTimeLastTag = null;
        } else {
          _tmpTimeLastTag = _cursor.getLong(_cursorIndexOfTimeLastTag);
        }
        final boolean _tmpFollowUp;
        final int _tmp;
        // follow_up is stored as an integer. Any non-zero value means true, and NULL reads as 0,
        // which gives false.
        _tmp = _cursor.getInt(_cursorIndexOfFollowUp);
        _tmpFollowUp = _tmp != 0;
        final UserContactCache _tmpUserContact;
        // These flags are captured once per row and used only for the contact-level decision. Each
        // nested group below checks its own columns again on its own.
        final boolean _cursorIndexOfUserIuidIsNull = _cursor.isNull(_cursorIndexOfUserIuid);
        final boolean _cursorIndexOfMciIsNull = _cursor.isNull(_cursorIndexOfMci);
        final boolean _cursorIndexOfIidIsNull = _cursor.isNull(_cursorIndexOfIid);
        final boolean _cursorIndexOfIContactIdIsNull = _cursor.isNull(_cursorIndexOfIContactId);
        final boolean _cursorIndexOfContactIdIsNull = _cursor.isNull(_cursorIndexOfContactId);
        final boolean _cursorIndexOfLastActionTimeIsNull = _cursor.isNull(_cursorIndexOfLastActionTime);
        final boolean _cursorIndexOfContextIsNull = _cursor.isNull(_cursorIndexOfContext);
        final boolean _cursorIndexOfContextEmojiIsNull = _cursor.isNull(_cursorIndexOfContextEmoji);
        final boolean _cursorIndexOfAboutMeIsNull = _cursor.isNull(_cursorIndexOfAboutMe);
        final boolean _cursorIndexOfUserTypeIsNull = _cursor.isNull(_cursorIndexOfUserType);
        final boolean _cursorIndexOfTimeAddedIsNull = _cursor.isNull(_cursorIndexOfTimeAdded);
        final boolean _cursorIndexOfTimeModifiedIsNull = _cursor.isNull(_cursorIndexOfTimeModified);
        final boolean _cursorIndexOfGivenIsNull = _cursor.isNull(_cursorIndexOfGiven);
        final boolean _cursorIndexOfFamilyIsNull = _cursor.isNull(_cursorIndexOfFamily);
        final boolean _cursorIndexOfMiddleIsNull = _cursor.isNull(_cursorIndexOfMiddle);
        final boolean _cursorIndexOfPrefixIsNull = _cursor.isNull(_cursorIndexOfPrefix);
        final boolean _cursorIndexOfSuffixIsNull = _cursor.isNull(_cursorIndexOfSuffix);
        final boolean _cursorIndexOfNicknameIsNull = _cursor.isNull(_cursorIndexOfNickname);
        final boolean _cursorIndexOfCompanyIsNull = _cursor.isNull(_cursorIndexOfCompany);
        final boolean _cursorIndexOfOrganizationLabelIsNull = _cursor.isNull(_cursorIndexOfOrganizationLabel);
        final boolean _cursorIndexOfPositionIsNull = _cursor.isNull(_cursorIndexOfPosition);
        final boolean _cursorIndexOfDepartmentIsNull = _cursor.isNull(_cursorIndexOfDepartment);
        final boolean _cursorIndexOfVisibilityIsNull = _cursor.isNull(_cursorIndexOfVisibility);
        final boolean _cursorIndexOfColorIsNull = _cursor.isNull(_cursorIndexOfColor);
        final boolean _cursorIndexOfCoverUrlIsNull = _cursor.isNull(_cursorIndexOfCoverUrl);
        final boolean _cursorIndexOfCoverThumbnailUrlIsNull = _cursor.isNull(_cursorIndexOfCoverThumbnailUrl);
        final boolean _cursorIndexOfCoverDataIsNull = _cursor.isNull(_cursorIndexOfCoverData);
        final boolean _cursorIndexOfCoverPhotoLabelIsNull = _cursor.isNull(_cursorIndexOfCoverPhotoLabel);
        final boolean _cursorIndexOfCoverHashIsNull = _cursor.isNull(_cursorIndexOfCoverHash);
        final boolean _cursorIndexOfForwardIsNull = _cursor.isNull(_cursorIndexOfForward);
        final boolean _cursorIndexOfReverseIsNull = _cursor.isNull(_cursorIndexOfReverse);
        final boolean _cursorIndexOfConnectionIuidIsNull = _cursor.isNull(_cursorIndexOfConnectionIuid);
        final boolean _cursorIndexOfContactMutedTimeIsNull = _cursor.isNull(_cursorIndexOfContactMutedTime);
        final boolean _cursorIndexOfMuteLevelIsNull = _cursor.isNull(_cursorIndexOfMuteLevel);
        final boolean _cursorIndexOfPhotoRlIsNull = _cursor.isNull(_cursorIndexOfPhotoRl);
        final boolean _cursorIndexOfPhotoThumbnailUrlIsNull = _cursor.isNull(_cursorIndexOfPhotoThumbnailUrl);
        final boolean _cursorIndexOfPhotoDataIsNull = _cursor.isNull(_cursorIndexOfPhotoData);
        final boolean _cursorIndexOfPhotoLabelIsNull = _cursor.isNull(_cursorIndexOfPhotoLabel);
        final boolean _cursorIndexOfPhotoHashIsNull = _cursor.isNull(_cursorIndexOfPhotoHash);
        // A UserContactCache is built when any one of these 39 columns is non-null, even if that
        // column belongs only to a nested name, organization, cover, connection or photo group.
        // The rest of its fields then come back null or zero rather than the whole contact being
        // dropped. Adding a column to UserContactCache or its nested types means adding it to this
        // check as well, or a row with only that column set will yield a null contact.
        final boolean _tmpUserContactIsNull = _cursorIndexOfUserIuidIsNull && _cursorIndexOfMciIsNull && _cursorIndexOfIidIsNull && _cursorIndexOfIContactIdIsNull && _cursorIndexOfContactIdIsNull && _cursorIndexOfLastActionTimeIsNull && _cursorIndexOfContextIsNull && _cursorIndexOfContextEmojiIsNull && _cursorIndexOfAboutMeIsNull && _cursorIndexOfUserTypeIsNull && _cursorIndexOfTimeAddedIsNull && _cursorIndexOfTimeModifiedIsNull && _cursorIndexOfGivenIsNull && _cursorIndexOfFamilyIsNull && _cursorIndexOfMiddleIsNull && _cursorIndexOfPrefixIsNull && _cursorIndexOfSuffixIsNull && _cursorIndexOfNicknameIsNull && _cursorIndexOfCompanyIsNull && _cursorIndexOfOrganizationLabelIsNull && _cursorIndexOfPositionIsNull && _cursorIndexOfDepartmentIsNull && _cursorIndexOfVisibilityIsNull && _cursorIndexOfColorIsNull && _cursorIndexOfCoverUrlIsNull && _cursorIndexOfCoverThumbnailUrlIsNull && _cursorIndexOfCoverDataIsNull && _cursorIndexOfCoverPhotoLabelIsNull && _cursorIndexOfCoverHashIsNull && _cursorIndexOfForwardIsNull && _cursorIndexOfReverseIsNull && _cursorIndexOfConnectionIuidIsNull && _cursorIndexOfContactMutedTimeIsNull && _cursorIndexOfMuteLevelIsNull && _cursorIndexOfPhotoRlIsNull && _cursorIndexOfPhotoThumbnailUrlIsNull && _cursorIndexOfPhotoDataIsNull && _cursorIndexOfPhotoLabelIsNull && _cursorIndexOfPhotoHashIsNull;
        if (_tmpUserContactIsNull) {
          _tmpUserContact = null;
        } else {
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
          // Read only when the contact as a whole is non-null.
          final long _tmpLastActionTime;
          // last_action_time counts toward the contact null check above but is read here as a
          // primitive long without its own check. A contact that exists with this column NULL gets
          // 0, so 0 cannot be told apart from a missing time.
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
          // time_added and time_modified are carried as Strings. No numeric parsing happens here,
          // unlike the top-level time columns.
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
          final UserContactName _tmpDisplayName;
          // The name is null only when all six name columns are null. One non-null nickname alone
          // is enough to build a UserContactName with the other five parts null.
          final boolean _cursorIndexOfGivenIsNull_1 = _cursor.isNull(_cursorIndexOfGiven);
          final boolean _cursorIndexOfFamilyIsNull_1 = _cursor.isNull(_cursorIndexOfFamily);
          final boolean _cursorIndexOfMiddleIsNull_1 = _cursor.isNull(_cursorIndexOfMiddle);
          final boolean _cursorIndexOfPrefixIsNull_1 = _cursor.isNull(_cursorIndexOfPrefix);
          final boolean _cursorIndexOfSuffixIsNull_1 = _cursor.isNull(_cursorIndexOfSuffix);
          final boolean _cursorIndexOfNicknameIsNull_1 = _cursor.isNull(_cursorIndexOfNickname);
          final boolean _tmpDisplayNameIsNull = _cursorIndexOfGivenIsNull_1 && _cursorIndexOfFamilyIsNull_1 && _cursorIndexOfMiddleIsNull_1 && _cursorIndexOfPrefixIsNull_1 && _cursorIndexOfSuffixIsNull_1 && _cursorIndexOfNicknameIsNull_1;
          if (_tmpDisplayNameIsNull) {
            _tmpDisplayName = null;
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
            _tmpDisplayName = new UserContactName(_tmpGiven,_tmpFamily,_tmpMiddle,_tmpPrefix,_tmpSuffix,_tmpNickname);
          }
          final ContactOrganization _tmpORG;
          // The organization is null only when all five of its columns are null. The
          // organization_label column feeds the constructor's second argument.
          final boolean _cursorIndexOfCompanyIsNull_1 = _cursor.isNull(_cursorIndexOfCompany);
          final boolean _cursorIndexOfOrganizationLabelIsNull_1 = _cursor.isNull(_cursorIndexOfOrganizationLabel);
          final boolean _cursorIndexOfPositionIsNull_1 = _cursor.isNull(_cursorIndexOfPosition);
          final boolean _cursorIndexOfDepartmentIsNull_1 = _cursor.isNull(_cursorIndexOfDepartment);
          final boolean _cursorIndexOfVisibilityIsNull_1 = _cursor.isNull(_cursorIndexOfVisibility);
          final boolean _tmpORGIsNull = _cursorIndexOfCompanyIsNull_1 && _cursorIndexOfOrganizationLabelIsNull_1 && _cursorIndexOfPositionIsNull_1 && _cursorIndexOfDepartmentIsNull_1 && _cursorIndexOfVisibilityIsNull_1;
          if (_tmpORGIsNull) {
            _tmpORG = null;
          } else {
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            // The column is organization_label, not label, so the name does not clash with the
            // cover and photo label columns.
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfOrganizationLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfOrganizationLabel);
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
            _tmpORG = new ContactOrganization(_tmpCompany,_tmpLabel,_tmpPosition,_tmpDepartment,_tmpVisibility);
          }
          final UserContactCover _tmpCover;
          // color is part of the cover group. A row whose only non-null cover value is color still
          // yields a UserContactCover.
          final boolean _cursorIndexOfColorIsNull_1 = _cursor.isNull(_cursorIndexOfColor);
          final boolean _cursorIndexOfCoverUrlIsNull_1 = _cursor.isNull(_cursorIndexOfCoverUrl);
          final boolean _cursorIndexOfCoverThumbnailUrlIsNull_1 = _cursor.isNull(_cursorIndexOfCoverThumbnailUrl);
          final boolean _cursorIndexOfCoverDataIsNull_1 = _cursor.isNull(_cursorIndexOfCoverData);
          final boolean _cursorIndexOfCoverPhotoLabelIsNull_1 = _cursor.isNull(_cursorIndexOfCoverPhotoLabel);
          final boolean _cursorIndexOfCoverHashIsNull_1 = _cursor.isNull(_cursorIndexOfCoverHash);
          final boolean _tmpCoverIsNull = _cursorIndexOfColorIsNull_1 && _cursorIndexOfCoverUrlIsNull_1 && _cursorIndexOfCoverThumbnailUrlIsNull_1 && _cursorIndexOfCoverDataIsNull_1 && _cursorIndexOfCoverPhotoLabelIsNull_1 && _cursorIndexOfCoverHashIsNull_1;
          if (_tmpCoverIsNull) {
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
            final String _tmpCoverPotoLable;
            if (_cursor.isNull(_cursorIndexOfCoverPhotoLabel)) {
              _tmpCoverPotoLable = null;
            } else {
              _tmpCoverPotoLable = _cursor.getString(_cursorIndexOfCoverPhotoLabel);
            }
            final String _tmpCoverHash;
            if (_cursor.isNull(_cursorIndexOfCoverHash)) {
              _tmpCoverHash = null;
            } else {
              _tmpCoverHash = _cursor.getString(_cursorIndexOfCoverHash);
            }
            _tmpCover = new UserContactCover(_tmpColor,_tmpCoverUrl,_tmpCoverThumbnailUrl,_tmpCoverData,_tmpCoverPotoLable,_tmpCoverHash);
          }
          final UserConnectionStatus _tmpConnectionStatus;
          // Null only when all five connection columns are null. The connection fields, including
          // contact_muted_time and mute_level, are kept as Strings.
          final boolean _cursorIndexOfForwardIsNull_1 = _cursor.isNull(_cursorIndexOfForward);
          final boolean _cursorIndexOfReverseIsNull_1 = _cursor.isNull(_cursorIndexOfReverse);
          final boolean _cursorIndexOfConnectionIuidIsNull_1 = _cursor.isNull(_cursorIndexOfConnectionIuid);
          final boolean _cursorIndexOfContactMutedTimeIsNull_1 = _cursor.isNull(_cursorIndexOfContactMutedTime);
          final boolean _cursorIndexOfMuteLevelIsNull_1 = _cursor.isNull(_cursorIndexOfMuteLevel);
          final boolean _tmpConnectionStatusIsNull = _cursorIndexOfForwardIsNull_1 && _cursorIndexOfReverseIsNull_1 && _cursorIndexOfConnectionIuidIsNull_1 && _cursorIndexOfContactMutedTimeIsNull_1 && _cursorIndexOfMuteLevelIsNull_1;
          if (_tmpConnectionStatusIsNull) {
            _tmpConnectionStatus = null;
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
            // This is separate from the top-level muted_time, which is a long on the feed item.
            // The two are read from different columns and never merged.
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
            _tmpConnectionStatus = new UserConnectionStatus(_tmpForward,_tmpReverse,_tmpConnectionIuid,_tmpContactMutedTime,_tmpMuteLevel);
          }
          final ContactPhoto _tmpPhoto;
          // The photo is null only when all five photo columns are null. photo_rl is passed as the
          // constructor's first argument.
          final boolean _cursorIndexOfPhotoRlIsNull_1 = _cursor.isNull(_cursorIndexOfPhotoRl);
          final boolean _cursorIndexOfPhotoThumbnailUrlIsNull_1 = _cursor.isNull(_cursorIndexOfPhotoThumbnailUrl);
          final boolean _cursorIndexOfPhotoDataIsNull_1 = _cursor.isNull(_cursorIndexOfPhotoData);
          final boolean _cursorIndexOfPhotoLabelIsNull_1 = _cursor.isNull(_cursorIndexOfPhotoLabel);
          final boolean _cursorIndexOfPhotoHashIsNull_1 = _cursor.isNull(_cursorIndexOfPhotoHash);
          final boolean _tmpPhotoIsNull = _cursorIndexOfPhotoRlIsNull_1 && _cursorIndexOfPhotoThumbnailUrlIsNull_1 && _cursorIndexOfPhotoDataIsNull_1 && _cursorIndexOfPhotoLabelIsNull_1 && _cursorIndexOfPhotoHashIsNull_1;
          if (_tmpPhotoIsNull) {
            _tmpPhoto = null;
          } else {
            final String _tmpPhotoRl;
            if (_cursor.isNull(_cursorIndexOfPhotoRl)) {
              _tmpPhotoRl = null;
            } else {
              _tmpPhotoRl = _cursor.getString(_cursorIndexOfPhotoRl);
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
            _tmpPhoto = new ContactPhoto(_tmpPhotoRl,_tmpPhotoThumbnailUrl,_tmpPhotoData,_tmpPhotoLabel,_tmpPhotoHash);
          }
          // Arguments are matched to the constructor by position only, and most are Strings.
          // Swapping two of them, or reordering the constructor, still compiles and silently puts
          // values in the wrong fields.
          _tmpUserContact = new UserContactCache(_tmpUserIuid,_tmpMci,_tmpIid,_tmpIContactId,_tmpContactId,_tmpLastActionTime,_tmpDisplayName,_tmpORG,_tmpContext,_tmpContextEmoji,_tmpAboutMe,_tmpCover,_tmpConnectionStatus,_tmpUserType,_tmpPhoto,_tmpTimeAdded,_tmpTimeModified);
        }
        // Same positional rule as the contact constructor: the order here must follow FeedUiData's
        // parameter list exactly. Several neighbouring String, int and long arguments would accept
        // each other's values without a compile error.
        _item = new FeedUiData(_tmpTopicId,_tmpSenderIuid,_tmpTime,_tmpTimeLastMod,_tmpActionUrl,_tmpActionDeeplink,_tmpTopicDeeplink,_tmpExtraData,_tmpUid,_tmpType,_tmpSubType,_tmpTopicText,_tmpMessage,_tmpCardIuid,_tmpCardLabel,_tmpSenderMci,_tmpLevel,_tmpActionCount,_tmpMutedTime,_tmpLastReadTime,_tmpContactBadgeCount,_tmpTopicBadgeCount,_tmpTimeLastTag,_tmpFollowUp,_tmpUserContact);
        _result.add(_item);
      }
    } finally {
      // Runs even when reading a row or building an object throws, so the cursor is always closed
      // and the statement always released. Returning the result after this block is fine because
      // every row has already been copied out of the cursor into plain objects.
      _cursor.close();
      // Once released, the statement goes back to Room for reuse and its bound arguments no longer
      // belong to this query. So each instance can run the query only once, and nothing may touch
      // _statement after this line.
      _statement.release();
    }
    // The declared return type is Object, but the value is always a List<FeedUiData>, in cursor
    // order, so callers must cast it.
    return _result;
  }
}
