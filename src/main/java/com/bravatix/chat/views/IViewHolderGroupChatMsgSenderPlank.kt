/*
 * Binds a chat row for a normal message sent by the current user. The row shows either the message
 * text, link preview and attachments, or a deleted placeholder, along with its time stamp and
 * delivery state. The base holder calls bindViews to look up child views and fillData to bind;
 * fillData goes through setUi to showChatLayout or showDeleteView. showChatLayout fills the text,
 * preview, attachments and delivery state before handleChatLayoutDimensions measures them. Upload
 * results arrive through mDocumentViewCallback, which shows the retry control, sends the message
 * once all documents are uploaded, or opens a dialog whose listener runs removeFailedDocument
 * through the companion function.
 */
package com.bravatix.chat.views

import android.app.Activity
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.attachment.DocumentAttachmentView
import app.attachment.DocumentCallback
import app.attachment.DocumentMenuItem
import app.attachment.LocationDocumentView
import callbacks.AttachmentCallback
import com.fenvarix.CardClickListener
import com.fenvarix.ChatDocumentViewHolder
import com.fenvarix.ReplySelectionListener2
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.R
import com.bravatix.chat.helperclasses.WebUrlMetaDataHelper
import com.bravatix.chat.helperclasses.setDisplayUserName
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.models.Document
import android.content.DialogInterface
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.repository.AppDatabaseV2
import android.text.method.LinkMovementMethod
import media.MediaUtils
import app.document.upload.UploadManager
import java.io.File
import java.net.URI

/**
 * Extends ChatDocumentViewHolder and relies on its inherited state: mSenderView, mReceiverView,
 * mSystemMessageView, mIChatMessage, mActivity, the listeners and the reply views. The constructor
 * passes its three arguments unchanged to the base class.
 */
