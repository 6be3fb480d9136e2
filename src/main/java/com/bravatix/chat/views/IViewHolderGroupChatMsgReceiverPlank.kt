/*
 * Binds a message from another user into the receiver side of a chat row. It shows either a
 * deleted-message layout or a full layout with markdown text, URL preview, attachments and
 * timestamps. Control runs from fillData, after the base class, into setUi, which sets the sender
 * name and then calls showDeleteView or showChatLayout. showChatLayout fills all content first and
 * only then calls handleChatLayoutDimensions, because that step measures the filled views to pick
 * one shared width for the attachment and reply areas. bindViews must have run so the view fields
 * are set, and resetViews clears name, text and URL preview state when the holder is reused.
 */
package com.bravatix.chat.views

import app.attachment.DocumentAttachmentView
import app.attachment.LocationDocumentView
import android.text.method.LinkMovementMethod
import callbacks.AttachmentCallback
import io.noties.markwon.Markwon

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenvarix.CardClickListener
import com.fenvarix.ChatDocumentViewHolder
import com.fenvarix.ReplySelectionListener2
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.R
import com.bravatix.chat.helperclasses.WebUrlMetaDataHelper
import com.bravatix.chat.helperclasses.setDisplayUserName
import com.bravatix.models.Document
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.ContactUtils

/**
 * Every view this holder touches is looked up under the inherited mReceiverView; mIChatMessage,
 * mActivity, mChatRoomSettings and the reply view fields are inherited as well.
 */
