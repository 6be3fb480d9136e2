/*
 * Shows one media document as a tile and drives its upload, download, retry and playback views
 * from the document's transfer state. A document is bound through bindDocument or setDocument,
 * which store the options in fields and call refreshViewState. That method picks one state branch,
 * shows or hides the progress, uploading, retry, play and size views, and starts uploads or looks
 * up transfers with progress listeners. Most view updates are posted to the main looper through
 * runOnMainThread, so they land in the order they were posted. An event-bus subscription lives
 * from attach to detach, and every instance shares the companion's single-thread executor.
 */
package com.prisavo.views

import com.bravatix.utils.AppLogger
import app.vellevan.ActionClickListener
import app.vellevan.CallbackAction
import logging.Logger2
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.debug.listeners.DispatchingClickListener
import app.debug.listeners.UiUpdateRunnable
import app.core.ImageLoadRequest
import com.bravatix.fragments.EventConsumer
import app.download.DocumentDownloader
import app.document.upload.UploadManager
import android.util.AttributeSet
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.attachment.DialogDismissListener
import app.attachment.DocumentMenuItem
import app.attachment.DocumentResultListener
import app.attachment.DocumentUploadRegistry
import app.attachment.DocumentViewParent
import app.attachment.ImageLoadListener
import app.attachment.MediaDocumentClickListener
import app.attachment.MediaDocumentLongClickListener
import app.attachment.MediaDocumentProgressListener
import app.attachment.MediaDocumentRunnable
import app.attachment.UploadCallbacks
import com.fenvarix.DocumentRetryListener
import com.fenvarix.ReplySelectionListener2
import com.facebook.shimmer.ShimmerFrameLayout
import android.graphics.drawable.Drawable
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bravatix.R
import com.bravatix.activities.VideoPlayerLauncher
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.models.Document
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.ContactUtils
import com.bravatix.utils.DocumentCacheManager
import callbacks.AttachmentCallback
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import app.videocompression.ErrorLogger


/**
 * Three constructors choose the inflated layout: the Activity-only one uses text_grid_item, the
 * four-argument one uses document_item_new_grid when layoutParams is given and
 * document_profile_item otherwise, and the five-argument one uses document_item_local. Each sets
 * hostContext before inflating, so it is set even when inflation throws and the child view fields
 * stay null.
 */
class MediaDocumentView : FrameLayout {

