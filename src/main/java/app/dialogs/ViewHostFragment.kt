package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.intouch.core.AppCallbackHandler

/**
 * Host fragment for Dialog, managing lifecycle e.g. pause and continuation of video-playback when the fragment life-cycle changes.
 * e.g. if the app is hidden, video playback stops.
 * When the app is shown again, video-playback is resumed from the saved position.
 *
 * @param view Inflated dialog view
 * @param holder Wrapper object holding the [InAppDialog] for managing video-playback.
 */
class ViewHostFragment(
    private val view: View,
    private val holder: AppCallbackHandler?
) : BaseDialogFragment() {

    /**
     * Returns the view passed in rather than inflating, so the same View instance is used every
     * time.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return view
    }

    override fun onStart() {
        super.onStart()
        holder?.let { holder ->
            val inAppDialog = holder.target as InAppDialog
            InAppDialog.initializePlayer(inAppDialog)
        }
    }

    override fun onStop() {
        super.onStop()
        holder?.let { holder ->
            val inAppDialog = holder.target as InAppDialog
            inAppDialog.player?.let { videoPlayer ->
                inAppDialog.playbackPosition = videoPlayer.currentPosition
                videoPlayer.release()
            }
        }
    }
}
