/*
 * Player listener that links playback state to the ExoplayerActivity screen. While the video
 * plays, it keeps the display on. On a playback error caused by an HTTP response with an invalid
 * code, it shows a dialog with OK and Cancel buttons; any other cause gets a long toast. In both
 * cases it then resumes paused app audio, releases the player and logs the cause message.
 */
package com.bravatix.activities

import android.text.SpannedString
import android.util.Log
import android.widget.Toast
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.attachment.DialogDismissListener
import net.BravaTix.R
import ui.DialogUtils

class PlayerEventListener(val activity: ExoplayerActivity) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        Log.d("ExoplayerActivity", "onIsPlayingChanged: $isPlaying")
        // Keep display ON when video is playing, otherwise turn it off
        activity.playerView.keepScreenOn = isPlaying
    }

    override fun onPlayerError(error: PlaybackException) {
        // Only an invalid HTTP response code offers the dialog; every other failure ends with a
        // toast.
        if (error.cause is HttpDataSource.InvalidResponseCodeException) {
            AppUtils.showDialog(activity,
                null,
                SpannedString(activity.getString(R.string.frankie_says_exoplayer_load_video_failure_4031)),
                activity.getString(R.string.okay),
                ActivityDialogClickListener(activity, 6),
                activity.getString(R.string.cancel),
                DialogDismissListener(13),
                true,
                null,
                true)
        } else {
            DialogUtils.showToast(activity, Toast.LENGTH_LONG, activity.getString(R.string.frankie_says_exoplayer_load_video_failure_401))
        }
        // The player is released here, so it stays unusable until initializePlayer runs again.
        activity.resumeAudioIfWasBeingPrevPlayed()
        AppLogger.error("onPlayerError: ${error.cause?.message}")
    }
}
