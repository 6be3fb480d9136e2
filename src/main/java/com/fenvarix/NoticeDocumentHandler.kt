/*
 * Receives the outcome of a document request for a chat message and shows the media. Success plays
 * the returned document. onFailure2 opens a full-screen gallery of the message's images and
 * videos, positioned at the tapped one. Every mode takes the same path and casts the holder to
 * ChatDocumentViewHolder.
 */
package com.fenvarix

import app.attachment.DocumentResultListener
import app.attachment.DocumentViewParent
import com.bravatix.activities.VideoPlayerLauncher
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import com.bravatix.models.Document

/**
 * The stored document is the one tapped; the holder is the chat message's ChatDocumentViewHolder
 * (mode 2).
 */
internal class NoticeDocumentHandler(val holder: BaseViewHolder, val document: Document, private val mode: Int) : DocumentResultListener {
    /**
     * Plays the document passed to the callback. The stored document is used only in onFailure2.
     */
    override fun onSuccess(document: Document) {
        when (mode) {
            else -> {
                val chatView = holder as ChatDocumentViewHolder
                VideoPlayerLauncher.playDocument(chatView.mActivity,
                                            document,
                                            DocumentViewParent.CHAT,
                                            chatView.mIChatMessage?.iuid, chatView.mChatRoomSettings?.sourceIuid, document.iuid)
            }
        }
    }

    /**
     * The gallery is built from the message's documents, not from the callback argument.
     */
    override fun onFailure2(document: Document) {
        when (mode) {
            else -> {
                val chatView = holder as ChatDocumentViewHolder
                val documents = chatView.mIChatMessage?.payload?.mDocuments
                // Only images and videos are kept. A message without documents opens nothing.
                documents?.filter {
                    it.isImage || it.isVideo
                }?.also { docs ->
                    val activity = chatView.mActivity!!
                    val docList = ArrayList<Document>()
                    docList.addAll(docs)
                    // The start index is the tapped document's position in the filtered list, for
                    // example 1 when it is the second image or video. The index is -1 when its
                    // iuid is not found.
                    val index = docs.indexOfFirst { it.iuid == this@NoticeDocumentHandler.document.iuid }
                    FullScreenImageActivity.showDocuments(
                        activity, docList, index, chatView.mIViewer,
                        chatView.mIChatMessage?.byUser?.user_iuid, chatView.mIChatMessage?.iuid,
                        chatView.mChatRoomSettings?.sourceIuid, DocumentViewParent.CHAT)
                }
            }
        }
    }
}
