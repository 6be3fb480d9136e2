/*
 * Stores feed entries as rows of the Room table "feeds", one row per topic_id, and converts them
 * to and from Notification objects. setData copies fields from an incoming notification into an
 * existing row, and getNotification builds a new NotificationInfo from the stored columns plus the
 * optional sender contact. readEntity in the companion reads a row straight from a Cursor, looking
 * up every column by name. When the query also returned contact columns, it builds the
 * UserContactCache that goes into sender. Both sender and the last notification are marked
 * @Ignore, so Room does not store them and they exist only on the object that holds them.
 */
package com.bravatix.models

import android.database.Cursor
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import app.feed.query.ContactOrganization
import app.feed.query.UserConnectionStatus
import app.feed.query.UserPhoto
import app.feed.query.UserContactCache
import app.feed.query.UserContactCover
import app.feed.query.UserContactName
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider

/**
 * The composite index is ordered sender_iuid first and time second. SQLite can therefore use it
 * for queries that filter by sender, and by sender plus time, but not for queries on time alone.
 */
@Entity(
    tableName = "feeds",
    indices = [Index("sender_iuid", "time")]
)
/**
 * Each constructor property maps to a column of the same name. getColumnIndices looks columns up
 * by these literal names, so renaming or adding a property also means changing the matching string
 * there and the positions used in readEntity.
 */
