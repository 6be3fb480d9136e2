package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.contacts.connection.ContactConnectionManager;

import com.bravatix.models.FeedUiData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the feed query against the DAO's database and turns each row into a FeedUiData, with the
 * sender's contact nested inside it when the row carries one.
 */
public final class FeedUiDataQuery implements Callable {
  public final FeedDao dao;
  public final RoomSQLiteQuery query;

  /**
   * Reads the whole result on the calling thread into a new list. The query is released at the
   * end, so each instance can run only once.
   */
  private final Object readFeedUiData() {
    final RoomDatabase db = dao.__db;
    final RoomSQLiteQuery query = this.query;
    Cursor _cursor;
    int _cursorIndexOfExtraData;
    int _cursorIndexOfUid;
    int _cursorIndexOfType;
    int _cursorIndexOfSubType;
    int _cursorIndexOfTopicText;
    int _cursorIndexOfMessage;
    int _cursorIndexOfCardIuid;
    int _cursorIndexOfCardLabel;
    int _cursorIndexOfSenderMci;
    int _cursorIndexOfLevel;
    int _cursorIndexOfActionCount;
    int _cursorIndexOfMutedTime;
    int _cursorIndexOfLastReadTime;
    int _cursorIndexOfContactBadgeCount;
    int _cursorIndexOfTopicBadgeCount;
    // false takes the cursor directly rather than a copied one, and null gives no cancellation
    // signal, so the read runs to the end once started.
    _cursor = DBUtil.query(db, query, false, null);
    try {
      // Every name looked up here, including all the contact columns, must appear in the query's
      // result. A missing one throws IllegalArgumentException before any row is read, so renaming
      // a column in the SQL means renaming it here too.
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_id");
      final int _cursorIndexOfSenderIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_iuid");
      final int _cursorIndexOfTimeLastMod = CursorUtil.getColumnIndexOrThrow(_cursor, "time_last_mod");
      final int _cursorIndexOfActionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "action_url");
      final int _cursorIndexOfActionDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "action_deeplink");
      final int _cursorIndexOfTopicDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_deeplink");
      _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data");
      _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
      _cursorIndexOfTopicText = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_text");
      _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      _cursorIndexOfCardIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "card_iuid");
      _cursorIndexOfCardLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "card_label");
      _cursorIndexOfSenderMci = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_mci");
      _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      _cursorIndexOfActionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "action_count");
      _cursorIndexOfMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "muted_time");
      _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_time");
      _cursorIndexOfContactBadgeCount = CursorUtil.getColumnIndexOrThrow(_cursor,
          "contact_badge_count");
      _cursorIndexOfTopicBadgeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_badge_count");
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
      // Capacity comes from the row count up front. An empty result gives an empty list, never
      // null.
      final List<FeedUiData> _result = new ArrayList<FeedUiData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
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
        // time is read without a null check, so the query is expected to give a value. A NULL
        // comes through as 0 instead of failing.
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final Long _tmpTimeLastMod;
        // Boxed Long columns need this check, because getLong alone would turn NULL into 0 and the
        // caller could not tell "unset" from zero.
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
        // level, action_count, muted_time, last_read_time and both badge counts are primitives
        // with no null check. A NULL in any of them becomes 0.
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final int _tmpActionCount;
        _tmpActionCount = _cursor.getInt(_cursorIndexOfActionCount);
        final long _tmpMutedTime_1;
        _tmpMutedTime_1 = _cursor.getLong(_cursorIndexOfMutedTime);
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
        _tmp = _cursor.getInt(_cursorIndexOfFollowUp);
        // Any non-zero value counts as true: 1 and 2 both give true, while 0, or NULL read as 0,
        // gives false.
        _tmpFollowUp = _tmp != 0;
        // The embedded contact is only built when at least one of its columns is non-null
        final UserContactCache _tmpContactRaw;
        // This test covers all 39 contact columns, including the name, organization, cover,
        // connection and photo ones. A row with just one of them set, say given, still builds a
        // contact, and the parts whose own columns are all NULL stay null inside it.
        if (_cursor.isNull(_cursorIndexOfUserIuid) && _cursor.isNull(_cursorIndexOfMci) && _cursor.isNull(_cursorIndexOfIid) && _cursor.isNull(_cursorIndexOfIContactId) && _cursor.isNull(_cursorIndexOfContactId) && _cursor.isNull(_cursorIndexOfLastActionTime) && _cursor.isNull(_cursorIndexOfContext) && _cursor.isNull(_cursorIndexOfContextEmoji) && _cursor.isNull(_cursorIndexOfAboutMe) && _cursor.isNull(_cursorIndexOfUserType) && _cursor.isNull(_cursorIndexOfTimeAdded) && _cursor.isNull(_cursorIndexOfTimeModified) && _cursor.isNull(_cursorIndexOfGiven) && _cursor.isNull(_cursorIndexOfFamily) && _cursor.isNull(_cursorIndexOfMiddle) && _cursor.isNull(_cursorIndexOfPrefix) && _cursor.isNull(_cursorIndexOfSuffix) && _cursor.isNull(_cursorIndexOfNickname) && _cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfOrganizationLabel) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfDepartment) && _cursor.isNull(_cursorIndexOfVisibility) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCoverUrl) && _cursor.isNull(_cursorIndexOfCoverThumbnailUrl) && _cursor.isNull(_cursorIndexOfCoverData) && _cursor.isNull(_cursorIndexOfCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfCoverHash) && _cursor.isNull(_cursorIndexOfForward) && _cursor.isNull(_cursorIndexOfReverse) && _cursor.isNull(_cursorIndexOfConnectionIuid) && _cursor.isNull(_cursorIndexOfContactMutedTime) && _cursor.isNull(_cursorIndexOfMuteLevel) && _cursor.isNull(_cursorIndexOfPhotoRl) && _cursor.isNull(_cursorIndexOfPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfPhotoData) && _cursor.isNull(_cursorIndexOfPhotoLabel) && _cursor.isNull(_cursorIndexOfPhotoHash)) {
          _tmpContactRaw = null;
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
          final long _tmpLastActionTime;
          // last_action_time has no null check, unlike its neighbours. When the contact is built
          // from other columns and this one is NULL, CursorWindow reads it as 0.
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
          final String _tmpTimeAdded;
          // time_added and time_modified are read as text, not as numbers.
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
          final UserContactName _tmpName;
          // The name is null only when all six name columns are NULL. Otherwise each missing part
          // is passed as null.
          if (_cursor.isNull(_cursorIndexOfGiven) && _cursor.isNull(_cursorIndexOfFamily) && _cursor.isNull(_cursorIndexOfMiddle) && _cursor.isNull(_cursorIndexOfPrefix) && _cursor.isNull(_cursorIndexOfSuffix) && _cursor.isNull(_cursorIndexOfNickname)) {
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
            _tmpName = new UserContactName(_tmpGiven,_tmpFamily,_tmpMiddle,_tmpPrefix,_tmpSuffix,_tmpNickname);
          }
          final ContactOrganization _tmpOrganization;
          // Same rule over the five organization columns. organization_label fills the
          // organization's label parameter.
          if (_cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfOrganizationLabel) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfDepartment) && _cursor.isNull(_cursorIndexOfVisibility)) {
            _tmpOrganization = null;
          } else {
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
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
            _tmpOrganization = new ContactOrganization(_tmpCompany,_tmpLabel,_tmpPosition,_tmpDepartment,_tmpVisibility);
          }
          final UserContactCover _tmpCover;
          // Same rule over the six cover columns. color alone is enough to build a cover.
          if (_cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCoverUrl) && _cursor.isNull(_cursorIndexOfCoverThumbnailUrl) && _cursor.isNull(_cursorIndexOfCoverData) && _cursor.isNull(_cursorIndexOfCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfCoverHash)) {
            _tmpCover = null;
          } else {
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfCoverThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfCoverThumbnailUrl);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfCoverData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfCoverData);
            }
            final String _tmpPhotoLabel;
            if (_cursor.isNull(_cursorIndexOfCoverPhotoLabel)) {
              _tmpPhotoLabel = null;
            } else {
              _tmpPhotoLabel = _cursor.getString(_cursorIndexOfCoverPhotoLabel);
            }
            final String _tmpHash;
            if (_cursor.isNull(_cursorIndexOfCoverHash)) {
              _tmpHash = null;
            } else {
              _tmpHash = _cursor.getString(_cursorIndexOfCoverHash);
            }
            _tmpCover = new UserContactCover(_tmpColor,_tmpUrl,_tmpThumbnailUrl,_tmpData,_tmpPhotoLabel,_tmpHash);
          }
          final ContactConnectionManager _tmpConnectionManager;
          // Same rule over the five connection columns. connection_iuid fills the manager's iuid
          // parameter.
          if (_cursor.isNull(_cursorIndexOfForward) && _cursor.isNull(_cursorIndexOfReverse) && _cursor.isNull(_cursorIndexOfConnectionIuid) && _cursor.isNull(_cursorIndexOfContactMutedTime) && _cursor.isNull(_cursorIndexOfMuteLevel)) {
            _tmpConnectionManager = null;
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
            final String _tmpIuid;
            if (_cursor.isNull(_cursorIndexOfConnectionIuid)) {
              _tmpIuid = null;
            } else {
              _tmpIuid = _cursor.getString(_cursorIndexOfConnectionIuid);
            }
            final String _tmpMutedTime_2;
            // contact_muted_time is read as text for the connection manager, while the feed's own
            // muted_time is read as a long. The two are told apart only by column name.
            if (_cursor.isNull(_cursorIndexOfContactMutedTime)) {
              _tmpMutedTime_2 = null;
            } else {
              _tmpMutedTime_2 = _cursor.getString(_cursorIndexOfContactMutedTime);
            }
            final String _tmpMuteLevel;
            if (_cursor.isNull(_cursorIndexOfMuteLevel)) {
              _tmpMuteLevel = null;
            } else {
              _tmpMuteLevel = _cursor.getString(_cursorIndexOfMuteLevel);
            }
            _tmpConnectionManager = new ContactConnectionManager(_tmpForward,_tmpReverse,_tmpIuid,_tmpMutedTime_2,_tmpMuteLevel);
          }
          final ContactPhoto _tmpPhoto;
          // Same rule over the five photo columns. photo_label and photo_hash are distinct from
          // the cover's label and hash columns.
          if (_cursor.isNull(_cursorIndexOfPhotoRl) && _cursor.isNull(_cursorIndexOfPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfPhotoData) && _cursor.isNull(_cursorIndexOfPhotoLabel) && _cursor.isNull(_cursorIndexOfPhotoHash)) {
            _tmpPhoto = null;
          } else {
            final String _tmpRl;
            if (_cursor.isNull(_cursorIndexOfPhotoRl)) {
              _tmpRl = null;
            } else {
              _tmpRl = _cursor.getString(_cursorIndexOfPhotoRl);
            }
            final String _tmpThumbnailUrl_1;
            if (_cursor.isNull(_cursorIndexOfPhotoThumbnailUrl)) {
              _tmpThumbnailUrl_1 = null;
            } else {
              _tmpThumbnailUrl_1 = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            }
            final String _tmpData_1;
            if (_cursor.isNull(_cursorIndexOfPhotoData)) {
              _tmpData_1 = null;
            } else {
              _tmpData_1 = _cursor.getString(_cursorIndexOfPhotoData);
            }
            final String _tmpLabel_1;
            if (_cursor.isNull(_cursorIndexOfPhotoLabel)) {
              _tmpLabel_1 = null;
            } else {
              _tmpLabel_1 = _cursor.getString(_cursorIndexOfPhotoLabel);
            }
            final String _tmpHash_1;
            if (_cursor.isNull(_cursorIndexOfPhotoHash)) {
              _tmpHash_1 = null;
            } else {
              _tmpHash_1 = _cursor.getString(_cursorIndexOfPhotoHash);
            }
            _tmpPhoto = new ContactPhoto(_tmpRl,_tmpThumbnailUrl_1,_tmpData_1,_tmpLabel_1,_tmpHash_1);
          }
          // Arguments are positional, and most are String. Swapping two still compiles but puts
          // values in the wrong fields, so the order must match the UserContactCache constructor.
          _tmpContactRaw = new UserContactCache(_tmpUserIuid,_tmpMci,_tmpIid,_tmpIContactId,_tmpContactId,_tmpLastActionTime,_tmpName,_tmpOrganization,_tmpContext,_tmpContextEmoji,_tmpAboutMe,_tmpCover,_tmpConnectionManager,_tmpUserType,_tmpPhoto,_tmpTimeAdded,_tmpTimeModified);
        }
        final FeedUiData _item;
        // The same holds for the 25 FeedUiData arguments. The contact goes last and is null when
        // the row has no contact columns set.
        _item = new FeedUiData(_tmpTopicId,_tmpSenderIuid,_tmpTime,_tmpTimeLastMod,_tmpActionUrl,_tmpActionDeeplink,_tmpTopicDeeplink,_tmpExtraData,_tmpUid,_tmpType,_tmpSubType,_tmpTopicText,_tmpMessage,_tmpCardIuid,_tmpCardLabel,_tmpSenderMci,_tmpLevel,_tmpActionCount,_tmpMutedTime_1,_tmpLastReadTime,_tmpContactBadgeCount,_tmpTopicBadgeCount,_tmpTimeLastTag,_tmpFollowUp,_tmpContactRaw);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Both steps run even when a column lookup or row read throws. release() hands the query
      // back to Room's shared statement pool, so this object must not be bound or read again
      // afterwards.
      query.release();
    }
  }
}
