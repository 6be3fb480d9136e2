/*
 * Shows a camera preview whose frames go to BarcodeAnalyzer, and swaps to a missing-permission
 * view when the camera permission is absent. onViewCreated wires the views and creates the
 * single-thread executor. It then either calls startCamera, or shows the error view and may
 * request the permission. The permission answer, or the result of an activity started through
 * permissionLauncher, leads back to startCamera or showErrorView. startCamera binds a Preview and
 * the lazily built ImageAnalysis to the view lifecycle as one UseCaseGroup, and onDestroyView
 * shuts the executor down and unbinds everything. The executor must exist before the ImageAnalysis
 * is first built.
 */
package qrscanner

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bravatix.R
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils2
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class QrScannerFragment : Fragment() {
    val TAG: String = "QRScannerLogs"

    /**
     * A single thread, so analyze runs for one frame at a time, off the main thread. It is
     * replaced in every onViewCreated and shut down in onDestroyView.
     */
    lateinit var cameraExecutor: ExecutorService

    //To keep a hold of the instance of the camera
    var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null

    lateinit var captureContainer: Group
    lateinit var errorContainer: Group
    lateinit var viewFinder: PreviewView

    /**
     * Taken from the extras_target_class argument; a missing value is stored as an empty string.
     */
    var targetClass = ""

    /**
     * Registered in a field initializer so it exists before the fragment starts, as the Activity
     * Result API requires. Whatever activity it launches, the returned result goes to
     * CameraPermissionCallback, which checks the permission again rather than reading the result.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CameraPermissionCallback(this)
    )

    /**
     * Built on first access, which happens inside startCamera's provider listener, so
     * requireActivity and cameraExecutor are already available. The same ImageAnalysis then lives
     * as long as the fragment, across view recreations.
     */
    private val lazyCameraSelector = lazy {
        createCameraSelector()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_qr_scanner,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "onDestroyView: Called")
        // The ImageAnalysis still points its analyzer at this executor after shutdown, until the
        // next onViewCreated sets it again.
        cameraExecutor.shutdown()
        cameraProvider?.unbindAll()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 100 is the request code passed to requestPermissions in onViewCreated, so answers to
        // other requests are ignored here.
        if (requestCode == 100) {
            if (AppUtils2.allGranted(grantResults)) {
                Log.d(TAG, "onRequestPermissionsResult: Permissions granted")
                startCamera()
            } else {
                Log.d(TAG, "onRequestPermissionsResult: Showing missing permission view")
                showErrorView()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This local shadows the field of the same name; the field is assigned from it on the next
        // line.
        val targetClass = requireArguments().getString(
            "extras_target_class"
        )

        this.targetClass = targetClass?:""


        captureContainer = view.findViewById(R.id.captureContainer)
        errorContainer = view.findViewById(R.id.errorContainer)

        // A missing back button leaves backButton null, and the safe call then skips it; the try
        // only guards the lookup and the listener setup.
        try {

            val backButton = view.findViewById<View>(R.id.back_button)
            backButton?.setOnClickListener(ClickListener(this, 0))

        } catch (e: Exception) {
            e.printStackTrace()
        }

        cameraExecutor = Executors.newSingleThreadExecutor()
        // On the first view the lazy value is not built yet, and createCameraSelector installs the
        // analyzer itself. After a view recreation, the kept ImageAnalysis is pointed at the new
        // executor, because the old one was shut down in onDestroyView.
        if (lazyCameraSelector.isInitialized()) {
            lazyCameraSelector.value.setAnalyzer(cameraExecutor, BarcodeAnalyzer(this))
        }

        val errorView = view.findViewById<View>(R.id.include_missing_permission)
        val permissionMessage = getString(
            R.string.camera_permission_required
        )
        val settingsButtonText = getString(
            R.string.open_settings
        )
        val settingsClickListener = ClickListener(this, 1)
        // Icon, message and settings button of the missing permission view
        val errorIcon = errorView.findViewById<ImageView>(R.id.qr_permission_icon)
        val errorMessage = errorView.findViewById<TextView>(R.id.qr_permission_message)
        val settingsButton = errorView.findViewById<Button>(R.id.qr_permission_settings)
        // The settings button is hidden when the open_settings string resolves to no text.
        settingsButton.visibility =
            if (settingsButtonText.isNotEmpty()) View.VISIBLE else View.GONE
        settingsButton.text = settingsButtonText
        errorMessage.text = permissionMessage
        errorIcon.visibility = View.VISIBLE
        errorIcon.setImageResource(R.drawable.qr_permission_camera)
        settingsButton.setOnClickListener(settingsClickListener)
        viewFinder = view.findViewById(R.id.viewFinder)

        // With permission, the camera starts straight away; without it, the error view is shown
        // first.
        if (AppUtils2.hasCameraPermission(requireContext())) {
            startCamera()
        } else {
            showErrorView()
            // The system dialog is requested only when no rationale is due. Otherwise, the error
            // view with its settings button stays as the only prompt. The answer arrives in
            // onRequestPermissionsResult.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(), Manifest.permission.CAMERA
                )
            ) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 100)
            }
        }

    }

    /**
     * If the permissions are denied the necessary error view will be shown
     */
    fun showErrorView() {
        // The two containers are always toggled opposite each other; startCamera does the reverse.
        errorContainer.visibility = View.VISIBLE
        captureContainer.visibility = View.GONE
    }

    /*
    Creates and binds the camera and the analyzer.

   */
    fun startCamera() {
        try {

            // Switching visibility first lets the viewfinder take part in layout before the
            // provider is ready.
            captureContainer.visibility = View.VISIBLE
            errorContainer.visibility = View.GONE

            // The ProcessCameraProvider is Responsible for binding CameraX's lifecycle-aware physical
            val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
            // Posting waits until after the current layout pass, so PreviewView has a size when
            // its viewPort is read. If viewPort is still null, nothing is bound and only an error
            // is logged.
            viewFinder.post {
                try {

                    // The listener runs on the main executor because CameraX binding must happen
                    // on the main thread. get() does not block here, since listeners fire only
                    // once the future is complete.
                    cameraProviderFuture.addListener({
                        try {
                            cameraProvider = cameraProviderFuture.get()

                            //Bind a preview to the camera
                            val preview = Preview.Builder().build().apply {
                                setSurfaceProvider(viewFinder.surfaceProvider)
                            }


                            //Get a viewport from the preview where the barcode
                            //Detection will be centered
                            viewFinder.viewPort?.let {

                                //Bind the analyzer to the lifecycle
                                //With a use case group that contains the preview,
                                //The analyzer and the viewport
                                val useCaseGroup = UseCaseGroup.Builder()
                                    .addUseCase(preview)
                                    .addUseCase(lazyCameraSelector.value)
                                    .setViewPort(it)
                                    .build()

                                // Clears earlier bindings, so a second startCamera call, for
                                // instance after a permission result, replaces the use cases
                                // instead of adding a second set.
                                cameraProvider?.unbindAll()
                                camera = cameraProvider?.bindToLifecycle(
                                    viewLifecycleOwner,
                                    CameraSelector.DEFAULT_BACK_CAMERA,
                                    useCaseGroup
                                )
                            } ?: AppLogger.logError(TAG, "viewPort is null!")
                        } catch (ex: Exception) {
                            AppLogger.logError(TAG, "startCamera exception(1): $ex")
                        }
                    }, ContextCompat.getMainExecutor(requireContext()))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    AppLogger.logError(TAG, "startCamera exception(3): $ex")
                }
            }
        } catch (ex: Exception) {
            AppLogger.logError(TAG, "startCamera exception(2): $ex")
        }
    }

    /**
     * KEEP_ONLY_LATEST drops frames that arrive while one is still being analysed, so the analysis
     * never queues up behind the preview. Frames stay in CameraX's default YUV_420_888, the format
     * ML Kit reads from a camera image (InputImage.fromMediaImage takes no RGBA).
     */
    private fun createCameraSelector(): ImageAnalysis {

        // Inserting rotation  so that analyzer works properly in landscape mode,
        //without rotation the image provided by the cameraProvider
        //is untransformed preview and the analyze depends on orientation.
        val rotation = requireActivity().windowManager
            .defaultDisplay.rotation
        // The display rotation is read once, when this ImageAnalysis is first built.
        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetRotation(rotation)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        // This uses cameraExecutor as it is when the lazy value is first built; onViewCreated sets
        // the analyzer again on later views.
        imageAnalysis.setAnalyzer(cameraExecutor, BarcodeAnalyzer(this))
        return imageAnalysis
    }

}
