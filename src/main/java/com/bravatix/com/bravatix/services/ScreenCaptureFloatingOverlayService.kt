/*
 * Runs a foreground service that turns a screen-capture grant delivered through start intents into
 * a virtual display feeding an ImageReader, and shows a draggable floating overlay with action,
 * cancel and info buttons. Each ScreenCaptureEvent on RxBus starts a chain on a single worker
 * thread: the latest frame becomes a bitmap, its bottom third is hashed against the previous
 * frame, the accessibility service is asked to scroll down, and CaptureController processes the
 * bitmap before the next frame is taken. onCreate must run first, because it builds the
 * notification, handler thread and window manager; a later start intent carrying the result code
 * and data creates the projection. Rotation re-runs startVirtualDisplay to match the new width and
 * height. onDestroy releases the projection, subscriptions and views, then sends session analytics
 * and publishes an end event.
 */
package com.bravatix.com.bravatix.services

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.bravatix.activities.HomeScreenV2
import com.bravatix.services.ScrollAccessibilityService
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.IUtils
import com.eltavik.helperclasses.IAccountManager

import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.Executors

import net.BravaTix.R

import pa.RxBus
import pa.ScreenCaptureEvent

import ra.SessionManager

import x9.AnalyticsLogger

import xa.CaptureController
import xa.CaptureDialogController
import xa.InfoDialogController

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Limits the class to API 24 and up, the level where the stopForeground(int) overload used on
 * every stop path exists.
 */
@RequiresApi(Build.VERSION_CODES.N)
class ScreenCaptureFloatingOverlayService : Service() {

    companion object {
        const val TAG = "ScreenCaptureService"

        /**
         * Read in onStartCommand: the result code and data together start a projection, and the
         * stop key alone tears the service down.
         */
        const val EXTRA_RESULT_CODE: String = "extras_result_code"
        const val EXTRA_DATA: String = "extras_data"
        const val EXTRA_STOP_SCREEN_SHARE: String = "extras_stop_screen_share"

        const val VIRTUAL_DISPLAY_FLAGS =
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC or
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY
        /**
         * The reader keeps one frame, so each acquired Image has to be closed before the next one
         * can be taken.
         */
        const val MAX_IMAGES = 1

        const val VIRTUAL_DISPLAY_NAME = "screen_share"

        const val THREAD_NAME = "screen_capture_thread"

        /**
         * Zero marks the screen size and density as not yet read, and is the starting value of
         * scrollCount.
         */
        const val NO_VALUE = 0

    }

    lateinit var windowManager: WindowManager
    lateinit var floatingViewIdle: View
    lateinit var idleActionView: View
    lateinit var idleInfoView: View
    lateinit var idleCancelView: View
    /**
     * Width and height are re-read on each startVirtualDisplay call, while density is read once in
     * onCreate.
     */
    var screenHeight: Int = NO_VALUE
    var screenWidth: Int = NO_VALUE
    var screenDensity: Int = NO_VALUE
    /**
     * Null until the first startVirtualDisplay call; later calls resize this display instead of
     * creating another one.
     */
    var virtualDisplay: VirtualDisplay? = null
    /**
     * Replaced on every startVirtualDisplay call; captureLatestImageAndScroll always reads the
     * current instance.
     */
    lateinit var imageReader: ImageReader
    /**
     * Read by RotationListener to compare the current rotation with lastRotation.
     */
    private lateinit var display: Display
    /**
     * Built in onCreate from handlerThread, so startVirtualDisplay can only run after onCreate.
     */
    lateinit var imgCaptureHandler: Handler
    lateinit var notificationBuilder: NotificationCompat.Builder
    lateinit var iAccountManager: IAccountManager
    lateinit var iSharedPreference: AppPreferences
    /**
     * Random 16-character id, set in onCreate and attached to both the start and the close
     * analytics events.
     */
    lateinit var sessionId: String
    /**
     * Set in onStartCommand; if no grant ever arrived, the access in releaseProjection throws and
     * is caught there.
     */
    lateinit var mediaProjection: MediaProjection
    /**
     * Holds the ScreenCaptureEvent subscription made in onCreate; it is disposed in onDestroy.
     */
    lateinit var captureStateRxDisposable: hg.c_2
    /**
     * Hex SHA-256 of the bottom third of the last new frame; it stays null until the first frame
     * is hashed.
     */
    var lastImageHash: String? = null
    /**
     * Both touch listeners share these fields: the buttons store view-local coordinates and the
     * drag handler stores raw screen coordinates.
     */
    var touchStartX = 0.0f
    var touchStartY = 0.0f

