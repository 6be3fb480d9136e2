package app.callbacks

import android.view.View
import android.widget.Toast
import app.captions.CaptionGroup
import app.dialogs.InAppDialog
import app.login.CardState
import app.login.Commands
import app.login.MediaItem2
import app.login.MediaMetadata
import app.login.PlayerError
import app.login.PlayerFault
import app.login.PlayerListener
import app.login.Playlist
import app.login.PositionInfo
import app.meta.TimedMetadata
import app.stream.AudioFocusRequest
import app.tracks.TrackSettings
import app.video.FullVideoFragment
import app.videosize.VideoSizeInfo
import com.bravatix.utils.AppLogger

/**
 * The kind chooses the target. 0 is a HomeCallback, 1 an InAppDialog, and any other kind a
 * FullVideoFragment. Only the keep-screen-on, player state, error and events callbacks act; every
 * other override is empty.
 */
class PlayerEventListener(val target: Any?, val kind: Int) : PlayerListener {
    private fun skipAudioSessionId(value: Int) {}

    private fun ignoreCueEntries(list: List<*>) {}

    private fun discardAudioSessionId(value: Int) {}

    private fun ignoreKeepScreenOn(enabled: Boolean) {}

    private fun ignoreSilenceSetting(enabled: Boolean) {}

    private fun skipSilenceSetting(enabled: Boolean) {}

    private fun ignoreMetadata(metadata: TimedMetadata) {}

    private fun discardSilenceSetting(enabled: Boolean) {}

    private fun ignoreLoadingFlag(enabled: Boolean) {}

    private fun skipLoadingFlag(enabled: Boolean) {}

    private fun skipCueEntries(list: List<*>) {}

    private fun ignoreSurfaceSize(width: Int, height: Int) {}

    private fun skipSurfaceSize(width: Int, height: Int) {}

    private fun discardSurfaceSize(width: Int, height: Int) {}

    private fun skipMetadata(metadata: TimedMetadata) {}

    private fun ignoreSuppressionReason(reason: Int) {}

    private fun ignoreEvents(events: Commands) {}

    private fun skipSuppressionReason(reason: Int) {}

    private fun skipEvents(events: Commands) {}

    private fun discardSuppressionReason(reason: Int) {}

    private fun discardLoadingFlag(enabled: Boolean) {}

    private fun ignoreTrackSettings(settings: TrackSettings) {}

    private fun ignoreShuffleMode(enabled: Boolean) {}

    private fun skipTrackSettings(settings: TrackSettings) {}

    private fun skipShuffleMode(enabled: Boolean) {}

    private fun discardTrackSettings(settings: TrackSettings) {}

    private fun discardShuffleMode(enabled: Boolean) {}

    private fun ignorePlayerErrorUpdate(error: PlayerError) {}

    private fun ignoreMediaItemTransition(item: MediaItem2, reason: Int) {}

    private fun skipPlayerErrorUpdate(error: PlayerError) {}

    private fun skipMediaItemTransition(item: MediaItem2, reason: Int) {}

    private fun discardPlayerErrorUpdate(error: PlayerError) {}

    private fun discardMediaItemTransition(item: MediaItem2, reason: Int) {}

    private fun ignoreVideoSize(size: VideoSizeInfo) {}

    private fun ignoreMediaMetadata(metadata: MediaMetadata) {}

    private fun skipVideoSize(size: VideoSizeInfo) {}

    private fun skipMediaMetadata(metadata: MediaMetadata) {}

    private fun discardVideoSize(size: VideoSizeInfo) {}

    private fun discardMediaMetadata(metadata: MediaMetadata) {}

    private fun ignoreCaptions(captions: CaptionGroup) {}

    private fun skipCaptions(captions: CaptionGroup) {}

    private fun discardCaptions(captions: CaptionGroup) {}

    private fun ignoreAudioAttributes(attributes: AudioFocusRequest) {}

    private fun ignoreDeviceVolume(volume: Int, muted: Boolean) {}

    private fun skipDeviceVolume(volume: Int, muted: Boolean) {}

    private fun discardDeviceVolume(volume: Int, muted: Boolean) {}

    private fun ignorePlaybackParameters(parameters: CardState) {}

    private fun skipPlaybackParameters(parameters: CardState) {}

    private fun discardPlaybackParameters(parameters: CardState) {}

    private fun ignoreRepeatMode(mode: Int) {}

    private fun skipRepeatMode(mode: Int) {}

    private fun skipAudioAttributes(attributes: AudioFocusRequest) {}

    private fun discardRepeatMode(mode: Int) {}

    private fun discardAudioAttributes(attributes: AudioFocusRequest) {}

    private fun ignorePlayerState(state: Int) {}

    private fun ignorePlaylist(playlist: Playlist) {}

    private fun skipPlayerState(state: Int) {}

    private fun skipPlaylist(playlist: Playlist) {}

    private fun ignorePlayerError(error: PlayerFault) {}

