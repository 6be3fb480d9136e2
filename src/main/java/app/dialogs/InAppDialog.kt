/*
 * Builds a floating in-app dialog in its init block and shows it either as a window-manager
 * overlay or inside a ViewHostFragment. The dialog has a title, a description, a video area with a
 * shimmer placeholder, primary and secondary buttons, and a close button. With a share link, init
 * hides the player and requests the link's details asynchronously through ApiClientManager with a
 * ShareLinkCallback. Without one, it fills title and HTML body and calls stopLoading at once.
 * stopLoading hides the loading UI and calls updateContent, which shows notice when set and
 * otherwise the constructor's title and body. With a window manager, a ChatRoomState subscription
 * hides the view while that state reports isVisible, and dismissDialog disposes that subscription.
 */
package app.dialogs

import android.content.Context
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewManager
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.callbacks.ClickHandler
import app.callbacks.PlayerEventListener
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.intouch.core.AppCallbackHandler
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import app.media.IntouchMediaUtils
import app.network.ApiClientManager

import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import org.apache.commons.lang3.StringUtils
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.bravatix.R
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2

class InAppDialog(
    val context: Context,
    shareLink: String?,
    val title: String?,
    val body: String?,
    showDescription: Boolean,
    val hideButtons: Boolean,
    descLines: Int?,
    buttonText: String?,
    secondaryButtonText: String?,
    dialogHeight: DialogHeight,
    val windowManager: WindowManager?,
    val fragmentManager: FragmentManager?,
    confirmationListener: ConfirmationListener?
) {
    /**
     * Not assigned in this class. When it is non-null, updateContent shows its header and markdown
     * body instead of title and body.
     */
    var notice: Notice? = null
    /**
     * Created by initializePlayer, and only when videoUrl is set.
     */
    var player: ExoPlayer? = null
    var subscription: io.reactivex.rxjava3.disposables.Disposable? = null
    /**
     * playbackPosition and playWhenReady are read when initializePlayer creates a player, so they
     * must be set before that call.
     */
    var playbackPosition: Long = 0
    var playWhenReady = false
    var videoUrl: String? = null
    /**
     * Set only when showDialog takes the fragment-manager path, and dismissed by dismissDialog.
     */
    var fragment: ViewHostFragment? = null

    /**
     * Inflated with a null parent because the view is either added to the WindowManager or handed
     * to ViewHostFragment.
     */
    val rootView: View = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null)

    val titleTv: TextView = rootView.findViewById(R.id.title_tv)
    val headerContainer: View = rootView.findViewById(R.id.header_container)
    val playerView: StyledPlayerView
    val closeBtn: View
    val playerListener: PlayerEventListener
    lateinit var shimmerLayout: ShimmerFrameLayout
    lateinit var descTv: TextView

    init {
        val playerContainer = rootView.findViewById<FrameLayout>(R.id.video_container)
        val playerContentLayout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_video_player, playerContainer, false) as LinearLayout
        playerView = playerContentLayout.findViewById(R.id.video_player_view)
        closeBtn = playerContentLayout.findViewById(R.id.close_btn)
        playerListener = PlayerEventListener(this, 1)

        // INVISIBLE still reserves the header's space until updateContent sets it to VISIBLE or
        // GONE.
        headerContainer.visibility = View.INVISIBLE
        titleTv.maxLines = 2

        val primaryButton = rootView.findViewById<Button>(R.id.primary_button)
        primaryButton.text = buttonText
        // The primary button always gets mode 0. The secondary button gets mode 1, and only when
        // it has non-blank text.
        primaryButton.setOnClickListener(DialogButtonClickListener(confirmationListener, this, 0))

        // SMALL, MEDIUM and LARGE pass 240, 360 and 480 to dpToPx. The same pixel height then
        // sizes both the player view and the shimmer layout, so the placeholder matches the video
        // area.
        val heightInPixels  = when(dialogHeight){
            DialogHeight.SMALL -> AppUtils.dpToPx(240, context)
            DialogHeight.MEDIUM -> AppUtils.dpToPx(360, context)
            DialogHeight.LARGE -> AppUtils.dpToPx(480, context)
        }

        playerView.apply {
            // Reassigning layoutParams, rather than only mutating them, makes the view request a
            // new layout with the height.
            val params = layoutParams
            params.height = heightInPixels
            layoutParams = params
        }
        rootView.findViewById<Button>(R.id.secondary_button).apply {
            if (secondaryButtonText == null || StringUtils.isBlank(secondaryButtonText)){
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = secondaryButtonText
                setOnClickListener(DialogButtonClickListener(confirmationListener, this@InAppDialog, 1))
            }
        }

        playerContainer.addView(playerContentLayout)

        playerContentLayout.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout)
            .also { shimmerLayout = it }
            .apply {
                // player height and layout
                val params = layoutParams
                params.height = heightInPixels
                layoutParams = params
            }

        playerContentLayout.findViewById<TextView>(R.id.text_tv).apply {

            // updateContent's fallback branch sets this visibility again from body, so
            // showDescription holds only until that branch runs.
            visibility = if (showDescription) View.VISIBLE else View.GONE

            if (descLines != null){
                // setLines sets both minimum and maximum to descLines, and raising maxLines turns
                // it into a minimum. For example, 3 reserves three lines of height, but longer
                // text still grows the view.
                setLines(descLines)
                maxLines = Integer.MAX_VALUE
            }
        }.also { descTv = it }

        closeBtn.apply {
            // hideButtons hides only the close button here, while the primary and secondary
            // buttons keep the setup above. initializePlayer also autoplays when hideButtons is
            // true.
            visibility = if (hideButtons) View.GONE else View.VISIBLE
            setOnClickListener(ClickHandler(this@InAppDialog, 9))
        }

        if (shareLink != null && !StringUtils.isBlank(shareLink)) {
            try {
                // INVISIBLE keeps the player's space while the link details are fetched. enqueue
                // returns at once, and the result arrives later through ShareLinkCallback.
                playerView.visibility = View.INVISIBLE
                val key = IntouchMediaUtils.extractKeyFromUri(Uri.parse(shareLink), "l")
                AppLogger.debug(TAG, "making API call with key: $key")
                ApiClientManager.getShortInstance().api.getSharedLinkDetails(key)
                    .enqueue(ShareLinkCallback(this))
            } catch (ex: Exception) {
                AppLogger.error(TAG, "share link exception: $ex")
                // Any failure while building the request ends loading, so updateContent shows the
                // constructor's title and body, or notice if one is already set.
                stopLoading()
            }
        } else {
            titleTv.text = title
            // A null body gives null text. Html.fromHtml here is the single-argument String
            // overload.
            descTv.text = body?.let { Html.fromHtml(it) }
            shimmerLayout.visibility = View.GONE
            playerView.visibility = View.GONE
            stopLoading()
        }

        // set the update-handler and subscriber only if the `windowManager` is set.
        if (windowManager != null) {
            // listen to the chat window state changes to update the window accordingly
            subscription = RxEventBus.eventsOfType(ChatRoomState::class.java)
                .subscribe {
                    AppLogger.debug(TAG, "received ChatRoomState event: $it")
                    // Comparing to true treats a missing or non-Boolean isVisible as not visible,
                    // so the dialog is shown again.
                    if (it.attributes["isVisible"] == true) {
                        rootView.visibility = View.GONE
                    } else {
                        rootView.visibility = View.VISIBLE
                    }
                }
        }
    }

    fun dismissDialog() {
        try {
            // The subscription is disposed first, so later ChatRoomState events no longer touch
            // the view. removeView throws if the view was never added, and the catch logs that.
            subscription?.dispose()
            windowManager?.removeView(rootView)
            fragment?.dismiss()
        } catch (ex: Exception) {
            AppLogger.logError(ex, "exception while removing the dialog from window-manager: ", TAG)
        }
    }

    fun stopLoading() {
        closeBtn.visibility = View.GONE
        playerView.visibility = View.GONE
        shimmerLayout.stopShimmer()
        shimmerLayout.setShimmer(null)
        updateContent()
    }

    fun showDialog() {
        val windowManager: ViewManager? = try {
            this.windowManager
        } catch (ex: Exception) {
            AppLogger.logError(ex, "exception while showing the dialog: ", TAG)
            return
        }

        try {
            if (windowManager != null) {
                // The overlay is sized to its content and is FLAG_NOT_FOCUSABLE, so key input goes
                // to whatever is behind it. Adding an overlay window without the overlay
                // permission throws, and the catch below logs that.
                val params = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT)
                params.gravity = Gravity.CENTER
                windowManager.addView(rootView, params)
            } else if (fragmentManager != null) {
                val hostFragment = ViewHostFragment(rootView, AppCallbackHandler(this, 0))
                hostFragment.show(fragmentManager, "in_app")
                fragment = hostFragment
            } else {
                AppLogger.error(TAG, "either window manager or fragment manager needs to be set to show the dialog")
            }
        } catch (ex: Exception) {
            AppLogger.logError(ex, "exception while showing the dialog: ", TAG)
        }
    }

    fun updateContent() {
        // notice takes priority over the constructor's title and body whenever it is set.
        if (notice != null) {
            val heading = notice?.header
            // A null or blank header hides both the title and the header container.
            val hasHeading = heading != null && !StringUtils.isBlank(heading)
            headerContainer.visibility = if (hasHeading) View.VISIBLE else View.GONE
            titleTv.visibility = if (hasHeading) View.VISIBLE else View.GONE
            titleTv.text = notice?.header

            val body = notice?.body
            // A blank body hides descTv. A non-blank body is rendered as markdown without changing
            // visibility, so descTv keeps whatever visibility init or an earlier call gave it.
            if (body == null || StringUtils.isBlank(body)) {
                descTv.visibility = View.GONE
            } else {
                notice?.body?.also { description ->
                    AppUtils2.getDefaultImageLoader(context).setMarkdown(descTv, description)
                }
            }
        } else {
            titleTv.apply {
                text = title
                // Unlike the notice branch, a blank but non-null title is still shown here.
                visibility = if (title != null) View.VISIBLE else View.GONE
            }

            headerContainer.visibility = if (title != null ) View.VISIBLE else View.GONE

            descTv.apply {
                text = body?.let { Html.fromHtml(it) }

                visibility = if (body != null) View.VISIBLE else View.GONE
            }
        }
    }

    companion object {
        private const val TAG = "InTouchInAppDialog"

        /**
         * Creates the player for the video url of the dialog and starts loading it.
         */
        @JvmStatic
        fun initializePlayer(dialog: InAppDialog) {
            // Without a videoUrl nothing is created, and player keeps whatever value it had
            // before.
            val url = dialog.videoUrl
            if (url != null) {
                val context = dialog.context
                val newPlayer = ExoPlayer.Builder(context).build()
                dialog.player = newPlayer
                val playerView = dialog.playerView
                playerView.player = newPlayer
                dialog.player?.addListener(dialog.playerListener)
                val uri = Uri.parse(url)
                // A progressive HTTP source is used, with the app_name string as the user agent.
                val mediaSource = ProgressiveMediaSource.Factory(DefaultHttpDataSource.Factory().setUserAgent(context.getString(R.string.app_name)))
                    .createMediaSource(MediaItem.fromUri(uri))
                dialog.player?.setMediaSource(mediaSource)
                dialog.player?.prepare()
                // Seeks window 0 to playbackPosition, so a recreated player resumes there when the
                // position was saved earlier.
                dialog.player?.seekTo(0, dialog.playbackPosition)
                // hideButtons forces playback to start once ready, even when playWhenReady is
                // false.
                dialog.player?.setPlayWhenReady(dialog.playWhenReady || dialog.hideButtons)
                // Controls are hidden, so the user cannot pause or seek from the player view.
                playerView.useController = false
            }
        }
    }
}
