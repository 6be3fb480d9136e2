package app.ui.listeners

import android.graphics.Color
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.text.format.DateUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.graphics.ColorUtils
import app.attachment.AudioPlayer
import products.FlashCallProduct
import dispatch.DispatchTarget
import com.prisavo.views.AudioDocumentView
import com.bravatix.utils.AppUtils
import com.jaredrummler.android.colorpicker.ColorPanelView
import com.jaredrummler.android.colorpicker.R

/**
 * qt chooses the target: 0 casts chunks to a color picker dialog, 1 to a FlashCallProduct, and
 * anything else to an AudioDocumentView. A mismatched chunks object throws ClassCastException.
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
            0 -> {
                onAlphaProgressChanged(progress)
            }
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
            0 -> {
                onAlphaTrackingStarted()
            }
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
            0 -> {
                onAlphaTrackingStopped()
            }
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
        if ((this.chunks as AudioDocumentView).mediaPlayer.isCurrent((this.chunks as AudioDocumentView).document?.iuid)) {
            // Only user drags seek the player; programmatic progress updates just refresh the time
            // label.
            if (fromUser) {
                val audioPlayer = (this.chunks as AudioDocumentView).mediaPlayer
                if (audioPlayer != null)
                    // Progress is in seconds while seekTo takes milliseconds, so 75 seeks to 75000
                    // ms and the label shows "01:15".
                    synchronized(audioPlayer) {
                        if (AudioPlayer.instance.mediaPlayer != null) {
                            (audioPlayer.mediaPlayer as MediaPlayer).seekTo(progress * 1000)
                        }
                    }
            }
            AppUtils.setText((this.chunks as AudioDocumentView).currentTimeText!!, DateUtils.formatElapsedTime(progress.toLong()))
        } else {
            (this.chunks as AudioDocumentView).seekBar?.isEnabled = false
        }
    }

    private fun onDispatchProgressChanged(progress: Int) {
        ((this.chunks as FlashCallProduct).indexTimestamp as DispatchTarget).updateProgress(progress)
    }

    private fun onAlphaProgressChanged(progress: Int) {
        val dialog = this.chunks as ColorPickerDialog
        // The label shows progress as a share of 255, and alpha is its complement. Progress 51
        // shows "20%" and gives alpha 204.
        dialog.alphaText.text = (progress * 100.0 / 255.0).toInt().toString() + "%"
        val alpha = 255 - progress
        var index = 0
        while (index < dialog.adapter.colors.size) {
            val color = dialog.adapter.colors[index]
            dialog.adapter.colors[index] = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
            index++
        }
        dialog.adapter.notifyDataSetChanged()
        var child = 0
        while (child < dialog.swatchContainer.childCount) {
            val frameLayout = dialog.swatchContainer.getChildAt(child) as FrameLayout
            val panelView = frameLayout.findViewById<ColorPanelView>(R.id.cpv_color_panel_view)
            val imageView = frameLayout.findViewById<ImageView>(R.id.cpv_color_image_view)
            // The tag stores the swatch's original border color once, so it can be restored when
            // alpha rises again.
            if (frameLayout.tag == null) {
                frameLayout.tag = panelView.borderColor
            }
            val color = panelView.color
            val argb = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
            // Mostly transparent swatches get an opaque border so they stay visible
            if (alpha <= 165) {
                // ORing in 0xff000000 makes the border fully opaque while keeping the swatch's
                // RGB.
                panelView.borderColor = argb or 0xff000000.toInt()
            } else {
                panelView.borderColor = frameLayout.tag as Int
            }
            // Panels tagged true get their image tinted: black when mostly transparent or when
            // luminance is at least 0.65, white otherwise.
            if (panelView.tag != null && panelView.tag as Boolean) {
                if (alpha <= 165) {
                    imageView.setColorFilter(-16777216, PorterDuff.Mode.SRC_IN)
                } else if (ColorUtils.calculateLuminance(argb) >= 0.65) {
                    imageView.setColorFilter(-16777216, PorterDuff.Mode.SRC_IN)
                } else {
                    imageView.setColorFilter(-1, PorterDuff.Mode.SRC_IN)
                }
            }
            panelView.color = argb
            child++
        }
        // The selected color keeps its RGB and takes the new alpha.
        dialog.selectedColor = Color.argb(alpha, Color.red(dialog.selectedColor), Color.green(dialog.selectedColor), Color.blue(dialog.selectedColor))
    }

    private fun onDispatchTrackingStarted() {}

    private fun onAlphaTrackingStarted() {}

    private fun onAudioTrackingStopped(param1SeekBar: SeekBar) {}

    /**
     * The value is committed only when the drag ends, read from the SeekBar held in iuid.
     */
    private fun onDispatchTrackingStopped(param1SeekBar: SeekBar) {
        ((this.chunks as FlashCallProduct).indexTimestamp as DispatchTarget).commitProgress(((this.chunks as FlashCallProduct).iuid as SeekBar).progress)
    }

    private fun onAlphaTrackingStopped() {}

    private fun onAudioTrackingStarted() {}
}
