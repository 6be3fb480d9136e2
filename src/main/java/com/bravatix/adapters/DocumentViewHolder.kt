/*
 * Binds one document row in a folder list: it resets the recycled views, installs click and
 * long-click listeners that route back to the adapter, and shows download and audio playback
 * state. Download state comes from the adapter's mediaCacheManager, which is keyed by document
 * iuid and also receives a listener for this holder. Playback state lives in the shared
 * AudioPlayerManager. bind reattaches the player to this row when its document is the one playing,
 * and playDocument makes this row the current one. Changes driven by download state are posted to
 * the main thread through the adapter.
 */
package com.bravatix.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.attachment.AudioPlayerManager
import app.attachment.DocumentDownloadCallback
import app.attachment.MediaDocumentInfo
import audio.AudioFileHolder
import app.dispatch5.TypedCallbackDispatcher
import com.bravatix.R
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import app.dialogs.StandardErrorLogger
import app.dispatch.DispatchRunnable
import app.dispatch4.TypedDispatcher
import app.session.SessionServices

class DocumentViewHolder(
    val adapter: DocumentFolderListAdapter,
    val binding: AudioFileHolder
) : RecyclerView.ViewHolder(binding.primary) {
    val plankDocumentView = binding.plankDocumentView
    val root: LinearLayout = plankDocumentView.root
    val nameView: TextView = root.findViewById(R.id.documentName)
    val extraInfoView: TextView = root.findViewById(R.id.extraInfo)
    @JvmField val selectView: View = root.findViewById(R.id.selectView)
    val contentView: View = root.findViewById(R.id.content)
    val playButton: View = root.findViewById(R.id.playButton)
    val pauseButton: View = root.findViewById(R.id.pauseButton)
    val playerContainer: View = root.findViewById(R.id.playerContainer)
    val downloadingView: View = root.findViewById(R.id.downloadingView)
    @JvmField val cancelButton: View = root.findViewById(R.id.cancel)
    @JvmField val progressBar: ProgressBar = root.findViewById(R.id.progressBar)

    /**
     * These three callbacks are created once per holder and handed to AudioPlayerManager, both in
     * bind when this row's document is playing and in playDocument.
     */
    val playerListener = TypedCallbackDispatcher(this, 4)
    val playbackCallback = TypedDispatcher(this, 6)
    val playerReadyCallback = StandardErrorLogger(1)

    fun bind(
        document: Document,
        isMoveToFolderActive: Boolean,
        isInSelectionMode: Boolean,
        isSelected: Boolean
    ) {
        // Every visible property is reset first because the holder is reused for other documents.
        // Without the resets, a recycled row could keep the previous document's text, progress or
        // listeners.
        binding.radioButton.visibility = if (isInSelectionMode) View.VISIBLE else View.GONE
        binding.radioButton.isChecked = isSelected
        val backgroundId = if (isSelected) R.color.intouch_bg_selection else R.color.intouch_bg_colors
        binding.primary.setBackgroundResource(backgroundId)
        nameView.text = null
        extraInfoView.text = null
        extraInfoView.visibility = View.GONE
        selectView.setOnClickListener(null)
        contentView.setOnClickListener(null)
        progressBar.progress = 0
        progressBar.visibility = View.GONE
        cancelButton.visibility = View.GONE
        // Rows are dimmed to 60% opacity while a move-to-folder operation is active.
        root.alpha = if (!isMoveToFolderActive) 1.0f else 0.6f

        binding.radioButton.setOnClickListener(
            DocumentClickListener(
                adapter,
                document,
                0
            )
        )
        selectView.setOnLongClickListener(
            DocumentLongClickListener(
                adapter,
                document,
                0
            )
        )
        contentView.setOnLongClickListener(
            DocumentLongClickListener(
                adapter,
                document,
                1
            )
        )


        //  attach long click listener here
        playButton.apply {
            setOnLongClickListener(
                DocumentLongClickListener(
                    adapter,
                    document,
                    2
                )
            )
        }

        pauseButton.apply {
            setOnLongClickListener(
                DocumentLongClickListener(
                    adapter,
                    document,
                    3
                )
            )
        }

        selectView.setOnClickListener(
            DocumentActionClickListener(
                isInSelectionMode,
                adapter,
                document,
                isMoveToFolderActive,
                0
            )
        )
        contentView.setOnClickListener(
            DocumentActionClickListener(
                isInSelectionMode,
                adapter,
                document,
                isMoveToFolderActive,
                1
            )
        )

        // One callback object serves both playback buttons, and the two wrappers below differ only
        // in the integer they pass along.
        val ref = DocumentActionCallback(
            isInSelectionMode,
            adapter,
            document,
            isMoveToFolderActive,
            this
        )

        playButton.setOnClickListener(Function0ClickListener(ref, 1))
        pauseButton.setOnClickListener(Function0ClickListener(ref, 0))

        contentView.tag = document.iuid
        // The download listener is registered under the document's iuid, so a null iuid makes the
        // !! operators throw during bind.
        adapter.mediaCacheManager.addDownloadListener(
            document.iuid!!,
            DocumentDownloadCallback(this, document, 2)
        )
        // Only documents the cache already knows get their download state applied. For any other
        // document, the progress and cancel views stay hidden from the reset above.
        adapter.mediaCacheManager.documentsByIuid[document.iuid!!]?.let { refreshedDocument ->
            updateDownloadStatus(refreshedDocument)
            refreshedDocument.percentageProgress
            // A failure while posting is printed and swallowed, so the rest of the row still
            // binds.
            try {
                adapter.postOnMainThread(DispatchingRunnable(1, this, refreshedDocument))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        nameView.text = document.name
        val extraInfo = document.getExtraInfo(true)
        if (!AppUtils.isEmpty(extraInfo)) {
            extraInfoView.visibility = View.VISIBLE
            extraInfoView.text = extraInfo
        }

        val audioPlayerContext = AudioPlayerManager.getContext()

        // Only the row whose iuid matches the playing document takes over the shared player and
        // listener. Every other row shows the play button.
        if (AudioPlayerManager.isPlayingDocument(document.iuid)) {
            plankDocumentView.playerControlView.setPlayer(AudioPlayerManager.player)
            AudioPlayerManager.setListener(playerListener)
            AudioPlayerManager.viewHolder = playbackCallback

            if (AudioPlayerManager.isPlaying()) {
                playButton.visibility = View.GONE
                pauseButton.visibility = View.VISIBLE
            } else {
                playButton.visibility = View.VISIBLE
                pauseButton.visibility = View.GONE
            }
        } else {
            playButton.visibility = View.VISIBLE
            pauseButton.visibility = View.GONE
        }
        // Repeats the playing check to choose between the downloading view and the extra info
        // line.
        updatePlayState(document.iuid)
    }

    /**
     * Shows downloadingView in place of extraInfoView while the given iuid is the playing
     * document, and the reverse otherwise. If the check throws, both views are left unchanged.
     */
    fun updatePlayState(iuid: String?) {
        var shouldPlay = false
        try {
            shouldPlay = AudioPlayerManager.isPlayingDocument(iuid)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        if (shouldPlay) {

            try {
                downloadingView.visibility = View.VISIBLE
                extraInfoView.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            try {
                downloadingView.visibility =  View.GONE
                extraInfoView.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Makes this row the player's current one. The document's remote url, local file uri and cache
     * key go into AudioPlayerManager, and the manager's listener, view, view holder and callback
     * are overwritten, so whichever row called this last receives playback events.
     */
    fun playDocument(document: Document) {
        AudioPlayerManager.currentDocument =
            MediaDocumentInfo(
                document.iuid,
                document.orig.url,
                document.getLocalFileUri(),
                document.cacheKey,
                document.name,
                null
            )
        AudioPlayerManager.setListener(playerListener)
        AudioPlayerManager.initPlayer(playerReadyCallback)

        AudioPlayerManager.playerView = plankDocumentView.playerControlView
        AudioPlayerManager.playerView?.player = AudioPlayerManager.player
        AudioPlayerManager.viewHolder = playbackCallback
        AudioPlayerManager.callback = SessionServices(22)
        downloadingView.visibility = View.VISIBLE
        extraInfoView.visibility = View.GONE
    }

    /**
     * Posts one runnable per true flag, so a document reporting more than one of downloading,
     * downloaded and failed gets each update queued in that order. An exception while reading
     * isDownloading skips them all.
     */
    fun updateDownloadStatus(document: Document) {
        var isDownloading = false

        try {
            isDownloading = document.isDownloading

        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            if (isDownloading) {
                adapter.postOnMainThread(
                    DispatchRunnable(this, adapter, document, 20)
                )
            }
            if (document.isDownloaded) {
                adapter.postOnMainThread(VisibilityRunnable(this, 0))
            }
            if (document.isDownloadFailed) {
                adapter.postOnMainThread(VisibilityRunnable(this, 1))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
    }

}
