/*
 * Scrolls the chat fragment to a replied-to message. It looks up the message's list position on
 * the IO dispatcher, then switches to Main to scroll. If the message is not in the list and
 * fetching is allowed, it sets the older-chats loading flag, shows the refresh container and
 * requests messages around that iuid. The Boolean callback reaches runRepliedChatUpdate on the UI
 * thread, which undoes the loading state and, when the flag is true, stores the jump target and
 * refreshes the adapter.
 */
package com.bravatix.chat.chatfragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.observers.ChatMessageLoader
import app.chat.observers.ChatSubscriber
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.utils.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import schedulers.RxSchedulers
import com.bravatix.chat.chatfragment.moveToRepliedChat as moveToRepliedChatExtension

internal suspend fun ChatFragment.moveToRepliedChat(
    chatIuid: String, shouldMakeApiCallOnFailure: Boolean
) {
    // First try to see if already synced and available in recyclerview
    withContext(Dispatchers.IO) {
        // The lookup runs off the main thread. The source iuid is passed as is, so it may be null
        // when there are no room settings.
        val index = IChatMessageManager.getChatIndexByIuid(chatIuid, mChatRoomSettings?.sourceIuid)
        withContext(Dispatchers.Main) {
            // A null index and NO_POSITION (-1) both count as not found.
            if (index != null && index != RecyclerView.NO_POSITION) {
                // Half of the view's bottom edge becomes the offset from the list's start, so a
                // bottom of 1600 gives 800. A missing view gives 0, and so does a bottom of 0 or
                // less.
                val offset = (view?.bottom ?: 0).let { if (it > 0) it / 2 else it }
                AppLogger.log("moveToRepliedChat Scrolling to position: $index with offset: $offset")
                mLayoutManager?.scrollToPositionWithOffset(index, offset)
            } else {
                AppLogger.log("moveToRepliedChat index not found, making API call: $shouldMakeApiCallOnFailure")
                // Now chat is not downloaded, so let's download it.
                if (shouldMakeApiCallOnFailure) {
                    // This flag and the visible container stay set until runRepliedChatUpdate
                    // clears them.
                    mIsLoadingOldCommentsApiInProgress = true
                    olderChatRefreshContainer?.visibility = View.VISIBLE

                    // Requires room settings with a non-null sourceIuid; otherwise this throws
                    // before any request is made.
                    val sourceIuid = mChatRoomSettings?.sourceIuid!!
                    val aroundIuid = chatIuid
                    val onChatsLoaded: (Boolean) -> Unit = { isDataAvailableInLocalDB ->
                        activity?.runOnUiThread {
                            runRepliedChatUpdate(this@moveToRepliedChat, aroundIuid, isDataAvailableInLocalDB)
                        }
                    }
                    val loadOlder = IChatMessageManager.LOAD_OLDER
                    ChatMessageLoader.apiClient.getIChatMessages(
                        sourceIuid, null, null, "", loadOlder, false, aroundIuid
                    )
                        .subscribeOn(RxSchedulers.subscribeScheduler)
                        .observeOn(RxSchedulers.observeScheduler)
                        .subscribe(ChatSubscriber(onChatsLoaded, 0))
                }
            }
        }
    }
}

// Updates the UI once the replied chats have been loaded into the local db
private fun runRepliedChatUpdate(
    fragment: ChatFragment, chatIuid: String, isDataAvailableInLocalDB: Boolean
) {
    // Clears the loading state set before the request, whether or not data arrived.
    fragment.mIsLoadingOldCommentsApiInProgress = false
    fragment.olderChatRefreshContainer?.visibility = View.GONE
    AppLogger.log("moveToRepliedChat new chats were loaded into db, recyclerview will be jumped to replied chat when ready, are chats loaded: $isDataAvailableInLocalDB")
    if (isDataAvailableInLocalDB) {
        // Recorded as the pending jump target before the refresh, so the scroll can follow once
        // the reloaded list holds the message.
        fragment.mJumpToRepliedChatWithIuid = chatIuid
        // Refresh recyclerview to load new chats from db
        fragment.mAdapter?.refresh()
    }
}

// Called from ChatFragment's own moveToRepliedChat, whose private member would hide this extension there.
internal suspend fun moveToRepliedChatCoroutine(
    chatIuid: String, fragment: ChatFragment, shouldMakeApiCallOnFailure: Boolean
) {
    fragment.moveToRepliedChatExtension(chatIuid, shouldMakeApiCallOnFailure)
}
