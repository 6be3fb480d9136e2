/*
 * Binds one group chat message row in the paging chat list. The message and its neighbours go to
 * the base paging holder first. When the wrapped holder is a ChatDocumentViewHolder, it then
 * receives the room settings, a retry listener, attachment callbacks and a wrapper holding the
 * current and previous messages. A retry resends the bound message through ChatSenderWorker, and a
 * failed send shows the chat failure dialog on the UI thread. A cancelled or failed upload goes
 * back to the caller through the setAttachmentsUploadFailedAndWriteToDb lambda.
 */
package com.bravatix.chat.viewholders

import android.app.Activity
import com.fenvarix.BaseViewHolder
import com.fenvarix.ChatDocumentViewHolder
import com.fenvarix.DocumentRetryListener
import com.bravatix.chat.ChatSenderWorker
import com.bravatix.chat.chatfragment.ChatAdapter
import com.bravatix.chat.chatfragment.ChatFragment
import com.bravatix.chat.chatfragment.ChatPagingAdapter
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.chat.interfaces.AttachmentOperationsCallbacks
import com.bravatix.chat.interfaces.StandardErrorListener
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.models.Document
import com.bravatix.nextgencontactdetailsview.models.IViewer
import app.videocompression.ErrorLogger

/**
 * Every holder keeps the activity. The room settings, menu and error listeners are stored only
 * when the wrapped holder is a ChatDocumentViewHolder.
 */
class GroupChatPagingMessageViewHolder(
    iViewHolder: BaseViewHolder,
    chatRoomSettings: ChatRoomSettings,
    contextMenuItemSelected: OnContextMenuItemSelected,
    standardErrorListener: StandardErrorListener,
    activity: Activity
) : ChatPagingBaseViewHolder(iViewHolder) {

    /**
     * Stays null for any other holder type, and fillData then skips the document binding.
     */
    private var mIViewHolder: ChatDocumentViewHolder? = null
    /**
     * These lateinit fields are assigned only in the document branch of init, and they are read
     * only through code that fillData hands to the non-null mIViewHolder.
     */
    private lateinit var mChatRoomSettings: ChatRoomSettings
    private lateinit var mContextMenuItemSelected: OnContextMenuItemSelected
    private lateinit var mStandardErrorListener: StandardErrorListener
    /**
     * The retry failure path needs this to post its dialog onto the UI thread.
     */
    internal var mActivity: Activity

    init {
        if (iViewHolder is ChatDocumentViewHolder) {
            mIViewHolder = iViewHolder
            mChatRoomSettings = chatRoomSettings
            mContextMenuItemSelected = contextMenuItemSelected
            mStandardErrorListener = standardErrorListener
        }
        mActivity = activity
    }

    fun fillData(position: Int,
                 currentChatMsg: IChatMessage,
                 previousChatMsg: IChatMessage?,
                 nextChatMsgTime: Long?,
                 lastViewTime: Long?,
                 mIViewer: IViewer?,
                 isLastChat: Boolean,
                 selfChatIuid: String?,
                 updateLastDrawnIChatMessageIfEligible: ((currentChatMessage: IChatMessage?) -> Unit),
                 setAttachmentsUploadFailedAndWriteToDb: ((iChatMessage: IChatMessage?) -> Unit)) {

        // The base fill runs before the listeners and the message wrapper are built, and those
        // read mIChatMessage and mPreviousIChatMessage.
        super.fillData(position,
                currentChatMsg,
                previousChatMsg,
                nextChatMsgTime,
                lastViewTime,
                selfChatIuid,
                updateLastDrawnIChatMessageIfEligible)

        val onRetryClickListener: DocumentRetryListener = object : DocumentRetryListener {
            // mIChatMessage is read when retry is clicked, not when the listener is built, so the
            // resend uses whatever message the holder is bound to at click time.
            override fun retry(document: Document?) {
                // Retry count and forced flag keep their default values
                ChatSenderWorker.sendChat(mIChatMessage!!, mChatRoomSettings,
                    chatInsertListener = object : ChatSenderWorker.OnChatInsertListener {
                        override fun onFailure(e: Exception, errorCode: String) {
                            try {
                                // The callback can arrive off the main thread. The inner catch
                                // covers a dialog error raised later on the UI thread, and the
                                // outer catch covers failure to post the dialog.
                                mActivity.runOnUiThread {
                                    try {
                                        ChatFragment.showChatFailedDialog(mActivity, errorCode)
                                    } catch (e: Exception) {
                                        ErrorLogger.logException(e, "Chat: Error while showing chat error dialog(1): ")
                                    }
                                }
                            } catch (e: Exception) {
                                ErrorLogger.logException(e, "Chat: Error while showing chat error dialog(2): ")
                            }
                        }

                        override fun onInserted() {
                        }
                    })
            }
        }

        val attachmentOpsListener: AttachmentOperationsCallbacks = object : AttachmentOperationsCallbacks {
            override fun sendMessage() {
            }

            // The caller receives the currently bound message so that it can mark the message's
            // attachments failed and persist that state.
            override fun docUploadCancelledOrFailed() {
                setAttachmentsUploadFailedAndWriteToDb.invoke(mIChatMessage)
            }
        }

        // Only document rows are bound here. ChatPositionData carries whether this row is the last
        // chat.
        if (null != mIViewHolder) {
            mIViewHolder!!.fillData(
                mChatRoomSettings,
                ChatPagingAdapter.ChatPositionData(isLastChat),
                onRetryClickListener,
                attachmentOpsListener,
                mContextMenuItemSelected,
                mIViewer,
                ChatAdapter.IChatMessageWrapper(mIChatMessage, mPreviousIChatMessage),
                mStandardErrorListener)
        }
    }
}
