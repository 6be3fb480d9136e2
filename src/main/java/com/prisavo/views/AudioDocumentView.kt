/*
 * Displays one audio attachment in a chat row and switches its views between upload progress,
 * download progress, retry, error and ready-to-play states. The state comes from the bound
 * Document's flags. bindDocument attaches a document, clears leftover views when the previous
 * document differs, then posts refreshViews and updateMediaPlayerState to the main thread.
 * updateDocState picks one state from those flags, may start an upload, and registers progress
 * listener objects that are handed this view. Playback display reads the shared AudioPlayer
 * instance: the seek bar and time labels are only set up when this document is the player's
 * current one. Almost every step catches and prints exceptions rather than letting them propagate.
 */
package com.prisavo.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import callbacks.AttachmentCallback
import app.attachment.AudioDocumentClickListener
import app.attachment.AudioPlayer
import app.attachment.DocumentUploadProgressListener
import app.attachment.NoOpSeekBarListener
import app.callbacks3.MultiCallback
import app.debug.listeners.DispatchingClickListener
import com.fenvarix.ReplySelectionListener2
import com.bravatix.R
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.download.DocumentDownloader
import app.feed.DocumentLongClickListener
import app.ui.listeners.SeekBarListener
import app.attachment.UploadCallbacks
import app.document.upload.UploadManager

/**
 * The constructor keeps the context as a property; child views are inflated into this FrameLayout
 * itself.
 */
