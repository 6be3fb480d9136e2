package com.bravatix.chat.chatfragment

import com.bravatix.chat.manager.ChatRoomSettingsManager
import com.bravatix.chat.models.ChatRoomSettings

object ChatUtils {

    /**
     * The server has created the room: its settings are stored, so the room is found locally from
     * now on. Null settings are ignored.
     */
    @JvmStatic
    fun setChatRoomAsCreated(chatRoomSettings: ChatRoomSettings?) {
        chatRoomSettings?.let { ChatRoomSettingsManager.addOrUpdateChatRoomSettings(it) }
    }
}