class IViewHolderGroupChatMsgSenderPlank(
    onViewClickListener: CardClickListener?,
    activity: Activity,
    parent: ViewGroup
) : ChatDocumentViewHolder(onViewClickListener, activity, parent) {
    /**
     * The views below are resolved in bindViews from mSenderView. Each one stays null when
     * mSenderView is null or the id is not found, so every later use is guarded by a null check.
     */
    private var mSenderSideChatMsgTextView: TextView? = null
    private var mSenderMsgUsernameView: TextView? = null
    private var mSenderMsgUsernameViewSub: TextView? = null
    /**
     * Wrapper around the two username text views. handleChatLayoutDimensions measures it, and
     * showChatLayout hands it to chatLayout when the username is visible.
     */
    private var mSenderMsgUsernameViewContainer: View? = null
    private var mSenderSideChatTimeStampAndStatusTextView: TextView? = null
    private var mSenderSideChatModifiedTimeStampTextView: TextView? = null
    /**
     * Retry control. setUpRetryButton makes it visible; every other delivery state in
     * setSentMessageDeliveryState hides it.
     */
    private var mSenderSideChatRetryTextView: TextView? = null
    private var mUrlMetaDataViewContainer: LinearLayout? = null
    /**
     * Holds the normal message content. showChatLayout and showDeleteView toggle it against
     * senderDeleteView, so only one of the two is visible at a time.
     */
    private var chatLayout: ChatLayout? = null
    private var senderDeleteView: DeleteLayout? = null
    private var senderDeleteMsgView: TextView? = null
    private var senderDeleteTimeStamp: TextView? = null
    private var senderDeleteModifiedTimeStamp: TextView? = null
    /**
     * Parent of both attachment containers. handleChatLayoutDimensions measures it and may give it
     * a fixed width.
     */
    private var mAttachmentContainer: LinearLayout? = null
    /**
     * Image and video document views, one per document, kept in document order by
     * setAttachmentViews.
     */
    private var mImagesContainer: LinearLayout? = null
    /**
     * Views for every non-media document (contact, audio, location or generic file), kept in
     * document order.
     */
    private var mFilesContainer: LinearLayout? = null
    /**
     * Time stamp and status row. Its measured width is added to the message text width when the
     * bubble width is chosen.
     */
    private var mTimeStampContainer: LinearLayout? = null

    /**
     * Markdown renderer for the message text. It is built on first use from mActivity with the
     * sender link colour, then reused for every later bind of this holder.
     */
    private val mMarkRow by lazy {
        AppUtils2.getMarkRow(
            mActivity,
            ContextCompat.getColor(mActivity, R.color.chat_sender_link_color),
            true
        )
    }

    /**
     * Runs the base lookups first, then resolves this layout's own views. The reply fields
     * assigned here are declared in the base class and are filled from the sender layout.
     */
    override fun bindViews() {
        super.bindViews()
        mSenderSideChatMsgTextView = mSenderView?.findViewById<TextView>(R.id.textViewSenderSideChatMsg)
        mSenderMsgUsernameView = mSenderView?.findViewById<TextView>(R.id.group_chat_username)
        mSenderMsgUsernameViewSub = mSenderView?.findViewById<TextView>(R.id.group_chat_username_sub)
        mSenderMsgUsernameViewContainer = mSenderView?.findViewById(R.id.group_chat_username_bg)
        mSenderSideChatTimeStampAndStatusTextView =
            mSenderView?.findViewById<TextView>(R.id.timeStampTextViewSenderSideStatus)
        mSenderSideChatModifiedTimeStampTextView =
            mSenderView?.findViewById<TextView>(R.id.timeStampModifiedTextViewSenderSide)
        mSenderSideChatRetryTextView =
            mSenderView?.findViewById<TextView>(R.id.retry_button_text_view)
        mUrlMetaDataViewContainer = mSenderView?.findViewById<LinearLayout>(R.id.url_meta_data_view_sender)
        chatLayout = mSenderView?.findViewById<ChatLayout>(R.id.relativeLayoutSenderSide)
        senderDeleteView = mSenderView?.findViewById<DeleteLayout>(R.id.deleteViewSender)
        senderDeleteMsgView = mSenderView?.findViewById<TextView>(R.id.textViewDeleteMessage)
        senderDeleteTimeStamp = mSenderView?.findViewById<TextView>(R.id.deleted_timeStampTextView)
        senderDeleteModifiedTimeStamp = mSenderView?.findViewById<TextView>(R.id.delete_timeStampModifiedTextView)
        senderDeleteView = mSenderView?.findViewById<DeleteLayout>(R.id.deleteViewSender)
        mReplyView = mSenderView?.findViewById(R.id.reply_view)
        mReplyViewColor = mSenderView?.findViewById(R.id.reply_line_view)
        mReplyViewName = mSenderView?.findViewById<TextView>(R.id.reply_title_view)
        mReplyViewNameSub = mSenderView?.findViewById<TextView>(R.id.reply_title_view_sub)
        mReplyViewSummary = mSenderView?.findViewById<TextView>(R.id.reply_summary_view)
        mAttachmentContainer = mSenderView?.findViewById<LinearLayout>(R.id.attachment_container)
        mImagesContainer = mSenderView?.findViewById<LinearLayout>(R.id.multipleImagesContainer)
        mFilesContainer = mSenderView?.findViewById<LinearLayout>(R.id.singleDocumentContainer)
        mTimeStampContainer =
            mSenderView?.findViewById<LinearLayout>(R.id.timeStampTextViewSenderSideStatusContainer)
    }

    /**
     * setUi runs only after the base fillData, so it works from the message, room settings and
     * position data the holder holds after the base binding.
     */
    override fun fillData(vararg data: Any?) {
        super.fillData(*data)
        setUi()
    }

    /**
     * Clears what a recycled holder could carry over from its previous message: username
     * visibility, message and status text, the status click listener and the link preview
     * children. The invalidate asks chatLayout to redraw with the cleared content.
     */
    override fun resetViews() {
        super.resetViews()
        if (mSenderMsgUsernameView != null) mSenderMsgUsernameView!!.visibility = View.GONE
        if (mSenderMsgUsernameViewSub != null) mSenderMsgUsernameViewSub!!.visibility = View.GONE
        if (mSenderSideChatMsgTextView != null) mSenderSideChatMsgTextView!!.text = null
        if (mSenderSideChatTimeStampAndStatusTextView != null) mSenderSideChatTimeStampAndStatusTextView!!.text =
            null
        if (mSenderSideChatTimeStampAndStatusTextView != null) mSenderSideChatTimeStampAndStatusTextView!!.setOnClickListener(
            null
        )
        if (mReplyViewNameSub != null) mReplyViewNameSub!!.visibility = View.GONE
        if (mUrlMetaDataViewContainer != null) mUrlMetaDataViewContainer!!.visibility = View.GONE
        if (mUrlMetaDataViewContainer != null) mUrlMetaDataViewContainer!!.removeAllViews()
        if (chatLayout != null) chatLayout!!.invalidate()
    }

    /**
     * Sizes the attachment container and the reply view to the widest of the message content,
     * capped at the screen width minus 72dp.
     */
    private fun handleChatLayoutDimensions() {
        // Each width is reset to WRAP_CONTENT before measuring. Without this, a fixed width
        // assigned at the end of an earlier call on this holder would limit the new measurement.
        if (mAttachmentContainer != null) {
            mAttachmentContainer!!.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        if (mAttachmentContainer != null) {
            mAttachmentContainer!!.requestLayout()
        }
        if (mReplyView != null) {
            mReplyView!!.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        if (mReplyView != null) {
            mReplyView!!.requestLayout()
        }
        // The inner reply summary text and its container are reset the same way, so the reply view
        // measures from its current summary rather than an old size.
        val reply_title_text = if (mReplyView != null) mReplyView!!.findViewById<TextView>(R.id.reply_summary_view) else null
        val reply_title_view = if (mReplyView != null) mReplyView!!.findViewById<View>(R.id.reply_summary_container) else null
        if (reply_title_text != null) {
            reply_title_text.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        if (reply_title_text != null) {
            reply_title_text.requestLayout()
        }
        if (reply_title_view != null) {
            reply_title_view.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        if (reply_title_view != null) {
            reply_title_view.requestLayout()
        }
        val activity = mActivity
        var screenWidth = 0
        val resources = activity?.resources
        val displayMetrics = resources?.displayMetrics
        // Without an activity, resources or display metrics, screenWidth stays 0 and the cap
        // computed below becomes negative. Every size branch then fails its below-cap test and the
        // else branch runs with that value.
        if (activity != null && resources != null && displayMetrics != null) {
            screenWidth = displayMetrics.widthPixels
        }
        // Worked example: if dpToPx turns 72dp into 216 px, a 1080 px wide display gives a cap of
        // 864 px.
        screenWidth = screenWidth - AppUtils.dpToPx(
            66 + 6,
            mActivity
        )
        // measure(0, 0) passes UNSPECIFIED measure specs, so measuredWidth is the view's natural
        // width with no limit from its parent.
        if (mSenderSideChatMsgTextView != null) mSenderSideChatMsgTextView!!.measure(0, 0)
        val messageWidth =
            if (mSenderSideChatMsgTextView != null) mSenderSideChatMsgTextView!!.measuredWidth else 0
        if (mSenderMsgUsernameViewContainer != null) mSenderMsgUsernameViewContainer!!.measure(0, 0)
        var messageUserNameWidth =
            if (mSenderMsgUsernameViewContainer != null) mSenderMsgUsernameViewContainer!!.measuredWidth else 0
        // 16 raw pixels, not dp, are added to the username width here and to the time stamp width
        // below before the widths are compared.
        messageUserNameWidth += 16
        if (mTimeStampContainer != null) mTimeStampContainer!!.measure(0, 0)
        var timeStampWidth =
            if (mTimeStampContainer != null) mTimeStampContainer!!.measuredWidth else 0
        timeStampWidth += 16
        if (mAttachmentContainer != null) mAttachmentContainer!!.measure(0, 0)
        val attachmentWidth =
            if (mAttachmentContainer != null) mAttachmentContainer!!.measuredWidth else 0
        if (mReplyView != null) mReplyView!!.measure(0, 0)
        val replyViewWidth =
            if (mReplyView != null && mReplyView!!.visibility == View.VISIBLE) (if (mReplyView != null) mReplyView!!.measuredWidth else 0) else 0
        var chatLayoutWidth = 0
        val chatLayoutParams = if (mReplyView != null) mReplyView!!.layoutParams else null
        val attachmentLayoutParams = if (mAttachmentContainer != null) mAttachmentContainer!!.layoutParams else null
        // A candidate wins only if it is strictly larger than the other three and below the cap.
        // Example with a cap of 864: message 300 plus time stamp 116 gives 416, username 200 plus
        // 16 gives 216, and there is no attachment or reply. The message branch then sets both
        // widths to 416.
        if (attachmentWidth > messageWidth + timeStampWidth && attachmentWidth > replyViewWidth && attachmentWidth > messageUserNameWidth && attachmentWidth < screenWidth) {
            chatLayoutWidth = attachmentWidth
            attachmentLayoutParams?.width = chatLayoutWidth
            chatLayoutParams?.width = chatLayoutWidth
        } else if (messageWidth + timeStampWidth > attachmentWidth && messageWidth + timeStampWidth > replyViewWidth
            && messageWidth + timeStampWidth > messageUserNameWidth
            && messageWidth + timeStampWidth < screenWidth
        ) {
            chatLayoutWidth = messageWidth + timeStampWidth
            attachmentLayoutParams?.width = chatLayoutWidth
            chatLayoutParams?.width = chatLayoutWidth
        } else if (replyViewWidth > attachmentWidth && replyViewWidth > messageWidth + timeStampWidth && replyViewWidth > messageUserNameWidth && replyViewWidth < screenWidth) {
            chatLayoutWidth = replyViewWidth
            attachmentLayoutParams?.width = chatLayoutWidth
            chatLayoutParams?.width = chatLayoutWidth
        } else if (messageUserNameWidth > attachmentWidth && messageUserNameWidth > messageWidth + timeStampWidth && messageUserNameWidth > replyViewWidth && messageUserNameWidth < screenWidth) {
            chatLayoutWidth = messageUserNameWidth
            attachmentLayoutParams?.width = chatLayoutWidth
            chatLayoutParams?.width = chatLayoutWidth
        } else {
            attachmentLayoutParams?.width = screenWidth
            chatLayoutParams?.width = screenWidth
        }
        // The changed params objects are assigned back to the views so the new widths are applied.
        if (mAttachmentContainer != null) mAttachmentContainer!!.layoutParams =
            attachmentLayoutParams
        if (mReplyView != null) mReplyView!!.layoutParams = chatLayoutParams
    }

    /**
     * Used by both the normal and the deleted layouts. It writes the created time and puts a lock
     * drawable on the time view. It sets the bullet-prefixed modified label only when
     * timeContentModified is non-null, and otherwise hides the modified view.
     */
    private fun handleTimeStampVisibility(
        senderMsgTimeStamp: TextView?,
        senderMsgModifiedTimeStamp: TextView?
    ) {
        if (mIChatMessage != null) {
            val timeContentModified = mIChatMessage!!.timeContentModified
            AppUtils.setTextToView(
                senderMsgTimeStamp,
                mIChatMessage!!.getMsgCreatedTimeText()
            )
            if (timeContentModified != null) {
                AppUtils.setTextToView(
                    senderMsgModifiedTimeStamp,
                    "\u2022  " +
                            mActivity?.getString(R.string.view_chat_item_modified)
                )
            } else {
                if (senderMsgModifiedTimeStamp != null) senderMsgModifiedTimeStamp.visibility =
                    View.GONE
            }
            // The lock drawable goes in the right slot with its intrinsic bounds; the left, top
            // and bottom slots are cleared.
            if (senderMsgTimeStamp != null) senderMsgTimeStamp.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_lock_white_16dp,
                0
            )
        }
    }

    /**
     * Brings both attachment containers in line with the message documents in five steps. It
     * refreshes existing child views and indexes them by iuid, keeps them only if count and order
     * still match, and builds or reuses one view per document in order. It then removes leftover
     * children and sets paddings. Image and video documents go to mImagesContainer; every other
     * document goes to mFilesContainer.
     */
    private fun setAttachmentViews() {
        // True while the message is not failed but is still waiting to be uploaded. Every
        // attachment view gets setOptionMenuVisibility(!isFailed), so option menus are hidden in
        // exactly that case.
        val isFailed = mIChatMessage != null && !mIChatMessage!!.isFailed()
                && mIChatMessage!!.isToBeUploaded()
        val local = mIChatMessage?.isUploading
        val upload = mIChatMessage?.isToBeUploaded()

        // Maps a document iuid to the view already showing it. Views whose document has no iuid
        // are left out.
        val documentsHashMap = HashMap<String?, View?>()
        val mImagesContainerSize = if (mImagesContainer != null) mImagesContainer!!.childCount else 0
        // Existing image views receive the current context menu listener, option menu visibility
        // and failure flag, even if they are discarded later in this call.
        for (i in 0 until mImagesContainerSize) {
            val view = if (mImagesContainer != null) mImagesContainer!!.getChildAt(i) else null
            if (view != null) {
                if (view is MediaDocumentView) {
                    val documentView = view
                    documentView.setContextMenuItemSelectedListener(mContextItemSelectedListener)
                    documentView.document?.iuid?.let { documentsHashMap[it] = view }
                    documentView.setOptionMenuVisibility(!isFailed)
                    documentView.setChatUploadFailed(mIChatMessage!!.isFailed())
                } else {
                    AppLogger.e("setAttachmentViews: This shouldn't be happening as image container contains only images.")
                }
            }
        }

        val mDocumentContainerSize = if (mFilesContainer != null) mFilesContainer!!.childCount else 0
        for (i in 0 until mDocumentContainerSize) {
            val view = if (mFilesContainer != null) mFilesContainer!!.getChildAt(i) else null
            if (view != null) {
                // Every kind of files view is refreshed the same way. LocationDocumentView exposes
                // its document as mDocument rather than document.
                if (view is FileDocumentView) {
                    val documentView = view
                    documentView.contextMenuItemSelectedListener = mContextItemSelectedListener
                    documentView.document?.iuid?.let { documentsHashMap[it] = view }
                    documentView.setOptionMenuVisibility(!isFailed)
                    documentView.isChatUploadFailed = mIChatMessage!!.isFailed()
                } else if (view is DocumentAttachmentView) {
                    val documentView = view
                    documentView.setContextMenuItemSelectedListener(mContextItemSelectedListener)
                    documentView.document?.iuid?.let { documentsHashMap[it] = view }
                    documentView.optionMenuVisibility = !isFailed
                    documentView.setChatUploadFailed(mIChatMessage!!.isFailed())
                } else if (view is ContactDocumentView) {
                    val documentView = view
                    documentView.setContextMenuItemSelectedListener(mContextItemSelectedListener)
                    documentView.document?.iuid?.let { documentsHashMap[it] = view }
                    documentView.setOptionMenuVisibility(!isFailed)
                    documentView.setChatUploadFailed(mIChatMessage!!.isFailed())
                } else if (view is LocationDocumentView) {
                    val documentView = view
                    documentView.setContextMenuItemSelectedListener(mContextItemSelectedListener)
                    documentView.mDocument?.iuid?.let { documentsHashMap[it] = view }
                    documentView.setOptionMenuVisibility(!isFailed)
                    documentView.setChatUploadFailed(mIChatMessage!!.isFailed())
                } else {
                    AppLogger.e("This shouldn't be happening as document container contains only documents.")
                }
            }
        }

        val payload = mIChatMessage?.payload
        val mDocuments = payload?.mDocuments
        if (!AppUtils.isEmptyList(mDocuments)) {
            // Existing views are kept only if the number of indexed views equals the number of
            // documents. The map holds distinct iuids, so two documents sharing one iuid make the
            // sizes differ and force a rebuild.
            if (mDocuments != null && mDocuments.size == documentsHashMap.size) {
                var mDocumentsEquals = true
                try {
                    if (mImagesContainer != null) {
                        // The i-th image child is compared with the i-th image or video document,
                        // so both the set and the order of media documents must match.
                        val mDocumentsImages = mDocuments.filter { it.isImage || it.isVideo }
                        val mMultipleImagesContainerSize = mImagesContainer!!.childCount
                        for (i in 0 until mMultipleImagesContainerSize) {
                            val documentsImage = mImagesContainer!!.getChildAt(i)
                            val image = if (documentsImage is MediaDocumentView) documentsImage else null
                            val doc = mDocumentsImages[i]
                            if (image != null) {
                                if (image.document?.iuid != doc.iuid) {
                                    mDocumentsEquals = false
                                    break
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (mDocumentsEquals) {
                    try {
                        if (mFilesContainer != null) {
                            // Files children are compared, by position, with the documents that
                            // are documents, locations, audio or contacts.
                            val otherSupportedDocuments = mDocuments.filter {
                                it.isDocument || it.isLocation || it.isAudio || it.isContact
                            }
                            val mFilesContainerSize = mFilesContainer!!.childCount
                            for (i in 0 until mFilesContainerSize) {
                                val childAt = mFilesContainer!!.getChildAt(i)
                                val documents = otherSupportedDocuments[i]
                                val documentsIuid = documents.iuid

                                // case gen document
                                if (childAt != null && childAt is FileDocumentView) {
                                    if ((childAt.document)?.iuid != documentsIuid) {
                                        mDocumentsEquals = false
                                        break
                                    }
                                }

                                // case audio document
                                if (childAt != null && childAt is DocumentAttachmentView) {
                                    if ((childAt.document)?.iuid != documentsIuid) {
                                        mDocumentsEquals = false
                                        break
                                    }
                                }

                                // case location
                                if (childAt != null && childAt is LocationDocumentView) {
                                    if ((childAt.mDocument)?.iuid != documentsIuid) {
                                        mDocumentsEquals = false
                                        break
                                    }
                                }

                                // case contact document
                                if (childAt != null && childAt is ContactDocumentView) {
                                    if ((childAt.document)?.iuid == documentsIuid)
                                        continue
                                    mDocumentsEquals = false
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // On any mismatch, both containers are emptied and the map is cleared so every
                // view is rebuilt below. This also means a reused view is always at the position
                // it is compared against.
                if (!mDocumentsEquals) {
                    documentsHashMap.clear()
                    if (mImagesContainer != null) mImagesContainer!!.removeAllViews()
                    if (mFilesContainer != null) mFilesContainer!!.removeAllViews()
                }
            } else {
                // Count mismatch, including no indexed views at all: start again from empty
                // containers.
                documentsHashMap.clear()
                if (mImagesContainer != null) mImagesContainer!!.removeAllViews()
                if (mFilesContainer != null) mFilesContainer!!.removeAllViews()
            }

            // Menu items shared by every view created in this bind. The first one routes to
            // onChatDelete with no document, the second to onChatDelete.
            val deleteMessage = mActivity!!.getString(R.string.delete_message)
            // Both menu items are created anew on each call and attached only to views built in
            // this call. Reused views keep the items they were given when they were first built.
            val delete_product_image = DocumentMenuItem(
                R.id.action_menu_delete, deleteMessage,
                object : DocumentCallback {
                    override fun callback(mDocument: Document?) {
                        if (mContextItemSelectedListener != null) mContextItemSelectedListener?.onChatDelete(
                            mIChatMessage,
                            null,
                            true
                        )
                    }
                })

            val delete = mActivity!!.getString(R.string.delete)
            val delete_document_attachment = DocumentMenuItem(
                R.id.action_delete_product_image,
                delete, object : DocumentCallback {
                    // This item passes -1 as the second onChatDelete argument, where the first
                    // item passes null.
                    override fun callback(mDocument: Document?) {
                        mContextItemSelectedListener?.onChatDelete(
                            mIChatMessage,
                            -1,
                            true
                        )
                    }
                })

            // pos is the index for the next view in mImagesContainer and pos1 the index for the
            // next view in mFilesContainer; each ends as the count of views placed in its
            // container.
            var pos = 0
            var pos1 = 0
            if (mDocuments != null) {
                for (document in mDocuments) {
                    // Looks up a view kept from the previous bind. It is null for a new document
                    // and whenever the containers were cleared above.
                    var planKView: View? = documentsHashMap[document.iuid]

                    // a reused view of another type than the document's is not used again
                    if (planKView != null) {
                        // A kept view whose type no longer fits the document is dropped. Example:
                        // an iuid now marked audio but shown by a MediaDocumentView gets a new
                        // DocumentAttachmentView.
                        if (planKView is MediaDocumentView) {
                            if (!document.isImage && !document.isVideo) {
                                planKView = null
                            }
                        } else if (planKView is DocumentAttachmentView) {
                            if (!document.isAudio) {
                                planKView = null
                            }
                        } else if (planKView is ContactDocumentView) {
                            if (!document.isContact) {
                                planKView = null
                            }
                        } else if (planKView is LocationDocumentView && !document.isLocation) {
                            planKView = null
                        }
                    }

                    // Non-media documents take a branch in this order: contact, audio, location,
                    // then generic file.
                    if (!document.isImage && !document.isVideo) {
                        if (document.isContact) {
                            // A live contact always gets a newly built view, even when a matching
                            // view exists. A contact whose isLive is false or null reuses its view
                            // and only receives the current viewer.
                            if (planKView != null && document.isLive != true) {
                                // If the cast or the viewer assignment fails, the exception is
                                // swallowed and the kept view is used unchanged.
                                try {
                                    val documentView = planKView as ContactDocumentView
                                    val viewer = mIViewer
                                    if (viewer != null) {
                                        documentView.viewer = viewer
                                    }
                                } catch (e: Exception) {
                                }
                            } else {
                                val documentView = getContactDocumentView(document, mDocumentViewCallback)
                                planKView = documentView
                                documentView.addListener(delete_product_image)
                                documentView.addListener(delete_document_attachment)
                                documentView.setOptionMenuVisibility(!isFailed)
                                documentView.setChatUploadFailed(mIChatMessage!!.isFailed())
                            }

                            // set view or update view
                            val planKViewInContainer = mFilesContainer?.getChildAt(pos1)
                            if (planKViewInContainer != null && planKViewInContainer is ContactDocumentView
                                && planKViewInContainer.document?.iuid == document.iuid
                            ) {
                                val documentView = planKView as ContactDocumentView
                                if (documentView.mDocument?.docUploadDownloadState != document.docUploadDownloadState) {
                                    documentView.mDocument?.docUploadDownloadState = document.docUploadDownloadState
                                }
                            } else {
                                mFilesContainer?.addView(planKView, pos1)
                            }
                        } else if (document.isAudio) {
                            // A new audio view gets the two delete items only if its item list
                            // does not already contain them, so no item appears twice.
                            if (planKView == null) {
                                val documentView = getAudioDocumentView(document, mDocumentViewCallback)
                                planKView = documentView
                                val menuItemList = documentView.items
                                if (!menuItemList.contains(delete_product_image)) {
                                    menuItemList.add(delete_product_image)
                                }
                                val menuItemList1 = documentView.items
                                if (!menuItemList1.contains(delete_document_attachment)) {
                                    menuItemList1.add(delete_document_attachment)
                                }
                                documentView.optionMenuVisibility = !isFailed
                                documentView.setChatUploadFailed(mIChatMessage!!.isFailed())
                            } else {
                                try {
                                    val documentView = planKView as DocumentAttachmentView
                                    val viewer = mIViewer
                                    if (viewer != null) {
                                        documentView.viewer = viewer
                                    }
                                } catch (e: Exception) {
                                }
                            }

                            // set view or update view
                            val planKViewInContainer = mFilesContainer?.getChildAt(pos1)
                            if (planKViewInContainer != null && planKViewInContainer is DocumentAttachmentView
                                && planKViewInContainer.document?.iuid == document.iuid
                            ) {
                                // A kept audio view copies its state from the current document and
                                // refreshes its duration display.
                                val documentAttachmentView = planKView as DocumentAttachmentView
                                documentAttachmentView.syncDocumentState(document)
                                documentAttachmentView.updateDurationView()
                            } else {
                                mFilesContainer?.addView(planKView, pos1)
                            }
                        } else if (document.isLocation) {
                            // Location documents follow the contact rule: a live location is
                            // always rebuilt, and one whose isLive is false or null reuses its
                            // view.
                            if (planKView != null && document.isLive != true) {
                                try {
                                    val documentView = planKView as LocationDocumentView
                                    val viewer = mIViewer
                                    if (viewer != null) {
                                        documentView.viewer = viewer
                                    }
                                } catch (e: Exception) {
                                }
                            } else {
                                val documentView = getLocationDocumentView(document, mDocumentViewCallback)
                                planKView = documentView
                                val menuItemList = documentView.items
                                if (!menuItemList.contains(delete_product_image)) {
                                    menuItemList.add(delete_product_image)
                                }
                                val menuItemList1 = documentView.items
                                if (!menuItemList1.contains(delete_document_attachment)) {
                                    menuItemList1.add(delete_document_attachment)
                                }
                                documentView.setOptionMenuVisibility(!isFailed)
                                documentView.setChatUploadFailed(mIChatMessage!!.isFailed())
                            }

                            // set view or update view
                            val planKViewInContainer = mFilesContainer?.getChildAt(pos1)
                            if (planKViewInContainer != null && planKViewInContainer is LocationDocumentView
                                && planKViewInContainer.mDocument?.iuid == document.iuid
                            ) {
                                (planKView as LocationDocumentView).syncUploadState(document)
                            } else {
                                mFilesContainer?.addView(planKView, pos1)
                            }
                        } else {
                            // Any other non-media document is shown by a FileDocumentView, either
                            // built here with the delete items or reused with the current viewer.
                            if (planKView == null) {
                                val documentView = getFileDocumentView(document, mDocumentViewCallback)
                                planKView = documentView
                                documentView.addViewListener(delete_product_image)
                                documentView.addViewListener(delete_document_attachment)
                                documentView.setOptionMenuVisibility(!isFailed)
                                documentView.isChatUploadFailed = mIChatMessage!!.isFailed()
                            } else {
                                try {
                                    val documentView = planKView as FileDocumentView
                                    val viewer = mIViewer
                                    if (viewer != null) {
                                        documentView.viewer = viewer
                                    }
                                } catch (e: Exception) {
                                }
                            }

                            // set view or update view
                            val planKViewInContainer = mFilesContainer?.getChildAt(pos1)
                            if (planKViewInContainer != null && planKViewInContainer is FileDocumentView
                                && planKViewInContainer.document?.iuid == document.iuid
                            ) {
                                (planKView as FileDocumentView).updateDocumentState(document)
                            } else {
                                mFilesContainer?.addView(planKView, pos1)
                            }
                        }
                        // pos1 advances once per non-media document, and continue skips the media
                        // handling below.
                        pos1++
                        continue
                    }

                    // Image or video document: build a media view with the delete items, or reset
                    // the progress views of a kept one before giving it the viewer.
                    if (planKView == null) {
                        val documentView = getImageDocumentView(document, mDocumentViewCallback)
                        planKView = documentView
                        documentView.addListener(delete_product_image)
                        documentView.addListener(delete_document_attachment)
                        documentView.setOptionMenuVisibility(!isFailed)
                        documentView.setChatUploadFailed(mIChatMessage!!.isFailed())
                    } else {
                        try {
                            val documentView = planKView as MediaDocumentView
                            val viewer = mIViewer
                            documentView.resetProgressViews()
                            if (viewer != null) {
                                documentView.viewer = viewer
                            }
                        } catch (e: Exception) {
                        }
                    }

                    // set view or update view
                    val planKViewInContainer = mImagesContainer?.getChildAt(pos)
                    // As with files, a child at pos that already shows this iuid only updates its
                    // upload/download state; otherwise the view is inserted at pos.
                    if (planKViewInContainer != null && planKViewInContainer is MediaDocumentView
                        && planKViewInContainer.document?.iuid == document.iuid
                    ) {
                        (planKView as MediaDocumentView).updateUploadDownloadState(document)
                    } else {
                        mImagesContainer?.addView(planKView, pos)
                    }
                    pos++
                }
            }

            // Children past the placed count are removed. For example, 5 children with 3 placed
            // removes the last 2. With none placed, the container is hidden and emptied.
            if (pos > 0) {
                if (mImagesContainer != null) mImagesContainer!!.visibility = View.VISIBLE
                if (mImagesContainer != null) mImagesContainer!!.removeViews(
                    pos,
                    if (mImagesContainer != null) mImagesContainer!!.childCount - pos else 0
                )
            } else {
                if (mImagesContainer != null) mImagesContainer!!.visibility = View.GONE
                if (mImagesContainer != null) mImagesContainer!!.removeAllViews()
            }

            if (pos1 > 0) {
                if (mFilesContainer != null) mFilesContainer!!.visibility = View.VISIBLE
                if (mFilesContainer != null) mFilesContainer!!.removeViews(
                    pos1,
                    if (mFilesContainer != null) mFilesContainer!!.childCount - pos1 else 0
                )
            } else {
                if (mFilesContainer != null) mFilesContainer!!.visibility = View.GONE
                if (mFilesContainer != null) mFilesContainer!!.removeAllViews()
            }

            // The last image view has its padding set to zero on all sides.
            val mImagesContainerSizeFinal = if (mImagesContainer != null) mImagesContainer!!.childCount else 0
            if (mImagesContainerSizeFinal > 0) {
                val childAt = if (mImagesContainer != null) mImagesContainer!!.getChildAt(mImagesContainerSizeFinal - 1) else null
                childAt?.setPadding(0, 0, 0, 0)
            }

            val mDocumentContainerSizeFinal = if (mFilesContainer != null) mFilesContainer!!.childCount else 0
            if (mDocumentContainerSizeFinal > 0) {
                // With no images, every files child gets 8dp left and top padding and the last one
                // also gets right padding, so 3 files give (8,8,0,0), (8,8,0,0), (8,8,8,0). With
                // images present, only the last files child is padded.
                val padding = AppUtils.dpToPx(8, mActivity)

                if (mImagesContainerSizeFinal == 0) {
                    // set left and top padding for all views
                    for (i in 0 until mDocumentContainerSizeFinal) {
                        mFilesContainer?.getChildAt(i)?.setPadding(padding, padding, 0, 0)
                    }

                    // sets right padding to last child as there wont be any view after last view
                    mFilesContainer?.getChildAt(mDocumentContainerSizeFinal - 1)
                        ?.setPadding(padding, padding, padding, 0)
                } else {
                    // sets right padding to last child as there wont be any view after last view
                    mFilesContainer?.getChildAt(mDocumentContainerSizeFinal - 1)
                        ?.setPadding(padding, padding, padding, 0)
                }
            }

            // The map is cleared so it keeps no view references after this call.
            documentsHashMap.clear()
        } else {
            // No documents: both containers are hidden and emptied.
            if (mImagesContainer != null) mImagesContainer!!.visibility = View.GONE
            if (mImagesContainer != null) mImagesContainer!!.removeAllViews()
            if (mFilesContainer != null) mFilesContainer!!.visibility = View.GONE
            if (mFilesContainer != null) mFilesContainer!!.removeAllViews()
        }
    }

    /**
     * Picks one delivery state, checked in this order: synced, uploaded, uploading or waiting,
     * failed, then a fallback that shows the time stamp like the synced state. Nothing changes
     * when isSyncedWithServer is null. The status click listener is cleared first so a listener
     * from an earlier state does not remain.
     */
    private fun setSentMessageDeliveryState() {
        try {
            mSenderSideChatTimeStampAndStatusTextView?.setOnClickListener(null)
            if (mIChatMessage != null) {
                val isSent = mIChatMessage!!.isSyncedWithServer
                if (isSent != null) {
                    if (isSent) {
                        handleTimeStampVisibility(
                            mSenderSideChatTimeStampAndStatusTextView,
                            mSenderSideChatModifiedTimeStampTextView
                        )
                        if (mSenderSideChatRetryTextView != null) mSenderSideChatRetryTextView!!.visibility =
                            View.GONE
                    } else if (mIChatMessage!!.isUploaded) {
                        if (mSenderSideChatRetryTextView != null) mSenderSideChatRetryTextView!!.visibility = View.GONE
                    } else if (mIChatMessage!!.isUploading or mIChatMessage!!.isToBeUploaded()) {
                        AppUtils.setTextToView(
                            mSenderSideChatTimeStampAndStatusTextView,
                            mIChatMessage!!.getMsgCreatedTimeText()
                        )
                        // Clock drawable while the MQTT client reports a connection, cloud-queue
                        // drawable otherwise.
                        mSenderSideChatTimeStampAndStatusTextView?.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            if (MqttClient.getInstance().isMqttConnected) R.drawable.ic_clock_16dp else R.drawable.ic_cloud_queue_white_16dp,
                            0
                        )

                        if (mSenderSideChatRetryTextView != null) mSenderSideChatRetryTextView!!.visibility =
                            View.GONE
                    } else if (mIChatMessage!!.isFailed()) {
                        setUpRetryButton(mIChatMessage)
                    } else {
                        handleTimeStampVisibility(
                            mSenderSideChatTimeStampAndStatusTextView,
                            mSenderSideChatModifiedTimeStampTextView
                        )
                        if (mSenderSideChatRetryTextView != null) mSenderSideChatRetryTextView!!.visibility =
                            View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing unless the message is a normal chat message sent by the current user, checked
     * against mChatRoomSettings. A null mIChatMessage throws inside the try and is only printed.
     */
    private fun setUi() {
        try {
            if (mIChatMessage!!.isNormalChatMessage == true) {
                // Sender chats
                if (mIChatMessage!!.isSentBySelf(mChatRoomSettings) == true) {
                    // The username is filled before the content because showChatLayout checks
                    // whether the username view is visible.
                    if (mSenderView != null) mSenderView!!.setDisplayUserName(
                        mActivity,
                        mIChatMessage,
                        mChatRoomSettings,
                        chatPositionData?.isLastChat ?: false,
                        false,
                        false,
                        mSenderMsgUsernameView,
                        mSenderMsgUsernameViewSub,
                        mIPreviousIChatMessage
                    )

                    if (mIChatMessage?.isDeleted == true) {
                        showDeleteView()
                    } else {
                        showChatLayout()
                    }

                    // Only the sender part of the row is left visible.
                    if (mSenderView != null) mSenderView!!.visibility = View.VISIBLE
                    if (mReceiverView != null) mReceiverView!!.visibility = View.GONE
                    if (mSystemMessageView != null) mSystemMessageView!!.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives upload results for the attachment views built in setAttachmentViews; download
     * results are ignored.
     */
    private val mDocumentViewCallback: AttachmentCallback = object : AttachmentCallback {
        override fun onDownloadSuccess() {}
        override fun onDownloadFailed() {}
        override fun onUploadFailed(mDocument: Document?, errorCode: Int) {
            // Runs on the UI thread because it changes views and may show a dialog.
            mActivity?.runOnUiThread {
                // with the local file still present the upload is retried, otherwise the user is asked
                var isError = true
                // A compressed image or video counts as recoverable when the file at localUri or
                // the file returned by MediaUtils.getImageFile exists. An exception while checking
                // also counts as recoverable, and any other compressed type always does.
                if (mDocument != null && mDocument.isCompressionSupported && mDocument.compressType != 0) {
                    if (mDocument.isImage) {
                        try {
                            val file = File(URI.create(mDocument.localUri))
                            val uri = MediaUtils.getImageFile(mDocument.localUri)
                            val oldFile = uri?.exists() ?: false

                            // first check new file if not exist check old file if either present good
                            // or else means not uploaded
                            if (file.exists() || oldFile) {
                                isError = false
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            isError = false
                        }
                    } else if (mDocument.isVideo) {
                        try {
                            val file = File(URI.create(mDocument.localUri))
                            val uri = MediaUtils.getImageFile(mDocument.localUri)
                            val oldFile = uri?.exists() ?: false

                            // first check new file if not exist check old file if either present good
                            // or else means not uploaded
                            if (file.exists() || oldFile) {
                                isError = false
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            isError = false
                        }
                    } else {
                        isError = false
                    }
                } else if (errorCode != 999) {
                    val localPath = mDocument?.localUri
                    var file1: File? = null
                    if (mDocument != null && localPath != null) {
                        file1 = try {
                            File(URI.create(localPath))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        if (file1?.exists() != true) {
                            val appDirectory = Document.getBravaTixDocsPublicDirectory()
                            if (appDirectory != null) {
                                // The fallback file name comes from
                                // Document.getDocNameAfterAppendingIuid applied to the document
                                // iuid and name.
                                val path = "${appDirectory.absolutePath}/${Document.getDocNameAfterAppendingIuid(mDocument.iuid, mDocument.name)}"

                                // this file will contain the image in inTouch folder
                                val file2 = File(path)
                                if (file2.exists()) {
                                    file1 = file2
                                }
                            }
                        }
                    }

                    if (file1 != null && file1.exists()) {
                        isError = false
                    }
                } else {
                    isError = false
                }

                // Code 999 always takes the dialog branch, whatever the file checks found.
                // Example: code 500 with a missing file also shows the dialog, while code 500 with
                // the file present shows the retry control instead.
                if ((errorCode == 999 || isError)) {
                    val messageSpannable = SpannableString(mActivity?.getString(R.string.attachment_upload_failed_alert_1))
                    AppUtils.showAlertDialog(
                        mActivity,
                        null,
                        messageSpannable,
                        { dialog, which -> confirmFailedUploadRemoval(this@IViewHolderGroupChatMsgSenderPlank, mDocument, dialog, which) },
                        false
                    )
                } else {
                    // Recoverable path: puts the row in its failed state and lets the attachment
                    // callbacks know the upload was cancelled or failed.
                    setUpRetryButton(mIChatMessage)
                    mAttachmentOperationsCallbacks?.docUploadCancelledOrFailed()
                }
            }
        }

        // Marks the matching document uploaded, then sends the message once no document is still
        // pending. Example: of three documents, two are already uploaded; when the third succeeds
        // the loop finds none pending and sendMessage runs. A null document list also leaves
        // allUploaded true.
        override fun onUploadSuccess(mDocument: Document?) {
            mActivity?.runOnUiThread {
                try {
                    var allUploaded = true
                    val documents = mIChatMessage?.payload?.mDocuments
                    if (documents != null) {
                        for (document in documents) {
                            if (document.iuid == mDocument?.iuid) {
                                document.setUploadSucceeded()
                            }
                            if (!document.isUploaded) {
                                allUploaded = false
                            }
                        }
                    }

                    if (allUploaded) {
                        mAttachmentOperationsCallbacks?.sendMessage()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Hands the missing storage access case to the inherited requestPermission.
        override fun onStorageAccessNotPresent() {
            requestPermission()
        }
    }

    /**
     * Switches the row to its failed state. The local status is written to mIChatMessage, while
     * the time text comes from message and is shown without a drawable. The retry control is
     * shown.
     */
    internal fun setUpRetryButton(message: IChatMessage?) {
        mIChatMessage?.iChatMessageLocalStatus = IChatMessage.STATUS_FAILED
        AppUtils.setTextToView(
            mSenderSideChatTimeStampAndStatusTextView,
            message?.getMsgCreatedTimeText()
        )
        mSenderSideChatTimeStampAndStatusTextView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        if (mSenderSideChatRetryTextView != null) mSenderSideChatRetryTextView!!.visibility = View.VISIBLE
        // On click: shows the clock drawable, hides the retry control, queues the documents for
        // upload again and finally calls onRetryClick with null.
        if (mSenderSideChatRetryTextView != null) mSenderSideChatRetryTextView!!.setOnClickListener(
            { v: View? ->
                AppUtils.setTextToView(
                    mSenderSideChatTimeStampAndStatusTextView,
                    message?.getMsgCreatedTimeText()
                )
                mSenderSideChatTimeStampAndStatusTextView?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_clock_16dp,
                    0
                )
                if (mSenderSideChatRetryTextView != null) mSenderSideChatRetryTextView!!.visibility = View.GONE

                // documents are rebuilt and queued for upload again
                if (!AppUtils.isEmptyList(mIChatMessage?.getDocuments())) {
                    if (mImagesContainer != null) mImagesContainer!!.removeAllViews()
                    if (mFilesContainer != null) mFilesContainer!!.removeAllViews()
                    mIChatMessage?.iChatMessageLocalStatus = IChatMessage.STATUS_TO_BE_UPLOADED
                    mIChatMessage?.payload?.mDocuments?.forEach { document ->
                        document.setToBeUploaded()
                    }
                    setAttachmentViews()
                }

                onRetryClick?.retry(null)
            }
        )
    }

    /**
     * Fills the normal layout. Order matters because handleChatLayoutDimensions, called last,
     * measures the text, username, attachments and time stamp set by the earlier steps. An
     * exception is logged and skips the remaining steps.
     */
    private fun showChatLayout() {
        try {
            if (senderDeleteView != null) senderDeleteView!!.visibility = View.GONE
            if (chatLayout != null) chatLayout!!.visibility = View.VISIBLE

            if (mSenderSideChatMsgTextView != null) {
                // LinkMovementMethod lets links in the rendered markdown respond to taps; text
                // selection and ellipsizing are turned off.
                mSenderSideChatMsgTextView!!.movementMethod = LinkMovementMethod.getInstance()
                mSenderSideChatMsgTextView!!.setTextIsSelectable(false)
                mSenderSideChatMsgTextView!!.ellipsize = null
                if (mIChatMessage != null) {
                    val text: String? = mIChatMessage!!.getMessageText()
                    if (text != null) {
                        mMarkRow.setMarkdown(mSenderSideChatMsgTextView!!, text)
                    }
                }
            }

            // chatLayout receives the username container only when the username is visible;
            // otherwise viewUserName is not changed here.
            if (mSenderMsgUsernameView != null && mSenderMsgUsernameView!!.visibility == View.VISIBLE)
                chatLayout?.viewUserName = mSenderMsgUsernameViewContainer

            // The link preview is built from the payload url and the message text. A reply chosen
            // from the preview is sent only when the room settings have a sourceIuid.
            WebUrlMetaDataHelper.getInstance(
                mActivity, mIChatMessage?.payload?.url, mIChatMessage?.getMessageText(),
                mUrlMetaDataViewContainer, mContextItemSelectedListener,
                object : ReplySelectionListener2 {
                    override fun onReplySelected(mDocument: Document?, isByDoubleTap: Boolean) {
                        mChatRoomSettings?.sourceIuid?.let {
                            ContactUtils.replyToMessage(
                                it,
                                mIChatMessage,
                                isByDoubleTap
                            )
                        }
                    }
                }
            ).showUrlMetaDataViewConditionally(
                R.color.md_light_dark_icons_text,
                mIChatMessage,
                true
            )

            setAttachmentViews()
            setSentMessageDeliveryState()

            // Context menu setup for the normal layout; showDeleteView passes false as the second
            // flag.
            setupContextMenuOptions(mSenderView, true, true)

            handleChatLayoutDimensions()
        } catch (e: Exception) {
            AppLogger.e("Exception showChatLayout " + e.message)
        }
    }

    /**
     * Shows the deleted placeholder with the payload mText when present, otherwise the generic
     * deleted-item string, plus the time stamps from handleTimeStampVisibility.
     */
    private fun showDeleteView() {
        try {
            if (chatLayout != null) chatLayout!!.visibility = View.GONE
            if (senderDeleteView != null) senderDeleteView!!.visibility = View.VISIBLE
            if (mIChatMessage != null) {
                if (mIChatMessage!!.payload?.mText != null) {
                    if (senderDeleteMsgView != null) senderDeleteMsgView!!.text =
                        mIChatMessage!!.payload?.mText
                } else {
                    if (senderDeleteMsgView != null) senderDeleteMsgView!!.text =
                        mActivity?.getString(R.string.view_delete_chat_item)
                }
                handleTimeStampVisibility(senderDeleteTimeStamp, senderDeleteModifiedTimeStamp)
            }
            setupContextMenuOptions(mSenderView, false, true)
        } catch (e: Exception) {
            AppLogger.e("Exception showDeleteView " + e.message)
        }
    }

    /** The "remove" choice of the failed-upload dialog: drops the document from the message. */
    private fun removeFailedDocument(mDocument: Document?) {
                            // Removes the document with a matching iuid from mDocuments and, at
                            // the same index, from mDocumentDids, so both lists must stay
                            // index-aligned. It also deletes the stored document row through
                            // AppDatabaseV2. An iuid with no match removes nothing and goes on to
                            // the checks below.
                            try {
                                var allUploaded = true
                                mIChatMessage?.payload?.mDocuments?.let { documents ->
                                    // this is to remove document from chat message if the user selects remove document
                                    val index = documents.indexOfFirst { mDocument?.iuid == it.iuid }
                                    if (index >= 0) {
                                        val document = documents[index]
                                        mIChatMessage?.payload?.mDocuments?.removeAt(index)
                                        mIChatMessage?.payload?.mDocumentDids?.removeAt(index)
                                        document.iuid?.run {
                                            AppDatabaseV2.getInstance(mActivity!!).documentDao.deleteDocument(this)
                                        }
                                    }

                                    // without text and documents the message itself is deleted
                                    if (AppUtils.isEmptyText(mIChatMessage?.getMessageText()) && mIChatMessage?.getDocuments()?.isEmpty() == true) {
                                        mIChatMessage?.getDocuments()?.forEach {
                                            UploadManager.cancelUpload(it!!.iuid!!)
                                            it.setUploadFailed()
                                        }
                                        // Here onChatDelete gets false as its third argument,
                                        // where the delete menu items pass true.
                                        mContextItemSelectedListener?.onChatDelete(
                                            mIChatMessage,
                                            null,
                                            false
                                        )
                                        // return@let skips the upload check below, so sendMessage
                                        // is not called for a message that was deleted.
                                        return@let
                                    }

                                    // With documents remaining, the message is sent once all of
                                    // them are uploaded, the same check as in onUploadSuccess.
                                    try {
                                        val remainingDocuments = mIChatMessage?.payload?.mDocuments
                                        if (remainingDocuments != null) {
                                            for (document in remainingDocuments) {
                                                if (document.iuid == mDocument?.iuid) {
                                                    document.setUploadSucceeded()
                                                }
                                                if (!document.isUploaded) {
                                                    allUploaded = false
                                                }
                                            }
                                        }

                                        // send the message once every document is uploaded
                                        if (allUploaded) {
                                            mAttachmentOperationsCallbacks?.sendMessage()
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
    }

    /**
     * Static entry point used by the failed-upload dialog's listener. The dialog and which
     * arguments are ignored, so the removal runs for whichever button invokes the listener.
     */
    companion object {
        @JvmStatic
        fun confirmFailedUploadRemoval(plank: IViewHolderGroupChatMsgSenderPlank, document: Document?, dialog: DialogInterface?, which: Int) {
            plank.removeFailedDocument(document)
        }
    }
}
