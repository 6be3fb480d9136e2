/*
 * Runs a screen capture session behind floating overlays: a MediaProjection mirrors the screen
 * into an ImageReader through a VirtualDisplay, and frames are handed to background capture tasks.
 * onCreate posts the foreground notification, draws the idle overlay, starts the capture thread
 * and subscribes to a coroutine and an event bus. onStartCommand then takes the projection grant
 * and builds the display, or stops on the stop extra. Boolean flags record which overlays and
 * dialogs are attached. onDestroy uses them to tear everything down, then sends closing analytics
 * with extraction totals and clears the shared extraction store.
 */
package com.bravatix.services

import app.deeplink.ActionFunction
import analytics.EventLogger
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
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
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.vellevan.CallbackAction
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.bravatix.R
import com.bravatix.activities.HomeScreenV2
import com.bravatix.chat.helperclasses.ChatCallbackAdapter
import com.bravatix.datacache.ContactExtractionStore
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import android.content.pm.ServiceInfo
import app.dialogs.FloatingDialog
import app.dialogs.InAppDialog
import app.dialogs.ScanSaveDialog
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.contactdetails.LazyInitializer
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.notice.CallbackAdapter
import app.notice.DragTouchListener
import app.notice.ImageCaptureTask
import app.notice.NoticeHelper
import app.notice.OverlayTouchListener
import app.notice.ProjectionStopCallback
import app.notice.RecordingMode
import app.notice.ScreenCaptureFactory
import app.notice.ScreenFrameListener
import app.notice.StateObserverContinuation
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.ExecutorService

@RequiresApi(Build.VERSION_CODES.N)
class ScreenCaptureFloatingOverlayService : Service() {
    val imageAvailableListener = ScreenFrameListener()
    lateinit var mediaProjection: MediaProjection
    var scanMode = SAVE_MODE
    /**
     * Hex SHA-256 of the bottom third of the previous frame, null until the first frame is hashed;
     * isImageSameAsLast reads and replaces it.
     */
    var lastImageHash: String? = null
    var captureCounter = 0
    var lastImageSame = false

    lateinit var iAccountManager: AccountDataStore
    lateinit var notificationBuilder: NotificationCompat.Builder
    val supervisorJob = SupervisorJob()
    /**
     * Coroutines run on the main thread under supervisorJob, so cancelling that job in onDestroy
     * ends all of them, and one failing child does not cancel its siblings.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Main + supervisorJob)

    val mainHandler = Handler(Looper.getMainLooper())
    var scrollAction = ScrollAccessibilityService.ACTION_SCROLL_CAPTURE

    // Contact Scan
    val mediaProjectionManager by lazy(ScreenCaptureFactory(this, 0))

    var screenDensityDpi: Int = 0
    var screenWidth: Int = 0
    var screenHeight: Int = 0

    // Overlay Views
    lateinit var windowManager: WindowManager
    /**
     * Built at construction, before onCreate, and used for the idle overlay, which anchors at the
     * bottom-start corner at offset 0,0.
     */
    val layoutParams: WindowManager.LayoutParams = createLayoutParams()

    // Idle floating views
    var idleViewShown = false
    /**
     * Each shown or active flag says whether a view is attached or a dialog is open, so the remove
     * and dismiss paths act only on what exists.
     */
    var capturingViewShown = false
    var infoViewShown = false
    var repositoryActive = false
    var controllerActive = false
    var saveControllerActive = false
    // Set once the capture is stopped; scroll events that arrive later are ignored.
    var isStopped = false
    // Set while the confirm-stop dialog is on screen.
    var isConfirmationShown = false
    // Set once the scan of the captured app has ended.
    var scanFinished = false
    // The package of the app being scanned when the capture started (ScrollAccessibilityService).
    var scrollStatus: String? = null
    /**
     * Subscription to ChatRoomState events made in onCreate and disposed in onDestroy.
     */
    lateinit var captureStateRxDisposable: Disposable
    lateinit var floatingViewIdle: View
    lateinit var idleActionView: View
    lateinit var idleCancelView: View
    lateinit var idleInfoView: View
    val maxScrolls = 10
    /**
     * Reported as scroll_count in the closing analytics event.
     */
    var scrollCount = 0
    var initialTouchX = 0f
    var initialTouchY = 0f

    // Capturing view
    val capturingFloatingView by lazy(ScreenCaptureFactory(this, 2))

