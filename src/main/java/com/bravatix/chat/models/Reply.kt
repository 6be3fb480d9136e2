/*
 * Gson model of the message a reply points to: its sender, iuid and a short summary; as a data
 * class, replies compare equal by these three fields.
 */
package com.bravatix.chat.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Representation of reply model object.
 */
@Keep
data class Reply(
    @SerializedName(Key.BY_USER) var byUser: ByUser?,
    @SerializedName(Key.IUID) var replyIuid: String?,
    @SerializedName(Key.SUMMARY) var summary: String?
) {

    private object Key {
        const val BY_USER = "by_user"
        const val IUID = "iuid"
        const val SUMMARY = "summary"
    }

    /**
     * Takes the summary from summaryText; a null message leaves every field null.
     */
    constructor(iChatMessage: IChatMessage?) : this(iChatMessage?.byUser, iChatMessage?.iuid, iChatMessage?.summaryText)

    override fun toString(): String {
        return "Reply(byUser=$byUser, replyIuid=$replyIuid, summary=$summary)"
    }

}
