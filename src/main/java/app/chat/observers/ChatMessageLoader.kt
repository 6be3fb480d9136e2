/*
 * Builds chat message requests for one room from a parameter map keyed by strings such as
 * "source_id" and "chat_room", and sends single messages over MQTT. syncUpdates and
 * loadChatMessages each derive string cursors from locally stored times and messages. They call
 * the shared API client on the IO scheduler and hand results, on the main scheduler, to an
 * observer built from the same map plus an MqttEventPayload for the room id. publishMessage works
 * apart from them and sends one message only while MQTT is connected.
 */
package app.chat.observers

import app.network.ApiClientManager
import schedulers.RxSchedulers
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.manager.LastChatReadTimeDbManager
import com.bravatix.chat.manager.LastContentModTimeDbManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.chat.mqttconnector.PostDataWrapper
import com.bravatix.restapi2.BravaTixApiClient2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils

object ChatMessageLoader{

    @JvmField
    val apiClient: BravaTixApiClient2 = ApiClientManager.getDefaultInstance().cachedClient
    @JvmField
    val sessionCache: HashMap<String, Long> = HashMap()

    @JvmStatic
    fun syncUpdates(map: HashMap<String, Any?>){

        val TAG = AppLogger.TAG

        // The map must hold a String under "source_id"; a missing or non-String value makes this
        // cast throw before any request is made.
        val roomId: String = map.get("source_id") as String
        val eventPayload = MqttEventPayload(roomId)
        val chatRoomSettings: ChatRoomSettings? = map.get("chat_room") as ChatRoomSettings?
        val sourceIuid: String? = chatRoomSettings?.sourceIuid

        // Get the last recorded time
        var _lastContentModTime: Any? = LastContentModTimeDbManager.getContentModTime(sourceIuid)

        // Cursor fallback: the stored modification time for the room, then timeContentModified of
        // its last modified local message, then an empty string, so the cursor is never null.
        if(_lastContentModTime == null){
            // Try to get time content modified from last message object
            _lastContentModTime = IChatMessageManager.getLastModifiedIChatMessageForSource(sourceIuid)?.timeContentModified

            if(_lastContentModTime == null){
                _lastContentModTime = ""
            }
        }

        val lastContentModTime = _lastContentModTime.toString()

        // Get the oldest message by time_created
        val oldestMessage = IChatMessageManager.getOldestIChatMessageForSource(sourceIuid)
        // Empty string when the room has no local messages; the newest-message cursor below
        // follows the same rule.
        val oldestMessageCreationTime = oldestMessage?.timeCreated?.toString() ?: ""


        // Get the last message by time_created
        val lastMessage = IChatMessageManager.getLastIChatMessageForSource(sourceIuid)
        val lastMessageCreationTime = lastMessage?.timeCreated?.toString() ?: ""

        val mSourceIuid: String? = map.get("source_id") as String?
        val chatCount = IChatMessageManager.getCount(chatRoomSettings?.sourceIuid)

        // Only a count of exactly 0 skips the request, while a null count still syncs: a count of
        // 0 sends nothing and a count of 3 sends the request. Network work runs on the IO
        // scheduler, and ChatActionObserver gets results on the main scheduler.
        if (chatCount == null || chatCount != 0) {
            apiClient.getIChatMessagesUpdates(
                map.get("source_id") as String,
                50,
                lastContentModTime,
                oldestMessageCreationTime,
                lastMessageCreationTime)
                .subscribeOn(RxSchedulers.ioScheduler)
                .observeOn(RxSchedulers.mainScheduler)
                .subscribe(ChatActionObserver(0, map, chatRoomSettings, eventPayload))
        }
    }

    @JvmStatic
    fun loadChatMessages(map: HashMap<String, Any?>){

        val TAG = AppLogger.TAG

        val mXmppRoom: ChatRoomSettings? = map.get("chat_room") as ChatRoomSettings?
        val aroundIuid: String? = map.get("around_iuid") as? String
        val roomId: String = map.get("source_id") as String
        val eventPayload = MqttEventPayload(roomId)

        val now = AppUtils.currentTimeMillis()

        // Read-time fallback: the stored last read time, then the room's timeLastRead, then the
        // current time, so with both null the cursor is now.toString().
        var mLastReadTime: Any? = LastChatReadTimeDbManager.getLastReadTime(mXmppRoom)
        if(mLastReadTime == null){
            mLastReadTime = mXmppRoom?.timeLastRead
        }
        val lastReadTime = mLastReadTime?.toString() ?: now.toString()

        // Get the last message by time_created
        val lastMessage = IChatMessageManager.getLastIChatMessageForSource(mXmppRoom?.sourceIuid)
        val lastMessageCreationTime = lastMessage?.timeCreated?.toString() ?: ""

        val mSourceIuid: String? = map.get("source_id") as String?
        val mLastChatIuid: String? = map.get("last_chat_iuid") as? String
        // A missing or non-String "load_type" falls back to LOAD_NEWER; "around_iuid" and
        // "last_chat_iuid" likewise become null through the as? casts.
        val loadType: String = (map.get("load_type") as? String) ?: IChatMessageManager.LOAD_NEWER

        apiClient.getIChatMessages(
            mSourceIuid,
            mLastChatIuid,
            lastReadTime,
            lastMessageCreationTime,
            loadType,
            false,
            aroundIuid
        )
            .subscribeOn(RxSchedulers.ioScheduler)
            .observeOn(RxSchedulers.mainScheduler)
            .subscribe(ChatLoadObserver(eventPayload, map, 0))

    }

    @JvmStatic
    fun publishMessage(iChatMessage: IChatMessage): Boolean {
        // Returns false without trying when MQTT is disconnected; otherwise returns whatever
        // publishData reports for the message, wrapped as a Chat sub-topic "POST".
        if (MqttClient.getInstance().isMqttConnected) {
            return MqttClient.getInstance()
                .publishData(
                    PostDataWrapper(iChatMessage, PostDataWrapper.SubTopicType.Chat, "POST")
                )
        }
        return false
    }
}