    // Controllers
    val saveController by lazy(ScreenCaptureFactory(this, 3))

    val infoFloatingView by lazy(ScreenCaptureFactory(this, 4))

    val captureController by lazy(ScreenCaptureFactory(this, 5))

    val captureRepositoryLazy = lazy(ScreenCaptureFactory(this, 1))
    /**
     * Each read casts the lazily built value to FloatingDialog; the first read creates it.
     */
    val captureRepository: FloatingDialog
        get() = captureRepositoryLazy.value as FloatingDialog

    // Analytics
    val analyticsLazy = lazy(LazyInitializer(9))
    val analytics: EventLogger
        get() = analyticsLazy.value as EventLogger

    // Display/Screen Metrics for photo capture
    lateinit var screenDisplay: Display
    lateinit var imageReader: ImageReader
    /**
     * Null until the first projection grant; kept across rotations so setUpVirtualDisplay can
     * reuse it rather than create a second display.
     */
    var virtualDisplay: VirtualDisplay? = null

    // Capture for scan
    val captureExecutor by lazy(LazyInitializer(10))
    val captureState = MutableStateFlow(RecordingMode.SECONDARY)
    /**
     * Image callbacks and the projection stop callback are delivered on this thread through
     * imgCaptureHandler, keeping that work off the main thread; it is started in onCreate and quit
     * in onDestroy.
     */
    val captureThread = HandlerThread("screen_capture_thread")
    lateinit var imgCaptureHandler: Handler

    // Unique ID for this recording session
    lateinit var sessionId: String

    val orientationListener by lazy(ScreenCaptureFactory(this, 6))

    lateinit var iSharedPreference: AppPreferences

