/*
 * A compound view that shows one document attachment (icon, name, size, status text, progress and
 * retry) and keeps it in step with that document's upload or download state. The init block
 * inflates the layout, finds the child views and can reshape the MotionLayout's constraint sets.
 * bindDocument attaches a Document and its callbacks, then queues UI work on a main-looper
 * Handler. setDocState checks the document's state predicates in a fixed order and picks the
 * matching display; for a document still to be uploaded, it first starts the upload. Most view
 * changes go through postOnUi, so they run later on the main thread, in the order they were
 * posted.
 */
package com.prisavo.views

import android.util.AttributeSet
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.camera.core.processing.concurrent.DocumentViewTask
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.attachment.DocumentDownloadCallback
import app.attachment.DocumentMenuItem
import app.attachment.DocumentUploadRegistry
import app.attachment.DocumentViewBase
import app.attachment.DocumentViewParent
import app.attachment.FileDocumentClickListener
import app.attachment.FileDocumentProgressListener
import app.attachment.FileDocumentRunnable2
import app.attachment.UploadCallbacks
import app.callbacks3.MultiCallback
import app.vellevan.ActionClickListener
import app.vellevan.DismissClickListener
import app.debug.listeners.DispatchingClickListener
import app.debug.listeners.UiUpdateRunnable
import app.document.upload.UploadManager
import app.download.DocumentDownloader
import app.feed.DocumentLongClickListener
import app.videocompression.ErrorLogger
import com.fenvarix.DocumentRetryListener
import com.fenvarix.ReplySelectionListener2
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.models.Document
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import callbacks.AttachmentCallback
import kotlin.jvm.internal.Ref

class FileDocumentView @JvmOverloads constructor(context: Activity, viewer: IViewer?, flagged: Boolean? = false, parentIuid: String? = null, forNotice: Boolean = false, adjustLayout: Boolean = false, layoutId: Int = R.layout.item_attachment_enhanced) : DocumentViewBase(context) {


    /**
     * Starts as forNotice and can be replaced by bindDocument. When true, showUploadingState
     * reposts the shared uiRefreshRunnable, and setDocState does not start an upload for a
     * to-be-uploaded document.
     */
    @JvmField
    var parentSourceFlag: Boolean = false


    var viewer: IViewer? = null

    /**
     * Read-only view of the base class's mDocument, which bindDocument replaces.
     */
    val document: Document?
        get() = mDocument
    /**
     * Set once in init from the constructor's Activity and used for strings, dialogs and the
     * document placeholder drawable.
     */
    @JvmField
    val activity: Activity?
    val isFlagged: Boolean
    val parentIuid: String?


    val viewListeners = ArrayList<DocumentMenuItem>()

    /**
     * The child view references are filled by findViews. If inflation throws in init, the
     * exception is caught and they stay null, so every safe-call update below does nothing.
     */
    var containerView: View? = null
    var iconView: ImageView? = null
    var nameView: TextView? = null
    var sizeView: TextView? = null
    var statusIconView: ImageView? = null

    var downloadContainer: View? = null
    var documentData: AttachmentCallback? = null
    var progressBar: ProgressBar? = null
    var motionLayout: MotionLayout? = null
    @JvmField
    var retryView: TextView? = null
    @JvmField
    var statusTextView: TextView? = null


    /**
     * Replaced on every bindDocument call, with true as the default.
     */
    var showProgress: Boolean = true

    var optionMenuVisible: Boolean = true

    var isChatUploadFailed: Boolean = false

    @JvmField
    var documentOptions: DocumentRetryListener? = null

    /**
     * Bound to the main looper, so runnables posted from download or upload callbacks run on the
     * UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A single instance handed both to UploadManager.startUpload and to DocumentUploadRegistry, so
     * both refer to the same callback for this view.
     */
    val uploadCancelCallback = UploadCallbacks(this, 2)

