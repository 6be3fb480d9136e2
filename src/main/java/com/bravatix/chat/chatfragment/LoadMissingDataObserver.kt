/*
 * Handles the response to a missing-chat fetch for one chat iuid. It records the outcome in the
 * fragment's mMissingChatApiHashMap as 1 for success or 2 for failure. It posts callBacks to the
 * fragment's main handler with the same status and an optional message. onNext writes the response
 * to local storage before choosing a status, then cleans up invalid chats on success and refreshes
 * the chat. onError separates a failed host lookup from other errors.
 */
package com.bravatix.chat.chatfragment

import com.bravatix.R
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.models.IChatMessagesResponse
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import io.reactivex.observers.DisposableObserver
import java.net.UnknownHostException

class LoadMissingDataObserver(
    private val tag: String,
    private val chatIuid: String,
    private val chatFragment: ChatFragment,
    private val iChatMessage: IChatMessage,
    private val callBacks: (status: Int, errorMessage: String?) -> Unit
) : DisposableObserver<IChatMessagesResponse>() {

    override fun onComplete() {
        // Do nothing
    }

    override fun onError(e: Throwable) {

        // A failed host lookup is treated as no connectivity: the localized message is sent
        // instead of the exception text, and no error is logged.
        if (e is UnknownHostException) {
            chatFragment.mMissingChatApiHashMap[chatIuid] = 2
            chatFragment.mainHandler.post {
                callBacks(
                    2, chatFragment.context?.getString(R.string.error_connecting_to_internet_check_your_connection)
                )
            }
            return
        }

        // Any other error is logged with its parsed message and code, but the callback receives
        // the raw exception message, which may be null.
        val error = ApiError(e)
        AppLogger.logError(tag, "onError: ${error.message} for chat: $chatIuid, code: ${error.errorCode}")
        chatFragment.mMissingChatApiHashMap[chatIuid] = 2
        chatFragment.mainHandler.post {
            callBacks(
                2, e.message
            )
        }

    }

    override fun onNext(t: IChatMessagesResponse) {
        AppLogger.logInfo(
            tag, "onNext for chat: $chatIuid$, count: ${t.mCount}, chat count: ${t.mIChatMessages?.size}"
        )
        // Marks whether the write succeeded. After that point, a later exception does not change
        // the status already recorded and posted.
        var stored = false
        try {
            // Stored before any status is set. If this throws, the fetch is recorded as failed
            // and callBacks runs with status 2.
            IChatMessageManager.writeIChatMessages_SourceServer(t)
            stored = true
            // A response with a null message list counts as a failure, even though it was written.
            if (t.mIChatMessages != null) {
                chatFragment.mMissingChatApiHashMap[chatIuid] = 1
                chatFragment.mainHandler.post {
                    callBacks(
                        1, null
                    )
                }
                chatFragment.cleanUpInvalidChats(iChatMessage)
            } else {
                chatFragment.mMissingChatApiHashMap[chatIuid] = 2
                chatFragment.mainHandler.post {
                    callBacks(
                        2, "Error: C006"
                    )
                }
            }
            // The refresh runs after either outcome, once the write has succeeded.
            chatFragment.refreshChat(null)
        } catch (e: Exception) {
            AppLogger.logError(e, "onNext: Exception: ", tag)
            // Only a failure before or during the write is reported here. Later failures in
            // cleanup or refresh are only logged.
            if (!stored) {
                chatFragment.mMissingChatApiHashMap[chatIuid] = 2
                chatFragment.mainHandler.post {
                    callBacks(
                        2, e.message
                    )
                }
            }
        }
    }

}
