package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravatix.models.FeedUiData;

import contacts.UserConnectionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// Turns the rows of a feed query cursor into a list of feed UI data, including the optional
// contact, name, organization, cover, connection and photo parts.
public final class FeedUiDataQuery implements Callable {

  /**
   * Supplies the database that the query runs against.
   */
  public final FeedDao __dao;

  /**
   * Released in the finally block after one run, so it is not reused by a second run of this
   * instance.
   */
  public final RoomSQLiteQuery _statement;

  /**
   * Runs the feed query and returns one FeedUiData per cursor row, in cursor order. An empty
   * result gives an empty list, never null. The cursor and the statement are both freed before
   * returning, so each instance serves a single run.
   */
  private final Object queryFeedUiData() {
    final RoomDatabase __db = __dao.database;
    // The cursor is not copied into memory first and no cancellation signal is passed, so the
    // query cannot be cancelled partway through.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every index is resolved once, before the loop, so each row reads by position. Any column
      // missing from the query's result throws IllegalArgumentException here, before any row is
      // read. The SQL must therefore select every column below under exactly these names.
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
      // Sized to the row count up front, so adding the rows never grows the list.
      final List<FeedUiData> _result = new ArrayList<FeedUiData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FeedUiData _item;
        final String _tmpTopicId;
        // Nullable text columns are checked first so that SQL NULL stays null in the model instead
        // of turning into an empty string or a failed read.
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
        // Primitive columns such as time, level and the counts are read with no null check. A NULL
        // there reaches the model as 0 and cannot be told apart from a real 0.
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        // Boxed Long, unlike time above, so a NULL time_last_mod stays null and is distinct from
        // 0.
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
        // follow_up is stored as an integer. Any non-zero value means true: 1 or 2 gives true, and
        // 0 or NULL gives false.
        final boolean _tmpFollowUp;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFollowUp);
        _tmpFollowUp = _tmp != 0;
        final UserContactCache _tmpUserContactCache;
        // The contact cache is null only when every one of its columns is NULL, including all the
        // name, organization, cover, connection and photo columns. A single non-null column among
        // these, such as a photo hash alone, is enough to build a cache object whose other fields
        // are null. A column added to the cache must also be added to this check, or a row with
        // only that column set would map to a null cache.
        if (((((((((((((((((((((((((((((((((((((((_cursor.isNull(_cursorIndexOfUserIuid)) && (_cursor.isNull(_cursorIndexOfMci))) && (_cursor.isNull(_cursorIndexOfIid))) && (_cursor.isNull(_cursorIndexOfIContactId))) && (_cursor.isNull(_cursorIndexOfContactId))) && (_cursor.isNull(_cursorIndexOfLastActionTime))) && (_cursor.isNull(_cursorIndexOfContext))) && (_cursor.isNull(_cursorIndexOfContextEmoji))) && (_cursor.isNull(_cursorIndexOfAboutMe))) && (_cursor.isNull(_cursorIndexOfUserType))) && (_cursor.isNull(_cursorIndexOfTimeAdded))) && (_cursor.isNull(_cursorIndexOfTimeModified))) && (_cursor.isNull(_cursorIndexOfGiven))) && (_cursor.isNull(_cursorIndexOfFamily))) && (_cursor.isNull(_cursorIndexOfMiddle))) && (_cursor.isNull(_cursorIndexOfPrefix))) && (_cursor.isNull(_cursorIndexOfSuffix))) && (_cursor.isNull(_cursorIndexOfNickname))) && (_cursor.isNull(_cursorIndexOfCompany))) && (_cursor.isNull(_cursorIndexOfOrganizationLabel))) && (_cursor.isNull(_cursorIndexOfPosition))) && (_cursor.isNull(_cursorIndexOfDepartment))) && (_cursor.isNull(_cursorIndexOfVisibility))) && (_cursor.isNull(_cursorIndexOfColor))) && (_cursor.isNull(_cursorIndexOfCoverUrl))) && (_cursor.isNull(_cursorIndexOfCoverThumbnailUrl))) && (_cursor.isNull(_cursorIndexOfCoverData))) && (_cursor.isNull(_cursorIndexOfCoverPhotoLabel))) && (_cursor.isNull(_cursorIndexOfCoverHash))) && (_cursor.isNull(_cursorIndexOfForward))) && (_cursor.isNull(_cursorIndexOfReverse))) && (_cursor.isNull(_cursorIndexOfConnectionIuid))) && (_cursor.isNull(_cursorIndexOfContactMutedTime))) && (_cursor.isNull(_cursorIndexOfMuteLevel))) && (_cursor.isNull(_cursorIndexOfPhotoRl))) && (_cursor.isNull(_cursorIndexOfPhotoThumbnailUrl))) && (_cursor.isNull(_cursorIndexOfPhotoData))) && (_cursor.isNull(_cursorIndexOfPhotoLabel))) && (_cursor.isNull(_cursorIndexOfPhotoHash))) {
          _tmpUserContactCache = null;
        } else {
          // Every field is still checked on its own here, because reaching this branch only proves
          // that one cache column is non-null.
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
          // last_action_time has no null check, so a NULL here becomes 0 whenever some other cache
          // column is present.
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
          // time_added and time_modified are kept as text and passed through unconverted, unlike
          // the long-valued last_action_time.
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
          final UserContactName _tmpUserName;
          // The name part is null only when all six name columns are NULL. Otherwise it is built
          // even if just the nickname is set.
          if ((((((_cursor.isNull(_cursorIndexOfGiven)) && (_cursor.isNull(_cursorIndexOfFamily))) && (_cursor.isNull(_cursorIndexOfMiddle))) && (_cursor.isNull(_cursorIndexOfPrefix))) && (_cursor.isNull(_cursorIndexOfSuffix))) && (_cursor.isNull(_cursorIndexOfNickname))) {
            _tmpUserName = null;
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
            _tmpUserName = new UserContactName(_tmpGiven,_tmpFamily,_tmpMiddle,_tmpPrefix,_tmpSuffix,_tmpNickname);
          }
          final ContactOrganization _tmpOrganization;
          // The organization is null only when all five organization columns are NULL. Visibility
          // alone is enough to create one.
          if (((((_cursor.isNull(_cursorIndexOfCompany)) && (_cursor.isNull(_cursorIndexOfOrganizationLabel))) && (_cursor.isNull(_cursorIndexOfPosition))) && (_cursor.isNull(_cursorIndexOfDepartment))) && (_cursor.isNull(_cursorIndexOfVisibility))) {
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
            _tmpOrganization = new ContactOrganization(_tmpCompany,_tmpOrganizationLabel,_tmpPosition,_tmpDepartment,_tmpVisibility);
          }
          final UserContactCover _tmpCover;
          // The cover is null only when all six cover columns, including color, are NULL. A row
          // with just a color still gets a cover object.
          if ((((((_cursor.isNull(_cursorIndexOfColor)) && (_cursor.isNull(_cursorIndexOfCoverUrl))) && (_cursor.isNull(_cursorIndexOfCoverThumbnailUrl))) && (_cursor.isNull(_cursorIndexOfCoverData))) && (_cursor.isNull(_cursorIndexOfCoverPhotoLabel))) && (_cursor.isNull(_cursorIndexOfCoverHash))) {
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
          final UserConnectionStatus _tmpConnection;
          // The connection status is null only when all five connection columns are NULL.
          if ((((((_cursor.isNull(_cursorIndexOfForward)) && (_cursor.isNull(_cursorIndexOfReverse))) && (_cursor.isNull(_cursorIndexOfConnectionIuid))) && (_cursor.isNull(_cursorIndexOfContactMutedTime))) && (_cursor.isNull(_cursorIndexOfMuteLevel)))) {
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
            // contact_muted_time is read as text, while the feed-level muted_time above is read as
            // a long. These are different columns with different types.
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
          final ContactPhoto _tmpPhoto;
          // The photo is null only when all five photo columns are NULL.
          if (((((_cursor.isNull(_cursorIndexOfPhotoRl)) && (_cursor.isNull(_cursorIndexOfPhotoThumbnailUrl))) && (_cursor.isNull(_cursorIndexOfPhotoData))) && (_cursor.isNull(_cursorIndexOfPhotoLabel))) && (_cursor.isNull(_cursorIndexOfPhotoHash))) {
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
          // The arguments are positional and must follow the UserContactCache constructor order
          // exactly. Each nested part may be null on its own while the cache itself is non-null.
          _tmpUserContactCache = new UserContactCache(_tmpUserIuid,_tmpMci,_tmpIid,_tmpIContactId,_tmpContactId,_tmpLastActionTime,_tmpUserName,_tmpOrganization,_tmpContext,_tmpContextEmoji,_tmpAboutMe,_tmpCover,_tmpConnection,_tmpUserType,_tmpPhoto,_tmpTimeAdded,_tmpTimeModified);
        }
        // The arguments are positional and must follow the FeedUiData constructor order exactly.
        // Swapping two arguments of the same type, such as two strings or two ints, would still
        // compile but would put the wrong values in the wrong fields.
        _item = new FeedUiData(_tmpTopicId,_tmpSenderIuid,_tmpTime,_tmpTimeLastMod,_tmpActionUrl,_tmpActionDeeplink,_tmpTopicDeeplink,_tmpExtraData,_tmpUid,_tmpType,_tmpSubType,_tmpTopicText,_tmpMessage,_tmpCardIuid,_tmpCardLabel,_tmpSenderMci,_tmpLevel,_tmpActionCount,_tmpMutedTime,_tmpLastReadTime,_tmpContactBadgeCount,_tmpTopicBadgeCount,_tmpTimeLastTag,_tmpFollowUp,_tmpUserContactCache);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released in the finally block, so both are freed
      // even when a column lookup or row read throws. The cursor is closed before the statement is
      // released, because the cursor was opened from that statement.
      _cursor.close();
      _statement.release();
    }
  }
}
