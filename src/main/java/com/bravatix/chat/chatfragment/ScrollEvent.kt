/*
 * Names the three scroll targets a chat list can be asked to move to.
 */
package com.bravatix.chat.chatfragment

enum class ScrollEvent {
    SCROLL_TO_BOTTOM,
    SCROLL_TO_LATEST_CHATS,
    SCROLL_TO_LATEST_KNOWN_CHATS
}
