/*
 * Reacts to one document's download events for a DocumentBottomSheet row. Every callback in both
 * modes follows the same order. In mode 0 the event is first written onto the document as
 * progress, started, succeeded or failed. Then the row is rebuilt with updateDownloadRow, and the
 * sheet is asked to refresh through postRefresh. Because of this order, a mode 0 row is drawn from
 * the state just written. A storage error, a cancellation and a reported error all leave a mode 0
 * document in the same failed state.
 */
package app.attachments

import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.download.DocumentDownloadListener
import com.bravatix.models.Document
import java.io.File

/**
 * Download listener that redraws one document row. Mode 0, from the SwitchCheckedListener
 * constructor, also writes progress and download state onto the document. Mode 1, from the
 * DocumentToggleListener constructor, only redraws from the state the document already has.
 */
class DownloadCallbackImpl private constructor(
    private val mode: Int,
    private val document: Document,
    private val holder: DocumentBottomSheet,
    private val titleView: TextView,
    private val thumbView: ImageView,
    private val progressBar: ProgressBar,
    private val switchView: SwitchCompat,
    private val iconView: ImageView,
    private val checkedListener: CompoundButton.OnCheckedChangeListener
) : DocumentDownloadListener {
    /**
     * Mode 0 stores the percentage before redrawing the bar. Mode 1 redraws the bar from whatever
     * percentage the document already holds.
     */
    override fun onProgress(progress: Int) {
        when (mode) {
            0 -> {
                document.setPercentageProgress(progress)
                holder.updateProgress(document, progressBar)
            }
            else -> {
                holder.updateProgress(document, progressBar)
            }
        }
    }

    override fun onStart() {
        when (mode) {
            0 -> {
                document.setDownloadStarted()
                // The main constructor is private, and mode 0 is only reached through the
                // SwitchCheckedListener constructor, so this cast holds.
                DocumentBottomSheet.updateDownloadRow(thumbView, checkedListener as SwitchCheckedListener, iconView, progressBar, titleView, switchView, document, holder)
                // In this callback and every other one, postRefresh comes only after the row views
                // have been updated.
                DocumentBottomSheet.postRefresh(holder)
            }
            else -> {
                // Mode 1 is only built with a DocumentToggleListener, so this cast holds.
                DocumentBottomSheet.updateDownloadRow(thumbView, checkedListener as DocumentToggleListener, iconView, progressBar, titleView, switchView, document, holder)
                DocumentBottomSheet.postRefresh(holder)
            }
        }
    }

    /**
     * Mode 0 marks the download succeeded before the redraw, so the row is drawn in its finished
     * state.
     */
    override fun onComplete(file: File, fromRemote: Boolean) {
        when (mode) {
            0 -> {
                document.setDownloadSucceeded()
                DocumentBottomSheet.updateDownloadRow(thumbView, checkedListener as SwitchCheckedListener, iconView, progressBar, titleView, switchView, document, holder)
                DocumentBottomSheet.postRefresh(holder)
            }
            else -> {
                DocumentBottomSheet.updateDownloadRow(thumbView, checkedListener as DocumentToggleListener, iconView, progressBar, titleView, switchView, document, holder)
                DocumentBottomSheet.postRefresh(holder)
            }
        }
    }

    /**
     * In mode 0 this is handled the same as onCancelled and onError: the document is set to
     * failed, then the row is redrawn and refreshed.
     */
    override fun onStorageError() {
        when (mode) {
            0 -> {
                document.setDownloadFailed()
                DocumentBottomSheet.updateDownloadRow(thumbView, checkedListener as SwitchCheckedListener, iconView, progressBar, titleView, switchView, document, holder)
                DocumentBottomSheet.postRefresh(holder)
            }
            else -> {
                DocumentBottomSheet.updateDownloadRow(thumbView, checkedListener as DocumentToggleListener, iconView, progressBar, titleView, switchView, document, holder)
                DocumentBottomSheet.postRefresh(holder)
            }
        }
    }

    override fun onCancelled() {
        when (mode) {
            0 -> {
                document.setDownloadFailed()
                DocumentBottomSheet.updateDownloadRow(thumbView, checkedListener as SwitchCheckedListener, iconView, progressBar, titleView, switchView, document, holder)
                DocumentBottomSheet.postRefresh(holder)
            }
            else -> {
                DocumentBottomSheet.updateDownloadRow(thumbView, checkedListener as DocumentToggleListener, iconView, progressBar, titleView, switchView, document, holder)
                DocumentBottomSheet.postRefresh(holder)
            }
        }
    }

    /**
     * The error text does not reach the row; the row shows only the failed state that mode 0
     * writes.
     */
    override fun onError(error: String) {
        when (mode) {
            0 -> {
                document.setDownloadFailed()
                DocumentBottomSheet.updateDownloadRow(thumbView, checkedListener as SwitchCheckedListener, iconView, progressBar, titleView, switchView, document, holder)
                DocumentBottomSheet.postRefresh(holder)
            }
            else -> {
                DocumentBottomSheet.updateDownloadRow(thumbView, checkedListener as DocumentToggleListener, iconView, progressBar, titleView, switchView, document, holder)
                DocumentBottomSheet.postRefresh(holder)
            }
        }
    }

    /**
     * Fixes mode 0. Callers choose it by passing a SwitchCheckedListener, with document given
     * before holder.
     */
    constructor(
        document: Document,
        holder: DocumentBottomSheet,
        titleView: TextView,
        thumbView: ImageView,
        progressBar: ProgressBar,
        switchView: SwitchCompat,
        iconView: ImageView,
        checkedListener: SwitchCheckedListener
    ) : this(0, document, holder, titleView, thumbView, progressBar, switchView, iconView, checkedListener)

    /**
     * Fixes mode 1. Callers choose it by passing a DocumentToggleListener, with holder given
     * before document. It stores the same fields as mode 0.
     */
    constructor(
        holder: DocumentBottomSheet,
        document: Document,
        titleView: TextView,
        thumbView: ImageView,
        progressBar: ProgressBar,
        switchView: SwitchCompat,
        iconView: ImageView,
        checkedListener: DocumentToggleListener
    ) : this(1, document, holder, titleView, thumbView, progressBar, switchView, iconView, checkedListener)
}
