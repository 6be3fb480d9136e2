package com.fenvarix

import app.attachment.DocumentResultListener
import app.attachment.DocumentViewParent
import collections.CollectionUtils
import com.bravatix.activities.DocumentOpener
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import com.bravatix.models.Document

/**
 * The stored document is the one tapped. The holder type must match the mode: 0 is NoticeCardView,
 * 1 is NoticeStatsHolderPlaceholder, anything else is ChatMessageView.
 */
internal class NoticeDocumentHandler(val holder: BaseViewHolder, val document: Document, private val mode: Int) : DocumentResultListener {
    /**
     * Plays the document passed to the callback. The stored document is used only in onFailure.
     */
    override fun onSuccess(document: Document) {
        when (mode) {
            0 -> {
                val cardView = holder as NoticeCardView
                val context = cardView.mView.context
                DocumentOpener.playDocument(context,
                                            document,
                                            DocumentViewParent.CREATE_EDIT_NOTICE,
                                            cardView.notice?.noticeId, cardView.notice?.noticeBoardId, document.iuid)
            }
            1 -> {
                val cardView = holder as NoticeStatsHolderPlaceholder
                val context = cardView.mView.context
                DocumentOpener.playDocument(context,
                                            document,
                                            DocumentViewParent.CREATE_EDIT_NOTICE,
                                            cardView.notice?.noticeId, cardView.notice?.noticeBoardId, document.iuid)
            }
            else -> {
                val chatView = holder as ChatMessageView
                DocumentOpener.playDocument(chatView.mActivity,
                                            document,
                                            DocumentViewParent.CHAT,
                                            chatView.mIChatMessage?.iuid, chatView.mChatRoomSettings?.sourceIuid, document.iuid)
            }
        }
    }

    /**
     * Falls back to a full-screen gallery of the image and video documents, opened at the tapped
     * one.
     */
    override fun onFailure(document: Document) {
        when (mode) {
            0 -> {
                val cardView = holder as NoticeCardView
                val documents = cardView.notice?.documents
                // Other documents are dropped, so the index counts only media. For example, with
                // [pdf, image A, image B] and B tapped, the index is 1.
                documents?.filter {
                    it.isImage || it.isVideo
                }?.also { docs ->
                    val context = cardView.mView.context
                    val docList = ArrayList<Document>()
                    CollectionUtils.copyInto(docs, docList)
                    // Documents are matched by iuid. If the tapped document is not in the filtered
                    // list, the index is -1.
                    val index = docs.indexOfFirst { it.iuid == this@NoticeDocumentHandler.document.iuid }
                    FullScreenImageActivity.showDocuments(
                        context, docList, index, cardView.viewer,
                        cardView.notice?.by_user_iContact_json?.user_iuid, cardView.notice?.noticeId, null, DocumentViewParent.CREATE_EDIT_NOTICE)
                }
            }
            1 -> {
                val cardView = holder as NoticeStatsHolderPlaceholder
                val documents = cardView.notice?.documents
                documents?.filter {
                    it.isImage || it.isVideo
                }?.also { docs ->
                    val context = cardView.mView.context
                    val docList = ArrayList<Document>()
                    CollectionUtils.copyInto(docs, docList)
                    val index = docs.indexOfFirst { it.iuid == this@NoticeDocumentHandler.document.iuid }
                    FullScreenImageActivity.showDocuments(
                        context, docList, index, cardView.viewer,
                        cardView.notice?.by_user_iContact_json?.user_iuid, cardView.notice?.noticeId, null, DocumentViewParent.CREATE_EDIT_NOTICE)
                }
            }
            else -> {
                val chatView = holder as ChatMessageView
                val documents = chatView.mIChatMessage?.payload?.mDocuments
                documents?.filter {
                    it.isImage || it.isVideo
                }?.also { docs ->
                    val activity = chatView.mActivity!!
                    val docList = ArrayList<Document>()
                    CollectionUtils.copyInto(docs, docList)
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
