/*
 * Offers a bottom sheet of attachment sources: a folder marker, document scanner, camera,
 * location-tagged camera, gallery, video, file, location and contacts. Only the tiles named in the
 * options list are shown. Every tile click goes through onClick, which checks runtime permissions
 * where needed and starts the matching activity through a result launcher registered in
 * onViewCreated, so no tile may be used before that method has run. Picked documents are trimmed
 * to attachmentLimit by validateAttachments or finishWithAttachments, which deletes the local
 * files of dropped entries, then passed to attachmentListener before the sheet dismisses itself.
 * pickerSource, attachmentLimit and cameraPhotoPath survive recreation through the saved-state
 * bundle.
 */
package app.attachments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.Settings
import android.text.SpannableString
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import analytics.AnalyticsHelper
import features.FeatureFlags
import app.pool.ImageQuality
import app.pool.PooledObjectHolder
import app.pool.SortOrder
import app.videocompression.ErrorLogger
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bravatix.R
import com.bravatix.activities.ContactsPickerActivityV2
import com.bravatix.activities.camera.InTouchCameraActivity
import com.bravatix.adapters.DispatchingRunnable
import com.bravatix.location.LocationPickerActivity
import com.bravatix.models.ContactsPickerOptions
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.opensooq.supernova.gligar.ui.ImagePickerActivity
import com.opensooq.supernova.gligar.ui.video.VideoPickerActivity
import ui.DialogUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import scanclient.PickerClient
import scanner.ScanOptions
import scanner.ScanOptionsBuilder
import scanner.ScanResult

/**
 * One click listener serves every tile; onClick tells them apart by comparing the clicked view
 * with the stored container fields.
 */
