package com.bravatix.chat.chatfragment

/**
 * Values of the "event" attribute of the ChatRoomState events that a chat room listens to.
 */
object ChatEvent {
    const val ACTION_CHAT_ROOM_CREATED = "action_chat_room_created"
    const val EVENT_CHAT_MESSAGE_STATUS = "event_chat_message_status"
}
