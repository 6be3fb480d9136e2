package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.feed.query.connection.UserConnectionStatus;

import com.bravatix.models.FeedUiData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// This file shows part of the class FeedUiDataQuery. This part runs the feed UI data queries
// and maps cursor rows to FeedUiData objects. It uses these members declared elsewhere in the class:
//   private final Object loadFeedUiData()
//   private final Object queryFeedUi()
//   private final Object queryFeedUiList()
//   private final Object queryFeedUiData()
//   private final Object queryFeedUiData2()
//   private final Object queryFeedUiData3()
//   private final Object loadFeedUiList()
//   private final Object queryFeedUiData4()
//   private final Object queryFeedUiList2()
//   private final Object queryFeedUiData5()
//   private final Object readFeedUiData()
//   private final Object queryFeedUiData6()
public final class FeedUiDataQuery implements Callable {
    /**
     * The statement every cursor branch runs. Its SQL and bound arguments decide which rows and
     * columns come back. For kind 1 it must select the full column set read below.
     */
    public final RoomSQLiteQuery query;

    /**
     * Picks the branch in call(). It is final, so one instance always runs the same branch.
     */
    public final int kind;

    /**
     * Supplies, through __db, the database that every cursor branch queries.
     */
    public final app.feed.query.FeedDao dao;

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
                final Cursor _cursor = DBUtil.query(dao.__db, query, false, null);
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
                final Cursor _cursor_1 = DBUtil.query(dao.__db, query, false, null);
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
                            final ContactPhoto _tmpContactPhoto_1;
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
                                _tmpContactPhoto_1 = new ContactPhoto(_tmpUrl,_tmpThumbnailUrl_2,_tmpData_2,_tmpLabel_2,_tmpHash_1);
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
                return queryFeedUiData6();
            case 14:
                // Same single-integer read as kind 0: first row, column 0, null when there is no
                // row or the value is NULL.
                final Cursor _cursor_14 = DBUtil.query(dao.__db, query, false, null);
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
                final Cursor _cursor_15 = DBUtil.query(dao.__db, query, false, null);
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
                final Cursor _cursor_16 = DBUtil.query(dao.__db, query, false, null);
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
                final Cursor _cursor_17 = DBUtil.query(dao.__db, query, false, null);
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
}
