/*
 * Read-only counterpart of Feed with snake_case property names, keyed by a row _id and holding
 * topic_id where Feed has topicIuid. It has no constructor defaults and no conversion method, so
 * every value must be supplied at construction and cannot change later. equals, hashCode and
 * toString are written out by hand. They cover all 22 constructor properties, _id included.
 */
package app.feed.query

/**
 * POJO class to maintain notification feed data.
 */
class FeedData(val _id: Long,
               val action_url: String?,
               val action_deeplink: String?,
               val topic_deeplink: String?,
               val extra_data: String?,
               val uid: String?,
               val type: String?,
               val sub_type: String?,
               val topic_id: String?,
               val topic_text: String?,
               val message: String?,
               val card_iuid: String?,
               val card_label: String?,
               val sender_iuid: String?,
               val sender_mci: String?,
               val level: Int,
               val action_count: Int,
               val muted_time: Long,
               val last_read_time: Long,
               val contact_badge_count: Int,
               val topic_badge_count: Int,
               val sender: UserContactCache?
) {

    /**
     * Checks _id first, then every other property in declaration order, and stops at the first
     * difference. Unlike Feed, the row id takes part, so two rows with identical content but
     * different _id values are unequal. sender falls back to UserContactCache's equals, and two
     * nulls match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is FeedData)
            return false
        if (_id != other._id)
            return false
        if (action_url != other.action_url)
            return false
        if (action_deeplink != other.action_deeplink)
            return false
        if (topic_deeplink != other.topic_deeplink)
            return false
        if (extra_data != other.extra_data)
            return false
        if (uid != other.uid)
            return false
        if (type != other.type)
            return false
        if (sub_type != other.sub_type)
            return false
        if (topic_id != other.topic_id)
            return false
        if (topic_text != other.topic_text)
            return false
        if (message != other.message)
            return false
        if (card_iuid != other.card_iuid)
            return false
        if (card_label != other.card_label)
            return false
        if (sender_iuid != other.sender_iuid)
            return false
        if (sender_mci != other.sender_mci)
            return false
        if (level != other.level)
            return false
        if (action_count != other.action_count)
            return false
        if (muted_time != other.muted_time)
            return false
        if (last_read_time != other.last_read_time)
            return false
        if (contact_badge_count != other.contact_badge_count)
            return false
        if (topic_badge_count != other.topic_badge_count)
            return false
        return sender == other.sender
    }

    /**
     * Starts from _id folded to an Int. _id 5 gives 5 ^ 0 = 5, and _id 0x100000000 gives 1. Each
     * later property multiplies the running total by 31 and adds its own hash, with null adding 0.
     * The Long fields muted_time and last_read_time are folded the same way as _id. Overflow just
     * wraps around in Int arithmetic, which is fine for a hash.
     */
    override fun hashCode(): Int {
        var result = (_id xor (_id ushr 32)).toInt()
        result = 31 * result + (action_url?.hashCode() ?: 0)
        result = 31 * result + (action_deeplink?.hashCode() ?: 0)
        result = 31 * result + (topic_deeplink?.hashCode() ?: 0)
        result = 31 * result + (extra_data?.hashCode() ?: 0)
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (sub_type?.hashCode() ?: 0)
        result = 31 * result + (topic_id?.hashCode() ?: 0)
        result = 31 * result + (topic_text?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (card_iuid?.hashCode() ?: 0)
        result = 31 * result + (card_label?.hashCode() ?: 0)
        result = 31 * result + (sender_iuid?.hashCode() ?: 0)
        result = 31 * result + (sender_mci?.hashCode() ?: 0)
        result = 31 * result + level
        result = 31 * result + action_count
        result = 31 * result + (muted_time xor (muted_time ushr 32)).toInt()
        result = 31 * result + (last_read_time xor (last_read_time ushr 32)).toInt()
        result = 31 * result + contact_badge_count
        result = 31 * result + topic_badge_count
        result = 31 * result + (sender?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists all 22 properties in declaration order, in the same form a Kotlin data class would
     * print.
     */
    override fun toString(): String {
        return "FeedData(_id=$_id, action_url=$action_url, action_deeplink=$action_deeplink, topic_deeplink=$topic_deeplink, extra_data=$extra_data, uid=$uid, type=$type, sub_type=$sub_type, topic_id=$topic_id, topic_text=$topic_text, message=$message, card_iuid=$card_iuid, card_label=$card_label, sender_iuid=$sender_iuid, sender_mci=$sender_mci, level=$level, action_count=$action_count, muted_time=$muted_time, last_read_time=$last_read_time, contact_badge_count=$contact_badge_count, topic_badge_count=$topic_badge_count, sender=$sender)"
    }

}