class AudioDocumentView(private val context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    /**
     * Null until bindDocument runs; its iuid decides whether a later bind is skipped.
     */
    private var mDocument: Document? = null
    val document: Document?
        get() = mDocument
    /**
     * Message id passed to bindDocument; it is only stored here.
     */
    private var sourceId: String? = null
    var contextMenuItemSelectedListener: OnContextMenuItemSelected? = null
        @JvmName("setContextMenuItemSelectedListener")
        set
    var onReplySelectedListener: ReplySelectionListener2? = null
    /**
     * Reset to false on every bind that is not skipped.
     */
    var loaded = false
    var optionMenuVisibility = true
    private var attachmentCallbacks: AttachmentCallback? = null

    private var mContextView: View? = null
    var titleText: TextView? = null
    private var mSizeView: TextView? = null
    var mTotalTimeView: TextView? = null
    var mCurrentTimeView: TextView? = null
    var mIconView: ImageView? = null
    private var mainContainer: FrameLayout? = null
    @JvmField
    var seekBar: SeekBar? = null
    private var mPlayerControls: LinearLayout? = null
    var progressBar: ProgressBar? = null
    private var mRetryButton: TextView? = null
    private var mRetryText: TextView? = null
    /** The retry button and its status line under the names the click listeners use. */
    @JvmField
    var retryView: TextView? = null
    @JvmField
    var statusText: TextView? = null

    val pendingActions = ArrayList<Any?>()
    /**
     * Shared player from getInstance, so every row asks the same object whether its document is
     * the current one.
     */
    val mAudioPlayer: AudioPlayer = AudioPlayer.getInstance()
    private var downloadProgressView: View? = null
    /**
     * Cleared by resetPrevViewUploadState.
     */
    var chatUploadFailed = false

    /**
     * If inflating or initViews throws, the failure is only printed and the view fields stay null,
     * which is why later accesses use safe calls.
     */
    init {
        try {
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.document_item_audio_a, this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: a resolution list whose index 2 holds 65400 gives 65.4 + 0.5 = 65.9, truncated to
     * 65 seconds. A list too short or a null anywhere on the chain falls back to the size text.
     * Any other exception gives an empty string.
     */
    private fun getDurationOrSize(): String? {
        return try {
            // Duration is stored in milliseconds at index 2 of the resolution list
            val durationSeconds = (mDocument?.orig?.resolution?.get(2)!! / 1000.0 + 0.5).toLong()
            AppUtils.formatDuration(durationSeconds)
        } catch (e: IndexOutOfBoundsException) {
            AppLogger.log("IndexOutOfBoundsException at mDocument?.orig?.resolution")
            mDocument?.getSizeDisplay()
        } catch (e: NullPointerException) {
            AppLogger.log("NullPointerException at mDocument?.orig?.resolution")
            mDocument?.getSizeDisplay()
        } catch (e: Exception) {
            AppLogger.log("Handled Exception at")
            ""
        }
    }

    /**
     * A negative progress leaves the bar's value unchanged but still switches to the progress
     * view. The main container and retry button are hidden.
     */
    private fun setDownloadProgressAndUpdateViews(progress: Int) {
        if (progress >= 0) {
            progressBar?.progress = progress
        }
        downloadProgressView?.visibility = VISIBLE
        mainContainer?.visibility = GONE
        mRetryButton?.visibility = GONE
        // The tag records which transfer the progress view shows; DOWNLOAD_STATE has the same
        // value 0 as DEFAULT_STATE.
        downloadProgressView?.tag = DOWNLOAD_STATE
        AppUtils.setText(mRetryText, "")
    }

    /**
     * Only -1 skips the bar update; other negative values are written to it. Unlike the download
     * case, the main container stays visible next to the progress view.
     */
    private fun setUploadProgressAndUpdateViews(progress: Int) {
        if (progress != -1)
            progressBar?.progress = progress
        downloadProgressView?.visibility = VISIBLE
        mRetryButton?.visibility = GONE
        mainContainer?.visibility = VISIBLE
        downloadProgressView?.tag = UPLOAD_STATE
    }

    private fun setupContextMenuOptions(view: View?) {
        // The long-click handler receives this view and the value 2.
        view?.setOnLongClickListener(DocumentLongClickListener(this, 2))
    }

    /**
     * retryView and statusText are set to the same objects as mRetryButton and mRetryText. Each
     * listener is registered in its own try, so one failure does not stop the others.
     */
    fun initViews() {

        mContextView = findViewById(R.id.document_context_layout)
        titleText = findViewById(R.id.document_title)
        mSizeView = findViewById(R.id.file_size)
        mTotalTimeView = findViewById(R.id.total_time)
        mCurrentTimeView = findViewById(R.id.current_time)
        mIconView = findViewById(R.id.icon)
        mainContainer = findViewById(R.id.document_main_container)
        seekBar = findViewById(R.id.seekbar)
        mPlayerControls = findViewById(R.id.player_control_container_layout)
        downloadProgressView = findViewById(R.id.download_progress)
        progressBar = findViewById(R.id.progress_circular)
        mRetryButton = findViewById(R.id.retry_upload)
        mRetryText = findViewById(R.id.retry_text)
        retryView = mRetryButton
        statusText = mRetryText

        try {
            // The dispatching listener gets the value 25, the progress view itself and this view.
            downloadProgressView?.let { it.setOnClickListener(DispatchingClickListener(25, it, this)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            mIconView?.setOnClickListener(AudioDocumentClickListener(this, 0))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // The seek bar starts with a no-op listener; setupMediaPlayingForMe replaces it when
            // this document is the player's current one.
            seekBar?.setOnSeekBarChangeListener(NoOpSeekBarListener())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @JvmName("updateAudioViews")
    fun updateAudioViews() {
        try {
            // When the player's current document is this one, the controls replace the
            // size/duration label; otherwise the label shows getDurationOrSize.
            if (mAudioPlayer.isCurrentDocument(mDocument?.iuid)) {
                mPlayerControls?.visibility = VISIBLE
                mSizeView?.visibility = GONE
            } else {
                AppUtils.setText(mSizeView, getDurationOrSize())
                mSizeView?.visibility = VISIBLE
                mPlayerControls?.visibility = GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** After a retry: the failed-upload state is cleared and the views follow the document again. */
    fun resetPrevViewUploadState() {
        chatUploadFailed = false
        refreshViews()
    }

    fun refreshViews() {
        // The state update is posted rather than run inline, so callers on any thread get it on a
        // later main-loop pass.
        runOnMainThread { updateDocState(this) }
    }

    /**
     * Used for failed downloads and for documents with no recognised state.
     */
    fun showErrorState() {
        try {
            mainContainer?.visibility = VISIBLE
            mRetryButton?.visibility = GONE
            mPlayerControls?.visibility = GONE
            // Runs after the controls are hidden, so they only reappear when this document is the
            // player's current one.
            updateAudioViews()
            downloadProgressView?.visibility = GONE
            AppUtils.setText(mRetryText, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The static helpers take the view explicitly and are marked JvmStatic, so Java code can call
     * them on the class.
     */
    companion object {
        const val DEFAULT_STATE = 0
        private const val DOWNLOAD_STATE = 0
        private const val UPLOAD_STATE = 1

        @JvmStatic
        fun bindDocument(view: AudioDocumentView, document: Document, documentViewCallbacks: AttachmentCallback?, msgId: String?) {
            val mDocument1 = view.mDocument
            if (mDocument1 != null) {
                val iuid = mDocument1.iuid
                if (iuid != null) {
                    // Rebinding the same iuid returns before anything is stored, so the callbacks
                    // and msgId from this call are ignored and current progress views stay as they
                    // are.
                    if (iuid == document.iuid) {
                        return
                    }
                    // A different previous document leaves texts, progress and seek position
                    // behind in a recycled row, so they are reset here. This reset is skipped when
                    // the previous document or its iuid is null.
                    AppUtils.setText(view.titleText, "")
                    AppUtils.setText(view.mTotalTimeView, "")
                    AppUtils.setText(view.mCurrentTimeView, "")
                    AppUtils.setText(view.mRetryButton, "")
                    AppUtils.setText(view.mRetryText, "")
                    view.mainContainer?.visibility = VISIBLE
                    view.downloadProgressView?.visibility = GONE
                    view.progressBar?.progress = 0
                    view.seekBar?.progress = 0
                    // The seek bar stays hidden until the posted updateMediaPlayerState makes it
                    // visible again.
                    view.seekBar?.visibility = GONE
                }
            }
            view.mDocument = document
            view.loaded = false
            view.sourceId = msgId
            view.attachmentCallbacks = documentViewCallbacks
            var documentName: String? = document.name
            // An empty name falls back to the generic title string.
            if (AppUtils.isEmpty(documentName)) {
                documentName = view.context.getString(R.string.docment_title)
            }
            runOnMainThread { AppUtils.setText(view.titleText, documentName) }
            view.refreshViews()
            runOnMainThread { updateMediaPlayerState(view) }
            // Set at once, unlike the posted steps above.
            view.setupContextMenuOptions(view.mContextView)
        }

        @JvmStatic
        fun updateDocState(view: AudioDocumentView) {

            val document = view.mDocument
            try {
                if (document != null) {
                    if (document.isToBeUploaded) {
                        // Doc is going to be uploaded
                        try {
                            view.mDocument?.let {
                                if (!AppUtils.isEmpty(it.iuid)) {
                                    UploadManager.documents
                                    // The upload starts only for a non-empty iuid, with callbacks
                                    // built from this view and 5; the uploading state is posted in
                                    // either case.
                                    UploadManager.startUpload(view.mDocument!!, UploadCallbacks(view, 5))
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        try {
                            runOnMainThread { setupUploadingState(view) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (document.isUploading) {
                        try {
                            runOnMainThread { setupUploadingState(view) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (document.isUploaded) {
                        // Doc uploaded
                        runOnMainThread { setupDownloadedAttachment(view) }
                    } else if (document.isUploadFailed) {
                        runOnMainThread { showRetryOption(view) }
                    } else if (document.isDownloading) {
                        // Doc is still downloading
                        try {
                            view.mDocument?.iuid?.let {
                                // If the downloader returns null, the progress views are left as
                                // they were.
                                val downloading = DocumentDownloader.getDocument(it,
                                    DocumentUploadProgressListener(view, 0)) ?: return@let
                                val progress = downloading.percentageProgress
                                // percentageProgress is converted with toInt before it reaches the
                                // progress bar.
                                view.setDownloadProgressAndUpdateViews(progress.toInt())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (document.isDownloaded) {
                        // Doc downloaded
                        runOnMainThread { setupDownloadedAttachment(view) }
                    } else if (document.isDownloadFailed) {
                        // Doc download failed
                        view.showErrorState()
                    } else {
                        // No flag is set, so the downloader is asked whether the file is already
                        // present.
                        if (DocumentDownloader.isDownloaded(document)) {
                            runOnMainThread { setupDownloadedAttachment(view) }
                        } else {
                            view.showErrorState()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


        @JvmStatic
        fun setupUploadingState(view: AudioDocumentView) {
            val progressDocument: Document? =
                view.mDocument?.iuid?.let { UploadManager.getDocumentWithListener(it, DocumentUploadProgressListener(view, 1)) }
            if (progressDocument != null)
                view.setUploadProgressAndUpdateViews(progressDocument.percentageProgress.toInt())
        }

        @JvmStatic
        fun setupDownloadedAttachment(view: AudioDocumentView) {
            try {
                if (view.mAudioPlayer.isPlaying() && view.mAudioPlayer.isCurrentDocument(view.mDocument?.iuid)) {
                    view.mIconView?.setImageResource(R.drawable.pause_small_primary)
                } else {
                    view.mIconView?.setImageResource(R.drawable.play_small_primary)
                }
                view.mainContainer?.visibility = VISIBLE
                view.updateAudioViews()
                view.mRetryButton?.visibility = GONE
                view.downloadProgressView?.visibility = GONE
                AppUtils.setText(view.mRetryText, "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun setupMediaPlayingForMe(view: AudioDocumentView) {
            try {
                if (view.mAudioPlayer == null) {
                    return
                }
                view.seekBar?.setEnabled(true)
            } catch (e: Exception) {
                return
            }
            val audioPlayer = view.mAudioPlayer
            try {
                val seekBar = view.seekBar
                seekBar?.max = audioPlayer.getDuration()
                view.seekBar?.progress = audioPlayer.getCurrentPosition()
                // If either time view is null, the !! throws and the catch skips the seek listener
                // and player callback below.
                AppUtils.setText(view.mTotalTimeView!!, DateUtils.formatElapsedTime(audioPlayer.getDuration().toLong()))
                AppUtils.setText(view.mCurrentTimeView!!, DateUtils.formatElapsedTime(audioPlayer.getCurrentPosition().toLong()))
                // From here the seek bar and the player's callback are tied to this view, so this
                // row receives player updates.
                view.seekBar?.setOnSeekBarChangeListener(SeekBarListener(view, 2))
                audioPlayer.setCallback(MultiCallback(view, 1))
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun showRetryOption(view: AudioDocumentView) {
            try {
                val audioPlayer: AudioPlayer = view.mAudioPlayer
                AppUtils.setText(view.mRetryText, view.context.getString(R.string.retry_attachment))
                view.mRetryButton?.visibility = VISIBLE
                if (audioPlayer.isPlaying() && audioPlayer.isCurrentDocument(view.mDocument?.iuid)) {
                    view.mIconView?.setImageResource(R.drawable.pause_small_primary)
                } else {
                    view.mIconView?.setImageResource(R.drawable.play_small_primary)
                }

                view.mainContainer?.visibility = VISIBLE
                view.downloadProgressView?.visibility = GONE
                view.mRetryButton?.setOnClickListener(AudioDocumentClickListener(view, 1))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun updateMediaPlayerState(view: AudioDocumentView) {
            view.seekBar?.visibility = VISIBLE
            try {
                val mDocument = view.mDocument
                if (mDocument != null) {
                    val isCurrent = view.mAudioPlayer.isCurrentDocument(mDocument.iuid)
                    if (isCurrent) {
                        // Posted again, so the seek bar setup runs after steps already queued by
                        // bindDocument.
                        runOnMainThread { setupMediaPlayingForMe(view) }
                    } else {
                        view.seekBar?.setEnabled(false)
                        AppUtils.setText(view.mCurrentTimeView!!, DateUtils.formatElapsedTime(0))
                    }
                }
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun updateDownloadProgress(view: AudioDocumentView, progress: Int) {
            view.setDownloadProgressAndUpdateViews(progress)
        }

        @JvmStatic
        fun updateUploadProgress(view: AudioDocumentView, progress: Int) {
            view.setUploadProgressAndUpdateViews(progress)
        }

        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            try {
                val handler = Handler(Looper.getMainLooper())
                handler.post(runnable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
