/*
 * Full-screen video player screen built on ExoPlayer. onCreate reads the URL, type, cache key and
 * document ids from intent extras and configures the controller. Each onStart builds a fresh
 * player, gives it a media source for the type at the saved position, then pauses app audio and
 * starts playback. onStop saves the position, resumes audio that was paused and releases the
 * player, so every start must be paired with a stop. The reload callbacks repeat the same three
 * start calls with a new URL, and remote videos with a cache key stream through one process-wide
 * SimpleCache.
 */
package com.bravatix.activities

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.attachment.AudioPlayerManager
import app.attachment.DocumentViewParent
import media.AppDataSourceFactory
import net.BravaTix.R
import java.io.File

class ExoplayerActivity : AppCompatActivity() {
    /**
     * Set from the intent in onCreate and replaced by the reload callbacks before they call
     * prepareMedia. If it is null, prepareMedia only shows a failure toast.
     */
    var videoUrl: String? = null
    /**
     * Chooses the data source in prepareMedia: "remote", "local", or anything else including null,
     * which takes the default path.
     */
    private var videoType: String? = null
    /**
     * A non-empty value turns on cached playback for remote videos and becomes the key the cached
     * data is stored under.
     */
    private var cacheKey: String? = null
    /**
     * Reassigned by every initializePlayer call. Since it is lateinit, any access before the first
     * onStart throws.
     */
    private lateinit var player: ExoPlayer
    /**
     * Held only in memory, so a newly created instance of this activity starts again at 0.
     */
    private var playbackPosition: Long = 0
    // Check if audio was being played prior to opening the exoplayer
    var audioWasPlaying: Boolean = false
    @JvmField
    var parentIuid: String? = null
    @JvmField
    var parentSourceIuid: String? = null
    @JvmField
    var caller: DocumentViewParent? = null
    /**
     * The reload callbacks compare this against each loaded document's iuid to find the video to
     * reload.
     */
    var docIuid: String? = null

    /**
     * Lazy, so the shared cache is only opened when a cached remote video is first prepared.
     */
    private val videoCache: Cache by lazy { getCache(this) }

    companion object {
        const val DEFAULT_FLAG = 0

        /** One cache per folder (SimpleCache allows no second one); the storage screen reads it too. */
        @JvmField var cache: SimpleCache? = null

        /**
         * Creates the cache on first use in an "Exoplayer" folder under the app cache directory.
         * Every later call returns that same instance, whatever context is passed. With
         * NoOpCacheEvictor the cache never removes entries by itself.
         */
        @JvmStatic
        fun getCache(context: Context): SimpleCache {
            if (cache == null) {
                cache = SimpleCache(File(context.cacheDir, "Exoplayer"), NoOpCacheEvictor(), StandaloneDatabaseProvider(context))
            }
            return cache!!
        }
    }

    /**
     * Disposed in onDestroy, so any subscription added here is cancelled when the screen is
     * destroyed.
     */
    @JvmField
    val disposables = io.reactivex.disposables.CompositeDisposable()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Posted on the main handler whenever the controller hides, so the action bar hides together
     * with the controls.
     */
    private val controllerHider = Runnable {
        supportActionBar?.hide()
        playerView.hideController()
    }

    /**
     * Public so PlayerEventListener can set keep-screen-on. It resolves on first access, which
     * must come after setContentView in onCreate.
     */
    val playerView by lazy { findViewById<StyledPlayerView>(R.id.player_view) }

    private val closeButton: View by lazy {
        findViewById<View>(R.id.iv_close)
    }

    /**
     * A single instance is added to every new player, so it outlives each player it is attached
     * to.
     */
    private val playerListener = PlayerEventListener(this)

    override fun finish() {
        super.finish()
        // Passing 0 for both animations turns off the closing transition. The back key also closes
        // through this method.
        overridePendingTransition(0, 0);
    }

    /**
     * Each call builds a new player bound to the view; prepareMedia that follows seeks to the
     * position onStop saved (0 at the first start).
     */
    fun initializePlayer() {
        player = ExoPlayer.Builder(this)
            .build()
        playerView.player = player
        // Each new player gets the shared listener, so screen-on handling and error dialogs apply
        // after a reload too.
        player.addListener(playerListener)
    }

    /**
     * Records whether app audio is playing and pauses it. It then sets the player to start as soon
     * as it is ready. With isVideoReloaded true the controller is hidden at once, so a reloaded
     * video plays without the controls overlay.
     */
    fun pauseAudioIfAlreadyPlaying(isVideoReloaded: Boolean){
        try {
            audioWasPlaying = AudioPlayerManager.isPlaying()
            if (audioWasPlaying){
                AudioPlayerManager.pause()
            }
        } catch (e: Exception){
            AppLogger.error("pauseAudioIfAlreadyPlaying exception: $e")
            e.printStackTrace()
        }
        // This undoes the false set at the end of prepareMedia, so this method must run after
        // prepareMedia or playback never starts.
        player.playWhenReady = true
        playerView.useController = true

        if (isVideoReloaded) {
            playerView.hideController()
        }
    }

