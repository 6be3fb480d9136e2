package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravatix.models.FeedUiData;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * A Callable that holds a prepared Room query and its DAO and turns the result rows into
 * FeedUiData objects. The query is released after one read, so an instance is good for a single
 * use.
 */
public final class FeedUiDataQuery implements Callable {
    /**
     * This query is released back to Room's pool when the read ends, so it must not be used after
     * that.
     */
    public final RoomSQLiteQuery query;
    /**
     * Only the DAO's database is used here, as the target of the query.
     */
    public final FeedDao dao;

    // Reads every row into a FeedUiData; the contact cache and each of its embedded parts
    // stay null when all of their columns are null.
    private final Object readFeedUiData() {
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
                    final app.feed.room.data.UserConnectionStatus _tmpConnectionStatus;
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
                        _tmpConnectionStatus = new app.feed.room.data.UserConnectionStatus(_tmpForward,_tmpReverse,_tmpConnectionIuid,_tmpContactMutedTime,_tmpMuteLevel);
                    }
                    // The photo is null only when all five photo columns are NULL. Each part is
                    // built in full, with its absent fields set to null rather than defaults.
                    final ContactPhoto _tmpPhoto;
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
                        _tmpPhoto = new ContactPhoto(_tmpPhotoRl,_tmpPhotoThumbnailUrl,_tmpPhotoData,_tmpPhotoLabel,_tmpPhotoHash);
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
}
