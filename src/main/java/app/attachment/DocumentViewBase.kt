package app.attachment

import android.content.Context
import android.text.SpannedString
import android.widget.FrameLayout
import app.cache2.AnalyticsUtils
import app.vellevan.MultiHandler
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.notice2.NoticeDbMigrations
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.DocumentCacheManager
import v7.c_2
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Base view for a document attachment. It listens for document events only while attached to a
 * window, and only if mDocument is already set at attach time.
 */
abstract class DocumentViewBase(context: Context): FrameLayout(context) {
    private val mContext: Context = context
    var mDocument: Document? = null
    var mParentIuid: String? = null
    var mParentSourceIuid: String? = null
    var mForNotice: Boolean = false
    private var docListener: DocumentViewListener? = null
    private var documentSubscription: c_2? = null
    var mDocumentViewParent: DocumentViewParent? = null
    /**
     * One worker thread, created on first use, so tasks run one at a time in the order they are
     * submitted.
     */
    val mExecutor: ExecutorService  by lazy {
        Executors.newFixedThreadPool(1)
    }
    val mMediaCacheManager: DocumentCacheManager by lazy {
        DocumentCacheManager.instance()
    }

    fun setOnDocumentDownloadListener(listener: DocumentViewListener) { docListener = listener }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mDocument?.apply {
            // Dispose any earlier subscription first so that re-attaching never leaves two
            // handlers reacting to the same event.
            documentSubscription?.dispose()
            documentSubscription = RxEventBus.eventsOfType(ChatRoomState::class.java)
                .subscribe { chatRoomState: ChatRoomState? ->
                    when(chatRoomState){
                        is ChatRoomState.DocumentChanged -> {
                            // The view's tag must equal the event's message id; events for other
                            // messages are ignored.
                            val isMsgIdSame = this.tag == chatRoomState.message_id
                            // Falls back to the sender when the message has no recipient.
                            val msgRecipient = chatRoomState.message?.recipient_ctc_id ?: chatRoomState.message?.sender_ctc_id
                            val currentUserIuid = AppLoader.getCurrentUserIuid()
                            val isValidRecipient = !currentUserIuid.isNullOrEmpty() && currentUserIuid == msgRecipient
                            // Acts only when the current user is not the resolved recipient. A
                            // null or empty current user id counts as not the recipient.
                            if(isMsgIdSame && !isValidRecipient) {
                                when {
                                    // A full download takes precedence; when both checks hold,
                                    // only this branch runs.
                                    this.isAllDownloadNeeded() -> {
                                        val remoteThumbnailUrl = chatRoomState.document?.remote_thumbnail_url
                                        // Without a remote thumbnail URL nothing is copied and the
                                        // listener is not notified.
                                        if(!remoteThumbnailUrl.isNullOrEmpty()) {
                                            this.resource_uid = chatRoomState.document?.resource_uid
                                            this.local_file_path = chatRoomState.document?.local_file_path
                                            this.local_thumbnail_path = chatRoomState.document?.local_thumbnail_path
                                            this.state = chatRoomState.document?.state
                                            this.setFileName(chatRoomState.document?.file_name ?: "attachment")
                                            // Runs after local_thumbnail_path has been replaced,
                                            // so the reset uses the new path.
                                            DocumentCacheHelper.forceReset(remoteThumbnailUrl, this.local_thumbnail_path)
                                            docListener?.onDocumentDownloadComplete(chatRoomState.document)
                                        }
                                    }
                                    this.isThumbnailDownloadNeeded() -> {
                                        this.setState(chatRoomState.document?.state)
                                        docListener?.onDocumentDownloadComplete(chatRoomState.document)
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                        is ChatRoomState.DocumentFailed -> {

                            // Here the message id is read from the nested message, not from the
                            // event itself.
                            val isMsgIdSame = this.tag == chatRoomState.message?.message_id
                            val msgRecipient = chatRoomState.message?.recipient_ctc_id ?: chatRoomState.message?.sender_ctc_id
                            val currentUserIuid = AppLoader.getCurrentUserIuid()
                            val isValidRecipient = !currentUserIuid.isNullOrEmpty() && currentUserIuid == msgRecipient
                            if(isMsgIdSame && !isValidRecipient) {
                                when {
                                    this.isAllDownloadNeeded() -> {
                                        docListener?.onDocumentDownloadFailed(chatRoomState.document)
                                    }
                                    this.isThumbnailDownloadNeeded() -> {
                                        docListener?.onDocumentDownloadFailed(chatRoomState.document)
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the subscribe in onAttachedToWindow.
        documentSubscription?.dispose()
    }

    /**
     * Once set, this flag stays true for the life of the view, so only the first call reloads
     * without asking.
     */
    private var reloadRequested = false
    /**
     * Reloads the document from the notice or chat.
     *
     * If reload has already been requested once, shows a confirmation box first and reloads only when the user confirms.
     */
    fun reloadOrConfirm() {
        if(!reloadRequested) {
            // The first reload refreshes caches without replacing mDocument.
            reloadDocument(show = false)
            reloadRequested = true
        } else {
            AppUtils.showMessageDialog(
                mContext,
                null,
                SpannedString(mContext.getString(2131953629)),
                mContext.getString(2131953003),
                {
                    // Only a confirmed reload assigns the fetched document to mDocument.
                    reloadDocument(show = true)
                },
                mContext.getString(2131952353),
                {
                },
                true,
                null,
                true
            )

        }
    }

    /**
     * Reloads the parent notice or chat message of this document.
     */
    fun reloadDocument(show: Boolean) {
        val ctx = mContext
        if(mForNotice){
            if(mParentIuid != null){
                // The fetched notice document is cached by its remote URL whether or not show is
                // set.
                NoticeDbMigrations.loadSinglePost(mParentIuid!!, MultiHandler( {it, _, _, _, _ ->
                    if(it != null){
                        // Add it to the cache so that other views can use it
                        mMediaCacheManager.addDocumentInMemoryCache(it.remote_resource_url, it)
                        if(show){
                            mDocument = it
                        }
                    } else { AppLogger.logError("NOTICES | Unable to reload the notice"); AnalyticsUtils.showConfirmDialog(mContext, "Unable to reload the notice document") }
                }))
            } else{
                AppLogger.logError("reloadDoc: unable to reload document. Notice id not found")
                AnalyticsUtils.showConfirmDialog(ctx, "Could not reload the document\nError code: 100")
            }
        } else {
            if(mParentIuid != null && mParentSourceIuid != null){
                // The reload handle is stored in documentSubscription, so detaching the view
                // disposes it.
                documentSubscription = IChatMessageManager.reloadChatDocument(mParentIuid!!, mParentSourceIuid!!, ReloadDocumentCallback(
                        show, this
                ))
            } else {
                AppLogger.logError("reloadDoc: unable to reload document. Either chat iuid or source iuid is null. Chat iuid: ${mParentIuid}")
                // Unlike the notice path, this error dialog appears only when show is true.
                if(show) AnalyticsUtils.showConfirmDialog(ctx, "Could not reload the document\nError code: 100")
            }
        }


    }

    companion object {
        const val STATE_DEFAULT = 0
    }
}