    private fun ignorePlayerFault(error: PlayerFault) {}

    private fun discardPlaylist(playlist: Playlist) {}

    private fun skipPlayerFault(error: PlayerFault) {}

    private fun discardCueEntries(list: List<*>) {}

    private fun discardPlayerFault(error: PlayerFault) {}

    private fun ignorePlayWhenReady(reason: Int, playWhenReady: Boolean) {}

    private fun skipPlayWhenReady(reason: Int, playWhenReady: Boolean) {}

    private fun discardPlayWhenReady(reason: Int, playWhenReady: Boolean) {}

    private fun discardMetadata(metadata: TimedMetadata) {}

    private fun ignorePositionDiscontinuity(reason: Int, oldPosition: PositionInfo, newPosition: PositionInfo) {}

    private fun skipPositionDiscontinuity(reason: Int, oldPosition: PositionInfo, newPosition: PositionInfo) {}

    private fun discardPositionDiscontinuity(reason: Int, oldPosition: PositionInfo, newPosition: PositionInfo) {}

    private fun ignoreFirstFrame() {}

    private fun skipFirstFrame() {}

    private fun discardFirstFrame() {}

    private fun ignoreAudioSessionId(value: Int) {}

    override fun onPositionDiscontinuity(reason: Int, oldPosition: PositionInfo, newPosition: PositionInfo) {}

    override fun onSurfaceSizeChanged(width: Int, height: Int) {}

    override fun onPlayerErrorUpdated(error: PlayerError) {}

    override fun onPlaybackParametersChanged(parameters: CardState) {}

    override fun onCues(captions: CaptionGroup) {}

    override fun onAudioAttributesChanged(attributes: AudioFocusRequest) {}

    override fun onMetadata(metadata: TimedMetadata) {}

    override fun onKeepScreenOnChanged(z: Boolean) {
        when (kind) {
            0 -> {}
            // The dialog's player view is used directly. The fragment's player view is nullable,
            // so a missing view makes the call a no-op.
            1 -> (target as InAppDialog).playerView.setKeepScreenOn(z)
            else -> {
                (target as FullVideoFragment).playerView?.setKeepScreenOn(z)
            }
        }
    }

    override fun onAudioSessionIdChanged(value: Int) {}

    override fun onSkipSilenceEnabledChanged(enabled: Boolean) {}

    override fun onTrackSettingsChanged(settings: TrackSettings) {}

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}

    override fun onPlaylistUpdated(playlist: Playlist) {}

    override fun onMediaMetadataChanged(metadata: MediaMetadata) {}

    override fun onPlayerStateUi(i1: Int) {
        when (kind) {
            0 -> {}
            1 -> {
                val dialog = target as InAppDialog
                // State 2 hides the player view; every other state shows it.
                dialog.playerView.visibility = if (i1 == 2) View.INVISIBLE else View.VISIBLE
                // Every state other than 2 stops the shimmer and hides it, even when it is already
                // hidden.
                if (i1 != 2) {
                    val shimmer = dialog.shimmerLayout
                    shimmer.c()
                    shimmer.a(null)
                    dialog.shimmerLayout.visibility = View.GONE
                }
                // Only state 4 reveals the close button and stops keeping the screen on.
                if (i1 == 4) {
                    dialog.closeBtn.visibility = View.VISIBLE
                    dialog.playerView.setKeepScreenOn(false) // enable sleep mode
                }
            }
            else -> {}
        }
    }

    override fun onIsLoadingChanged(loading: Boolean) {}

    override fun onPlaybackSuppressionReasonChanged(reason: Int) {}

    override fun onRepeatModeChanged(i1: Int) {}

    override fun onPlayerErrorShown(m: PlayerFault) {
        when (kind) {
            0 -> {}
            1 -> {
                val error = m
                AppLogger.error("InTouchInAppDialog", "onPlayerError: ${error.message}, errorCode: ${error.errorCode}")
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

    override fun onMediaItemTransition(item: MediaItem2, reason: Int) {}

    override fun onEvents(v: Commands) {
        when (kind) {
            0 -> {
                // Any one of these event codes is enough to trigger the update.
                if (v.containsAny(4, 5, 7, 0, 12, 11, 8, 9, 14)) {
                    val handler = (target as HomeCallback).handler
                    // A message 0 is only sent when none is queued, so a burst of events collapses
                    // into one pending message.
                    if (!handler.hasMessages(0)) handler.sendEmptyMessage(0)
                }
            }
            else -> {}
        }
    }

    override fun onRenderedFirstFrame() {}

    override fun onShuffleModeEnabledChanged(enabled: Boolean) {}

    override fun onCueEntriesChanged(list: List<*>) {}

    override fun onVideoSizeChanged(size: VideoSizeInfo) {}

    override fun onPlayWhenReadyChanged(reason: Int, playWhenReady: Boolean) {}

    override fun onPlayerFaultChanged(error: PlayerFault) {}
}
