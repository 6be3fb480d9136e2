/*
 * Builds the request envelope that is sent to the server over MQTT. Each constructor takes a fresh
 * request id from AppUtils.generateId, copies the topic type's string and the operation, and
 * stores the payload object in prms. Only the chat-message constructor fills ent_iuid and
 * source_iuid; the read/unread and location constructors leave them null.
 */
package com.bravatix.chat.mqttconnector

import com.bravatix.chat.models.IChatMessage
import com.bravatix.models.ILocationBody
import com.bravatix.utils.AppUtils

/**
 * Wrapper object encapsulating information to be sent to server over mqtt.
 */
class PostDataWrapper {
    var rid: String? = null  // request id
    var ent_iuid: String? = null
    var source_iuid: String? = null
    var type: String? = null
    var op: String? = null
    var prms: Any? = null

    /**
     * The string in type is what goes into the envelope's type field; for example, TopicRead
     * becomes "topic_read".
     */
    enum class SubTopicType(val type: String) {
        Ack("ack"),
        Chat("chat"),
        Notification("notification"),
        TopicRead("topic_read"),
        TopicUnread("topic_unread"),
        UserRead("user_read"),
        UserUnread("user_unread"),
        TopicFeedRemove("topic_feed_remove"),
        UserFeedRemove("user_feed_remove"),
        Meeting("meeting"),
        LiveLocation("live_location")
    }

    constructor(iChatMessage: IChatMessage, requestType: SubTopicType, operation: String) {
        this.rid = AppUtils.generateId()
        this.ent_iuid = iChatMessage.iuid
        this.source_iuid = iChatMessage.sourceIuid
        this.type = requestType.type
        this.op = operation
        // The whole message object becomes the payload, in addition to the two ids copied out
        // above.
        this.prms = iChatMessage
    }

    constructor(readUnReadParams: ReadUnReadParams, requestType: SubTopicType, operation: String) {
        this.rid = AppUtils.generateId()
        this.type = requestType.type
        this.op = operation
        this.prms = readUnReadParams
    }

    constructor(location: ILocationBody, requestType: SubTopicType, operation: String) {
        this.rid = AppUtils.generateId()
        this.type = requestType.type
        this.op = operation
        this.prms = location
    }

    /**
     * Payload for read/unread requests; time is nullable, so a request can carry an iuid with no
     * timestamp.
     */
    data class ReadUnReadParams (
        val iuid: String,
        val time: Long?
    )
}
