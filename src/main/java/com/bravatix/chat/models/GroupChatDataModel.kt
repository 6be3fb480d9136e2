package com.bravatix.chat.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Data model with details about a Group Chat.
 */
@Keep
data class GroupChatDataModel(
    @SerializedName("api_endpoint") val apiEndpoint: String,
    @SerializedName("chatroom") val chatRoomSettings: ChatRoomSettings
)