class AttachmentPickerSheet : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * pickerContainer holds the tiles and loadingView the progress view; showLoading swaps their
     * visibility.
     */
    lateinit var pickerContainer: View
    lateinit var loadingView: View

    companion object {
        /**
         * KEY_SOURCE and KEY_ATTACHMENT_LIMIT are read from both saved state and arguments, while
         * the camera path and contact options are only written to and read from saved state.
         */
        private const val KEY_SOURCE = "key_source"
        private const val KEY_ATTACHMENT_LIMIT = "key_attachment_limit"
        private const val KEY_CAMERA_PHOTO_PATH = "key_camera_photo_path"
        private const val KEY_CONTACT_PICKER_OPTIONS = "key_contact_picker_options"
        /**
         * Read only from the arguments; it is never saved, so after recreation the list comes from
         * the arguments again.
         */
        private const val KEY_OPTIONS_TO_SHOW = "key_options_to_show"
        /**
         * Prefix for the log tags written on the scan paths.
         */
        private const val MODULE_NAME = "BottomPicker"
    }

    /**
     * Falls back to "unknown" when neither saved state nor arguments supply it. It is used in
     * analytics tags and chooses the gallery's default image quality.
     */
    lateinit var pickerSource: String
    /**
     * The maximum number of documents kept. With 0, any non-empty result is trimmed to an empty
     * list before the listener sees it.
     */
    var attachmentLimit = 0
    lateinit var contactPickerOptions: ContactsPickerOptions
    @JvmField
    var attachmentListener: AttachmentListener? = null

    /**
     * Absolute path of the file the camera app writes into. It is set just before the camera
     * launches and saved in onSaveInstanceState, so it is still there if the sheet is recreated
     * while the camera is in front.
     */
    var cameraPhotoPath: String? = null

    /**
     * The cached pool is created only on first use, which is when a scan result arrives in
     * onActivityResult.
     */
    val backgroundExecutor: ExecutorService by lazy {
        Executors.newCachedThreadPool()
    }

    val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Every launcher below is a lateinit assigned in onViewCreated, so launching one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var scanResultLauncher: ActivityResultLauncher<Intent>
    lateinit var cameraLauncher: ActivityResultLauncher<Intent>
    lateinit var gpsCameraLauncher: ActivityResultLauncher<Intent>
    lateinit var galleryLauncher: ActivityResultLauncher<Intent>
    lateinit var videoLauncher: ActivityResultLauncher<Intent>
    lateinit var contactLauncher: ActivityResultLauncher<Intent>
    lateinit var fileLauncher: ActivityResultLauncher<Intent>
    lateinit var locationLauncher: ActivityResultLauncher<Intent>
    /** The app's settings screen, opened when the camera was refused for good; back from it, the camera opens if now allowed. */
    lateinit var cameraPermissionActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Defaults when the arguments give no list. "folder" is absent, so the folder tile stays
     * hidden unless the caller asks for it, and "gps_camera" also needs the feature flag checked
     * in onViewCreated.
     */
    var optionsToShow: ArrayList<String> = arrayListOf("scan", "camera", "gallery", "video", "location", "file", "contact", "gps_camera")
    lateinit var folderContainer: View
    lateinit var gpsCameraContainer: View
    lateinit var cameraContainer: View
    lateinit var galleryContainer: View
    lateinit var fileContainer: View
    lateinit var contactContainer: View
    lateinit var locationContainer: View
    lateinit var videoContainer: View
    /**
     * Only this group's visibility follows the "scan" option; the two tiles inside it receive the
     * clicks.
     */
    lateinit var scanContainerGroup: View
    lateinit var scanPdfContainer: View
    lateinit var scanImageContainer: View

    /**
     * Only request code 100 is handled here. On RESULT_OK with a parcelable result, the loading
     * view is shown and the work moves to the background pool. On RESULT_OK without that extra,
     * nothing happens and the sheet stays open. Any other result code is logged and the sheet is
     * dismissed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Scanned documents come back with request code 100
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                val scanResult = data?.getParcelableExtra<ScanResult>("extra_scanning_result")

                if (scanResult != null) {
                    // The loading state is set before the background work starts, so the user
                    // cannot cancel the sheet while it runs.
                    showLoading()
                    backgroundExecutor.execute(DispatchingRunnable(26, scanResult, this))
                }
            } else {
                AppLogger.log(MODULE_NAME + "(Scan)", "resultCode: " + resultCode + ". couldn't upload scanned images/videos")
                dismiss()
            }
        }
    }

    /**
     * attachToRoot is false because the dialog attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_bottom_picker, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on every dismissal, including the dismiss calls after a successful attach, so a
     * listener gets onAttached first and then onDismissed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (attachmentListener != null) attachmentListener!!.onDismissed()
    }

    /**
     * Request codes match onClick: 1 for the camera, 2 for the gallery and 3 for video. Only code
     * 1 inspects grantResults; codes 2 and 3 open their picker whatever the outcome.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // Every entry must be granted. An empty grantResults leaves this true, and the
                // camera opens.
                var isAllGranted = true
                for (result in grantResults)
                    if (result == PackageManager.PERMISSION_DENIED)
                        isAllGranted = false
                if (isAllGranted)
                    openCamera()
                // Camera permission is permanently denied, offer the settings screen
                else if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                    // Fills the camera permission's name into the generic not-granted message.
                    val message = getString(R.string.permission_not_granted, getString(R.string.permission_camera))
                    // OK sends the user to the app's settings page, and Cancel only closes the
                    // dialog.
                    AppUtils.showConfirmationDialog(
                        requireContext(),
                        null,
                        SpannableString.valueOf(message),
                        getString(R.string.action_ok),
                        { _, _ -> settings(requireContext()) },
                        getString(R.string.action_cancel),
                        { _, _ -> },
                        false,
                        null
                    )
                }
            }
            2 -> {
                openGallery()
            }
            3 -> {
                openVideoPicker()
            }

        }
    }

    /**
     * Builds the application-details intent for this package. It goes through
     * cameraPermissionActivityLauncher rather than startActivity, so the return from settings is
     * delivered back to this sheet.
     */
    private fun settings(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        cameraPermissionActivityLauncher.launch(intent)
    }

    /**
     * The contact options are written only if the lateinit has been assigned, because reading it
     * unassigned would throw.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_SOURCE, pickerSource)
        outState.putInt(KEY_ATTACHMENT_LIMIT, attachmentLimit)
        outState.putString(KEY_CAMERA_PHOTO_PATH, cameraPhotoPath)
        if (::contactPickerOptions.isInitialized) {
            outState.putParcelable(KEY_CONTACT_PICKER_OPTIONS, contactPickerOptions)
        }
    }

    /**
     * The sheet's view sits inside the dialog's bottom-sheet container, which carries the
     * BottomSheetBehavior. The peek height is set on every start, and nothing is done while the
     * view is null.
     */
    override fun onStart() {
        super.onStart()
        view?.let { sheetView ->
            (sheetView.parent as View).let {
                val behaviour = BottomSheetBehavior.from(it)
                behaviour.peekHeight = AppUtils.getPeekHeight(requireActivity())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Precedence is saved state, then arguments, then "unknown".
        pickerSource = savedInstanceState?.getString(KEY_SOURCE) ?: arguments?.getString(KEY_SOURCE) ?: "unknown"
        // A non-null saved state always wins, because getInt returns 0 for a missing key rather
        // than null. For example, a saved bundle without the key gives 0 even when the arguments
        // hold 10.
        attachmentLimit = savedInstanceState?.getInt(KEY_ATTACHMENT_LIMIT) ?: arguments?.getInt(KEY_ATTACHMENT_LIMIT) ?: 0
        // putString with a null path still stores the key, so a path that was null when saved is
        // restored as null.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CAMERA_PHOTO_PATH)) {
            cameraPhotoPath = savedInstanceState.getString(KEY_CAMERA_PHOTO_PATH)
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTACT_PICKER_OPTIONS)) {
            val parcelable = savedInstanceState.getParcelable<Parcelable>(KEY_CONTACT_PICKER_OPTIONS) as ContactsPickerOptions?
            if (parcelable != null) {
                contactPickerOptions = parcelable
            }
        }

        // Get options to show from arguments
        if (arguments != null && requireArguments().containsKey(KEY_OPTIONS_TO_SHOW)) {
            val options = arguments?.getStringArrayList(KEY_OPTIONS_TO_SHOW)
            if (options != null && options.isNotEmpty()) {
                // A non-empty list replaces the defaults completely; an empty list keeps them.
                optionsToShow = options
            }
        }

        pickerContainer = view.findViewById(R.id.picker_container)
        loadingView = view.findViewById(R.id.loading_view)
        folderContainer = view.findViewById(R.id.folder_container)
        gpsCameraContainer = view.findViewById(R.id.gps_camera_container)
        cameraContainer = view.findViewById(R.id.camera_container)
        videoContainer = view.findViewById(R.id.video_container)
        scanPdfContainer = view.findViewById(R.id.pdf_container)
        scanContainerGroup = view.findViewById(R.id.scan_container)
        scanImageContainer = view.findViewById(R.id.img_container)
        locationContainer = view.findViewById(R.id.location_container)
        fileContainer = view.findViewById(R.id.file_container)
        galleryContainer = view.findViewById(R.id.gallery_container)
        contactContainer = view.findViewById(R.id.contact_container)

        // The scan group itself gets no listener; only its PDF and image tiles do.
        folderContainer.setOnClickListener(this)
        gpsCameraContainer.setOnClickListener(this)
        cameraContainer.setOnClickListener(this)
        videoContainer.setOnClickListener(this)
        locationContainer.setOnClickListener(this)
        fileContainer.setOnClickListener(this)
        galleryContainer.setOnClickListener(this)
        contactContainer.setOnClickListener(this)
        scanPdfContainer.setOnClickListener(this)
        scanImageContainer.setOnClickListener(this)

        // Each tile is shown only when its option string is present, and otherwise takes up no
        // space.
        folderContainer.visibility = if (optionsToShow.contains("folder")) View.VISIBLE else View.GONE
        scanContainerGroup.visibility = if (optionsToShow.contains("scan")) View.VISIBLE else View.GONE
        cameraContainer.visibility = if (optionsToShow.contains("camera")) View.VISIBLE else View.GONE
        galleryContainer.visibility = if (optionsToShow.contains("gallery")) View.VISIBLE else View.GONE
        videoContainer.visibility = if (optionsToShow.contains("video")) View.VISIBLE else View.GONE
        locationContainer.visibility =  if (optionsToShow.contains("location")) View.VISIBLE else View.GONE
        fileContainer.visibility = if (optionsToShow.contains("file")) View.VISIBLE else View.GONE
        contactContainer.visibility = if (optionsToShow.contains("contact")) View.VISIBLE else View.GONE
        // This tile needs both the "gps_camera" option and the feature flag.
        gpsCameraContainer.visibility = if (optionsToShow.contains("gps_camera") && FeatureFlags.isGpsCameraEnabled()) View.VISIBLE else View.GONE

        // The contact picker may select at most attachmentLimit contacts. These options travel as
        // an extra when the contact tile is clicked.
        contactPickerOptions = ContactsPickerOptions.Builder()
            .showLocalContacts(true)
            .showIntouchUserContacts(true)
            .showNetworkSearchContacts(true)
            .setMaxContactsToBeSelected(attachmentLimit)
            .showLocalContacts(true)
            .setFrequentVisible(true)
            .setToolbarTitle(getString(R.string.title_select_contacts))
            .setContactsSelectListener(null)
            .build()

        // Each result is handled by AttachmentResultCallback according to its index
        scanResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PickerResultHandler(this, 7))
        // Each launcher gets its own index: 7 scan, 0 camera, 1 location camera, 2 gallery, 3
        // video, 4 file, 5 location, 6 contacts and 8 the return from the settings screen.
        cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PickerResultHandler(this, 0))
        gpsCameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PickerResultHandler(this, 1))
        galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PickerResultHandler(this, 2))
        videoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PickerResultHandler(this, 3))
        fileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PickerResultHandler(this, 4))
        locationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PickerResultHandler(this, 5))
        contactLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PickerResultHandler(this, 6))
        cameraPermissionActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PickerResultHandler(this, 8))

        // The "shown" event is sent only on first creation, not when the sheet is recreated from
        // saved state.
        if (savedInstanceState == null) {
            val params = java.util.HashMap<String, String?>()
            params["tag_source"] = pickerSource
            AnalyticsHelper.sendEvent("bottom_picker", "shown", null, params)
        }
    }

    override fun onClick(v: View) {
        AppUtils.handleClick(v)

        when (v) {
            // Sends one Document of type "folder" as a FOLDER attachment directly. It bypasses the
            // limit trimming, and the sheet dismisses even when no listener is set.
            folderContainer -> {
                // send create folder command
                if (attachmentListener != null) {
                    val document = Document()
                    document.type = "folder"
                    attachmentListener!!.onAttached(
                        ArrayList(listOf(document)),
                        AttachmentSource.FOLDER
                    )
                }
                dismiss()
            }
            cameraContainer -> {
                // A missing permission is requested with code 1, and onRequestPermissionsResult
                // opens the camera once it is granted.
                if (AppUtils2.hasCameraPermission(requireContext())) openCamera()
                else requestPermissions(AppUtils2.cameraPermissions, 1)
            }
            fileContainer -> {
                // Accepts any MIME type and several files. The result arrives through
                // fileLauncher, index 4.
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                intent.putExtra(
                    Intent.EXTRA_LOCAL_ONLY,
                    true
                ) // restricted to local (no other property types, such as Google Drive files)
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                fileLauncher.launch(intent)
            }
            locationContainer -> {
                // ActivityNotFoundException gets its own message; every other failure is also
                // reported and logged.
                try {
                    AppLogger.logInfo("startLocationPicker called")

                    val locationIntent = Intent(
                        requireContext(),
                        LocationPickerActivity::class.java
                    )
                    locationLauncher.launch(locationIntent)
                } catch (e: ActivityNotFoundException) {
                    AppUtils.showToast(getString(R.string.location_services_not_available))
                } catch (e: Exception) {
                    AppUtils.showToast(getString(R.string.unknown_error))
                    AppUtils.reportException(e, null, "Error while opening location picker")
                    ErrorLogger.logException(e, "Exception while opening location picker: ")
                }
            }
            galleryContainer -> {
                // A granted read permission opens the gallery at once. Otherwise the API level
                // picks the branch: 34 and above weigh the partial-selection permission and the
                // rationale flag, 33 checks the images permission, and older levels check the
                // storage permission. Each branch either opens the gallery or requests with code
                // 2.
                if (isPermissionGranted) {
                    openGallery()
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // Unified flow for Android 14 (API 34) and Android 15+ (API 35+)
                    val responseImg = !ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        if (responseImg) {
                            openGallery()
                        } else {
                            // Request visual media selection
                            requestPermissions(
                                arrayOf(
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                                ), 2
                            )
                        }
                    } else {
                        if (responseImg) {
                            // Request both READ_MEDIA_IMAGES and READ_MEDIA_VISUAL_USER_SELECTED
                            requestPermissions(
                                arrayOf(
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                                ), 2
                            )
                        } else {
                            openGallery()
                        }
                    }
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    // Android 13 (API 33)
                    if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                        openGallery()
                    } else {
                        requestPermissions(arrayOf(Manifest.permission.READ_MEDIA_IMAGES), 2)
                    }
                } else {
                    // Below Android 13 (API 33)
                    if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        openGallery()
                    } else {
                        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 2)
                    }
                }
            }
            videoContainer -> {
                // Same structure as the gallery branch, but with the video permission and request
                // code 3, which leads to openVideoPicker.
                if (isVideoPermissionGranted) {
                    openVideoPicker()
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // Unified flow for Android 14 (API 34) and Android 15+ (API 35+)
                    val responseVideo = !ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.READ_MEDIA_VIDEO
                    )
                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        if (responseVideo) {
                            openVideoPicker()
                        } else {
                            // Request visual media selection
                            requestPermissions(
                                arrayOf(
                                    Manifest.permission.READ_MEDIA_VIDEO,
                                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                                ), 3
                            )
                        }
                    } else {
                        if (responseVideo) {
                            // Request both READ_MEDIA_VIDEO and READ_MEDIA_VISUAL_USER_SELECTED
                            requestPermissions(
                                arrayOf(
                                    Manifest.permission.READ_MEDIA_VIDEO,
                                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                                ), 3
                            )
                        } else {
                            openVideoPicker()
                        }
                    }
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    // Android 13 (API 33)
                    if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_MEDIA_VIDEO)) {
                        openVideoPicker()
                    } else {
                        requestPermissions(arrayOf(Manifest.permission.READ_MEDIA_VIDEO), 3)
                    }
                } else {
                    // Below Android 13 (API 33)
                    if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        openVideoPicker()
                    } else {
                        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 3)
                    }
                }
            }
            contactContainer -> {
                try {
                    // The prepared contact options go as the "picker_options" extra. Any launch
                    // failure shows a toast and leaves the sheet open.
                    contactLauncher.launch(
                        Intent(requireContext(), ContactsPickerActivityV2::class.java).apply {
                            putExtra("picker_options", contactPickerOptions)
                        }
                    )
                } catch (ex: Exception) {
                    AppLogger.logError("Exception while starting contact picker $ex")
                    AppUtils.showToast(getString(R.string.something_went_wrong))
                }
            }
            gpsCameraContainer -> {
                // Opens the in-app camera activity with the attach-location extra set. No
                // permission is checked on this path.
                gpsCameraLauncher.launch(
                    Intent(requireContext(), InTouchCameraActivity::class.java).apply {
                        putExtra("extras_attach_location", true)
                    }
                )
            }
            scanPdfContainer -> {
                // false asks the scanner for a PDF result and true for image results, through the
                // format codes in launchScanner.
                launchScanner(false)
            }
            scanImageContainer -> {
                launchScanner(true)
            }
        }
    }

    /**
     * The camera intent must resolve first; otherwise only a toast is shown. The image file is
     * created and its path recorded before launch. FileProvider wraps the file in a content URI,
     * and the write-grant flag lets the camera app write to it. A null file from createImageFile
     * fails the non-null assertion, which is caught and shown as a file-access toast.
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun openCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(requireContext().packageManager) != null) {
            try {
                val photoFile = AppUtils2.createImageFile()!!
                cameraPhotoPath = photoFile.absolutePath
                val photoUri = FileProvider.getUriForFile(
                    requireContext(),
                    "net.BravaTix.fileprovider",
                    photoFile
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                cameraLauncher.launch(takePictureIntent)
            } catch (e: Exception) {
                AppLogger.logError("DocumentBottomSheet : openCamera - 1 : Error : " + e.message)
                AppUtils.showToast(getString(R.string.file_access_error))
                e.printStackTrace()
            }
        } else {
            AppUtils.showToast("No application found to capture image")
        }
    }

    /**
     * PooledObjectHolder works only as a carrier here: count becomes the limit extra, next the
     * default quality and key the source tag. The initial key and ORIG quality are always replaced
     * on the next lines. For example, pickerSource "chat" gives HIGH and source
     * "bottom_picker__chat", while "profile" gives BEST.
     */
    fun openGallery() {
        val params = java.util.HashMap<String, String?>()
        params["tag_source"] = "bottom_picker__$pickerSource"
        AnalyticsHelper.sendEvent("image_picker", "shown", null, params)

        val options = PooledObjectHolder()
        options.key = "unknown"
        options.next = ImageQuality.ORIG
        options.count = attachmentLimit

        options.next = if (pickerSource.equals("chat")) ImageQuality.HIGH else if (pickerSource.equals("comment")) ImageQuality.HIGH else ImageQuality.BEST
        options.key = "bottom_picker__$pickerSource"

        val intent = Intent(requireContext(), ImagePickerActivity::class.java).apply {
            putExtra("limit", options.count)
            putExtra("extra_default_img_quality", options.next)
            putExtra("extra_source", options.key)
        }
        galleryLauncher.launch(intent)
    }

    /**
     * Video quality is fixed at MEDIUM, and compression is allowed from API 24. Any exception
     * while building or launching is logged and turned into a toast.
     */
    fun openVideoPicker() {
        try {
            val videoQuality: SortOrder = SortOrder.MEDIUM
            val source = "bottom_picker__$pickerSource"
            val allowTranscoding: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

            val params = java.util.HashMap<String, String?>()
            params["tag_source"] = "bottom_picker__$pickerSource"
            AnalyticsHelper.sendEvent("video_picker", "shown", null, params)

            val intent: Intent = Intent(requireContext(), VideoPickerActivity::class.java).apply {
                putExtra("key_limit", attachmentLimit)
                putExtra("key_source", source)
                putExtra("key_video_quality", videoQuality)
                putExtra("key_allow_compression", allowTranscoding)
            }
            videoLauncher.launch(intent)
        } catch (e: Exception) {
            AppLogger.logError("VideoPickerLogs: Exception while launching video picker: $e")
            AppUtils.showToast(getString(R.string.something_went_wrong))
        }
    }

    /**
     * Works in two passes over the mutable list. The first removes every document whose size,
     * divided by 1024 twice, is not below Document.MAX_SIZE, and deletes its local file. For
     * example, 31,457,280 bytes gives 30 and is removed when MAX_SIZE is 30 or less. A document
     * whose size check throws is kept. The second pass trims the list to attachmentLimit.
     */
    fun validateAttachments(documents: MutableList<Document>, type: AttachmentSource) {
        try {
            var maxSizeLimitExceeded = false
            val iterator = documents.iterator()
            while (iterator.hasNext()) {
                val document = iterator.next()
                val fileSize = document.size
                try {
                    if (fileSize / 1024 / 1024 < Document.MAX_SIZE) {
                        continue
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    continue
                }
                iterator.remove()
                document.deleteLocalUriFile()
                maxSizeLimitExceeded = true
            }

            // One alert covers all oversized documents, however many were removed.
            if (maxSizeLimitExceeded) {
                AppUtils.showAlertDialog(
                    activity,
                    activity?.getString(R.string.attachment_size_limit_exceeded),
                    SpannedString(
                        activity?.getString(
                            R.string.max_size_restriction,
                            Document.MAX_SIZE
                        )
                    ),
                    { _: DialogInterface?, _: Int -> }, false
                )
            }

            // Trimming removes from the end. For example, with a limit of 5 and 8 gallery
            // documents, entries 7, 6 and 5 are removed with their files, and the toast reads
            // "Allowed to select 5 images only".
            if (documents.size > attachmentLimit) {
                while (documents.size != attachmentLimit) {
                    try {
                        val document = documents[documents.size - 1]
                        documents.remove(document)
                        document.deleteLocalUriFile()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Because this when is an expression over the enum, every AttachmentSource value
                // needs a branch; adding a value without one fails to compile.
                val warningPrefix = when (type) {
                    AttachmentSource.SCAN -> "scanned documents"
                    AttachmentSource.CAMERA, AttachmentSource.GALLERY, AttachmentSource.GPS_CAMERA -> "images"
                    AttachmentSource.VIDEO -> "videos"
                    AttachmentSource.LOCATION -> "locations"
                    AttachmentSource.FILE -> "files"
                    AttachmentSource.CONTACT -> "contacts"
                    AttachmentSource.FOLDER -> "folders"
                }
                DialogUtils.showToast(
                    requireContext(),
                    Toast.LENGTH_LONG,
                    "Allowed to select ${documents.size} $warningPrefix only"
                )
            }
        } catch (e: Exception) {
            // Any exception ends validation early, so the list may be left partly filtered.
            AppLogger.logError("performValidation exception: $e, attachmentType: $type")
        }
    }

    /**
     * isCancelable false blocks back-press and outside-touch dismissal while the loading view is
     * up.
     */
    fun showLoading() {
        pickerContainer.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        isCancelable = false
    }

    /**
     * Gallery import is turned off and exactly one result format is requested. The scan intent
     * arrives asynchronously and is launched through scanResultLauncher, index 7. If startup
     * fails, only a toast is shown and the sheet stays open.
     */
    fun launchScanner(imageMode: Boolean) {
        val scanOptions = ScanOptions(ScanOptionsBuilder().apply {
            allowGalleryImport = false
            // 101: image result, 102: PDF result
            addResultFormat(if (imageMode) 101 else 102)
            enableDefaults()
        })

        PickerClient(scanOptions)
            .getScanIntent(requireActivity())
            .addOnSuccessListener(scanResultLauncher::launch)
            .addOnFailureListener {
                AppLogger.log(MODULE_NAME + "(Scan)", "scanPick: initial state, Runtime scanner startup failed.")
                AppUtils.showToast("Couldn't start scanner. Please try again later")
            }
    }

    /**
     * Trims the list to attachmentLimit from the end, like validateAttachments, but the toast
     * always says "files". It does not check sizes itself; performValidation only decides whether
     * the size-limit alert is shown. The listener gets the list the caller passed in, now trimmed,
     * and the sheet then dismisses.
     */
    fun finishWithAttachments(
        type: AttachmentSource,
        documents: MutableList<Document>,
        performValidation: Boolean
    ) {
        if (documents.size > attachmentLimit) {
            while (documents.size != attachmentLimit) {
                try {
                    val document = documents[documents.size - 1]
                    documents.remove(document)
                    document.deleteLocalUriFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            DialogUtils.showToast(
                context,
                Toast.LENGTH_LONG,
                "Allowed to select ${documents.size} files only"
            )
        }
        if (performValidation) {
            AppUtils.showAlertDialog(
                activity,
                activity?.getString(R.string.attachment_size_limit_exceeded),
                SpannedString(
                    activity?.getString(
                        R.string.max_size_restriction,
                        Document.MAX_SIZE
                    )
                ),
                { _: DialogInterface?, _: Int -> }, false
            )
        }
        if (attachmentListener != null) attachmentListener!!.onAttached(
            documents,
            type
        )
        // LOCATION results dismiss with state loss allowed; all other types use a plain dismiss.
        if (type == AttachmentSource.LOCATION) dismissAllowingStateLoss()
        else dismiss()
    }

    /**
     * API 33 and above check READ_MEDIA_IMAGES and older levels READ_EXTERNAL_STORAGE. With only
     * partial photo access on API 34, this is false, and onClick falls through to the version
     * branches.
     */
    private val isPermissionGranted: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * The video counterpart checks READ_MEDIA_VIDEO from API 33 and READ_EXTERNAL_STORAGE below
     * it.
     */
    private val isVideoPermissionGranted: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_MEDIA_VIDEO
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
}
