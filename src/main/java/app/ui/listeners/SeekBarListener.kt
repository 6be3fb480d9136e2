/*
 * Keeps an AudioDocumentView's seek bar in step with its audio player. While that view's document
 * is the player's current one, every progress change updates the elapsed-time label and user drags
 * also seek playback. Otherwise the bar is disabled.
 */
package app.ui.listeners

import android.media.MediaPlayer
import android.text.format.DateUtils
import android.widget.SeekBar
import app.attachment.AudioPlayer
import com.prisavo.views.AudioDocumentView
import com.bravatix.utils.AppUtils

/**
 * Seek bar of an AudioDocumentView (chunks); qt tells the callers apart. A mismatched chunks
 * object throws ClassCastException.
 */
class SeekBarListener : SeekBar.OnSeekBarChangeListener {
    val qt: Int
    val chunks: Any

    constructor(param1Vert: Any, notModifiedUrl: Int) {
        qt = notModifiedUrl
        chunks = param1Vert
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        onAudioProgressChanged(progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        onAudioTrackingStarted()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        onAudioTrackingStopped(seekBar)
    }

    private fun onAudioProgressChanged(progress: Int, fromUser: Boolean) {
        if ((this.chunks as AudioDocumentView).mAudioPlayer.isCurrent((this.chunks as AudioDocumentView).document?.iuid)) {
            // Only user drags seek, so progress set from code during playback just refreshes the
            // label instead of seeking the player onto itself.
            if (fromUser) {
                val audioPlayer = (this.chunks as AudioDocumentView).mAudioPlayer
                if (audioPlayer != null)
                    // Locking on the player serializes this seek with any other code synchronized
                    // on the same player object.
                    synchronized(audioPlayer) {
                        if (AudioPlayer.instance.mediaPlayer != null) {
                            (audioPlayer.mediaPlayer as MediaPlayer).seekTo(progress * 1000)
                        }
                    }
            }
            // Progress counts seconds: progress 75 seeks to 75000 ms and shows "01:15".
            AppUtils.setText((this.chunks as AudioDocumentView).mCurrentTimeView!!, DateUtils.formatElapsedTime(progress.toLong()))
        } else {
            (this.chunks as AudioDocumentView).seekBar?.isEnabled = false
        }
    }

    private fun onAudioTrackingStopped(param1SeekBar: SeekBar) {}

    private fun onAudioTrackingStarted() {}
}
