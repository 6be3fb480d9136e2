package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravatix.models.FeedUiData;

import connection.UserConnectionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// Reads feed UI rows from a query cursor and builds a list of FeedUiData objects,
// with their nested contact parts.
public final class FeedUiDataQuery implements Callable {
    /**
     * dao.__db is the database the query runs against.
     */
    public final FeedDao dao;

    /**
     * Holds the SQL and its bound arguments. It is released after one run of queryFeedUi, so each
     * instance serves a single execution.
     */
    public final RoomSQLiteQuery query;

    /**
     * Runs the query once and maps every row into a FeedUiData, with a nested contact built only
     * when the row carries any contact data. After this runs, the cursor is closed and the query
     * is released, whether it returns or throws.
     */
    private final Object queryFeedUi() {
            // The cursor is used directly, without a copy and without a cancellation signal, so
            // the query cannot be cancelled while it runs.
            final Cursor _cursor = DBUtil.query(dao.__db, query, false, null);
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
                        final ContactPhoto _tmpPhoto;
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
                            _tmpPhoto = new ContactPhoto(_tmpUrl_1,_tmpThumbnailUrl_1,_tmpData_1,_tmpLabel,_tmpHash_1);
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
}
