/*
 * Binds one chat message that carries attachments into a list row and builds the views and popup
 * menu for its attachments. fillData takes the message, room settings and listeners from an
 * untyped argument list, so it must run before the attachment views, reply preview or menu read
 * those fields. Touches on the sender and receiver roots go to a DoubleTapTouchListener whose
 * callbacks either highlight the message or open a context menu. The menu is built in three
 * stages: setOnLongClickListener prepares it on the main thread, prepareContextMenu checks the
 * media cache on a single-thread executor shared by all holders, and configureMenuItems runs back
 * on the main thread to set item visibility and show the menu. Menu clicks go to
 * onContextMenuItemClicked, which passes each action to the selected-item listener, the Rx event
 * bus or the upload manager.
 */
package com.fenvarix

import com.bravatix.models.UserContactData
import com.bravatix.datacache.DataCallback
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import app.attachment.DocumentAttachmentView
import app.attachment.DocumentViewBase
import app.attachment.DocumentViewParent
import app.attachment.LocationDocumentView
import callbacks.AttachmentCallback
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.chat.chatfragment.ChatAdapter
import com.bravatix.chat.chatfragment.ChatBusEvent
import com.bravatix.chat.chatfragment.ChatBusEventKey
import com.bravatix.chat.chatfragment.ChatPagingAdapter
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.chat.interfaces.AttachmentOperationsCallbacks
import com.bravatix.chat.interfaces.StandardErrorListener
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.models.Reply
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.UserSettings
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.CacheManager
import com.bravatix.utils.ContactUtils
import com.bravatix.utils.DocumentCacheManager
import com.bravatix.utils.DoubleTapTouchListener
import com.eltavik.helperclasses.AccountDataStore
import app.chat.observers.ChatRoomState
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import app.support2.ObfuscationHelpers
import app.document.upload.UploadManager
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

open class ChatDocumentViewHolder : BaseViewHolder {

    /**
     * The three root views are looked up in bindViews, and resetViews hides all three. Only the
     * sender and receiver roots get touch handlers.
     */
    var mReceiverView: View? = null
    var mSenderView: View? = null
    var mSystemMessageView: View? = null

    /**
     * This container and mUnreadCountTextView are filled by AppUtils.setUnreadCount in fillData
     * and cleared in resetViews.
     */
    private var mNewIChatMessageContainer: View? = null
    /**
     * Set by fillData and handed only to the audio attachment view.
     */
    private var mStandardErrorListener: StandardErrorListener? = null
    var mAttachmentOperationsCallbacks: AttachmentOperationsCallbacks? = null
    private var mUnreadCountTextView: TextView? = null

    /**
     * These reply preview views are all null-checked before use, so a null one is skipped.
     * updateReplyView toggles mReplyView and sets the summary, and bindReplyView colours the name
     * and the colour bar.
     */
    var mReplyView: View? = null
    var mReplyViewName: TextView? = null
    var mReplyViewNameSub: TextView? = null
    var mReplyViewSummary: TextView? = null
    var mReplyViewColor: View? = null
    /**
     * Receives the menu actions from onContextMenuItemClicked, and each attachment view built here
     * is given it as well.
     */
    var mContextItemSelectedListener: OnContextMenuItemSelected? = null
    var mIChatMessage: IChatMessage? = null
    /**
     * Set only when fillData receives an IChatMessageWrapper, together with the current message.
     */
    var mIPreviousIChatMessage: IChatMessage? = null
    /**
     * Passed to every attachment view and to the canForward, canShare and canDownload checks in
     * configureMenuItems.
     */
    var mIViewer: IViewer? = null
    var chatPositionData: ChatPagingAdapter.ChatPositionData? = null
    var mChatRoomSettings: ChatRoomSettings? = null
    /**
     * Handed only to MediaDocumentView in getImageDocumentView.
     */
    var onRetryClick: DocumentRetryListener? = null

    /**
     * Used only in prepareContextMenu, on the executor thread, to ask whether an image, video or
     * audio document is cached.
     */
    private val mediaCacheManager: DocumentCacheManager by lazy {
        DocumentCacheManager()
    }

    /**
     * Every holder resolves to the same companion executor, so menu preparation from all rows runs
     * one job at a time, in submission order.
     */
    private val executor: ExecutorService by lazy {
        sharedContextMenuExecutor
    }

    /**
     * configureMenuItems is posted through this handler so the popup is changed and shown on the
     * main looper rather than on the executor thread.
     */
    private val mMainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * This has no initializer, so the constructor body assigns it right after the super
     * constructor returns.
     */
    var mActivity: Activity

