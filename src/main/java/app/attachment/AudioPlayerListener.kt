/*
 * Turns ExoPlayer events into updates for the single player held by AudioPlayerManager: it swaps
 * the play and pause buttons on the attached document card, reports buffering state to the
 * manager's listener, and on an error notifies the manager's callback, shows a toast and releases
 * the player. Every callback reads the manager's shared fields, and it skips any that are null, so
 * events that arrive before a view holder, listener or callback is set change nothing for those
 * parts. Each playback state change also posts "refresh_doc_card" on RxEventBus.
 */
package app.attachment

import android.view.View
import android.widget.Toast
import com.bravatix.utils.AppLogger
import android.util.Log
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.bravatix.adapters.DocumentViewHolder
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import ui.DialogUtils
import net.BravaTix.R

/**
 * Only onIsPlayingChanged, onPlaybackStateChanged and onPlayerError react to the player.
 */
class AudioPlayerListener : Player.Listener {

    /**
     * The buttons are only touched while AudioPlayerManager has a view holder attached; with none,
     * the event is dropped.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        val viewHolder = AudioPlayerManager.viewHolder
        if (viewHolder != null) {
            // An unchecked cast: a target of any other type throws ClassCastException.
            val documentViewHolder = viewHolder.target as DocumentViewHolder
            if (isPlaying) {
                // Exactly one of play and pause is shown.
                documentViewHolder.playButton.setVisibility(View.GONE)
                documentViewHolder.pauseButton.setVisibility(View.VISIBLE)
            } else {
                documentViewHolder.playButton.setVisibility(View.VISIBLE)
                documentViewHolder.pauseButton.setVisibility(View.GONE)
            }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        AppLogger.info("AudioPlayerManager", "eventListener: onPlayerStateChanged: " + playbackState)
        // Only state 2 sends true; every other state sends false, so each state change calls
        // onResult exactly once when a listener is set.
        if (playbackState == 2) {
            AudioPlayerManager.listener?.onResult(true)
        } else {
            AudioPlayerManager.listener?.onResult(false)
        }
        // State 4 is the end of playback, as the log below says: the notification is detached from
        // the player and the current document is marked ended, a flag that play() and pause()
        // clear again.
        if (playbackState == 4) {
            (AudioPlayerManager.notificationProvider.value as com.google.android.exoplayer2.ui.PlayerNotificationManager).setPlayer(null)
            AudioPlayerManager.currentDocument?.ended = true
            Log.d("AudioPlayerManager", "eventListener: onPlayerStateChanged: Player.STATE_ENDED")
        }
        // Posted after every state change, whether or not a listener or document is set.
        RxEventBus.post(ChatRoomState("refresh_doc_card"))
    }

    /**
     * error.cause may be null; the callback then receives null and the log line reads "null".
     */
    override fun onPlayerError(error: PlaybackException) {
        // An error caused by an HTTP response code is reported as finished rather than as an error.
        if (error.cause is HttpDataSource.InvalidResponseCodeException) {
            AudioPlayerManager.callback?.onFinished()
            DialogUtils.showToast(AudioPlayerManager.getContext(), Toast.LENGTH_LONG, AudioPlayerManager.getContext().getString(R.string.not_available_now))
        } else {
            AudioPlayerManager.callback?.onError(error.cause)
            DialogUtils.showToast(AudioPlayerManager.getContext(), Toast.LENGTH_LONG, AudioPlayerManager.getContext().getString(R.string.error_generic))
        }
        // Runs on both paths after the user has been told, so the player is null afterwards;
        // isPlaying and isPlayingDocument return false until initPlayer builds a new one.
        AudioPlayerManager.release()
        AppLogger.logError("onPlayerError: " + error.cause?.message)
    }

}
