package com.bravatix.chat.chatfragment

import androidx.lifecycle.lifecycleScope
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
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
    // Throws if the room settings or their source iuid are not set yet, so this must run only
    // after they are loaded.
    val chatId = fragment.mChatRoomSettings!!.sourceIuid!!

    ChatsPagingSource.getPagingDataFlow(context, chatId).map { pagingData ->
        pagingData.map { chatItem ->
            chatItem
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
