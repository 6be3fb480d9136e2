/*
 * Holds one chat room's settings, filled by Gson from JSON under the Key names or rebuilt from a
 * ChatRoomSettingsDb row or from another instance. The type code picks the room kind through
 * ChatRoomType, and the permissions list decides whether the user may chat or react. Instances are
 * kept current in place with update, which refuses settings for a different room. topicId and
 * iContact are transient, so Gson skips them and only code sets them.
 */
package com.bravatix.chat.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bravatix.chat.mqttconnector.MqttTopicEndPoint
import com.bravatix.models.ChatRoomSettingsDb
import com.bravatix.models.IContact
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider

@Keep
class ChatRoomSettings {
    @SerializedName(Key.SOURCE_IUID)
    @Expose
    var sourceIuid: String? = null

    @SerializedName(Key.TYPE)
    @Expose
    var type: Int? = null

    var topicEndPoints: MqttTopicEndPoint? = null

    @SerializedName(Key.SUB_TOPIC)
    @Expose
    var subTopic: String? = null

    @SerializedName(Key.PERMISSIONS)
    @Expose
    var permissions: List<String>? = null

    @SerializedName(Key.TIME_LAST_READ)
    @Expose
    var timeLastRead: Long? = null

    @Transient
    var topicId: String? = null

    @Transient
    var iContact: IContact? = null

    @SerializedName(Key.ALIASES)
    @Expose
    var aliases: List<String>? = null

    @SerializedName(Key.ANONYMIZE_LEVEL)
    @Expose
    var anonymizeLevel: Int? = null

    /**
     * Uses subTopic when set, else builds an MQTT wildcard topic from the room id; for sourceIuid
     * "r1" and no subTopic it gives "chatroom/r1/updates/#", where '#' matches every subtopic
     * under updates.
     */
    val topic: String
        get() = subTopic ?: ("chatroom/" + sourceIuid + "/updates/#")

    private fun isQnAChatRoom(): Boolean {
        return type != null && type == ChatRoomType.QAndA.type
    }

    /**
     * Each type check compares against a ChatRoomType code, so a null or unknown type makes all of
     * them false.
     */
    fun isOneToOneChatRoom(): Boolean {
        return type != null && type == ChatRoomType.SoloChat.type
    }

    fun isGroupChatRoom(): Boolean {
        return type != null && type == ChatRoomType.GroupChat.type
    }

    fun isNoticeCommentsChatRoom(): Boolean {
        return type != null && type == ChatRoomType.Comments.type
    }

