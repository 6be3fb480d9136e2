/*
 * Reacts to the outcome of inserting a sent chat. On success it may empty the comment field, and
 * on failure it shows the chat-failed dialog with the error code. Both callbacks post to the
 * fragment's main handler, so the UI work runs there whatever thread calls them.
 */
package com.bravatix.chat.chatfragment

import com.bravatix.chat.ChatSenderWorker
import app.videocompression.ErrorLogger

class SendChatInsertListener internal constructor(
    private val fragment: ChatFragment,
    private val clearInputTextOnSend: Boolean
) : ChatSenderWorker.OnChatInsertListener {

    override fun onInserted() {
        if (clearInputTextOnSend) {
            fragment.mainHandler.post { clearInputText(fragment) }
        }
    }

    override fun onFailure(e: Exception, errorCode: String) {
        fragment.mainHandler.post { showChatFailure(fragment, errorCode) }
    }

    companion object {

        private fun clearInputText(fragment: ChatFragment) {
            try {
                fragment.mCommentEdittext?.text = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun showChatFailure(fragment: ChatFragment, errorCode: String) {
            try {
                // requireContext throws if the fragment is detached. That exception is caught and
                // logged instead of propagating.
                ChatFragment.showChatFailedDialog(fragment.requireContext(), errorCode)
            } catch (e: Exception) {
                ErrorLogger.logException(e, "Chat: Error while showing chat error dialog: ")
            }
        }
    }
}
