package com.bravatix.chat.viewholders

import androidx.recyclerview.widget.RecyclerView
import com.fenvarix.BaseViewHolder
import com.bravatix.chat.helperclasses.ChatPagingUtils
import com.bravatix.chat.models.IChatMessage

/**
 * View holder for chat paging data.
 */
open class ChatPagingBaseViewHolder(
        private val iViewHolder: BaseViewHolder
): RecyclerView.ViewHolder(iViewHolder.getView()) {

    var mIChatMessage: IChatMessage? = null
    var mPreviousIChatMessage: IChatMessage? = null

    fun bindViews() {
        this.iViewHolder.bindViews()
    }

    fun fillData(
            positionInChatList: Int,
            currentChatMsg: IChatMessage,
            previousChatMsg: IChatMessage?,
            nextChatMsgTime: Long?,
            lastViewTime: Long?, // user's last view time
            selfChatIuid: String?,
            updateLastDrawnIChatMessageIfEligible: ((iChatMessage: IChatMessage?) -> Unit)
    ) {

        this.mIChatMessage = currentChatMsg
        val chatByUser = currentChatMsg.byUser
        val isSelfChat = (selfChatIuid == chatByUser?.user_iuid)

        // Update previous chat message.
        this.mPreviousIChatMessage = previousChatMsg

        // The first-unread flag is only recomputed when there is a previous message. Otherwise it
        // keeps whatever value it had before.
        if (previousChatMsg != null) {
            try {
                // A null creation time throws before the flag is cleared, leaving it unchanged. A
                // null lastViewTime throws after, leaving it false.
                val currentTime = this.mIChatMessage?.timeCreated!!
                // The flag is cleared first so a message whose checks fail never keeps an old
                // marker.
                this.mIChatMessage?.isFirstUnreadChat = false

                // Check if current time is more than user's last view time.
                if (currentTime > lastViewTime!!) {
                    // Current time lies between the user's last viewed time and the next message,
                    // AND current message is not self message.

                    if (ChatPagingUtils.isTimeInBetweenOfLastReadAndNext(
                            lastViewTime,
                            previousChatMsg.timeCreated,
                            currentTime,
                            nextChatMsgTime,
                            (positionInChatList == 0)
                    )) {

                        if (mIChatMessage != null) {
                            // Only uploaded messages from other users can be marked as the first
                            // unread.
                            if (mIChatMessage?.isUploaded!! && !isSelfChat) {
                                mIChatMessage?.isFirstUnreadChat = true
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Update the last drawn chat message if eligible
        updateLastDrawnIChatMessageIfEligible(mIChatMessage)
    }

    fun resetView() {
        iViewHolder.resetViews()
    }
}
