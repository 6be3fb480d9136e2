/*
 * Holds one app-wide ExoPlayer and the state of the audio document it plays. A caller sets
 * currentDocument and then calls initPlayer, which releases any earlier player, builds a new one
 * with music audio attributes and the shared AudioPlayerListener, and chooses a source: the local
 * file if it exists, otherwise the remote URL, read through the cache when a cache key is given.
 * play, pause and stop drive playWhenReady and the document's ended flag, and release tears the
 * player down and sets it to null. The listener's error path and stopAudioDocuments also call
 * release. The context, cache and notification manager are built lazily on first use.
 */
package app.attachment

import com.bravatix.utils.AppLogger
import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.bravatix.chat.interfaces.StandardErrorListener
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import media.AppDataSourceFactory
import app.dispatch4.TypedDispatcher
import helpers.AppHelper
import app.vellevan.ProviderFactory
import java.io.File
import net.BravaTix.R

object AudioPlayerManager {

    var player: ExoPlayer? = null
    /**
     * Java sees this setter as assignListener, because a setter named setListener would clash with
     * the setListener function below, which has the same signature.
     */
    @set:JvmName("assignListener")
    var listener: StateCallback? = null
    var callback: ErrorCallback? = null
    var playerView: PlayerControlView? = null
    @JvmField
    var currentDocument: MediaDocumentInfo? = null

    /**
     * The value is created once, on the first getContext call, and is cast to Context on every
     * call.
     */
    val lazyContext = lazy(ProviderFactory(28))

    fun getContext(): Context = lazyContext.value as Context

    val dataSourceFactory = lazy(ProviderFactory(29))

    /**
     * With a null or empty cacheKey the media is read directly through AppDataSourceFactory.
     * Otherwise bytes go through CacheDataSource with cacheKey as the custom key, so two URLs that
     * share a key share the same cached data.
     */
    fun buildMediaSource(url: String?, cacheKey: String?): MediaSource {
        return if (cacheKey.isNullOrEmpty()) {
            val uri = Uri.parse(url)
            ProgressiveMediaSource.Factory(AppDataSourceFactory(getContext(), getContext().getString(R.string.app_name))).createMediaSource(MediaItem.fromUri(uri))
        } else {
            // Remote media read through the cache under the given cache key
            val cacheFactory = CacheDataSource.Factory()
                .setCache(dataSourceFactory.value as Cache)
                .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory().setUserAgent("Exoplayer"))
            val uri = Uri.parse(url)
            val mediaSourceFactory = ProgressiveMediaSource.Factory(cacheFactory)
            mediaSourceFactory.createMediaSource(MediaItem.Builder().setUri(uri).setCustomCacheKey(cacheKey).build())
        }
    }

    val artworkProvider = AppHelper(20)
    val notificationProvider = lazy(ServiceProvider(0))

    /**
     * A failure in either try block is reported to listener with code 100 or 101 and not rethrown.
     * play() still runs, and it is a no-op on a null player.
     */
    fun initPlayer(listener: StandardErrorListener?) {

        try {
            // The old player is released before the field is overwritten; otherwise it would keep
            // running with nothing referencing it.
            release()

            player = ExoPlayer.Builder(getContext()).build()

            // Content type 2 is music, usage 1 is media.
            val audioAttributes = AudioAttributes.Builder().setContentType(2).setUsage(1).build()

            // The second argument, true, lets the player manage audio focus itself.
            player?.setAudioAttributes(
                audioAttributes, true
            )
            player?.addListener(playerListener)
        } catch (e: Exception) {
            AppLogger.logError("error while initializing exo player, message: " + e.message)
            listener?.onError("Error while playing the audio.\nError code: 100", true, true, "audio_player")
        }

        try {
            // When currentDocument is null, or has neither a usable local file nor a remote URL,
            // no media source is set before prepare.
            currentDocument?.let { currentDoc ->
                when {
                    // The local copy is used only if its path is non-null and the file is actually
                    // present on disk.
                    currentDoc.localUrl != null && File(currentDoc.localUrl).exists() -> {
                        // Play from the local file
                        player?.setMediaSource(ProgressiveMediaSource.Factory(FileDataSource.Factory()).createMediaSource(MediaItem.fromUri(Uri.fromFile(
                            File(currentDocument?.localUrl)
                        ))))
                    }
                    currentDocument?.remoteUrl != null -> {
                        // Build the media source
                        player?.setMediaSource(buildMediaSource(
                            currentDocument?.remoteUrl,
                            currentDocument?.cacheKey
                        ))
                    }
                }
            }

            // The player is prepared paused; the play() call at the end is what starts playback
            // and attaches the notification.
            player?.prepare()
            player?.playWhenReady = false
        } catch (e: Exception) {
            AppLogger.logError("error while preparing exo player, message: " + e.message)
            listener?.onError("Error while playing the audio.\nError code: 101", true, true, "audio_player")
        }

        play()
    }

    @JvmStatic
    fun isPlaying(): Boolean = player?.isPlaying ?: false

    /**
     * AudioPlayerListener casts this holder's target to DocumentViewHolder.
     */
    var viewHolder: TypedDispatcher? = null

    @JvmStatic
    fun isPlayingDocument(iuid: String?): Boolean {
        return if (player != null) {
            iuid == currentDocument?.iuid
        } else {
            false
        }
    }

    @JvmStatic
    fun pause() {
        currentDocument?.ended = false
        player?.playWhenReady = false
    }

    @JvmStatic
    fun play() {
        currentDocument?.ended = false
        player?.playWhenReady = true
        (notificationProvider.value as PlayerNotificationManager).setPlayer(player)
    }

    @JvmStatic
    fun stop() {
        player?.let {
            it.seekTo(0L)
            it.playWhenReady = false
        }
        pause()
    }

    /**
     * The previous listener gets onResult(false) before it is replaced; assigning the property
     * directly skips that call.
     */
    fun setListener(newListener: StateCallback?) {
        listener?.onResult(false)
        listener = newListener
    }

    @JvmStatic
    fun release() {
        if (player != null) {
            playerView?.setPlayer(null)
            player?.stop()
            val current = player
            if (current != null) {
                current.release()
                player = null
            }
        }
    }

    /**
     * Does not start playback. It stops the player if this document is the one loaded, then
     * detaches the notification from any player.
     */
    fun playDocument(document: Document?) {
        if (document != null) {
            val list = ArrayList<Document>()
            list.add(document)
            stopAudioDocuments(list)
            (notificationProvider.value as PlayerNotificationManager).setPlayer(null)
        }
    }

    /**
     * Releases the player at most once, at the first audio document whose iuid matches the current
     * one. For example, for a list of an image and the current audio document, the image is
     * skipped and the audio entry triggers release.
     */
    fun stopAudioDocuments(list: List<Document>?) {
        if (AppUtils.isNullOrEmpty(list)) {
            return
        }
        if (player != null && list != null) {
            for (doc in list) {
                if (doc.isAudio() && isPlayingDocument(doc.getIuid())) {
                    release()
                    return
                }
            }
        }
    }

    /**
     * This one instance is added to every player that initPlayer builds.
     */
    val playerListener = AudioPlayerListener()
}
