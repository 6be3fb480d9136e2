package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.feed.query.connection.UserConnectionStatus;

import com.bravatix.models.FeedUiData;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Callable that runs a Room query against the DAO's database and maps each result row to a
 * FeedUiData. The query belongs to this object and is released after one read.
 */
public final class FeedUiDataQuery implements Callable {
    public final FeedDao_Impl dao;
    /**
     * This query is released in readFeedUiData's finally block, so it is valid for only one
     * execution.
     */
    public final RoomSQLiteQuery query;

    // Reads every row of the feed query into FeedUiData; the joined contact parts stay null when all their columns are null.
    private final Object readFeedUiData() {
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
                FeedContact contact;
                // A FeedContact is built when at least one of its columns, nested ones included,
                // is non-NULL; it is null only when every one is NULL. A column added to
                // FeedContact or to one of its nested parts must also be added to this check, or a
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
                    ContactName name;
                    // Within a non-null contact, the name follows the same rule: it is null only
                    // if all six name columns are NULL. One set column, such as nickname alone,
                    // builds a ContactName with the other fields null. The organization, cover,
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
                        name = new ContactName(given, family, middle, prefix, suffix, nickname);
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
                    ContactPhoto photo;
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
                        photo = new ContactPhoto(photoUrl, photoThumbnailUrl, photoData, photoLabel, photoHash);
                    }
                    contact = new FeedContact(userIuid, mci, iid, iContactId, contactId, lastActionTime, name, organization, context,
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
}
