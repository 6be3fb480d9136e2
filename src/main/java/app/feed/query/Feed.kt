/*
 * Holds one notification feed entry as mutable public fields and turns it into the app's
 * NotificationInfo model. toNotificationInfo rebuilds the nested topic, card and read-state
 * objects from flat columns. equals and hashCode use the same set of constructor fields, so two
 * entries that agree on them collide in hash-based collections. The id field is left out of both,
 * so an entry compares equal before and after it gets a row id.
 */
package app.feed.query

import com.bravatix.models.NotificationCardData
import com.bravatix.models.NotificationInfo
import com.bravatix.models.Topic
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider

/**
 * POJO class to maintain notification feed data.
 */
class Feed(@JvmField var time: Long,
           @JvmField var actionUrl: String?,
           @JvmField var actionDeeplink: String?,
           @JvmField var topicDeeplink: String?,
           @JvmField var extraData: String?,
           @JvmField var uid: String?,
           @JvmField var type: String?,
           @JvmField var subType: String?,
           @JvmField var topicIuid: String?,
           @JvmField var topicText: String?,
           @JvmField var message: String?,
           @JvmField var cardIuid: String?,
           @JvmField var cardLabel: String?,
           @JvmField var senderIuid: String?,
           @JvmField var senderMci: String?,
           @JvmField var level: Int,
           @JvmField var actionCount: Int,
           @JvmField var mutedTime: Long,
           @JvmField var lastReadTime: Long,
           @JvmField var contactBadgeCount: Int,
           @JvmField var topicBadgeCount: Int,
           @JvmField val sender: UserContactCache?
) {
    /** The row id in activity_logs_new (0 until the row is stored); the update adapter binds it. */
    @JvmField var id: Long = 0

    /**
     * Builds an empty entry: time is taken from AppUtils.currentTimeMillis() at construction,
     * every string and the sender are null, every number is zero, and id stays 0.
     */
    constructor(): this(time = AppUtils.currentTimeMillis(), actionUrl = null, actionDeeplink = null, topicDeeplink = null,
        extraData = null, uid = null, type = null, subType = null, topicIuid = null, topicText = null,
        message = null,
        cardIuid = null, cardLabel = null, senderIuid = null, senderMci = null, level = 0,
        actionCount = 0,
        mutedTime = 0, lastReadTime = 0, contactBadgeCount = 0, topicBadgeCount = 0, sender = null)

    /**
     * Allocates fresh NotificationInfo, Topic, NotificationCardData and ReadState objects on each
     * call, so changing the result does not touch this Feed. actionCount, senderIuid, senderMci
     * and id are not copied. The sender comes only from the cached contact.
     */
    fun toNotificationInfo(): NotificationInfo {
        val info = NotificationInfo()
        info.time = this.time
        info.actionUrl= this.actionUrl
        info.actionDeeplink = this.actionDeeplink
        info.topic_deeplink = this.topicDeeplink
        // A Topic is always attached, even when topicIuid and topicText are both null, so
        // info.topic is never null on return.
        val topic = Topic()
        topic.setIuid(this.topicIuid)
        topic.setText(this.topicText)
        info.topic = topic
        // The safe call leaves info.sender null when no cached contact is present; otherwise
        // UserContactCache does the conversion.
        info.sender = this.sender?.toIContact()
        info.type = this.type
        info.sub_type = this.subType
        info.message = this.message
        info.level = this.level
        // JSON is parsed only when AppUtils.isNotEmpty accepts extraData; otherwise extra_data
        // keeps whatever default NotificationInfo gives it. Malformed JSON makes Gson throw, and
        // the exception leaves this method.
        if (AppUtils.isNotEmpty(this.extraData)) {
            info.extra_data = GsonProvider.getGson().fromJson(this.extraData, NotificationInfo.ExtraData::class.java)
        }
        // Like the topic, a card object is always attached, with both fields possibly null.
        val card = NotificationCardData()
        card.iuid = this.cardIuid
        card.label = this.cardLabel
        info.card = card
        info.setMuted_time(this.mutedTime)
        info.uid = this.uid
        // ReadState is an inner class, so it is created through the info instance it belongs to.
        val readState = info.ReadState()
        readState.setTimeLastRead(this.lastReadTime)
        // Badge counts are stored as decimal strings, so a topicBadgeCount of 3 becomes "3".
        readState.setTopicCount(this.topicBadgeCount.toString())
        readState.setUserCount(this.contactBadgeCount.toString())
        info.setReadState(readState)
        return info
    }

    /**
     * Compares every constructor field in declaration order and returns false at the first
     * difference. sender is compared through its own equals, and two null senders count as equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o)
            return true
        if (o !is Feed)
            return false
        if (time != o.time)
            return false
        if (actionUrl != o.actionUrl)
            return false
        if (actionDeeplink != o.actionDeeplink)
            return false
        if (topicDeeplink != o.topicDeeplink)
            return false
        if (extraData != o.extraData)
            return false
        if (uid != o.uid)
            return false
        if (type != o.type)
            return false
        if (subType != o.subType)
            return false
        if (topicIuid != o.topicIuid)
            return false
        if (topicText != o.topicText)
            return false
        if (message != o.message)
            return false
        if (cardIuid != o.cardIuid)
            return false
        if (cardLabel != o.cardLabel)
            return false
        if (senderIuid != o.senderIuid)
            return false
        if (senderMci != o.senderMci)
            return false
        if (level != o.level)
            return false
        if (actionCount != o.actionCount)
            return false
        if (mutedTime != o.mutedTime)
            return false
        if (lastReadTime != o.lastReadTime)
            return false
        if (contactBadgeCount != o.contactBadgeCount)
            return false
        if (topicBadgeCount != o.topicBadgeCount)
            return false
        return sender == o.sender
    }

    /**
     * Follows the usual 31-multiplier scheme over the same fields that equals checks, with each
     * null counting as 0. Each Long is folded by XOR-ing its high and low 32 bits. For example,
     * time 0x100000002 shifts to 1, XORs to 0x100000003 and truncates to 3.
     */
    override fun hashCode(): Int {
        var result = (time xor time.ushr(32)).toInt()
        result = 31 * result + (actionUrl?.hashCode() ?: 0)
        result = 31 * result + (actionDeeplink?.hashCode() ?: 0)
        result = 31 * result + (topicDeeplink?.hashCode() ?: 0)
        result = 31 * result + (extraData?.hashCode() ?: 0)
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (subType?.hashCode() ?: 0)
        result = 31 * result + (topicIuid?.hashCode() ?: 0)
        result = 31 * result + (topicText?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (cardIuid?.hashCode() ?: 0)
        result = 31 * result + (cardLabel?.hashCode() ?: 0)
        result = 31 * result + (senderIuid?.hashCode() ?: 0)
        result = 31 * result + (senderMci?.hashCode() ?: 0)
        result = 31 * result + level
        result = 31 * result + actionCount
        result = 31 * result + (mutedTime xor mutedTime.ushr(32)).toInt()
        result = 31 * result + (lastReadTime xor lastReadTime.ushr(32)).toInt()
        result = 31 * result + contactBadgeCount
        result = 31 * result + topicBadgeCount
        result = 31 * result + (sender?.hashCode() ?: 0)
        return result
    }

    /**
     * Puts each field on its own line. Only some fields are printed: extraData, subType,
     * topicIuid, lastReadTime, the badge counts and id are left out.
     */
    override fun toString(): String {
        return "Feed{" +
                "\ntype='" + type + '\''.toString() +
                ", \nsender=" + sender +
                ", \ntime=" + time +
                ", \nmessage='" + message + '\''.toString() +
                ", \nuid='" + uid + '\''.toString() +
                ", \naction_url='" + actionUrl + '\''.toString() +
                ", \naction_deeplink='" + actionDeeplink + '\''.toString() +
                ", \ntopic_text='" + topicText + '\''.toString() +
                ", \ncard_iuid=" + cardIuid + '\''.toString() +
                ", \ncard_label=" + cardLabel + '\''.toString() +
                ", \nmuted_time=" + mutedTime +
                ", \naction_count=" + actionCount +
                ", \nlevel=" + level +
                ", \ntopic_deeplink='" + topicDeeplink + '\''.toString() +
                ", \nsender_iuid='" + senderIuid + '\''.toString() +
                ", \nsender_mci='" + senderMci + '\''.toString() +
                '}'.toString()
    }

}