    companion object {

        /**
         * A single thread shared by every instance. It queues the prepareContextMenu jobs that
         * setOnLongClickListener submits.
         */
        private val sharedContextMenuExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        /**
         * Colours the reply name and the colour bar with the replied author's colour, or with the
         * default name colour when there is no author, then sets the name. In anonymized rooms it
         * also shows the author's nickname on the sub-line. Color.parseColor throws
         * IllegalArgumentException for a string it cannot parse.
         */
        @JvmStatic
        fun bindReplyView(targetHolder: ChatDocumentViewHolder, name: String?) {
            // colour of the replied user's name, falling back to the default name colour
            targetHolder.mReplyViewName?.let {
                val colourStr = targetHolder.mIChatMessage?.replyOf?.byUser?.getColorForIC(targetHolder.mActivity)
                    ?: IContact.getDefaultColorForName(targetHolder.mActivity)

                it.setTextColor(Color.parseColor(colourStr))
            }

            targetHolder.mReplyViewColor?.apply {
                // The reply_color_bar drawable must exist, because the non-null assertion throws
                // otherwise. It is tinted and then set as the bar's background.
                val defaultDrawable = ContextCompat.getDrawable(targetHolder.mActivity, R.drawable.reply_color_bar)!!

                val colourStr = targetHolder.mIChatMessage?.replyOf?.byUser?.getColorForIC(targetHolder.mActivity)
                        ?: IContact.getDefaultColorForName(targetHolder.mActivity)

                AppUtils.tintDrawable(defaultDrawable, Color.parseColor(colourStr))

                background = defaultDrawable
            }

            AppUtils.setTextOrHide(targetHolder.mReplyViewName, name)

            targetHolder.mChatRoomSettings?.apply {
                val anonymizeLevel = this.anonymizeLevel

                // Only a level above 0 shows the nickname, so a level of 0 or a null level leaves
                // the sub-line as it was. A missing nickname also leaves it unchanged.
                if (anonymizeLevel != null && anonymizeLevel.toInt() > 0) {
                    val nickname = targetHolder.mIChatMessage?.replyOf?.byUser?.name?.nickname
                    if (nickname != null) {
                        AppUtils.setTextOrHide(targetHolder.mReplyViewNameSub, targetHolder.mActivity.getString(R.string.nickname_sub, nickname))
                    }
                }
            }
        }

        @JvmStatic
        fun showAnonymizedOwnerName(targetHolder: ChatDocumentViewHolder, iContact: IContact?) {
            targetHolder.mChatRoomSettings?.apply {

                val anonymizeLevel = this.anonymizeLevel

                // When the room is not anonymized, or no contact is given, nothing changes.
                if (anonymizeLevel != null) {

                    val aLevel = anonymizeLevel.toInt()

                    val selfUserIuid = UserSettings.getInstance().userIuid

                    if (aLevel > 0 && iContact != null) {

                        val byOwnerIContact = iContact.ownerIContact

                        // show the owner only when it is neither the sender nor the current user
                        if (byOwnerIContact != null && iContact.user_iuid != byOwnerIContact.user_iuid && selfUserIuid != byOwnerIContact.user_iuid && selfUserIuid != iContact.user_iuid) {

                            val byOwnerName: String? = byOwnerIContact.nameForDisplay

                            if (byOwnerName != null) {

                                AppUtils.setTextOrHide(targetHolder.mReplyViewNameSub, targetHolder.mActivity.getString(R.string.chat_contact_of_owner, byOwnerName))
                            }
                        }
                    }
                }
            }
        }

        /**
         * Puts back the background saved before a highlight, but only if the view's tag still
         * equals the author of the holder's current message. Example: tag "u1" and current author
         * "u1" restores it, while current author "u2" leaves the background as it is. Two nulls
         * count as equal.
         */
        fun highlightIfSameAuthor(view: View, targetHolder: ChatDocumentViewHolder, orig: Drawable?) {
            val tag = view.tag
            val oldAuthorId: String? = if (tag is String) tag else null
            val messageAuthorId = targetHolder.mIChatMessage?.autherIuid
            if (messageAuthorId == oldAuthorId) {
                view.background = orig
            }
        }


        /**
         * Function defines what actions to be taken when a particular item from context menu in chat fragment is clicked
         */
        fun onContextMenuItemClicked(targetHolder: ChatDocumentViewHolder, item: MenuItem): Boolean {
            // Returns true for every handled id and false for unknown ids. The reply case also
            // returns false early when the room has no sourceIuid. Id 100 matches the debug item
            // that setOnLongClickListener adds only for developer accounts.
            when (item.itemId) {

                // developer option: show the raw message
                100 -> {
                    AppUtils.showDebugDialog(targetHolder.mActivity, targetHolder.mIChatMessage?.toString())
                }

                // copy text
                R.id.copy -> {
                    val clipboard = targetHolder.mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, targetHolder.mIChatMessage?.getMessageText() ?: ""))
                    // The text is read back from the clipboard rather than from the message, so
                    // the listener gets what the clipboard now holds. The listener gets an empty
                    // string when the clip has no items.
                    val copiedText = if ((clipboard.primaryClip?.itemCount ?: 0) > 0) clipboard.primaryClip?.getItemAt(0)?.text?.toString() ?: "" else ""

                    targetHolder.mContextItemSelectedListener?.onTextCopySelected(copiedText)
                }

                // delete
                R.id.doc_menu_delete -> {
                    // Each document's upload is cancelled and the document marked as failed before
                    // onChatDelete runs. A null document or a null iuid throws at the assertion,
                    // which ends the loop before the delete is reported.
                    targetHolder.mIChatMessage?.getDocuments()?.forEach { document ->
                        // cancel the upload of the attachment
                        UploadManager.cancelUpload(document!!.iuid!!)
                        document.setUploadFailed()
                    }
                    targetHolder.mContextItemSelectedListener?.onChatDelete(targetHolder.mIChatMessage, null, true)
                }

                // edit
                R.id.doc_menu_edit -> {
                    targetHolder.mContextItemSelectedListener?.onChatEdit(targetHolder.mIChatMessage, null)
                }

                // enable offline
                R.id.doc_menu_enable_offline -> {
                    // The assertion requires a message to be set. Only a message with a single
                    // attachment asks for offline access, and anything else is only logged.
                    if (targetHolder.mIChatMessage?.hasSingleAttachment()!!) {
                        try {
                            targetHolder.mIChatMessage?.getDocuments()?.get(0)?.let {
                                // Offline access is requested by posting a ChatRoomState keyed by
                                // the document iuid with a flag attribute, and subscribers on the
                                // bus do the work. The catch also covers a null iuid.
                                RxEventBus.postEvent(ChatRoomState(it.iuid!!).apply {
                                    attributes["rx_argument_document_enable_offline"] = true
                                })
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        AppLogger.w("setOnMenuItemClickListener. click event on enable_offline as link must be for single Attachment")
                    }
                }

                // forward
                R.id.forward -> {
                    // A single attachment without text forwards the document. Any text is
                    // otherwise forwarded as plain text, without the attachments. With neither,
                    // the action is only logged. Example: one attachment with the caption "hi"
                    // takes the text path.
                    if (targetHolder.mIChatMessage?.hasSingleAttachment() == true && AppUtils.isEmptyText(targetHolder.mIChatMessage?.getMessageText())) {
                        targetHolder.mIChatMessage?.getDocuments()?.get(0)?.forwardDocument(targetHolder.mActivity, targetHolder.mIChatMessage?.iuid)
                    } else if (!AppUtils.isEmptyText(targetHolder.mIChatMessage?.getMessageText())) {
                        targetHolder.mContextItemSelectedListener?.onTextForwardSelected(targetHolder.mIChatMessage?.getMessageText() ?: "")
                    } else {
                        AppLogger.w("setOnMenuItemClickListener. Nothing to forward")
                    }
                }

                // print
                R.id.doc_menu_print -> {
                    if (targetHolder.mIChatMessage?.hasSingleAttachment()!!) {
                        targetHolder.mContextItemSelectedListener?.onPrintDocumentSelected(targetHolder.mIChatMessage?.getDocuments()?.get(0))
                    } else {
                        AppLogger.w("setOnMenuItemClickListener. click event on print_document as link must be for single Attachment")
                    }
                }

                // remove local copy
                R.id.doc_menu_remove_local_copy -> {
                    if (targetHolder.mIChatMessage?.hasSingleAttachment()!!) {
                        try {
                            targetHolder.mIChatMessage?.getDocuments()?.get(0)?.let {
                                RxEventBus.postEvent(ChatRoomState(it.iuid!!).apply {
                                    attributes["rx_argument_document_remove_local_copy"] = true
                                })
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        AppLogger.w("setOnMenuItemClickListener. click event on remove_local_copy as link must be for single Attachment")
                    }
                }

                // remove url preview
                R.id.remove_url_preview -> {
                    targetHolder.mContextItemSelectedListener?.onRemoveUrlPreview(targetHolder.mIChatMessage)
                }

                // set this message as the reply of its chat
                R.id.reply -> {
                    // The elvis return leaves the item unhandled when the room settings or their
                    // sourceIuid are missing. highlightMessage makes the same replyToMessage call,
                    // but with true as the last argument.
                    val contactIuid: String = targetHolder.mChatRoomSettings?.sourceIuid ?: return false

                    ContactUtils.replyToMessage(
                            contactIuid,
                            targetHolder.mIChatMessage,
                            false
                    )
                }

                // save to downloads
                R.id.doc_menu_save -> {
                    if (targetHolder.mIChatMessage?.hasSingleAttachment()!!) {
                        targetHolder.mContextItemSelectedListener?.onSaveToDownloadSelected(targetHolder.mIChatMessage?.getDocuments()?.get(0))
                    } else {
                        AppLogger.w("setOnMenuItemClickListener. click event on save_to_downloads as link must be for single Attachment")
                    }
                }

                // share text
                R.id.share -> {
                    targetHolder.mContextItemSelectedListener?.onTextShareSelected(targetHolder.mIChatMessage?.getMessageText() ?: "")
                }

                // share as link
                R.id.doc_menu_share -> {
                    if (targetHolder.mIChatMessage?.hasSingleAttachment()!!) {
                        val documentToShare: Document? = targetHolder.mIChatMessage?.getDocuments()?.get(0)
                        // The share URL is used only when the document exists and its share_url
                        // has text. Otherwise the listener gets an empty string, never null.
                        val shareUrl = if (documentToShare != null && AppUtils.hasText(documentToShare.share_url)) {
                            documentToShare.share_url
                        } else {
                            ""
                        }
                        targetHolder.mContextItemSelectedListener?.onShareAsLinkSelected(shareUrl ?: "")
                    } else {
                        AppLogger.w("setOnMenuItemClickListener. click event on share as link must be for single Attachment")
                    }
                }

                else -> return false
            }

            return true
        }

        /**
         * Posts a MoveToReplyChatMessage event, keyed by the message's sourceIuid, that carries
         * the replied message's iuid. Nothing is posted without a sourceIuid. The assertion holds
         * because this runs only from the reply view click that updateReplyView sets up when
         * replyOfIuid is non-null.
         */
        private fun openReplyInChat(targetHolder: ChatDocumentViewHolder) {

            val sourceIuid: String? = targetHolder.mIChatMessage?.sourceIuid
            val repliedMsgIuid = targetHolder.mIChatMessage?.replyOfIuid!!

            if (sourceIuid != null) {
                RxEventBus.postEvent(MqttEventPayload(sourceIuid).apply {
                    valueMap["event"] = ChatBusEvent.MoveToReplyChatMessage.eventName
                    valueMap[ChatBusEventKey.RepliedChatIuid.keyName] = repliedMsgIuid
                })
            }

        }

        /**
         * Called by the touch listener's highlight callback. It returns early for the sender's own
         * message that is not yet uploaded, and for others' messages in a room that does not
         * permit chatting. Otherwise it flashes a highlight on the view and marks the message
         * through ContactUtils.replyToMessage with true.
         */
        @JvmStatic
        fun highlightMessage(targetHolder: ChatDocumentViewHolder, view: View?, shouldHighlight: Boolean) {

            // own messages can be highlighted only once uploaded, others only when chatting is permitted
            if (targetHolder.mIChatMessage?.isSentBySelf(targetHolder.mChatRoomSettings) == true) {
                if (targetHolder.mIChatMessage?.isUploaded != true) {
                    return
                }
            } else if (targetHolder.mChatRoomSettings?.isPermittedToChat() != true) {
                return
            }

            if (view != null) {
                val orig = view.background
                // The author is stored in the tag so that the delayed restore can tell whether the
                // holder now shows another author.
                view.tag = targetHolder.mIChatMessage?.autherIuid
                // shouldHighlight is the isSelfMessageView flag from setupContextMenuOptions, so
                // the sender view gets chat_highlight_sent and the receiver view gets
                // chat_highlight_received.
                view.setBackgroundResource(if (shouldHighlight) R.drawable.chat_highlight_sent else R.drawable.chat_highlight_received)
                // After 500 ms the background captured just above is restored through
                // highlightIfSameAuthor, on the main looper.
                Handler(Looper.getMainLooper()).postDelayed({
                    highlightIfSameAuthor(view, targetHolder, orig)
                }, 500L)
            }

            // The reply mark is skipped when the room has no sourceIuid, even though the highlight
            // has already been applied.
            targetHolder.mChatRoomSettings?.sourceIuid?.let { contactIuid ->
                ContactUtils.replyToMessage(
                        contactIuid,
                        targetHolder.mIChatMessage,
                        true
                )
            }

        }

        /**
         * Runs on the executor thread. The caller passes true for isPrivateChat only for an
         * uploaded message with a single attachment and no text. Only then, and only for an image,
         * video or audio document, is the media cache checked. The result travels to the main
         * thread in a BooleanRef, which defaults to false.
         */
        private fun prepareContextMenu(holder: ChatDocumentViewHolder, isPrivateChat: Boolean, popup: PopupMenu) {
            val document: Document? = holder.mIChatMessage?.getDocuments()?.get(0)
            val isDocMediaCached = Ref.BooleanRef()
            if (isPrivateChat && document != null && (document.isImage() || document.isVideo() || document.isAudio())) {
                isDocMediaCached.element = holder.mediaCacheManager.isDocumentCached(holder.mActivity, document)
            }

            // The menu is configured and shown on the main thread, after the cache check has
            // finished.
            holder.mMainHandler.post {
                configureMenuItems(isPrivateChat, holder, document, popup, isDocMediaCached)
            }
        }

        /**
         * When isPrivateChat is true and both the room settings and the document exist, it sets
         * per-document item visibility. The later checks override the earlier ones. The download
         * item is hidden whenever the flag is true. The click listener is then installed and the
         * menu shown, so with a false flag the menu appears as setOnLongClickListener left it.
         */
        fun configureMenuItems(isPrivateChat: Boolean, holder: ChatDocumentViewHolder, document: Document?, popup: PopupMenu, isDocMediaCached: Ref.BooleanRef) {

            if (isPrivateChat) {

                if (holder.mChatRoomSettings != null && document != null) {
                    // forward
                    popup.menu?.findItem(R.id.forward)?.isVisible =
                            document.canForward(holder.mIViewer, holder.mIChatMessage?.byUser?.user_iuid)
                                    || holder.mChatRoomSettings!!.isOneToOneChatRoom()

                    // share as link
                    popup.menu?.findItem(R.id.doc_menu_share)?.isVisible =
                            document.canShare(holder.mIViewer, holder.mIChatMessage?.byUser?.user_iuid)
                                    || holder.mChatRoomSettings!!.isOneToOneChatRoom()

                    // print
                    if (document.isPrintableDocument()) {
                        // Print is only ever switched on here, so a non-printable document keeps
                        // the visibility the menu was inflated with.
                        popup.menu?.findItem(R.id.doc_menu_print)?.isVisible = true
                    }

                    // save to downloads / photos
                    val saveDownloadItem: MenuItem? = popup.menu?.findItem(R.id.doc_menu_save)
                    if (saveDownloadItem != null) {
                        saveDownloadItem.isVisible =
                                document.canDownload(holder.mIViewer, holder.mIChatMessage?.byUser?.user_iuid)
                                        || holder.mChatRoomSettings!!.isOneToOneChatRoom()

                        // Only an image changes the title of the save item.
                        if (document.isImage()) {
                            saveDownloadItem.title = holder.mActivity.getString(R.string.doc_action_save_image)
                        } else {
                            holder.mActivity.getString(R.string.doc_action_save_file)
                        }
                    }

                    // enable offline (R.id.doc_menu_enable_offline) and remove local copy (R.id.doc_menu_remove_local_copy) are mutually exclusive
                    if (!document.isAudio() && !document.isVideo() && !document.isImage()) {
                        if (document.getDownloadedDocFile() != null) {
                            popup.menu?.findItem(R.id.doc_menu_enable_offline)?.isVisible = false
                            popup.menu?.findItem(R.id.doc_menu_remove_local_copy)?.isVisible = true
                        } else {
                            popup.menu?.findItem(R.id.doc_menu_enable_offline)?.isVisible = true
                            popup.menu?.findItem(R.id.doc_menu_remove_local_copy)?.isVisible = false
                        }
                    } else if (isDocMediaCached.element) {
                        popup.menu?.findItem(R.id.doc_menu_enable_offline)?.isVisible = false
                        popup.menu?.findItem(R.id.doc_menu_remove_local_copy)?.isVisible = true
                    } else {
                        popup.menu?.findItem(R.id.doc_menu_enable_offline)?.isVisible = true
                        popup.menu?.findItem(R.id.doc_menu_remove_local_copy)?.isVisible = false
                    }

                    // The later blocks override the earlier ones, so their order matters. While
                    // downloading, item R.id.doc_menu_offline_enabled replaces both offline items.
                    if (document.isDownloading()) {
                        popup.menu?.findItem(R.id.doc_menu_enable_offline)?.isVisible = false
                        popup.menu?.findItem(R.id.doc_menu_offline_enabled)?.isVisible = true
                        popup.menu?.findItem(R.id.doc_menu_remove_local_copy)?.isVisible = false
                    }

                    // Outside one-to-one rooms, a document the viewer may not download loses the
                    // enable-offline item even if it was set visible above. The remove-local-copy
                    // item is not touched. Example: not downloadable in a group room and not yet
                    // downloaded leaves neither item visible.
                    if (!document.canDownload(holder.mIViewer, holder.mIChatMessage?.byUser?.user_iuid)
                            && !holder.mChatRoomSettings!!.isOneToOneChatRoom()) {
                        popup.menu?.findItem(R.id.doc_menu_enable_offline)?.isVisible = false
                    }

                    // Live documents offer neither offline access nor saving, whatever the earlier
                    // checks decided.
                    if (document.isLive()) {
                        popup.menu?.findItem(R.id.doc_menu_enable_offline)?.isVisible = false
                        saveDownloadItem?.isVisible = false
                    }
                }

                popup.menu?.findItem(R.id.doc_menu_download)?.isVisible = false
            }

            // Each click on the popup is sent to onContextMenuItemClicked with this holder.
            popup.setOnMenuItemClickListener {
                onContextMenuItemClicked(holder, it)
            }
            popup.show()
        }
    }

    /**
     * BaseViewHolder inflates R.layout.plank_group_chat_attachments with the given activity,
     * listener and parent. The other arguments pass through unchanged.
     */
    constructor(listener: CardClickListener?, activity: Activity, parent: ViewGroup) : super(
            activity,
            55,
            R.layout.plank_group_chat_attachments,
            -1,
            -1,
            false,
            listener,
            parent
    ) {
        mActivity = activity
        // The super constructor bound the views before the property initializers reset them.
        bindViews()
    }


    /**
     * Finds the three root views and installs touch handlers on the sender root (self view) and
     * the receiver root. The system-message root gets none. A repeated call replaces the earlier
     * handlers, because a view keeps only one OnTouchListener.
     */
    override fun bindViews() {
        mSenderView = mView?.findViewById(R.id.chat_sender_view)
        setupContextMenuOptions(mSenderView, true, true)

        mReceiverView = mView?.findViewById(R.id.chat_receiver_view)
        setupContextMenuOptions(mReceiverView, true, false)

        mSystemMessageView = mView?.findViewById(R.id.chat_system_message_view)
        mNewIChatMessageContainer = mView?.findViewById(R.id.new_message_container)
        mUnreadCountTextView = mView?.findViewById(R.id.unread_count_text)
    }

    /**
     * Each argument is matched by type, and arguments of unknown types are ignored. A later
     * argument of the same kind overwrites an earlier one, so a wrapper after a plain IChatMessage
     * wins. An object matching several branches is stored only under the first. Fields whose type
     * is absent from data keep the values an earlier call set.
     */
    override fun fillData(vararg data: Any?) {
        try {

            for (arg in data) {
                when (arg) {
                    is IChatMessage -> {
                        mIChatMessage = arg
                    }
                    is ChatRoomSettings -> {
                        this.mChatRoomSettings = arg
                    }
                    is ChatPagingAdapter.ChatPositionData -> {
                        this.chatPositionData = arg
                    }
                    is DocumentRetryListener -> {
                        onRetryClick = arg
                    }
                    is AttachmentOperationsCallbacks -> {
                        mAttachmentOperationsCallbacks = arg
                    }
                    is OnContextMenuItemSelected -> {
                        mContextItemSelectedListener = arg
                    }
                    is IViewer -> {
                        mIViewer = arg
                    }
                    is ChatAdapter.IChatMessageWrapper -> {
                        mIChatMessage = arg.currentIChatMessage
                        mIPreviousIChatMessage = arg.previousIChatMessage
                    }
                    is StandardErrorListener -> {
                        mStandardErrorListener = arg
                    }
                }
            }

            val isChatSynced = mIChatMessage?.isSyncedWithServer
            val isUploaded = mIChatMessage?.isUploaded

            val tag = AppLogger.TAG

            mIChatMessage?.apply {
                try {
                    // The new-messages label is passed only for the first unread message, and null
                    // otherwise. The inner catch keeps a failure here from skipping
                    // updateReplyView.
                    AppUtils.setUnreadCount(mUnreadCountTextView,
                            if (isFirstUnreadChat) {
                                mActivity.getString(R.string.chat_new_messages)
                            } else null,
                            mNewIChatMessageContainer
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The reply preview is rebuilt on every bind.
            updateReplyView()

        } catch (e: Exception) {
            // Any failure while binding is printed and ends the bind early.
            e.printStackTrace()
            return
        }

    }

    /**
     * Builds the audio attachment view with 8 dp top and left padding, 80 dp height and the width
     * from getDocumentWidth. Only this view type gets the error listener and superParentIuid. The
     * reply lambda reads mIChatMessage when it fires, so it reports the holder's current message
     * at that moment.
     */
    fun getAudioDocumentView(document: Document, mDocumentViewActionsCallback: AttachmentCallback): DocumentAttachmentView {
        val audioDocumentView = DocumentAttachmentView(mActivity, mIViewer, mChatRoomSettings?.isOneToOneChatRoom(), mIChatMessage?.byUser?.getUser_iuid(), true, mStandardErrorListener)
        val margin = AppUtils.dpToPx(8, mActivity)
        audioDocumentView.setPadding(margin, margin, 0, 0)
        setViewSize(audioDocumentView, getDocumentWidth())
        audioDocumentView.setContextMenuItemSelectedListener(mContextItemSelectedListener)
        audioDocumentView.bindDocument(
                document,
                mDocumentViewActionsCallback,
                false,
                mIChatMessage?.iuid,
                mChatRoomSettings?.sourceIuid,
                null,
                null,
                DocumentViewParent.CHAT
        )
        audioDocumentView.superParentIuid = mIChatMessage?.sourceIuid
        audioDocumentView.setOnReplySelectedListener(
                ReplySelectionListener2 { iDocument, _ ->
                    mContextItemSelectedListener?.onReplySelected(mIChatMessage, iDocument)
                })
        return audioDocumentView
    }

    /**
     * Same layout as the audio view, without the error listener. The values passed to bindDocument
     * go through unchanged.
     */
    fun getContactDocumentView(document: Document, mDocumentViewActionsCallback: AttachmentCallback): ContactDocumentView {
        val documentView = ContactDocumentView(mActivity, mIViewer, mChatRoomSettings?.isOneToOneChatRoom(), mIChatMessage?.byUser?.getUser_iuid(), true)
        val margin = AppUtils.dpToPx(8, mActivity)
        documentView.setPadding(margin, margin, 0, 0)
        setViewSize(documentView, getDocumentWidth())
        documentView.setContextMenuItemSelectedListener(mContextItemSelectedListener)
        ContactDocumentView.bindDocument(
                documentView,
                document,
                mDocumentViewActionsCallback,
                false,
                false,
                mIChatMessage?.iuid,
                mChatRoomSettings?.sourceIuid,
                null,
                null,
                DocumentViewParent.CHAT,
                0
        )
        documentView.setOnReplySelectedListener(
                ReplySelectionListener2 { iDocument, _ ->
                    mContextItemSelectedListener?.onReplySelected(mIChatMessage, iDocument)
                })
        return documentView
    }

    /**
     * Same layout as the contact view. The selected-item listener is set through a property rather
     * than a setter call.
     */
    fun getFileDocumentView(
            document: Document,
            mDocumentViewActionsCallback: AttachmentCallback
    ): FileDocumentView {
        val documentView = FileDocumentView(
                mActivity,
                mIViewer,
                mChatRoomSettings?.isOneToOneChatRoom(),
                mIChatMessage?.byUser?.getUser_iuid(),
                true
        )
        val margin = AppUtils.dpToPx(8, mActivity)
        documentView.setPadding(margin, margin, 0, 0)
        setViewSize(
                documentView,
                getDocumentWidth()
        )
        documentView.contextMenuItemSelectedListener = mContextItemSelectedListener
        FileDocumentView.bindDocument(
                documentView,
                document,
                mDocumentViewActionsCallback,
                false,
                mIChatMessage?.iuid,
                mChatRoomSettings?.sourceIuid,
                null,
                null,
                replyListener = DocumentViewParent.CHAT
        )
        documentView.setOnReplySelectedListener(
                ReplySelectionListener2 { iDocument, _ ->
                    mContextItemSelectedListener?.onReplySelected(mIChatMessage, iDocument)
                })
        return documentView
    }

    /**
     * Builds the image or video view, sized from the document's aspect ratio. Only its right side
     * is padded (4 dp). It gets the retry listener instead of the error listener.
     */
    fun getImageDocumentView(
            document: Document,
            mDocumentViewActionsCallback: AttachmentCallback
    ): MediaDocumentView {

        val documentView = MediaDocumentView(
                mActivity,
                mIViewer,
                mChatRoomSettings?.isOneToOneChatRoom(),
                mIChatMessage?.byUser?.getUser_iuid(),
                onRetryClick
        )

        val rightMargin = AppUtils.dpToPx(4, mActivity)
        documentView.setPadding(0, 0, rightMargin, 0)


        // Both widths start at 240 dp. Each becomes 290 dp when the cached display width exceeds
        // 360 after the conversion applied below. A missing or non-Int cache value throws inside
        // the try and leaves both at 240.
        var displayWidth = 240
        var displayWidth_default = 240
        // max 290dp
        try {
            val width = CacheManager.get("display_width", false) as Int

            val displayWidthInPx = AppUtils.dpToPx(width, mActivity)

            if (displayWidthInPx > 360) {
                displayWidth_default = 290
            }


            if (AppUtils.pxToDp(mActivity, width) > 360f) {
                displayWidth = 290
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val tag = AppLogger.TAG

        var scaleRatio: Double = 0.0

        try {
            if (document.isVideo() || document.isImage()) {
                // The ratio is width divided by height, with the divisor converted to Double to
                // avoid integer division. Documents that are not image or video, and any missing
                // resolution, keep 0.0.
                scaleRatio = (document.orig.resolution[0] as Number).toInt() / (document.orig.resolution[1] as Number).toInt().toDouble()
            }
        } catch (e: Exception) {
            AppLogger.logError("Handled Exception. Resolution info is missing. " + e.message)
            scaleRatio = 0.0
        }


        // No ratio gives a square of displayWidth.
        if (scaleRatio == 0.0) {
            val newDisplaySize = AppUtils.dpToPx(displayWidth, mActivity)
            documentView.setImageSize(newDisplaySize, newDisplaySize)
        } else if (scaleRatio < 1.0) {
            var imageHeight = AppUtils.dpToPx(displayWidth_default, mActivity)
            var imageWidth: Int = (imageHeight.toDouble() * scaleRatio).toInt()

            if (imageWidth > AppUtils.dpToPx(displayWidth, mActivity)) {

                imageHeight = AppUtils.dpToPx(displayWidth, mActivity)
                imageWidth = AppUtils.dpToPx(displayWidth, mActivity)

                documentView.setImageSize(imageWidth, (imageWidth / scaleRatio).toInt())
            } else {
                documentView.setImageSize(imageWidth, imageHeight)
            }

        } else {
            // Example of a landscape image at 2000x1000: the ratio is 2.0, so the width is 240 dp
            // and the height 120 dp.
            val imageWidth = AppUtils.dpToPx(displayWidth, mActivity)
            documentView.setImageSize(imageWidth, (imageWidth / scaleRatio).toInt())
        }

        documentView.setContextMenuItemSelectedListener(mContextItemSelectedListener)
        val noticeDocumentHandler = NoticeDocumentHandler(this, document, 2)
        // Only images and videos get true for this bindDocument argument.
        val isImageOrVideo = document.isImage() || document.isVideo()
        documentView.bindDocument(
                document,
                mDocumentViewActionsCallback,
                noticeDocumentHandler,
                isImageOrVideo,
                false,
                mIChatMessage?.iuid,
                mChatRoomSettings?.sourceIuid,
                true,
                null,
                null,
                DocumentViewParent.CHAT
        )
        documentView.setOnReplySelectedListener(
                ReplySelectionListener2 { iDocument, _ ->
                    mContextItemSelectedListener?.onReplySelected(mIChatMessage, iDocument)
                })
        return documentView
    }

    fun getLocationDocumentView(
            document: Document,
            mDocumentViewActionsCallback: AttachmentCallback
    ): LocationDocumentView {
        val locationDocumentView = LocationDocumentView(
                mActivity,
                mIViewer,
                mChatRoomSettings?.isOneToOneChatRoom(),
                mIChatMessage?.byUser?.getUser_iuid(),
                true)

        val margin = AppUtils.dpToPx(8, mActivity)
        locationDocumentView.setPadding(margin, margin, 0, 0)
        setViewSize(
                locationDocumentView,
                getDocumentWidth()
        )
        locationDocumentView.setContextMenuItemSelectedListener(mContextItemSelectedListener)
        locationDocumentView.bindDocument(
                document,
                mDocumentViewActionsCallback,
                false,
                mIChatMessage?.iuid,
                mChatRoomSettings?.sourceIuid,
                null,
                null,
                DocumentViewParent.CHAT
        )
        locationDocumentView.setOnReplySelectedListener(
                ReplySelectionListener2 { iDocument, _ ->
                    mContextItemSelectedListener?.onReplySelected(mIChatMessage, iDocument)
                })
        return locationDocumentView
    }

    /**
     * Returns 290 when the cached display width converts to more than 360 dp, and 240 otherwise,
     * including when the cache value is missing or not an Int. Example: a width converting to 411
     * dp gives 290.
     */
    fun getDocumentWidth(): Int {
        try {
            val displayWidthPx = CacheManager.get("display_width", false) as Int
            if (AppUtils.pxToDp(mActivity, displayWidthPx) > 360f) {
                return 290
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 240
    }

    /**
     * Check if a view is the same class that can handle a particular type of document
     */
    fun isSameViewForDocument(view: View?, document: Document?): Boolean {
        if (view is MediaDocumentView) {
            return document!!.isImage() || document.isVideo() || document.type == "image" || document.type == "video"
        } else if (view is DocumentAttachmentView) {
            if (document?.type != "document") {
                if (document!!.isAudio() || document.type == "audio") {
                    return true
                }
            }
            return false
        } else if (view is ContactDocumentView) {
            return document!!.isContact() || document.type == "contact"
        } else if (view is FileDocumentView) {
            return document?.type == "document"
        } else if (view is LocationDocumentView) {
            return document!!.isLocation() || document.type == "location"
        }
        return false
    }

    /**
     * setViewSize Helper method to set the size of the various types of document views
     */
    fun setViewSize(view: DocumentViewBase, documentWidth: Int) {
        try {
            //64(image)+16
            val height = AppUtils.dpToPx(80, mActivity)
            val width = AppUtils.dpToPx(documentWidth, mActivity)
            view.layoutParams = ViewGroup.LayoutParams(width, height)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the reply preview only when the message has a replyOfIuid. The replied message is
     * loaded lazily, the name is set at once from the stored author, and the cache callback
     * refines it later.
     */
    fun updateReplyView() {
        if (mIChatMessage?.replyOfIuid != null) {
            mIChatMessage?.replyOfIuid?.let {
                mReplyView?.visibility = View.VISIBLE

                if (mIChatMessage?.replyOf == null) {

                    // The replied message is looked up through IChatMessageManager and cached on
                    // the message as replyOf, so later binds skip the lookup.
                    mIChatMessage?.replyOfIuid?.let { replyMessageIuid ->
                        mIChatMessage?.let { message ->
                            message.replyOf = Reply(IChatMessageManager.getIChatMessageForGivenIuid(replyMessageIuid, message.sourceIuid))
                        }
                    }
                }

                // the replied message may have been deleted, in which case there is nothing to show
                if (mIChatMessage?.replyOf == null) {
                    mReplyView?.visibility = View.GONE
                }

                mReplyView?.setOnClickListener {
                    openReplyInChat(this@ChatDocumentViewHolder)
                }

                mReplyViewSummary?.text = mIChatMessage?.replyOf?.summary

                val replyMessageUserRef = mIChatMessage?.replyOf?.byUser

                // The room contact's user iuid is passed to the contact loader unchanged.
                val eventFeedUserRole = mChatRoomSettings?.iContact?.getUser_iuid()

                val onName = { name: String? ->
                    bindReplyView(this, name)
                }

                val onOwnerContact = { iContact: IContact? ->
                    showAnonymizedOwnerName(this, iContact)
                }

                // The stored author's display name appears at once, before the cache answers.
                onName(ContactUtils.getDisplayName(replyMessageUserRef))

                // The same object serves as both callbacks. On data it prefers the loaded contact
                // and falls back to the stored author, then sets the name and the owner line in
                // that order. Progress and errors are ignored, so after an error the first name
                // stays.
                val onContactLoaded = object : DataCallback {
                    override fun onDataReceived(data: Any?, isFromCache: Boolean) {
                        val iContact = (data as UserContactData?)?.iContact
                        val resolvedContact = iContact ?: replyMessageUserRef
                        onName(ContactUtils.getDisplayName(resolvedContact))
                        onOwnerContact(resolvedContact)
                    }

                    override fun onDataReceivedProgress(percent: Int) {}

                    override fun onError(err_code: String?, err_message: String?, errDetails: String?) {}
                }

                if (replyMessageUserRef != null) {
                    val cacheImpl = ObfuscationHelpers.getUserContactDataCache()
                    // The author's user_iuid is preferred, falling back to mci. One of them must
                    // be non-null, or the assertion throws.
                    val userID = if (replyMessageUserRef.user_iuid != null) replyMessageUserRef.user_iuid else replyMessageUserRef.mci
                    cacheImpl.loadUserContact(userID!!, eventFeedUserRole, onContactLoaded, onContactLoaded, true)
                }
            }

        } else {
            mReplyView?.visibility = View.GONE
        }

    }

    fun requestPermission() {
        // Passes null as the first argument together with the activity.
        AppUtils2.requestStoragePermissions(null, mActivity)
    }

    /**
     * Hides all three roots and the new-messages row and clears the unread text, so each bind
     * starts from a blank row.
     */
    override fun resetViews() {
        mSenderView?.visibility = View.GONE
        mReceiverView?.visibility = View.GONE
        mSystemMessageView?.visibility = View.GONE
        mNewIChatMessageContainer?.visibility = View.GONE
        mUnreadCountTextView?.text = null
    }

    /**
     * Builds the context menu on the main thread. It starts from the inflated menu, adds a debug
     * item for developers, and adjusts items for the sender, the room's chat permission and
     * whether the message has text. The popup is then handed to the executor for the document
     * checks. Any exception is printed and logged instead of propagating.
     */
    fun setOnLongClickListener(view: View) {
        try {

            val role = mIViewer?.role?.getAbbr()
            val isOneToOneChatRoom: Boolean? = mChatRoomSettings?.isOneToOneChatRoom()
            AppLogger.i("DocumentPermissionLogs Base onLongclick, Abbr: $role, is 1:1: ${isOneToOneChatRoom.toString()}")

            val wrapper = ContextThemeWrapper(mActivity, R.style.popupMenuNoti)
            val popup = PopupMenu(wrapper, view)
            popup.inflate(R.menu.menu_context_chat_url_message)

            if (AccountDataStore.instance.isDeveloper()) {
                // This debug item, id 100, goes at the end of the menu, and
                // onContextMenuItemClicked shows the raw message for it.
                popup.menu?.add(R.string.menu_group_message_actions, 100, (popup.menu?.size() ?: 0), mActivity.getString(R.string.doc_menu_debug_info))
            }

            // The assertion requires a bound message. A null one throws here and ends in the catch
            // below, so no menu is shown.
            val sentBySelf = mIChatMessage?.isSentBySelf(mChatRoomSettings)!!

            if (sentBySelf) {

                // delete
                popup.menu?.findItem(R.id.doc_menu_delete)?.isVisible = true

                // Own messages offer edit and R.id.reply only once uploaded. Failed messages allow
                // edit but not R.id.reply. Pending ones allow neither.
                if (mIChatMessage?.isUploaded == true) {
                    // edit
                    popup.menu?.findItem(R.id.doc_menu_edit)?.isVisible = true
                    popup.menu?.findItem(R.id.reply)?.isVisible = true

                    // remove url preview
                    if (AppUtils.hasText(mIChatMessage?.payload?.url)) {
                        popup.menu?.findItem(R.id.remove_url_preview)?.isVisible = true
                    }
                } else if (mIChatMessage?.isFailed()!!) {
                    popup.menu?.findItem(R.id.doc_menu_edit)?.isVisible = true

                    if (AppUtils.hasText(mIChatMessage?.payload?.url)) {
                        popup.menu?.findItem(R.id.remove_url_preview)?.isVisible = true
                    }

                    popup.menu?.findItem(R.id.reply)?.isVisible = false
                } else {
                    popup.menu?.findItem(R.id.reply)?.isVisible = false
                }
            }

            // Runs after the sender checks, so a room without chat permission always hides
            // R.id.reply.
            mChatRoomSettings?.let {
                if (!it.isPermittedToChat()) {
                    popup.menu?.findItem(R.id.reply)?.isVisible = false
                }
            }

            // no text: hide copy, forward and share text
            if (AppUtils.isEmptyText(mIChatMessage?.payload?.mText)) {
                popup.menu?.findItem(R.id.copy)?.isVisible = false
                popup.menu?.findItem(R.id.forward)?.isVisible = false
                popup.menu?.findItem(R.id.share)?.isVisible = false
            }

            // True only for an uploaded message with a single attachment and no text. Example: an
            // uploaded image without a caption gives true, and the same image with a caption gives
            // false. The flag turns on the per-document items in configureMenuItems.
            var document = false
            if (mIChatMessage?.hasSingleAttachment()!!) {
                if (AppUtils.isEmptyText(mIChatMessage?.payload?.mText) && mIChatMessage?.isUploaded == true) {
                    document = true
                }
            }

            // The popup appears only after prepareContextMenu has run on the shared executor and
            // posted configureMenuItems back to the main thread.
            executor.execute {
                prepareContextMenu(this, document, popup)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logError("ChatAdapter : setupContextMenuOptions : Error : " + e.message)
        }
    }

    /**
     * Puts one touch listener on the root and four child views. Its first callback does nothing,
     * the second highlights the message and the third opens the context menu. With
     * setTouchEventHandlers false, null is set, which clears any earlier listener on those views.
     * isSelfMessageView selects the highlight drawable.
     */
    fun setupContextMenuOptions(view: View?, setTouchEventHandlers: Boolean, isSelfMessageView: Boolean) {
        val simpleContentTextView: TextView? = view?.findViewById(R.id.message_text)

        val noLinkContextMenuView: TextView? = view?.findViewById(R.id.message_text_no_link)

        val dateTextView: View? = view?.findViewById(R.id.message_date)

        val footerTextView: View? = view?.findViewById(R.id.message_footer)

        val doubleTap = if (setTouchEventHandlers) {
            DoubleTapTouchListener(
                    { },
                    { highlightMessage(this, view, isSelfMessageView) },
                    { view?.let { setOnLongClickListener(it) } }
            )
        } else {
            null
        }

        view?.setOnTouchListener(doubleTap)
        noLinkContextMenuView?.setOnTouchListener(doubleTap)
        simpleContentTextView?.setOnTouchListener(doubleTap)
        dateTextView?.setOnTouchListener(doubleTap)
        footerTextView?.setOnTouchListener(doubleTap)
    }
}
