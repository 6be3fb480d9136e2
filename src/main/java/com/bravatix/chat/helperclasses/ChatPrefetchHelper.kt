package com.bravatix.chat.helperclasses

import com.bravatix.utils.AppLogger
import app.chat.observers.ChatMessageLoader
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.models.Notification
import java.util.HashMap

object ChatPrefetchHelper {

    /**
     * Both type and sub_type must match for a notification to count as chat.
     */
    fun isNotificationOfChat(notification: Notification): Boolean {
        return "information".equals(notification.type, true) &&
            "chat".equals(notification.sub_type, true)
    }

    fun prefetchChat(notification: Notification) {
        try {

            // return if it is not related to any chat message
            if (!isNotificationOfChat(notification) && "comment" != notification.sub_type) {
                return
            }

            val sourceId = notification.topic.iuid

            val sessionCache = ChatMessageLoader.sessionCache

            //This is to stop the request and abort duplicate request to the server.
            if (sessionCache.containsKey(sourceId)) {

                // Get last load time for this source ID
                val lastLoaded = sessionCache[sourceId] ?: 0L

                // If less than 10 seconds ago, abort the load request
                if (System.currentTimeMillis() - lastLoaded < 10000L) {
                    return
                } else {

                    // Add this source Id to session cache to avoid further initial calls to server
                    if (sourceId != null) {
                        sessionCache[sourceId] = System.currentTimeMillis()
                    }
                }
            } else {

                // Add this source Id to session cache to avoid further initial calls to server
                if (sourceId != null) {
                    sessionCache[sourceId] = System.currentTimeMillis()
                }
            }

            // Get messages
            val params = HashMap<String, Any?>()
            params["source_id"] = sourceId
            // Fetches only messages newer than those already loaded.
            params["load_type"] = IChatMessageManager.LOAD_NEWER

            // Load messages
            ChatMessageLoader.loadChatMessages(params)
        } catch (e: Exception) {
            // Any failure is logged and swallowed so that handling the notification goes on.
            e.printStackTrace()
            AppLogger.error(" prefetchChat: Error message --> " + e.message)
        }
    }
}
