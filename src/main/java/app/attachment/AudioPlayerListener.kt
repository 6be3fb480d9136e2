package app.attachment

import com.bravatix.utils.AppLogger
import J0.P0_2
import J0.b0_2
import J0.d0_2
import J0.m_2
import J0.t0_2
import J0.u0_2
import J0.v0_2
import J0.w0_2
import J0.x0_2
import android.util.Log
import com.bravatix.adapters.DocumentViewHolder
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import ui.DialogUtils

/**
 * Only K, h and q react to the player. Every other callback is intentionally empty.
 */
class AudioPlayerListener : w0_2 {
    override fun A(reason: Int, oldPosition: x0_2?, newPosition: x0_2?) {
    }

    override fun C(width: Int, height: Int) {
    }

    override fun D(tracks: P0_2?) {
    }

    override fun E(parameters: t0_2?) {
    }

    override fun G(metadata: d1.c_2?) {
    }

    override fun H(audioAttributes: L0.e?) {
    }

    override fun J(cues: p1.c_2?) {
    }

    override fun K(isPlaying: Boolean) {
        val viewHolder = AudioPlayerManager.viewHolder
        if (viewHolder != null) {
            // An unchecked cast: a payload of any other type throws ClassCastException.
            val documentViewHolder = viewHolder.payload as DocumentViewHolder
            if (isPlaying) {
                // 8 is View.GONE and 0 is View.VISIBLE, so exactly one of play and pause is shown.
                documentViewHolder.playButton.setVisibility(8)
                documentViewHolder.pauseButton.setVisibility(0)
            } else {
                documentViewHolder.playButton.setVisibility(0)
                documentViewHolder.pauseButton.setVisibility(8)
            }
        }
    }

    override fun a(reason: Int) {
    }

    override fun c(loading: Boolean) {
    }

    override fun d(size: z1.t_2?) {
    }

    override fun e(volume: Int, muted: Boolean) {
    }

    override fun f(commands: u0_2?) {
    }

    override fun g(mediaMetadata: d0_2?) {
    }

    override fun h(playbackState: Int) {
        AppLogger.info("AudioPlayerManager", "eventListener: onPlayerStateChanged: " + playbackState)
        // The listener gets true only for state 2 and false for every other state, so it hears
        // about each change.
        if (playbackState == 2) {
            AudioPlayerManager.listener?.onResult(true)
        } else {
            AudioPlayerManager.listener?.onResult(false)
        }
        if (playbackState == 4) {
            (AudioPlayerManager.notificationProvider.value as A1.p_2).b(null)
            AudioPlayerManager.currentDocument?.ended = true
            Log.d("AudioPlayerManager", "eventListener: onPlayerStateChanged: Player.STATE_ENDED")
        }
        // The refresh event is posted for every state change, not only the end.
        RxEventBus.post(ChatRoomState("refresh_doc_card"))
    }

    override fun i(enabled: Boolean) {
    }

    override fun n(reason: Int) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun q(error: m_2) {
        // An error caused by B1.F_2 is reported as finished rather than as an error.
        if (error.cause is B1.F_2) {
            AudioPlayerManager.callback?.onFinished()
            DialogUtils.showToast(AudioPlayerManager.getContext(), 1, AudioPlayerManager.getContext().getString(2131953741))
        } else {
            AudioPlayerManager.callback?.onError(error.cause)
            DialogUtils.showToast(AudioPlayerManager.getContext(), 1, AudioPlayerManager.getContext().getString(2131952003))
        }
        // The player is always released after an error, so isPlayingDocument returns false until
        // initPlayer runs again.
        AudioPlayerManager.release()
        AppLogger.logError("onPlayerError: " + error.cause?.message)
    }

    override fun r(mediaItem: b0_2?, reason: Int) {
    }

    override fun s(playbackParameters: v0_2?) {
    }

    override fun u() {
    }

    override fun v(enabled: Boolean) {
    }

    override fun w(cues: List<*>?) {
    }

    override fun x(deviceInfo: E1.C_2?) {
    }

    override fun y(state: Int, enabled: Boolean) {
    }

    override fun z(error: m_2?) {
    }
}