data class FeedV2(
    @PrimaryKey
    var topic_id: String,

    var sender_iuid: String?,

    var time: Long,

    var time_last_mod: Long?,

    var action_url: String?,

    var action_deeplink: String?,

    var topic_deeplink: String?,

    var extra_data: String?,

    var uid: String?,

    var type: String?,

    var sub_type: String?,

    var topic_text: String?,

    var message: String?,

    var card_iuid: String?,

    var card_label: String?,

    var sender_mci: String?,

    var level: Int = 0,

    var action_count: Int = 0,

    var muted_time: Long = 0,

    var last_read_time: Long = 0,

    var contact_badge_count: Int = 0,

    var topic_badge_count: Int = 0,

    var time_last_tag: Long?,

    var follow_up: Boolean = false,

    @Ignore
    var sender: UserContactCache? = null
) {

    /** The notification this row was last filled from (setData); not stored. */
    @Ignore
    @get:JvmName("getLastNotification")
    var notification: Notification? = null

    /**
     * This builds a blank row stamped with AppUtils.currentTime(), with every nullable field null
     * and every counter zero. topic_id is the primary key, so it must be assigned before the row
     * is stored.
     */
    constructor() : this(
        topic_id = "",
        sender_iuid = null,
        time = AppUtils.currentTime(),
        time_last_mod = null,
        action_url = null,
        action_deeplink = null,
        topic_deeplink = null,
        extra_data = null,
        uid = null,
        type = null,
        sub_type = null,
        topic_text = null,
        message = null,
        card_iuid = null,
        card_label = null,
        sender_mci = null,
        level = 0,
        action_count = 0,
        muted_time = 0,
        last_read_time = 0,
        contact_badge_count = 0,
        topic_badge_count = 0,
        time_last_tag = null,
        follow_up = false,
        sender = null
    )

    /**
     * setData overwrites only the fields it assigns. topic_id, sender_iuid, time, time_last_mod,
     * uid, type, card_iuid, sender_mci, action_count, both badge counts, time_last_tag and
     * follow_up keep whatever values the row already had.
     */
    fun setData(notification: Notification) {
        // The property getter is renamed to getLastNotification because its default JVM name,
        // getNotification, would clash with the getNotification() method declared below.
        this.notification = notification
        action_url = notification.actionUrl
        action_deeplink = notification.actionDeeplink
        topic_deeplink = notification.topic_deeplink

        message = notification.message
        // Only a NotificationInfo carries extra_data. For any other Notification subtype, the
        // previously stored JSON in extra_data stays unchanged.
        if (notification is NotificationInfo) {
            extra_data = GsonProvider.getGson().toJson(notification.extra_data)
        }

        sub_type = notification.sub_type
        // If topic or card is null, the stored text or label becomes null, replacing any earlier
        // value.
        topic_text = notification.topic?.text
        card_label = notification.card?.label
        // muted_time and level are non-null columns, so a missing value from the notification is
        // stored as 0.
        muted_time = notification.muted_time ?: 0
        // last_read_time changes only when readState is present. A present readState with a null
        // timeLastRead resets it to 0.
        notification.readState?.let { last_read_time = it.timeLastRead ?: 0 }
        level = notification.level ?: 0
    }

    /**
     * Each call builds a fresh NotificationInfo rather than returning the cached notification, so
     * anything setData did not store is lost on the way back. The badge counts become strings on
     * readState; for example, topic_badge_count 3 becomes topicCount "3".
     */
    fun getNotification(): Notification {
        val notification = NotificationInfo()

        notification.time = time
        notification.actionUrl = action_url
        notification.actionDeeplink = action_deeplink
        notification.topic_deeplink = topic_deeplink

        // The topic's iuid comes from the row's primary key, so the topic id and the table key are
        // the same value.
        notification.topic = Topic().apply {
            iuid = topic_id
            text = topic_text
        }

        // sender is filled only by readEntity, when the query joined contact columns, or by a
        // caller. Otherwise the notification has no sender.
        notification.sender = sender?.toIContact()

        notification.type = type
        notification.sub_type = sub_type
        notification.message = message
        notification.level = level

        // JSON is parsed only when AppUtils.isNotEmpty accepts the stored text. Otherwise the
        // notification keeps NotificationInfo's default extra_data. Malformed JSON makes Gson
        // throw JsonSyntaxException out of this method.
        if (AppUtils.isNotEmpty(extra_data))
            notification.extra_data = GsonProvider.getGson().fromJson(extra_data, NotificationInfo.ExtraData::class.java)


        // The card object is always created, even when both card_iuid and card_label are null.
        notification.card = NotificationCardData().apply {
            iuid = card_iuid
            label = card_label
        }

        notification.muted_time = muted_time
        notification.uid = uid

        // ReadState is an inner class, so it has to be created through the notification instance
        // that will own it.
        notification.readState = notification.ReadState().apply {
            timeLastRead = last_read_time
            topicCount = topic_badge_count.toString()
            userCount = contact_badge_count.toString()
        }

        return notification
    }

    /**
     * These helpers map raw query rows, including joined contact columns, into FeedV2 objects.
     */
    companion object {
        /**
         * The order of this array is a contract with readEntity. Positions 0–23 are the feed
         * columns in constructor order, 24–35 are contact, 36–41 are name, 42–46 are organization,
         * 47–52 are cover, 53–57 are connection and 58–62 are photo, for 63 entries in total.
         * Inserting a name in the middle shifts every later position.
         */
        private fun getColumnIndices(cursor: Cursor): IntArray {
            // Cursor.getColumnIndex returns -1 for any name the query did not select, so a missing
            // column is not reported here.
            return intArrayOf(
                cursor.getColumnIndex("topic_id"),
                cursor.getColumnIndex("sender_iuid"),
                cursor.getColumnIndex("time"),
                cursor.getColumnIndex("time_last_mod"),
                cursor.getColumnIndex("action_url"),
                cursor.getColumnIndex("action_deeplink"),
                cursor.getColumnIndex("topic_deeplink"),
                cursor.getColumnIndex("extra_data"),
                cursor.getColumnIndex("uid"),
                cursor.getColumnIndex("type"),
                cursor.getColumnIndex("sub_type"),
                cursor.getColumnIndex("topic_text"),
                cursor.getColumnIndex("message"),
                cursor.getColumnIndex("card_iuid"),
                cursor.getColumnIndex("card_label"),
                cursor.getColumnIndex("sender_mci"),
                cursor.getColumnIndex("level"),
                cursor.getColumnIndex("action_count"),
                cursor.getColumnIndex("muted_time"),
                cursor.getColumnIndex("last_read_time"),
                cursor.getColumnIndex("contact_badge_count"),
                cursor.getColumnIndex("topic_badge_count"),
                cursor.getColumnIndex("time_last_tag"),
                cursor.getColumnIndex("follow_up"),
                // User Contact
                cursor.getColumnIndex("user_iuid"),
                cursor.getColumnIndex("mci"),
                cursor.getColumnIndex("iid"),
                cursor.getColumnIndex("i_contact_id"),
                cursor.getColumnIndex("contact_id"),
                cursor.getColumnIndex("last_action_time"),
                cursor.getColumnIndex("context"),
                cursor.getColumnIndex("context_emoji"),
                cursor.getColumnIndex("about_me"),
                cursor.getColumnIndex("user_type"),
                cursor.getColumnIndex("time_added"),
                cursor.getColumnIndex("time_modified"),
                // User Name
                cursor.getColumnIndex("given"),
                cursor.getColumnIndex("family"),
                cursor.getColumnIndex("middle"),
                cursor.getColumnIndex("prefix"),
                cursor.getColumnIndex("suffix"),
                cursor.getColumnIndex("nickname"),
                // Organization
                cursor.getColumnIndex("company"),
                cursor.getColumnIndex("organization_label"),
                cursor.getColumnIndex("position"),
                cursor.getColumnIndex("department"),
                cursor.getColumnIndex("visibility"),
                // Cover
                cursor.getColumnIndex("color"),
                cursor.getColumnIndex("cover_url"),
                cursor.getColumnIndex("cover_thumbnail_url"),
                cursor.getColumnIndex("cover_data"),
                cursor.getColumnIndex("cover_photo_label"),
                cursor.getColumnIndex("cover_hash"),
                // Connection
                cursor.getColumnIndex("forward"),
                cursor.getColumnIndex("reverse"),
                cursor.getColumnIndex("connection_iuid"),
                cursor.getColumnIndex("contact_muted_time"),
                cursor.getColumnIndex("mute_level"),
                // Photo
                cursor.getColumnIndex("photo_rl"),
                cursor.getColumnIndex("photo_thumbnail_url"),
                cursor.getColumnIndex("photo_data"),
                cursor.getColumnIndex("photo_label"),
                cursor.getColumnIndex("photo_hash")
            )
        }

        /**
         * The cursor must already be positioned on a row. Nullable columns are checked with isNull
         * before reading. Non-null columns such as time, level and the counters are read directly,
         * so SQL NULL in them comes back as 0 on the Android Cursor.
         */
        fun readEntity(cursor: Cursor): FeedV2 {
            // The 63 name lookups run again on every call, including once per row when a caller
            // loops over a cursor.
            val cIndices = getColumnIndices(cursor)
            // contact stays null when the query selected only feed columns, and in that case the
            // returned row has no sender.
            var contact: UserContactCache? = null

            // The feeds table has exactly 24 columns, so any extra column is taken to mean contact
            // data was joined. For example, selecting only feeds.* yields 24 columns and skips
            // this block. The check counts columns instead of testing for specific names, so every
            // contact column listed in getColumnIndices is then expected to be present.
            if (cursor.columnCount > 24) {
                // If contact details are present in query result
                contact =
                    UserContactCache(
                        // Contact
                        user_iuid = cursor.getString(cIndices[24]),
                        mci = if (!cursor.isNull(cIndices[25])) cursor.getString(cIndices[25]) else null,
                        iid = if (!cursor.isNull(cIndices[26])) cursor.getString(cIndices[26]) else null,
                        i_contact_id = if (!cursor.isNull(cIndices[27])) cursor.getString(cIndices[27]) else null,
                        contact_id = if (!cursor.isNull(cIndices[28])) cursor.getString(cIndices[28]) else null,
                        last_action_time = cursor.getLong(cIndices[29]),
                        name = UserContactName(
                            given = if (!cursor.isNull(cIndices[36])) cursor.getString(cIndices[36]) else null,
                            family = if (!cursor.isNull(cIndices[37])) cursor.getString(cIndices[37]) else null,
                            middle = if (!cursor.isNull(cIndices[38])) cursor.getString(cIndices[38]) else null,
                            prefix = if (!cursor.isNull(cIndices[39])) cursor.getString(cIndices[39]) else null,
                            suffix = if (!cursor.isNull(cIndices[40])) cursor.getString(cIndices[40]) else null,
                            nickname = if (!cursor.isNull(cIndices[41])) cursor.getString(cIndices[41]) else null
                        ),
                        organization = ContactOrganization(
                            company = if (!cursor.isNull(cIndices[42])) cursor.getString(cIndices[42]) else null,
                            organizationLabel = if (!cursor.isNull(cIndices[43])) cursor.getString(cIndices[43]) else null,
                            position = if (!cursor.isNull(cIndices[44])) cursor.getString(cIndices[44]) else null,
                            department = if (!cursor.isNull(cIndices[45])) cursor.getString(cIndices[45]) else null,
                            visibility = if (!cursor.isNull(cIndices[46])) cursor.getString(cIndices[46]) else null
                        ),
                        context = if (!cursor.isNull(cIndices[30])) cursor.getString(cIndices[30]) else null,
                        context_emoji = if (!cursor.isNull(cIndices[31])) cursor.getString(cIndices[31]) else null,
                        about_me = if (!cursor.isNull(cIndices[32])) cursor.getString(cIndices[32]) else null,
                        cover = UserContactCover(
                            color = if (!cursor.isNull(cIndices[47])) cursor.getString(cIndices[47]) else null,
                            cover_url = if (!cursor.isNull(cIndices[48])) cursor.getString(cIndices[48]) else null,
                            cover_thumbnail_url = if (!cursor.isNull(cIndices[49])) cursor.getString(cIndices[49]) else null,
                            cover_data = if (!cursor.isNull(cIndices[50])) cursor.getString(cIndices[50]) else null,
                            cover_photo_label = if (!cursor.isNull(cIndices[51])) cursor.getString(cIndices[51]) else null,
                            cover_hash = if (!cursor.isNull(cIndices[52])) cursor.getString(cIndices[52]) else null
                        ),
                        connection_status = UserConnectionStatus(
                            forward = if (!cursor.isNull(cIndices[53])) cursor.getString(cIndices[53]) else null,
                            reverse = if (!cursor.isNull(cIndices[54])) cursor.getString(cIndices[54]) else null,
                            connectionIuid = if (!cursor.isNull(cIndices[55])) cursor.getString(cIndices[55]) else null,
                            mutedTime = if (!cursor.isNull(cIndices[56])) cursor.getString(cIndices[56]) else null,
                            muteLevel = if (!cursor.isNull(cIndices[57])) cursor.getString(cIndices[57]) else null
                        ),
                        user_type = if (!cursor.isNull(cIndices[33])) cursor.getString(cIndices[33]) else null,
                        user_photo = UserPhoto(
                            url = if (!cursor.isNull(cIndices[58])) cursor.getString(cIndices[58]) else null,
                            thumbnailUrl = if (!cursor.isNull(cIndices[59])) cursor.getString(cIndices[59]) else null,
                            data = if (!cursor.isNull(cIndices[60])) cursor.getString(cIndices[60]) else null,
                            label = if (!cursor.isNull(cIndices[61])) cursor.getString(cIndices[61]) else null,
                            hash = if (!cursor.isNull(cIndices[62])) cursor.getString(cIndices[62]) else null
                        ),
                        time_added = if (!cursor.isNull(cIndices[34])) cursor.getString(cIndices[34]) else null,
                        time_modified = if (!cursor.isNull(cIndices[35])) cursor.getString(cIndices[35]) else null
                    )
            }

            // The feed columns use positions 0–23 from getColumnIndices. follow_up is stored as an
            // integer, and any nonzero value reads as true.
            return FeedV2(
                topic_id = cursor.getString(cIndices[0]),
                sender_iuid = if (!cursor.isNull(cIndices[1])) cursor.getString(cIndices[1]) else null,
                time = cursor.getLong(cIndices[2]),
                time_last_mod = if (!cursor.isNull(cIndices[3])) cursor.getLong(cIndices[3]) else null,
                action_url = if (!cursor.isNull(cIndices[4])) cursor.getString(cIndices[4]) else null,
                action_deeplink = if (!cursor.isNull(cIndices[5])) cursor.getString(cIndices[5]) else null,
                topic_deeplink = if (!cursor.isNull(cIndices[6])) cursor.getString(cIndices[6]) else null,
                extra_data = if (!cursor.isNull(cIndices[7])) cursor.getString(cIndices[7]) else null,
                uid = if (!cursor.isNull(cIndices[8])) cursor.getString(cIndices[8]) else null,
                type = if (!cursor.isNull(cIndices[9])) cursor.getString(cIndices[9]) else null,
                sub_type = if (!cursor.isNull(cIndices[10])) cursor.getString(cIndices[10]) else null,
                topic_text = if (!cursor.isNull(cIndices[11])) cursor.getString(cIndices[11]) else null,
                message = if (!cursor.isNull(cIndices[12])) cursor.getString(cIndices[12]) else null,
                card_iuid = if (!cursor.isNull(cIndices[13])) cursor.getString(cIndices[13]) else null,
                card_label = if (!cursor.isNull(cIndices[14])) cursor.getString(cIndices[14]) else null,
                sender_mci = if (!cursor.isNull(cIndices[15])) cursor.getString(cIndices[15]) else null,
                level = cursor.getInt(cIndices[16]),
                action_count = cursor.getInt(cIndices[17]),
                muted_time = cursor.getLong(cIndices[18]),
                last_read_time = cursor.getLong(cIndices[19]),
                contact_badge_count = cursor.getInt(cIndices[20]),
                topic_badge_count = cursor.getInt(cIndices[21]),
                time_last_tag = if (!cursor.isNull(cIndices[22])) cursor.getLong(cIndices[22]) else null,
                follow_up = cursor.getInt(cIndices[23]) != 0,
                sender = contact
            )

        }
    }

}
