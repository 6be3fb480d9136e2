package app.notice

import android.graphics.Bitmap
import android.util.Log
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import app.background.work.CountWorkRequests
import app.background.work.UniqueWorkRequests
import com.bravatix.datacache.ContactExtractionStore
import com.bravatix.services.ScreenCaptureFloatingOverlayService
import com.bravatix.utils.AppUtils
import features.FeatureFlags
import com.bravatix.services.ScrollAccessibilityService
import java.io.File
import java.io.FileOutputStream

/**
 * Kind 0 delegates to the service. Any other kind grabs one frame, saves it as JPEG, queues its
 * processing and then scrolls or stops.
 */
class ImageCaptureTask(
    private val service: ScreenCaptureFloatingOverlayService,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                service.captureLatestImageAndScroll()
                return
            }
            else -> {
                var fileOutputStream: FileOutputStream? = null
                var bitmap: Bitmap? = null
                try {
                    val image = service.imageReader.acquireLatestImage()
                    // No frame is ready yet. Nothing has been opened, so the finally block has
                    // nothing to release.
                    if (image == null) {
                        Log.d("ScreenCaptureService", "captureLatestImageAndScroll: Called, couldn't find latest img")
                        return
                    }

                    val planes = image.planes
                    val pixelStride = planes[0].pixelStride
                    // Rows may be padded, so the bitmap is widened to take the whole buffer
                    val rowPadding = planes[0].rowStride - pixelStride * service.screenWidth
                    // Example: width 1080, pixelStride 4, rowStride 4352 gives 32 padding bytes,
                    // so the bitmap is 1088 wide.
                    val bitmap2 = Bitmap.createBitmap(service.screenWidth + rowPadding / pixelStride, service.screenHeight, Bitmap.Config.ARGB_8888)
                    bitmap = bitmap2
                    bitmap2.copyPixelsFromBuffer(planes[0].buffer)
                    // A random 10-character name keeps successive frames from overwriting each
                    // other.
                    val file = File(AppUtils.getMediaDirectory(), AppUtils.getRandomString(10) + "_ss.jpg")
                    val fos = FileOutputStream(file)
                    fileOutputStream = fos
                    bitmap2.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                    
                    val workManager = WorkManager.getInstance(service)
                    val name = file.absolutePath
                    val policy = ExistingWorkPolicy.KEEP
                    val workRequest = UniqueWorkRequests.create(service.sessionId, file.absolutePath)
                    // The unique work is named by file path with KEEP, so a repeat enqueue for the
                    // same file is ignored while the first is pending.
                    val chain = workManager.beginUniqueWork(name, policy, workRequest)
                    
                    val activeSession = service.sessionId
                    val store = ContactExtractionStore.store
                    val currentUpdate = store.value
                    // The screenshot count carries over only when the stored update belongs to
                    // this session. Otherwise it restarts at 0.
                    val processedCount = if (currentUpdate != null && currentUpdate.sessionId == activeSession) {
                        currentUpdate.screenShotCount
                    } else {
                        0
                    }
                    val scrollStatus = service.scrollStatus
                    val countRequest = CountWorkRequests.create(processedCount, activeSession, scrollStatus)
                    // The count request runs only after the per-file request in the same chain
                    // finishes.
                    chain.then(countRequest).enqueue()
                    
                    val activeSession2 = service.sessionId
                    val balance = service.iAccountManager.getAccountCreditBalance()
                    ContactExtractionStore.startSession(activeSession2, balance, FeatureFlags.getInstance().isEnabled("feature_ext_custom_prefix"), FeatureFlags.getInstance().isEnabledRemote("feature_ext_custom_prefix"))
                    
                    // An unchanged frame ends the capture instead of scrolling again.
                    if (service.isImageSameAsLast(bitmap2)) {
                        Log.d("ScreenCaptureService", "captureLatestImage: Image captured successfully. Same images, marking it as captured")
                        val flow = service.captureState
                        // Retries until the write wins, so the state ends as PRIMARY (captured)
                        // whatever it held before.
                        while (true) {
                            val currentState = flow.value
                            if (flow.compareAndSet(currentState, RecordingMode.PRIMARY)) {
                                break
                            }
                        }
                    } else {
                        if (!service.isStopped) {
                            Log.d("ScreenCaptureService", "captureLatestImage: Image captured successfully. Scrolling more...")
                            ScrollAccessibilityService.scrollDown(service)
                        }
                    }
                    image.close()
                } catch (e: Exception) {
                    Log.e("ScreenCaptureService", "onImageAvailable: Exception", e)
                } finally {
                    try {
                        fileOutputStream?.close()
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                    bitmap?.recycle()
                }
            }
        }
    }
}
