package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.contact.UserConnectionStatus;

import com.bravatix.models.FeedUiData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// Runs a Room query and maps each row to a FeedUiData, with the sender's cached contact data when present.
public final class FeedUiDataQuery implements Callable {
  public final int queryKind;
  public final FeedDaoImpl dao;
  public final RoomSQLiteQuery query;

  /**
   * Stores the arguments as given, with no null checks. A null dao or query fails only when the
   * load runs.
   */
  public FeedUiDataQuery(FeedDaoImpl dao, RoomSQLiteQuery query, int queryKind) {
    this.queryKind = queryKind;
    this.dao = dao;
    this.query = query;
  }

  /**
   * Reads every row of the query into a list of FeedUiData. The list is empty, not null, when no
   * row matches. The query is released at the end, so each instance can load only once.
   */
  private final Object loadFeedUiData() {
    final RoomDatabase database = dao.database;
    // This local shadows the field. The finally block releases this same object.
    final RoomSQLiteQuery query = this.query;
    // No cancellation signal is passed, so once started the read runs to the end of the cursor.
    final Cursor _cursor = DBUtil.query(database, query, false, null);
    final List<FeedUiData> _result;
    try {
      // All column indexes are looked up before the first row is read. A missing column therefore
      // throws before any item is built, and the finally block still closes the cursor and
      // releases the query. Each name here must match a column name or alias in the SQL exactly.
      final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_id");
      final int _cursorIndexOfSenderIUID = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_iuid");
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
      // The card_iuid column fills the link mci field. The column name and the field name differ,
      // so renaming either side means changing both.
      final int _cursorIndexOfLinkMci = CursorUtil.getColumnIndexOrThrow(_cursor, "card_iuid");
      final int _cursorIndexOfLinkLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "card_label");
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
      final int _cursorIndexOfOrgLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_label");
      final int _cursorIndexOfPos = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDept = CursorUtil.getColumnIndexOrThrow(_cursor, "department");
      final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      // Cover and photo columns share field names (thumbnail url, data, label, hash). The SQL must
      // alias them with the cover_ and photo_ prefixes to keep the two sets apart.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumbnail_url");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_data");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_photo_label");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_hash");
      final int _cursorIndexOfForward = CursorUtil.getColumnIndexOrThrow(_cursor, "forward");
      final int _cursorIndexOfReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "reverse");
      final int _cursorIndexOfConnectionIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_iuid");
      // Two muted times come back on each row. muted_time belongs to the feed row and is read as a
      // long; contact_muted_time belongs to the connection status and is read as a string.
      final int _cursorIndexOfMutedTime_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_muted_time");
      final int _cursorIndexOfMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_level");
      final int _cursorIndexOfRl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_rl");
      final int _cursorIndexOfThumbnailUrl_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_thumbnail_url");
      final int _cursorIndexOfData_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_data");
      final int _cursorIndexOfLabel_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_label");
      final int _cursorIndexOfHash_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_hash");
      // Sized from the row count so that adding rows never regrows the list.
      _result = new ArrayList<FeedUiData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FeedUiData _item;
        final String _tmpTopicId;
        if (_cursor.isNull(_cursorIndexOfTopicId)) {
          _tmpTopicId = null;
        } else {
          _tmpTopicId = _cursor.getString(_cursorIndexOfTopicId);
        }
        final String _tmpSenderIUID;
        if (_cursor.isNull(_cursorIndexOfSenderIUID)) {
          _tmpSenderIUID = null;
        } else {
          _tmpSenderIUID = _cursor.getString(_cursorIndexOfSenderIUID);
        }
        // time is read with no null check. time_last_mod below keeps a NULL as a null Long
        // instead.
        final long _tmpTime;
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
        final String _tmpLinkMci;
        if (_cursor.isNull(_cursorIndexOfLinkMci)) {
          _tmpLinkMci = null;
        } else {
          _tmpLinkMci = _cursor.getString(_cursorIndexOfLinkMci);
        }
        final String _tmpLinkLabel;
        if (_cursor.isNull(_cursorIndexOfLinkLabel)) {
          _tmpLinkLabel = null;
        } else {
          _tmpLinkLabel = _cursor.getString(_cursorIndexOfLinkLabel);
        }
        final String _tmpSenderMci;
        if (_cursor.isNull(_cursorIndexOfSenderMci)) {
          _tmpSenderMci = null;
        } else {
          _tmpSenderMci = _cursor.getString(_cursorIndexOfSenderMci);
        }
        // These counters and times are read with no null check. The query is expected to give them
        // a value on every row, unlike time_last_tag below.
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
        final Long _tmpTimeLastTag;
        if (_cursor.isNull(_cursorIndexOfTimeLastTag)) {
          _tmpTimeLastTag = null;
        } else {
          _tmpTimeLastTag = _cursor.getLong(_cursorIndexOfTimeLastTag);
        }
        // follow_up is stored as an integer, and any non-zero value counts as true. For example, 2
        // gives true and 0 gives false.
        final boolean _tmpFollowUp;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFollowUp);
        _tmpFollowUp = _tmp != 0;
        // The contact cache is null only when all 39 contact columns are NULL. If even one of them
        // holds a value, a cache is built and the fields for the NULL columns stay null. A column
        // added to the cache must also be added to this test, or a row with only that column set
        // would lose its cache.
        final UserContactCache _tmpUserContactCache;
        if ((_cursor.isNull(_cursorIndexOfUserIuid) && _cursor.isNull(_cursorIndexOfMci) && _cursor.isNull(_cursorIndexOfIid) && _cursor.isNull(_cursorIndexOfIContactId) && _cursor.isNull(_cursorIndexOfContactId) && _cursor.isNull(_cursorIndexOfLastActionTime) && _cursor.isNull(_cursorIndexOfContext) && _cursor.isNull(_cursorIndexOfContextEmoji) && _cursor.isNull(_cursorIndexOfAboutMe) && _cursor.isNull(_cursorIndexOfUserType) && _cursor.isNull(_cursorIndexOfTimeAdded) && _cursor.isNull(_cursorIndexOfTimeModified) && _cursor.isNull(_cursorIndexOfGiven) && _cursor.isNull(_cursorIndexOfFamily) && _cursor.isNull(_cursorIndexOfMiddle) && _cursor.isNull(_cursorIndexOfPrefix) && _cursor.isNull(_cursorIndexOfSuffix) && _cursor.isNull(_cursorIndexOfNickname) && _cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfOrgLabel) && _cursor.isNull(_cursorIndexOfPos) && _cursor.isNull(_cursorIndexOfDept) && _cursor.isNull(_cursorIndexOfVisibility) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfThumbnailUrl) && _cursor.isNull(_cursorIndexOfData) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfHash) && _cursor.isNull(_cursorIndexOfForward) && _cursor.isNull(_cursorIndexOfReverse) && _cursor.isNull(_cursorIndexOfConnectionIuid) && _cursor.isNull(_cursorIndexOfMutedTime_1) && _cursor.isNull(_cursorIndexOfMuteLevel) && _cursor.isNull(_cursorIndexOfRl) && _cursor.isNull(_cursorIndexOfThumbnailUrl_1) && _cursor.isNull(_cursorIndexOfData_1) && _cursor.isNull(_cursorIndexOfLabel_1) && _cursor.isNull(_cursorIndexOfHash_1))) {
          _tmpUserContactCache = null;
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
          // last_action_time is part of the all-null test above but is read here with no null
          // check. A cache built from other columns therefore still gets a number here, never
          // null.
          final long _tmpLastActionTime;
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
          // time_added and time_modified are read as strings, not longs, and are passed on
          // unchanged.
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
          // Each nested part follows the same rule as the cache: it is null only when all of its
          // own columns are NULL. For example, a contact with only a nickname gets a name object
          // whose other five fields are null.
          final UserContactName _tmpUserContactName;
          if ((_cursor.isNull(_cursorIndexOfGiven) && _cursor.isNull(_cursorIndexOfFamily) && _cursor.isNull(_cursorIndexOfMiddle) && _cursor.isNull(_cursorIndexOfPrefix) && _cursor.isNull(_cursorIndexOfSuffix) && _cursor.isNull(_cursorIndexOfNickname))) {
            _tmpUserContactName = null;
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
            _tmpUserContactName = new UserContactName(_tmpGiven,_tmpFamily,_tmpMiddle,_tmpPrefix,_tmpSuffix,_tmpNickname);
          }
          final ContactOrganization _tmpContactOrganization;
          if ((_cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfOrgLabel) && _cursor.isNull(_cursorIndexOfPos) && _cursor.isNull(_cursorIndexOfDept) && _cursor.isNull(_cursorIndexOfVisibility))) {
            _tmpContactOrganization = null;
          } else {
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final String _tmpOrgLabel;
            if (_cursor.isNull(_cursorIndexOfOrgLabel)) {
              _tmpOrgLabel = null;
            } else {
              _tmpOrgLabel = _cursor.getString(_cursorIndexOfOrgLabel);
            }
            final String _tmpPos;
            if (_cursor.isNull(_cursorIndexOfPos)) {
              _tmpPos = null;
            } else {
              _tmpPos = _cursor.getString(_cursorIndexOfPos);
            }
            final String _tmpDept;
            if (_cursor.isNull(_cursorIndexOfDept)) {
              _tmpDept = null;
            } else {
              _tmpDept = _cursor.getString(_cursorIndexOfDept);
            }
            final String _tmpVisibility;
            if (_cursor.isNull(_cursorIndexOfVisibility)) {
              _tmpVisibility = null;
            } else {
              _tmpVisibility = _cursor.getString(_cursorIndexOfVisibility);
            }
            _tmpContactOrganization = new ContactOrganization(_tmpCompany,_tmpOrgLabel,_tmpPos,_tmpDept,_tmpVisibility);
          }
          final UserContactCover _tmpUserContactCover;
          if ((_cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfThumbnailUrl) && _cursor.isNull(_cursorIndexOfData) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfHash))) {
            _tmpUserContactCover = null;
          } else {
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final String _tmpHash;
            if (_cursor.isNull(_cursorIndexOfHash)) {
              _tmpHash = null;
            } else {
              _tmpHash = _cursor.getString(_cursorIndexOfHash);
            }
            _tmpUserContactCover = new UserContactCover(_tmpColor,_tmpUrl,_tmpThumbnailUrl,_tmpData,_tmpLabel,_tmpHash);
          }
          // All five connection status fields are read as strings, including contact_muted_time
          // and mute_level.
          final UserConnectionStatus _tmpUserConnectionStatus;
          if ((_cursor.isNull(_cursorIndexOfForward) && _cursor.isNull(_cursorIndexOfReverse) && _cursor.isNull(_cursorIndexOfConnectionIuid) && _cursor.isNull(_cursorIndexOfMutedTime_1) && _cursor.isNull(_cursorIndexOfMuteLevel))) {
            _tmpUserConnectionStatus = null;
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
            final String _tmpMutedTime_1;
            if (_cursor.isNull(_cursorIndexOfMutedTime_1)) {
              _tmpMutedTime_1 = null;
            } else {
              _tmpMutedTime_1 = _cursor.getString(_cursorIndexOfMutedTime_1);
            }
            final String _tmpMuteLevel;
            if (_cursor.isNull(_cursorIndexOfMuteLevel)) {
              _tmpMuteLevel = null;
            } else {
              _tmpMuteLevel = _cursor.getString(_cursorIndexOfMuteLevel);
            }
            _tmpUserConnectionStatus = new UserConnectionStatus(_tmpForward,_tmpReverse,_tmpConnectionIuid,_tmpMutedTime_1,_tmpMuteLevel);
          }
          final ContactPhoto _tmpContactPhoto;
          if ((_cursor.isNull(_cursorIndexOfRl) && _cursor.isNull(_cursorIndexOfThumbnailUrl_1) && _cursor.isNull(_cursorIndexOfData_1) && _cursor.isNull(_cursorIndexOfLabel_1) && _cursor.isNull(_cursorIndexOfHash_1))) {
            _tmpContactPhoto = null;
          } else {
            final String _tmpRl;
            if (_cursor.isNull(_cursorIndexOfRl)) {
              _tmpRl = null;
            } else {
              _tmpRl = _cursor.getString(_cursorIndexOfRl);
            }
            final String _tmpThumbnailUrl_1;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl_1)) {
              _tmpThumbnailUrl_1 = null;
            } else {
              _tmpThumbnailUrl_1 = _cursor.getString(_cursorIndexOfThumbnailUrl_1);
            }
            final String _tmpData_1;
            if (_cursor.isNull(_cursorIndexOfData_1)) {
              _tmpData_1 = null;
            } else {
              _tmpData_1 = _cursor.getString(_cursorIndexOfData_1);
            }
            final String _tmpLabel_1;
            if (_cursor.isNull(_cursorIndexOfLabel_1)) {
              _tmpLabel_1 = null;
            } else {
              _tmpLabel_1 = _cursor.getString(_cursorIndexOfLabel_1);
            }
            final String _tmpHash_1;
            if (_cursor.isNull(_cursorIndexOfHash_1)) {
              _tmpHash_1 = null;
            } else {
              _tmpHash_1 = _cursor.getString(_cursorIndexOfHash_1);
            }
            _tmpContactPhoto = new ContactPhoto(_tmpRl,_tmpThumbnailUrl_1,_tmpData_1,_tmpLabel_1,_tmpHash_1);
          }
          // Arguments are positional and most are strings, so a swap still compiles. The order
          // here differs from the read order: user type comes after connection status, and photo
          // comes before the two times. Keep following the constructor, not the read order.
          _tmpUserContactCache = new UserContactCache(_tmpUserIuid,_tmpMci,_tmpIid,_tmpIContactId,_tmpContactId,_tmpLastActionTime,_tmpUserContactName,_tmpContactOrganization,_tmpContext,_tmpContextEmoji,_tmpAboutMe,_tmpUserContactCover,_tmpUserConnectionStatus,_tmpUserType,_tmpContactPhoto,_tmpTimeAdded,_tmpTimeModified);
        }
        // The feed item takes 25 positional arguments. Their order must match the constructor; the
        // several strings and longs next to each other would not catch a swap.
        _item = new FeedUiData(_tmpTopicId,_tmpSenderIUID,_tmpTime,_tmpTimeLastMod,_tmpActionUrl,_tmpActionDeeplink,_tmpTopicDeeplink,_tmpExtraData,_tmpUid,_tmpType,_tmpSubType,_tmpTopicText,_tmpMessage,_tmpLinkMci,_tmpLinkLabel,_tmpSenderMci,_tmpLevel,_tmpActionCount,_tmpMutedTime,_tmpLastReadTime,_tmpContactBadgeCount,_tmpTopicBadgeCount,_tmpTimeLastTag,_tmpFollowUp,_tmpUserContactCache);
        _result.add(_item);
      }
    } finally {
      // Closing and releasing run even when a column lookup or a row read throws. After release
      // the query object goes back for reuse and must not be run again from this instance.
      _cursor.close();
      query.release();
    }
    // Returned as Object to fit the raw Callable type.
    return _result;
  }
}
