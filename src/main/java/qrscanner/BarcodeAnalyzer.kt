package qrscanner

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import app.deeplink.ActionFunction
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.bravatix.chat.chatfragment.ChatFragmentAction
import com.bravatix.chat.helperclasses.ChatCallbackAdapter

/**
 * Custom camera analyzer for detecting
 * barcodes that will be triggered
 * in each frame of the preview
 * of the QR Scanner
 */
class BarcodeAnalyzer(
    private val fragment: QrScannerFragment
) : ImageAnalysis.Analyzer {

    /**
     * A barcode scanner instance that will detect the barcodes
     */
    private val barcodeScanner = BarcodeScanning.getClient()

    /**
     * Reading imageProxy.image requires this opt-in.
     */
    @ExperimentalGetImage
    override fun analyze(imageProxy: ImageProxy) {
        // Frames with no underlying image are skipped without starting a scan.
        imageProxy.image?.also { image ->
            // The frame keeps its rotation, so the scanner reads it upright.
            val inputImage = InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)

            val task = barcodeScanner.process(inputImage)

            // The complete listener runs after both success and failure, and it is the only
            // listener that receives imageProxy.
            @Suppress("UNCHECKED_CAST")
            (task
                .addOnSuccessListener(
                    ChatCallbackAdapter(
                        23,
                        ActionFunction(fragment, 21)
                    )
                ).addOnFailureListener(
                    CameraPermissionCallback(fragment)
                ) as Task<Any?>).addOnCompleteListener(
                    ChatFragmentAction(imageProxy, 12)
                )
        } ?: imageProxy.close()
    }
}
