/*
 * Shows one document, photo or remote image full screen, with retry and reload paths when loading
 * fails. onViewCreated binds the views, reads the parent ids and caller from the arguments, then
 * fetches the item from CacheManager and hands it to loadDocument, loadPhoto or loadRemoteUrl by
 * its type. Those methods post runnables to the main-thread handler to do the loading, while
 * showError and loadFallback put up the error view. A retryable failure calls reloadDocument once,
 * which asks the notice or chat source named by caller for fresh data; for chat, the reloaded
 * document comes back through loadDocument.
 */
package app.fullscreen

import com.bravatix.utils.CacheManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.attachment.DocumentViewParent
import app.callbacks.CallbackDispatcher
import app.callbacks4.CallbackHolder
import app.chat.observers.TaskRunnable
import app.contacts.connection.GenericTaskHolder
import app.core.RotateTransformation
import app.debug.listeners.DispatchingClickListener
import ui.DialogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.notice2.NoticeDbMigrations
import analytics.AnalyticsHelper
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.bravatix.activities.VideoPlayerLauncher
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.fragments.BaseFragment
import com.bravatix.models.Document
import com.bravatix.models.Photo
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.ortiz.touchview.TouchImageView
import java.io.File
import net.BravaTix.R

class FullScreenImageFragment : BaseFragment() {
    var imageContainer: View? = null
    var bitmap: Bitmap? = null
    /**
     * Which parent opened this screen; it picks the branch in reloadDocument and is passed on to
     * the video player.
     */
    var caller: DocumentViewParent? = null
    var document: Document? = null
    /**
     * These views are set in onViewCreated, and touching them earlier throws, which the try/catch
     * in showError, startShimmer and stopShimmer turns into a log line.
     */
    lateinit var containerImgFailed: View
    lateinit var retryContainer: View
    lateinit var errorMsgView: TextView
    /**
     * Written by saveGif; while it is null, rotateGif only shows a toast.
     */
    var gifFile: File? = null
    lateinit var image: TouchImageView
    /**
     * Read from the arguments in onViewCreated; reloadDocument needs them to find the parent
     * notice or chat, and the chat refresh event uses parentSourceIuid.
     */
    var parentIuid: String? = null
    var parentSourceIuid: String? = null
    val callbackDispatcher: CallbackDispatcher = CallbackDispatcher(this, 21)
    val errorListener: CallbackHolder = CallbackHolder(this, 20)
    var title: String? = null
    var photo: Photo? = null
    var progressBar: ProgressBar? = null
    /**
     * Set after the first automatic reload in showError and never cleared in this class, so a
     * retryable failure reloads the parent at most once per fragment instance.
     */
    var reloadRequested = false
    var remoteUrl: String? = null
    /**
     * Degrees applied to the saved GIF; rotateGif steps it through 0, 90, 180, 270 and back to 0.
     */
    var rotation = 0
    lateinit var videoPlayBtn: View
    lateinit var shimmerEffect: ShimmerFrameLayout
    lateinit var hdDownloadIndicator: View
    /**
     * The drawable shown while loading; loadDocument swaps it for the video placeholder when the
     * document is a video.
     */
    var placeholderRes = R.drawable.fs_image_placeholder

