package app.attachment

import com.bravatix.utils.AppLogger
import J0.U_2
import J0.W_2
import J0.X_2
import J0.b0_2
import J0.d0_2
import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ui.PlayerControlView
import com.bravatix.chat.interfaces.StandardErrorListener
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import app.feed.query.CaptchaHost
import app.dispatch4.TypedDispatcher
import helpers.AppHelper
import app.vellevan.ProviderFactory
import java.io.File
import java.util.Collections

/**
 * A single shared player. initPlayer releases any previous one before creating a new one.
 */
object AudioPlayerManager {

    var player: J0.D_2? = null
    var listener: StateCallback? = null
    var callback: ErrorCallback? = null
    var playerView: PlayerControlView? = null
    var currentDocument: MediaDocumentInfo? = null

    /**
     * Resolved on first use, not when the object is initialised.
     */
    val lazyContext = lazy(ProviderFactory(28))

    fun getContext(): Context = lazyContext.value as Context

    val dataSourceFactory = lazy(ProviderFactory(29))

    fun buildMediaSource(url: String?, cacheKey: String?): n1.E_2 {
        // A null or empty cacheKey reads straight from the url. Otherwise reads go through the
        // cache under that key, so equal keys share cached data.
        return if (cacheKey.isNullOrEmpty()) {
            val uri = Uri.parse(url)
            n1.D_2(CaptchaHost(getContext(), getContext().getString(2131951667))).a(b0_2.a(uri))
        } else {
            // Remote media read through the cache under the given cache key
            val cacheFactory = C1.n_2()
            cacheFactory.a = dataSourceFactory.value as C1.v_2
            val upstreamFactory = B1.w_2(0)
            upstreamFactory.d_2 = "Exoplayer"
            cacheFactory.d = upstreamFactory
            val uri = Uri.parse(url)
            val mediaSourceFactory = n1.D_2(cacheFactory)
            val clippingBuilder = J0.P_2()
            val drmBuilder = J0.T_2()
            drmBuilder.c = z2.T_2.g
            val emptyKeys = z2.N_2.e_2
            drmBuilder.g = emptyKeys
            val streamKeys: List<Any> = Collections.emptyList()
            D1.b_2.j(drmBuilder.b == null || drmBuilder.a != null)
            val localConfiguration = if (uri != null) {
                W_2(uri, null, if (drmBuilder.a != null) U_2(drmBuilder) else null, null, streamKeys, cacheKey, emptyKeys)
            } else {
                null
            }
            mediaSourceFactory.a(b0_2("", J0.S_2(clippingBuilder), localConfiguration, N3.d.b(), d0_2.V, X_2.c))
        }
    }

    val artworkProvider = AppHelper(20)
    val notificationProvider = lazy(ServiceProvider(0))

    /**
     * Setup and preparation fail independently with codes 100 and 101. Neither stops the method,
     * and play() still runs with whatever player exists.
     */
    fun initPlayer(listener: StandardErrorListener?) {

        try {
            release()

            player = J0.o_2(getContext()).a()

            val audioAttributes = L0.e(2, 0, 1, 1, 0)

            player?.v1(
                audioAttributes
            )
            player?.Q0(playerListener)
        } catch (e: Exception) {
            AppLogger.logError("error while initializing exo player, message: " + e.message)
            listener?.onError("Error while playing the audio.\nError code: 100", true, true, "audio_player")
        }

        try {
            currentDocument?.let { currentDoc ->
                when {
                    // A local file is preferred only if it exists on disk. If neither url is
                    // usable, no media is set.
                    currentDoc.localUrl != null && File(currentDoc.localUrl).exists() -> {
                        // Play from the local file
                        player?.w1(n1.D_2(B1.A_2()).a(b0_2.a(Uri.fromFile(
                            File(currentDocument?.localUrl)
                        ))))
                    }
                    currentDocument?.remoteUrl != null -> {
                        // Build the media source
                        player?.w1(buildMediaSource(
                            currentDocument?.remoteUrl,
                            currentDocument?.cacheKey
                        ))
                    }
                }
            }

            player?.p1()
            // Left in the same state pause() uses. The play() call below then switches it.
            player?.y1(false)
        } catch (e: Exception) {
            AppLogger.logError("error while preparing exo player, message: " + e.message)
            listener?.onError("Error while playing the audio.\nError code: 101", true, true, "audio_player")
        }

        play()
    }

    fun isPlaying(): Boolean = player?.D0() ?: false

    var viewHolder: TypedDispatcher? = null

    fun isPlayingDocument(iuid: String?): Boolean {
        return if (player != null) {
            // True even when paused or ended, as long as a player exists. A null iuid also matches
            // when currentDocument is null.
            iuid == currentDocument?.iuid
        } else {
            false
        }
    }

    fun pause() {
        currentDocument?.ended = false
        player?.y1(false)
    }

    fun play() {
        currentDocument?.ended = false
        player?.y1(true)
        (notificationProvider.value as A1.p_2).b(player)
    }

    fun stop() {
        player?.let {
            it.I0(5, 0L)
            it.y1(false)
        }
        play()
    }

    fun setListener(newListener: StateCallback?) {
        // The outgoing listener receives a final false before it is replaced.
        listener?.onResult(false)
        listener = newListener
    }

    /**
     * Calling this repeatedly is harmless: after the first call player is null. The view is
     * detached before the player is torn down.
     */
    fun release() {
        if (player != null) {
            playerView?.setPlayer(null)
            player?.D1()
            val current = player
            if (current != null) {
                current.q1()
                player = null
            }
        }
    }

    /**
     * Does not start playback. It releases the player if this document is the one loaded, then
     * detaches the notification.
     */
    fun playDocument(document: Document?) {
        if (document != null) {
            val list = ArrayList<Document>()
            list.add(document)
            stopAudioDocuments(list)
            (notificationProvider.value as A1.p_2).b(null)
        }
    }

    /**
     * A null or empty list returns early. At most one release happens, on the first audio document
     * that is currently loaded.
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
     * One shared instance, attached to each player initPlayer creates.
     */
    val playerListener = AudioPlayerListener()
}
