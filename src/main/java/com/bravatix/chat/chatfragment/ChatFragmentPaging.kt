/*
 * Feeds the chat paging flow into the fragment. Each item is mapped to a ChatMessageItem, the
 * fragment's separators are inserted between neighbours, the flow is cached in the view lifecycle
 * scope, and each new PagingData goes to submitChatPagingData. Because of collectLatest, an
 * unfinished submit is cancelled when a newer page set arrives. The first-submit flag is passed as
 * a BooleanRef, so every submit call shares one mutable value.
 */
package com.bravatix.chat.chatfragment

import androidx.lifecycle.lifecycleScope
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import androidx.paging.PagingData
import com.bravatix.chat.helperclasses.ChatsPagingSource
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlin.jvm.internal.Ref

internal suspend fun collectChatPages(
    fragment: ChatFragment,
    isInitialSubmitDataCalled: Ref.BooleanRef,
    startTimeViewCreated: Long
) {

    val context = fragment.requireContext()
    // Both the room settings and sourceIuid must be set before collecting, or the !! throws.
    val chatId = fragment.mChatRoomSettings!!.sourceIuid!!

    ChatsPagingSource.getPagingDataFlow(context, chatId).map { pagingData ->
        pagingData.map { chatItem ->
            chatItem.toChatMessageItem()
        }
    }.map { pagingData ->
        pagingData.insertSeparators(generator = chatSeparatorGenerator(fragment))
    }.cachedIn(
        fragment.viewLifecycleOwner.lifecycleScope
    ).collectLatest(
        action = submitChatPagesAction(
            isInitialSubmitDataCalled = isInitialSubmitDataCalled,
            startTimeViewCreated = startTimeViewCreated,
            fragment = fragment
        )
    )
}

// The paging flow's observer while the fragment is CREATED; the first-submit flag is kept in a ref.
internal suspend fun observeChatWhileCreated(
    fragment: ChatFragment,
    isInitialSubmitDataCalled: Boolean,
    startTimeViewCreated: Long
) {
    // A plain Boolean parameter cannot be changed by the submit calls, so it is wrapped first.
    val submitted = Ref.BooleanRef()
    submitted.element = isInitialSubmitDataCalled
    collectChatPages(fragment, submitted, startTimeViewCreated)
}

// A missing-chat indicator or a date header between two neighbouring messages.
internal fun chatSeparatorGenerator(
    fragment: ChatFragment
): suspend (ChatUiModel.ChatMessageItem?, ChatUiModel.ChatMessageItem?) -> ChatUiModel? =
    { item, item1 -> fragment.missingChatIndicatorOrDateHeader(item, item1) }

/**
 * Builds the per-emission collector, capturing the same ref and start time for every submit.
 */
internal fun submitChatPagesAction(
    isInitialSubmitDataCalled: Ref.BooleanRef,
    startTimeViewCreated: Long,
    fragment: ChatFragment
): suspend (PagingData<ChatUiModel>) -> Unit =
    { pagingData -> fragment.submitChatPagingData(pagingData, isInitialSubmitDataCalled, startTimeViewCreated) }