    /**
     * Builds a media source from videoType. Remote with a cache key reads through videoCache and
     * fetches misses over HTTP. Remote without a key, and any unknown type, use
     * AppDataSourceFactory with the API key. Local treats videoUrl as a file path. The player is
     * then prepared and left paused at playbackPosition.
     */
    fun prepareMedia() {
        var mediaSource: MediaSource? = null
        val videoUrl = videoUrl
        if (videoUrl != null) {
            if (videoType == "remote") {
                // With a cache key, remote videos are played through the local cache
                if (cacheKey != null && cacheKey?.isEmpty() == false) {
                    val cacheDataSourceFactory = CacheDataSource.Factory()
                        .setCache(videoCache)
                        .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory().setUserAgent("Exoplayer"))
                    // Because of setCustomCacheKey, cache entries are looked up by cacheKey rather
                    // than by URL. A video under a changed URL with the same key is read from the
                    // same entries.
                    mediaSource = ProgressiveMediaSource
                        .Factory(cacheDataSourceFactory)
                        .createMediaSource(
                            MediaItem.Builder()
                                .setUri(Uri.parse(videoUrl))
                                .setCustomCacheKey(cacheKey)
                                .build()
                        )
                } else {
                    mediaSource = ProgressiveMediaSource
                        .Factory(AppDataSourceFactory(this, getString(R.string.api_key)))
                        .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)))
                }
            } else if (videoType == "local") {
                // Here videoUrl is a plain file path, and Uri.fromFile turns it into a file URI
                // for FileDataSource.
                val localFilePath = videoUrl?.let { Uri.fromFile(File(it)) }
                val dataSourceFactory = FileDataSource.Factory()
                mediaSource =
                    localFilePath?.let {
                        ProgressiveMediaSource
                            .Factory(
                                dataSourceFactory
                            ).createMediaSource(MediaItem.fromUri(it))
                    }
            } else {
                mediaSource =
                    ProgressiveMediaSource.Factory(AppDataSourceFactory(this, getString(R.string.api_key)))
                        .createMediaSource(
                            MediaItem.fromUri(Uri.parse(videoUrl)))
            }
            if (mediaSource != null) {
                player.setMediaSource(mediaSource)
            }
            player.prepare()
            // Seeks to the position onStop saved, 0 on the first start, and holds playback.
            // pauseAudioIfAlreadyPlaying then starts it.
            player.seekTo(playbackPosition)
            player.playWhenReady = false
        } else {
            // No URL means no source is set and the player is never prepared; the user only sees
            // this toast.
            AppUtils.showToast(this.getString(R.string.frankie_says_exoplayer_video_failure_400))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Setup fullscreen settings
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        // Any change that clears the fullscreen flag sets it again, so the screen stays fullscreen
        // for the whole session.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                // The system bars are visible, hide them again
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }
        // Unspecified lets the system pick the orientation, so the video can rotate with the
        // device.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_video_player_activity)

        // Each extra is read only if present, so an omitted one leaves its field null. These reads
        // must finish before onStart, which uses them.
        if (intent.hasExtra("videoview_key_url")) {
            videoUrl = intent.getStringExtra("videoview_key_url")
        }
        if (intent.hasExtra("videoview_key_type")) {
            videoType = intent.getStringExtra("videoview_key_type")
        }
        if (intent.hasExtra("videoview_key_cache")) {
            cacheKey = intent.getStringExtra("videoview_key_cache")
        }
        if (intent.hasExtra("videoview_key_caller")) {
            // The extra is read as a Serializable and cast; the nullable cast lets a null value
            // through.
            caller = intent.getSerializableExtra("videoview_key_caller") as DocumentViewParent?
        }
        if (intent.hasExtra("videoview_key_parent_iuid")) {
            parentIuid = intent.getStringExtra("videoview_key_parent_iuid")
        }
        if (intent.hasExtra("videoview_key_parent_source_iuid")) {
            parentSourceIuid = intent.getStringExtra("videoview_key_parent_source_iuid")
        }
        if (intent.hasExtra("videoview_key_doc_iuid")) {
            docIuid = intent.getStringExtra("videoview_key_doc_iuid")
        }

        //Setup video controller
        playerView.setShowVrButton(false)
        playerView.setShowNextButton(false)
        playerView.setShowPreviousButton(false)
        // Without interaction the controller hides after 2000 ms, which triggers the visibility
        // listener below.
        playerView.controllerShowTimeoutMs = 2000

        // A visible controller brings the action bar back. Any other visibility posts
        // controllerHider to hide both.
        playerView.setControllerVisibilityListener(StyledPlayerView.ControllerVisibilityListener { visibility ->
            if (visibility == View.VISIBLE) {
                supportActionBar?.show()
            } else {
                handler.post(controllerHider)
            }
        })

        AppLogger.info("Playing video of type: $videoType")

        closeButton.setOnClickListener(ActivityClickListener(this, 3))

    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            // Only the press of the back key closes the screen. The release and all other keys go
            // to the default handling.
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Runs on every return to the foreground and builds a new player, because onStop released the
     * previous one. The order matters: prepareMedia needs the player, and
     * pauseAudioIfAlreadyPlaying must undo the paused state that prepareMedia leaves.
     */
    override fun onStart() {
        super.onStart()
        initializePlayer()
        prepareMedia()
        pauseAudioIfAlreadyPlaying(false)
    }



    override fun onStop() {
        super.onStop()
        // Must be read before resumeAudioIfWasBeingPrevPlayed releases the player, so that the
        // next onStart resumes from here.
        playbackPosition = player.currentPosition
        resumeAudioIfWasBeingPrevPlayed()
    }

    /**
     * Resumes app audio only if pauseAudioIfAlreadyPlaying found it playing, then releases the
     * player in every case, including after a playback error. The player is not usable again until
     * initializePlayer builds a new one.
     */
    fun resumeAudioIfWasBeingPrevPlayed(){
        try {
            if (audioWasPlaying){
                AudioPlayerManager.play()
            }
        } catch (e: Exception){
            AppLogger.error("resumeAudioIfWasBeingPrevPlayed exception: $e")
            e.printStackTrace()
        }
        player.release()
    }

}
