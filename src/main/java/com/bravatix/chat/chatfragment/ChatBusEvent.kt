/*
 * Pairs each chat event-bus constant with the string carried as its eventName, so the string, not
 * the constant's own name, is what identifies the event.
 */
package com.bravatix.chat.chatfragment

/**
 * Contains the event name to be used with the event bus
 */
enum class ChatBusEvent(val eventName: String) {
    ApiCompletedForOldChat("onApiCallCompletedOldChat"),
    ApiCompletedForNewChat("onApiCallCompletedNewChat"),
    /**
     * Its string starts with set rather than on, unlike most names here.
     */
    ChatReceivedAfterLastViewTime("setChatReceivedAfterLastViewTime"),
    DataLoadingStarted("onDataLoadingStarted"),
    DataLoadingCompleted("onDataLoadingCompleted"),
    DataLoadingCompletedLatestChat("onDataLoadingCompletedForLatestChats"),
    DataLoadingFailed("onDataLoadingFailed"),
    NewChatMessageReceivedFromMqttSocket("onNewIChatMessageReceivedFromMqttSocket"),
    NewAckMessageReceivedFromMqttSocket("onNewAckMessageReceivedFromMqttSocket"),
    ChatMessageUpdatedFromMqtt("onIChatMessageUpdatedFromMqtt"),
    /**
     * This and the next two strings use snake case, unlike the others.
     */
    AddReplyChatView("add_reply_chat_view"),
    MoveToReplyChatMessage("move_to_reply_chat_message"),
    MoveToReplyFromServer("move_to_reply_message_from_server"),
    OnNotifyDataSetChange("OnNotifyDataSetChange")
}