    /**
     * Each call returns a new params object for a wrap-content, translucent overlay window that
     * never takes focus, so key input stays with the app underneath. It uses
     * TYPE_APPLICATION_OVERLAY on Android 8 and later and the older phone type below that.
     */
    fun createLayoutParams(): WindowManager.LayoutParams =
        WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT,
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.START
            x = 0
            y = 0
        }

    /**
     * Compares the current screen capture (bottom part) with the last recorded hash.
     *
     * @param newImage The Bitmap representing the full screen capture.
     * @return True if the current image is considered the same as the last one, False otherwise.
     */
    fun isImageSameAsLast(newImage: Bitmap): Boolean {
        var imagePart: Bitmap? = null
        try {
            // 1. Extract the Bottom Part
            val h = newImage.height
            // Integer math: for a frame 2400 pixels high, topHeight is 1600 and bottomHeight 800,
            // so only rows 1600 to 2399 are compared.
            val topHeight = (h * 2) / 3
            val bottomHeight = h - topHeight
            imagePart = Bitmap.createBitmap(newImage, 0, topHeight, newImage.width, bottomHeight)
        } catch (e: Exception) {
            // ignore
        }

        if (imagePart == null) {
            // If the part couldn't be created, assume the image is NOT the same
            return false
        }

        try {
            // 2. Hash the Extracted Part
            val byteBuffer = ByteBuffer.allocate(imagePart.byteCount)
            imagePart.copyPixelsToBuffer(byteBuffer)
            val byteArray = byteBuffer.array()

            // Use a standard, fast hash function (like SHA-256) for better collision resistance
            // to reliably detect differences.
            val currentHash =
                MessageDigest
                    .getInstance("SHA-256")
                    .digest(byteArray)
                    .joinToString("") { "%02x".format(it) }

            // 3. Compare with the last recorded hash
            val areSame = lastImageHash == currentHash

            // 4. Store the current hash for the next comparison
            lastImageHash = currentHash

            // The hash is stored before returning, so two identical frames in a row return true on
            // the second call; the first call, while lastImageHash is null, returns false.
            return areSame
        } catch (e: Exception) {
            // Log the exception if hashing fails
            Log.e("ScreenCaptureService", "areImagesSame: Exception", e)
            // A hashing failure leaves lastImageHash unchanged and reports the frames as
            // different.
            return false
        } finally {
            // 5. Memory Management: Recycle the temporary imagePart bitmap
            imagePart.recycle()
        }
    }

    // --- Core Capture Logic ---
    fun captureLatestImageAndScroll() {
        // Each call queues a new ImageCaptureTask on the capture executor; a rejected submission
        // is logged and nothing is captured.
        try {
            (captureExecutor as ExecutorService).execute(ImageCaptureTask(this, 1))
        } catch (ex: Exception) {
            Log.e("ScreenCaptureService", "captureLatestImageAndScroll: executor exception", ex)
        }
    }

    /**
     * Width and height are read from the system display metrics at call time, so a call after a
     * rotation picks up the new size. The reader holds at most one image at a time, and its
     * callbacks run on imgCaptureHandler, which must exist first.
     */
    fun setUpVirtualDisplay() {
        // Get the current screen metrics
        screenWidth = Resources.getSystem().displayMetrics.widthPixels
        screenHeight = Resources.getSystem().displayMetrics.heightPixels
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1)
        imageReader.setOnImageAvailableListener(imageAvailableListener, imgCaptureHandler)
        // After a rotation the display of this projection is resized and handed the new reader:
        // recent platform versions refuse a second display on the same projection.
        virtualDisplay?.takeIf { it.display.isValid }?.let {
            it.resize(screenWidth, screenHeight, screenDensityDpi)
            it.surface = imageReader.surface
            // Returning here skips registering another ProjectionStopCallback and creating a new
            // display.
            return
        }
        // The stop callback is registered before the display exists, on the capture thread's
        // handler.
        mediaProjection.registerCallback(ProjectionStopCallback(this), imgCaptureHandler)
        // Frames are rendered into imageReader's surface at the current size and density, and
        // display callbacks run on imgCaptureHandler.
        virtualDisplay =
            mediaProjection.createVirtualDisplay(
                "screen_share",
                screenWidth,
                screenHeight,
                screenDensityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC or DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                imageReader.surface,
                null,
                imgCaptureHandler,
            )
    }

    /**
     * Each remove method checks its shown flag first and clears it in finally even when removeView
     * throws, so a failed removal is not retried.
     */
    fun removeCapturingView() {
        if (capturingViewShown) {
            try {
                windowManager.removeView(capturingFloatingView as View)
            } catch (e: Exception) {
                Log.e("ScreenCaptureService", "Error removing capturing floating view: ${e.message}")
            } finally {
                capturingViewShown = false
            }
        }
    }

    fun removeIdleView() {
        if (idleViewShown) {
            try {
                windowManager.removeView(floatingViewIdle)
            } catch (e: Exception) {
                Log.e("ScreenCaptureService", "Error removing idle floating view: ${e.message}")
            } finally {
                idleViewShown = false
            }
        }
    }

    fun removeInfoView() {
        if (infoViewShown) {
            try {
                windowManager.removeView(infoFloatingView as View)
            } catch (e: Exception) {
                Log.e("ScreenCaptureService", "Error removing info floating view: ${e.message}")
            } finally {
                infoViewShown = false
            }
        }
    }

    /**
     * Reuses the builder made in onCreate, so it must not run before notificationBuilder is
     * assigned. On Android 10 and later the media-projection foreground type is declared;
     * onStartCommand calls this again before getMediaProjection. Failures are printed and
     * swallowed.
     */
    fun showForegroundNotification() {
        try {
            val notification = notificationBuilder.setContentText(getString(R.string.screen_scan_notification_text))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(45, notification.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
            } else {
                startForeground(45, notification.build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the info overlay in the center of the screen unless it is already shown.
     */
    fun showInfoFloatingViewIfNotShown() {
        // Changes the idle view's info icon, then attaches the info overlay with fresh, centered
        // params rather than the shared bottom-start layoutParams. infoViewShown is set only if
        // addView succeeds.
        if (infoViewShown) return

        try {
            floatingViewIdle
                .findViewById<ImageView>(R.id.imgContactCaptureInfo)
                .setImageResource(R.drawable.ic_save_overlay_info)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val layoutParams = createLayoutParams()
            layoutParams.gravity = Gravity.CENTER
            windowManager.addView(infoFloatingView as View, layoutParams)
            infoViewShown = true
        } catch (e: Exception) {
            Log.e("ScreenCaptureService", "showInfoFloatingViewIfNotShown exception: ${e.message}")
        }
    }

    override fun onCreate() {
        super.onCreate()

        // The content intent opens HomeScreenV2; the builder is kept in a field so
        // showForegroundNotification can build from it later.
        notificationBuilder =
            NotificationCompat.Builder(this, "ita.notifications.lowpriority")
                .setOngoing(true)
                .setContentTitle(getString(R.string.add_new_scan_save_title))
                .setContentIntent(
                    PendingIntent.getActivity(
                        this,
                        0,
                        Intent(this, HomeScreenV2::class.java),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                    ),
                )
                .setSmallIcon(R.drawable.png_ic_stat_notify)
                .setColor(ContextCompat.getColor(this, R.color.indigo200))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)

        // A PendingIntent for the Stop action (Service targeting itself)
        val stopIntent =
            Intent(
                this,
                ScreenCaptureFloatingOverlayService::class.java, // Target this service
            ).apply {
                putExtra("extras_stop_screen_share", true)
            }

        val stopPendingIntent =
            PendingIntent.getService(
                this,
                1, // Use a distinct request code
                stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        // The Stop action delivers the stop extra back to onStartCommand, which calls stopSelf.
        notificationBuilder.addAction(
            0,
            getString(R.string.stop),
            stopPendingIntent,
        )
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        iAccountManager = AccountDataStore.getInstance(this)
        iSharedPreference = AppPreferences.getInstance(this)

        // The service goes foreground before any projection exists; sessionId ties this started
        // event to the closed event sent in onDestroy.
        showForegroundNotification()
        sessionId = AppUtils.randomString(16)
        analytics.status = "started"
        analytics.putField("session_id", sessionId)
        analytics.send()

        // Density is read once here, while width and height are read again on each
        // setUpVirtualDisplay.
        screenDisplay = windowManager.defaultDisplay
        screenDensityDpi = Resources.getSystem().displayMetrics.densityDpi
        // The orientation listener is enabled only when orientation can be detected; onDestroy
        // disables it either way.
        if ((orientationListener as OrientationEventListener).canDetectOrientation()) {
            (orientationListener as OrientationEventListener).enable()
        }

        // The thread must be started before its looper is taken for imgCaptureHandler, which
        // setUpVirtualDisplay relies on.
        captureThread.start() // Start the HandlerThread
        imgCaptureHandler = Handler(captureThread.getLooper())

        val floatingViewRoot = LayoutInflater.from(this).inflate(R.layout.overlay_floating_view, null)
        // Initialize views from the idle view
        idleActionView = floatingViewRoot.findViewById(R.id.overlay_idle_action)
        idleCancelView = floatingViewRoot.findViewById(R.id.overlay_idle_cancel)
        idleInfoView = floatingViewRoot.findViewById(R.id.overlay_idle_info)
        // Show the idle state views
        idleActionView.visibility = View.VISIBLE
        idleCancelView.visibility = View.VISIBLE
        val touchListener = OverlayTouchListener(this, floatingViewRoot)

        // The idle views share one touch listener
        idleCancelView.setOnTouchListener(touchListener)

        idleActionView.setOnTouchListener(touchListener)

        idleInfoView.setOnTouchListener(touchListener)

        // Touches on the root drag the overlay, while the three child views go to the shared
        // listener above.
        floatingViewRoot.setOnTouchListener(DragTouchListener(this, floatingViewRoot))

        // Assign the root view of the inflated idle layout to your service variable
        floatingViewIdle = floatingViewRoot

        // The idle overlay uses the shared layoutParams built at construction.
        windowManager.addView(floatingViewIdle, layoutParams)
        idleViewShown = true

        // The preference defaults to true, so the info overlay shows in the first session only,
        // and the flag is then written as false.
        val showScanSaveInfo =
            iSharedPreference.sharedPreferences.getBoolean(
                "pref_scan_save_info_dialog",
                true,
            )
        if (showScanSaveInfo) {
            showInfoFloatingViewIfNotShown()
            iSharedPreference.putBoolean("pref_scan_save_info_dialog", false)
        }

        // Launched in coroutineScope, so it is cancelled with supervisorJob in onDestroy.
        coroutineScope.launch(block = StateObserverContinuation(this))

        // Kept in captureStateRxDisposable so onDestroy can end the subscription.
        val disposable =
            RxEventBus
                .eventsOfType(ChatRoomState::class.java)
                .subscribe(ChatCallbackAdapter(29, ActionFunction(this, 26))::accept)
        captureStateRxDisposable = disposable

        // Check that the ML Kit text recognition module is available
        try {
            // The availability check is asynchronous; its success listener receives both the
            // recognizer and the install client. Any exception while setting it up is swallowed,
            // so the overlay still starts.
            val textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            val moduleInstallClient = ModuleInstall.getClient(this)
            val defaultStatusPendingResult =
                moduleInstallClient.areModulesAvailable(textRecognizer)

            defaultStatusPendingResult.addOnSuccessListener(
                CallbackAdapter(0, CallbackAction(8, textRecognizer, moduleInstallClient)),
            )
        } catch (e: Exception) {
            // ignore
        }

        iAccountManager.refreshAccountCredit(NoticeHelper(0))
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun onDestroy() {
        super.onDestroy()
        // Set before any teardown step, so work arriving during teardown can already see it.
        isStopped = true

        // Each release step is guarded on its own, so one failure does not skip the rest;
        // mediaProjection.stop throws, and is caught, when no projection was ever granted.
        try {
            virtualDisplay?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            mediaProjection.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // imageReader exists only after setUpVirtualDisplay has run, hence the isInitialized
        // check.
        if (::imageReader.isInitialized) {
            imageReader.close()
        }
        (orientationListener as OrientationEventListener).disable()
        // quitSafely lets messages already due finish, then stops the looper.
        captureThread.quitSafely()

        try {
            captureStateRxDisposable.dispose()
        } catch (e: Exception) {
            // ignore
        }

        // Cancel the coroutines started by this service
        try {
            supervisorJob.cancel()
        } catch (e: Exception) {
            // ignore
        }

        // Each remove call is a no-op when its view was never shown.
        removeIdleView()
        removeCapturingView()
        removeInfoView()

        // Close dialogs
        if (repositoryActive) {
            try {
                captureRepository.dismiss()
            } catch (e: Exception) {
                // ignore
            }
        }

        if (controllerActive) {
            try {
                (captureController as FloatingDialog).dismiss()
            } catch (e: Exception) {
                // ignore
            }
        }

        if (saveControllerActive) {
            try {
                (saveController as ScanSaveDialog).dismiss(true)
            } catch (e: Exception) {
                // ignore
            }
        }

        // Params from the started event are cleared so the closed event carries only session_id
        // and the totals below.
        analytics.params.clear()
        analytics.status = "closed"
        analytics.putField("session_id", sessionId)
        val extractionStore = ContactExtractionStore.store
        val extractionData = extractionStore.value

        // Extraction totals are added only when the store holds data; scroll_count is always sent.
        if (extractionData != null) {
            analytics.putField(
                "capture_count",
                extractionData.screenShotCount.toString(),
            )
            analytics.putField(
                "contacts_detected",
                extractionData.phoneNumbers.size.toString(),
            )
            analytics.putField(
                "contacts_saved",
                extractionData.savedPhoneNumbersCount.toString(),
            )
            analytics.putTag("quota_status", extractionData.quotaStatus.value)
        }

        analytics.putField(
            "scroll_count",
            scrollCount.toString(),
        )
        // After sending, a ChatRoomState event announces the end, and the shared extraction store
        // is reset to null so the next session starts empty.
        analytics.send()

        // Publish event for the screen capture being closed
        RxEventBus.postEvent(ChatRoomState("screen_capture_service_ended"))

        // Reset the extraction store
        extractionStore.update { null }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // A null intent skips all handling and goes straight to the default return.
        if (intent != null) {
            // Get scan mode
            scanMode = intent.getStringExtra("extras_scan_mode") ?: SAVE_MODE

            // Scan mode falls back to SAVE_MODE when its extra is missing. The projection is set
            // up only when both the result code and data extras are present, and the foreground
            // notification is posted again first.
            if (intent.hasExtra("extras_result_code") && intent.hasExtra("extras_data")) {
                showForegroundNotification()

                val resultCode = intent.getIntExtra("extras_result_code", -1)
                val data =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra("extras_data", Intent::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra<Intent>("extras_data")
                    }

                // With null data, mediaProjection stays unset and no display is created.
                if (data != null) {
                    mediaProjection = (mediaProjectionManager as MediaProjectionManager).getMediaProjection(resultCode, data)
                    setUpVirtualDisplay()
                }
            }
            // Checked after projection setup, so an intent carrying both extras would set up and
            // then stop.
            if (intent.hasExtra("extras_stop_screen_share")) {
                stopSelf()
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val SAVE_MODE = "SAVE_MODE"

        /** Read by R8's class-init trigger in app/notice/ScreenFrameListener; always 0. */
        const val defaultMode = 0
    }
}
