package com.bravatix.chat.chatfragment

/**
 * Contains the key objects to be used with the event bus
 */
enum class ChatBusEventKey(val keyName: String) {
    /**
     * The bus uses keyName strings, so renaming constants leaves keys unchanged.
     */
    IsLastPage("is_last_page"),
    FromServer("from_server"),
    ReplyChatObject("reply_chat_object"),
    RepliedChatIuid("replied_chat_iuid")
}