    companion object {
        /**
         * Stored as the uploading container's tag whenever download progress is shown.
         */
        private const val DEFAULT_FLAGS = 0

        /**
         * Created once, when the companion is first used; every instance hands out this same
         * executor, so tasks from different views queue behind one another.
         */
        private val sharedExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun getExecutor(view: MediaDocumentView): ExecutorService = view.mExecutor

        @JvmStatic
        fun setDownloadProgress(view: MediaDocumentView, progress: Int) = view.setDownloadProgressAndUpdateViews(progress)

        @JvmStatic
        fun setUploadProgress(view: MediaDocumentView, progress: Int) = view.setUploadProgressAndUpdateViews(progress)

        @JvmStatic
        fun removeCachedDocument(view: MediaDocumentView) {
            // Requires a bound document: with document null the !! throws before the cache manager
            // is called, and nothing here catches it.
            DocumentCacheManager.removeCachedDocument(view.hostContext, view.document!!)
        }

        /**
         * Uploads run on the views' single-thread executor, so repeated retries run one after
         * another in order. The toast appears immediately, before the upload has started.
         */
        @JvmStatic
        fun retryUpload(view: MediaDocumentView) {
            view.mExecutor.execute(MediaDocumentRunnable(view, 3))
            AppUtils.showToast(view.hostContext.getString(R.string.initiating_upload))
        }

        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            try {
                // Always posts, even from the main thread, so the runnable runs on a later pass of
                // the looper and not inline. Errors while posting are printed and the runnable
                // does not run.
                Handler(Looper.getMainLooper()).post(runnable)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    var contextMenuListener: OnContextMenuItemSelected? = null
    var replyListener: ReplySelectionListener2? = null
    var retryContainer: View? = null

    /**
     * A preview image or video only resets its progress views in bindDocument unless forceRefresh
     * is also set.
     */
    private var isPreview: Boolean = false
    private var forceRefresh: Boolean = false
    var chatId: String? = null
    var messageId: String? = null
    var attachmentContext: DocumentViewParent? = null
    /**
     * Filled through addListener, which skips entries already present by equals.
     */
    val listeners = ArrayList<DocumentMenuItem>()
    /**
     * True only when the five-argument constructor gets isChat == true; the other constructors
     * leave it false.
     */
    @JvmField
    var isDisabled: Boolean = false
    @JvmField
    var viewer: IViewer? = null
    var contextLabel: String? = null
    /**
     * True for views built by the five-argument constructor; bindDocument changes it only when
     * given a non-null value. Local views do not start uploads in showLocalPreview and register
     * for upload callbacks instead of looking up the upload in setupUploadingState.
     */
    var isLocal: Boolean = false
    var documentCallback: AttachmentCallback? = null
    var imageView: androidx.appcompat.widget.AppCompatImageView? = null
    var loadingView: View? = null
    var uploadingContainer: View? = null
    var progressBar: ProgressBar? = null
    private var documentContainer: View? = null
    var progressContainer: View? = null
    private var sizeText: TextView? = null
    private var durationContainer: View? = null
    private var durationText: TextView? = null
    var playOverlay: View? = null
    /**
     * Set by the four-argument constructor; for non-image documents it selects the transparent
     * placeholder in loadImage.
     */
    var useDefaultPlaceholder = false
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var chatUploadFailed = false
    val hostContext: Context
    var callback: DocumentResultListener? = null
    var uploadHandler: DocumentRetryListener? = null
    /**
     * Inside this class, layoutParams means this field, not the View's own params; the
     * four-argument constructor sets it, and loadImage uses it to pick the transform and the
     * override size.
     */
    @JvmField var layoutParams: ViewGroup.LayoutParams? = null
    /**
     * One callback object per view, passed both to UploadManager.startUpload and to the upload
     * registry.
     */
    private val uploadCallback = UploadCallbacks(this, 4)
    /**
     * True once loadImage has drawn the local URI of a picked image while no hd URL exists; from
     * then on loadImage no longer replaces the image. Cleared only when a different document is
     * bound.
     */
    private var showingLocal = false
    /**
     * Set by showLocalPreview for images and cleared once loadImage sees an hd URL; while set,
     * loadImage enables preloading.
     */
    private var pendingImageLoad = false
    var showControls = true
    var hideMenuItems = false
    val mMainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    val mMediaCacheManager: DocumentCacheManager by lazy { DocumentCacheManager.instance() }

    /**
     * One single-thread executor shared by all media views, so no thread is left behind per view.
     */
    private val mExecutor: ExecutorService by lazy { sharedExecutor }

    @JvmField var optionMenuVisible: Boolean = true

    /**
     * Inflation and lookup errors are printed and swallowed, leaving view fields null; later code
     * reaches those views through safe calls.
     */
    constructor(context: Activity) : super(context) {
        hostContext = context
        try {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.text_grid_item, this)
            initViews()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /** Declared in a layout (the documents test screen): a local document view of its activity. */
    constructor(context: Context, attrs: AttributeSet) : this(context as Activity, null, false, null, null)

    constructor(
        context: Activity,
        viewer: IViewer?,
        contextLabel: String?,
        layoutParams: ViewGroup.LayoutParams?
    ) : super(context) {
        isDisabled = false
        hostContext = context
        this.viewer = viewer
        this.useDefaultPlaceholder = true
        this.contextLabel = contextLabel
        this.layoutParams = layoutParams
        try {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            if (layoutParams != null) {
                inflater.inflate(R.layout.document_item_new_grid, this)
            } else {
                inflater.inflate(R.layout.document_profile_item, this)
            }
            initViews()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    constructor(
        context: Activity,
        viewer: IViewer?,
        isChat: Boolean?,
        contextLabel: String?,
        uploadHandler: DocumentRetryListener?
    ) : super(context) {
        this.viewer = viewer
        hostContext = context
        // A null isChat counts as false.
        this.isDisabled = isChat != null && isChat
        this.contextLabel = contextLabel
        this.isLocal = true
        this.uploadHandler = uploadHandler

        try {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.document_item_local, this)
            initViews()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Copies only the transfer state into the bound document and redraws when it changed. With no
     * document bound, the safe call skips the copy and refreshViewState returns at once, so
     * nothing happens.
     */
    fun updateUploadDownloadState(document: Document) {
        if (this.document?.docUploadDownloadState != document.docUploadDownloadState) {
            this.document?.docUploadDownloadState = document.docUploadDownloadState
            refreshViewState()
        }
    }

    fun addListener(listener: DocumentMenuItem) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Assigned in this class only by bindDocument; posted blocks read it when they run, so they
     * see whichever document is bound at that moment.
     */
    var document: Document? = null

    /** Shows a picked document (local, to be uploaded) and reports its upload to [callback]. */
    fun setDocument(document: Document, callback: AttachmentCallback?) {
        bindDocument(document, callback, isPreview = false, forceRebind = true, attachmentContext = null)
    }

    /**
     * Binds [document] to this view. A different document resets the views first; the same
     * document is only bound again when [forceRebind] is set.
     */
    fun bindDocument(
        document: Document,
        documentCallback: AttachmentCallback?,
        resultListener: DocumentResultListener? = null,
        isPreview: Boolean,
        forceRebind: Boolean,
        chatId: String? = null,
        messageId: String? = null,
        forceRefresh: Boolean = false,
        uploadHandler: DocumentRetryListener? = null,
        isLocal: Boolean? = null,
        attachmentContext: DocumentViewParent?,
        showControls: Boolean = true
    ) {
        // Rebinding example: bound iuid "a" and a new document "b" resets the views and binds; "a"
        // again with forceRebind false returns with all old state kept; no bound document, or a
        // bound one with null iuid, binds without any reset.
        val currentIuid = this.document?.iuid
        if (currentIuid != null) {
            if (currentIuid != document.iuid) {
                // This reset changes the views directly rather than posting, so it must run on the
                // main thread.
                stopShimmer()
                loadingView?.visibility = GONE
                uploadingContainer?.visibility = GONE
                progressBar?.progress = 0
                progressContainer?.visibility = GONE
                playOverlay?.visibility = GONE
                durationContainer?.visibility = GONE
                AppUtils.setText(sizeText, "")
                retryContainer?.visibility = GONE
                imageView?.setImageDrawable(null)
                showingLocal = false
            } else if (!forceRebind) {
                return
            }
        }
        this.attachmentContext = attachmentContext
        this.isPreview = isPreview
        this.forceRefresh = forceRefresh
        this.chatId = chatId
        this.messageId = messageId
        this.document = document
        this.documentCallback = documentCallback
        // resultListener replaces callback even when null, while uploadHandler and isLocal below
        // keep their earlier values when null is passed.
        this.callback = resultListener
        this.showControls = showControls
        if (uploadHandler != null) {
            this.uploadHandler = uploadHandler
        }
        if (isLocal != null) {
            this.isLocal = isLocal
        }

        // Only images and videos get a state refresh here; other documents get neither a refresh
        // nor an image load from this method.
        if (this.document?.isImage == true || this.document?.isVideo == true) {
            if (this.isPreview) {
                resetProgressViews()
                if (this.forceRefresh) {
                    refreshViewState()
                }
            } else {
                refreshViewState()
            }
            if (this.document?.isVideo == true) {
                durationContainer?.visibility = VISIBLE
                try {
                    // The third resolution entry holds the video length in milliseconds.
                    val durationMillis = this.document?.orig?.resolution?.get(2)
                    // Rounded to the nearest second: 90500 ms gives 90.5 + 0.5 = 91 s, and 1499 ms
                    // gives 1.999, truncated to 1 s. A null list or one with fewer than three
                    // entries throws, and the catches below let the bind continue.
                    val seconds = (durationMillis!! / 1000.0 + 0.5).toLong()
                    durationText?.text = AppUtils.formatDuration(seconds)
                } catch (ex: IndexOutOfBoundsException) {
                } catch (ex: NullPointerException) {
                }
            } else {
                durationContainer?.visibility = GONE
            }
        }
        // Set on every bind, whatever the document type; the safe call skips layouts without a
        // play overlay.
        playOverlay?.setOnClickListener(MediaDocumentClickListener(this, 2))
    }

    fun initViews() {
        // An id missing from the inflated layout leaves its field null, and the safe calls
        // elsewhere then skip that view.
        imageView = findViewById(R.id.document_image)
        shimmerLayout = findViewById(R.id.shimmer_view_container)
        loadingView = findViewById(R.id.loading_container)
        uploadingContainer = findViewById(R.id.uploading_container)
        progressBar = findViewById(R.id.document_progress)
        documentContainer = findViewById(R.id.document_container)
        progressContainer = findViewById(R.id.progress_container)
        sizeText = findViewById(R.id.document_size)
        retryContainer = findViewById(R.id.retry_container)
        durationContainer = findViewById(R.id.duration_container)
        playOverlay = findViewById(R.id.play_overlay)
        durationText = findViewById(R.id.duration_text)

        // Separate try blocks keep a failure in one listener setup from stopping the next one and
        // the long-click setup.
        try {
            setOnClickListener(MediaDocumentClickListener(this, 1))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            uploadingContainer?.let {
                it.setOnClickListener(DispatchingClickListener(28, this, it))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Long clicks on the tile itself and on the play overlay share one listener object.
        setupContextMenuOptions(this)
    }

    fun downloadDocument() {
        val context = hostContext
        try {
            // With no document bound, the !! throws and the catch logs it; the toast appears only
            // after cacheDocument returns without throwing.
            mMediaCacheManager.cacheDocument(context, document!!)
            AppUtils.showToast(context.getString(R.string.initiating_download))
        } catch (ex: Exception) {
            ErrorLogger.log(ex, "exception while downloading the img document: ")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val document = document
        if (document != null) {
            // The action captures the document bound at attach time; binding another document
            // later does not change it until the view is detached and attached again. With no
            // document at attach, no subscription is made.
            subscription = RxEventBus.eventsOfType(
                ChatRoomState::class.java
            ).subscribe(
                CallbackAction(5, document, this)::invoke
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The subscription from onAttachedToWindow lives only until this detach.
        subscription?.dispose()
    }

    private var subscription: io.reactivex.rxjava3.disposables.Disposable? = null

    fun loadImage(document: Document) {
        try {
            val hdUrl = document.hd?.url
            val thumbnailUrl = document.thumbnail?.url
            val localUri = document.localUri
            // Images always get the white image placeholder; other documents get the transparent
            // one in views built with useDefaultPlaceholder and the white document placeholder
            // otherwise.
            val placeholder = when {
                document.isImage -> R.drawable.img_placeholder_white_vector
                useDefaultPlaceholder -> R.drawable.doc_placeholder_transparent
                else -> R.drawable.doc_placeholder_white_vector
            }
            // Documents that are not live load at high priority, live ones at normal priority.
            val strategy = if (!document.isLive()) Priority.HIGH else Priority.NORMAL
            val transition = ContactUtils.getTransition(document, true)
            val thumbnailTransition = ContactUtils.getTransition(document, false)

            // Without the layoutParams field the image is center-cropped with rounded corners;
            // with it, it is center-cropped without rounding and sized to the field's width and
            // height.
            val requestOptions = if (layoutParams == null) {
                RequestOptions().transform(
                    CenterCrop(),
                    RoundedCorners(context.resources.getDimension(R.dimen.rounded_corner_selector).toInt())
                )
            } else {
                RequestOptions().transform(CenterCrop())
            }
            if (layoutParams != null) {
                requestOptions.override(layoutParams!!.width, layoutParams!!.height)
            }

            // Worked sequence: a picked image sets pendingImageLoad; the first call draws localUri
            // with preloading on and, with no hd URL yet, sets showingLocal; a later call after
            // the hd URL appears passes the hd and thumbnail URLs to preload and clears the flag;
            // every call after that returns here at once, leaving the local image shown.
            if (showingLocal) {
                if (hdUrl != null && pendingImageLoad) {
                    ImageLoadRequest.preload(
                        hostContext,
                        hdUrl,
                        thumbnailUrl,
                        transition,
                        thumbnailTransition
                    )
                    pendingImageLoad = false
                }
                return
            }

            // imageView!! throws when the layout had no document_image; the catch at the end logs
            // it.
            ImageLoadRequest(imageView!!, hdUrl, localUri).apply {
                thumbnailUrl?.let { this.thumbnailUrl = it }
                thumbnailTransition?.let { this.thumbnailTransition = it }
                this.transition = transition
                // requestListener is a getter that builds a new ImageLoadListener on each read, so
                // the error and thumbnail listeners are two separate objects.
                errorListener = requestListener
                thumbnailListener = requestListener
                placeholderRes = placeholder
                this.requestOptions = requestOptions
                preloadEnabled = pendingImageLoad
                priority = strategy
                load()
            }

            if (pendingImageLoad && hdUrl == null && localUri != null) {
                showingLocal = true
            }
            if (hdUrl != null) {
                pendingImageLoad = false
            }
        } catch (ex: Exception) {
            ErrorLogger.log(ex, "Error while loading image, error: ")
        }
    }

    private val requestListener: RequestListener<Drawable>
        get() = ImageLoadListener(this, 0)

    /**
     * Shows the uploading container, tagged with DEFAULT_FLAGS, and hides the retry, progress and
     * play views. -1 resets the progress views, posted so after these changes, and leaves the bar
     * as it was; 0 and up set the bar; values below -1 change only visibility. Views are touched
     * directly, so run it on the main thread.
     */
    private fun setDownloadProgressAndUpdateViews(progress: Int) {
        if (progress == -1) {
            resetProgressViews()
        }
        if (progress >= 0) {
            progressBar?.progress = progress
        }
        retryContainer?.visibility = GONE
        progressContainer?.visibility = GONE
        playOverlay?.visibility = GONE
        uploadingContainer?.visibility = VISIBLE
        uploadingContainer?.tag = DEFAULT_FLAGS
    }

    fun setImage() {
        // The document is read when the posted block runs, not when setImage is called, so a
        // document bound in between is the one loaded; with none bound, nothing loads.
        mMainHandler.post {
            document?.let { loadImage(it) }
        }
    }

    fun openLocalFile(localFile: File, mimeType: String?) {
        try {
            // Videos open in the player with the path of the file's URI and the bound chat,
            // message and iuid; anything else, including when no document is bound, opens through
            // openFileDocument with the given MIME type.
            if (document != null && document!!.isVideo) {
                VideoPlayerLauncher.startPlayer(
                    context,
                    AppUtils2.getFileUri(hostContext, localFile)?.path,
                    "",
                    "local",
                    attachmentContext,
                    chatId,
                    messageId,
                    document?.iuid
                )
                return
            }
            ContactUtils.openFileDocument(hostContext, localFile, mimeType, null, null, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun setUploadProgressAndUpdateViews(percentage: Int) {
        try {
            // Posts the update, so any thread may call this; failures while building or posting
            // are ignored.
            runOnMainThread(UiUpdateRunnable(this, percentage, 8))
        } catch (ex: Exception) {
        }
    }

    fun showRetryDialog() {
        val context = hostContext
        try {
            // Retry and cancel are handled by the listener objects passed in; this method only
            // builds the dialog, and errors showing it are printed.
            AppUtils.showAlertDialog(
                context,
                null,
                SpannedString(context.getString(R.string.message_failed)),
                context.getString(R.string.retry),
                ActionClickListener(this, 20),
                context.getString(R.string.cancel),
                DialogDismissListener(1),
                true,
                null,
                true
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun setChatUploadFailed(isChatUploadFailed: Boolean) {
        chatUploadFailed = isChatUploadFailed
    }

    fun setContextMenuItemSelectedListener(contextMenuItemSelected: OnContextMenuItemSelected?) {
        contextMenuListener = contextMenuItemSelected
    }

    fun setOnReplySelectedListener(handler: ReplySelectionListener2) {
        replyListener = handler
    }

    fun setOptionMenuVisibility(showOptionMenu: Boolean) {
        optionMenuVisible = showOptionMenu
    }

    private fun setupContextMenuOptions(contextView: View?) {
        val listener = MediaDocumentLongClickListener(this)

        contextView?.setOnLongClickListener(listener)
        playOverlay?.setOnLongClickListener(listener)
    }

    fun refreshViewState() {
        try {
            // The checks run in this order and the first true one wins, so a video that is
            // uploaded or downloaded takes those branches and reaches the video branch only when
            // no transfer state matches.
            val doc = document ?: return

            // resetProgressViews is posted, so it runs after any inline changes below
            // (showSizeOnlyState, the video branch, download progress) but before the blocks that
            // setupUploadingState, setupDownloadedAttachmentView and setupAndShowRetryContainer
            // post afterwards.
            resetProgressViews()

            if (doc.isToBeUploaded()) {
                // For non-local views showLocalPreview starts the upload before
                // setupUploadingState's posted lookup runs, so the lookup can find it.
                showLocalPreview()
                setupUploadingState()
            } else if (doc.isUploading()) {
                setupUploadingState()
            } else if (doc.isUploaded()) {
                setupDownloadedAttachmentView()
            } else if (doc.isUploadFailed()) {
                setupAndShowRetryContainer()
            } else if (doc.isDownloading()) {
                try {
                    // getDocument receives a progress listener built with this view.
                    var currentDownload: Document? = null
                    // When getDocument returns null, or reports no percentage, the progress
                    // views are left as the reset made them.
                    doc.iuid?.let { iuid ->
                        currentDownload = DocumentDownloader.getDocument(iuid, MediaDocumentProgressListener(this, 0))
                    }
                    currentDownload?.percentageProgress?.let {
                        setDownloadProgressAndUpdateViews(it.toInt())
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else if (doc.isDownloaded()) {
                setupDownloadedAttachmentView()
            } else if (doc.isDownloadFailed()) {
                showSizeOnlyState()
            } else if (doc.isVideo()) {
                try {
                    AppUtils.setText(sizeText, document?.sizeDisplay)
                    progressContainer?.visibility = GONE
                    retryContainer?.visibility = GONE
                    uploadingContainer?.visibility = GONE
                    playOverlay?.visibility = VISIBLE
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else {
                showSizeOnlyState()
            }
        } catch (e2: Exception) {
            // Anything thrown in the branches is logged as a warning, and the view keeps whatever
            // state it had.
            Logger2.warn(e2, "testStopUpload ", e2.message)
        }
    }

    fun setupUploadingState() {
        try {
            // Non-local views look up the running upload by iuid with a progress listener and show
            // its current percentage if found; local views show -1 and register uploadCallback,
            // which is skipped when iuid or attachmentContext is null, as after setDocument.
            runOnMainThread(Runnable {
                if (!isLocal) {
                    val uploadingDocument = document?.iuid?.let { iuid ->
                        UploadManager.getDocumentWithListener(iuid, MediaDocumentProgressListener(this, 1))
                    }
                    if (uploadingDocument != null) {
                        val percentageProgress = uploadingDocument.percentageProgress
                        setUploadProgressAndUpdateViews(percentageProgress.toInt())
                    }
                } else {
                    setUploadProgressAndUpdateViews(-1)
                    val iuid = document?.iuid
                    if (iuid != null) {
                        attachmentContext?.let {
                            DocumentUploadRegistry.registerDocumentUploadListener(iuid, it, uploadCallback)
                        }
                    }
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun setupDownloadedAttachmentView() {
        // Hides all transfer views; the play overlay is shown for videos and otherwise left as it
        // was.
        runOnMainThread(Runnable {
            try {
                resetProgressViews()
                retryContainer?.visibility = GONE
                uploadingContainer?.visibility = GONE
                progressContainer?.visibility = GONE
                if (document?.isVideo == true) {
                    playOverlay?.visibility = VISIBLE
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        })
    }

    fun setupAndShowRetryContainer() {
        // Leaves the retry container as the only visible transfer view and sets its click listener
        // on each call.
        runOnMainThread(Runnable {
            try {
                resetProgressViews()
                progressContainer?.visibility = GONE
                uploadingContainer?.visibility = GONE
                playOverlay?.visibility = GONE
                retryContainer?.visibility = VISIBLE
                retryContainer?.setOnClickListener(MediaDocumentClickListener(this, 0))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        })
    }

    fun resetProgressViews() {
        // Posted like the setup methods, so it never runs inline, even on the main thread.
        runOnMainThread(MediaDocumentRunnable(this, 4))
    }

    fun setImageSize(width: Int, height: Int) {
        imageView?.let {
            // New ConstraintLayout params of the given size replace the image's params, so
            // constraints the layout set on the image no longer apply.
            val params = ConstraintLayout.LayoutParams(width, height)
            it.layoutParams = params
            it.requestLayout()
        }
    }

    fun showSizeOnlyState() {
        // Runs inline and touches views, so call it on the main thread; of the transfer views it
        // leaves only the size text.
        try {
            AppUtils.setText(sizeText, document?.sizeDisplay)
            progressContainer?.visibility = GONE
            retryContainer?.visibility = GONE
            uploadingContainer?.visibility = GONE
            playOverlay?.visibility = GONE
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun showLocalPreview() {
        try {
            // Skipped when AppUtils.isEmpty reports the iuid empty. pendingImageLoad is set before
            // loadImage so the first load draws the local image with preloading on.
            document?.let { localDoc ->
                if (!AppUtils.isEmpty(localDoc.iuid)) {
                    if (localDoc.isImage) {
                        pendingImageLoad = true
                    }
                    loadImage(localDoc)
                    if (!isLocal) {
                        // The same uploadCallback object is what local views register in
                        // setupUploadingState.
                        UploadManager.startUpload(localDoc, uploadCallback)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun stopShimmer() {
        try {
            // Called when bindDocument switches documents; setting the shimmer to null after
            // stopping it leaves none configured, and errors are logged and ignored.
            shimmerLayout?.stopShimmer()
            shimmerLayout?.setShimmer(null)
        } catch (ex: Exception) {
            AppLogger.error("testShimmerLayout " + ex.message)
        }
    }
}