class IViewHolderGroupChatMsgReceiverPlank(onViewClickListener: CardClickListener?, activity: Activity, parent: ViewGroup) :
    ChatDocumentViewHolder(onViewClickListener, activity, parent) {
    /**
     * Built on first use in showChatLayout and then kept for the life of the holder, so later
     * binds reuse the same Markwon; building it reads mActivity.
     */
    private val mMarkRow by lazy { createMarkRow(this)
    }

    /**
     * The group branch of setUi passes these to setDisplayUserName; resetViews hides the main and
     * sub name before the next message is shown.
     */
    private var mReceiverMsgUserNameView: TextView? = null
    private var mReceiverMsgUserNameViewSub: TextView? = null
    /**
     * Its measured width plus 16 px competes in handleChatLayoutDimensions, and it is handed to
     * chatLayout as viewUserName while the name is visible.
     */
    private var mReceiverMsgUserNameViewContainer: View? = null
    /**
     * Message body, rendered as markdown with clickable links in showChatLayout.
     */
    private var mReceiverSideChatMsgTextView: TextView? = null
    private var mReceiverSideChatTimeStampTextView: TextView? = null
    private var mReceiverSideChatModifiedTimeStampTextView: TextView? = null
    /**
     * resetViews empties and hides this so a preview from a previous message does not stay on
     * screen.
     */
    private var mUrlMetaDataViewContainer: LinearLayout? = null
    /**
     * handleChatLayoutDimensions gives this the same width as the reply view.
     */
    private var mAttachmentContainer: LinearLayout? = null
    /**
     * Holds image and video views only; setAttachmentViews keeps its children in the order of the
     * message's documents.
     */
    private var mImagesContainer: LinearLayout? = null
    /**
     * Holds contact, audio, location and generic file views, in document order.
     */
    private var mFilesContainer: LinearLayout? = null
    /**
     * Its measured width plus 16 px stands for the timestamp's share of the message width.
     */
    private var mTimeStampContainer: LinearLayout? = null

    /**
     * Shown for a message that is not deleted; after a bind only one of this and
     * receiverDeleteView is visible.
     */
    private var chatLayout: ChatLayout? = null

    // Views for a deleted message
    private var receiverDeleteView: DeleteLayout? = null
    /**
     * Shows the payload text when present, otherwise a fixed deleted-message string.
     */
    private var receiverDeleteMsgView: TextView? = null
    private var receiverDeleteTimeStamp: TextView? = null
    private var receiverDeleteModifiedTimeStamp: TextView? = null

    /**
     * Shared by every attachment view this holder creates; only missing storage access triggers an
     * action, requestPermission, while download and upload results are ignored here.
     */
    private val mDocumentViewCallback = object : AttachmentCallback {
        override fun onDownloadFailed() {
        }

        override fun onDownloadSuccess() {
        }

        override fun onUploadFailed(document: Document?, errorCode: Int) {
        }

        override fun onUploadSuccess(document: Document?) {
        }

        override fun onStorageAccessNotPresent() {
            requestPermission()
        }

    }

    companion object {
        /**
         * Builds the Markwon used to render received message text.
         */
        private fun createMarkRow(plank: IViewHolderGroupChatMsgReceiverPlank): Markwon {
            return buildMarkRow(plank)
        }

        /**
         * The renderer gets the group user name color, resolved against the holder's activity.
         */
        private fun buildMarkRow(plank: IViewHolderGroupChatMsgReceiverPlank): Markwon {
            val mActivity = plank.mActivity
            return AppUtils2.getMarkRow(mActivity, ContextCompat.getColor(mActivity, R.color.chat_group_user_name_color), true)
        }
    }

    /**
     * Gives the attachment container and the reply view one common width so both line up inside
     * the message bubble.
     */
    private fun handleChatLayoutDimensions() {
        // Layout params are reset to wrap content first so the measurements below reflect content
        // size and not a width fixed on a previous bind.
        mAttachmentContainer?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        mAttachmentContainer?.requestLayout()
        mReplyView?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        mReplyView?.requestLayout()
        val replySummary = mReplyView?.findViewById<TextView>(R.id.reply_to_view)
        val replySummaryContainer = mReplyView?.findViewById<View>(R.id.reply_to_view_container)
        replySummary?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        replySummary?.requestLayout()
        replySummaryContainer?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        replySummaryContainer?.requestLayout()

        // Upper bound is the screen width less 72 dp; for example a 1080 px screen at density 3
        // gives 1080 - 216 = 864 px. If the display metrics can't be read the screen width counts
        // as 0.
        val maxRecyclerViewWidth = (mActivity?.resources?.displayMetrics?.widthPixels ?: 0) - AppUtils.dpToPx(72, mActivity)
        val mChatSize = mReceiverSideChatMsgTextView?.run {
            // UNSPECIFIED lets each view report the width its content wants rather than a width
            // limited by its parent.
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            measuredWidth
        } ?: 0
        // The 16 added here and to the timestamp are raw pixels, not dp.
        val mUserNameSize = (mReceiverMsgUserNameViewContainer?.run {
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            measuredWidth
        } ?: 0) + 16
        val mTimeStampSize = (mTimeStampContainer?.run {
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            measuredWidth
        } ?: 0) + 16
        val mAttachmentContainerWidth = mAttachmentContainer?.run {
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            measuredWidth
        } ?: 0
        // The reply width counts only while the reply view is visible; a hidden reply stays at 0.
        var mReplySize = 0
        mReplyView?.run {
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            if (visibility == View.VISIBLE) {
                mReplySize = measuredWidth
            }
        }
        var lp = mReplyView?.layoutParams
        var attachmentLayoutParams = mAttachmentContainer?.layoutParams
        // A candidate wins only if it is strictly larger than all three others and below the
        // bound. Example: text 300 + timestamp 116 = 416, attachments 600, reply 0, name 216,
        // bound 864: the first test fails since 416 < 600 and the second picks 600. A tie between
        // the two largest, or a winner at or above the bound, falls through to the bound itself.
        if (mChatSize + mTimeStampSize > mAttachmentContainerWidth
            && mChatSize + mTimeStampSize > mReplySize
            && mChatSize + mTimeStampSize > mUserNameSize
            && mChatSize + mTimeStampSize < maxRecyclerViewWidth
        ) {
            attachmentLayoutParams?.width = mChatSize + mTimeStampSize
            lp?.width = mChatSize + mTimeStampSize
        } else if (mAttachmentContainerWidth > mChatSize + mTimeStampSize
            && mAttachmentContainerWidth > mReplySize
            && mAttachmentContainerWidth > mUserNameSize
            && mAttachmentContainerWidth < maxRecyclerViewWidth
        ) {
            attachmentLayoutParams?.width = mAttachmentContainerWidth
            lp?.width = mAttachmentContainerWidth
        } else if (mReplySize > mChatSize + mTimeStampSize
            && mReplySize > mAttachmentContainerWidth
            && mReplySize > mUserNameSize
            && mReplySize < maxRecyclerViewWidth
        ) {
            attachmentLayoutParams?.width = mReplySize
            lp?.width = mReplySize
        } else if (mUserNameSize > mChatSize + mTimeStampSize
            && mUserNameSize > mAttachmentContainerWidth
            && mUserNameSize > mReplySize
            && mUserNameSize < maxRecyclerViewWidth
        ) {
            attachmentLayoutParams?.width = mUserNameSize
            lp?.width = mUserNameSize
        } else {
            attachmentLayoutParams?.width = maxRecyclerViewWidth
            lp?.width = maxRecyclerViewWidth
        }
        // Written back so the chosen widths take effect on the next layout pass.
        mAttachmentContainer?.layoutParams = attachmentLayoutParams
        mReplyView?.layoutParams = lp
    }

    /**
     * Handles time stamps and displays whether message was edited or not
     */
    private fun handleTimeStampVisibility(
        receiverMsgTimeStamp: TextView?,
        receiverMsgModifiedTimeStamp: TextView?
    ) {
        // Does nothing when no message is bound.
        mIChatMessage?.apply {
            val editedTimeStamp: Long? = this.timeContentModified
            AppUtils.showText(receiverMsgTimeStamp, this.getMsgCreatedTimeText())
            // Any non-null modification time counts as edited; the marker is a bullet followed by
            // the localized edited string.
            if (editedTimeStamp != null) {
                AppUtils.showText(
                    receiverMsgModifiedTimeStamp,
                    "•  ${mActivity?.getString(R.string.edited)}"
                )
            } else {
                receiverMsgModifiedTimeStamp?.visibility = View.GONE
            }
            // Removes any compound drawables from the time view, whatever an earlier bind set
            // there.
            receiverMsgTimeStamp?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    /**
     * This method handles all scenario related to receiver side views mainly
     * [mAttachmentContainer] [mImagesContainer] [mFilesContainer]
     */
    private fun setAttachmentViews() {
        // Maps each document iuid to its existing view so that views can be reused
        val documentViewUuidToViewMap = HashMap<String?, View>()
        // First pass indexes the current children of both containers by document iuid and
        // re-attaches the context menu listener. Children with a null document or iuid are not
        // indexed, and if two children share an iuid the later one wins.
        val imageAttachmentsCount = mImagesContainer?.childCount ?: 0
        var view: View? = null
        for (i in 0 until imageAttachmentsCount) {
            view = mImagesContainer?.getChildAt(i)
            if (view != null) {
                when (view) {
                    is MediaDocumentView -> {
                        view.setContextMenuItemSelectedListener(mContextItemSelectedListener)
                        val attachmentView = (view.document?.iuid?.let {
                            documentViewUuidToViewMap.put(it, view)
                        })
                    }
                    else -> {
                        // Only logged; such a child is not indexed and so is never picked for
                        // reuse.
                        AppLogger.log("This shouldn't be happening as image container contains only images.")
                    }
                }
            }
        }

        val fileAttachmentCount = mFilesContainer?.childCount ?: 0
        for (i in 0 until fileAttachmentCount) {
            view = mFilesContainer?.getChildAt(i)
            if (view != null) {
                when (view) {
                    is FileDocumentView -> {
                        view.contextMenuItemSelectedListener = mContextItemSelectedListener
                        val attachmentView =
                            (view.document?.iuid?.let {
                                documentViewUuidToViewMap.put(it, view)
                            })
                    }
                    is ContactDocumentView -> {
                        view.setContextMenuItemSelectedListener(mContextItemSelectedListener)
                        val attachmentView =
                            (view.document?.iuid?.let {
                                documentViewUuidToViewMap.put(it, view)
                            })
                    }
                    is DocumentAttachmentView -> {
                        view.setContextMenuItemSelectedListener(mContextItemSelectedListener)
                        val attachmentView =
                            (view.document?.iuid?.let {
                                documentViewUuidToViewMap.put(it, view)
                            })
                    }
                    is LocationDocumentView -> {
                        view.setContextMenuItemSelectedListener(mContextItemSelectedListener)
                        val attachmentView =
                            (view.mDocument?.iuid?.let {
                                documentViewUuidToViewMap.put(it, view)
                            })
                    }
                    else -> {
                        AppLogger.log("This shouldn't be happening as document container contains only documents.")
                    }
                }
            }
        }

        // Second pass lays out the documents. With no documents both containers are hidden and
        // emptied and the method returns before any view is built.
        var documents: List<Document>? = mIChatMessage
            ?.payload?.mDocuments
        if (AppUtils.isEmpty(documents)) {
            mImagesContainer?.visibility = View.GONE
            mImagesContainer?.removeAllViews()
            mFilesContainer?.visibility = View.GONE
            mFilesContainer?.removeAllViews()
            return
        }
        // Next free slot in each container; each document placed advances the counter of its
        // container, so at the end they equal the number of views wanted in each.
        var showImagesContainer = 0
        var showFilesContainer = 0

        documents?.forEachIndexed { _, doc ->
            var reUsableView: View? = documentViewUuidToViewMap.get(doc.iuid)
            if (reUsableView != null) {
                when (reUsableView) {
                    is MediaDocumentView -> {
                        if (doc.isImage().not() && doc.isVideo().not()) {
                            reUsableView = null
                        }
                    }
                    is DocumentAttachmentView -> {
                        if (doc.isAudio().not()) {
                            reUsableView = null
                        }
                    }
                    is ContactDocumentView -> {
                        if (doc.isContact().not()) {
                            reUsableView = null
                        }
                    }
                    is LocationDocumentView -> {
                        if (doc.isLocation().not()) {
                            reUsableView = null
                        }
                    }
                }
            }
            // Images and videos go to mImagesContainer; everything else goes to mFilesContainer,
            // tested in the order contact, audio, location, then generic file.
            if (doc.isImage() || doc.isVideo()) {
                var attachmentView: View? = reUsableView
                if (attachmentView == null) {
                    attachmentView = getImageDocumentView(doc, mDocumentViewCallback)
                } else {
                    // A reused media view has its progress views reset and takes the current
                    // viewer; if the cast fails the view is used unchanged.
                    try {
                        val mediaDocumentView = attachmentView as MediaDocumentView
                        val viewer: IViewer? = mIViewer
                        mediaDocumentView.resetProgressViews()
                        viewer?.let {
                            mediaDocumentView.viewer = it
                        }
                    } catch (e: Exception) {
                        // A view that can't be reused is added as it is
                    }
                }
                // If the child already at this slot shows the same iuid nothing is added, so a
                // view already in place is not detached and re-inserted.
                val imageDocView = mImagesContainer?.getChildAt(showImagesContainer)
                var isAddRequired = true
                if (imageDocView != null && imageDocView is MediaDocumentView) {
                    val iuid = imageDocView.document?.iuid
                    if (iuid == doc.iuid) {
                        isAddRequired = false
                    }
                }
                if (isAddRequired) {
                    (attachmentView?.parent as? ViewGroup)?.removeView(attachmentView)
                    mImagesContainer?.addView(attachmentView, showImagesContainer)
                }
                showImagesContainer++
            } else if (doc.isContact()) {

                var attachmentView: View? = reUsableView
                // The test is == true, so a null isLive counts as not live and the found view can
                // be reused.
                if (attachmentView == null || doc.isLive() == true) {
                    // Live documents always get a new view
                    attachmentView = getContactDocumentView(doc, mDocumentViewCallback)
                } else {
                    try {
                        val contactDocumentView = attachmentView as ContactDocumentView
                        val viewer: IViewer? = mIViewer
                        viewer?.let {
                            contactDocumentView.viewer = it
                        }
                    } catch (e: Exception) {
                        // A view that can't be reused is added as it is
                    }
                }
                val contactDocView = mFilesContainer?.getChildAt(showFilesContainer)
                var isAddRequired = true
                if (contactDocView != null && contactDocView is ContactDocumentView) {
                    val iuid = contactDocView.document?.iuid
                    if (iuid == doc.iuid) {
                        isAddRequired = false
                    }
                }
                if (isAddRequired) (attachmentView?.parent as? ViewGroup)?.removeView(attachmentView)
                if (isAddRequired) mFilesContainer?.addView(
                    attachmentView,
                    showFilesContainer
                )
                showFilesContainer++
            } else if (doc.isAudio()) {
                var attachmentView: View? = reUsableView
                if (attachmentView == null) {
                    attachmentView = getAudioDocumentView(doc, mDocumentViewCallback)
                } else {
                    try {
                        val audioDocumentView = attachmentView as DocumentAttachmentView
                        val viewer: IViewer? = mIViewer
                        viewer?.let {
                            audioDocumentView.viewer = it
                        }
                    } catch (e: Exception) {
                        // A view that can't be reused is added as it is
                    }
                }
                val audioDocView = mFilesContainer?.getChildAt(showFilesContainer)
                var isAddRequired = true
                if (audioDocView != null && audioDocView is DocumentAttachmentView) {
                    val iuid = audioDocView.document?.iuid
                    if (iuid == doc.iuid) {
                        // When the audio view is already in place only its duration display is
                        // refreshed.
                        isAddRequired = false
                        (attachmentView as DocumentAttachmentView).updateDurationView()
                        AppLogger.TAG
                    }
                }
                if (isAddRequired) (attachmentView?.parent as? ViewGroup)?.removeView(attachmentView)
                if (isAddRequired) mFilesContainer?.addView(
                    attachmentView,
                    showFilesContainer
                )
                showFilesContainer++
            } else if (doc.isLocation()) {

                var attachmentView: View? = reUsableView
                if (attachmentView == null || doc.isLive() == true) {
                    // Live documents always get a new view
                    attachmentView = getLocationDocumentView(doc, mDocumentViewCallback)
                } else {
                    try {
                        val locationDocumentView = attachmentView as LocationDocumentView
                        val viewer: IViewer? = mIViewer
                        viewer?.let {
                            locationDocumentView.viewer = it
                        }
                    } catch (e: Exception) {
                        // A view that can't be reused is added as it is
                    }
                }
                val locationDocView = mFilesContainer?.getChildAt(showFilesContainer)
                var isAddRequired = true
                if (locationDocView != null && locationDocView is LocationDocumentView) {
                    val iuid = locationDocView.mDocument?.iuid
                    if (iuid == doc.iuid) {
                        isAddRequired = false
                    }
                }
                if (isAddRequired) (attachmentView?.parent as? ViewGroup)?.removeView(attachmentView)
                if (isAddRequired) mFilesContainer?.addView(
                    attachmentView,
                    showFilesContainer
                )
                showFilesContainer++
            } else {
                // Any document not matched above is shown as a generic file view.
                var attachmentView: View? = reUsableView
                if (attachmentView == null) {
                    attachmentView = getFileDocumentView(doc, mDocumentViewCallback)
                } else {
                    try {
                        val fileDocumentView = attachmentView as FileDocumentView
                        val viewer: IViewer? = mIViewer
                        viewer?.let {
                            fileDocumentView.viewer = it
                        }
                    } catch (e: Exception) {
                        // A view that can't be reused is added as it is
                    }
                }
                val docView = mFilesContainer?.getChildAt(showFilesContainer)
                var isAddRequired = true
                if (docView != null && docView is FileDocumentView) {
                    val iuid = docView.document?.iuid
                    if (iuid == doc.iuid) {
                        isAddRequired = false
                    }
                }
                if (isAddRequired) (attachmentView?.parent as? ViewGroup)?.removeView(attachmentView)
                if (isAddRequired) mFilesContainer?.addView(
                    attachmentView,
                    showFilesContainer
                )
                showFilesContainer++
            }
        }
        // Children past the last used slot are removed; for example 4 image children and 2 image
        // documents give removeViews(2, 2). A container with no slot used is hidden and emptied.
        if (showImagesContainer > 0) {
            mImagesContainer?.visibility = View.VISIBLE
            mImagesContainer?.removeViews(
                showImagesContainer,
                (mImagesContainer?.childCount ?: 0) - showImagesContainer
            )
        } else {
            mImagesContainer?.visibility = View.GONE
            mImagesContainer?.removeAllViews()
        }
        if (showFilesContainer > 0) {
            mFilesContainer?.visibility = View.VISIBLE
            mFilesContainer?.removeViews(
                showFilesContainer,
                (mFilesContainer?.childCount ?: 0) - showFilesContainer
            )
        } else {
            mFilesContainer?.visibility = View.GONE
            mFilesContainer?.removeAllViews()
        }

        // The last image loses its padding. File views get 8 dp: with no images every file gets
        // left and top padding and the last also right; with images present only the last file
        // view's padding is set, to left, top and right.
        val imageAttachmentCount = mImagesContainer?.childCount ?: 0
        if (imageAttachmentCount > 0) {
            mImagesContainer?.getChildAt(imageAttachmentCount - 1)?.setPadding(0, 0, 0, 0)
        }
        var fileAttachmentCnt = mFilesContainer?.childCount ?: 0
        if (fileAttachmentCnt > 0) {
            val padding = AppUtils.dpToPx(8, mActivity)
            if (imageAttachmentCount == 0) {
                for (j in 0 until fileAttachmentCnt) {
                    mFilesContainer?.getChildAt(j)?.setPadding(padding, padding, 0, 0)
                }
                mFilesContainer?.getChildAt(fileAttachmentCnt - 1)
                    ?.setPadding(padding, padding, padding, 0)
            } else {
                mFilesContainer?.getChildAt(fileAttachmentCnt - 1)
                    ?.setPadding(padding, padding, padding, 0)
            }
        }
        // The map lives only for this call; clearing it drops its references to the views.
        documentViewUuidToViewMap.clear()
    }


    /**
     * This method is responsible for showing ChatLayout
     */
    private fun showChatLayout() {
        // Any exception below is logged and skips the remaining steps, so a failure early on
        // leaves attachments, timestamps and widths not updated for this bind.
        try {
            receiverDeleteView?.visibility = View.GONE
            chatLayout?.visibility = View.VISIBLE

            mReceiverSideChatMsgTextView?.apply {
                // LinkMovementMethod makes links in the rendered markdown clickable; selection is
                // off and ellipsizing removed so the whole text shows.
                movementMethod = LinkMovementMethod.getInstance()
                setTextIsSelectable(false)
                ellipsize = null
                // With no message text the view keeps the null text that resetViews set.
                mIChatMessage?.getMessageText()?.let { mMarkRow.setMarkdown(this, it) }
            }
            // chatLayout receives the name container only while the name is visible; otherwise its
            // previous value stays.
            if (mReceiverMsgUserNameView != null && mReceiverMsgUserNameView?.visibility == View.VISIBLE) {
                chatLayout?.viewUserName = mReceiverMsgUserNameViewContainer
            }
            /**
             * URL meta data section
             */
            WebUrlMetaDataHelper.getInstance(
                mActivity,
                mIChatMessage?.payload?.url,
                mIChatMessage?.getMessageText(),
                mUrlMetaDataViewContainer,
                mContextItemSelectedListener,
                object : ReplySelectionListener2 {
                    override fun onReplySelected(updatedDocument: Document, isByDoubleTap: Boolean) {
                        mChatRoomSettings?.sourceIuid?.also {
                            ContactUtils.replyToMessage(it, mIChatMessage, isByDoubleTap)
                        }
                    }
                }
            )
                .showUrlMetaDataViewConditionally(
                    R.color.chat_group_plank_receiver,
                    mIChatMessage,
                    false
                )

            // Content is filled before handleChatLayoutDimensions so its measurements see this
            // message's text, attachments and timestamps.
            setAttachmentViews()
            handleTimeStampVisibility(
                mReceiverSideChatTimeStampTextView,
                mReceiverSideChatModifiedTimeStampTextView
            )
            // Touch handlers are enabled here, unlike in showDeleteView.
            setupContextMenuOptions(mReceiverView, setTouchEventHandlers = true, isSelfMessageView = false)
            handleChatLayoutDimensions()

        } catch (e: Exception) {
            AppLogger.log("Exception showChatLayout ${e.message}")
        }

    }

    /**
     * This method is responsible for showing DeleteLayout Part
     */
    private fun showDeleteView() {
        // Any exception is logged and leaves the rest of this method undone.
        try {
            chatLayout?.visibility = View.GONE
            receiverDeleteView?.visibility = View.VISIBLE

            mIChatMessage?.let {
                if (it.payload?.mText != null) {
                    receiverDeleteMsgView?.text = it.payload?.mText
                } else {
                    receiverDeleteMsgView?.text = mActivity?.getString(R.string.this_message_was_deleted)
                }
                handleTimeStampVisibility(receiverDeleteTimeStamp, receiverDeleteModifiedTimeStamp)
            }
            // The context menu is still set up for a deleted message, but without touch handlers.
            setupContextMenuOptions(
                mReceiverView,
                setTouchEventHandlers = false,
                isSelfMessageView = false
            )
        } catch (e: Exception) {
            AppLogger.log("Exception showDeleteView ${e.message}")
        }

    }

    /**
     * Acts only on normal messages not sent by the current user; any other message leaves the
     * views untouched. A null message or room settings makes a !! throw, which the catch below
     * prints, so nothing is shown for that bind.
     */
    private fun setUi() {
        try {
            if (mIChatMessage?.isNormalChatMessage!!
                && !mIChatMessage?.isSentBySelf(mChatRoomSettings)!!
            ) {
                // One-to-one rooms use the receiver form of setDisplayUserName; group rooms also
                // pass the two name views and the previous message.
                if (mChatRoomSettings?.isOneToOneChatRoom()!!) {
                    mReceiverView?.let {
                        it.setDisplayUserName(
                            mActivity,
                            mIChatMessage,
                            mChatRoomSettings,
                            chatPositionData?.isLastChat ?: false,
                            forReceiver = true,
                            previousIChatMessage = mIPreviousIChatMessage
                        )
                    }
                } else {
                    // Both branches pass isLastChat from chatPositionData, false when that is
                    // null.
                    val isCurrentChatWithinTimeSlot = chatPositionData?.isLastChat ?: false
                    mReceiverView?.let {
                        it.setDisplayUserName(
                            mActivity,
                            mIChatMessage,
                            mChatRoomSettings,
                            isCurrentChatWithinTimeSlot,
                            true,
                            true,
                            mReceiverMsgUserNameView,
                            mReceiverMsgUserNameViewSub,
                            mIPreviousIChatMessage
                        )
                    }
                }
                // Each show method hides the other layout, so deleted and normal content never
                // appear together.
                if (mIChatMessage?.isDeleted == true) {
                    showDeleteView()
                } else {
                    showChatLayout()
                }
                // Only the receiver view stays visible for this row.
                mReceiverView?.visibility = View.VISIBLE
                mSenderView?.visibility = View.GONE
                mSystemMessageView?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super.bindViews runs first; every lookup here is made under mReceiverView, so a null
     * mReceiverView leaves all these fields null.
     */
    override fun bindViews() {
        super.bindViews()
        mReceiverMsgUserNameView = mReceiverView?.findViewById(R.id.chat_receiver_msg_user_name_id)
        mReceiverMsgUserNameViewSub = mReceiverView?.findViewById(R.id.chat_receiver_msg_user_name_id_sub)
        mReceiverMsgUserNameViewContainer = mReceiverView?.findViewById(R.id.chat_user_name_container)
        mReceiverSideChatMsgTextView = mReceiverView?.findViewById(R.id.chat_receiver_msg_view_id)
        mReceiverSideChatTimeStampTextView =
            mReceiverView?.findViewById(R.id.chat_receiver_msg_time_stamp_id)
        mReceiverSideChatModifiedTimeStampTextView =
            mReceiverView?.findViewById(R.id.chat_receiver_msg_modified_time_stamp_id)
        mUrlMetaDataViewContainer =
            mReceiverView?.findViewById(R.id.url_meta_data_view_container)
        chatLayout = mReceiverView?.findViewById(R.id.chat_receiver_side_chat_layout)
        receiverDeleteView =
            mReceiverView?.findViewById(R.id.chat_receiver_side_delete_layout_id)
        receiverDeleteMsgView =
            mReceiverView?.findViewById(R.id.chat_delete_receiver_msg_view_id)
        receiverDeleteTimeStamp =
            mReceiverView?.findViewById(R.id.chat_delete_receiver_msg_time_stamp_id)
        receiverDeleteModifiedTimeStamp =
            mReceiverView?.findViewById(R.id.chat_delete_receiver_msg_modified_time_stamp_id)
        // The reply fields are inherited; this holder points them at the receiver side's reply
        // views, which handleChatLayoutDimensions later sizes.
        mReplyView = mReceiverView?.findViewById(R.id.chat_reply_view_container)
        mReplyViewColor = mReceiverView?.findViewById(R.id.reply_to_color_view)
        mReplyViewName = mReceiverView?.findViewById(R.id.reply_to_name_view)
        mReplyViewNameSub = mReceiverView?.findViewById(R.id.reply_to_name_view_sub)
        mReplyViewSummary = mReceiverView?.findViewById(R.id.reply_to_view)
        mAttachmentContainer =
            mReceiverView?.findViewById(R.id.chat_msg_attachment_container)
        mImagesContainer = mReceiverView?.findViewById(R.id.document_images_container)
        mFilesContainer = mReceiverView?.findViewById(R.id.document_files_container)
        mTimeStampContainer =
            mReceiverView?.findViewById(R.id.chat_receiver_msg_time_stamp_view_holder_id)
    }

    /**
     * Clears per-message state so a reused holder does not keep the previous message's name, text,
     * timestamp or URL preview.
     */
    override fun resetViews() {
        super.resetViews()
        mReceiverMsgUserNameView?.visibility = View.GONE
        mReceiverMsgUserNameViewSub?.visibility = View.GONE
        mReceiverSideChatMsgTextView?.text = null
        mReceiverSideChatTimeStampTextView?.text = null
        mReplyViewNameSub?.visibility = View.GONE
        mUrlMetaDataViewContainer?.removeAllViews()
        mUrlMetaDataViewContainer?.visibility = View.GONE
        // invalidate only asks for a redraw of the chat layout.
        chatLayout?.invalidate()
    }

    /**
     * setUi reads mIChatMessage and mChatRoomSettings, so it runs after the base class has
     * processed the data.
     */
    override fun fillData(vararg data: Any?) {
        super.fillData(*data)
        setUi()
    }

}
