/*
 * Holds one flattened feed row, keyed by topic id, with the cached sender contact embedded as
 * extra columns, and turns it into either a notification model or a feed list item.
 * getNotification rebuilds the nested topic, card and read-state objects from the flat fields,
 * while toFeedItem picks a plank type from the row's type and wraps the row itself.
 */
package com.bravatix.models

import androidx.room.Embedded
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import app.feed.ContactFeedType
import app.feed.FeedItem
import app.feed.FeedMode
import app.feed.TopicFeedType
import app.feed.query.UserContactCache
import com.bravatix.repository.ListStringConverter

data class FeedUiData(
    // FEED INFO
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

    // TOPIC INFO
    var topic_text: String?,
    var message: String?,

    // CARD INFO
    var card_iuid: String?,
    var card_label: String?,

    // SENDER INFO
    var sender_mci: String?,

    var level: Int = 0,
    var action_count: Int = 0,
    var muted_time: Long = 0L,
    var last_read_time: Long = 0L,
    var contact_badge_count: Int = 0,
    var topic_badge_count: Int = 0,

    var time_last_tag: Long?,
    var follow_up: Boolean = false,
    @Embedded @TypeConverters(ListStringConverter::class) var sender: UserContactCache? = null

) {
    /**
     * Builds a fresh Notification on each call, so changes made to the result never reach this
     * row; fields such as extra_data, follow_up and time_last_tag are not carried over.
     */
    fun getNotification(): Notification {
        val notification = Notification()
        notification.time = this.time
        notification.actionUrl = this.action_url
        notification.actionDeeplink = this.action_deeplink
        notification.topic_deeplink = this.topic_deeplink

        val topic = Topic()
        topic.iuid = topic_id
        topic.text = topic_text
        notification.topic = topic

        // A null sender leaves the notification's sender null.
        notification.sender = sender?.toIContact()
        notification.type = type
        notification.sub_type = sub_type
        notification.message = message
        notification.level = level
        val cardData = NotificationCardData()
        cardData.iuid = card_iuid
        cardData.label = card_label
        notification.card = cardData
        notification.muted_time = muted_time
        notification.uid = uid

        // ReadState is created through the notification instance, so the notification must exist
        // before this step.
        val readState = notification.ReadState()
        readState.timeLastRead = last_read_time
        // Badge counts are stored as integers but read state takes strings, so a count of 3
        // becomes "3".
        readState.topicCount = topic_badge_count.toString()
        readState.userCount = contact_badge_count.toString()
        notification.readState = readState

        return notification
    }

    fun toFeedItem(feedMode: FeedMode): FeedItem {
        // Only the exact type "information_extra" yields TopicFeedType; a null or any other type
        // falls through to ContactFeedType.
        return FeedItem(feedPlank = if(type == "information_extra") {
            TopicFeedType
        } else {
            ContactFeedType
        }, feed = this, feedMode = feedMode)
    }


}