    /**
     * Inflating and calling findViews come first, because the layout adjustment below needs
     * motionLayout, and later code needs the child views.
     */
    init {

        try {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(layoutId, this)
            findViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        this.viewer = viewer
        this.activity = context
        this.isFlagged = flagged ?: false
        this.parentIuid = parentIuid
        this.parentSourceFlag = forNotice
        if (adjustLayout) {
            try {
                // In the end constraint set the container fills its constraints in both
                // directions, with 8dp margins on the icon's start and the container's end.
                motionLayout?.getConstraintSet(R.id.end)?.let { endCt ->
                    endCt.constrainHeight(R.id.container, ConstraintSet.MATCH_CONSTRAINT)
                    endCt.constrainWidth(R.id.container, ConstraintSet.MATCH_CONSTRAINT)
                    endCt.getConstraint(R.id.icon).layout.startMargin = AppUtils.dpToPx(8, context)
                    endCt.getConstraint(R.id.container).layout.endMargin = AppUtils.dpToPx(8, context)
                }
                // In the middle constraint set the container is a fixed 72dp high, and its width
                // depends on the screen.
                motionLayout?.getConstraintSet(R.id.middle)?.let { middleCt ->
                    middleCt.constrainHeight(R.id.container, AppUtils.dpToPx(72, context))
                    // Wider container on screens wider than 360dp; falls back to the narrow width on error
                    val containerWidth = try {
                        // A missing or non-Int cache entry throws and falls back to 272. If pxToDp
                        // yields 411, the width is 312dp; at exactly 360 it is 272dp, because the
                        // comparison is strict.
                        val screenWidth = CacheManager.get("display_width", false) as Int
                        val dpWidth = AppUtils.pxToDp(context, screenWidth)
                        if (dpWidth > 360f) 312 else 272
                    } catch (e: Exception) {
                        e.printStackTrace()
                        272
                    }
                    middleCt.constrainWidth(R.id.container, AppUtils.dpToPx(containerWidth, context))
                    middleCt.getConstraint(R.id.container).layout.startMargin = AppUtils.dpToPx(8, context)
                    middleCt.getConstraint(R.id.icon).layout.startMargin = AppUtils.dpToPx(16, context)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Registers a MultiCallback for this view as the document download listener.
        setOnDocumentDownloadListener(MultiCallback(this, 2))
    }


    /**
     * This method changes views directly instead of posting, so it must run on the main thread. A
     * negative progress such as -1 leaves the bar where it is but still shows the progress
     * container, hides the status icon and retry view, resets the tag to DEFAULT_PROGRESS and
     * clears the status text.
     */
    private fun setDownloadProgressAndUpdateViews(progress: Int) {
        if (progress >= 0) {
            progressBar?.progress = progress
        }
        downloadContainer?.visibility = View.VISIBLE
        statusIconView?.visibility = View.GONE
        retryView?.visibility = View.GONE
        downloadContainer?.tag = DEFAULT_PROGRESS
        AppUtils.setTextSafe(statusTextView, "")
    }

    /**
     * The update is posted, so callers on any thread can report progress; resetUploadState passes
     * -1 here.
     */
    private fun setUploadProgressAndUpdateViews(progress: Int) {
        try {
            postOnUi(UiUpdateRunnable(progress, this, 7))
        } catch (e: Exception) {
        }
    }


    /**
     * A null view is ignored; bindDocument passes containerView.
     */
    private fun setupContextMenuOptions(view: View?) {
        if (view != null) {
            view.setOnLongClickListener(DocumentLongClickListener(this, 5))
        }
    }


    var contextMenuItemSelectedListener: OnContextMenuItemSelected? = null
    var replyListener: ReplySelectionListener2? = null

    fun setOnReplySelectedListener(onReplySelected: ReplySelectionListener2?) {
        replyListener = onReplySelected
    }

    fun setOptionMenuVisibility(showOptionMenu: Boolean) {
        optionMenuVisible = showOptionMenu
    }

    /**
     * Listeners keep the order they were added in, and adding one twice has no effect.
     */
    fun addViewListener(onDocumentView: DocumentMenuItem) {
        if (!viewListeners.contains(onDocumentView)) {
            viewListeners.add(onDocumentView)
        }
    }


    /**
     * The motionLayout lookup is wrapped on its own so the remaining lookups and click listeners
     * still run if it fails.
     */
    fun findViews() {
        try {
            this.motionLayout = findViewById(R.id.motionLayout)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        this.containerView = this.findViewById(R.id.container)
        this.iconView = this.findViewById<View>(R.id.icon) as ImageView
        this.nameView = findViewById(R.id.name)
        this.sizeView = findViewById(R.id.size)
        this.statusIconView = findViewById(R.id.status_icon)
        this.downloadContainer = findViewById(R.id.downloadContainer)
        this.progressBar = findViewById(R.id.progress_bar)
        this.retryView = findViewById(R.id.retryText)
        this.statusTextView = findViewById(R.id.statusText)

        try {
            downloadContainer?.let { it.setOnClickListener(DispatchingClickListener(27, it, this)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            containerView?.setOnClickListener(FileDocumentClickListener(this, 0))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Does nothing when no document is bound; the download callback is tied to both this view and
     * the current document.
     */
    fun startDownload() {
        mDocument?.let {
            try {
                DocumentDownloader.download(0, DocumentDownloadCallback(this, it, 0), it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Starts a download and shows a toast only when the document has no downloaded file yet; any
     * exception is logged instead of thrown.
     */
    fun checkAndDownload() {
        try {
            if (mDocument?.getDownloadedDocFile() == null) {
                startDownload()
                AppUtils.showToast(activity?.getString(R.string.downloading_image_file))
            }
        } catch (e: Exception) {
            ErrorLogger.log(e, "exception while downloading the img document: ")
        }
    }

    /**
     * Offers a give-permission action handled by this view and a cancel button with its own
     * dismiss listener; if activity is null the strings are null.
     */
    fun showPermissionDialog() {
        try {
            AppUtils.showDialog(activity, null, SpannedString(activity?.getString(R.string.we_need_permission_to_save_the_file_on_your_device)),
                    activity?.getString(R.string.give_permission),
                    ActionClickListener(this, 18),
                    activity?.getString(R.string.cancel), DismissClickListener(28),
                    true, null,
                    true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The Boolean returned by post is ignored, so a rejected runnable is dropped without notice.
     */
    fun postOnUi(runnable: Runnable) {
        try {
            mainHandler.post(runnable)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * One shared instance, reposted by showUploadingState when parentSourceFlag is true.
     */
    val uiRefreshRunnable = FileDocumentRunnable2(this, 6)

    fun refreshViews() {
        postOnUi(FileDocumentRunnable2(this, 7))
    }


    /**
     * Shows the download icon with the size text, hides retry and progress, and queues a follow-up
     * runnable before clearing the status text.
     */
    fun showSizeState() {
        try {
            statusIconView?.setImageResource(R.drawable.baseline_download_color_24)
            statusIconView?.visibility = View.VISIBLE
            sizeView?.visibility = View.VISIBLE
            sizeView?.text = mDocument?.getSizeDisplay()
            retryView?.visibility = View.GONE
            downloadContainer?.visibility = View.GONE
            postOnUi(FileDocumentRunnable2(this, 2))
            AppUtils.setTextSafe(statusTextView, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showUploadingState() {
        try {
            if (!parentSourceFlag) {
                postOnUi(FileDocumentRunnable2(this, 3))
            } else {
                mainHandler.post(uiRefreshRunnable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies only the state value, and refreshes only when it differs. If no document is bound,
     * the comparison sees null against a value and posts a refresh even though nothing was copied.
     */
    fun updateDocumentState(document: Document) {
        if (mDocument?.getDocUploadDownloadState() != document.getDocUploadDownloadState()) {
            mDocument?.setDocUploadDownloadState(document.getDocUploadDownloadState())
            refreshViews()
        }
    }

    /** Declared in a layout (the documents test screen). */
    constructor(context: Context, attrs: AttributeSet) : this(context as Activity, null as IViewer?)

    /** Shows a picked document (local, to be uploaded) and reports its upload to [callback]. */
    fun setDocument(document: Document, callback: AttachmentCallback?) {
        // Uses bindDocument's defaults: parent ids are null, showProgress is true, the current
        // parentSourceFlag is kept, and mDocumentViewParent is set to null.
        bindDocument(this, document, callback, replyListener = null)
    }

    companion object {
        /**
         * Stored as the progress container's tag whenever download progress is shown.
         */
        const val DEFAULT_PROGRESS = 0

        /**
         * An already-bound document with the same iuid returns at once, so its callbacks and
         * listeners are not replaced. Binding a different document first clears the text and hides
         * status and progress, so stale values do not show before the posted updates run.
         */
        fun bindDocument(view: FileDocumentView, document: Document, documentData: AttachmentCallback?, nameSameAsIuid: Boolean = false, parentIuid: String? = null, parentSIuid: String? = null, parentSourceFlag: Boolean? = null, optionSelectedListener: DocumentRetryListener? = null, showProgress: Boolean = true, replyListener: DocumentViewParent?) {
            with(view) {
                // Skipped when nothing is bound yet, or when the current document has no iuid, so
                // nothing is cleared in those cases.
                mDocument?.iuid?.let { currentIuid ->
                    // The same document is already bound to this view
                    if (currentIuid == document.iuid) return
                    AppUtils.setTextSafe(nameView, "")
                    AppUtils.setTextSafe(sizeView, "")
                    AppUtils.setTextSafe(retryView, "")
                    AppUtils.setTextSafe(statusTextView, "")
                    statusIconView?.visibility = View.GONE
                    downloadContainer?.visibility = View.GONE
                    progressBar?.progress = 0
                }
                mDocumentViewParent = replyListener
                mDocument = document
                mForNotice = nameSameAsIuid
                mParentIuid = parentIuid
                mParentSourceIuid = parentSIuid
                view.documentData = documentData
                // Null arguments leave the current flag and retry listener in place.
                parentSourceFlag?.let { view.parentSourceFlag = it }
                optionSelectedListener?.let { view.documentOptions = it }
                view.showProgress = showProgress

                if (mDocument != null) {

                    // Falls back to the file string when the name is empty; for example, a
                    // document named "" is shown under that label.
                    val displayName = Ref.ObjectRef<String?>().apply {
                        this.element = mDocument?.name
                        if (AppUtils.isEmpty(this.element)) {
                            this.element = view.activity?.getString(R.string.file)
                        }
                    }

                    // These three posts run on the main thread in this order, after bindDocument
                    // returns.
                    postOnUi(DocumentViewTask(23, this, displayName))

                    postOnUi(FileDocumentRunnable2(this, 2))


                    refreshViews()

                    setupContextMenuOptions(containerView)
                }
            }
        }

        /**
         * Registers a progress listener with UploadManager; if a tracked upload comes back, its
         * current percentage is shown right away.
         */
        @JvmStatic
        fun setupUploadingState(view: FileDocumentView) {
            val updateProgress2 = Ref.IntRef()
            val documentWithListener = view.mDocument?.iuid?.let { UploadManager.getDocumentWithListener(it, FileDocumentProgressListener(view, 1)) }
            documentWithListener?.let {
                updateProgress2.element = documentWithListener.percentageProgress
                view.setUploadProgressAndUpdateViews(updateProgress2.element)
            }
        }

        @JvmStatic
        fun setDownloadProgressFor(view: FileDocumentView, progress: Int) {
            view.setDownloadProgressAndUpdateViews(progress)
        }


        @JvmStatic
        fun setUploadProgressFor(view: FileDocumentView, progress: Int) {
            view.setUploadProgressAndUpdateViews(progress)
        }

        /**
         * Passes -1 so the bar keeps its value, then registers the upload listener only when both
         * an iuid and a parent are present.
         */
        @JvmStatic
        fun resetUploadState(view: FileDocumentView) {
            view.setUploadProgressAndUpdateViews(-1)
            view.mDocument?.iuid?.let { iuid ->
                view.mDocumentViewParent?.let {
                    DocumentUploadRegistry.registerDocumentUploadListener(iuid, it, view.uploadCancelCallback)
                }
            }
        }

        /**
         * The placeholder comes from the document for the current activity; a null drawable still
         * leaves the icon visible.
         */
        @JvmStatic
        fun setDocumentIcon(fileDocumentView: FileDocumentView) {
            fileDocumentView.iconView?.setImageDrawable(fileDocumentView.mDocument?.getDocumentPlaceHolder(fileDocumentView.activity))
            fileDocumentView.iconView?.visibility = View.VISIBLE
        }

        /**
         * The error image is set but hidden, and the size, retry and progress views are hidden as
         * well.
         */
        @JvmStatic
        fun setupDownloadedAttachmentView(view: FileDocumentView) {
            with(view) {
                try {
                    statusIconView?.setImageResource(R.drawable.baseline_error_24)
                    statusIconView?.visibility = View.GONE
                    retryView?.visibility = View.GONE
                    sizeView?.visibility = View.GONE

                    downloadContainer?.visibility = View.GONE
                    postOnUi(FileDocumentRunnable2(this, 2))
                    AppUtils.setTextSafe(statusTextView, "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Shows the failure message and error icon and makes the retry text clickable, with its
         * click handled by this view.
         */
        @JvmStatic
        fun setupAndShowRetryOption(view: FileDocumentView) {
            try {
                view.postOnUi(FileDocumentRunnable2(view, 2))
                AppUtils.setTextSafe(view.statusTextView, view.activity?.getString(R.string.download_failed_please_retry))
                view.retryView?.visibility = View.VISIBLE
                view.statusIconView?.setImageResource(R.drawable.baseline_error_24)
                view.statusIconView?.visibility = View.VISIBLE
                view.downloadContainer?.visibility = View.GONE
                view.retryView?.setOnClickListener(FileDocumentClickListener(view, 1))
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }


        /**
         * The first matching predicate wins. A document that matches no state flag but that
         * DocumentDownloader reports as downloaded gets the same display as isDownloaded, and
         * anything else shows the size state.
         */
        @JvmStatic
        fun setDocState(view: FileDocumentView) {
            try {
                view.mDocument?.apply {
                    when {
                        isToBeUploaded() -> {
                            try {
                                if (view.mDocument != null) {
                                    // The upload starts only for a non-empty iuid and when
                                    // parentSourceFlag is false; the uploading state is shown in
                                    // either case.
                                    if (!AppUtils.isEmpty(view.mDocument?.iuid) && !view.parentSourceFlag) {
                                        UploadManager.startUpload(view.mDocument!!, view.uploadCancelCallback)
                                    }
                                }
                            } catch (ignored: Exception) {
                                ignored.printStackTrace()
                            }
                            view.showUploadingState()
                        }
                        isUploading() -> {
                            view.showUploadingState()
                        }
                        isUploaded() -> {
                            view.postOnUi(FileDocumentRunnable2(view, 4))
                        }
                        isUploadFailed() -> {
                            view.postOnUi(FileDocumentRunnable2(view, 5))
                        }
                        isDownloading() -> {
                            try {
                                // Registers a progress listener and shows the current percentage
                                // directly, not posted, so this branch changes views on the
                                // calling thread.
                                val downloadingDoc = view.mDocument?.iuid?.let { DocumentDownloader.getDocument(it, FileDocumentProgressListener(view, 0)) }
                                downloadingDoc?.let {
                                    val progress = it.percentageProgress
                                    view.setDownloadProgressAndUpdateViews(progress)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        isDownloaded() -> {
                            view.postOnUi(FileDocumentRunnable2(view, 4))
                        }
                        isDownloadFailed() -> {
                            // A failed download shows the size state with its download icon, not
                            // the retry option.
                            view.showSizeState()
                        }
                        DocumentDownloader.isDownloaded(this) -> {
                            view.postOnUi(FileDocumentRunnable2(view, 4))
                        }
                        else -> {
                            view.showSizeState()
                        }
                    }
                }
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }

        }


    }
}
