/*
 * Shows one chat message that carries an image or document attachment: it renders the message's
 * first document, shows an upload status icon and time, offers a retry control on failure, and
 * shows a preview of the message being replied to. Each constructor inflates the layout, and
 * onFinishInflate caches the child views. setIChatMessage then stores the message and callbacks
 * and runs resetViews, setAttachmentState and setReplyView in that order. The time text goes to
 * the inside view for solo chats and to the outside view otherwise. The reply sender's name and
 * colour are drawn at once, and SenderContactLoader is handed the same updater lambdas for when
 * the contact loads.
 */
package com.bravatix.chat.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import analytics.AnalyticsHelper
import androidx.core.content.ContextCompat
import callbacks.AttachmentCallback
import com.bravatix.datacache.UserContactDataCache
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import app.attachment.DocumentViewParent
import com.bravatix.chat.helperclasses.SenderContactLoader
import app.support2.ObfuscationHelpers
import com.prisavo.views.MediaDocumentView
import com.bravatix.chat.chatfragment.ChatBusEvent
import com.bravatix.chat.chatfragment.ChatBusEventKey
import com.bravatix.chat.interfaces.AttachmentOperationsCallbacks
import com.bravatix.chat.interfaces.StorageAccessPermissionCallback
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.models.Reply
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.UserSettings
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils
import net.BravaTix.BravaTix
import net.BravaTix.R

/**
 * Each field below is nullable and only touched through safe calls, so a layout that failed to
 * inflate or lacks an id leaves the matching feature silently blank.
 */
class ImageAttachmentView : LinearLayout {
    /**
     * Ends up holding the constructor's context; used for the colour lookups, the drawable and the
     * formatted subtitle strings.
     */
    private var mContext: Context? = null
    private var mMediaDocumentView: MediaDocumentView? = null
    private var mRetryUploadOptionContainer: View? = null
    private var mOutsideTimeOrStatusTextView: TextView? = null
    private var mInsideTimeOrStatusTextView: TextView? = null

      private var mReplyView: View? = null
      private var mReplyViewName: TextView? = null
      private var mReplyViewNameSub: TextView? = null
      private var mReplyViewSummary: TextView? = null
      private var mReplyViewColor: View? = null

    private var mChatRoomSettings: ChatRoomSettings? = null
    private var mIChatMessage: IChatMessage? = null
    /**
     * The message's first document, the only one this view binds.
     */
    private var mDocument: Document? = null
    private var mAttachmentOperationsCallbacks: AttachmentOperationsCallbacks? = null
    private var mStorageAccessPermissionCallback: StorageAccessPermissionCallback? = null
    /**
     * Chooses the inside or the outside time view, and gates whether a status icon is drawn at
     * all.
     */
    private var mIsShowingForSoloChat: Boolean = false

