package app.attachment

import android.media.MediaPlayer
import java.util.Timer

/**
 * The one audio player of the app: plays one document's file at a time and moves the seek bar of
 * the view set as callback. Times are in seconds.
 */
class AudioPlayer private constructor() {

    /** The view callback that gets progress and the end of playback. */
    @JvmField
    var listener: Any? = null

    @JvmField
    var timer: Timer? = null

    /** A per-thread flag (app.media.upstream.TaskRunnable kind 12 sets it on its thread). */
    @JvmField
    val flagHolder: ThreadLocal<Boolean> = ThreadLocal()

    private var currentIuid: String? = null

    val mediaPlayer: MediaPlayer?
        get() = playerHolder.player

    fun setCallback(callback: Any?) {
        listener = callback
    }

    fun isCurrent(iuid: String?): Boolean = iuid != null && iuid == currentIuid && playerHolder.player != null

    fun isCurrentDocument(iuid: String?): Boolean = isCurrent(iuid)

    fun isPlaying(): Boolean = playerHolder.player?.isPlaying == true

    fun isPlaying(iuid: String?): Boolean = isCurrent(iuid) && isPlaying()

    fun getDuration(): Int = (playerHolder.player?.duration ?: 0) / 1000

    fun getCurrentPosition(): Int = (playerHolder.player?.currentPosition ?: 0) / 1000

    fun getProgress(): Int = getCurrentPosition()

    /**
     * Plays the file from the start; the player of any other document is released first.
     */
    @Synchronized
    fun play(path: String, iuid: String?) {
        stop()
        val player = MediaPlayer()
        try {
            player.setDataSource(path)
            player.setOnCompletionListener(AudioCompletionListener(this, path, iuid))
            player.prepare()
            player.start()
        } catch (e: Throwable) {
            player.release()
            throw e
        }
        playerHolder.player = player
        currentIuid = iuid
        timer = Timer().apply { scheduleAtFixedRate(PlaybackProgressTask(this@AudioPlayer, 0), 0, 1000) }
    }

    fun pause() {
        playerHolder.player?.pause()
    }

    fun resume() {
        playerHolder.player?.start()
    }

    @Synchronized
    fun stop() {
        timer?.cancel()
        timer = null
        playerHolder.player?.release()
        playerHolder.player = null
        currentIuid = null
    }

    class PlayerHolder {
        @JvmField
        var player: MediaPlayer? = null
    }

    companion object {
        @JvmField
        val instance = AudioPlayer()

        @JvmField
        val playerHolder = PlayerHolder()

        @JvmStatic
        fun getInstance(): AudioPlayer = instance

        fun isPlaying(): Boolean = instance.isPlaying()

        fun pause() = instance.pause()

        fun resume() = instance.resume()
    }
}
