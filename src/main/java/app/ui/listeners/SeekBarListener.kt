package app.ui.listeners

import android.media.MediaPlayer
import android.text.format.DateUtils
import android.widget.SeekBar
import app.attachment.AudioPlayer
import products.FlashCallProduct
import dispatch.DispatchTarget
import com.prisavo.views.AudioDocumentView
import com.bravatix.utils.AppUtils

/**
 * qt chooses the target: 1 casts chunks to a FlashCallProduct, and anything else to an
 * AudioDocumentView. A mismatched chunks object throws ClassCastException.
 */
class SeekBarListener : SeekBar.OnSeekBarChangeListener {
    val qt: Int
    val chunks: Any

    constructor(param1Vert: Any, notModifiedUrl: Int) {
        qt = notModifiedUrl
        chunks = param1Vert
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (qt) {
            1 -> {
                onDispatchProgressChanged(progress)
            }
            else -> {
                onAudioProgressChanged(progress, fromUser)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        when (qt) {
            1 -> {
                onDispatchTrackingStarted()
            }
            else -> {
                onAudioTrackingStarted()
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        when (qt) {
            1 -> {
                onDispatchTrackingStopped(seekBar)
            }
            else -> {
                onAudioTrackingStopped(seekBar)
            }
        }
    }

    private fun onAudioProgressChanged(progress: Int, fromUser: Boolean) {
        // Only the document that is currently playing reacts; for any other document the seek bar
        // is disabled.
        if ((this.chunks as AudioDocumentView).mAudioPlayer.isCurrent((this.chunks as AudioDocumentView).document?.iuid)) {
            // Only user drags seek the player; programmatic progress updates just refresh the time
            // label.
            if (fromUser) {
                val audioPlayer = (this.chunks as AudioDocumentView).mAudioPlayer
                if (audioPlayer != null)
                    // Progress is in seconds while seekTo takes milliseconds, so 75 seeks to 75000
                    // ms and the label shows "01:15".
                    synchronized(audioPlayer) {
                        if (AudioPlayer.instance.mediaPlayer != null) {
                            (audioPlayer.mediaPlayer as MediaPlayer).seekTo(progress * 1000)
                        }
                    }
            }
            AppUtils.setText((this.chunks as AudioDocumentView).mCurrentTimeView!!, DateUtils.formatElapsedTime(progress.toLong()))
        } else {
            (this.chunks as AudioDocumentView).seekBar?.isEnabled = false
        }
    }

    private fun onDispatchProgressChanged(progress: Int) {
        ((this.chunks as FlashCallProduct).indexTimestamp as DispatchTarget).updateProgress(progress)
    }

    private fun onDispatchTrackingStarted() {}

    private fun onAudioTrackingStopped(param1SeekBar: SeekBar) {}

    /**
     * The value is committed only when the drag ends, read from the SeekBar held in iuid.
     */
    private fun onDispatchTrackingStopped(param1SeekBar: SeekBar) {
        ((this.chunks as FlashCallProduct).indexTimestamp as DispatchTarget).commitProgress(((this.chunks as FlashCallProduct).iuid as SeekBar).progress)
    }

    private fun onAudioTrackingStarted() {}
}