    /**
     * Inflating with this as the root attaches the layout's children directly to this
     * LinearLayout. Only this constructor calls onFinishInflate itself to cache the child views
     * right after inflating. Exceptions are printed and swallowed.
     */
    constructor(context: Context) : super(context) {
        try {
            mContext = getContext()
            val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.layout_chat_image_attachment, this)
            onFinishInflate()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        try {
            mContext = getContext()
            val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.layout_chat_image_attachment, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        try {
            mContext = getContext()
            val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.layout_chat_image_attachment, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mContext = context
    }

    /**
     * The four reply sub-views are looked up inside reply_view, so if reply_view is missing they
     * all stay null and the reply preview is skipped.
     */
    public override fun onFinishInflate() {
        super.onFinishInflate()

        mMediaDocumentView = findViewById(R.id.media_view)
        mRetryUploadOptionContainer = findViewById(R.id.retry_container)
        mOutsideTimeOrStatusTextView = findViewById(R.id.tv_time)
        mInsideTimeOrStatusTextView = findViewById(R.id.inside_tv_time)

        mReplyView = findViewById(R.id.reply_view)
        mReplyViewColor = mReplyView?.findViewById(R.id.reply_view_color)
        mReplyViewName = mReplyView?.findViewById(R.id.reply_view_name)
        mReplyViewNameSub = mReplyView?.findViewById(R.id.reply_view_name_sub)
        mReplyViewSummary = mReplyView?.findViewById(R.id.reply_view_summary)

    }
    /**
     * Order matters: resetViews clears the retry container, subtitle and time before
     * setAttachmentState may show them again, and setReplyView runs last. Any exception, including
     * one from the non-null assertions further down, is caught here, and the steps after it are
     * skipped for this bind.
     */
    fun setIChatMessage(chatRoomSettings: ChatRoomSettings?,
                        iChatMessage: IChatMessage?,
                        isShowingForSoloChat: Boolean = false,
                        attachmentOperations: AttachmentOperationsCallbacks?,
                        storageAccessPermissionCallback: StorageAccessPermissionCallback?) {
        try {
            mChatRoomSettings = chatRoomSettings
            mIChatMessage = iChatMessage
            mIsShowingForSoloChat = isShowingForSoloChat
            val documents = iChatMessage?.payload?.mDocuments
            if (!AppUtils.isEmpty(documents)) {
                // Only index 0 is taken, so further documents on the same message are not shown.
                mDocument = mIChatMessage?.payload?.mDocuments!![0]
            }
            mAttachmentOperationsCallbacks = attachmentOperations
            mStorageAccessPermissionCallback = storageAccessPermissionCallback
            resetViews()
            setAttachmentState()
            setReplyView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Bringing the view back to a neutral state before each bind keeps a reused view from showing
     * the retry control, subtitle or time of the message it showed before.
     */
    private fun resetViews() {
        mRetryUploadOptionContainer?.visibility = View.GONE
        mReplyViewNameSub?.visibility = View.GONE
        setTimeStampTextAndVisibility("")
    }

    /**
     * Binds the document to the media view and picks the status to show. Upload success triggers
     * sendMessage, upload failure reports docUploadCancelledOrFailed, and a missing storage
     * permission is forwarded. Download outcomes are ignored.
     */
    private fun setAttachmentState() {
        try {
            if (mIChatMessage != null && mDocument != null) {
                if (!AppUtils.isEmpty(mIChatMessage?.payload?.mDocuments)
                        && mIChatMessage?.payload?.mDocuments?.size!! > 0) {
                    val document = mDocument
                    val mediaDocumentView = mMediaDocumentView
                    if (document != null && mediaDocumentView != null) {
                        // Passes the message iuid and DocumentViewParent.CHAT along with the
                        // callback; the other positional arguments are fixed literals.
                        mediaDocumentView.bindDocument(
                                document,
                                object : AttachmentCallback {
                                    override fun onStorageAccessNotPresent() {
                                        mStorageAccessPermissionCallback?.onStoragePermissionIsNotPresent()
                                    }

                                    override fun onDownloadSuccess() {}

                                    override fun onDownloadFailed() {}

                                    override fun onUploadSuccess(document: Document) {
                                        mAttachmentOperationsCallbacks?.sendMessage()
                                    }

                                    override fun onUploadFailed(document: Document, errorCode: Int) {
                                        mAttachmentOperationsCallbacks?.docUploadCancelledOrFailed()
                                    }
                                },
                                null,
                                false,
                                true,
                                mIChatMessage?.iuid,
                                null,
                                false,
                                null,
                                null,
                                DocumentViewParent.CHAT)
                    }
                    // The checks run in precedence order, and the first true one wins: synced,
                    // uploaded, queued, uploading, failed. For example, a message that is synced
                    // but also flagged failed still gets the uploaded icon. If isSyncedWithServer
                    // is null, no status is set, and the time stays empty from resetViews.
                    val syncedWithServer = mIChatMessage?.isSyncedWithServer
                    if (syncedWithServer != null) {
                        if (syncedWithServer) {
                            // setTimeStamp draws this icon only in solo chats; in other chats only
                            // the date and time text appears.
                            setTimeStamp(R.drawable.chat_ic_attachment_status_uploaded)
                        } else if (mIChatMessage?.isUploaded!!) {
                            setTimeStamp(R.drawable.chat_ic_attachment_status_uploaded)
                        } else if (mIChatMessage?.isToBeUploaded()!!) {
                            // Queued for upload: no status is shown yet.
                        } else if (mIChatMessage?.isUploading!!) {
                            setTimeStamp(R.drawable.chat_ic_attachment_status_uploading)

                        } else if (mIChatMessage?.isFailed()!!) {
                            // A failed upload shows "Retry" text with the retry icon in place of
                            // the time, and makes the retry container tappable.
                            setupAndShowRetryContainer()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows the reply preview only when the message quotes another one (replyOfIuid set). It
     * resolves the quoted message on first use and stores it on the message as a Reply, so later
     * binds skip the lookup. It then sets the summary, the name and colour, and starts loading the
     * quoted sender's contact.
     */
    private fun setReplyView() {
        if (mIChatMessage?.replyOfIuid != null) {

            if (mIChatMessage != null && mIChatMessage?.replyOfIuid != null) {
                mReplyView?.visibility = View.VISIBLE

                val replyOfIuid = mIChatMessage?.replyOfIuid
                if (mIChatMessage?.replyOf == null && replyOfIuid != null) {
                    // if reply was already in cache, then it will not be null, otherwise it is null.
                    mIChatMessage?.let {
                        // The lookup uses the quoted message's iuid together with this message's
                        // sourceIuid; a miss leaves replyOf null.
                        IChatMessageManager.getIChatMessageForGivenIuid(replyOfIuid, it.sourceIuid)?.let { found ->
                            it.replyOf = Reply(found)
                        }
                    }
                }

                // The view is hidden, but the steps below still run; with replyOf null the summary
                // becomes null and the sender is null, so no contact load starts.
                if (mIChatMessage?.replyOf == null) {
                    mReplyView?.visibility = View.GONE
                }

                mReplyView?.setOnClickListener { moveToReplyChat() }

                if (mReplyViewSummary != null) {
                    mReplyViewSummary?.text = mIChatMessage?.replyOf?.summary
                }

                // --------------------------------------------------------------------------------------------------------------------

                val realSender = mIChatMessage?.replyOf?.byUser
                // The chat room contact's user iuid, passed to the contact cache as the viewer's
                // identity.
                var myIuid: String? = null
                if (mChatRoomSettings != null && mChatRoomSettings?.iContact != null) {
                    myIuid = mChatRoomSettings?.iContact?.user_iuid
                }

                val uiNameUpdater: (String?) -> Unit = { nickName -> updateReplyNameColor(nickName) }
                val uiContactUpdater: (IContact?) -> Unit = { contact -> updateReplySubtitleForContact(contact) }

                // Draws a name straight away from whatever sender data the Reply already holds,
                // before any contact load completes.
                val chatSenderName = ContactUtils.getDisplayName(realSender)
                uiNameUpdater.invoke(chatSenderName)

                // The same loader object is passed as both listener arguments of loadUserContact.
                val multiHolder = SenderContactLoader(uiNameUpdater, realSender, uiContactUpdater)
                if (realSender != null) {
                    val userContactCache: UserContactDataCache = ObfuscationHelpers.getUserContactDataCache()
                    // The key is the sender's user_iuid, falling back to mci; if both are null the
                    // assertion throws, and the catch in setIChatMessage absorbs it.
                    userContactCache.loadUserContact(
                            (realSender.user_iuid ?: realSender.mci)!!,
                            myIuid,
                            multiHolder,
                            multiHolder,
                            true)
                }
            }
            // --------------------------------------------------------------------------------------------------------------------

        } else {
            mReplyView?.visibility = View.GONE
        }
    }

    /**
     * Asks the chat screen, via RxEventBus, to jump to the quoted message. The click listener is
     * attached only after replyOfIuid was seen non-null, which the assertion below relies on.
     */
    private fun moveToReplyChat() {
        // Move to reply message.
        var msgIuid: String? = null
        if (mIChatMessage != null) {
            msgIuid = mIChatMessage?.sourceIuid
        }
        val replyOfIuid = mIChatMessage?.replyOfIuid!!
        if (msgIuid != null) {
            // The payload is keyed by this message's sourceIuid and carries the event name plus
            // the replied-to iuid under ChatBusEventKey.RepliedChatIuid.
            val event = MqttEventPayload(msgIuid)
            event.valueMap.put("event", ChatBusEvent.MoveToReplyChatMessage.eventName)
            event.valueMap.put(ChatBusEventKey.RepliedChatIuid.keyName, replyOfIuid)
            RxEventBus.postEvent(event)
        }
    }

    /**
     * Colours the reply name and the colour bar with the quoted sender's colour, or with the
     * default name colour when there is no sender. It then sets the name text, and in anonymized
     * rooms adds a "near" subtitle built from the sender's nickname. Color.parseColor throws on a
     * string it cannot parse.
     */
    private fun updateReplyNameColor(nickName: String?) {
        if (mReplyViewName != null) {
            val colorInString = mIChatMessage?.replyOf?.byUser?.getColorForIC(mContext)
                    ?: IContact.getDefaultColorForName(mContext)

            mReplyViewName?.setTextColor(Color.parseColor(colorInString))
        }

        if (mReplyViewColor != null) {
            // A circular border drawable is tinted and set as the colour bar's background.
            val circularBorderColorDrawable: Drawable = ContextCompat.getDrawable(mContext!!, R.drawable.chat_attach_col)!!
            val colorInString = mIChatMessage?.replyOf?.byUser?.getColorForIC(mContext) ?: IContact.getDefaultColorForName(mContext)
            AppUtils.tintDrawable(circularBorderColorDrawable, Color.parseColor(colorInString))
            mReplyViewColor?.background = circularBorderColorDrawable
        }

        AppUtils.setTextAndVisibility(mReplyViewName, nickName)

        /**
         * Show the nickname of the replied message's sender when the chat room is anonymized.
         */
        val anonymizeLevel = mChatRoomSettings?.anonymizeLevel
        // For example, anonymizeLevel 2 gives 2 > 0, so the subtitle is set when a nickname
        // exists; at level 0 the subtitle keeps the GONE state from resetViews.
        if (mChatRoomSettings != null
                && anonymizeLevel != null
                && anonymizeLevel.toInt() > 0) {
            val titleText2 = mIChatMessage?.replyOf?.byUser?.name?.nickname
            if (titleText2 != null) {
                AppUtils.setTextAndVisibility(mReplyViewNameSub, mContext?.getString(R.string.STRING_NEAR_X, titleText2))
            }
        }
    }

    /**
     * Runs with the loaded contact. In anonymized rooms it sets a "with" subtitle naming the
     * contact's owner, but only when the owner is a different user from the contact and neither of
     * them is the current user. For example, contact A owned by B, seen by C, gets the subtitle;
     * seen by B, nothing changes. It writes the same view as the "near" subtitle, so the later
     * call decides which text remains.
     */
    private fun updateReplySubtitleForContact(contact: IContact?) {
        val anonymizationLevel: Number? = mChatRoomSettings?.anonymizeLevel
        if (anonymizationLevel != null) {
            val anonymizedLevel = anonymizationLevel.toInt()
            val currentUserid = UserSettings.getInstance().userIuid
            if (anonymizedLevel > 0 && contact != null) {
                val ownerIContact = contact.ownerIContact
                if (ownerIContact != null
                        && contact.user_iuid != ownerIContact.user_iuid && currentUserid != ownerIContact.user_iuid && currentUserid != contact.user_iuid) {
                    val nick = ownerIContact.nameForDisplay
                    if (nick != null) {
                        val with = mContext?.getString(R.string.STRING_WITH_X, nick)
                        AppUtils.setTextAndVisibility(mReplyViewNameSub, with)
                    }
                }
            }
        }
    }

    /**
     * In solo chats this shows the creation time plus the given icon. Otherwise it shows the date
     * and time and drops the icon, which falls back to 0.
     */
    private fun setTimeStamp(drawableRightResId: Int = 0) {
        if (mIsShowingForSoloChat) {
            setTimeStampTextAndVisibility(mIChatMessage?.getMsgCreatedTimeText(), drawableRightResId)
        } else {
            setTimeStampTextAndVisibility(mIChatMessage?.getDateAndTimeText())
        }
    }

    /**
     * Wraps the String in a SpannableStringBuilder and delegates to the overload below.
     */
    private fun setTimeStampTextAndVisibility(text: String? = null, drawableRightResId: Int = 0) {
        setTimeStampTextAndVisibility(SpannableStringBuilder(text), drawableRightResId)
    }

    /**
     * Exactly one of the two time views gets the text, and the other is set to empty. In solo
     * chats the icon is drawn only on messages sent by the current user; for others all compound
     * drawables are cleared, so a reused view cannot keep an old icon.
     */
    private fun setTimeStampTextAndVisibility(text: SpannableStringBuilder? = null, drawableRightResId: Int = 0) {
        try {
            if (mIsShowingForSoloChat) {
                AppUtils.setSpannableTextAndVisibility(mInsideTimeOrStatusTextView, text, null)
                AppUtils.setTextAndVisibility(mOutsideTimeOrStatusTextView, "")

                if (mIChatMessage?.isSentBySelf()!!) {

                    mInsideTimeOrStatusTextView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRightResId, 0)

                } else {
                    mInsideTimeOrStatusTextView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            } else {
                AppUtils.setSpannableTextAndVisibility(mOutsideTimeOrStatusTextView, text, null)
                AppUtils.setTextAndVisibility(mInsideTimeOrStatusTextView, "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the retry label from the application instance rather than this view's context.
     */
    private fun setupAndShowRetryContainer() {
        try {
            setTimeStampTextAndVisibility(
                    AppUtils.getSpannableText(BravaTix.instance.getString(R.string.RETRY), null),
                    R.drawable.chat_ic_attachment_retry)

            mRetryUploadOptionContainer?.visibility = View.VISIBLE

            mRetryUploadOptionContainer?.setOnClickListener { v -> retryAttachmentUpload(v) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs a chatroom/retry_attachment analytics event, asks the owner to send the message again
     * through sendMessage, and hides the retry container. The time view keeps the "Retry" text
     * until the next bind.
     */
    private fun retryAttachmentUpload(v: View?) {
        AnalyticsHelper.sendEvent(
                "chatroom",
                "retry_attachment",
                null,
                null
        )
        mAttachmentOperationsCallbacks?.sendMessage()
        mRetryUploadOptionContainer?.visibility = View.GONE
    }

    fun getIChatMessage(): IChatMessage? {
        return mIChatMessage
    }

    /**
     * Each wrapper forwards to the private instance method of the given view. The two updaters
     * return Unit typed as Any so that callers get a value back, and the click wrappers pass on
     * the clicked view only to the retry path.
     */
    companion object {
        // The reply-name and reply-subtitle callbacks and the reply / retry click actions.
        @JvmStatic
        fun updateReplyNameColor(view: ImageAttachmentView, nickName: String?): Any {
            view.updateReplyNameColor(nickName)
            return Unit
        }

        @JvmStatic
        fun updateReplySubtitleForContact(view: ImageAttachmentView, contact: IContact?): Any {
            view.updateReplySubtitleForContact(contact)
            return Unit
        }

        @JvmStatic
        fun onReplyViewClicked(view: ImageAttachmentView, clicked: View?) {
            view.moveToReplyChat()
        }

        @JvmStatic
        fun onRetryClicked(view: ImageAttachmentView, clicked: View?) {
            view.retryAttachmentUpload(clicked)
        }
    }
}
