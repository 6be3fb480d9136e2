/*
 * Shows one document attachment in a chat or feed item: its name, media duration or file size,
 * upload and download progress, a retry prompt and inline audio playback. bindDocument stores the
 * document and calls refreshContent, which sets the name, queues a refresh action and attaches the
 * long-press menu. The companion's setDocState then picks the state to show from the document's
 * upload and download flags, checked in a fixed order. Playback goes through the shared
 * AudioPlayerManager, which holds one current document at a time, so each view compares its own
 * iuid with the player's before showing controls. UI work is queued on the main looper through
 * postToMainThread.
 */
package app.attachment

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import app.vellevan.ActionClickListener
import app.vellevan.DismissClickListener
import app.chat.observers.ChatRoomState
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import app.debug.listeners.DispatchingClickListener
import app.debug.listeners.UiUpdateRunnable
import app.dispatch5.TypedCallbackDispatcher
import app.document.upload.UploadManager
import app.download.DocumentDownloader
import app.feed.DocumentLongClickListener
import app.libraries.ElementDispatcher
import app.videocompression.ErrorLogger
import callbacks.AttachmentCallback
import com.fenvarix.DocumentRetryListener
import com.fenvarix.ReplySelectionListener2
import com.google.android.exoplayer2.ui.PlayerControlView
import com.bravatix.R
import com.bravatix.chat.chatfragment.ChatBusEvent
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.chat.interfaces.StandardErrorListener
import com.bravatix.models.Document
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import com.bravatix.utils.DocumentCacheManager
import java.util.ArrayList

/**
 * The constructor inflates layoutToInflate into this view and then copies the arguments into
 * fields. A failed inflate is only printed, so the view fields stay null and the safe calls
 * elsewhere skip them.
 */
