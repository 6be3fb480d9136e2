/*
 * Builds the paged chat list. It wraps local chat records as message items and picks the separator
 * shown between two adjacent messages. It also hands paging data to the adapter, logging once how
 * long the first hand-off took after view creation.
 */
package com.bravatix.chat.chatfragment

import com.bravatix.chat.helperclasses.ChatPagingUtils
import com.bravatix.chat.models.IChatMessage
import com.bravatix.models.IChatLocal
import com.bravatix.utils.AppLogger
import androidx.paging.PagingData
import kotlin.jvm.internal.Ref

internal fun IChatLocal.toChatMessageItem(): ChatUiModel.ChatMessageItem {
    return ChatUiModel.ChatMessageItem(this)
}


/**
 * Returns a missing-chat indicator when item has a previousIuid that differs from item1's iuid,
 * item1 is not flagged as following an uploading message, and item is uploaded. For example,
 * previousIuid "b" against iuid "c" gives the indicator. Any other pair, including a null item,
 * goes to getDateHeaderItem.
 */
fun ChatFragment.missingChatIndicatorOrDateHeader(
    item: ChatUiModel.ChatMessageItem?, item1: ChatUiModel.ChatMessageItem?
): ChatUiModel? {
    if (item != null && item1 != null) {
        val chat = IChatMessage(item1.iChatLocal)
        val prev = IChatMessage(item.iChatLocal)
        val isChatUploading = ChatPagingUtils.isPreviousMessageUploading(chat)
        val prevIsUploaded = prev.isUploaded
        if (prev.previousIuid != null && prev.previousIuid != chat.iuid && !isChatUploading && prevIsUploaded) {
            return ChatUiModel.MissingChatIndicatorItem(
                prev, mChatRoomSettings, this
            )
        }
    }
    return getDateHeaderItem(item, item1)
}


internal suspend fun ChatFragment.submitChatPagingData(pagingData: PagingData<ChatUiModel>,
                                              isInitialSubmitDataCalled: Ref.BooleanRef,
                                              startTimeViewCreated: Long) {

    // The caller's BooleanRef persists across calls, so the timing log is written only on the
    // first submission.
    if (!isInitialSubmitDataCalled.element) {
        isInitialSubmitDataCalled.element = true
        AppLogger.log("onViewCreated: submit data called after ${System.currentTimeMillis() - startTimeViewCreated} ms of onViewCreated")
    }
    mAdapter?.submitData(pagingData)
}
