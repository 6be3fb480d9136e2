/*
 * Shows one video file, whose path comes from the "video_path" argument, in a styled player view
 * and builds a fresh player whenever playback conditions hold. The lifecycle callbacks set
 * isResumed, while the visible flag is set from outside. onResume, onPause and each FULL emission
 * of the shared view model's viewMode all lead into updatePlayback, which releases any old player
 * and then either builds a new one or stops there. The same listener instance is added to every
 * player built.
 */
package app.video

import app.enums.DisplayMode
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import app.R
import app.callbacks.PlayerEventListener
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.FileDataSource
import java.io.File

/** Plays one local video full-screen. A player only exists while the page is
 *  shown and the fragment is resumed; otherwise it is released.
 */
class FullVideoFragment : Fragment() {
    /**
     * Kept so updatePlayback can attach each newly built player; it stays null if the layout has
     * no view with that id, and the player then runs without a view.
     */
    var playerView: StyledPlayerView? = null
    /**
     * Public flag read by updatePlayback; this class never writes it, so the owner must set it
     * before updatePlayback can create a player.
     */
    var visible = false
    private var isResumed = false
    private var player: ExoPlayer? = null
    private var videoPath: String? = null
    private val logTag = "FullVideoViewLogs"

    lateinit var videoViewModel : MainViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.item_video_full, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so this fragment shares the view model with anything else that
        // asks the same activity.
        videoViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        playerView = view.findViewById<StyledPlayerView>(R.id.full_video_player)
            ?.apply {
                setShowVrButton(false)
                setShowShuffleButton(false)
                setShowNextButton(false)
                setShowPreviousButton(false)
                setControllerShowTimeoutMs(2000)
            }
        // Null when no argument was given; updatePlayback then builds a player with no media set.
        videoPath = arguments?.getString("video_path")

        // Observing with viewLifecycleOwner stops callbacks once the view is destroyed; other
        // modes are ignored here, so leaving FULL does not itself release the player, while
        // onPause does.
        videoViewModel.viewMode.asLiveData().observe(viewLifecycleOwner, Observer{
            if (it == DisplayMode.FULL){
                updatePlayback()
            }

        })

    }



    fun updatePlayback() {
        // Both flags must hold; for example, resumed but not visible takes the else branch and
        // only releases.
        if (visible && isResumed) {
            // Releases the old player before the field is overwritten below, so it is not left
            // holding resources.
            releasePlayer()
            ExoPlayer.Builder(requireContext()).build().also { player ->
                this.player = player
                playerView?.player = player
                player.addListener(playerListener)

                videoPath?.let { path ->
                    val uri = Uri.fromFile(File(path))
                    val mediaSource = ProgressiveMediaSource.Factory(FileDataSource.Factory()).createMediaSource(MediaItem.fromUri(uri))
                    player.setMediaSource(mediaSource)
                    player.prepare()
                    player.seekTo(0)
                    player.playWhenReady = false
                }


                // Set outside the path block, so it is true even when no media was set; with
                // media, playback starts once preparation completes.
                player.playWhenReady = true
                playerView?.useController = true
            }
        } else {
            releasePlayer()
        }
    }

    fun releasePlayer() {
        try {
            // Rewinding has its own try so that a failure there cannot skip the release below.
            player?.seekTo(0)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Each failure is logged and swallowed, so callers never see an exception from here.
            player?.release()
        } catch (e: Exception) {
            Log.e(logTag, "releasePlayer: Exception", e)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cleared before updatePlayback so that the call takes the release branch.
        isResumed = false
        updatePlayback()
    }

    override fun onResume() {
        super.onResume()
        // Set before updatePlayback so that a visible page gets a player on resume.
        isResumed = true
        updatePlayback()
    }

    /**
     * Created once with this fragment and the constant 2, then added to each player built in
     * updatePlayback.
     */
    private val playerListener = PlayerEventListener(this, 2)

}
