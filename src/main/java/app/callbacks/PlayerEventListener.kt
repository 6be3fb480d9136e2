package app.callbacks

import android.view.View
import android.widget.Toast
import app.dialogs.InAppDialog
import app.video.FullVideoFragment
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.bravatix.utils.AppLogger

/**
 * The kind chooses the target. 0 acts on nothing, 1 is an InAppDialog, and any other kind a
 * FullVideoFragment. Only the keep-screen-on, player state and error callbacks act.
 */
class PlayerEventListener(val target: Any?, val kind: Int) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        when (kind) {
            0 -> {}
            // The dialog's player view is used directly. The fragment's player view is nullable,
            // so a missing view makes the call a no-op.
            1 -> (target as InAppDialog).playerView.setKeepScreenOn(isPlaying)
            else -> {
                (target as FullVideoFragment).playerView?.setKeepScreenOn(isPlaying)
            }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (kind) {
            0 -> {}
            1 -> {
                val dialog = target as InAppDialog
                // Buffering hides the player view; every other state shows it.
                dialog.playerView.visibility = if (playbackState == Player.STATE_BUFFERING) View.INVISIBLE else View.VISIBLE
                // Every state other than buffering stops the shimmer and hides it, even when it is already
                // hidden.
                if (playbackState != Player.STATE_BUFFERING) {
                    val shimmer = dialog.shimmerLayout
                    shimmer.stopShimmer()
                    shimmer.setShimmer(null)
                    dialog.shimmerLayout.visibility = View.GONE
                }
                // Only the ended state reveals the close button and stops keeping the screen on.
                if (playbackState == Player.STATE_ENDED) {
                    dialog.closeBtn.visibility = View.VISIBLE
                    dialog.playerView.setKeepScreenOn(false) // enable sleep mode
                }
            }
            else -> {}
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        when (kind) {
            0 -> {}
            1 -> {
                AppLogger.error("InTouchInAppDialog", "onPlayerError: ${error.message}, cause: ${error.cause}")
                val that = (target as InAppDialog)
                // The player may already be null; loading is stopped either way.
                that.player?.release()
                that.stopLoading()
            }
            else -> {
                (target as FullVideoFragment).apply {
                    // requireContext throws if the fragment is no longer attached when the error
                    // arrives.
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show()
                    releasePlayer()
                }
            }
        }

    }
}