    /** The name a saved copy of this page gets: the document's name, else none. */
    val fileName: String?
        get() = document?.name
    /**
     * Built on first read and then reused, so every post goes to one Handler on the main looper.
     */
    val handlerLazy: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }

    /**
     * Each call adds 90 degrees and reloads the GIF from the file saveGif wrote, so the rotation
     * is applied to the original frames rather than stacked on a previous result.
     */
    fun rotateGif() {
        try {
            if (gifFile != null) {
                // Example: 180 becomes 270, and 270 wraps to 0 rather than 360, so rotation stays
                // within 0 to 270.
                if (this.rotation == 270) {
                    this.rotation = 0
                } else {
                    this.rotation += 90
                }
                Glide.with(this)
                    .asGif()
                    .load(gifFile!!.absolutePath)
                    .transform(RotateTransformation(rotation))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(image)
                return
            }
            AppUtils.showToast(getString(R.string.fs_gif_not_saved))
        } catch (e2: Exception) {
            AppLogger.logError("Error while rotating GIF, error: " + e2.message)
        }
    }

    /**
     * On the first retryable failure the parent is reloaded once; otherwise the error view is shown.
     */
    fun showError(
        customMessage: String = getString(R.string.fs_image_load_error),
        retry: Boolean = false
    ) {
        try {
            // With retry false, the error view always shows; with retry true, it shows only once
            // the single reload has already been requested.
            if (!retry || reloadRequested) {
                stopShimmer()
                containerImgFailed.visibility = View.VISIBLE
                errorMsgView.text = customMessage
                // Retry is offered only when some source is set that can be loaded again.
                retryContainer.visibility =
                    if (document == null && remoteUrl == null && photo == null) View.GONE else View.VISIBLE
                retryContainer.setOnClickListener {
                    containerImgFailed.visibility = View.GONE
                    // When more than one source is set, the document wins over the photo, and the
                    // photo over the remote URL.
                    when {
                        document != null -> loadDocument()
                        photo != null -> loadPhoto()
                        else -> loadRemoteUrl()
                    }
                }
            } else {
                // Both callbacks are empty, so the outcome is not acted on here; for chat, a found
                // document reruns loadDocument through DocumentReloadListener.
                reloadDocument(
                    { },
                    { }
                )
                reloadRequested = true
            }
        } catch (e2: Exception) {
            AppLogger.logError("Error while initiating retry flow in full screen image, error: " + e2.message)
        }
    }

    fun showContactsHint(error: String?) {
        // Only errors mentioning the contacts provider get the permission dialog; empty messages
        // and all others are ignored.
        if (AppUtils.isEmpty(error) || !error!!.contains("com.android.contacts", false)) {
            return
        }
        DialogUtils.showDialog(mActivity, Toast.LENGTH_LONG, getString(R.string.fs_contacts_permission))
    }

    fun startVideoPlayer(document: Document) {
        VideoPlayerLauncher.playDocument(
            mActivity,
            document,
            caller,
            parentIuid,
            parentSourceIuid,
            document.iuid
        )
    }

    /**
     * Asks the source named by caller for fresh data: a notice needs parentIuid, and a chat needs
     * both parentIuid and parentSourceIuid. Each branch that cannot start a reload shows a dialog
     * and calls onFailure; a started reload hands both callbacks to its holder or listener.
     */
    fun reloadDocument(onSuccess: () -> Unit, onFailure: () -> Unit) {
        when (caller) {
            DocumentViewParent.CREATE_EDIT_NOTICE -> {
                val noticeIuid = parentIuid
                if (noticeIuid != null) {
                    NoticeDbMigrations.loadSinglePost(
                        noticeIuid,
                        GenericTaskHolder(onSuccess, onFailure, this)
                    )
                    // Returning here keeps a started reload from falling through to the error
                    // dialog below.
                    return
                }
                AppLogger.logError(
                    "reloadDoc: fullScreen: unable to reload document. Notice id not found"
                )
                DialogUtils.showMessageDialog(requireContext(), null, "Could not reload the document.", true)
                onFailure()
            }
            DocumentViewParent.CHAT -> {
                val iuid = parentIuid
                val sourceIuid = parentSourceIuid
                if (iuid == null || sourceIuid == null) {
                    AppLogger.logError("reloadDoc: unable to reload document. Either chat iuid or source iuid is null. Chat iuid: " + iuid)
                    DialogUtils.showMessageDialog(requireContext(), null, "Could not reload the document\nError code: 100", true)
                    onFailure()
                    return
                }
                IChatMessageManager.reloadChatDocument(
                    iuid,
                    sourceIuid,
                    DocumentReloadListener(onSuccess, onFailure, this)
                )
            }
            else -> {
                // Callers other than the two above have no reload path.
                AppLogger.logError("onForbiddenError undefined caller: $caller cannot reload the parent")
                DialogUtils.showMessageDialog(requireContext(), null, "Could not reload the document.", true)
                onFailure()
            }
        }
    }

    /**
     * Images and videos both post the same task type to the handler. Videos also get the video
     * placeholder, a play button wired to the document, and zoom turned off. Any other document
     * shows the unsupported-file error, with retry left false, so it never triggers a reload.
     */
    fun loadDocument() {
        val container = document
        if (container != null) {
            if (container.isImage()) {
                AppLogger.logInfo("FullScreenView document is image")
                // post runs the task on a later pass of the main looper, so this method returns
                // before loading starts.
                handler.post(TaskRunnable(22, container, this))
                return
            }
            if (container.isVideo()) {
                AppLogger.logInfo("FullScreenView document is video")
                placeholderRes = R.drawable.fs_video_placeholder
                videoPlayBtn.visibility = View.VISIBLE
                image.isZoomEnabled = false
                handler.post(TaskRunnable(22, container, this))
                videoPlayBtn.setOnClickListener(
                    DispatchingClickListener(9, this, container)
                )
                return
            }
            AppLogger.logInfo("FullScreenView not img nor video file")
            showError(getString(R.string.fs_unsupported_file))
            return
        } else {
            // No document at all shows the generic error; its retry button stays hidden unless a
            // photo or remote URL is set.
            showError()
        }
    }

    /**
     * A null photo or a full-screen URL that AppUtils.isEmpty rejects stops at the error view.
     * Otherwise the same runnable type as loadRemoteUrl is posted, with 0 where that method passes
     * 1.
     */
    fun loadPhoto() {
        val container = photo
        if (container == null) {
            AppLogger.logError("error while showing img from photo model, error: photo is null")
            showError()
        } else if (AppUtils.isEmpty(container.urlFullScreen)) {
            AppLogger.logError(
                "error while showing img from photo model, error: full screen url is null"
            )
            showError()
        } else {
            handler.post(PhotoLoadRunnable(this, 0))
        }
    }

    fun loadRemoteUrl() {
        // When AppUtils.isEmpty rejects remoteUrl, the error view is shown and nothing is posted.
        if (AppUtils.isEmpty(remoteUrl)) {
            AppLogger.logError("remote url is empty, cannot load image")
            showError()
        } else {
            handler.post(PhotoLoadRunnable(this, 1))
        }
    }

    fun startShimmer() {
        try {
            shimmerEffect.startShimmer()
            // The highlight is set after starting, as a 1000 ms alpha sweep; stopShimmer removes
            // it by setting null.
            shimmerEffect.setShimmer(Shimmer.AlphaHighlightBuilder().setDuration(1000L).build())
        } catch (e2: Exception) {
            AppLogger.logError("Error while starting shimmer in fullscreen image, error: " + e2.message)
        }
    }

    fun stopShimmer() {
        try {
            shimmerEffect.stopShimmer()
            shimmerEffect.setShimmer(null)
        } catch (e2: Exception) {
            AppLogger.logError("Error while stopping shimmer in full-screen image, error: " + e2.message)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_full_screen_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are bound before any load call, since the load and error methods touch them right
        // away.
        super.onViewCreated(view, savedInstanceState)
        AnalyticsHelper.sendEvent("full_screen_image_fragment", "onViewCreated", null, null)
        imageContainer = view.findViewById(R.id.image_container)
        progressBar = view.findViewById(R.id.progressbar)
        image = view.findViewById(R.id.image)
        videoPlayBtn = view.findViewById(R.id.video_play_btn)
        containerImgFailed = view.findViewById(R.id.container_img_failed)
        errorMsgView = view.findViewById(R.id.tv_error_msg)
        retryContainer = view.findViewById(R.id.retry_container)
        shimmerEffect = view.findViewById(R.id.shimmer_view_container)
        hdDownloadIndicator = view.findViewById(com.bravatix.R.id.hd_download_indicator)
        val extras = arguments
        // With no arguments, nothing is loaded and no error is shown.
        if (extras != null) {
            if (extras.containsKey("extras_parent_iuid")) {
                parentIuid = extras.getString("extras_parent_iuid")
            }
            if (extras.containsKey("extras_parent_source_iuid")) {
                parentSourceIuid = extras.getString("extras_parent_source_iuid")
            }
            if (extras.containsKey("extras_caller")) {
                // On API 33 and above, the typed getSerializable reads the caller. If that yields
                // null, the legacy getSerializable lookup is tried inside try/catch, because it may throw.
                val parsedCaller: DocumentViewParent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getSerializable("extras_caller", DocumentViewParent::class.java)
                } else {
                    extras.getSerializable("extras_caller") as? DocumentViewParent
                }
                caller = parsedCaller
                if (parsedCaller == null) {
                    try {
                        caller = extras.getSerializable("extras_caller") as? DocumentViewParent
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                }
            }
            // A missing or blank key skips the cache lookup and shows the error view.
            val cacheKey = extras.getString("extras_img_cache_key")
            if (cacheKey != null && !cacheKey.isBlank()) {
                val cache = CacheManager.get(cacheKey, true)
                if (cache != null) {
                    // Each type picks its own load method and sets title from the name or label
                    // where one exists; a String is taken as the remote URL. Every branch returns,
                    // so only a cache miss reaches the error below.
                    if (cache is Document) {
                        title = cache.name
                        document = cache
                        loadDocument()
                        return
                    } else if (cache is String) {
                        remoteUrl = cache
                        loadRemoteUrl()
                        return
                    } else if (cache is Photo) {
                        title = cache.label
                        photo = cache
                        loadPhoto()
                        return
                    } else {
                        AppLogger.logError("error while loading image in full screen fragment, error: unexpected possible image")
                        showError()
                        return
                    }
                }
                AppLogger.logError("error while loading image in full screen fragment, error: failed to retrieve image data from ICache")
                showError()
                return
            }
            AppLogger.logError("error while loading image in full screen fragment, error: image cache key not found")
            showError()
        }
    }

    /**
     * The same main-thread Handler on every read.
     */
    val handler: Handler
        get() = handlerLazy.value

    /**
     * The HD image could not be shown: a 403 (expired link) may reload the parent once, anything
     * else shows the error view.
     */
    fun loadFallback(isForbiddenError: Boolean = false) {
        // Progress is hidden first so the spinner is gone whichever way showError goes.
        hideProgress()
        showError(retry = isForbiddenError)
    }

    fun showProgress() {
        progressBar?.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progressBar?.visibility = View.GONE
    }

    companion object {
        /** Records the HD url of a page whose image failed to load. */
        @JvmStatic
        fun handleImageUrl(fragment: FullScreenImageFragment, url: String) {
            // It only writes a log line, naming the page by the fragment's title.
            AppLogger.logError("full screen image: could not load $url (page ${fragment.title})")
        }
    }
}