    /**
     * True only when the permissions list is non-empty and holds can_react; a null list or any
     * exception gives false.
     */
    fun isPermittedToReact(): Boolean {
        return try {
            !AppUtils.isEmptyList(permissions) && permissions?.contains(CAN_REACT_PERMISSION) ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Same rule as isPermittedToReact, for the can_chat permission.
     */
    fun isPermittedToChat(): Boolean {
        return try {
            !AppUtils.isEmptyList(permissions) && permissions?.contains(CAN_CHAT_PERMISSION) ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Fills the stored fields directly; aliases and anonymizeLevel stay null, and topic falls back
     * to the built pattern unless subTopic is passed.
     */
    constructor(
        sourceIuid: String,
        type: Int,
        topicEndPoints: MqttTopicEndPoint? = null,
        subTopic: String? = null,
        permissions: List<String>? = null,
        iContact: IContact? = null,
        timeLastRead: Long? = null
    ) {
        this.sourceIuid = sourceIuid
        this.type = type
        this.topicEndPoints = topicEndPoints
        this.subTopic = subTopic
        this.permissions = permissions
        this.iContact = iContact
        this.timeLastRead = timeLastRead
    }

    /**
     * Rebuilds settings from a database row, where endpoints and permissions are stored as JSON
     * strings and parsed only when non-empty; a permission column of ["can_chat"] becomes a
     * one-element list. subTopic is not read here, so topic uses the built pattern.
     */
    constructor(chatRoomSettingsDb: ChatRoomSettingsDb) {
        this.sourceIuid = chatRoomSettingsDb.source_iuid
        this.type = chatRoomSettingsDb.type
        this.topicEndPoints = if (AppUtils.isEmptyString(chatRoomSettingsDb.mqtt_topic_endpoints_json))
            null
        else
            GsonProvider.getGson().fromJson(
                chatRoomSettingsDb.mqtt_topic_endpoints_json, MqttTopicEndPoint::class.java
            )
        this.permissions = if (AppUtils.isEmptyString(chatRoomSettingsDb.permission))
            null
        else
            GsonProvider.getGson().fromJson(
                chatRoomSettingsDb.permission, Array<String>::class.java
            ).toList()
        this.timeLastRead = chatRoomSettingsDb.time_last_read
    }

    /**
     * Copies field references, so the permissions list is shared with the source; topicId,
     * iContact, aliases and anonymizeLevel are left null.
     */
    constructor(chatRoomSettings: ChatRoomSettings) {
        this.sourceIuid = chatRoomSettings.sourceIuid
        this.type = chatRoomSettings.type
        this.topicEndPoints = chatRoomSettings.topicEndPoints
        this.subTopic = chatRoomSettings.subTopic
        this.permissions = chatRoomSettings.permissions
        this.timeLastRead = chatRoomSettings.timeLastRead
    }

    /**
     * Overwrites every field from another settings object of the same room, including the
     * transient topicId and iContact. Two null sourceIuids count as a match; differing ids are
     * logged and raise IllegalArgumentException before anything changes.
     */
    fun update(chatRoomSettings: ChatRoomSettings) {
        if (sourceIuid != chatRoomSettings.sourceIuid) {
            AppLogger.log("update: Chatroom sourceId mismatch. Throw Exception")
            throw IllegalArgumentException("Chatroom sourceId mismatch")
        }
        this@ChatRoomSettings.type = chatRoomSettings.type
        this@ChatRoomSettings.topicId = chatRoomSettings.topicId
        this@ChatRoomSettings.topicEndPoints = chatRoomSettings.topicEndPoints
        this@ChatRoomSettings.subTopic = chatRoomSettings.subTopic
        this@ChatRoomSettings.permissions = chatRoomSettings.permissions
        this@ChatRoomSettings.iContact = chatRoomSettings.iContact
        this@ChatRoomSettings.timeLastRead = chatRoomSettings.timeLastRead
        this@ChatRoomSettings.anonymizeLevel = chatRoomSettings.anonymizeLevel
        this@ChatRoomSettings.aliases = chatRoomSettings.aliases
        AppLogger.TAG
    }

    override fun toString(): String {
        return "ChatRoomSettings(sourceIuid=$sourceIuid, type=$type, topicEndPoints=$topicEndPoints, permissions=$permissions," +
                " timeLastRead=$timeLastRead, topicId = $topicId, iContact=${iContact?.toStringBasic()})"
    }

    private object Key {
        const val PERMISSIONS = "permissions"
        const val SUB_TOPIC = "sub_topic"
        const val TIME_LAST_READ = "time_last_read"
        const val SOURCE_IUID = "source_iuid"
        const val TYPE = "type"
        const val ALIASES = "aliases"
        const val ANONYMIZE_LEVEL = "anonymize_level"
    }

    companion object {

        private const val CAN_REACT_PERMISSION = "can_react"
        private const val CAN_CHAT_PERMISSION = "can_chat"
        private const val NOTICE_COMMENTS_CHAT_ROOM = 1
        private const val Q_N_A_CHAT_ROOM = 2
        private const val ONE_TO_ONE_CHAT_ROOM = 3
        private const val GROUP_CHAT_ROOM = 4

        const val ANONYMIZE_LEVEL_DEFAULT = 0
        const val ANONYMOUS = "anonymous"
        const val ANONYMIZE_LEVEL_ONE = 1

        /**
         * Maps each room kind to the integer stored in type: comments 1, Q&A 2, one-to-one 3,
         * group 4.
         */
        enum class ChatRoomType constructor(val type: Int) {
            Comments(NOTICE_COMMENTS_CHAT_ROOM),
            QAndA(Q_N_A_CHAT_ROOM),
            SoloChat(ONE_TO_ONE_CHAT_ROOM),
            GroupChat(GROUP_CHAT_ROOM)
        }
    }
}
