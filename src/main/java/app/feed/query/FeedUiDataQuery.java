package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravatix.models.FeedUiData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs one of the feed DAO's Room queries and maps the rows to FeedUiData, with the sender's cached
 * contact data when present. kind picks the query's reader in call(): 0 and 14 and above read one
 * nullable Integer, 1 a full feed list, 2 to 13 the readers below.
 */
public final class FeedUiDataQuery implements Callable {
  public final int kind;
  public final FeedDao dao;
  public final RoomSQLiteQuery query;

  /**
   * Stores the arguments as given, with no null checks. A null dao or query fails only when the
   * load runs.
   */
  public FeedUiDataQuery(FeedDao dao, RoomSQLiteQuery query, int kind) {
    this.kind = kind;
    this.dao = dao;
    this.query = query;
  }

    /**
     * Runs the branch chosen by kind. Kinds 0, 14, 15, 16 and every unlisted value return a
     * nullable Integer taken from the first row. Kind 1 returns a List of FeedUiData. Kinds 2 to
     * 13 return whatever the matching member of this class returns. Each cursor branch opens its
     * own cursor and closes it before returning.
     */
    @Override
    public final java.lang.Object call() {
        switch (kind) {
            case 0:
                // Single nullable integer read from the first row.
                final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
                try {
                    final Integer _result;
                    // Only the first row and column 0 are read, and any further rows are ignored.
                    // With no rows at all the result is null.
                    if (_cursor.moveToFirst()) {
                        final
                        Integer _tmp;
                        // NULL is checked before getInt, which would otherwise turn it into 0.
                        // This lets callers tell a NULL result from a real 0.
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }

            case 1:
                final Cursor _cursor_1 = DBUtil.query(dao.database, query, false, null);
                try {
                    // Every index is resolved once by name, before the loop. getColumnIndexOrThrow
                    // throws if the result lacks any of these names. The SELECT must therefore
                    // return all of them, aliased exactly as written here, even for rows that have
                    // no contact.
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor_1, "time");
                    final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor_1, "topic_id");
                    final int _cursorIndexOfSenderIuid = CursorUtil.getColumnIndexOrThrow(_cursor_1, "sender_iuid");
                    final int _cursorIndexOfTimeLastMod = CursorUtil.getColumnIndexOrThrow(_cursor_1, "time_last_mod");
                    final int _cursorIndexOfActionUrl = CursorUtil.getColumnIndexOrThrow(_cursor_1, "action_url");
                    final int _cursorIndexOfActionDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor_1, "action_deeplink");
                    final int _cursorIndexOfTopicDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor_1, "topic_deeplink");
                    final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor_1, "extra_data");
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor_1, "uid");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor_1, "type");
                    final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor_1, "sub_type");
                    final int _cursorIndexOfTopicText = CursorUtil.getColumnIndexOrThrow(_cursor_1, "topic_text");
                    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor_1, "message");
                    final int _cursorIndexOfCardIuid = CursorUtil.getColumnIndexOrThrow(_cursor_1, "card_iuid");
                    final int _cursorIndexOfCardLabel = CursorUtil.getColumnIndexOrThrow(_cursor_1, "card_label");
                    final int _cursorIndexOfSenderMci = CursorUtil.getColumnIndexOrThrow(_cursor_1, "sender_mci");
                    final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor_1, "level");
                    final int _cursorIndexOfActionCount = CursorUtil.getColumnIndexOrThrow(_cursor_1, "action_count");
                    final int _cursorIndexOfMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor_1, "muted_time");
                    final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor_1, "last_read_time");
                    final int _cursorIndexOfContactBadgeCount = CursorUtil.getColumnIndexOrThrow(_cursor_1, "contact_badge_count");
                    final int _cursorIndexOfTopicBadgeCount = CursorUtil.getColumnIndexOrThrow(_cursor_1, "topic_badge_count");
                    final int _cursorIndexOfTimeLastTag = CursorUtil.getColumnIndexOrThrow(_cursor_1, "time_last_tag");
                    final int _cursorIndexOfFollowUp = CursorUtil.getColumnIndexOrThrow(_cursor_1, "follow_up");
                    final int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor_1, "user_iuid");
                    final int _cursorIndexOfMci = CursorUtil.getColumnIndexOrThrow(_cursor_1, "mci");
                    final int _cursorIndexOfIid = CursorUtil.getColumnIndexOrThrow(_cursor_1, "iid");
                    final int _cursorIndexOfIContactId = CursorUtil.getColumnIndexOrThrow(_cursor_1, "i_contact_id");
                    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor_1, "contact_id");
                    final int _cursorIndexOfLastActionTime = CursorUtil.getColumnIndexOrThrow(_cursor_1, "last_action_time");
                    final int _cursorIndexOfContext = CursorUtil.getColumnIndexOrThrow(_cursor_1, "context");
                    final int _cursorIndexOfContextEmoji = CursorUtil.getColumnIndexOrThrow(_cursor_1, "context_emoji");
                    final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor_1, "about_me");
                    final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor_1, "user_type");
                    final int _cursorIndexOfTimeAdded = CursorUtil.getColumnIndexOrThrow(_cursor_1, "time_added");
                    final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor_1, "time_modified");
                    final int _cursorIndexOfGiven = CursorUtil.getColumnIndexOrThrow(_cursor_1, "given");
                    final int _cursorIndexOfFamily = CursorUtil.getColumnIndexOrThrow(_cursor_1, "family");
                    final int _cursorIndexOfMiddle = CursorUtil.getColumnIndexOrThrow(_cursor_1, "middle");
                    final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor_1, "prefix");
                    final int _cursorIndexOfSuffix = CursorUtil.getColumnIndexOrThrow(_cursor_1, "suffix");
                    final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor_1, "nickname");
                    final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor_1, "company");
                    final int _cursorIndexOfOrganizationLabel = CursorUtil.getColumnIndexOrThrow(_cursor_1, "organization_label");
                    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor_1, "position");
                    final int _cursorIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor_1, "department");
                    final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor_1, "visibility");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor_1, "color");
                    final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor_1, "cover_url");
                    // Cover and photo share field names such as thumbnail URL, data, label and
                    // hash, so they come from separately prefixed columns. Mixing up these indexes
                    // would still compile and fill one object with the other's values.
                    final int _cursorIndexOfCoverThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor_1, "cover_thumbnail_url");
                    final int _cursorIndexOfCoverData = CursorUtil.getColumnIndexOrThrow(_cursor_1, "cover_data");
                    final int _cursorIndexOfCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor_1, "cover_photo_label");
                    final int _cursorIndexOfCoverHash = CursorUtil.getColumnIndexOrThrow(_cursor_1, "cover_hash");
                    final int _cursorIndexOfForward = CursorUtil.getColumnIndexOrThrow(_cursor_1, "forward");
                    final int _cursorIndexOfReverse = CursorUtil.getColumnIndexOrThrow(_cursor_1, "reverse");
                    final int _cursorIndexOfConnectionIuid = CursorUtil.getColumnIndexOrThrow(_cursor_1, "connection_iuid");
                    // contact_muted_time is a separate column from the feed's own muted_time. The
                    // feed value is read as a long, this one as a String for the connection
                    // status.
                    final int _cursorIndexOfContactMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor_1, "contact_muted_time");
                    final int _cursorIndexOfMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor_1, "mute_level");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor_1, "photo_rl");
                    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor_1, "photo_thumbnail_url");
                    final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor_1, "photo_data");
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor_1, "photo_label");
                    final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor_1, "photo_hash");
                    // The capacity comes from the row count, so the list does not grow during the
                    // loop. When the query matches nothing, the loop never runs and an empty list
                    // is returned, never null.
                    final List<FeedUiData> _result_1 = new ArrayList<FeedUiData>(_cursor_1.getCount());
                    // moveToNext starts before the first row, so this visits every row once, in
                    // the order the query returns them. Each row becomes one FeedUiData.
                    while (_cursor_1.moveToNext()) {
                        final FeedUiData _item;
                        // time is read as a primitive long with no NULL check, so a NULL time
                        // arrives as 0.
                        final long _tmpTime;
                        _tmpTime = _cursor_1.getLong(_cursorIndexOfTime);
                        final java.lang.String _tmpTopicId;
                        if (_cursor_1.isNull(_cursorIndexOfTopicId)) {
                            _tmpTopicId = null;
                        } else {
                            _tmpTopicId = _cursor_1.getString(_cursorIndexOfTopicId);
                        }
                        final java.lang.String _tmpSenderIuid;
                        if (_cursor_1.isNull(_cursorIndexOfSenderIuid)) {
                            _tmpSenderIuid = null;
                        } else {
                            _tmpSenderIuid = _cursor_1.getString(_cursorIndexOfSenderIuid);
                        }
                        final java.lang.Long _tmpTimeLastMod;
                        if (_cursor_1.isNull(_cursorIndexOfTimeLastMod)) {
                            _tmpTimeLastMod = null;
                        } else {
                            _tmpTimeLastMod = _cursor_1.getLong(_cursorIndexOfTimeLastMod);
                        }
                        final java.lang.String _tmpActionUrl;
                        if (_cursor_1.isNull(_cursorIndexOfActionUrl)) {
                            _tmpActionUrl = null;
                        } else {
                            _tmpActionUrl = _cursor_1.getString(_cursorIndexOfActionUrl);
                        }
                        final java.lang.String _tmpActionDeeplink;
                        if (_cursor_1.isNull(_cursorIndexOfActionDeeplink)) {
                            _tmpActionDeeplink = null;
                        } else {
                            _tmpActionDeeplink = _cursor_1.getString(_cursorIndexOfActionDeeplink);
                        }
                        final java.lang.String _tmpTopicDeeplink;
                        if (_cursor_1.isNull(_cursorIndexOfTopicDeeplink)) {
                            _tmpTopicDeeplink = null;
                        } else {
                            _tmpTopicDeeplink = _cursor_1.getString(_cursorIndexOfTopicDeeplink);
                        }
                        final java.lang.String _tmpExtraData;
                        if (_cursor_1.isNull(_cursorIndexOfExtraData)) {
                            _tmpExtraData = null;
                        } else {
                            _tmpExtraData = _cursor_1.getString(_cursorIndexOfExtraData);
                        }
                        final java.lang.String _tmpUid;
                        if (_cursor_1.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor_1.getString(_cursorIndexOfUid);
                        }
                        final java.lang.String _tmpType;
                        if (_cursor_1.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor_1.getString(_cursorIndexOfType);
                        }
                        final java.lang.String _tmpSubType;
                        if (_cursor_1.isNull(_cursorIndexOfSubType)) {
                            _tmpSubType = null;
                        } else {
                            _tmpSubType = _cursor_1.getString(_cursorIndexOfSubType);
                        }
                        final java.lang.String _tmpTopicText;
                        if (_cursor_1.isNull(_cursorIndexOfTopicText)) {
                            _tmpTopicText = null;
                        } else {
                            _tmpTopicText = _cursor_1.getString(_cursorIndexOfTopicText);
                        }
                        final java.lang.String _tmpMessage;
                        if (_cursor_1.isNull(_cursorIndexOfMessage)) {
                            _tmpMessage = null;
                        } else {
                            _tmpMessage = _cursor_1.getString(_cursorIndexOfMessage);
                        }
                        final java.lang.String _tmpCardIuid;
                        if (_cursor_1.isNull(_cursorIndexOfCardIuid)) {
                            _tmpCardIuid = null;
                        } else {
                            _tmpCardIuid = _cursor_1.getString(_cursorIndexOfCardIuid);
                        }
                        final java.lang.String _tmpCardLabel;
                        if (_cursor_1.isNull(_cursorIndexOfCardLabel)) {
                            _tmpCardLabel = null;
                        } else {
                            _tmpCardLabel = _cursor_1.getString(_cursorIndexOfCardLabel);
                        }
                        final java.lang.String _tmpSenderMci;
                        if (_cursor_1.isNull(_cursorIndexOfSenderMci)) {
                            _tmpSenderMci = null;
                        } else {
                            _tmpSenderMci = _cursor_1.getString(_cursorIndexOfSenderMci);
                        }
                        // level, action_count, muted_time, last_read_time and both badge counts
                        // are read with no NULL check, so a NULL in any of them arrives as 0
                        // rather than null. The query must supply a value, or 0 must be an
                        // acceptable default.
                        final int _tmpLevel;
                        _tmpLevel = _cursor_1.getInt(_cursorIndexOfLevel);
                        final int _tmpActionCount;
                        _tmpActionCount = _cursor_1.getInt(_cursorIndexOfActionCount);
                        final long _tmpMutedTime;
                        _tmpMutedTime = _cursor_1.getLong(_cursorIndexOfMutedTime);
                        final long _tmpLastReadTime;
                        _tmpLastReadTime = _cursor_1.getLong(_cursorIndexOfLastReadTime);
                        final int _tmpContactBadgeCount;
                        _tmpContactBadgeCount = _cursor_1.getInt(_cursorIndexOfContactBadgeCount);
                        final int _tmpTopicBadgeCount;
                        _tmpTopicBadgeCount = _cursor_1.getInt(_cursorIndexOfTopicBadgeCount);
                        final java.lang.Long _tmpTimeLastTag;
                        if (_cursor_1.isNull(_cursorIndexOfTimeLastTag)) {
                            _tmpTimeLastTag = null;
                        } else {
                            _tmpTimeLastTag = _cursor_1.getLong(_cursorIndexOfTimeLastTag);
                        }
                        // follow_up is held as an integer. Any non-zero value, for example 1 or
                        // -1, becomes true; 0 becomes false, and so does NULL, because it is read
                        // as 0.
                        final boolean _tmpFollowUp;
                        final int _tmp;
                        _tmp = _cursor_1.getInt(_cursorIndexOfFollowUp);
                        _tmpFollowUp = _tmp != 0;
                        final UserContactCache _tmpContactCache_1;
                        // The contact cache is left null only when every one of its 39 columns is
                        // NULL, from user_iuid through photo_hash. That is what a row with no
                        // matching contact produces. One non-NULL column in any nested group is
                        // enough to build the cache. A new column added to the cache or to one of
                        // its nested objects must also be added to this check, or a row whose only
                        // value is in that column would lose it.
                        final boolean _cursorIsNull = _cursor_1.isNull(_cursorIndexOfUserIuid) && _cursor_1.isNull(_cursorIndexOfMci) && _cursor_1.isNull(_cursorIndexOfIid) && _cursor_1.isNull(_cursorIndexOfIContactId) && _cursor_1.isNull(_cursorIndexOfContactId) && _cursor_1.isNull(_cursorIndexOfLastActionTime) && _cursor_1.isNull(_cursorIndexOfContext) && _cursor_1.isNull(_cursorIndexOfContextEmoji) && _cursor_1.isNull(_cursorIndexOfAboutMe) && _cursor_1.isNull(_cursorIndexOfUserType) && _cursor_1.isNull(_cursorIndexOfTimeAdded) && _cursor_1.isNull(_cursorIndexOfTimeModified) && _cursor_1.isNull(_cursorIndexOfGiven) && _cursor_1.isNull(_cursorIndexOfFamily) && _cursor_1.isNull(_cursorIndexOfMiddle) && _cursor_1.isNull(_cursorIndexOfPrefix) && _cursor_1.isNull(_cursorIndexOfSuffix) && _cursor_1.isNull(_cursorIndexOfNickname) && _cursor_1.isNull(_cursorIndexOfCompany) && _cursor_1.isNull(_cursorIndexOfOrganizationLabel) && _cursor_1.isNull(_cursorIndexOfPosition) && _cursor_1.isNull(_cursorIndexOfDepartment) && _cursor_1.isNull(_cursorIndexOfVisibility) && _cursor_1.isNull(_cursorIndexOfColor) && _cursor_1.isNull(_cursorIndexOfCoverUrl) && _cursor_1.isNull(_cursorIndexOfCoverThumbnailUrl) && _cursor_1.isNull(_cursorIndexOfCoverData) && _cursor_1.isNull(_cursorIndexOfCoverPhotoLabel) && _cursor_1.isNull(_cursorIndexOfCoverHash) && _cursor_1.isNull(_cursorIndexOfForward) && _cursor_1.isNull(_cursorIndexOfReverse) && _cursor_1.isNull(_cursorIndexOfConnectionIuid) && _cursor_1.isNull(_cursorIndexOfContactMutedTime) && _cursor_1.isNull(_cursorIndexOfMuteLevel) && _cursor_1.isNull(_cursorIndexOfUrl) && _cursor_1.isNull(_cursorIndexOfThumbnailUrl) && _cursor_1.isNull(_cursorIndexOfData) && _cursor_1.isNull(_cursorIndexOfLabel) && _cursor_1.isNull(_cursorIndexOfHash);
                        if (_cursorIsNull) {
                            _tmpContactCache_1 = null;
                        } else {
                            // Inside a built cache each column is still NULL-checked on its own,
                            // because the test above only proves that at least one of the 39 is
                            // non-NULL.
                            final java.lang.String _tmpUserIuid;
                            if (_cursor_1.isNull(_cursorIndexOfUserIuid)) {
                                _tmpUserIuid = null;
                            } else {
                                _tmpUserIuid = _cursor_1.getString(_cursorIndexOfUserIuid);
                            }
                            final java.lang.String _tmpMci;
                            if (_cursor_1.isNull(_cursorIndexOfMci)) {
                                _tmpMci = null;
                            } else {
                                _tmpMci = _cursor_1.getString(_cursorIndexOfMci);
                            }
                            final java.lang.String _tmpIid;
                            if (_cursor_1.isNull(_cursorIndexOfIid)) {
                                _tmpIid = null;
                            } else {
                                _tmpIid = _cursor_1.getString(_cursorIndexOfIid);
                            }
                            final java.lang.String _tmpIContactId;
                            if (_cursor_1.isNull(_cursorIndexOfIContactId)) {
                                _tmpIContactId = null;
                            } else {
                                _tmpIContactId = _cursor_1.getString(_cursorIndexOfIContactId);
                            }
                            final java.lang.String _tmpContactId;
                            if (_cursor_1.isNull(_cursorIndexOfContactId)) {
                                _tmpContactId = null;
                            } else {
                                _tmpContactId = _cursor_1.getString(_cursorIndexOfContactId);
                            }
                            final long _tmpLastActionTime;
                            // last_action_time counts toward the all-NULL test above. Once the
                            // cache is being built, though, it is read as a primitive long, so a
                            // NULL here arrives as 0.
                            _tmpLastActionTime = _cursor_1.getLong(_cursorIndexOfLastActionTime);
                            final java.lang.String _tmpContext_1;
                            if (_cursor_1.isNull(_cursorIndexOfContext)) {
                                _tmpContext_1 = null;
                            } else {
                                _tmpContext_1 = _cursor_1.getString(_cursorIndexOfContext);
                            }
                            final java.lang.String _tmpContextEmoji;
                            if (_cursor_1.isNull(_cursorIndexOfContextEmoji)) {
                                _tmpContextEmoji = null;
                            } else {
                                _tmpContextEmoji = _cursor_1.getString(_cursorIndexOfContextEmoji);
                            }
                            final java.lang.String _tmpAboutMe;
                            if (_cursor_1.isNull(_cursorIndexOfAboutMe)) {
                                _tmpAboutMe = null;
                            } else {
                                _tmpAboutMe = _cursor_1.getString(_cursorIndexOfAboutMe);
                            }
                            final java.lang.String _tmpUserType;
                            if (_cursor_1.isNull(_cursorIndexOfUserType)) {
                                _tmpUserType = null;
                            } else {
                                _tmpUserType = _cursor_1.getString(_cursorIndexOfUserType);
                            }
                            // time_added and time_modified are read as Strings, unlike the long
                            // timestamps on the feed row itself.
                            final java.lang.String _tmpTimeAdded;
                            if (_cursor_1.isNull(_cursorIndexOfTimeAdded)) {
                                _tmpTimeAdded = null;
                            } else {
                                _tmpTimeAdded = _cursor_1.getString(_cursorIndexOfTimeAdded);
                            }
                            final java.lang.String _tmpTimeModified;
                            if (_cursor_1.isNull(_cursorIndexOfTimeModified)) {
                                _tmpTimeModified = null;
                            } else {
                                _tmpTimeModified = _cursor_1.getString(_cursorIndexOfTimeModified);
                            }
                            final UserContactName _tmpContactName_1;
                            // Same rule one level down: the name is null only when all six name
                            // columns are NULL. A null name inside a non-null cache is therefore
                            // normal and must be handled by readers.
                            final boolean _cursorIsNull_1 = _cursor_1.isNull(_cursorIndexOfGiven) && _cursor_1.isNull(_cursorIndexOfFamily) && _cursor_1.isNull(_cursorIndexOfMiddle) && _cursor_1.isNull(_cursorIndexOfPrefix) && _cursor_1.isNull(_cursorIndexOfSuffix) && _cursor_1.isNull(_cursorIndexOfNickname);
                            if (_cursorIsNull_1) {
                                _tmpContactName_1 = null;
                            } else {
                                final java.lang.String _tmpGiven;
                                if (_cursor_1.isNull(_cursorIndexOfGiven)) {
                                    _tmpGiven = null;
                                } else {
                                    _tmpGiven = _cursor_1.getString(_cursorIndexOfGiven);
                                }
                                final java.lang.String _tmpFamily;
                                if (_cursor_1.isNull(_cursorIndexOfFamily)) {
                                    _tmpFamily = null;
                                } else {
                                    _tmpFamily = _cursor_1.getString(_cursorIndexOfFamily);
                                }
                                final java.lang.String _tmpMiddle;
                                if (_cursor_1.isNull(_cursorIndexOfMiddle)) {
                                    _tmpMiddle = null;
                                } else {
                                    _tmpMiddle = _cursor_1.getString(_cursorIndexOfMiddle);
                                }
                                final java.lang.String _tmpPrefix;
                                if (_cursor_1.isNull(_cursorIndexOfPrefix)) {
                                    _tmpPrefix = null;
                                } else {
                                    _tmpPrefix = _cursor_1.getString(_cursorIndexOfPrefix);
                                }
                                final java.lang.String _tmpSuffix;
                                if (_cursor_1.isNull(_cursorIndexOfSuffix)) {
                                    _tmpSuffix = null;
                                } else {
                                    _tmpSuffix = _cursor_1.getString(_cursorIndexOfSuffix);
                                }
                                final java.lang.String _tmpNickname;
                                if (_cursor_1.isNull(_cursorIndexOfNickname)) {
                                    _tmpNickname = null;
                                } else {
                                    _tmpNickname = _cursor_1.getString(_cursorIndexOfNickname);
                                }
                                _tmpContactName_1 = new UserContactName(_tmpGiven,_tmpFamily,_tmpMiddle,_tmpPrefix,_tmpSuffix,_tmpNickname);
                            }
                            final ContactOrganization _tmpContactOrganization_1;
                            // The organization is null only when all five of its columns are NULL;
                            // any one non-NULL column builds it with the rest as null.
                            final boolean _cursorIsNull_2 = _cursor_1.isNull(_cursorIndexOfCompany) && _cursor_1.isNull(_cursorIndexOfOrganizationLabel) && _cursor_1.isNull(_cursorIndexOfPosition) && _cursor_1.isNull(_cursorIndexOfDepartment) && _cursor_1.isNull(_cursorIndexOfVisibility);
                            if (_cursorIsNull_2) {
                                _tmpContactOrganization_1 = null;
                            } else {
                                final java.lang.String _tmpCompany;
                                if (_cursor_1.isNull(_cursorIndexOfCompany)) {
                                    _tmpCompany = null;
                                } else {
                                    _tmpCompany = _cursor_1.getString(_cursorIndexOfCompany);
                                }
                                final java.lang.String _tmpOrganizationLabel;
                                if (_cursor_1.isNull(_cursorIndexOfOrganizationLabel)) {
                                    _tmpOrganizationLabel = null;
                                } else {
                                    _tmpOrganizationLabel = _cursor_1.getString(_cursorIndexOfOrganizationLabel);
                                }
                                final java.lang.String _tmpPosition;
                                if (_cursor_1.isNull(_cursorIndexOfPosition)) {
                                    _tmpPosition = null;
                                } else {
                                    _tmpPosition = _cursor_1.getString(_cursorIndexOfPosition);
                                }
                                final java.lang.String _tmpDepartment;
                                if (_cursor_1.isNull(_cursorIndexOfDepartment)) {
                                    _tmpDepartment = null;
                                } else {
                                    _tmpDepartment = _cursor_1.getString(_cursorIndexOfDepartment);
                                }
                                final java.lang.String _tmpVisibility;
                                if (_cursor_1.isNull(_cursorIndexOfVisibility)) {
                                    _tmpVisibility = null;
                                } else {
                                    _tmpVisibility = _cursor_1.getString(_cursorIndexOfVisibility);
                                }
                                _tmpContactOrganization_1 = new ContactOrganization(_tmpCompany,_tmpOrganizationLabel,_tmpPosition,_tmpDepartment,_tmpVisibility);
                            }
                            final UserContactCover _tmpContactCover_1;
                            // The cover is null only when all six cover columns are NULL, color
                            // included, so a row with just a color still gets a cover object.
                            final boolean _cursorIsNull_3 = _cursor_1.isNull(_cursorIndexOfColor) && _cursor_1.isNull(_cursorIndexOfCoverUrl) && _cursor_1.isNull(_cursorIndexOfCoverThumbnailUrl) && _cursor_1.isNull(_cursorIndexOfCoverData) && _cursor_1.isNull(_cursorIndexOfCoverPhotoLabel) && _cursor_1.isNull(_cursorIndexOfCoverHash);
                            if (_cursorIsNull_3) {
                                _tmpContactCover_1 = null;
                            } else {
                                final java.lang.String _tmpColor;
                                if (_cursor_1.isNull(_cursorIndexOfColor)) {
                                    _tmpColor = null;
                                } else {
                                    _tmpColor = _cursor_1.getString(_cursorIndexOfColor);
                                }
                                final java.lang.String _tmpCoverUrl;
                                if (_cursor_1.isNull(_cursorIndexOfCoverUrl)) {
                                    _tmpCoverUrl = null;
                                } else {
                                    _tmpCoverUrl = _cursor_1.getString(_cursorIndexOfCoverUrl);
                                }
                                final java.lang.String _tmpThumbnailUrl_1;
                                if (_cursor_1.isNull(_cursorIndexOfCoverThumbnailUrl)) {
                                    _tmpThumbnailUrl_1 = null;
                                } else {
                                    _tmpThumbnailUrl_1 = _cursor_1.getString(_cursorIndexOfCoverThumbnailUrl);
                                }
                                final java.lang.String _tmpData_1;
                                if (_cursor_1.isNull(_cursorIndexOfCoverData)) {
                                    _tmpData_1 = null;
                                } else {
                                    _tmpData_1 = _cursor_1.getString(_cursorIndexOfCoverData);
                                }
                                final java.lang.String _tmpLabel_1;
                                if (_cursor_1.isNull(_cursorIndexOfCoverPhotoLabel)) {
                                    _tmpLabel_1 = null;
                                } else {
                                    _tmpLabel_1 = _cursor_1.getString(_cursorIndexOfCoverPhotoLabel);
                                }
                                final java.lang.String _tmpHash;
                                if (_cursor_1.isNull(_cursorIndexOfCoverHash)) {
                                    _tmpHash = null;
                                } else {
                                    _tmpHash = _cursor_1.getString(_cursorIndexOfCoverHash);
                                }
                                _tmpContactCover_1 = new UserContactCover(_tmpColor,_tmpCoverUrl,_tmpThumbnailUrl_1,_tmpData_1,_tmpLabel_1,_tmpHash);
                            }
                            final UserConnectionStatus _tmpConnectionStatus_1;
                            // The connection status is null only when all five of its columns are
                            // NULL.
                            final boolean _cursorIsNull_4 = _cursor_1.isNull(_cursorIndexOfForward) && _cursor_1.isNull(_cursorIndexOfReverse) && _cursor_1.isNull(_cursorIndexOfConnectionIuid) && _cursor_1.isNull(_cursorIndexOfContactMutedTime) && _cursor_1.isNull(_cursorIndexOfMuteLevel);
                            if (_cursorIsNull_4) {
                                _tmpConnectionStatus_1 = null;
                            } else {
                                final java.lang.String _tmpForward;
                                if (_cursor_1.isNull(_cursorIndexOfForward)) {
                                    _tmpForward = null;
                                } else {
                                    _tmpForward = _cursor_1.getString(_cursorIndexOfForward);
                                }
                                final java.lang.String _tmpReverse;
                                if (_cursor_1.isNull(_cursorIndexOfReverse)) {
                                    _tmpReverse = null;
                                } else {
                                    _tmpReverse = _cursor_1.getString(_cursorIndexOfReverse);
                                }
                                final java.lang.String _tmpConnectionIuid;
                                if (_cursor_1.isNull(_cursorIndexOfConnectionIuid)) {
                                    _tmpConnectionIuid = null;
                                } else {
                                    _tmpConnectionIuid = _cursor_1.getString(_cursorIndexOfConnectionIuid);
                                }
                                final java.lang.String _tmpMutedTime_1;
                                if (_cursor_1.isNull(_cursorIndexOfContactMutedTime)) {
                                    _tmpMutedTime_1 = null;
                                } else {
                                    _tmpMutedTime_1 = _cursor_1.getString(_cursorIndexOfContactMutedTime);
                                }
                                final java.lang.String _tmpMuteLevel;
                                if (_cursor_1.isNull(_cursorIndexOfMuteLevel)) {
                                    _tmpMuteLevel = null;
                                } else {
                                    _tmpMuteLevel = _cursor_1.getString(_cursorIndexOfMuteLevel);
                                }
                                _tmpConnectionStatus_1 = new UserConnectionStatus(_tmpForward,_tmpReverse,_tmpConnectionIuid,_tmpMutedTime_1,_tmpMuteLevel);
                            }
                            final UserPhoto _tmpContactPhoto_1;
                            // The photo is null only when all five photo columns are NULL.
                            final boolean _cursorIsNull_5 = _cursor_1.isNull(_cursorIndexOfUrl) && _cursor_1.isNull(_cursorIndexOfThumbnailUrl) && _cursor_1.isNull(_cursorIndexOfData) && _cursor_1.isNull(_cursorIndexOfLabel) && _cursor_1.isNull(_cursorIndexOfHash);
                            if (_cursorIsNull_5) {
                                _tmpContactPhoto_1 = null;
                            } else {
                                final java.lang.String _tmpUrl;
                                if (_cursor_1.isNull(_cursorIndexOfUrl)) {
                                    _tmpUrl = null;
                                } else {
                                    _tmpUrl = _cursor_1.getString(_cursorIndexOfUrl);
                                }
                                final java.lang.String _tmpThumbnailUrl_2;
                                if (_cursor_1.isNull(_cursorIndexOfThumbnailUrl)) {
                                    _tmpThumbnailUrl_2 = null;
                                } else {
                                    _tmpThumbnailUrl_2 = _cursor_1.getString(_cursorIndexOfThumbnailUrl);
                                }
                                final java.lang.String _tmpData_2;
                                if (_cursor_1.isNull(_cursorIndexOfData)) {
                                    _tmpData_2 = null;
                                } else {
                                    _tmpData_2 = _cursor_1.getString(_cursorIndexOfData);
                                }
                                final java.lang.String _tmpLabel_2;
                                if (_cursor_1.isNull(_cursorIndexOfLabel)) {
                                    _tmpLabel_2 = null;
                                } else {
                                    _tmpLabel_2 = _cursor_1.getString(_cursorIndexOfLabel);
                                }
                                final java.lang.String _tmpHash_1;
                                if (_cursor_1.isNull(_cursorIndexOfHash)) {
                                    _tmpHash_1 = null;
                                } else {
                                    _tmpHash_1 = _cursor_1.getString(_cursorIndexOfHash);
                                }
                                _tmpContactPhoto_1 = new UserPhoto(_tmpUrl,_tmpThumbnailUrl_2,_tmpData_2,_tmpLabel_2,_tmpHash_1);
                            }
                            // Also positional: name and organization sit between last action time
                            // and context. Cover, connection status and photo are interleaved with
                            // user type and the two time strings. Keep this order in step with the
                            // constructor.
                            _tmpContactCache_1 = new UserContactCache(_tmpUserIuid,_tmpMci,_tmpIid,_tmpIContactId,_tmpContactId,_tmpLastActionTime,_tmpContactName_1,_tmpContactOrganization_1,_tmpContext_1,_tmpContextEmoji,_tmpAboutMe,_tmpContactCover_1,_tmpConnectionStatus_1,_tmpUserType,_tmpContactPhoto_1,_tmpTimeAdded,_tmpTimeModified);
                        }
                        // Arguments are positional and do not follow the column order: topic id
                        // and sender iuid come before time. Most of them are Strings, so swapping
                        // two still compiles and silently fills the wrong fields.
                        _item = new FeedUiData(_tmpTopicId,_tmpSenderIuid,_tmpTime,_tmpTimeLastMod,_tmpActionUrl,_tmpActionDeeplink,_tmpTopicDeeplink,_tmpExtraData,_tmpUid,_tmpType,_tmpSubType,_tmpTopicText,_tmpMessage,_tmpCardIuid,_tmpCardLabel,_tmpSenderMci,_tmpLevel,_tmpActionCount,_tmpMutedTime,_tmpLastReadTime,_tmpContactBadgeCount,_tmpTopicBadgeCount,_tmpTimeLastTag,_tmpFollowUp,_tmpContactCache_1);
                        _result_1.add(_item);
                    }
                    return _result_1;
                } finally {
                    _cursor_1.close();
                }

            // Kinds 2 through 13 do no cursor work here. Their result, and any cursor handling,
            // come from the member each one calls.
            case 2:
                return loadFeedUiData();
            case 3:
                return queryFeedUi();
            case 4:
                return queryFeedUiList();
            case 5:
                return queryFeedUiData();
            case 6:
                return queryFeedUiData2();
            case 7:
                return queryFeedUiData3();
            case 8:
                return loadFeedUiList();
            case 9:
                return queryFeedUiData4();
            case 10:
                return queryFeedUiList2();
            case 11:
                return queryFeedUiData5();
            case 12:
                return readFeedUiData();
            case 13:
                return queryFeedUiData5();
            case 14:
                // Same single-integer read as kind 0: first row, column 0, null when there is no
                // row or the value is NULL.
                final Cursor _cursor_14 = DBUtil.query(dao.database, query, false, null);
                try {
                    final Integer _result_14;
                    if (_cursor_14.moveToFirst()) {
                        final
                        Integer _tmp_1;
                        if (_cursor_14.isNull(0)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor_14.getInt(0);
                        }
                        _result_14 = _tmp_1;
                    } else {
                        _result_14 = null;
                    }
                    return _result_14;
                } finally {
                    _cursor_14.close();
                }

            case 15:
                // Same single-integer read as kind 0: first row, column 0, null when there is no
                // row or the value is NULL.
                final Cursor _cursor_15 = DBUtil.query(dao.database, query, false, null);
                try {
                    final Integer _result_15;
                    if (_cursor_15.moveToFirst()) {
                        final
                        Integer _tmp_2;
                        if (_cursor_15.isNull(0)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor_15.getInt(0);
                        }
                        _result_15 = _tmp_2;
                    } else {
                        _result_15 = null;
                    }
                    return _result_15;
                } finally {
                    _cursor_15.close();
                }

            case 16:
                // Same single-integer read as kind 0: first row, column 0, null when there is no
                // row or the value is NULL.
                final Cursor _cursor_16 = DBUtil.query(dao.database, query, false, null);
                try {
                    final Integer _result_16;
                    if (_cursor_16.moveToFirst()) {
                        final
                        Integer _tmp_3;
                        if (_cursor_16.isNull(0)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor_16.getInt(0);
                        }
                        _result_16 = _tmp_3;
                    } else {
                        _result_16 = null;
                    }
                    return _result_16;
                } finally {
                    _cursor_16.close();
                }

            // Any kind without its own case lands here, including negative values and values above
            // 16. A new kind must get its own case above, or it will be run as a single-integer
            // query.
            default:
                final Cursor _cursor_17 = DBUtil.query(dao.database, query, false, null);
                try {
                    final Integer _result_17;
                    if (_cursor_17.moveToFirst()) {
                        final
                        Integer _tmp_4;
                        if (_cursor_17.isNull(0)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor_17.getInt(0);
                        }
                        _result_17 = _tmp_4;
                    } else {
                        _result_17 = null;
                    }
                    return _result_17;
                } finally {
                    _cursor_17.close();
                }

        }
    }

    @Override
    public void finalize() throws Throwable {
        // Kinds 0, 1 and 14 to 17 release the query without calling super.finalize; any other kind
        // leaves the query unreleased.
        switch (kind) {
            case 0:
                query.release();
                return;
            case 1:
                query.release();
                return;
            case 14:
                query.release();
                return;
            case 15:
                query.release();
                return;
            case 16:
                query.release();
                return;
            case 17:
                query.release();
                return;
            default:
                super.finalize();
                return;
        }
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
          final UserPhoto _tmpContactPhoto;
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
            _tmpContactPhoto = new UserPhoto(_tmpRl,_tmpThumbnailUrl_1,_tmpData_1,_tmpLabel_1,_tmpHash_1);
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

    /**
     * Runs the query once and maps every row into a FeedUiData, with a nested contact built only
     * when the row carries any contact data. After this runs, the cursor is closed and the query
     * is released, whether it returns or throws.
     */
    private final Object queryFeedUi() {
            // The cursor is used directly, without a copy and without a cancellation signal, so
            // the query cannot be cancelled while it runs.
            final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
            try {
                // Each index is looked up once, before the loop, rather than per row.
                // getColumnIndexOrThrow throws if the query result lacks a column with exactly
                // this name. Renaming a column or alias in the query therefore fails here on the
                // first run, not while reading rows.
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
                final int _cursorIndexOfSenderMCI = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_mci");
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
                // The photo columns carry their own names, separate from the cover_* columns, so
                // the cover and the photo can each be read from one flat row. Each lookup string
                // must match the query's column name character for character.
                final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_rl");
                final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_thumbnail_url");
                final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_data");
                final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_label");
                final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_hash");
                // getCount only sizes the list up front. An empty result gives an empty list,
                // never null.
                final List<FeedUiData> _result = new ArrayList<FeedUiData>(_cursor.getCount());
                // One FeedUiData is added per row, in the order the query returns them. The loop
                // itself never filters or reorders rows.
                while (_cursor.moveToNext()) {
                    final String _tmpFUid;
                    // Each nullable text column is checked with isNull first, so a SQL NULL
                    // becomes a Java null in the built object.
                    if (_cursor.isNull(_cursorIndexOfTopicId)) {
                        _tmpFUid = null;
                    } else {
                        _tmpFUid = _cursor.getString(_cursorIndexOfTopicId);
                    }
                    final String _tmpFSenderIUID;
                    if (_cursor.isNull(_cursorIndexOfSenderIuid)) {
                        _tmpFSenderIUID = null;
                    } else {
                        _tmpFSenderIUID = _cursor.getString(_cursorIndexOfSenderIuid);
                    }
                    final long _tmpFTime;
                    // time is read as a primitive, so a NULL in this column reads as 0 rather than
                    // null. Columns that must keep NULL apart from 0, such as time_last_mod, use a
                    // boxed Long behind an isNull check instead.
                    _tmpFTime = _cursor.getLong(_cursorIndexOfTime);
                    // A boxed Long lets FeedUiData tell "never modified" (null) apart from a
                    // stored 0.
                    final Long _tmpFTimeLastMod;
                    if (_cursor.isNull(_cursorIndexOfTimeLastMod)) {
                        _tmpFTimeLastMod = null;
                    } else {
                        _tmpFTimeLastMod = _cursor.getLong(_cursorIndexOfTimeLastMod);
                    }
                    final String _tmpFActionUrl;
                    if (_cursor.isNull(_cursorIndexOfActionUrl)) {
                        _tmpFActionUrl = null;
                    } else {
                        _tmpFActionUrl = _cursor.getString(_cursorIndexOfActionUrl);
                    }
                    final String _tmpFActionDeeplink;
                    if (_cursor.isNull(_cursorIndexOfActionDeeplink)) {
                        _tmpFActionDeeplink = null;
                    } else {
                        _tmpFActionDeeplink = _cursor.getString(_cursorIndexOfActionDeeplink);
                    }
                    final String _tmpFTopicDeeplink;
                    if (_cursor.isNull(_cursorIndexOfTopicDeeplink)) {
                        _tmpFTopicDeeplink = null;
                    } else {
                        _tmpFTopicDeeplink = _cursor.getString(_cursorIndexOfTopicDeeplink);
                    }
                    final String _tmpFExtraData;
                    if (_cursor.isNull(_cursorIndexOfExtraData)) {
                        _tmpFExtraData = null;
                    } else {
                        _tmpFExtraData = _cursor.getString(_cursorIndexOfExtraData);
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
                    final String _tmpCardIUID;
                    if (_cursor.isNull(_cursorIndexOfCardIuid)) {
                        _tmpCardIUID = null;
                    } else {
                        _tmpCardIUID = _cursor.getString(_cursorIndexOfCardIuid);
                    }
                    final String _tmpCardLabel;
                    if (_cursor.isNull(_cursorIndexOfCardLabel)) {
                        _tmpCardLabel = null;
                    } else {
                        _tmpCardLabel = _cursor.getString(_cursorIndexOfCardLabel);
                    }
                    // sender_mci belongs to the feed row and becomes FeedUiData's own mci
                    // argument. The contact's mci comes from the separate "mci" column, read
                    // further down, and the two may differ.
                    final String _tmpMci;
                    if (_cursor.isNull(_cursorIndexOfSenderMCI)) {
                        _tmpMci = null;
                    } else {
                        _tmpMci = _cursor.getString(_cursorIndexOfSenderMCI);
                    }
                    // level, action_count, muted_time, last_read_time and both badge counts are
                    // primitives. A NULL in any of them reads as 0, so callers cannot tell a
                    // missing value from a real zero.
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
                    // A boxed Long keeps a NULL time_last_tag distinct from 0.
                    final Long _tmpTimeLastTag;
                    if (_cursor.isNull(_cursorIndexOfTimeLastTag)) {
                        _tmpTimeLastTag = null;
                    } else {
                        _tmpTimeLastTag = _cursor.getLong(_cursorIndexOfTimeLastTag);
                    }
                    // follow_up is stored as an integer. Any non-zero value means true, while 0 or
                    // NULL means false.
                    final boolean _tmpFollowUp;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfFollowUp);
                    _tmpFollowUp = _tmp != 0;
                    final UserContactCache _tmpContact;
                    final boolean _tmp_1;
                    // The contact is null only when every contact column in the row is NULL,
                    // including the columns of its nested name, organization, cover, status and
                    // photo parts. A single non-NULL value is enough to build it. For example, a
                    // row where only last_action_time is set still yields a contact, with 0 for
                    // that time and null for every nested part. Any contact column added to the
                    // query must also be added to this check. Otherwise a row where only the new
                    // column is set would produce a null contact.
                    _tmp_1 = _cursor.isNull(_cursorIndexOfUserIuid) && _cursor.isNull(_cursorIndexOfMci) && _cursor.isNull(_cursorIndexOfIid) && _cursor.isNull(_cursorIndexOfIContactId) && _cursor.isNull(_cursorIndexOfContactId) && _cursor.isNull(_cursorIndexOfLastActionTime) && _cursor.isNull(_cursorIndexOfContext) && _cursor.isNull(_cursorIndexOfContextEmoji) && _cursor.isNull(_cursorIndexOfAboutMe) && _cursor.isNull(_cursorIndexOfUserType) && _cursor.isNull(_cursorIndexOfTimeAdded) && _cursor.isNull(_cursorIndexOfTimeModified) && _cursor.isNull(_cursorIndexOfGiven) && _cursor.isNull(_cursorIndexOfFamily) && _cursor.isNull(_cursorIndexOfMiddle) && _cursor.isNull(_cursorIndexOfPrefix) && _cursor.isNull(_cursorIndexOfSuffix) && _cursor.isNull(_cursorIndexOfNickname) && _cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfOrganizationLabel) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfDepartment) && _cursor.isNull(_cursorIndexOfVisibility) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCoverUrl) && _cursor.isNull(_cursorIndexOfCoverThumbnailUrl) && _cursor.isNull(_cursorIndexOfCoverData) && _cursor.isNull(_cursorIndexOfCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfCoverHash) && _cursor.isNull(_cursorIndexOfForward) && _cursor.isNull(_cursorIndexOfReverse) && _cursor.isNull(_cursorIndexOfConnectionIuid) && _cursor.isNull(_cursorIndexOfContactMutedTime) && _cursor.isNull(_cursorIndexOfMuteLevel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfThumbnailUrl) && _cursor.isNull(_cursorIndexOfData) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfHash);
                    if (_tmp_1) {
                        _tmpContact = null;
                    } else {
                        // A contact's nested parts are each built independently. One part can be
                        // null while another is present in the same row.
                        final UserContactName _tmpName;
                        final boolean _tmp_2;
                        // The name is null only when all six name columns are NULL. If only
                        // nickname is set, a name is still built, with its other five fields null.
                        _tmp_2 = _cursor.isNull(_cursorIndexOfGiven) && _cursor.isNull(_cursorIndexOfFamily) && _cursor.isNull(_cursorIndexOfMiddle) && _cursor.isNull(_cursorIndexOfPrefix) && _cursor.isNull(_cursorIndexOfSuffix) && _cursor.isNull(_cursorIndexOfNickname);
                        if (_tmp_2) {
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
                        final boolean _tmp_3;
                        // The organization is built as soon as any of its five columns is set.
                        // Visibility alone is enough, leaving the other four fields null.
                        _tmp_3 = _cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfOrganizationLabel) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfDepartment) && _cursor.isNull(_cursorIndexOfVisibility);
                        if (_tmp_3) {
                            _tmpOrganization = null;
                        } else {
                            final String _tmpComName;
                            if (_cursor.isNull(_cursorIndexOfCompany)) {
                                _tmpComName = null;
                            } else {
                                _tmpComName = _cursor.getString(_cursorIndexOfCompany);
                            }
                            final String _tmpOrganizationTitle;
                            if (_cursor.isNull(_cursorIndexOfOrganizationLabel)) {
                                _tmpOrganizationTitle = null;
                            } else {
                                _tmpOrganizationTitle = _cursor.getString(_cursorIndexOfOrganizationLabel);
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
                            _tmpOrganization = new ContactOrganization(_tmpComName,_tmpOrganizationTitle,_tmpPosition,_tmpDepartment,_tmpVisibility);
                        }
                        final UserContactCover _tmpIcon;
                        final boolean _tmp_4;
                        // The cover is built as soon as any of its six columns is set. A color
                        // with no URLs still produces a cover object.
                        _tmp_4 = _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCoverUrl) && _cursor.isNull(_cursorIndexOfCoverThumbnailUrl) && _cursor.isNull(_cursorIndexOfCoverData) && _cursor.isNull(_cursorIndexOfCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfCoverHash);
                        if (_tmp_4) {
                            _tmpIcon = null;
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
                            final String _tmpIconLabel;
                            if (_cursor.isNull(_cursorIndexOfCoverPhotoLabel)) {
                                _tmpIconLabel = null;
                            } else {
                                _tmpIconLabel = _cursor.getString(_cursorIndexOfCoverPhotoLabel);
                            }
                            final String _tmpHash;
                            if (_cursor.isNull(_cursorIndexOfCoverHash)) {
                                _tmpHash = null;
                            } else {
                                _tmpHash = _cursor.getString(_cursorIndexOfCoverHash);
                            }
                            _tmpIcon = new UserContactCover(_tmpColor,_tmpUrl,_tmpThumbnailUrl,_tmpData,_tmpIconLabel,_tmpHash);
                        }
                        final UserConnectionStatus _tmpStatus;
                        final boolean _tmp_5;
                        // The status is built as soon as any of its five columns is set. Its
                        // values are all read as Strings, including the muted time and mute level.
                        _tmp_5 = _cursor.isNull(_cursorIndexOfForward) && _cursor.isNull(_cursorIndexOfReverse) && _cursor.isNull(_cursorIndexOfConnectionIuid) && _cursor.isNull(_cursorIndexOfContactMutedTime) && _cursor.isNull(_cursorIndexOfMuteLevel);
                        if (_tmp_5) {
                            _tmpStatus = null;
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
                            final String _tmpIuconnectionId;
                            if (_cursor.isNull(_cursorIndexOfConnectionIuid)) {
                                _tmpIuconnectionId = null;
                            } else {
                                _tmpIuconnectionId = _cursor.getString(_cursorIndexOfConnectionIuid);
                            }
                            // contact_muted_time is a separate column from the feed's muted_time.
                            // Here it is read as a String and passed to UserConnectionStatus as
                            // text, while muted_time above is read as a long.
                            final String _tmpMutedTime_1;
                            if (_cursor.isNull(_cursorIndexOfContactMutedTime)) {
                                _tmpMutedTime_1 = null;
                            } else {
                                _tmpMutedTime_1 = _cursor.getString(_cursorIndexOfContactMutedTime);
                            }
                            final String _tmpMuteLevel;
                            if (_cursor.isNull(_cursorIndexOfMuteLevel)) {
                                _tmpMuteLevel = null;
                            } else {
                                _tmpMuteLevel = _cursor.getString(_cursorIndexOfMuteLevel);
                            }
                            _tmpStatus = new UserConnectionStatus(_tmpForward,_tmpReverse,_tmpIuconnectionId,_tmpMutedTime_1,_tmpMuteLevel);
                        }
                        final UserPhoto _tmpPhoto;
                        final boolean _tmp_6;
                        // The photo is built as soon as any of its five columns is set, whichever
                        // of them that is.
                        _tmp_6 = _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfThumbnailUrl) && _cursor.isNull(_cursorIndexOfData) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfHash);
                        if (_tmp_6) {
                            _tmpPhoto = null;
                        } else {
                            final String _tmpUrl_1;
                            if (_cursor.isNull(_cursorIndexOfUrl)) {
                                _tmpUrl_1 = null;
                            } else {
                                _tmpUrl_1 = _cursor.getString(_cursorIndexOfUrl);
                            }
                            final String _tmpThumbnailUrl_1;
                            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                                _tmpThumbnailUrl_1 = null;
                            } else {
                                _tmpThumbnailUrl_1 = _cursor.getString(_cursorIndexOfThumbnailUrl);
                            }
                            final String _tmpData_1;
                            if (_cursor.isNull(_cursorIndexOfData)) {
                                _tmpData_1 = null;
                            } else {
                                _tmpData_1 = _cursor.getString(_cursorIndexOfData);
                            }
                            final String _tmpLabel;
                            if (_cursor.isNull(_cursorIndexOfLabel)) {
                                _tmpLabel = null;
                            } else {
                                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                            }
                            final String _tmpHash_1;
                            if (_cursor.isNull(_cursorIndexOfHash)) {
                                _tmpHash_1 = null;
                            } else {
                                _tmpHash_1 = _cursor.getString(_cursorIndexOfHash);
                            }
                            _tmpPhoto = new UserPhoto(_tmpUrl_1,_tmpThumbnailUrl_1,_tmpData_1,_tmpLabel,_tmpHash_1);
                        }
                        // The contact's identifiers are all nullable Strings. A contact may be
                        // built with none of them set, as long as some other contact column is
                        // non-NULL.
                        final String _tmpIuid;
                        if (_cursor.isNull(_cursorIndexOfUserIuid)) {
                            _tmpIuid = null;
                        } else {
                            _tmpIuid = _cursor.getString(_cursorIndexOfUserIuid);
                        }
                        final String _tmpMci_1;
                        if (_cursor.isNull(_cursorIndexOfMci)) {
                            _tmpMci_1 = null;
                        } else {
                            _tmpMci_1 = _cursor.getString(_cursorIndexOfMci);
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
                        // last_action_time is a primitive. When a contact exists but this column
                        // is NULL, the contact gets 0.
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
                        // time_added and time_modified are read as Strings, not numbers, and are
                        // passed on as text.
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
                        // The same positional rule applies here. Seventeen arguments, most of them
                        // Strings, must follow the UserContactCache constructor order exactly. The
                        // nested parts built above may each be null on their own, independently of
                        // one another.
                        _tmpContact = new UserContactCache(_tmpIuid,_tmpMci_1,_tmpIid,_tmpIContactId,_tmpContactId,_tmpLastActionTime,_tmpName,_tmpOrganization,_tmpContext,_tmpContextEmoji,_tmpAboutMe,_tmpIcon,_tmpStatus,_tmpUserType,_tmpPhoto,_tmpTimeAdded,_tmpTimeModified);
                    }
                    // The constructor takes its arguments by position. Several neighbouring
                    // arguments are plain Strings or longs, so swapping two of them, such as the
                    // two deeplinks or muted_time and last_read_time, still compiles but silently
                    // puts values in the wrong fields. Keep this order in step with the FeedUiData
                    // constructor.
                    _result.add(new FeedUiData(_tmpFUid,_tmpFSenderIUID,_tmpFTime,_tmpFTimeLastMod,_tmpFActionUrl,_tmpFActionDeeplink,_tmpFTopicDeeplink,_tmpFExtraData,_tmpUid,_tmpType,_tmpSubType,_tmpTopicText,_tmpMessage,_tmpCardIUID,_tmpCardLabel,_tmpMci,_tmpLevel,_tmpActionCount,_tmpMutedTime,_tmpLastReadTime,_tmpContactBadgeCount,_tmpTopicBadgeCount,_tmpTimeLastTag,_tmpFollowUp,_tmpContact));
                }
                return _result;
            } finally {
                _cursor.close();
                // Releasing hands the RoomSQLiteQuery back to Room's shared pool, so this query
                // instance must not be bound or run again once this method returns. Because the
                // release sits in the finally block, it happens even when reading a row throws,
                // and so does closing the cursor.
                query.release();
            }
        }

    /**
     * Maps every row of the query to a FeedUiData, in cursor order, and returns them as an
     * ArrayList.
     */
    private final Object queryFeedUiList() {
        RoomDatabase database = dao.database;
        // The cursor is neither copied nor given a cancellation signal. It is read directly and
        // closed in the finally block.
        Cursor cursor = DBUtil.query(database, this.query, false, null);
        try {
            // Every name here must be present in the query's result, or the lookup throws before
            // any row is read. All indexes are resolved once, before the loop, so each row only
            // does index-based reads.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "topic_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "sender_iuid");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_mod");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "action_url");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "action_deeplink");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "topic_deeplink");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "extra_data");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "sub_type");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "topic_text");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "card_iuid");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "card_label");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "sender_mci");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "level");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "action_count");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "muted_time");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor, "last_read_time");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_badge_count");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursor, "topic_badge_count");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_tag");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(cursor, "follow_up");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(cursor, "user_iuid");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(cursor, "mci");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(cursor, "iid");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(cursor, "i_contact_id");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(cursor, "last_action_time");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(cursor, "context");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(cursor, "context_emoji");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(cursor, "about_me");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(cursor, "user_type");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(cursor, "time_added");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(cursor, "time_modified");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(cursor, "given");
            int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(cursor, "family");
            int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(cursor, "middle");
            int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(cursor, "prefix");
            int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(cursor, "suffix");
            int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(cursor, "nickname");
            int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(cursor, "company");
            int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(cursor, "organization_label");
            int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(cursor, "department");
            int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(cursor, "visibility");
            int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(cursor, "cover_url");
            int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(cursor, "cover_thumbnail_url");
            int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(cursor, "cover_data");
            int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(cursor, "cover_photo_label");
            int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(cursor, "cover_hash");
            int columnIndexOrThrow54 = CursorUtil.getColumnIndexOrThrow(cursor, "forward");
            int columnIndexOrThrow55 = CursorUtil.getColumnIndexOrThrow(cursor, "reverse");
            int columnIndexOrThrow56 = CursorUtil.getColumnIndexOrThrow(cursor, "connection_iuid");
            int columnIndexOrThrow57 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_muted_time");
            int columnIndexOrThrow58 = CursorUtil.getColumnIndexOrThrow(cursor, "mute_level");
            int columnIndexOrThrow59 = CursorUtil.getColumnIndexOrThrow(cursor, "photo_rl");
            int columnIndexOrThrow60 = CursorUtil.getColumnIndexOrThrow(cursor, "photo_thumbnail_url");
            int columnIndexOrThrow61 = CursorUtil.getColumnIndexOrThrow(cursor, "photo_data");
            int columnIndexOrThrow62 = CursorUtil.getColumnIndexOrThrow(cursor, "photo_label");
            int columnIndexOrThrow63 = CursorUtil.getColumnIndexOrThrow(cursor, "photo_hash");
            // The list is sized to the row count, so a query with no rows returns an empty list
            // rather than null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long j = cursor.getLong(columnIndexOrThrow);
                String string = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                String string2 = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                // time_last_mod and time_last_tag are the only boxed Long columns, so NULL reaches
                // FeedUiData as null rather than as a number.
                Long valueOf = cursor.isNull(columnIndexOrThrow4) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow4));
                String string3 = cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5);
                String string4 = cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6);
                String string5 = cursor.isNull(columnIndexOrThrow7) ? null : cursor.getString(columnIndexOrThrow7);
                String string6 = cursor.isNull(columnIndexOrThrow8) ? null : cursor.getString(columnIndexOrThrow8);
                String string7 = cursor.isNull(columnIndexOrThrow9) ? null : cursor.getString(columnIndexOrThrow9);
                String string8 = cursor.isNull(columnIndexOrThrow10) ? null : cursor.getString(columnIndexOrThrow10);
                String string9 = cursor.isNull(columnIndexOrThrow11) ? null : cursor.getString(columnIndexOrThrow11);
                String string10 = cursor.isNull(columnIndexOrThrow12) ? null : cursor.getString(columnIndexOrThrow12);
                String string11 = cursor.isNull(columnIndexOrThrow13) ? null : cursor.getString(columnIndexOrThrow13);
                String string12 = cursor.isNull(columnIndexOrThrow14) ? null : cursor.getString(columnIndexOrThrow14);
                String string13 = cursor.isNull(columnIndexOrThrow15) ? null : cursor.getString(columnIndexOrThrow15);
                String string14 = cursor.isNull(columnIndexOrThrow16) ? null : cursor.getString(columnIndexOrThrow16);
                // level, action_count, muted_time, last_read_time and both badge counts are read
                // as primitives without NULL checks, unlike the nullable text and Long columns
                // around them.
                int i = cursor.getInt(columnIndexOrThrow17);
                int i2 = cursor.getInt(columnIndexOrThrow18);
                long j2 = cursor.getLong(columnIndexOrThrow19);
                long j3 = cursor.getLong(columnIndexOrThrow20);
                int i3 = cursor.getInt(columnIndexOrThrow21);
                int i4 = cursor.getInt(columnIndexOrThrow22);
                // The contact part stays null unless the check below finds at least one non-NULL
                // contact column.
                UserContactCache userContactCache = null;
                Long valueOf2 = cursor.isNull(columnIndexOrThrow23) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow23));
                // follow_up is stored as an integer, and any non-zero value counts as true.
                boolean z = cursor.getInt(columnIndexOrThrow24) != 0;
                // When every contact column from user_iuid through photo_hash is NULL, no contact
                // part is built and the entry carries a null UserContactCache. A single non-NULL
                // column among them is enough to build one, and its other fields may still be
                // null.
                if (!(cursor.isNull(columnIndexOrThrow25) && cursor.isNull(columnIndexOrThrow26) && cursor.isNull(columnIndexOrThrow27) && cursor.isNull(columnIndexOrThrow28) && cursor.isNull(columnIndexOrThrow29) && cursor.isNull(columnIndexOrThrow30) && cursor.isNull(columnIndexOrThrow31) && cursor.isNull(columnIndexOrThrow32) && cursor.isNull(columnIndexOrThrow33) && cursor.isNull(columnIndexOrThrow34) && cursor.isNull(columnIndexOrThrow35) && cursor.isNull(columnIndexOrThrow36) && cursor.isNull(columnIndexOrThrow37) && cursor.isNull(columnIndexOrThrow38) && cursor.isNull(columnIndexOrThrow39) && cursor.isNull(columnIndexOrThrow40) && cursor.isNull(columnIndexOrThrow41) && cursor.isNull(columnIndexOrThrow42) && cursor.isNull(columnIndexOrThrow43) && cursor.isNull(columnIndexOrThrow44) && cursor.isNull(columnIndexOrThrow45) && cursor.isNull(columnIndexOrThrow46) && cursor.isNull(columnIndexOrThrow47) && cursor.isNull(columnIndexOrThrow48) && cursor.isNull(columnIndexOrThrow49) && cursor.isNull(columnIndexOrThrow50) && cursor.isNull(columnIndexOrThrow51) && cursor.isNull(columnIndexOrThrow52) && cursor.isNull(columnIndexOrThrow53) && cursor.isNull(columnIndexOrThrow54) && cursor.isNull(columnIndexOrThrow55) && cursor.isNull(columnIndexOrThrow56) && cursor.isNull(columnIndexOrThrow57) && cursor.isNull(columnIndexOrThrow58) && cursor.isNull(columnIndexOrThrow59) && cursor.isNull(columnIndexOrThrow60) && cursor.isNull(columnIndexOrThrow61) && cursor.isNull(columnIndexOrThrow62) && cursor.isNull(columnIndexOrThrow63))) {
                    String string15 = cursor.isNull(columnIndexOrThrow25) ? null : cursor.getString(columnIndexOrThrow25);
                    String string16 = cursor.isNull(columnIndexOrThrow26) ? null : cursor.getString(columnIndexOrThrow26);
                    String string17 = cursor.isNull(columnIndexOrThrow27) ? null : cursor.getString(columnIndexOrThrow27);
                    String string18 = cursor.isNull(columnIndexOrThrow28) ? null : cursor.getString(columnIndexOrThrow28);
                    String string19 = cursor.isNull(columnIndexOrThrow29) ? null : cursor.getString(columnIndexOrThrow29);
                    // last_action_time is read as a primitive without a NULL check, so a NULL
                    // there cannot come through as null. What value it gets is left to the Cursor.
                    long j4 = cursor.getLong(columnIndexOrThrow30);
                    String string20 = cursor.isNull(columnIndexOrThrow31) ? null : cursor.getString(columnIndexOrThrow31);
                    String string21 = cursor.isNull(columnIndexOrThrow32) ? null : cursor.getString(columnIndexOrThrow32);
                    String string22 = cursor.isNull(columnIndexOrThrow33) ? null : cursor.getString(columnIndexOrThrow33);
                    String string23 = cursor.isNull(columnIndexOrThrow34) ? null : cursor.getString(columnIndexOrThrow34);
                    String string24 = cursor.isNull(columnIndexOrThrow35) ? null : cursor.getString(columnIndexOrThrow35);
                    String string25 = cursor.isNull(columnIndexOrThrow36) ? null : cursor.getString(columnIndexOrThrow36);
                    // Each nested part follows the same rule as the whole contact: it is null only
                    // if all of its own columns are NULL. For example, a row with only "nickname"
                    // set still gets a UserContactName, with the other five name fields null.
                    UserContactName userContactName = (cursor.isNull(columnIndexOrThrow37) && cursor.isNull(columnIndexOrThrow38) && cursor.isNull(columnIndexOrThrow39) && cursor.isNull(columnIndexOrThrow40) && cursor.isNull(columnIndexOrThrow41) && cursor.isNull(columnIndexOrThrow42)) ? null : new UserContactName(cursor.isNull(columnIndexOrThrow37) ? null : cursor.getString(columnIndexOrThrow37), cursor.isNull(columnIndexOrThrow38) ? null : cursor.getString(columnIndexOrThrow38), cursor.isNull(columnIndexOrThrow39) ? null : cursor.getString(columnIndexOrThrow39), cursor.isNull(columnIndexOrThrow40) ? null : cursor.getString(columnIndexOrThrow40), cursor.isNull(columnIndexOrThrow41) ? null : cursor.getString(columnIndexOrThrow41), cursor.isNull(columnIndexOrThrow42) ? null : cursor.getString(columnIndexOrThrow42));
                    ContactOrganization contactOrganization = (cursor.isNull(columnIndexOrThrow43) && cursor.isNull(columnIndexOrThrow44) && cursor.isNull(columnIndexOrThrow45) && cursor.isNull(columnIndexOrThrow46) && cursor.isNull(columnIndexOrThrow47)) ? null : new ContactOrganization(cursor.isNull(columnIndexOrThrow43) ? null : cursor.getString(columnIndexOrThrow43), cursor.isNull(columnIndexOrThrow44) ? null : cursor.getString(columnIndexOrThrow44), cursor.isNull(columnIndexOrThrow45) ? null : cursor.getString(columnIndexOrThrow45), cursor.isNull(columnIndexOrThrow46) ? null : cursor.getString(columnIndexOrThrow46), cursor.isNull(columnIndexOrThrow47) ? null : cursor.getString(columnIndexOrThrow47));
                    UserContactCover userContactCover = (cursor.isNull(columnIndexOrThrow48) && cursor.isNull(columnIndexOrThrow49) && cursor.isNull(columnIndexOrThrow50) && cursor.isNull(columnIndexOrThrow51) && cursor.isNull(columnIndexOrThrow52) && cursor.isNull(columnIndexOrThrow53)) ? null : new UserContactCover(cursor.isNull(columnIndexOrThrow48) ? null : cursor.getString(columnIndexOrThrow48), cursor.isNull(columnIndexOrThrow49) ? null : cursor.getString(columnIndexOrThrow49), cursor.isNull(columnIndexOrThrow50) ? null : cursor.getString(columnIndexOrThrow50), cursor.isNull(columnIndexOrThrow51) ? null : cursor.getString(columnIndexOrThrow51), cursor.isNull(columnIndexOrThrow52) ? null : cursor.getString(columnIndexOrThrow52), cursor.isNull(columnIndexOrThrow53) ? null : cursor.getString(columnIndexOrThrow53));
                    UserConnectionStatus userConnectionStatus = (cursor.isNull(columnIndexOrThrow54) && cursor.isNull(columnIndexOrThrow55) && cursor.isNull(columnIndexOrThrow56) && cursor.isNull(columnIndexOrThrow57) && cursor.isNull(columnIndexOrThrow58)) ? null : new UserConnectionStatus(cursor.isNull(columnIndexOrThrow54) ? null : cursor.getString(columnIndexOrThrow54), cursor.isNull(columnIndexOrThrow55) ? null : cursor.getString(columnIndexOrThrow55), cursor.isNull(columnIndexOrThrow56) ? null : cursor.getString(columnIndexOrThrow56), cursor.isNull(columnIndexOrThrow57) ? null : cursor.getString(columnIndexOrThrow57), cursor.isNull(columnIndexOrThrow58) ? null : cursor.getString(columnIndexOrThrow58));
                    // The constructor's argument order is not the column order. context,
                    // context_emoji and about_me come after the organization, user_type comes
                    // after the connection status, the photo comes next, and time_added and
                    // time_modified come last. Reordering the columns or the constructor must keep
                    // these in step.
                    userContactCache = new UserContactCache(string15, string16, string17, string18, string19, j4, userContactName, contactOrganization, string20, string21, string22, userContactCover, userConnectionStatus, string23, (cursor.isNull(columnIndexOrThrow59) && cursor.isNull(columnIndexOrThrow60) && cursor.isNull(columnIndexOrThrow61) && cursor.isNull(columnIndexOrThrow62) && cursor.isNull(columnIndexOrThrow63)) ? null : new UserPhoto(cursor.isNull(columnIndexOrThrow59) ? null : cursor.getString(columnIndexOrThrow59), cursor.isNull(columnIndexOrThrow60) ? null : cursor.getString(columnIndexOrThrow60), cursor.isNull(columnIndexOrThrow61) ? null : cursor.getString(columnIndexOrThrow61), cursor.isNull(columnIndexOrThrow62) ? null : cursor.getString(columnIndexOrThrow62), cursor.isNull(columnIndexOrThrow63) ? null : cursor.getString(columnIndexOrThrow63)), string24, string25);
                }
                // FeedUiData takes topic_id and sender_iuid before time, which differs from the
                // order in which the columns are looked up.
                arrayList.add(new FeedUiData(string, string2, j, valueOf, string3, string4, string5, string6, string7, string8, string9, string10, string11, string12, string13, string14, i, i2, j2, j3, i3, i4, valueOf2, z, userContactCache));
            }
            return arrayList;
        } finally {
            cursor.close();
            // Releasing hands the RoomSQLiteQuery back to Room. After one call, this instance's
            // query must not be run again.
            this.query.release();
        }
    }

  /**
   * Runs the feed query and returns one FeedUiData per cursor row, in cursor order. An empty
   * result gives an empty list, never null. The cursor and the statement are both freed before
   * returning, so each instance serves a single run.
   */
  private final Object queryFeedUiData() {
    final RoomDatabase __db = dao.database;
    // The cursor is not copied into memory first and no cancellation signal is passed, so the
    // query cannot be cancelled partway through.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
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
          final UserPhoto _tmpPhoto;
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
            _tmpPhoto = new UserPhoto(_tmpPhotoRl,_tmpPhotoThumbnailUrl,_tmpPhotoData,_tmpPhotoLabel,_tmpPhotoHash);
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
      query.release();
    }
  }

    /**
     * Returns the rows in cursor order. Each call consumes the query, because the query is
     * released at the end.
     */
    private final Object queryFeedUiData2() {
        RoomDatabase roomDatabase = dao.database;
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
                    UserContactCover contactCover;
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
                        contactCover = new UserContactCover(color, coverUrl, coverThumbnailUrl, coverData, coverPhotoLabel, coverHash);
                    }
                    UserConnectionStatus contactConnection;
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
                        contactConnection = new UserConnectionStatus(forward, reverse, connectionIuid, contactMutedTime, muteLevel);
                    }
                    UserPhoto contactPhoto;
                    if (query2.isNull(columnIndexOrThrow59) && query2.isNull(columnIndexOrThrow60)
                            && query2.isNull(columnIndexOrThrow61)
                            && query2.isNull(columnIndexOrThrow62) && query2.isNull(columnIndexOrThrow63)) {
                        contactPhoto = null;
                    } else {
                        // The column is named photo_rl and fills the first UserPhoto argument,
                        // held here as photoUrl.
                        String photoUrl = query2.isNull(columnIndexOrThrow59) ? null : query2.getString(columnIndexOrThrow59);
                        String photoThumbnailUrl = query2.isNull(columnIndexOrThrow60) ? null : query2.getString(columnIndexOrThrow60);
                        String photoData = query2.isNull(columnIndexOrThrow61) ? null : query2.getString(columnIndexOrThrow61);
                        String photoLabel = query2.isNull(columnIndexOrThrow62) ? null : query2.getString(columnIndexOrThrow62);
                        String photoHash = query2.isNull(columnIndexOrThrow63) ? null : query2.getString(columnIndexOrThrow63);
                        contactPhoto = new UserPhoto(photoUrl, photoThumbnailUrl, photoData, photoLabel, photoHash);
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

  // Reads feed rows; an embedded object is left null when all of its columns are null.
  private final Object queryFeedUiData3() {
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
          final UserConnectionStatus _tmpConnectionStatus;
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
            _tmpConnectionStatus = new UserConnectionStatus(_tmpForward,_tmpReverse,_tmpConnectionIuid,_tmpContactMutedTime,_tmpMuteLevel);
          }
          final UserPhoto _tmpPhoto;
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
            _tmpPhoto = new UserPhoto(_tmpPhotoUrl,_tmpPhotoThumbnailUrl,_tmpPhotoData,_tmpPhotoLabel,_tmpPhotoHash);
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

  /**
   * Runs the stored query against the dao's database and maps every row into a FeedUiData. Each
   * entry holds an optional UserContactCache assembled from the same row. The cursor and query are
   * always cleaned up before returning or throwing.
   */
  private final Object loadFeedUiList() {
    final RoomDatabase _db = this.dao.database;
    final RoomSQLiteQuery _query = this.query;
    // false means the cursor is used as returned, without being copied first. null means no
    // cancellation signal, so the query cannot be cancelled from here once started.
    final Cursor _cursor = DBUtil.query(_db, _query, false, null);
    try {
      // Every column is looked up by name once, before the loop. The query's column order
      // therefore does not matter, but each name must appear in the result. getColumnIndexOrThrow
      // throws as soon as a name is missing, before any row is read, and the finally block still
      // closes the cursor.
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
      // This maps to "contact_muted_time". The name is distinct, so the lookup cannot return the
      // feed's "muted_time" index from the line above.
      final int _cursorIndexOfMutedTime_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_muted_time");
      final int _cursorIndexOfMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_level");
      final int _cursorIndexOfPhotoRl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_rl");
      final int _cursorIndexOfPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_thumbnail_url");
      final int _cursorIndexOfPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_data");
      final int _cursorIndexOfPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_label");
      final int _cursorIndexOfPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_hash");
      // The list is pre-sized to the row count. An empty result gives an empty list, never null.
      final List<FeedUiData> _result = new ArrayList<FeedUiData>(_cursor.getCount());
      // Each row becomes exactly one FeedUiData, in cursor order, so the list keeps whatever
      // ordering the SQL applied.
      while (_cursor.moveToNext()) {
        final FeedUiData _item;
        final String _tmpTopicId;
        // Nullable text columns are checked with isNull first, so SQL NULL stays null rather than
        // being turned into a default string.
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
        // time is a primitive long with no null check. Only time_last_mod and time_last_tag are
        // read as nullable Long in this row.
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
        // level, action_count, muted_time, last_read_time and both badge counts are read as
        // primitives without null checks. A NULL in any of them cannot be represented as null in
        // FeedUiData.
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
        // time_last_tag is nullable, unlike time and muted_time, so a missing tag time stays null
        // instead of becoming a number.
        final Long _tmpTimeLastTag;
        if (_cursor.isNull(_cursorIndexOfTimeLastTag)) {
          _tmpTimeLastTag = null;
        } else {
          _tmpTimeLastTag = _cursor.getLong(_cursorIndexOfTimeLastTag);
        }
        final boolean _tmpFollowUp;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFollowUp);
        // follow_up is stored as an integer, and any non-zero value means true. For example, 1 and
        // 2 both give true, and only 0 gives false.
        _tmpFollowUp = _tmp != 0;
        final UserContactCache _tmpUserContact;
        // The contact is null only when all 39 of its columns are NULL in this row. A single
        // non-null column, such as photo_hash alone, is enough to build a UserContactCache whose
        // other fields are null. Callers can tell "no contact data at all" from "partial contact
        // data" only by this null check.
        if (_cursor.isNull(_cursorIndexOfUserIuid) && _cursor.isNull(_cursorIndexOfMci) && _cursor.isNull(_cursorIndexOfIid) && _cursor.isNull(_cursorIndexOfIContactId) && _cursor.isNull(_cursorIndexOfContactId) && _cursor.isNull(_cursorIndexOfLastActionTime) && _cursor.isNull(_cursorIndexOfContext) && _cursor.isNull(_cursorIndexOfContextEmoji) && _cursor.isNull(_cursorIndexOfAboutMe) && _cursor.isNull(_cursorIndexOfUserType) && _cursor.isNull(_cursorIndexOfTimeAdded) && _cursor.isNull(_cursorIndexOfTimeModified) && _cursor.isNull(_cursorIndexOfGiven) && _cursor.isNull(_cursorIndexOfFamily) && _cursor.isNull(_cursorIndexOfMiddle) && _cursor.isNull(_cursorIndexOfPrefix) && _cursor.isNull(_cursorIndexOfSuffix) && _cursor.isNull(_cursorIndexOfNickname) && _cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfOrganizationLabel) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfDepartment) && _cursor.isNull(_cursorIndexOfVisibility) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCoverUrl) && _cursor.isNull(_cursorIndexOfCoverThumbnailUrl) && _cursor.isNull(_cursorIndexOfCoverData) && _cursor.isNull(_cursorIndexOfCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfCoverHash) && _cursor.isNull(_cursorIndexOfForward) && _cursor.isNull(_cursorIndexOfReverse) && _cursor.isNull(_cursorIndexOfConnectionIuid) && _cursor.isNull(_cursorIndexOfMutedTime_1) && _cursor.isNull(_cursorIndexOfMuteLevel) && _cursor.isNull(_cursorIndexOfPhotoRl) && _cursor.isNull(_cursorIndexOfPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfPhotoData) && _cursor.isNull(_cursorIndexOfPhotoLabel) && _cursor.isNull(_cursorIndexOfPhotoHash)) {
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
          final long _tmpLastActionTime;
          // This is read as a primitive long with no null check, unlike the other contact columns.
          // A NULL here cannot reach UserContactCache as null. A contact is built whenever any
          // other contact column is non-null, even if this one is NULL.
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
          // time_added and time_modified are read as strings, unlike the long time columns of the
          // feed row.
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
          final UserContactName _tmpName;
          // The name follows the same rule as the whole contact: null only when all six name
          // columns are NULL. A contact with no name columns set still gets built here, just with
          // a null name.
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
          final ContactOrganization _tmpOrg;
          // The organization is null only when company, organization_label, position, department
          // and visibility are all NULL. If only visibility is set, a ContactOrganization with
          // four null fields is created.
          if (_cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfOrganizationLabel) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfDepartment) && _cursor.isNull(_cursorIndexOfVisibility)) {
            _tmpOrg = null;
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
            _tmpOrg = new ContactOrganization(_tmpCompany,_tmpOrganizationLabel,_tmpPosition,_tmpDepartment,_tmpVisibility);
          }
          final UserContactCover _tmpCover;
          // The cover is null only when every one of the six cover columns is NULL. A stored color
          // alone is enough to produce a UserContactCover.
          if (_cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCoverUrl) && _cursor.isNull(_cursorIndexOfCoverThumbnailUrl) && _cursor.isNull(_cursorIndexOfCoverData) && _cursor.isNull(_cursorIndexOfCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfCoverHash)) {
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
          final UserConnectionStatus _tmpConnectionStatus;
          // The connection status is null only when all five of its columns are NULL. These
          // columns are a subset of the contact check above, so a contact can exist while its
          // connection status is null.
          if (_cursor.isNull(_cursorIndexOfForward) && _cursor.isNull(_cursorIndexOfReverse) && _cursor.isNull(_cursorIndexOfConnectionIuid) && _cursor.isNull(_cursorIndexOfMutedTime_1) && _cursor.isNull(_cursorIndexOfMuteLevel)) {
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
            // This reads contact_muted_time, not muted_time, so the contact's mute time does not
            // pick up the feed row's muted_time column. It is read as a String here, while the
            // feed's muted_time is read as a long.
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
            _tmpConnectionStatus = new UserConnectionStatus(_tmpForward,_tmpReverse,_tmpConnectionIuid,_tmpMutedTime_1,_tmpMuteLevel);
          }
          final UserPhoto _tmpPhoto;
          // The photo is null only when all five photo columns are NULL. The first column is named
          // photo_rl, and its value is passed through as it stands.
          if (_cursor.isNull(_cursorIndexOfPhotoRl) && _cursor.isNull(_cursorIndexOfPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfPhotoData) && _cursor.isNull(_cursorIndexOfPhotoLabel) && _cursor.isNull(_cursorIndexOfPhotoHash)) {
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
            _tmpPhoto = new UserPhoto(_tmpPhotoRl,_tmpPhotoThumbnailUrl,_tmpPhotoData,_tmpPhotoLabel,_tmpPhotoHash);
          }
          // The arguments are positional and do not follow column order. Name and org come after
          // lastActionTime, and cover, connection status, user type and photo are interleaved with
          // the strings. Reordering the constructor's parameters without updating this call would
          // silently swap values of the same type.
          _tmpUserContact = new UserContactCache(_tmpUserIuid,_tmpMci,_tmpIid,_tmpIContactId,_tmpContactId,_tmpLastActionTime,_tmpName,_tmpOrg,_tmpContext,_tmpContextEmoji,_tmpAboutMe,_tmpCover,_tmpConnectionStatus,_tmpUserType,_tmpPhoto,_tmpTimeAdded,_tmpTimeModified);
        }
        // The arguments are positional, and many of them share a type (String, long, int). A
        // swapped pair, such as time and mutedTime or the two badge counts, would still compile.
        // The order must match FeedUiData's constructor exactly.
        _item = new FeedUiData(_tmpTopicId,_tmpSenderIuid,_tmpTime,_tmpTimeLastMod,_tmpActionUrl,_tmpActionDeeplink,_tmpTopicDeeplink,_tmpExtraData,_tmpUid,_tmpType,_tmpSubType,_tmpTopicText,_tmpMessage,_tmpCardIuid,_tmpCardLabel,_tmpSenderMci,_tmpLevel,_tmpActionCount,_tmpMutedTime,_tmpLastReadTime,_tmpContactBadgeCount,_tmpTopicBadgeCount,_tmpTimeLastTag,_tmpFollowUp,_tmpUserContact);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // After release the query must not be used again. Running this loader twice on the same
      // instance would execute a released query, so each instance serves one load only.
      _query.release();
    }
  }

  /*
   * Runs the query and builds one FeedUiData per row. An embedded object is left null
   * when all of its columns are null.
   */
  private final Object queryFeedUiData4() {
    final RoomDatabase database = dao.database;
    final List<FeedUiData> _result;
    // The false flag tells Room not to copy the cursor into memory first, so rows are read
    // straight from the live query. The null means no cancellation signal is passed, so the query
    // cannot be cancelled from outside once it starts.
    final Cursor _cursor = DBUtil.query(database, query, false, null);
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
          final UserPhoto _tmpPhoto;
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
            _tmpPhoto = new UserPhoto(_tmpPhotoRl,_tmpPhotoThumbnailUrl,_tmpPhotoData,_tmpPhotoLabel,_tmpPhotoHash);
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
      // query after this line.
      query.release();
    }
    // The declared return type is Object, but the value is always a List<FeedUiData>, in cursor
    // order, so callers must cast it.
    return _result;
  }

    // Reads every row of the feed query into FeedUiData; the joined contact parts stay null when all their columns are null.
    private final Object queryFeedUiList2() {
        RoomDatabase database = dao.database;
        RoomSQLiteQuery query = this.query;
        // Passing false asks Room not to copy the cursor, so rows are read directly from the
        // database cursor. The null means no cancellation signal is used.
        Cursor cursor = DBUtil.query(database, query, false, null);
        ArrayList list;
        try {
            // All column indexes are looked up once, before the loop. If a column the code expects
            // is missing from the query's result, the lookup throws IllegalArgumentException and
            // no rows are read. The names here must match the query's column names exactly.
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int topicIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "topic_id");
            int senderIuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sender_iuid");
            int timeLastModIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_mod");
            int actionUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "action_url");
            int actionDeeplinkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "action_deeplink");
            int topicDeeplinkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "topic_deeplink");
            int extraDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra_data");
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int subTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sub_type");
            int topicTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "topic_text");
            int messageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            int cardIuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "card_iuid");
            int cardLabelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "card_label");
            int senderMciIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sender_mci");
            int levelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "level");
            int actionCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "action_count");
            int mutedTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "muted_time");
            int lastReadTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_read_time");
            int contactBadgeCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contact_badge_count");
            int topicBadgeCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "topic_badge_count");
            int timeLastTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_tag");
            int followUpIndex = CursorUtil.getColumnIndexOrThrow(cursor, "follow_up");
            int userIuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_iuid");
            int mciIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mci");
            int iidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iid");
            int iContactIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "i_contact_id");
            int contactIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
            int lastActionTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_action_time");
            int contextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "context");
            int contextEmojiIndex = CursorUtil.getColumnIndexOrThrow(cursor, "context_emoji");
            int aboutMeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "about_me");
            int userTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_type");
            int timeAddedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_added");
            int timeModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_modified");
            int givenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "given");
            int familyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "family");
            int middleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "middle");
            int prefixIndex = CursorUtil.getColumnIndexOrThrow(cursor, "prefix");
            int suffixIndex = CursorUtil.getColumnIndexOrThrow(cursor, "suffix");
            int nicknameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nickname");
            int companyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "company");
            int organizationLabelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "organization_label");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int departmentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "department");
            int visibilityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "visibility");
            int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int coverUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_url");
            int coverThumbnailUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_thumbnail_url");
            int coverDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_data");
            int coverPhotoLabelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_photo_label");
            int coverHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_hash");
            int forwardIndex = CursorUtil.getColumnIndexOrThrow(cursor, "forward");
            int reverseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reverse");
            int connectionIuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "connection_iuid");
            int contactMutedTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contact_muted_time");
            int muteLevelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mute_level");
            int photoUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photo_rl");
            int photoThumbnailUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photo_thumbnail_url");
            int photoDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photo_data");
            int photoLabelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photo_label");
            int photoHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photo_hash");
            // The list is sized from the row count. An empty result gives an empty list, never
            // null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Columns read straight into primitives (time, level, action_count, muted_time,
                // last_read_time, the badge counts) have no NULL check. A NULL in any of them is
                // read as 0, so 0 and "absent" cannot be told apart.
                long time = cursor.getLong(timeIndex);
                String topicId = cursor.isNull(topicIdIndex) ? null : cursor.getString(topicIdIndex);
                String senderIuid = cursor.isNull(senderIuidIndex) ? null : cursor.getString(senderIuidIndex);
                // The value is boxed so that NULL stays null instead of becoming 0. timeLastTag
                // below follows the same rule.
                Long timeLastMod = cursor.isNull(timeLastModIndex) ? null : Long.valueOf(cursor.getLong(timeLastModIndex));
                String actionUrl = cursor.isNull(actionUrlIndex) ? null : cursor.getString(actionUrlIndex);
                String actionDeeplink = cursor.isNull(actionDeeplinkIndex) ? null : cursor.getString(actionDeeplinkIndex);
                String topicDeeplink = cursor.isNull(topicDeeplinkIndex) ? null : cursor.getString(topicDeeplinkIndex);
                String extraData = cursor.isNull(extraDataIndex) ? null : cursor.getString(extraDataIndex);
                String uid = cursor.isNull(uidIndex) ? null : cursor.getString(uidIndex);
                String type = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
                String subType = cursor.isNull(subTypeIndex) ? null : cursor.getString(subTypeIndex);
                String topicText = cursor.isNull(topicTextIndex) ? null : cursor.getString(topicTextIndex);
                String message;
                if (cursor.isNull(messageIndex)) {
                    message = null;
                } else {
                    message = cursor.getString(messageIndex);
                }
                String cardIuid = cursor.isNull(cardIuidIndex) ? null : cursor.getString(cardIuidIndex);
                String cardLabel = cursor.isNull(cardLabelIndex) ? null : cursor.getString(cardLabelIndex);
                String senderMci = cursor.isNull(senderMciIndex) ? null : cursor.getString(senderMciIndex);
                int level = cursor.getInt(levelIndex);
                int actionCount = cursor.getInt(actionCountIndex);
                long mutedTime = cursor.getLong(mutedTimeIndex);
                long lastReadTime = cursor.getLong(lastReadTimeIndex);
                int contactBadgeCount = cursor.getInt(contactBadgeCountIndex);
                int topicBadgeCount = cursor.getInt(topicBadgeCountIndex);
                Long timeLastTag;
                if (cursor.isNull(timeLastTagIndex)) {
                    timeLastTag = null;
                } else {
                    timeLastTag = cursor.getLong(timeLastTagIndex);
                }
                boolean followUp;
                // Any non-zero value means true. NULL reads as 0, so it gives false.
                if (cursor.getInt(followUpIndex) != 0) {
                    followUp = true;
                } else {
                    followUp = false;
                }
                UserContactCache contact;
                // A UserContactCache is built when at least one of its columns, nested ones included,
                // is non-NULL; it is null only when every one is NULL. A column added to
                // UserContactCache or to one of its nested parts must also be added to this check, or a
                // row with only that column set will get a null contact.
                if (cursor.isNull(userIuidIndex) && (cursor.isNull(mciIndex)
                        && (cursor.isNull(iidIndex) && (cursor.isNull(iContactIdIndex)
                        && (cursor.isNull(contactIdIndex) && (cursor.isNull(lastActionTimeIndex)
                        && (cursor.isNull(contextIndex) && (cursor.isNull(contextEmojiIndex)
                        && (cursor.isNull(aboutMeIndex) && (cursor.isNull(userTypeIndex)
                        && (cursor.isNull(timeAddedIndex) && (cursor.isNull(timeModifiedIndex)
                        && (cursor.isNull(givenIndex) && (cursor.isNull(familyIndex)
                        && (cursor.isNull(middleIndex) && (cursor.isNull(prefixIndex)
                        && (cursor.isNull(suffixIndex) && (cursor.isNull(nicknameIndex)
                        && (cursor.isNull(companyIndex) && (cursor.isNull(organizationLabelIndex)
                        && (cursor.isNull(positionIndex) && (cursor.isNull(departmentIndex)
                        && (cursor.isNull(visibilityIndex) && (cursor.isNull(colorIndex)
                        && (cursor.isNull(coverUrlIndex) && (cursor.isNull(coverThumbnailUrlIndex)
                        && (cursor.isNull(coverDataIndex) && (cursor.isNull(coverPhotoLabelIndex)
                        && (cursor.isNull(coverHashIndex) && (cursor.isNull(forwardIndex)
                        && (cursor.isNull(reverseIndex) && (cursor.isNull(connectionIuidIndex)
                        && (cursor.isNull(contactMutedTimeIndex) && (cursor.isNull(muteLevelIndex)
                        && (cursor.isNull(photoUrlIndex) && (cursor.isNull(photoThumbnailUrlIndex)
                        && (cursor.isNull(photoDataIndex)
                        && (cursor.isNull(photoLabelIndex) && cursor.isNull(photoHashIndex))))))))))))))))))))))))))))))))))))))) {
                    contact = null;
                } else {
                    String userIuid = cursor.isNull(userIuidIndex) ? null : cursor.getString(userIuidIndex);
                    String mci = cursor.isNull(mciIndex) ? null : cursor.getString(mciIndex);
                    String iid = cursor.isNull(iidIndex) ? null : cursor.getString(iidIndex);
                    String iContactId = cursor.isNull(iContactIdIndex) ? null : cursor.getString(iContactIdIndex);
                    String contactId = cursor.isNull(contactIdIndex) ? null : cursor.getString(contactIdIndex);
                    // This is read as a primitive without a NULL check. When a contact exists but
                    // last_action_time is NULL, the value becomes 0, not null.
                    long lastActionTime = cursor.getLong(lastActionTimeIndex);
                    String context = cursor.isNull(contextIndex) ? null : cursor.getString(contextIndex);
                    String contextEmoji = cursor.isNull(contextEmojiIndex) ? null : cursor.getString(contextEmojiIndex);
                    String aboutMe = cursor.isNull(aboutMeIndex) ? null : cursor.getString(aboutMeIndex);
                    String userType = cursor.isNull(userTypeIndex) ? null : cursor.getString(userTypeIndex);
                    String timeAdded = cursor.isNull(timeAddedIndex) ? null : cursor.getString(timeAddedIndex);
                    String timeModified = cursor.isNull(timeModifiedIndex) ? null : cursor.getString(timeModifiedIndex);
                    UserContactName name;
                    // Within a non-null contact, the name follows the same rule: it is null only
                    // if all six name columns are NULL. One set column, such as nickname alone,
                    // builds a UserContactName with the other fields null. The organization, cover,
                    // connection status and photo groups below work the same way over their own
                    // columns.
                    if (cursor.isNull(givenIndex) && cursor.isNull(familyIndex)
                            && (cursor.isNull(middleIndex) && (cursor.isNull(prefixIndex)
                            && (cursor.isNull(suffixIndex) && cursor.isNull(nicknameIndex))))) {
                        name = null;
                    } else {
                        String given = cursor.isNull(givenIndex) ? null : cursor.getString(givenIndex);
                        String family = cursor.isNull(familyIndex) ? null : cursor.getString(familyIndex);
                        String middle = cursor.isNull(middleIndex) ? null : cursor.getString(middleIndex);
                        String prefix = cursor.isNull(prefixIndex) ? null : cursor.getString(prefixIndex);
                        String suffix = cursor.isNull(suffixIndex) ? null : cursor.getString(suffixIndex);
                        String nickname = cursor.isNull(nicknameIndex) ? null : cursor.getString(nicknameIndex);
                        name = new UserContactName(given, family, middle, prefix, suffix, nickname);
                    }
                    ContactOrganization organization;
                    if (cursor.isNull(companyIndex) && (cursor.isNull(organizationLabelIndex)
                            && (cursor.isNull(positionIndex)
                            && (cursor.isNull(departmentIndex) && cursor.isNull(visibilityIndex))))) {
                        organization = null;
                    } else {
                        String company = cursor.isNull(companyIndex) ? null : cursor.getString(companyIndex);
                        String organizationLabel = cursor.isNull(organizationLabelIndex) ? null : cursor.getString(organizationLabelIndex);
                        String position = cursor.isNull(positionIndex) ? null : cursor.getString(positionIndex);
                        String department = cursor.isNull(departmentIndex) ? null : cursor.getString(departmentIndex);
                        String visibility = cursor.isNull(visibilityIndex) ? null : cursor.getString(visibilityIndex);
                        organization = new ContactOrganization(company, organizationLabel, position, department, visibility);
                    }
                    UserContactCover cover;
                    if (cursor.isNull(colorIndex) && (cursor.isNull(coverUrlIndex)
                            && (cursor.isNull(coverThumbnailUrlIndex) && (cursor.isNull(coverDataIndex)
                            && (cursor.isNull(coverPhotoLabelIndex) && cursor.isNull(coverHashIndex)))))) {
                        cover = null;
                    } else {
                        String color = cursor.isNull(colorIndex) ? null : cursor.getString(colorIndex);
                        String coverUrl = cursor.isNull(coverUrlIndex) ? null : cursor.getString(coverUrlIndex);
                        String coverThumbnailUrl = cursor.isNull(coverThumbnailUrlIndex) ? null : cursor.getString(coverThumbnailUrlIndex);
                        String coverData = cursor.isNull(coverDataIndex) ? null : cursor.getString(coverDataIndex);
                        String coverPhotoLabel = cursor.isNull(coverPhotoLabelIndex) ? null : cursor.getString(coverPhotoLabelIndex);
                        String coverHash = cursor.isNull(coverHashIndex) ? null : cursor.getString(coverHashIndex);
                        cover = new UserContactCover(color, coverUrl, coverThumbnailUrl, coverData, coverPhotoLabel, coverHash);
                    }
                    // All five connection columns are read as strings, including
                    // contact_muted_time and mute_level. Any numeric value stored there reaches
                    // UserConnectionStatus as its text form.
                    UserConnectionStatus connectionStatus;
                    if (cursor.isNull(forwardIndex) && (cursor.isNull(reverseIndex)
                            && (cursor.isNull(connectionIuidIndex)
                            && (cursor.isNull(contactMutedTimeIndex) && cursor.isNull(muteLevelIndex))))) {
                        connectionStatus = null;
                    } else {
                        String forward = cursor.isNull(forwardIndex) ? null : cursor.getString(forwardIndex);
                        String reverse = cursor.isNull(reverseIndex) ? null : cursor.getString(reverseIndex);
                        String connectionIuid = cursor.isNull(connectionIuidIndex) ? null : cursor.getString(connectionIuidIndex);
                        String contactMutedTime = cursor.isNull(contactMutedTimeIndex) ? null : cursor.getString(contactMutedTimeIndex);
                        String muteLevel = cursor.isNull(muteLevelIndex) ? null : cursor.getString(muteLevelIndex);
                        connectionStatus = new UserConnectionStatus(forward, reverse, connectionIuid, contactMutedTime, muteLevel);
                    }
                    UserPhoto photo;
                    if (cursor.isNull(photoUrlIndex) && (cursor.isNull(photoThumbnailUrlIndex)
                            && (cursor.isNull(photoDataIndex)
                            && (cursor.isNull(photoLabelIndex) && cursor.isNull(photoHashIndex))))) {
                        photo = null;
                    } else {
                        String photoUrl = cursor.isNull(photoUrlIndex) ? null : cursor.getString(photoUrlIndex);
                        String photoThumbnailUrl = cursor.isNull(photoThumbnailUrlIndex) ? null : cursor.getString(photoThumbnailUrlIndex);
                        String photoData = cursor.isNull(photoDataIndex) ? null : cursor.getString(photoDataIndex);
                        String photoLabel = cursor.isNull(photoLabelIndex) ? null : cursor.getString(photoLabelIndex);
                        String photoHash = cursor.isNull(photoHashIndex) ? null : cursor.getString(photoHashIndex);
                        photo = new UserPhoto(photoUrl, photoThumbnailUrl, photoData, photoLabel, photoHash);
                    }
                    contact = new UserContactCache(userIuid, mci, iid, iContactId, contactId, lastActionTime, name, organization, context,
                            contextEmoji, aboutMe, cover, connectionStatus, userType, photo, timeAdded, timeModified);
                }
                // Arguments are positional and follow the FeedUiData constructor, not the order
                // the columns were read. For example, time goes third, after topicId and
                // senderIuid. Keep this list in step with the constructor when either changes.
                list.add(new FeedUiData(topicId, senderIuid, time, timeLastMod, actionUrl, actionDeeplink, topicDeeplink, extraData,
                        uid, type, subType, topicText, message, cardIuid, cardLabel, senderMci, level, actionCount, mutedTime,
                        lastReadTime, contactBadgeCount, topicBadgeCount, timeLastTag, followUp, contact));
            }
        } finally {
            // This runs even when getColumnIndexOrThrow or a read throws, so the cursor is always
            // closed. The cursor is closed before the query is released. Release hands the
            // RoomSQLiteQuery back to Room's pool, so the same instance must not be run again
            // afterwards.
            cursor.close();
            query.release();
        }
        // The list is returned only when every row was read. If anything throws, the exception
        // propagates after the cursor is closed and the query is released.
        return list;
    }

    // Reads every row into a FeedUiData; the contact cache and each of its embedded parts
    // stay null when all of their columns are null.
    private final Object queryFeedUiData5() {
        // The null argument means no cancellation signal is passed, so the read cannot be
        // cancelled part way through.
        Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // Indices are looked up by name once, before the loop, so the column order in the SQL
            // does not matter. Every name must be present in the result, though, because a missing
            // one throws IllegalArgumentException before any row is read. That includes all the
            // contact columns, even for rows that have no contact.
            int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_id");
            int _cursorIndexOfSenderIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_iuid");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfTimeLastMod = CursorUtil.getColumnIndexOrThrow(_cursor, "time_last_mod");
            int _cursorIndexOfActionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "action_url");
            int _cursorIndexOfActionDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "action_deeplink");
            int _cursorIndexOfTopicDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_deeplink");
            int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data");
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
            int _cursorIndexOfTopicText = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_text");
            int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            int _cursorIndexOfCardIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "card_iuid");
            int _cursorIndexOfCardLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "card_label");
            int _cursorIndexOfSenderMci = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_mci");
            int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            int _cursorIndexOfActionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "action_count");
            int _cursorIndexOfMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "muted_time");
            int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_time");
            int _cursorIndexOfContactBadgeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_badge_count");
            int _cursorIndexOfTopicBadgeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_badge_count");
            int _cursorIndexOfTimeLastTag = CursorUtil.getColumnIndexOrThrow(_cursor, "time_last_tag");
            int _cursorIndexOfFollowUp = CursorUtil.getColumnIndexOrThrow(_cursor, "follow_up");
            int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_iuid");
            int _cursorIndexOfMci = CursorUtil.getColumnIndexOrThrow(_cursor, "mci");
            int _cursorIndexOfIid = CursorUtil.getColumnIndexOrThrow(_cursor, "iid");
            int _cursorIndexOfIContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "i_contact_id");
            int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
            int _cursorIndexOfLastActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_action_time");
            int _cursorIndexOfContext = CursorUtil.getColumnIndexOrThrow(_cursor, "context");
            int _cursorIndexOfContextEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "context_emoji");
            int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
            int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
            int _cursorIndexOfTimeAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "time_added");
            int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
            int _cursorIndexOfGiven = CursorUtil.getColumnIndexOrThrow(_cursor, "given");
            int _cursorIndexOfFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "family");
            int _cursorIndexOfMiddle = CursorUtil.getColumnIndexOrThrow(_cursor, "middle");
            int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
            int _cursorIndexOfSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "suffix");
            int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
            int _cursorIndexOfOrganizationLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_label");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            int _cursorIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "department");
            int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
            int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
            int _cursorIndexOfCoverThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_thumbnail_url");
            int _cursorIndexOfCoverData = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_data");
            int _cursorIndexOfCoverPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_photo_label");
            int _cursorIndexOfCoverHash = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_hash");
            int _cursorIndexOfForward = CursorUtil.getColumnIndexOrThrow(_cursor, "forward");
            int _cursorIndexOfReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "reverse");
            int _cursorIndexOfConnectionIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_iuid");
            int _cursorIndexOfContactMutedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_muted_time");
            int _cursorIndexOfMuteLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_level");
            int _cursorIndexOfPhotoRl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_rl");
            int _cursorIndexOfPhotoThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_thumbnail_url");
            int _cursorIndexOfPhotoData = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_data");
            int _cursorIndexOfPhotoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_label");
            int _cursorIndexOfPhotoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_hash");
            // The list is sized from the row count up front. A query with no rows returns an empty
            // list, never null.
            ArrayList<FeedUiData> _result = new ArrayList<FeedUiData>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one,
            // and an empty cursor skips the loop entirely.
            while (_cursor.moveToNext()) {
                final String _tmpTopicId;
                // Nullable columns are checked with isNull before reading, so a NULL stays null
                // instead of turning into a default value.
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
                // time is a primitive long with no isNull check. A NULL in this column comes back
                // as 0.
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                // time_last_mod is read into a boxed Long so that NULL stays distinct from 0,
                // unlike time above.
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
                // level, action_count, muted_time, last_read_time and both badge counts are
                // primitives with no isNull check. A NULL in any of them reads as 0.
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
                // time_last_tag is boxed like time_last_mod, so an absent tag time stays null
                // rather than 0.
                final Long _tmpTimeLastTag;
                if (_cursor.isNull(_cursorIndexOfTimeLastTag)) {
                    _tmpTimeLastTag = null;
                } else {
                    _tmpTimeLastTag = _cursor.getLong(_cursorIndexOfTimeLastTag);
                }
                // follow_up is stored as an integer. Any non-zero value means true, and NULL reads
                // as 0, giving false.
                final boolean _tmpFollowUp;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFollowUp);
                _tmpFollowUp = _tmp != 0;
                final UserContactCache _tmpCache;
                // Every contact column is tested here, including those of the nested name,
                // organization, cover, connection status and photo. A new column added to
                // UserContactCache must be added to this test too, or a row carrying only that
                // column would give a null cache. If even one column is non-null the cache is
                // built. For example, a row with only photo_hash set gets a cache whose name,
                // organization, cover and connection status are null and whose lastActionTime is
                // 0.
                if (_cursor.isNull(_cursorIndexOfUserIuid) && _cursor.isNull(_cursorIndexOfMci) && _cursor.isNull(_cursorIndexOfIid) && _cursor.isNull(_cursorIndexOfIContactId) && _cursor.isNull(_cursorIndexOfContactId) && _cursor.isNull(_cursorIndexOfLastActionTime) && _cursor.isNull(_cursorIndexOfContext) && _cursor.isNull(_cursorIndexOfContextEmoji) && _cursor.isNull(_cursorIndexOfAboutMe) && _cursor.isNull(_cursorIndexOfUserType) && _cursor.isNull(_cursorIndexOfTimeAdded) && _cursor.isNull(_cursorIndexOfTimeModified) && _cursor.isNull(_cursorIndexOfGiven) && _cursor.isNull(_cursorIndexOfFamily) && _cursor.isNull(_cursorIndexOfMiddle) && _cursor.isNull(_cursorIndexOfPrefix) && _cursor.isNull(_cursorIndexOfSuffix) && _cursor.isNull(_cursorIndexOfNickname) && _cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfOrganizationLabel) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfDepartment) && _cursor.isNull(_cursorIndexOfVisibility) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCoverUrl) && _cursor.isNull(_cursorIndexOfCoverThumbnailUrl) && _cursor.isNull(_cursorIndexOfCoverData) && _cursor.isNull(_cursorIndexOfCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfCoverHash) && _cursor.isNull(_cursorIndexOfForward) && _cursor.isNull(_cursorIndexOfReverse) && _cursor.isNull(_cursorIndexOfConnectionIuid) && _cursor.isNull(_cursorIndexOfContactMutedTime) && _cursor.isNull(_cursorIndexOfMuteLevel) && _cursor.isNull(_cursorIndexOfPhotoRl) && _cursor.isNull(_cursorIndexOfPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfPhotoData) && _cursor.isNull(_cursorIndexOfPhotoLabel) && _cursor.isNull(_cursorIndexOfPhotoHash)) {
                    _tmpCache = null;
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
                    // last_action_time is part of the all-null test above but is read as a
                    // primitive here. When the cache exists but this column is NULL, the value
                    // becomes 0.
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
                    // time_added and time_modified are read as Strings, while the feed's own time
                    // columns are read as longs.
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
                    // The name is judged only on its own six columns, independently of the cache
                    // test. A cache can therefore exist with a null name.
                    final UserContactName _tmpName;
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
                    // The organization is null only when all five of its columns are NULL. A row
                    // with just visibility set still gets an organization with null company,
                    // label, position and department.
                    final ContactOrganization _tmpOrganization;
                    if (_cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfOrganizationLabel) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfDepartment) && _cursor.isNull(_cursorIndexOfVisibility)) {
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
                    // The cover is judged on its own six columns, color included, so a row with
                    // only color set still yields a cover object.
                    final UserContactCover _tmpCover;
                    if (_cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfCoverUrl) && _cursor.isNull(_cursorIndexOfCoverThumbnailUrl) && _cursor.isNull(_cursorIndexOfCoverData) && _cursor.isNull(_cursorIndexOfCoverPhotoLabel) && _cursor.isNull(_cursorIndexOfCoverHash)) {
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
                    // The connection status is null only when forward, reverse, connection_iuid,
                    // contact_muted_time and mute_level are all NULL.
                    final UserConnectionStatus _tmpConnectionStatus;
                    if (_cursor.isNull(_cursorIndexOfForward) && _cursor.isNull(_cursorIndexOfReverse) && _cursor.isNull(_cursorIndexOfConnectionIuid) && _cursor.isNull(_cursorIndexOfContactMutedTime) && _cursor.isNull(_cursorIndexOfMuteLevel)) {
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
                        // contact_muted_time and mute_level are read as Strings, while the feed's
                        // muted_time column is read as a long.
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
                    // The photo is null only when all five photo columns are NULL. Each part is
                    // built in full, with its absent fields set to null rather than defaults.
                    final UserPhoto _tmpPhoto;
                    if (_cursor.isNull(_cursorIndexOfPhotoRl) && _cursor.isNull(_cursorIndexOfPhotoThumbnailUrl) && _cursor.isNull(_cursorIndexOfPhotoData) && _cursor.isNull(_cursorIndexOfPhotoLabel) && _cursor.isNull(_cursorIndexOfPhotoHash)) {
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
                        _tmpPhoto = new UserPhoto(_tmpPhotoRl,_tmpPhotoThumbnailUrl,_tmpPhotoData,_tmpPhotoLabel,_tmpPhotoHash);
                    }
                    // The arguments are positional and in a different order from the column reads
                    // above. Name and organization come after lastActionTime, and userType sits
                    // between connectionStatus and photo. Most neighbours are Strings, so a swap
                    // would still compile and quietly put a value in the wrong field. Keep this
                    // order matched to the UserContactCache constructor.
                    _tmpCache = new UserContactCache(_tmpUserIuid,_tmpMci,_tmpIid,_tmpIContactId,_tmpContactId,_tmpLastActionTime,_tmpName,_tmpOrganization,_tmpContext,_tmpContextEmoji,_tmpAboutMe,_tmpCover,_tmpConnectionStatus,_tmpUserType,_tmpPhoto,_tmpTimeAdded,_tmpTimeModified);
                }
                // There are twenty-five positional arguments, many of them adjacent Strings. The
                // order must follow the FeedUiData constructor exactly, because a misplaced String
                // is not caught at compile time.
                final FeedUiData _item = new FeedUiData(_tmpTopicId,_tmpSenderIuid,_tmpTime,_tmpTimeLastMod,_tmpActionUrl,_tmpActionDeeplink,_tmpTopicDeeplink,_tmpExtraData,_tmpUid,_tmpType,_tmpSubType,_tmpTopicText,_tmpMessage,_tmpCardIuid,_tmpCardLabel,_tmpSenderMci,_tmpLevel,_tmpActionCount,_tmpMutedTime,_tmpLastReadTime,_tmpContactBadgeCount,_tmpTopicBadgeCount,_tmpTimeLastTag,_tmpFollowUp,_tmpCache);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Releasing hands the RoomSQLiteQuery back to Room's shared pool, where another query
            // may reuse it. This object's query must not be bound or run again afterwards, so each
            // instance reads only once.
            query.release();
        }
    }

  /**
   * Reads the whole result on the calling thread into a new list. The query is released at the
   * end, so each instance can run only once.
   */
  private final Object readFeedUiData() {
    final RoomDatabase db = dao.database;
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
          final UserConnectionStatus _tmpConnectionManager;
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
            _tmpConnectionManager = new UserConnectionStatus(_tmpForward,_tmpReverse,_tmpIuid,_tmpMutedTime_2,_tmpMuteLevel);
          }
          final UserPhoto _tmpPhoto;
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
            _tmpPhoto = new UserPhoto(_tmpRl,_tmpThumbnailUrl_1,_tmpData_1,_tmpLabel_1,_tmpHash_1);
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
