/*
 * Defines the sealed set of rows a chat list is built from: a local chat entry, a date header with
 * pixel margins (the top one optional), or a marker for missing older chats that carries its
 * settings and click listener.
 */
package com.bravatix.chat.chatfragment

import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.models.IChatLocal

sealed class ChatUiModel {
    data class ChatMessageItem(val iChatLocal: IChatLocal) : ChatUiModel()
    data class ChatDateHeaderItem(val date: String,
                                  val topMarginInPx: Int?,
                                  val bottomMarginInPx: Int) : ChatUiModel()
    data class MissingChatIndicatorItem(val chatMessage: IChatMessage,
                                        val chatRoomSettings: ChatRoomSettings?,
                                        val onMissingChatClick: OnMissingOldChatListener) : ChatUiModel()
}