    /**
     * Kept equal to captureState == ActiveState by the collector launched in onCreate.
     */
    var isStarted = false

    /**
     * Incremented once for each frame that passes the duplicate check, and reported as
     * scroll_count when the service closes.
     */
    var scrollCount = NO_VALUE

    var lastRotation = Surface.ROTATION_0

    private var isFloatingViewShown = false

    /**
     * Keeps showInfoFloatingViewIfNotShown from adding the info window twice.
     */
    private var isInfoViewShown = false

    /**
     * A separate inflation of the same layout as the view added in onCreate; only
     * removeFloatingView uses it.
     */
    private val idleView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.screen_capture_layout, null)
    }

    // Build a dialog controller
    private val dialogController by lazy { CaptureDialogController(this, ServiceStopListener(this)) }

    /**
     * Added centered by showInfoFloatingViewIfNotShown and removed by removeInfoView.
     */
    private val infoFloatingView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.screen_capture_layout, null)
    }

    /**
     * Its positive button clears it through DialogClickListener, and onDestroy clears it as well.
     */
    val infoDialogController: InfoDialogController by lazy {
        InfoDialogController(this, DialogClickListener(this))
    }

    /**
     * Started in onCreate; its looper runs the image reader and projection callbacks off the main
     * thread.
     */
    val handlerThread = HandlerThread(THREAD_NAME)

    /**
     * job.cancel in onDestroy stops the captureState collector and anything else launched in
     * scope, including work that CaptureController starts in it.
     */
    val job = Job()
    val scope = CoroutineScope(Dispatchers.Main + job)

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Read once, when the service object is built, and passed to every scrollDown call.
     */
    private var sourceTag = ScrollAccessibilityService.source

    /**
     * Built on first use in onCreate; a projection stop disables it.
     */
    val orientationListener: OrientationEventListener by lazy {
        RotationListener(service = this)
    }

    private val mediaProjectionManager by lazy {
        getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    /**
     * Starts as StoppedState, so isStarted is false until something moves the flow to ActiveState.
     */
    val captureState = MutableStateFlow<ScreenCaptureFloatingOverlayService.CaptureState>(
        CaptureState.StoppedState
    )

    /**
     * Receives each new frame; button results come back through IdleViewListener.
     */
    private val captureController by lazy { CaptureController(this, IdleViewListener(this)) }

    // Frames are read on demand in captureLatestImageAndScroll
    val imageListener = ImageReader.OnImageAvailableListener { }

    val analytics: AnalyticsLogger by lazy { AnalyticsLogger() }

    // Screen capture executor
    private val executor by lazy {
        // With one worker thread, frames are converted and hashed one at a time, and scrollCount
        // and lastImageHash are changed only on that thread.
        Executors.newSingleThreadExecutor()
    }

    /**
     * A single shared object: the idle view is added with it and the drag handler changes its x
     * and y in place.
     */
    var floatingLayoutParams = buildFloatingLayoutParams()

    // Maximum number of scroll actions to perform.
    val maxScrollCount = 10

    /**
     * Returns a new object on each call, so the info view can switch to centered gravity without
     * moving the idle view. Android O and later needs TYPE_APPLICATION_OVERLAY; earlier versions
     * use TYPE_PHONE.
     */
    fun buildFloatingLayoutParams(): WindowManager.LayoutParams =
        WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            },
            // All keys are pass through
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT,
        ).apply {
            // With START|BOTTOM gravity, y is measured upward from the bottom edge. That is why
            // the drag handler subtracts the Y change: a finger moving 30 px down lowers y by 30,
            // and the view goes down.
            this.gravity = Gravity.START or Gravity.BOTTOM
            x = 0
            y = 0
        }

    /**
     * Stores the fetched credit count in the shared session state; onRequestStarted does nothing.
     */
    private class CreditBalanceListener : IAccountManager.CreditCallback {

        override fun onRequestStarted() {
        }

        override fun onCreditsLoaded(credits: Int) {
            AppLogger.info(TAG, "Credit balance fetched successfully")
            // If the session state is null, copy is skipped, the state stays null, and the balance
            // is dropped.
            SessionManager.state.update { oldState ->
                oldState?.copy(
                    creditBalance = credits,
                )
            }
        }

        /**
         * A failure is only logged and the stored balance is left as it was.
         */
        override fun onError(message: String) {
            AppLogger.error(TAG, "onFailedToLoadData $message")
        }
    }

    /**
     * Returns true only when the hash of this frame's bottom third equals the previous one; in
     * every other case it stores the new hash and returns false. Any failure while cropping or
     * hashing also returns false, so the frame is treated as new and the scroll chain goes on. The
     * caller's bitmap is not recycled here.
     */
    fun isSameImage(bitmap: Bitmap): Boolean {
        var croppedBitmap: Bitmap? = null
        try {
            // Hash only the bottom third of the image
            val height = bitmap.height
            val width = bitmap.width
            // Integer arithmetic: a height of 2400 gives top 1600 and an 800-row crop, and a
            // height of 1000 gives top 666 and a 334-row crop.
            val top = height * 2 / 3
            croppedBitmap = Bitmap.createBitmap(bitmap, 0, top, width, height - top)
        } catch (ex: Exception) {
            // Cropping failed, the image is treated as a new one
        }
        if (croppedBitmap == null) {
            return false
        }
        try {
            // byteCount sizes the heap buffer exactly to the cropped pixels, so array() returns
            // just those bytes for the digest.
            val buffer = ByteBuffer.allocate(croppedBitmap.byteCount)
            croppedBitmap.copyPixelsToBuffer(buffer)
            val imgHash = MessageDigest.getInstance("SHA-256")
                .digest(buffer.array())
                .joinToString("") { "%02x".format(it) }
            // The first frame always counts as new, because lastImageHash is still null.
            if (lastImageHash == null || lastImageHash != imgHash) {
                lastImageHash = imgHash
                return false
            }
        } catch (ex: Exception) {
            Log.e(TAG, "areImagesSame: Exception", ex)
            return false
        } finally {
            // Only the cropped copy is freed here; the caller decides what happens to the source
            // bitmap.
            croppedBitmap.recycle()
        }
        return true
    }

    /**
     * Runs once for each RxBus event and then calls itself from the processBitmap completion
     * block. A single event therefore walks down the page until a frame repeats, the scroll limit
     * is reached, or scrollDown returns false. Each repeat only queues a new task on the single
     * executor.
     */
    fun captureLatestImageAndScroll() {
        try {
            // Use this executor instead of starting a new thread
            executor.execute {
                val bitmap = try {
                    // Retrieve the latest image
                    val image = imageReader.acquireLatestImage() ?: return@execute
                    // use closes the Image after the block, which frees the reader's only slot for
                    // the next acquire.
                    image.use { img ->
                        // On some devices, the plane's row may be wider than the screen
                        val planes = img.planes
                        val buffer = planes[0].buffer
                        val pixelStride = planes[0].pixelStride
                        val rowStride = planes[0].rowStride
                        // Padding added to align the image horizontally
                        val rowPadding = rowStride - pixelStride * screenWidth

                        // Create a bitmap with the right dimensions as returned in the image
                        val width = screenWidth + rowPadding / pixelStride
                        val height = screenHeight

                        // The padded width times 4 bytes equals rowStride, so copyPixelsFromBuffer
                        // lines each row up with the plane's rows.
                        val paddedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        paddedBitmap.copyPixelsFromBuffer(buffer)

                        // Crop out any extra padding if it exists
                        if (rowPadding == 0) {
                            return@use paddedBitmap
                        }
                        // Cuts away the padding columns on the right, leaving a bitmap exactly the
                        // size of the screen.
                        val copyBitmap = Bitmap.createBitmap(paddedBitmap, 0, 0, screenWidth, screenHeight)
                        paddedBitmap.recycle()
                        copyBitmap
                    }
                } catch (ex: Exception) {
                    Log.e(TAG, "startCapture, exception", ex)
                    AppLogger.error(TAG, "startCapture, exception $ex")
                    return@execute
                }

                // Stop once scrolling no longer changes the screen
                if (isSameImage(bitmap)) {
                    // The duplicate never reaches CaptureController, so it is freed here and the
                    // chain ends without another scroll.
                    bitmap.recycle()
                    return@execute
                }

                // The old value is compared and the counter is then raised, even when the test
                // fails: at 10 the test is 10 < 10, so the counter becomes 11 and scrollDown is
                // skipped. The scroll is requested before this frame is processed.
                val canScroll = scrollCount++ < maxScrollCount &&
                        ScrollAccessibilityService.scrollDown(sourceTag)

                // The next capture runs only if the scroll was accepted, and only once
                // CaptureController invokes this completion block.
                captureController.processBitmap(bitmap, scope) {
                    // Capture the next screen after a successful scroll
                    if (canScroll) {
                        captureLatestImageAndScroll()
                    }
                }
            }
        } catch (ex: Exception) {
            // Catches failures of the execute call itself; errors inside the task are handled
            // within it.
            Log.e(TAG, "captureLatestImageAndScroll: executor exception", ex)
            AppLogger.error(TAG, "captureLatestImageAndScroll: executor exception: $ex")
        }
    }

    /**
     * Builds a new reader sized to the current screen. It then either points the existing valid
     * display at that reader, or registers a projection callback and creates a new display. It
     * needs mediaProjection, imgCaptureHandler and screenDensity to be set first.
     */
    fun startVirtualDisplay() {
        // Read fresh on each call, so a call made after a rotation picks up the new width and
        // height.
        screenWidth = Resources.getSystem().displayMetrics.widthPixels
        screenHeight = Resources.getSystem().displayMetrics.heightPixels

        // Here we eventually init the ImageReader
        imageReader = ImageReader.newInstance(
            screenWidth,
            screenHeight,
            PixelFormat.RGBA_8888,
            MAX_IMAGES
        )

        // Handle callbacks from the ImageReader
        imageReader.setOnImageAvailableListener(
            imageListener,
            imgCaptureHandler
        )

        // After a rotation the display of this projection is resized and handed the new reader:
        // recent platform versions refuse a second display on the same projection.
        virtualDisplay?.takeIf { it.display.isValid }?.let {
            // Only a display whose Display is still valid is reused. Otherwise control falls
            // through to register a callback and create a new display.
            it.resize(screenWidth, screenHeight, screenDensity)
            // Sends future frames to the new reader; the old reader gets no more frames.
            it.surface = imageReader.surface
            return
        }

        // The callback unregisters itself when the projection stops
        mediaProjection.registerCallback(
            ProjectionCallback(),
            imgCaptureHandler,
        )

        // Create the virtual display
        val displayWidth = screenWidth
        // The display has the same size as the reader, so each frame fills the buffer. The
        // callback is null, so display pause and resume events are not observed.
        val displayHeight = screenHeight
        val densityDpi = screenDensity
        val surface = imageReader.surface
        val callback = null
        val callbackHandler = imgCaptureHandler
        // The callback above is registered before this call, as recent platform versions require
        // for createVirtualDisplay on a projection.
        virtualDisplay =
            mediaProjection.createVirtualDisplay(
                VIRTUAL_DISPLAY_NAME,
                displayWidth,
                displayHeight,
                densityDpi,
                VIRTUAL_DISPLAY_FLAGS,
                surface,
                callback,
                callbackHandler,
            )
    }

    /**
     * The order matters: the builder has to exist before startForegroundNotification, and
     * handlerThread has to be started before imgCaptureHandler is built. The overlay is added
     * before the first-run info check, which changes its icon.
     */
    override fun onCreate() {
        super.onCreate()

        // Build the info notification
        notificationBuilder = NotificationCompat.Builder(
            /* context = */ this@ScreenCaptureFloatingOverlayService,
            /* notification channel id = */ "ita.notifications.lowpriority",
        )
            .setOngoing(true)
            .setContentTitle(getString(R.string.label_scan_save))
            .setContentIntent(
                PendingIntent.getActivity(
                    /* context = */ this,
                    /* requestCode = */ 0,
                    /* intent = */ Intent(this, HomeScreenV2::class.java),
                    /* flags = */
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            )
            .setSmallIcon(R.drawable.in_ic_notification_icon_v4)
            .setColor(
                ContextCompat.getColor(
                    /* context = */ this@ScreenCaptureFloatingOverlayService,
                    /* color = */ R.color.itui_brand_color
                )
            )
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .addAction(
                0,
                getString(R.string.label_stop),
                PendingIntent.getService(
                    /* context = */ this,
                    /* requestCode = */ 1,
                    /* intent = */ Intent(
                        this,
                        ScreenCaptureFloatingOverlayService::class.java
                    )
                        .putExtra(
                            /* name = */ EXTRA_STOP_SCREEN_SHARE,
                            /* value = */ true,
                        ),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            )

        // Get the window manager
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        iAccountManager = IAccountManager.getOrCreateInstance(/* context = */ this)
        iSharedPreference = AppPreferences.getInstance(/* context = */ this)

        // Enters the foreground with the media-projection type before any grant arrives;
        // onStartCommand does this again before getMediaProjection.
        startForegroundNotification()

        sessionId = IUtils.getRandomString(16)
        // Sends the start event; onDestroy later sends a close event with the same session_id.
        analytics.status = "started"
        // Log the session id
        analytics.addParam("session_id", sessionId)
        analytics.send()

        // Get the display and density
        display = windowManager.defaultDisplay
        // Density is read only here and not refreshed when the screen rotates.
        screenDensity = Resources.getSystem().displayMetrics.densityDpi

        // If the orientation listener can detect orientation
        // then enable it so that we can handle rotation
        if (orientationListener.canDetectOrientation()) {
            // Only enabled when the sensor can report orientation, so without one, rotation never
            // resizes the capture.
            orientationListener.enable()
        }

        // Start the thread that handles the image capture callbacks
        handlerThread.start()
        // getLooper needs a started thread, which is why this line follows start().
        imgCaptureHandler = Handler(handlerThread.looper)

        // Initialize the views
        val view = LayoutInflater.from(/* context = */ this)
            .inflate(R.layout.screen_capture_layout, null)
        this.idleActionView = view.findViewById(R.id.v_action)
        this.idleCancelView = view.findViewById(R.id.v_cancel)
        this.idleInfoView = view.findViewById(R.id.v_info)
        // Both buttons are shown from the start; the info button keeps the layout's own
        // visibility.
        idleActionView.visibility = View.VISIBLE
        idleCancelView.visibility = View.VISIBLE

        // Turns a tap without movement into a click on the button
        val buttonTouchListener = View.OnTouchListener { v, event ->
            when (event.action) {
                // Saves the view-local touch-down point. A release at exactly the same point
                // counts as a click, so even a one-pixel move cancels it.
                MotionEvent.ACTION_DOWN -> {
                    touchStartX = event.x
                    touchStartY = event.y
                }

                MotionEvent.ACTION_UP -> {
                    if (event.x == touchStartX && event.y == touchStartY) {
                        // Post clicked event to the view

                        v.post {
                            // performClick is posted rather than called directly, so the click
                            // runs after the touch event has been handled.
                            v.performClick()
                        }
                    }
                }
            }

            // Returning true consumes the touch, so the button's own press handling and the
            // parent's drag handler never see it.
            true
        }
        idleCancelView.setOnTouchListener(buttonTouchListener)
        idleActionView.setOnTouchListener(buttonTouchListener)
        idleInfoView.setOnTouchListener(buttonTouchListener)

        // Drag the floating view around the screen
        view.setOnTouchListener { _, event ->
            when (event.action) {
                // Raw screen coordinates are used because the view moves under the finger during
                // the drag.
                MotionEvent.ACTION_DOWN -> {
                    touchStartX = event.rawX
                    touchStartY = event.rawY
                }

                MotionEvent.ACTION_MOVE -> {
                    // Example: a move from rawX 100 to 140 adds 40 to x. The start point is then
                    // reset, so the next move only applies its own change.
                    floatingLayoutParams.x += (event.rawX - touchStartX).toInt()
                    floatingLayoutParams.y -= (event.rawY - touchStartY).toInt()
                    touchStartX = event.rawX
                    touchStartY = event.rawY
                    windowManager.updateViewLayout(view, floatingLayoutParams)
                }
            }

            true
        }

        this.floatingViewIdle = view

        // Adding an overlay window needs the draw-over-other-apps permission; without it, addView
        // throws and onCreate fails.
        windowManager.addView(floatingViewIdle, floatingLayoutParams)

        // The preference defaults to true and is written false with a synchronous commit, so the
        // info view is shown on the first run only.
        if (iSharedPreference.preferences.getBoolean("pref_scan_save_info_dialog", true)) {
            showInfoFloatingViewIfNotShown()
            iSharedPreference.editor.putBoolean("pref_scan_save_info_dialog", false)
            iSharedPreference.editor.commit()
        }

        // Runs on the main dispatcher until job is cancelled in onDestroy.
        scope.launch {
            captureState.collect { state ->
                isStarted = state == CaptureState.ActiveState
            }
        }


        // Each ScreenCaptureEvent starts a new capture-and-scroll chain.
        captureStateRxDisposable = RxBus
            .listen(ScreenCaptureEvent::class.java)
            .subscribe {
                captureLatestImageAndScroll()
            }

        // Asks for the OCR module early, so it can download while the overlay is idle.
        checkOcrModuleAvailability()

        ///
        // We update the credit balance
        ///
        iAccountManager.refreshAccountCredit(CreditBalanceListener())
    }

    /**
     * The grant branch and the stop branch are checked independently, in that order. A restart
     * after the process is killed delivers a null intent, which skips both branches.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            if (it.hasExtra(EXTRA_RESULT_CODE) && it.hasExtra(EXTRA_DATA)) {

                // Re-enters the foreground before getMediaProjection, which requires a running
                // media-projection foreground service.
                startForegroundNotification()

                // The result code defaults to -1, and a missing data intent skips projection setup
                // entirely.
                val resultCode = it.getIntExtra(EXTRA_RESULT_CODE, -1)
                val data: Intent? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getParcelableExtra(EXTRA_DATA, Intent::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        it.getParcelableExtra(EXTRA_DATA)
                    }

                if (data != null) {
                    // Each grant intent replaces the projection and runs startVirtualDisplay
                    // against the new one.
                    mediaProjection =
                        mediaProjectionManager.getMediaProjection(resultCode, data)

                    startVirtualDisplay()
                }
            }

            // Sent by the notification's stop action.
            if (it.hasExtra(EXTRA_STOP_SCREEN_SHARE)) {
                removeIdleView()
                removeFloatingView()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(
                        STOP_FOREGROUND_REMOVE,
                    )
                }
                // stopSelfResult stops the service only if startId is the most recent start
                // request.
                stopSelfResult(startId)
            }
        }

        // The default return value is START_STICKY.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Each cleanup step inside the try depends on the steps before it succeeding: the first
     * exception skips the rest, which is only logged.
     */
    override fun onDestroy() {
        super.onDestroy()

        // It is important to free resources while service is destroyed
        // Try catch and neglect any errors
        try {
            // First release the projection
            releaseProjection()

            // Then release all the disposables
            captureStateRxDisposable.dispose()

            // Cancel the coroutines
            job.cancel()

            // Clean up view
            removeIdleView()
            removeFloatingView()
            // Each removal catches its own exception, so calling it for a window that was already
            // removed does no harm.
            removeInfoView()

            // Clean up other resources
            captureController
                .clear()


            // Clear the dialog resources
            infoDialogController.clear()
        } catch (ex: Exception) {
            Log.e(TAG, "Exception while freeing resources: $ex")
        }

        // Common params are cleared so the close event carries only the fields added below.
        analytics.setCommonParams.clear()
        analytics.status = "closed"
        // Log the session id
        analytics.addParam("session_id", sessionId)

        // When no session data exists, the close event carries only session_id and scroll_count.
        SessionManager.state.value?.let { sessionData ->
            analytics.addParam("capture_count", sessionData.captureCount.toString())

            analytics.addParam("contacts_detected", sessionData.detectedContacts.size.toString())

            analytics.addParam("contacts_saved", sessionData.savedContactsCount.toString())

            analytics.addExtra("quota_status", sessionData.quota.status)
        }


        analytics.addParam("scroll_count", scrollCount.toString())
        analytics.send()

        // Shown after the overlays have been removed.
        dialogController.showDialog(true)

        // This service's own subscription was disposed above, so this event does not start a
        // capture here.
        val stopEvent = ScreenCaptureEvent("screen_capture_service_ended")
        RxBus.publish(stopEvent)

        // Clear the session data
        SessionManager.state.update { null }
    }

    /**
     * Only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Checks that the on-device text recognizer is present and requests an install if it is
     * missing. Success, failure and install results are not passed back to the rest of the
     * service.
     */
    private fun checkOcrModuleAvailability() {
        try {
            val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            val moduleInstallClient = ModuleInstall.getClient(this)
            moduleInstallClient.areModulesAvailable(recognizer)
                .addOnSuccessListener { response ->
                    // Download the OCR module if it is not on the device yet
                    if (!response.areModulesAvailable()) {
                        // The install request's outcome is not observed, so capturing can begin
                        // before the module has arrived.
                        moduleInstallClient.installModules(
                            ModuleInstallRequest.newBuilder().addApi(recognizer).build()
                        )
                    }
                }
                .addOnFailureListener { it.printStackTrace() }
        } catch (e: Exception) {
            Log.e(TAG, "checkOcrModuleAvailability exception(2): $e")
        }
    }

    /**
     * Greys out the info icon on the idle overlay, then adds the info view centered. The shown
     * flag is set only after addView succeeds, so a failed add can be retried.
     */
    fun showInfoFloatingViewIfNotShown() {
        if (isInfoViewShown) {
            return
        }

        try {
            val icInfo =
                floatingViewIdle
                    .findViewById<ImageView>(R.id.iv_info)
            icInfo.setImageResource(R.drawable.in_ic_info_circle_disabled)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            val params = buildFloatingLayoutParams().apply {
                this.gravity = Gravity.CENTER
            }

            windowManager.addView(infoFloatingView, params)
            isInfoViewShown = true
        } catch (e: Exception) {
            Log.e(TAG, "showInfoFloatingViewIfNotShown exception: $e")
        }
    }


    /**
     * Each step has its own try, so a failing release does not skip the stop. Stopping the
     * projection triggers ProjectionCallback.onStop.
     */
    fun releaseProjection() {
        try {
            virtualDisplay?.release()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            mediaProjection.stop()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * removeView throws for a view that is not attached, and that is caught, so this can be called
     * more than once.
     */
    fun removeIdleView() {
        try {
            windowManager.removeView(floatingViewIdle)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The flag is reset only when the removal succeeds.
     */
    fun removeInfoView() {
        try {
            windowManager.removeView(infoFloatingView)
            isInfoViewShown = false
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun removeFloatingView() {
        try {
            windowManager.removeView(idleView)
            isFloatingViewShown = false
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Changes the shared builder's text and posts the notification under the same id on each call,
     * so a second call updates the existing notification. From Android Q the media-projection
     * foreground type is declared.
     */
    fun startForegroundNotification() {
        try {
            val builder: NotificationCompat.Builder =
                notificationBuilder
                    .setContentText(
                        getString(R.string.label_start_capturing_auto_save)
                    )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(
                    /* id = */ 45,
                    /* notification = */ builder.build(),
                    /* foregroundServiceType = */ ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION,
                )
            } else {
                startForeground(
                    /* id = */ 45,
                    /* notification = */ builder.build(),
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only ActiveState sets isStarted.
     */
    sealed class CaptureState {
        object IdleState : CaptureState()
        object StoppedState : CaptureState()
        object ActiveState : CaptureState()
    }

    /**
     * All three callbacks re-enable the buttons and clear the controller. The positive one also
     * removes the overlays and stops the service, which then runs onDestroy.
     */
    private class IdleViewListener(
        private val service: ScreenCaptureFloatingOverlayService,
    ) : CaptureController.Listener {

        override fun onPositiveBtnClicked() {

            // Make the buttons clickable
            service.idleActionView.isEnabled = true
            service.idleCancelView.isEnabled = true
            service.idleInfoView.isEnabled = true

            service.captureController.clear()

            // Remove the view
            service.removeIdleView()
            service.removeFloatingView()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                service.stopForeground(
                    STOP_FOREGROUND_REMOVE,
                )
            }
            // stopSelf leads to onDestroy, which repeats the view removal, and those repeated
            // calls are tolerated.
            service.stopSelf()
        }

        override fun onNegativeBtnClicked() {

            // Make the buttons clickable
            service.idleActionView.isEnabled = true
            service.idleCancelView.isEnabled = true
            service.idleInfoView.isEnabled = true

            // Clear the state
            service.captureController.clear()
        }

        override fun clearState() {

            // Make the buttons clickable
            service.idleActionView.isEnabled = true
            service.idleCancelView.isEnabled = true
            service.idleInfoView.isEnabled = true

            // Clear the state
            service.captureController.clear()
        }
    }

    /**
     * Runs on imgCaptureHandler when the projection ends, whether through releaseProjection or
     * from outside. Disabling the orientation listener stops any later rotation from rebuilding
     * the display.
     */
    inner class ProjectionCallback : MediaProjection.Callback() {
        override fun onStop() {
            virtualDisplay?.release()
            imageReader.setOnImageAvailableListener(null, null)
            orientationListener.disable()
            mediaProjection.unregisterCallback(this)
        }
    }

    /**
     * onOrientationChanged reports sensor degrees many times a second. Work happens only when the
     * display rotation constant changes, for example from ROTATION_0 to ROTATION_90.
     */
    private class RotationListener(
        private val service: ScreenCaptureFloatingOverlayService,
    )
        : OrientationEventListener(/* context = */ service) {

        override fun onOrientationChanged(orientation: Int) {
            val rotation: Int = service.display.rotation
            // A rotation before any grant reaches startVirtualDisplay without a projection; the
            // resulting exception is caught below.
            if (rotation != service.lastRotation) {
                service.lastRotation = rotation
                try {
                    // clean up
                    service.imageReader.setOnImageAvailableListener(null, null)

                    // resize the virtual display depending on device width / height
                    service.startVirtualDisplay()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

    }

    /**
     * onClose stops the service the same way the positive button in IdleViewListener does;
     * onAction is ignored.
     */
    private class ServiceStopListener(
        private val service: ScreenCaptureFloatingOverlayService,
    ) : CaptureDialogController.Listener {
        override fun onClose() {
            // Remove the view
            service.removeIdleView()
            service.removeFloatingView()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                service.stopForeground(
                    STOP_FOREGROUND_REMOVE,
                )
            }
            service.stopSelf()
        }

        override fun onAction(actionId: String) {
        }

    }

    /**
     * Only the positive button does anything: it clears the info dialog.
     */
    private class DialogClickListener(
        private val service: ScreenCaptureFloatingOverlayService,
    ) : InfoDialogController.Listener {
        override fun onNegativeBtnClicked() {
        }

        override fun onPositiveBtnClicked() {
            // Dismiss the dialog
            service.infoDialogController.clear()
        }

    }
}
