package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.contacts.connection.ContactConnectionManager;

import com.bravatix.models.FeedUiData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Unchecked is suppressed because the class implements the raw Callable type.
 */
@SuppressWarnings(value={"unchecked", "deprecation"})
public final class FeedUiDataQuery implements Callable {
  // The query runs against this DAO's database.
  public final FeedDao dao;

  // This single query instance is released after one read.
  public final RoomSQLiteQuery query;

  // Reads feed rows; an embedded object is left null when all of its columns are null.
  private final Object queryFeedUiData() {
    // The false argument keeps the cursor as returned instead of copying it, and the null argument
    // means the query cannot be cancelled midway.
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      // Every index is resolved once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException when the result set lacks a name, so the SELECT must produce
      // every column listed here, including all nested contact columns.
      final int _columnIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _columnIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_id");
      final int _columnIndexOfSenderIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_iuid");
      final int _columnIndexOfTimeLastMod = CursorUtil.getColumnIndexOrThrow(_cursor, "time_last_mod");
      final int _columnIndexOfActionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "action_url");
      final int _columnIndexOfActionDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "action_deeplink");
      final int _columnIndexOfTopicDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_deeplink");
      final int _columnIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data");
      final int _columnIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _columnIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _columnIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
      final int _columnIndexOfTopicText = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_text");
      final int _columnIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _columnIndexOfCardIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "card_iuid");
      final int _columnIndexOfCardLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "card_label");
      final int _columnIndexOfSenderMci = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_mci");
      final int _columnIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _columnIndexOfActionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "action_count");
      final int _columnIndexOfMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "muted_time");
      final int _columnIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_time");
      final int _columnIndexOfContactBadgeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_badge_count");
      final int _columnIndexOfTopicBadgeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_badge_count");
      final int _columnIndexOfTimeLastTag = CursorUtil.getColumnIndexOrThrow(_cursor, "time_last_tag");
      final int _columnIndexOfFollowUp = CursorUtil.getColumnIndexOrThrow(_cursor, "follow_up");
      final int _columnIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_iuid");
      final int _columnIndexOfMci = CursorUtil.getColumnIndexOrThrow(_cursor, "mci");
      final int _columnIndexOfIid = CursorUtil.getColumnIndexOrThrow(_cursor, "iid");
      final int _columnIndexOfIContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "i_contact_id");
      final int _columnIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
      final int _columnIndexOfLastActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_action_time");
      final int _columnIndexOfContext = CursorUtil.getColumnIndexOrThrow(_cursor, "context");
      final int _columnIndexOfContextEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "context_emoji");
      final int _columnIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
      final int _columnIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
      final int _columnIndexOfTimeAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "time_added");
      final int _columnIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _columnIndexOfGiven = CursorUtil.getColumnIndexOrThrow(_cursor, "given");
      final int _columnIndexOfFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "family");
      final int _columnIndexOfMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "middle");
      final int _columnIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
      final int _columnIndexOfSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "suffix");
      final int _columnIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _columnIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _columnIndexOfOrganizationLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_label");
      final int _columnIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _columnIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "department");
      final int _columnIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
      final int _columnIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _columnIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _columnIndexOfCoverThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumbnail_url");
      final int _columnIndexOfCoverData = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_data");
      final int _columnIndexOfCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_photo_label");
      final int _columnIndexOfCoverHash = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_hash");
      final int _columnIndexOfForward = CursorUtil.getColumnIndexOrThrow(_cursor, "forward");
      final int _columnIndexOfReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "reverse");
      final int _columnIndexOfConnectionIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_iuid");
      final int _columnIndexOfContactMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_muted_time");
      final int _columnIndexOfMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_level");
      final int _columnIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_rl");
      final int _columnIndexOfPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_thumbnail_url");
      final int _columnIndexOfPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_data");
      final int _columnIndexOfPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_label");
      final int _columnIndexOfPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_hash");
      // The list is presized to the row count; an empty result gives an empty list, never null.
      final List<FeedUiData> _result = new ArrayList<FeedUiData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FeedUiData _item;
        final long _tmpTime;
        // Primitive columns get no null check, so a NULL time comes back as 0 instead of failing.
        _tmpTime = _cursor.getLong(_columnIndexOfTime);
        final String _tmpTopicId;
        if (_cursor.isNull(_columnIndexOfTopicId)) {
          _tmpTopicId = null;
        } else {
          _tmpTopicId = _cursor.getString(_columnIndexOfTopicId);
        }
        final String _tmpSenderIuid;
        if (_cursor.isNull(_columnIndexOfSenderIuid)) {
          _tmpSenderIuid = null;
        } else {
          _tmpSenderIuid = _cursor.getString(_columnIndexOfSenderIuid);
        }
        // A boxed Long keeps NULL apart from 0, unlike the primitive time above.
        final Long _tmpTimeLastMod;
        if (_cursor.isNull(_columnIndexOfTimeLastMod)) {
          _tmpTimeLastMod = null;
        } else {
          _tmpTimeLastMod = _cursor.getLong(_columnIndexOfTimeLastMod);
        }
        final String _tmpActionUrl;
        if (_cursor.isNull(_columnIndexOfActionUrl)) {
          _tmpActionUrl = null;
        } else {
          _tmpActionUrl = _cursor.getString(_columnIndexOfActionUrl);
        }
        final String _tmpActionDeeplink;
        if (_cursor.isNull(_columnIndexOfActionDeeplink)) {
          _tmpActionDeeplink = null;
        } else {
          _tmpActionDeeplink = _cursor.getString(_columnIndexOfActionDeeplink);
        }
        final String _tmpTopicDeeplink;
        if (_cursor.isNull(_columnIndexOfTopicDeeplink)) {
          _tmpTopicDeeplink = null;
        } else {
          _tmpTopicDeeplink = _cursor.getString(_columnIndexOfTopicDeeplink);
        }
        final String _tmpExtraData;
        if (_cursor.isNull(_columnIndexOfExtraData)) {
          _tmpExtraData = null;
        } else {
          _tmpExtraData = _cursor.getString(_columnIndexOfExtraData);
        }
        final String _tmpUid;
        if (_cursor.isNull(_columnIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_columnIndexOfUid);
        }
        final String _tmpType;
        if (_cursor.isNull(_columnIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_columnIndexOfType);
        }
        final String _tmpSubType;
        if (_cursor.isNull(_columnIndexOfSubType)) {
          _tmpSubType = null;
        } else {
          _tmpSubType = _cursor.getString(_columnIndexOfSubType);
        }
        final String _tmpTopicText;
        if (_cursor.isNull(_columnIndexOfTopicText)) {
          _tmpTopicText = null;
        } else {
          _tmpTopicText = _cursor.getString(_columnIndexOfTopicText);
        }
        final String _tmpMessage;
        if (_cursor.isNull(_columnIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_columnIndexOfMessage);
        }
        final String _tmpCardIuid;
        if (_cursor.isNull(_columnIndexOfCardIuid)) {
          _tmpCardIuid = null;
        } else {
          _tmpCardIuid = _cursor.getString(_columnIndexOfCardIuid);
        }
        final String _tmpCardLabel;
        if (_cursor.isNull(_columnIndexOfCardLabel)) {
          _tmpCardLabel = null;
        } else {
          _tmpCardLabel = _cursor.getString(_columnIndexOfCardLabel);
        }
        final String _tmpSenderMci;
        if (_cursor.isNull(_columnIndexOfSenderMci)) {
          _tmpSenderMci = null;
        } else {
          _tmpSenderMci = _cursor.getString(_columnIndexOfSenderMci);
        }
        // Level, action count, muted time, last read time and both badge counts are primitives, so
        // a NULL in any of them becomes 0.
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_columnIndexOfLevel);
        final int _tmpActionCount;
        _tmpActionCount = _cursor.getInt(_columnIndexOfActionCount);
        final long _tmpMutedTime;
        _tmpMutedTime = _cursor.getLong(_columnIndexOfMutedTime);
        final long _tmpLastReadTime;
        _tmpLastReadTime = _cursor.getLong(_columnIndexOfLastReadTime);
        final int _tmpContactBadgeCount;
        _tmpContactBadgeCount = _cursor.getInt(_columnIndexOfContactBadgeCount);
        final int _tmpTopicBadgeCount;
        _tmpTopicBadgeCount = _cursor.getInt(_columnIndexOfTopicBadgeCount);
        // A boxed Long, so a missing tag time stays null.
        final Long _tmpTimeLastTag;
        if (_cursor.isNull(_columnIndexOfTimeLastTag)) {
          _tmpTimeLastTag = null;
        } else {
          _tmpTimeLastTag = _cursor.getLong(_columnIndexOfTimeLastTag);
        }
        final boolean _tmpFollowUp;
        final int _tmp;
        _tmp = _cursor.getInt(_columnIndexOfFollowUp);
        // Stored as an integer; any nonzero value is true (2 gives true), and NULL reads as 0 and
        // gives false.
        _tmpFollowUp = _tmp != 0;
        final UserContactCache _tmpUserContactCache;
        // The cache stays null only when all 39 of its columns are NULL, counting the nested name,
        // organization, cover, connection and photo columns; one non-null column (for example only
        // mute_level) yields a cache whose other fields are null. A column added to the cache or
        // its nested objects must also be added to this check, or rows with only that column set
        // will lose it.
        if (_cursor.isNull(_columnIndexOfUserIuid) && _cursor.isNull(_columnIndexOfMci) && _cursor.isNull(_columnIndexOfIid) && _cursor.isNull(_columnIndexOfIContactId) && _cursor.isNull(_columnIndexOfContactId) && _cursor.isNull(_columnIndexOfLastActionTime) && _cursor.isNull(_columnIndexOfContext) && _cursor.isNull(_columnIndexOfContextEmoji) && _cursor.isNull(_columnIndexOfAboutMe) && _cursor.isNull(_columnIndexOfUserType) && _cursor.isNull(_columnIndexOfTimeAdded) && _cursor.isNull(_columnIndexOfTimeModified) && _cursor.isNull(_columnIndexOfGiven) && _cursor.isNull(_columnIndexOfFamily) && _cursor.isNull(_columnIndexOfMiddle) && _cursor.isNull(_columnIndexOfPrefix) && _cursor.isNull(_columnIndexOfSuffix) && _cursor.isNull(_columnIndexOfNickname) && _cursor.isNull(_columnIndexOfCompany) && _cursor.isNull(_columnIndexOfOrganizationLabel) && _cursor.isNull(_columnIndexOfPosition) && _cursor.isNull(_columnIndexOfDepartment) && _cursor.isNull(_columnIndexOfVisibility) && _cursor.isNull(_columnIndexOfColor) && _cursor.isNull(_columnIndexOfCoverUrl) && _cursor.isNull(_columnIndexOfCoverThumbnailUrl) && _cursor.isNull(_columnIndexOfCoverData) && _cursor.isNull(_columnIndexOfCoverPhotoLabel) && _cursor.isNull(_columnIndexOfCoverHash) && _cursor.isNull(_columnIndexOfForward) && _cursor.isNull(_columnIndexOfReverse) && _cursor.isNull(_columnIndexOfConnectionIuid) && _cursor.isNull(_columnIndexOfContactMutedTime) && _cursor.isNull(_columnIndexOfMuteLevel) && _cursor.isNull(_columnIndexOfPhotoUrl) && _cursor.isNull(_columnIndexOfPhotoThumbnailUrl) && _cursor.isNull(_columnIndexOfPhotoData) && _cursor.isNull(_columnIndexOfPhotoLabel) && _cursor.isNull(_columnIndexOfPhotoHash)) {
          _tmpUserContactCache = null;
        } else {
          final String _tmpUserIuid;
          if (_cursor.isNull(_columnIndexOfUserIuid)) {
            _tmpUserIuid = null;
          } else {
            _tmpUserIuid = _cursor.getString(_columnIndexOfUserIuid);
          }
          final String _tmpMci;
          if (_cursor.isNull(_columnIndexOfMci)) {
            _tmpMci = null;
          } else {
            _tmpMci = _cursor.getString(_columnIndexOfMci);
          }
          final String _tmpIid;
          if (_cursor.isNull(_columnIndexOfIid)) {
            _tmpIid = null;
          } else {
            _tmpIid = _cursor.getString(_columnIndexOfIid);
          }
          final String _tmpIContactId;
          if (_cursor.isNull(_columnIndexOfIContactId)) {
            _tmpIContactId = null;
          } else {
            _tmpIContactId = _cursor.getString(_columnIndexOfIContactId);
          }
          final String _tmpContactId;
          if (_cursor.isNull(_columnIndexOfContactId)) {
            _tmpContactId = null;
          } else {
            _tmpContactId = _cursor.getString(_columnIndexOfContactId);
          }
          // This column counts toward the all-null check above, but once the cache is built a NULL
          // here becomes 0.
          final long _tmpLastActionTime;
          _tmpLastActionTime = _cursor.getLong(_columnIndexOfLastActionTime);
          final String _tmpContext;
          if (_cursor.isNull(_columnIndexOfContext)) {
            _tmpContext = null;
          } else {
            _tmpContext = _cursor.getString(_columnIndexOfContext);
          }
          final String _tmpContextEmoji;
          if (_cursor.isNull(_columnIndexOfContextEmoji)) {
            _tmpContextEmoji = null;
          } else {
            _tmpContextEmoji = _cursor.getString(_columnIndexOfContextEmoji);
          }
          final String _tmpAboutMe;
          if (_cursor.isNull(_columnIndexOfAboutMe)) {
            _tmpAboutMe = null;
          } else {
            _tmpAboutMe = _cursor.getString(_columnIndexOfAboutMe);
          }
          final String _tmpUserType;
          if (_cursor.isNull(_columnIndexOfUserType)) {
            _tmpUserType = null;
          } else {
            _tmpUserType = _cursor.getString(_columnIndexOfUserType);
          }
          // Time added and time modified are read as text here, while the feed's own times are
          // read as numbers.
          final String _tmpTimeAdded;
          if (_cursor.isNull(_columnIndexOfTimeAdded)) {
            _tmpTimeAdded = null;
          } else {
            _tmpTimeAdded = _cursor.getString(_columnIndexOfTimeAdded);
          }
          final String _tmpTimeModified;
          if (_cursor.isNull(_columnIndexOfTimeModified)) {
            _tmpTimeModified = null;
          } else {
            _tmpTimeModified = _cursor.getString(_columnIndexOfTimeModified);
          }
          final UserContactName _tmpName;
          // The name gets its own all-null check, so a cache can exist with a null name when only
          // other contact columns are set.
          if (_cursor.isNull(_columnIndexOfGiven) && _cursor.isNull(_columnIndexOfFamily) && _cursor.isNull(_columnIndexOfMiddle) && _cursor.isNull(_columnIndexOfPrefix) && _cursor.isNull(_columnIndexOfSuffix) && _cursor.isNull(_columnIndexOfNickname)) {
            _tmpName = null;
          } else {
            final String _tmpGiven;
            if (_cursor.isNull(_columnIndexOfGiven)) {
              _tmpGiven = null;
            } else {
              _tmpGiven = _cursor.getString(_columnIndexOfGiven);
            }
            final String _tmpFamily;
            if (_cursor.isNull(_columnIndexOfFamily)) {
              _tmpFamily = null;
            } else {
              _tmpFamily = _cursor.getString(_columnIndexOfFamily);
            }
            final String _tmpMiddle;
            if (_cursor.isNull(_columnIndexOfMiddle)) {
              _tmpMiddle = null;
            } else {
              _tmpMiddle = _cursor.getString(_columnIndexOfMiddle);
            }
            final String _tmpPrefix;
            if (_cursor.isNull(_columnIndexOfPrefix)) {
              _tmpPrefix = null;
            } else {
              _tmpPrefix = _cursor.getString(_columnIndexOfPrefix);
            }
            final String _tmpSuffix;
            if (_cursor.isNull(_columnIndexOfSuffix)) {
              _tmpSuffix = null;
            } else {
              _tmpSuffix = _cursor.getString(_columnIndexOfSuffix);
            }
            final String _tmpNickname;
            if (_cursor.isNull(_columnIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_columnIndexOfNickname);
            }
            _tmpName = new UserContactName(_tmpGiven,_tmpFamily,_tmpMiddle,_tmpPrefix,_tmpSuffix,_tmpNickname);
          }
          final ContactOrganization _tmpOrg;
          // Same rule as the name: the organization is null only when all five of its columns are
          // NULL.
          if (_cursor.isNull(_columnIndexOfCompany) && _cursor.isNull(_columnIndexOfOrganizationLabel) && _cursor.isNull(_columnIndexOfPosition) && _cursor.isNull(_columnIndexOfDepartment) && _cursor.isNull(_columnIndexOfVisibility)) {
            _tmpOrg = null;
          } else {
            final String _tmpCompany;
            if (_cursor.isNull(_columnIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_columnIndexOfCompany);
            }
            final String _tmpOrganizationLabel;
            if (_cursor.isNull(_columnIndexOfOrganizationLabel)) {
              _tmpOrganizationLabel = null;
            } else {
              _tmpOrganizationLabel = _cursor.getString(_columnIndexOfOrganizationLabel);
            }
            final String _tmpPosition;
            if (_cursor.isNull(_columnIndexOfPosition)) {
              _tmpPosition = null;
            } else {
              _tmpPosition = _cursor.getString(_columnIndexOfPosition);
            }
            final String _tmpDepartment;
            if (_cursor.isNull(_columnIndexOfDepartment)) {
              _tmpDepartment = null;
            } else {
              _tmpDepartment = _cursor.getString(_columnIndexOfDepartment);
            }
            final String _tmpVisibility;
            if (_cursor.isNull(_columnIndexOfVisibility)) {
              _tmpVisibility = null;
            } else {
              _tmpVisibility = _cursor.getString(_columnIndexOfVisibility);
            }
            _tmpOrg = new ContactOrganization(_tmpCompany,_tmpOrganizationLabel,_tmpPosition,_tmpDepartment,_tmpVisibility);
          }
          final UserContactCover _tmpCover;
          // The cover is null only when color and all five cover columns are NULL; a color alone
          // is enough to build one.
          if (_cursor.isNull(_columnIndexOfColor) && _cursor.isNull(_columnIndexOfCoverUrl) && _cursor.isNull(_columnIndexOfCoverThumbnailUrl) && _cursor.isNull(_columnIndexOfCoverData) && _cursor.isNull(_columnIndexOfCoverPhotoLabel) && _cursor.isNull(_columnIndexOfCoverHash)) {
            _tmpCover = null;
          } else {
            final String _tmpColor;
            if (_cursor.isNull(_columnIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_columnIndexOfColor);
            }
            final String _tmpCoverUrl;
            if (_cursor.isNull(_columnIndexOfCoverUrl)) {
              _tmpCoverUrl = null;
            } else {
              _tmpCoverUrl = _cursor.getString(_columnIndexOfCoverUrl);
            }
            final String _tmpCoverThumbnailUrl;
            if (_cursor.isNull(_columnIndexOfCoverThumbnailUrl)) {
              _tmpCoverThumbnailUrl = null;
            } else {
              _tmpCoverThumbnailUrl = _cursor.getString(_columnIndexOfCoverThumbnailUrl);
            }
            final String _tmpCoverData;
            if (_cursor.isNull(_columnIndexOfCoverData)) {
              _tmpCoverData = null;
            } else {
              _tmpCoverData = _cursor.getString(_columnIndexOfCoverData);
            }
            final String _tmpCoverPhotoLabel;
            if (_cursor.isNull(_columnIndexOfCoverPhotoLabel)) {
              _tmpCoverPhotoLabel = null;
            } else {
              _tmpCoverPhotoLabel = _cursor.getString(_columnIndexOfCoverPhotoLabel);
            }
            final String _tmpCoverHash;
            if (_cursor.isNull(_columnIndexOfCoverHash)) {
              _tmpCoverHash = null;
            } else {
              _tmpCoverHash = _cursor.getString(_columnIndexOfCoverHash);
            }
            _tmpCover = new UserContactCover(_tmpColor,_tmpCoverUrl,_tmpCoverThumbnailUrl,_tmpCoverData,_tmpCoverPhotoLabel,_tmpCoverHash);
          }
          final ContactConnectionManager _tmpConnectionStatus;
          // Forward, reverse, connection iuid, contact muted time and mute level are all read as
          // text, including the muted time that the feed row reads as a number.
          if (_cursor.isNull(_columnIndexOfForward) && _cursor.isNull(_columnIndexOfReverse) && _cursor.isNull(_columnIndexOfConnectionIuid) && _cursor.isNull(_columnIndexOfContactMutedTime) && _cursor.isNull(_columnIndexOfMuteLevel)) {
            _tmpConnectionStatus = null;
          } else {
            final String _tmpForward;
            if (_cursor.isNull(_columnIndexOfForward)) {
              _tmpForward = null;
            } else {
              _tmpForward = _cursor.getString(_columnIndexOfForward);
            }
            final String _tmpReverse;
            if (_cursor.isNull(_columnIndexOfReverse)) {
              _tmpReverse = null;
            } else {
              _tmpReverse = _cursor.getString(_columnIndexOfReverse);
            }
            final String _tmpConnectionIuid;
            if (_cursor.isNull(_columnIndexOfConnectionIuid)) {
              _tmpConnectionIuid = null;
            } else {
              _tmpConnectionIuid = _cursor.getString(_columnIndexOfConnectionIuid);
            }
            final String _tmpContactMutedTime;
            if (_cursor.isNull(_columnIndexOfContactMutedTime)) {
              _tmpContactMutedTime = null;
            } else {
              _tmpContactMutedTime = _cursor.getString(_columnIndexOfContactMutedTime);
            }
            final String _tmpMuteLevel;
            if (_cursor.isNull(_columnIndexOfMuteLevel)) {
              _tmpMuteLevel = null;
            } else {
              _tmpMuteLevel = _cursor.getString(_columnIndexOfMuteLevel);
            }
            _tmpConnectionStatus = new ContactConnectionManager(_tmpForward,_tmpReverse,_tmpConnectionIuid,_tmpContactMutedTime,_tmpMuteLevel);
          }
          final ContactPhoto _tmpPhoto;
          // The photo is null only when all five photo columns are NULL.
          if (_cursor.isNull(_columnIndexOfPhotoUrl) && _cursor.isNull(_columnIndexOfPhotoThumbnailUrl) && _cursor.isNull(_columnIndexOfPhotoData) && _cursor.isNull(_columnIndexOfPhotoLabel) && _cursor.isNull(_columnIndexOfPhotoHash)) {
            _tmpPhoto = null;
          } else {
            final String _tmpPhotoUrl;
            if (_cursor.isNull(_columnIndexOfPhotoUrl)) {
              _tmpPhotoUrl = null;
            } else {
              _tmpPhotoUrl = _cursor.getString(_columnIndexOfPhotoUrl);
            }
            final String _tmpPhotoThumbnailUrl;
            if (_cursor.isNull(_columnIndexOfPhotoThumbnailUrl)) {
              _tmpPhotoThumbnailUrl = null;
            } else {
              _tmpPhotoThumbnailUrl = _cursor.getString(_columnIndexOfPhotoThumbnailUrl);
            }
            final String _tmpPhotoData;
            if (_cursor.isNull(_columnIndexOfPhotoData)) {
              _tmpPhotoData = null;
            } else {
              _tmpPhotoData = _cursor.getString(_columnIndexOfPhotoData);
            }
            final String _tmpPhotoLabel;
            if (_cursor.isNull(_columnIndexOfPhotoLabel)) {
              _tmpPhotoLabel = null;
            } else {
              _tmpPhotoLabel = _cursor.getString(_columnIndexOfPhotoLabel);
            }
            final String _tmpPhotoHash;
            if (_cursor.isNull(_columnIndexOfPhotoHash)) {
              _tmpPhotoHash = null;
            } else {
              _tmpPhotoHash = _cursor.getString(_columnIndexOfPhotoHash);
            }
            _tmpPhoto = new ContactPhoto(_tmpPhotoUrl,_tmpPhotoThumbnailUrl,_tmpPhotoData,_tmpPhotoLabel,_tmpPhotoHash);
          }
          // The argument order follows the constructor's parameter list, not the column read
          // order: name and org come after last action time, and cover and connection come after
          // about me. Swapping two adjacent String arguments still compiles, so check the order
          // against the constructor.
          _tmpUserContactCache = new UserContactCache(_tmpUserIuid,_tmpMci,_tmpIid,_tmpIContactId,_tmpContactId,_tmpLastActionTime,_tmpName,_tmpOrg,_tmpContext,_tmpContextEmoji,_tmpAboutMe,_tmpCover,_tmpConnectionStatus,_tmpUserType,_tmpPhoto,_tmpTimeAdded,_tmpTimeModified);
        }
        // The time read first is passed third, after topic id and sender iuid, to match the
        // FeedUiData constructor; the cache is last and may be null.
        _item = new FeedUiData(_tmpTopicId,_tmpSenderIuid,_tmpTime,_tmpTimeLastMod,_tmpActionUrl,_tmpActionDeeplink,_tmpTopicDeeplink,_tmpExtraData,_tmpUid,_tmpType,_tmpSubType,_tmpTopicText,_tmpMessage,_tmpCardIuid,_tmpCardLabel,_tmpSenderMci,_tmpLevel,_tmpActionCount,_tmpMutedTime,_tmpLastReadTime,_tmpContactBadgeCount,_tmpTopicBadgeCount,_tmpTimeLastTag,_tmpFollowUp,_tmpUserContactCache);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing comes first so the cursor is freed even when a column lookup or row read throws.
      _cursor.close();
      // Releasing hands the query back to Room's shared statement pool, so this object's query can
      // run only once; a second run would use a statement that may already be reused elsewhere.
      query.release();
    }
  }
}