class DocumentAttachmentView(context: Activity,
                             viewer: IViewer?,
                             canDownload: Boolean? = false,
                             parentIuid: String? = null,
                             isChatMode: Boolean = false,
                             errorListener: StandardErrorListener?,
                             adjustLayout: Boolean = false,
                             layoutToInflate: Int = R.layout.v_document) : DocumentViewBase(context) {

    /**
     * Read-only access to the bound document; it is null until bindDocument runs.
     */
    val document: Document?
        get() = mDocument

    /**
     * Root card view that receives the long-press listener in setupContextMenuOptions.
     */
    private var mContainer: View? = null
    var nameText: TextView? = null
    var durationText: TextView? = null
    var playButton: ImageView? = null
    var pauseButton: ImageView? = null
    var playerControl: PlayerControlView? = null
    var loadingBar: ProgressBar? = null
    var playerLayout: LinearLayout? = null
    var downloadContainer: View? = null
    /**
     * Callback passed to bindDocument; it is replaced only when a different document is bound.
     */
    internal var mViewData: AttachmentCallback? = null
    var uploadBar: ProgressBar? = null
    @JvmField
    var retryView: TextView? = null
    @JvmField
    var statusText: TextView? = null
    var contextMenuListener: OnContextMenuItemSelected? = null
    val items = ArrayList<Any>()
    var superParentIuid: String? = null
    /**
     * Overwritten by each bindDocument call that gets past the same-iuid check, whose default is
     * true.
     */
    var autoPlay = true
    var optionMenuVisibility = true
    private var uploadFailedInChat = false
    var replyListener: ReplySelectionListener2? = null
    var viewer: IViewer? = null
    /**
     * A null constructor argument counts as false.
     */
    val canDownload: Boolean
    private val parentIuid: String?
    var isChatMode = false
        private set
    private val errorListener: StandardErrorListener?
    @JvmField
    var documentViewParent: DocumentRetryListener? = null
    var motionLayout: MotionLayout? = null
    /**
     * Set by setActionListener. When it is present, updatePlayback calls it instead of posting a
     * bus event after starting a new track.
     */
    private var actionListener: ActionCallback? = null

    /**
     * setDocState hands this to UploadManager.startUpload, and setupUploadingState registers it
     * for chat uploads.
     */
    private val uploadCallback = UploadCallbacks(this, 0)
    // Extra popup entries added by the screen; ListenerDispatcher runs a matching entry's callback.
    val menuItems = ArrayList<DocumentMenuItem?>()

    /**
     * Given to AudioPlayerManager in setupPlayer, and again in refreshContent when this document
     * is the one playing, so player events reach this view after it is rebound.
     */
    private val playerListener = ElementDispatcher(this, 29)

    init {
        try {
            // Inflating with this as root adds the layout's views as children, so findViews can
            // look them up right after.
            val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            li.inflate(layoutToInflate, this)
            findViews()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        this.viewer = viewer
        this.canDownload = canDownload ?: false
        this.parentIuid = parentIuid
        this.isChatMode = isChatMode
        this.errorListener = errorListener
        // Only callers that ask for adjustLayout rewrite the two collapsed constraint sets. If the
        // layout has no MotionLayout, motionLayout is null and this block does nothing.
        if (adjustLayout) {
            try {
                // In a ConstraintSet a size of 0 means match-constraint, so the round container
                // takes its size from its constraints. Both the body and the container get 8dp
                // margins.
                motionLayout?.getConstraintSet(R.id.collapsed_one_image)?.let {
                    it.constrainHeight(R.id.roundImageView, 0)
                    it.constrainWidth(R.id.roundImageView, 0)
                    it.getConstraint(R.id.body).layout.startMargin = AppUtils.dpToPx(8, context)// 8dp
                    it.getConstraint(R.id.roundImageView).layout.endMargin = AppUtils.dpToPx(8, context) //8dp
                }
                motionLayout?.getConstraintSet(R.id.collapsed_one_text)?.let {
                    it.constrainHeight(R.id.roundImageView, AppUtils.dpToPx(72, context)) //72dp
                    // A display wider than 360dp gets 312dp and anything else gets 272dp; for
                    // example, a pxToDp result of 411 gives 312, and exactly 360 gives 272. A
                    // missing or non-Int display_width entry throws inside the try and also falls
                    // back to 272.
                    val documentMaxWidth =
                            try {
                                val displayWidth = CacheManager.get("display_width", false) as Int
                                if (AppUtils.pxToDp(getContext(), displayWidth) > 360) {
                                    312 //dp
                                } else {
                                    272 //dp
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                272 //dp
                            }
                    it.constrainWidth(R.id.roundImageView, AppUtils.dpToPx(documentMaxWidth, context))
                    it.getConstraint(R.id.roundImageView).layout.startMargin =
                            AppUtils.dpToPx(8, context)// 8dp
                    it.getConstraint(R.id.body).layout.startMargin = AppUtils.dpToPx(16, context) //16dp
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // The chat's document events (CallbackAction): a reloaded document to show, an offline
        // copy wanted, the local copy removed.
        setOnDocumentDownloadListener(object : DocumentViewListener {
            // onShow rebuilds the content and onHide saves an offline copy. onUpdate drops the
            // cached file and queues a refresh so the view shows the state without it.
            override fun onShow() = refreshContent()
            override fun onHide() = downloadDocument()
            override fun onUpdate() {
                mDocument?.let { DocumentCacheManager.removeCachedDocument(mContext, it) }
                postRefresh()
            }
        })
    }

    /**
     * Looks up each child view once after inflation. The motionLayout lookup and the download
     * click hookup each have their own try, so a failure in one does not skip the lookups after
     * it.
     */
    fun findViews() {
        try {
            motionLayout = findViewById(R.id.cart_document_layout)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mContainer = findViewById(R.id.roundImageView)
        nameText = findViewById(R.id.document_text)
        retryView = findViewById(R.id.retry_text)
        statusText = findViewById(R.id.status_text)
        playButton = findViewById(R.id.document_video_play)
        durationText = findViewById(R.id.duration_text)
        uploadBar =
                findViewById(R.id.progress_bar)
        pauseButton = findViewById(R.id.document_video_pause)
        loadingBar = findViewById(R.id.document_loading_video)
        playerLayout =
                findViewById(R.id.docment_player_layout)
        playerControl =
                findViewById(R.id.document_player_control)
        downloadContainer =
                findViewById(R.id.download_container)
        try {
            // A tap on the download area goes to DispatchingClickListener with this view as
            // target.
            downloadContainer?.let { it.setOnClickListener(DispatchingClickListener(26, it, this)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Both buttons toggle: updatePlayback pauses a playing track and plays any other.
            playButton?.setOnClickListener { updatePlayback() }
            pauseButton?.setOnClickListener { updatePlayback() }
        } catch (e: Exception) {
            AppLogger.log(e.message)
            e.printStackTrace()
        }
    }

    /**
     * Text for durationText: the media length formatted by AppUtils.formatDuration when resolution
     * data exists, otherwise the display size.
     */
    private val durationOrSize: String?
        get() {
            var mediaDuration: String? = null
            // If there are fewer than three resolution entries, an IndexOutOfBoundsException is
            // thrown; a missing document, orig or resolution makes the !! throw a
            // NullPointerException. Both cases fall back to sizeDisplay, and any other failure
            // yields an empty string.
            try {
                // resolution[2] holds the duration in milliseconds
                val time = (mDocument?.orig?.resolution?.get(2)!! / 1000L + 0.5).toLong()
                mediaDuration = AppUtils.formatDuration(time)
            } catch (e: java.lang.IndexOutOfBoundsException) {
                AppLogger.log("IndexOutOfBoundsException at mDocument?.orig?.resolution")
                mediaDuration = mDocument?.sizeDisplay
            } catch (e: NullPointerException) {
                mediaDuration = mDocument?.sizeDisplay
            } catch (e: Exception) {
                mediaDuration = ""
                AppLogger.log("Handled Exception at")
            }

            return mediaDuration
        }

    /**
     * Binding the same iuid again returns at once, so a repeated bind keeps the old callback,
     * flags and autoPlay.
     */
    fun bindDocument(document: Document,
                     callback: AttachmentCallback?,
                     forNotice: Boolean,
                     parentIuid: String? = null,
                     parentSourceIuid: String? = null,
                     isChatMode: Boolean? = null,
                     documentViewParent: DocumentRetryListener? = null,
                     viewParent: DocumentViewParent?,
                     autoPlay: Boolean = true) {
        if (mDocument?.iuid != null && mDocument?.iuid!!.equals(document.iuid)) {
            return
        }

        // When a different document replaces a bound one, the name, status, retry and progress
        // views are cleared first so nothing of the old document stays visible.
        if (mDocument?.iuid != null) {
            AppUtils.setText(nameText, "")
            AppUtils.setText(retryView, "")
            AppUtils.setText(statusText, "")
            playerLayout?.visibility = View.GONE
            durationText?.visibility = View.VISIBLE
            downloadContainer?.visibility = View.GONE
            uploadBar?.progress = 0
        }
        mDocumentViewParent = viewParent
        mDocument = document
        mForNotice = forNotice
        mParentIuid = parentIuid
        mParentSourceIuid = parentSourceIuid
        this.mViewData = callback

        // A null isChatMode or documentViewParent keeps the value already set by the constructor
        // or a previous bind.
        if (isChatMode != null) {
            this.isChatMode = isChatMode
        }
        if (documentViewParent != null) {
            this.documentViewParent = documentViewParent
        }
        this.autoPlay = autoPlay
        // refreshContent runs last because it reads mDocument and the fields set above.
        refreshContent()
    }

    /**
     * Saves the bound document through the media cache manager and confirms with a toast. A null
     * context or document throws at the !! and is logged like any other failure, with no toast
     * shown.
     */
    fun downloadDocument() {
        try {
            mMediaCacheManager.cacheDocument(mContext!!, mDocument!!)
            AppUtils.showToast(mContext?.getString(R.string.downloaded_completed))
        } catch (e: java.lang.Exception) {
            ErrorLogger.logException(e, "exception while downloading the img document: ")
        }

    }

    fun setOnReplySelectedListener(onReplySelectedListener: ReplySelectionListener2?) {
        this.replyListener = onReplySelectedListener
    }

    fun setContextMenuItemSelectedListener(selected: OnContextMenuItemSelected?) {
        this.contextMenuListener = selected
    }

    fun setActionListener(onPlayActionClick: ActionCallback) {
        this.actionListener = onPlayActionClick
    }

    fun setChatUploadFailed(chatUploadFailed: Boolean) {
        this.uploadFailedInChat = chatUploadFailed
    }


    /**
     * Copies only the upload/download state from a newer copy of the document. The refresh is
     * queued only when that state changed, so repeated updates with the same state queue nothing.
     */
    fun syncDocumentState(newDocument: Document) {

        if (mDocument?.docUploadDownloadState != newDocument.docUploadDownloadState) {
            mDocument?.docUploadDownloadState = newDocument.docUploadDownloadState
            postRefresh()

        }

    }

    /**
     * Shows either the inline player or the duration text, never both, depending on whether the
     * shared player's current document has this view's iuid.
     */
    fun updateDurationView() {
        try {
            if (AudioPlayerManager.isPlayingDocument(mDocument?.iuid)) {
                playerLayout?.visibility = View.VISIBLE
                durationText?.visibility = View.GONE
            } else {
                val temp = durationOrSize
                AppUtils.setText(durationText, temp)
                durationText?.visibility = View.VISIBLE
                playerLayout?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles taps on both the play and pause buttons. If the shared player holds another document
     * or none, this view takes it over with setupPlayer and then notifies its owner: the action
     * listener if set, otherwise a ChatRoomState event for notices, otherwise an event keyed by
     * superParentIuid.
     */
    fun updatePlayback() {
        if (!AudioPlayerManager.isPlayingDocument(mDocument?.iuid)) {
            setupPlayer(errorListener)

            if (actionListener != null) {
                actionListener!!.onAction()
            } else if (mForNotice) {
                RxEventBus.postEvent(ChatRoomState("notify_data_set_change"))
            } else if (!mForNotice) {
                // superParentIuid must be set before a play tap reaches this branch, or the !!
                // throws.
                val mqttEventPayload = MqttEventPayload(superParentIuid!!)
                mqttEventPayload.valueMap["event"] =
                        ChatBusEvent.OnNotifyDataSetChange.eventName
                RxEventBus.postEvent(mqttEventPayload)
            } else {
                AppLogger.log("This must not happening. Check the implementation")
            }
            return
        }
        // For this view's own document, a playing track pauses, an ended one stops and a paused
        // one resumes. Each case then refreshes the visible controls.
        if (AudioPlayerManager.isPlaying()) {
            AudioPlayerManager.pause()
            updateDurationView()
            return
        } else if (AudioPlayerManager.currentDocument?.ended == true) {
            AudioPlayerManager.stop()
            updateDurationView()
            return
        } else if (!AudioPlayerManager.isPlaying()) {
            AudioPlayerManager.play()
            updateDurationView()
            return
        } else {
            setupPlayer(errorListener)
        }

    }

    /**
     * Makes this document the player's current one, building MediaDocumentInfo with the remote
     * url, the local uri (localUri preferred over localFileUri) and the cache key. It then binds
     * this view's listener, player control and callback before showing the player row. The call
     * replaces whatever document another view had set.
     */
    fun setupPlayer(listener: StandardErrorListener?) {
        AudioPlayerManager.currentDocument = MediaDocumentInfo(
                mDocument?.iuid,
                mDocument?.orig?.url,
                mDocument?.localUri ?: mDocument?.localFileUri,
                mDocument?.cacheKey,
                mDocument?.name,
                superParentIuid
        )
        AudioPlayerManager.setListener(playerListener)
        AudioPlayerManager.initPlayer(listener)
        AudioPlayerManager.playerView = playerControl
        playerControl?.player = AudioPlayerManager.player
        AudioPlayerManager.callback = TypedCallbackDispatcher(this, 1)

        playerLayout?.visibility = View.VISIBLE
        durationText?.visibility = View.GONE

    }

    /**
     * Shows the error_attachment_to_be_uploaded message with exit and cancel buttons. Exit goes to
     * ActionClickListener with this view, and cancel only dismisses.
     */
    fun showAlertDialog() {
        try {
            AppUtils.showDialog(mContext,
                    null,
                    SpannedString(mContext?.getString(R.string.error_attachment_to_be_uploaded)),
                    mContext?.getString(R.string.exit),
                    ActionClickListener(this, 15),
                    mContext?.getString(R.string.cancel),
                    DismissClickListener(23),
                    true,
                    null,
                    true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Queues a DeferredAction for this view on the main looper, so it runs after the current
     * main-thread work even when called there.
     */
    fun postRefresh() {
        postToMainThread(DeferredAction(this, 3))
    }

    /**
     * Returns the view to its idle look: no retry link, no progress area and no status text, with
     * the duration or player row chosen by updateDurationView.
     */
    fun resetProgressViews() {
        try {
            retryView?.visibility = View.GONE
            updateDurationView()
            downloadContainer?.visibility = View.GONE
            AppUtils.setText(statusText, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Does nothing without a bound document; a blank name falls back to the attachment string.
     */
    fun refreshContent() {
        if (mDocument == null) {
            return
        }

        var documentName = mDocument?.name
        if (AppUtils.isEmpty(documentName)) {
            documentName = mContext?.getString(R.string.attachment)
        }

        // The name is set in a posted task, so it appears only after this method returns.
        postToMainThread {
            AppUtils.setText(nameText, documentName)
        }
        postRefresh()

        // A view rebound to the document that is playing reattaches the shared player and its
        // listener, so the controls and events follow the track.
        if (AudioPlayerManager.isPlayingDocument(mDocument?.iuid)) {
            playerControl?.player = AudioPlayerManager.player
            AudioPlayerManager.setListener(playerListener)
        }

        // Runs on each refresh; setOnLongClickListener replaces the previous listener rather than
        // adding a second one.
        setupContextMenuOptions(mContainer)
    }

    private fun setupContextMenuOptions(view: View?) {

        view?.setOnLongClickListener(DocumentLongClickListener(this, 3))

    }

    /**
     * A negative percentage leaves the bar where it was but still shows the progress area. For
     * example, 40 sets the bar to 40, hides retry and clears the status. The download container's
     * tag is reset to 0 each time.
     */
    private fun setDownloadProgressAndUpdateViews(percentageProgress: Int) {

        if (percentageProgress >= 0) {
            uploadBar?.progress = percentageProgress
        }
        downloadContainer?.visibility = View.VISIBLE
        retryView?.visibility = View.GONE
        downloadContainer?.tag = 0
        AppUtils.setText(statusText, "")
    }

    /**
     * Hands the percentage to UiUpdateRunnable on the main thread; a failure to post is ignored.
     */
    private fun setUploadProgressAndUpdateViews(percentageProgress: Int) {
        try {
            postToMainThread(UiUpdateRunnable(percentageProgress, this, 6))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Static helpers that act on a given view to move it between display states.
     */
    companion object {
        // Mode passed to the download progress listener
        @JvmField
        val DEFAULT_FLAG = 0

        /**
         * The checks run in order and the first true flag wins: to-be-uploaded, uploading,
         * uploaded, upload failed, downloading, downloaded, download failed, then whether
         * DocumentDownloader already has the file. If nothing matches, the views are reset. A null
         * flag makes its !! throw, which the outer catch prints, leaving the view unchanged.
         */
        fun setDocState(mView: DocumentAttachmentView) {
            try {
                if (mView.mDocument == null) {
                    return
                }
                // Outside chat mode, a pending document with an iuid starts its upload here. In
                // either mode, the same action as for an uploading document is then queued.
                if (mView.mDocument?.isToBeUploaded!!) {
                    try {
                        if (mView.mDocument != null &&
                                !AppUtils.isEmpty(mView.mDocument?.iuid) &&
                                !mView.isChatMode) {
                            UploadManager.startUpload(
                                    mView.mDocument!!,
                                    mView.uploadCallback
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        postToMainThread(DeferredAction(mView, 2))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else if (mView.mDocument?.isUploading!!) {
                    try {
                        postToMainThread(DeferredAction(mView, 2))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else if (mView.mDocument?.isUploaded!!) {
                    postToMainThread(DeferredAction(mView, 1))
                } else if (mView.mDocument?.isUploadFailed!!) {
                    postToMainThread(DeferredAction(mView, 4))
                } else if (mView.mDocument?.isDownloading!!) {


                    // Reattaches to a running download with a progress listener in DEFAULT_FLAG
                    // mode and shows the progress already reached, so a rebound view does not
                    // start from zero.
                    var doc: Document?

                    try {
                        doc = mView.mDocument?.iuid?.let {
                            DocumentDownloader.getDocument(it, DocumentViewProgressListener(mView, DEFAULT_FLAG))
                        }
                        if (doc != null) {
                            postDownloadProgress(mView, doc.percentageProgress.toInt())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else if (mView.mDocument?.isDownloaded!!) {
                    postToMainThread(DeferredAction(mView, 1))
                } else if (mView.mDocument?.isDownloadFailed!!) {
                    mView.resetProgressViews()
                } else if (DocumentDownloader.isDownloaded(mView.mDocument!!)) {
                    postToMainThread(DeferredAction(mView, 1))
                } else {
                    mView.resetProgressViews()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Setup for the document upload listener
        fun setupUploadingState(mView: DocumentAttachmentView) {
            // Outside chat mode, the upload manager is asked for the running upload with a
            // progress listener in mode 1, and its current percentage is shown. If there is no
            // document or iuid, nothing is posted.
            if (!mView.isChatMode) {
                val uploadDocument =
                        if (mView.mDocument != null && mView.mDocument!!.iuid != null)
                            UploadManager.getDocumentWithListener(
                                    mView.mDocument!!.iuid,
                                    DocumentViewProgressListener(mView, 1)
                            )
                        else
                            null

                if (uploadDocument != null) {
                    postUploadProgress(mView, uploadDocument.percentageProgress.toInt())
                }
            } else {
                // In chat mode, -1 is posted as the progress. uploadCallback is then registered
                // under the document's iuid with the view parent, but only when both the iuid and
                // the parent are present.
                postUploadProgress(mView, -1)
                //This is for chat only
                if (mView.mDocument != null) {
                    val docIuid = mView.mDocument?.iuid
                    if (docIuid != null && mView.mDocumentViewParent != null) {
                        DocumentUploadRegistry.registerDocumentUploadListener(
                                docIuid, mView.mDocumentViewParent!!, mView.uploadCallback
                        )
                    }
                }
            }
        }

        // Reset the views back to base state
        fun setupDownloadedAttachmentView(mView: DocumentAttachmentView) {
            // Same steps as resetProgressViews, reached through the companion.
            try {
                mView.updateDurationView()
                mView.retryView?.visibility = View.GONE
                mView.downloadContainer?.visibility = View.GONE
                AppUtils.setText(mView.statusText, "")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Shows the attachment_not_available status with the retry link; tapping the link calls
         * the view's reloadOrConfirm.
         */
        fun setupAndShowRetryOption(mView: DocumentAttachmentView) {
            try {
                AppUtils.setText(mView.statusText, mView.mContext?.getString(R.string.attachment_not_available))
                mView.retryView?.visibility = View.VISIBLE
                mView.downloadContainer?.visibility = View.GONE
                mView.retryView?.setOnClickListener { mView.reloadOrConfirm() }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * JvmStatic makes these callable as static methods from Java. They give progress listeners
         * outside the class access to the private progress updaters.
         */
        @JvmStatic
        fun postDownloadProgress(mView: DocumentAttachmentView, percentageProgress: Int) {
            mView.setDownloadProgressAndUpdateViews(percentageProgress)
        }

        @JvmStatic
        fun postUploadProgress(mView: DocumentAttachmentView, percentageProgress: Int) {
            mView.setUploadProgressAndUpdateViews(percentageProgress)
        }

        /**
         * Creates a Handler on the main looper for each call. post only queues the action, so it
         * runs later even when called from the main thread.
         */
        fun postToMainThread(action: Runnable) {
            try {
                Handler(Looper.getMainLooper()).post(action)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
