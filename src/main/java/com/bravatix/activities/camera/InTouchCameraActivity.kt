/*
 * Runs a camera screen that shows a live preview, takes or picks a photo and can stamp it with the
 * device location, keeping each result in fields that survive recreation. onCreate reads the
 * attach-location extra and the saved flash and lens preferences, restores the last location and
 * output URI, wires each control to a CameraControlClickListener picked by index, and starts
 * collecting locationFlow. Camera permission is checked first, then location permission, and only
 * then is the camera provider requested. The location path runs from the permission check through
 * the settings check to the last known location, and then to a background lookup. Each step
 * reports LoadingResult, SuccessResult or ErrorResult into locationFlow, and its collector updates
 * the location strip.
 */
package com.bravatix.activities.camera

import android.Manifest
import android.app.PendingIntent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.SpannedString
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.attachment.ImageLoadListener
import app.camera.CameraControlClickListener
import camera.CameraOrientationListener
import app.camera.CameraResultCallback
import app.camera.ErrorResult
import camera.LoadingResult
import app.camera.loadLocationData
import app.camera.LocationResultFunction
import app.camera.collectLocationState
import app.camera.SuccessResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.common.util.concurrent.ListenableFuture
import com.bravatix.R
import com.bravatix.activities.CoverPhoto
import com.bravatix.adapters.DispatchingRunnable
import com.bravatix.chat.helperclasses.ChatCallbackAdapter
import com.bravatix.models.ILocationResponse
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import app.dialogs.DialogClickHandler
import app.group.edit.DialogActionListener
import app.location.sharing.ShareLocationUtils
import app.location.ui.LocationUpdateCallback
import app.identity.sync.LocationResolver
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class InTouchCameraActivity : CoverPhoto() {
    companion object {
        const val DEFAULT_FLAGS = 0
    }


    /**
     * Set once the provider is bound; null until then.
     */
    var imageCapture: ImageCapture? = null
    var previewView: PreviewView? = null
    /**
     * True when the front camera is chosen; read from the "pref_intouch_camera_front_facing"
     * preference in onCreate.
     */
    var lensFacing = false
    var camera: Camera? = null
    /**
     * Comes from the "extras_attach_location" intent extra; when false, all location work is
     * skipped.
     */
    var attachLocation = false
    /**
     * 0 is auto, 1 is on and 2 is off, as mapped in updateFlashIcon; read from
     * "pref_intouch_camera_flash_mode".
     */
    var flashMode = 0
    lateinit var settingsClient: SettingsClient
    lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so a rotation does not repeat the
     * lookup.
     */
    var currentLocation: ILocationResponse? = null

    /**
     * These five are Lazy objects rather than delegates, so callers must read .value, and the view
     * is looked up on first read after setContentView.
     */
    val flashIconView: Lazy<ImageView> = lazy { findViewById(R.id.iv_intouch_camera_flash) }
    val cameraGroup: Lazy<Group> = lazy { findViewById(R.id.group_intouch_camera) }
    val permissionGroup: Lazy<Group> = lazy { findViewById(R.id.group_intouch_camera_permission_denied) }
    val locationOffGroup: Lazy<Group> = lazy { findViewById(R.id.group_intouch_camera_location_off) }
    val locationOnGroup: Lazy<Group> = lazy { findViewById(R.id.group_intouch_camera_location_on) }
    val previewImageView: ImageView by lazy { findViewById(R.id.iv_intouch_camera_preview_image) }
    // The location strip of a taken photo: progress, status icon, retry, address, date and message.
    val locationProgressBar: View by lazy { findViewById(R.id.pb_intouch_camera_location) }
    val locationStatusImageView: ImageView by lazy { findViewById(R.id.iv_intouch_camera_location_status) }
    val locationRetryButton: View by lazy { findViewById(R.id.button_intouch_camera_location_retry) }
    val locationDataTextView: TextView by lazy { findViewById(R.id.tv_intouch_camera_location_data) }
    val locationDateAndTimeTextView: TextView by lazy { findViewById(R.id.tv_intouch_camera_location_date) }
    val locationOtherText: TextView by lazy { findViewById(R.id.tv_intouch_camera_location_other) }
    /**
     * Typed Any so it can hold LoadingResult, SuccessResult or ErrorResult; it starts as an error
     * with no exception until a load begins.
     */
    val locationFlow = MutableStateFlow<Any>(ErrorResult(null))
    var progressContainer: View? = null
    var thumbnailView: ImageView? = null
    var thumbnailContainer: View? = null
    var statusText: TextView? = null
    lateinit var btnConfirm: View
    var subtitleText: TextView? = null
    var hintText: TextView? = null

    /**
     * Launchers are registered in property initializers so registration happens before the
     * activity is started, as the Activity Result API requires. The callbacks differ only by the
     * index passed in.
     */
    @JvmField val settingsResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        CameraResultCallback(this, 0)
    )
    val cameraResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CameraResultCallback(this, 1)
    )
    @JvmField val galleryResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CameraResultCallback(this, 2)
    )

    var outputUri: Uri? = null

    // for location updates
    val locationCallback: LocationCallback = LocationUpdateCallback(this, 3)
    /**
     * Holds the one address lookup in flight; fetchLocationData cancels it before starting
     * another, and onDestroy cancels it.
     */
    var locationJob: Job? = null
    /**
     * Set once the provider future completes; until then showCapturedImage's unbind call does
     * nothing.
     */
    var cameraProvider: ProcessCameraProvider? = null
    var outputFile: File? = null
    var cameraExecutor: ExecutorService? = null
    @JvmField var pendingIntent: PendingIntent? = null

    val appPreferences: AppPreferences by lazy { AppPreferences(this) }
    val locationHelper = lazy { LocationResolver(this) }
    val orientationListener: Lazy<CameraOrientationListener> = lazy { CameraOrientationListener(this) }

    /**
     * Shows the groups for the captured photo, depending on whether the location is attached.
     */
    fun updateGroupVisibility() {
        // Example: with attachLocation false, the camera and permission groups hide,
        // locationOffGroup shows and locationOnGroup stays hidden.
        cameraGroup.value.visibility = View.GONE
        permissionGroup.value.visibility = View.GONE
        locationOffGroup.value.visibility = if (attachLocation) View.GONE else View.VISIBLE
        locationOnGroup.value.visibility = if (attachLocation) View.VISIBLE else View.GONE
    }

    /**
     * Check GPS Settings and request for location updates
     */
    fun requestLocationUpdates() {
        try {
            // A one-element list that holds only the default request from ShareLocationUtils.
            val requestList: MutableList<LocationRequest> = ArrayList()
            requestList.add(ShareLocationUtils.createDefaultRequest())
            // setAlwaysShow(true) tells Play services that location is required, which changes how
            // its resolution dialog is offered.
            val requestSettings = LocationSettingsRequest.Builder()
                .addAllLocationRequests(requestList)
                .setAlwaysShow(true)
                .build()

            // The result arrives asynchronously; an exception thrown while starting the check is
            // only logged and leaves locationFlow as it was.
            settingsClient.checkLocationSettings(requestSettings)
                .addOnSuccessListener(ChatCallbackAdapter(16, LocationResultFunction(this, 0)))
                .addOnFailureListener(CameraResultCallback(this, 3))
        } catch (e: Exception) {
            AppLogger.log("InTouchCameraLogs", "checkGpsPermissionAndRequestLocationUpdates exception: $e")
        }
    }

    /**
     * Show Location permission dialog/checkLocationSettings
     */
    fun checkLocationPermission() {
        // No permission prompt or settings check happens when the photo does not carry a location.
        if (!attachLocation) return // not required

        if (AppUtils2.hasLocationPermission(this)) {
            // call for location updates.
            requestLocationUpdates()
        } else {
            // request for location permissions
            val shouldShowRational1: Boolean =
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            val shouldShowRational2: Boolean =
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            // If a rationale is due for either permission, the app's own dialog is shown first.
            // Otherwise the system prompt is shown with request code 3001, and its answer is
            // handled in onRequestPermissionsResult.
            if (shouldShowRational1 || shouldShowRational2) {
                showLocationDialog(false)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    3001
                )
            }
        }
    }

    /**
     * Fetch last location while location fetching is in progress.
     */
    fun fetchLastLocation() {
        try {
            // LoadingResult is published before the asynchronous request so the collector can show
            // progress at once; a synchronous exception replaces it with ErrorResult.
            locationFlow.value = LoadingResult
            fusedLocationProviderClient.lastLocation
                .addOnSuccessListener(ChatCallbackAdapter(17, LocationResultFunction(this, 1)))
                .addOnFailureListener(CameraResultCallback(this, 4))
        } catch (e: Exception) {
            AppLogger.log("InTouchCameraLogs", "exception while getting last location: $e")
            locationFlow.value = ErrorResult(e)
        }
    }

    /**
     * Turns a raw Location into location data off the main thread by running loadLocationData on
     * the IO dispatcher.
     */
    fun fetchLocationData(location: Location) {
        try {
            // Cancelling first keeps an older, slower lookup from overwriting the result of a
            // newer one.
            locationJob?.cancel()
            // The job belongs to lifecycleScope, so it is also cancelled when the activity is
            // destroyed.
            locationJob = lifecycleScope.launch(Dispatchers.IO) {
                loadLocationData(this@InTouchCameraActivity, location)
            }
        } catch (e: java.lang.Exception) {
            val errorResult = ErrorResult(e)
            locationFlow.value = errorResult
            AppLogger.log("InTouchCameraLogs", "getLocationDataFromLatLng(1): $e")
        }
    }

    /**
     * Rotation in degrees as passed to Matrix.postRotate; appliedRotation records what the shown
     * image last used.
     */
    var targetRotation = 0f
    var appliedRotation = 0f
    var previewBitmap: Bitmap? = null
    /**
     * Redraws the preview only when the rotation changed, or always when force is true.
     */
    fun rotatePreviewImage(force: Boolean) {
        try {
            // Example: with target 90 and applied 0, the image is rebuilt and applied becomes 90;
            // a second call with force false then does nothing.
            if (force || appliedRotation != targetRotation) {
                appliedRotation = targetRotation
                previewBitmap?.let { bitmap ->
                    if (!bitmap.isRecycled) {
                        // The rotation is applied to the unrotated previewBitmap each time, so
                        // moving from 90 to 180 yields 180 degrees, not 270.
                        val matrix = Matrix().apply { postRotate(appliedRotation) }
                        // A new filtered bitmap is created on every change, and recycled sources
                        // are skipped before this call.
                        val rotatedBitmap = Bitmap.createBitmap(
                            bitmap, 0, 0,
                            bitmap.width, bitmap.height, matrix, true
                        )
                        previewImageView.setImageBitmap(rotatedBitmap)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            AppLogger.log("InTouchCameraLogs", "rotatePreviewImage: Exception: $e")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intouch_camera)

        // Single thread, shut down in onDestroy.
        cameraExecutor = Executors.newSingleThreadExecutor()
        val intent = intent
        // check if location attachment is required
        attachLocation = intent?.getBooleanExtra(
            "extras_attach_location",
            false
        ) ?: false

        // Restores the location before the collector starts, so the first state it sees is
        // SuccessResult and no loading state.
        savedInstanceState?.let { inSavedInstanceState ->
            if (inSavedInstanceState.containsKey("extras_current_location")) {
                // The key can exist with a null value, because onSaveInstanceState always writes
                // currentLocation; the null case is skipped by location?.run.
                val location = inSavedInstanceState.getParcelable<ILocationResponse>(
                    "extras_current_location"
                )
                currentLocation = location
                location?.run {
                    locationFlow.value = SuccessResult(this)
                }
            }
        }
        // fetch codes/values from persistent storage
        lensFacing =
            appPreferences.sharedPreferences.getBoolean("pref_intouch_camera_front_facing", false)
        // Any stored value other than 1 or 2 shows the auto icon.
        flashMode = appPreferences.sharedPreferences.getInt("pref_intouch_camera_flash_mode", 0)
        // init the location client
        settingsClient = LocationServices.getSettingsClient(this)
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        // region initialize our views
        findViewById<View>(R.id.group_intouch_camera_permission).apply {
            // The permission message inserts the app name into its format string.
            val permissionName = getString(R.string.app_name)
            val permissionText = getString(R.string.intouch_photo_camera_permission_message, permissionName)
            val headerText = getString(R.string.intouch_photo_camera_permission_open_setting_title)
            val clickListener = CameraControlClickListener(this@InTouchCameraActivity, 0)

            val ivPermission = findViewById<ImageView>(R.id.ivPermission)
            val tvMessage = findViewById<TextView>(R.id.tvMessage)
            val btMessage = findViewById<Button>(R.id.btMessage)

            // The settings button is hidden when its title resolves to empty text.
            btMessage.visibility = if (TextUtils.isEmpty(headerText)) View.GONE else View.VISIBLE
            btMessage.text = headerText
            tvMessage.text = permissionText
            ivPermission.visibility = View.GONE

            btMessage.setOnClickListener(clickListener)
        }
        previewView = findViewById(R.id.preview_view)
        findViewById<View>(R.id.button_intouch_camera_settings)
            .setOnClickListener(CameraControlClickListener(this, 1))
        btnConfirm = findViewById(R.id.button_intouch_camera_select)
        // Starts disabled so nothing can be confirmed before a photo exists.
        btnConfirm.isEnabled = false
        findViewById<View>(R.id.button_intouch_camera_flash)
            .setOnClickListener(CameraControlClickListener(this, 2))
        // One listener instance serves both gallery buttons, so they behave the same.
        val cameraControlClickListener2 = CameraControlClickListener(this, 3)
        findViewById<View>(R.id.button_intouch_camera_gallery).setOnClickListener(cameraControlClickListener2)
        findViewById<View>(R.id.button_intouch_camera_gallery_on).setOnClickListener(cameraControlClickListener2)
        findViewById<View>(R.id.btn_intouch_camera_flip).apply {
            setOnClickListener(CameraControlClickListener(this@InTouchCameraActivity, 4))
            // Add top safe area offset in the layout params
            val params = layoutParams as ViewGroup.MarginLayoutParams
            // Top margin is the status bar height plus the same 18 dp margin as the other sides.
            // For example, a 63 px status bar and an 18 dp margin of 47 px give a top margin of
            // 110 px.
            val margin = AppUtils.dpToPx(18, this@InTouchCameraActivity)
            // getIdentifier returns 0 when the system dimension is absent, and the status bar term
            // then drops to 0.
            val inside = resources.getIdentifier("status_bar_height", "dimen", "android")
            params.setMargins(
                margin,
                (if (inside > 0) resources.getDimensionPixelSize(inside) else 0) + margin,
                margin,
                margin
            )
            setLayoutParams(params)
        }
        findViewById<View>(R.id.button_intouch_camera_capture)
            .setOnClickListener(CameraControlClickListener(this, 5))
        btnConfirm.setOnClickListener(CameraControlClickListener(this, 6))

        progressContainer = findViewById(R.id.progress_container)
        thumbnailView = findViewById(R.id.iv_intouch_camera_photo_preview)
        thumbnailContainer = findViewById(R.id.cv_intouch_camera_photo_preview)
        statusText = findViewById(R.id.tv_intouch_camera_status)
        hintText = findViewById(R.id.tv_intouch_camera_hint)
        subtitleText = findViewById(R.id.tv_intouch_camera_subtitle)
        // endregion

        // region observe location flow
        lifecycleScope.launchWhenCreated { collectLocationState(this@InTouchCameraActivity) }
        // endregion
        updateFlashIcon()
        // region check camera permission
        if (AppUtils2.hasCameraPermission(this)) {
            // Location permission is checked before the camera starts, so both prompts can come
            // from one launch.
            checkLocationPermission()
            initCamera()
        } else {
            val shouldShowRational: Boolean = ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.CAMERA
            )
            // With a rationale due, only the permission panel shows. Otherwise the system prompt
            // uses code 3000, handled in onRequestPermissionsResult.
            if (shouldShowRational) {
                permissionGroup.value.visibility = View.VISIBLE
                cameraGroup.value.visibility = View.GONE
                locationOffGroup.value.visibility = View.GONE
                locationOnGroup.value.visibility = View.GONE
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    3000
                )
            }
        }
        // endRegion

        savedInstanceState?.let {
            // Restored after the views and camera are set up, so showCapturedImage finds them
            // ready.
            if (it.containsKey("extras_output_uri")) {
                val parcelable = it.getParcelable<Uri>("extras_output_uri")
                if (parcelable != null) {
                    outputUri = parcelable
                    showCapturedImage()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The same callback instance must be passed that was used to request updates, or nothing
        // is removed.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
        locationJob?.cancel()
        cameraExecutor?.shutdown()
    }

    /**
     * Codes 3000 and 3001 match the camera and location requests made in onCreate and
     * checkLocationPermission; other codes are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            3000 -> {
                // An empty result, as when the prompt is dismissed, counts as denied. Any single
                // denial also counts as denied, so [GRANTED, DENIED] gives false.
                var allPermissionGranted = grantResults.isNotEmpty()
                for (permissionResult in grantResults) {
                    if (permissionResult == PackageManager.PERMISSION_DENIED) {
                        allPermissionGranted = false
                    }
                }
                if (allPermissionGranted) {
                    checkLocationPermission()
                    initCamera()
                } else {
                    // Denial leaves only the permission panel visible, the same state onCreate
                    // shows when a rationale is due.
                    permissionGroup.value.visibility = View.VISIBLE
                    cameraGroup.value.visibility = View.GONE
                    locationOffGroup.value.visibility = View.GONE
                    locationOnGroup.value.visibility = View.GONE
                }
            }
            3001 -> {
                var allPermissionGranted = grantResults.isNotEmpty()
                for (permissionResult in grantResults) {
                    if (permissionResult == PackageManager.PERMISSION_DENIED) {
                        allPermissionGranted = false
                    }
                }
                if (allPermissionGranted) {
                    requestLocationUpdates()
                } else {
                    // Passing false picks the grant-permission label rather than the
                    // turn-on-location label.
                    showLocationDialog(false)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written even when null; onCreate then skips restoring it.
        outState.putParcelable("extras_current_location", currentLocation)
        outputUri?.run {
            outState.putParcelable("extras_output_uri", this)
        }
    }

    override fun onStart() {
        super.onStart()
        // The orientation listener runs only between onStart and onStop, so it does not receive
        // events while the screen is hidden.
        orientationListener.value.enable()
    }

    override fun onStop() {
        super.onStop()
        orientationListener.value.disable()
    }

    fun updateFlashIcon() {
        flashIconView.value.setImageResource(
            when (flashMode) {
                1 -> R.drawable.ic_flash_on
                2 -> R.drawable.ic_flash_off
                else -> R.drawable.ic_flash_auto
            }
        )
    }

    /**
     * The locationDisabled flag chooses the positive button label and is passed to
     * DialogClickHandler; "not now" goes to DialogActionListener with index 1.
     */
    fun showLocationDialog(locationDisabled: Boolean) {
        AppUtils.showAlertDialog(
            this,
            null,
            SpannedString(getString(R.string.location_required_message)),
            getString(if (locationDisabled) R.string.label_turn_on_location else R.string.label_grant_permission),
            DialogClickHandler(locationDisabled, this),
            getString(R.string.label_not_now),
            DialogActionListener(this, 1),
            false,
            null,
            true
        )
    }

    fun showCapturedImage() {
        // Camera use cases are unbound first, so the preview stops while the captured photo is
        // shown.
        cameraProvider?.unbindAll()
        // preload decodes outputUri into Glide's cache without a target; the loaded bitmap or
        // failure reaches ImageLoadListener. DATA caches the original source bytes on disk.
        Glide.with(this)
            .asBitmap()
            .load(outputUri)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .listener(ImageLoadListener(this, 3))
            .preload()
    }

    /**
     * Shows the camera group and hides the rest before the provider is ready.
     */
    fun initCamera() {
        cameraGroup.value.visibility = View.VISIBLE
        permissionGroup.value.visibility = View.GONE
        locationOffGroup.value.visibility = View.GONE
        locationOnGroup.value.visibility = View.GONE

        val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> =
            ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor once the provider future completes, so the
        // binding work it starts runs on the UI thread.
        cameraProviderFuture.addListener(
            DispatchingRunnable(18, this, cameraProviderFuture),
            ContextCompat.getMainExecutor(this)
        )
    }
}
