package qrscanner

import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.os.SystemClock
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import app.barcode.BarcodeScanner
import app.barcode.ScannerComponent
import app.barcode.ScannerSupport
import app.deeplink.ActionFunction
import app.media.MediaComponents
import app.tasks.BarcodeResultTaskSuccessContinuation
import app.vision.InputImage
import com.google.android.gms.common.internal.J_2
import com.google.android.gms.internal.mlkit_vision_barcode.zzxa
import com.google.android.gms.internal.mlkit_vision_common.zzms
import com.google.android.gms.internal.mlkit_vision_common.zzmu
import com.bravatix.chat.chatfragment.ChatFragmentAction
import com.bravatix.chat.helperclasses.ChatCallbackAdapter
import vision.internal.MathUtils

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
     * [ScannerComponent] Component
     * is required because it holds
     * the executor provider and also the barcode options
     * that are used when creating a [BarcodeScanner]
     */
    private val scannerComponent = MediaComponents.registry().get(
        ScannerComponent::class.java
    )

    /**
     * A barcode scanner instance that will detect the barcodes
     */
    private val barcodeScanner = BarcodeScanner(
        scannerComponent.options[BarcodeScanner.DEFAULT_KEY],
        scannerComponent.executorSelector.executorProvider.get(),
        zzxa.zzb(
            if (ScannerSupport.isBundled()) "barcode-scanning" else "play-services-mlkit-barcode-scanning"
        )
    )

    /**
     * Reading imageProxy.image requires this opt-in.
     */
    @ExperimentalGetImage
    override fun analyze(imageProxy: ImageProxy) {
        // Frames with no underlying image are skipped without starting a scan.
        imageProxy.image?.also { image ->
            val inputImage: InputImage
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees
            // The start time is only used for the timing call after conversion.
            val startTimeMillis = SystemClock.elapsedRealtime()
            // Invalid rotations are rejected before any decoding work is done.
            InputImage.validateRotation(rotationDegrees)
            // Any format other than JPEG or YUV_420_888 fails here, before the per-format
            // branches.
            J_2.a(
                "Only JPEG and YUV_420_888 are supported now",
                image.format == ImageFormat.JPEG || image.format == ImageFormat.YUV_420_888
            )
            var byteSize: Int

            val planes = image.planes
            if (image.format == ImageFormat.JPEG) {
                byteSize = image.planes[0].buffer.limit()
                J_2.a("Only JPEG is supported now", image.format == ImageFormat.JPEG)
                val jpegPlanes = image.planes
                if (jpegPlanes == null || jpegPlanes.size != 1) {
                    throw IllegalArgumentException(
                        "Unexpected image format, JPEG should have exactly 1 image plane"
                    )
                }
                val buffer = jpegPlanes[0].buffer
                // Rewind so the copy starts at byte 0 even if the buffer was read before. After
                // this, remaining() equals the limit.
                buffer.rewind()
                val jpegImageData = ByteArray(buffer.remaining())
                buffer.get(jpegImageData)
                // A bitmap input carries no rotation argument, so the rotation is applied to the
                // decoded bitmap itself.
                var bitmap2 = BitmapFactory.decodeByteArray(
                    jpegImageData,
                    0, jpegImageData.size
                )

                // Apply the rotation to the decoded bitmap
                bitmap2 = MathUtils.rotateBitmap(
                    bitmap2,
                    rotationDegrees,
                    bitmap2.width,
                    bitmap2.height
                )
                inputImage = InputImage(bitmap2)
            } else {
                // Every plane is rewound so the scanner reads each one from its start.
                for (plane in planes) {
                    if (plane.buffer != null) {
                        plane.buffer.rewind()
                    }
                }
                val width: Int = image.width
                val height = image.height
                byteSize = image.planes[0].buffer.limit()
                inputImage = InputImage(
                    image,
                    width,
                    height,
                    rotationDegrees
                )
                // The size is estimated from the Y plane as a 4:2:0 frame, e.g. a 640x480 Y plane
                // of 307200 bytes gives 460800.
                byteSize = byteSize * 3 / 2
            }
            zzmu.zza(
                zzms.zzb("vision-common"),
                image.format,
                5,
                startTimeMillis,
                image.height,
                image.width,
                byteSize,
                rotationDegrees
            )

            val task = barcodeScanner.process(inputImage)

            // The complete listener runs after both success and failure, and it is the only
            // listener that receives imageProxy.
            task
                .onSuccessTask(
                    BarcodeResultTaskSuccessContinuation(
                        barcodeScanner,
                        inputImage.width, inputImage.height
                    )
                )
                .addOnSuccessListener(
                    ChatCallbackAdapter(
                        23,
                        ActionFunction(fragment, 21)
                    )
                ).addOnFailureListener(
                    CameraPermissionCallback(fragment)
                ).addOnCompleteListener(
                    ChatFragmentAction(imageProxy, 12)
                )
        }
    }
}
