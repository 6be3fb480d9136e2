/*
 * Turns an image or video picker result Intent into a list of Documents for the attachment sheet.
 * Mode 0 parses images and sets each one's compress type from the chosen ImageQuality. It then
 * logs the selection, sends an image_picker analytics event and posts the list to
 * sheet.mainHandler. Any other mode does the same for videos, using a SortOrder to choose the
 * compress levels. An exception in either path is posted to the same handler as an
 * AttachFailureTask instead of the result.
 */
package app.attachments

import android.content.Intent
import analytics.AnalyticsHelper
import app.background.work.CompressLevel
import app.background.work.CompressMode
import app.pool.ImageQuality
import app.pool.SortOrder
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils

class PickerResultTask(
    private val sheet: AttachmentPickerSheet,
    private val intent: Intent?,
    private val mode: Int
) : java.lang.Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                try {
                    // The cast needs the parser to return an ArrayList. Anything else throws
                    // ClassCastException, which the catch below posts as a failure.
                    var items: MutableList<Document> = AppUtils.parseImagePickerResult(sheet.context, this.intent) as ArrayList<Document>
                    // A null intent, a missing extra or an extra of another type all fall back to
                    // ImageQuality.ORIG.
                    var imageQualityResult = intent?.getSerializableExtra("images_compress_quality") as? ImageQuality ?: ImageQuality.ORIG

                    for (item in items) {
                        var compressLevel: CompressMode
                        val imageCompressionType: Int
                        // Mapping goes by enum position, not by name. Ordinal 0 gives compress
                        // type 1, ordinals 1 and 2 both give 2, and ordinal 3 gives 0; for
                        // example, a quality at position 2 is stored as 2. A fifth constant would
                        // reach the else branch and throw, ending in a failure post.
                        when (imageQualityResult.ordinal) {
                            0 -> {
                                compressLevel = CompressMode.NONE
                                imageCompressionType = 1
                            }
                            1 -> {
                                compressLevel = CompressMode.NONE
                                imageCompressionType = 2
                            }
                            2 -> {
                                compressLevel = CompressMode.NONE
                                imageCompressionType = 2
                            }
                            3 -> {
                                compressLevel = CompressMode.NONE
                                imageCompressionType = 0
                            }
                            else -> throw NoWhenBranchMatchedException()
                        }
                        item.setCompressType(imageCompressionType)
                    }
                    AppLogger.info("GalleryAttachmentLogs", "onActivityResult. ${items.size} images selected. Quality: $imageQualityResult")

                    var properties = HashMap<String, String>()
                    properties.put("field_no_of_attachments", items.size.toString())
                    // The analytics tag takes imageQualityResult.value, while the log line above
                    // prints the enum itself.
                    properties.put("tag_img_quality", imageQualityResult.value)
                    properties.put("tag_source", "bottom_picker__${sheet.pickerSource}")
                    AnalyticsHelper.getInstance()
                    AnalyticsHelper.sendEvent("image_picker", "exit", null, properties)
                    sheet.mainHandler.post(AttachmentRunnable(sheet, items, 1))
                } catch (e: Exception) {
                    // The image path posts failure code 1, and the video path below posts 4.
                    sheet.mainHandler.post(AttachFailureTask(e, sheet, 1))
                }
            }
            else -> {
                try {
                    val startTimeMs = System.currentTimeMillis()
                    var documents: MutableList<Document> = AppUtils.parseVideoPickerResult(sheet.context, this.intent) as ArrayList<Document>
                    val size: Int = documents.size
                    val elapsed = System.currentTimeMillis() - startTimeMs
                    // There is no default here. A missing extra leaves qualityResult null, so no
                    // tag_video_quality is sent and compress types stay as the parser set them.
                    var qualityResult = intent?.getSerializableExtra("video_quality_result") as? SortOrder
                    qualityResult?.toString()

                    var properties = HashMap<String, String>()
                    properties.put("field_no_of_attachments", documents.size.toString())
                    if (qualityResult != null) {
                        val videoQualityProp: String
                        // Ordinals 0 to 3 map to best, high, med and low. Any other position
                        // throws and is posted as a failure.
                        when (qualityResult.ordinal) {
                            0 -> videoQualityProp = "best"
                            1 -> videoQualityProp = "high"
                            2 -> videoQualityProp = "med"
                            3 -> videoQualityProp = "low"
                            else -> throw NoWhenBranchMatchedException()
                        }
                        properties.put("tag_video_quality", videoQualityProp)
                    }
                    properties.put("tag_source", "bottom_picker__${sheet.pickerSource}")
                    AnalyticsHelper.getInstance()
                    AnalyticsHelper.sendEvent("video_picker", "exit", null, properties)

                    // The same ordinals pick CompressLevel BEST, HIGH, MEDIUM or LOW, and that
                    // level's value becomes each document's compress type.
                    if (qualityResult != null) {
                        for (document in documents) {
                            when (qualityResult.ordinal) {
                                0 -> document.setCompressType(CompressLevel.BEST.value)
                                1 -> document.setCompressType(CompressLevel.HIGH.value)
                                2 -> document.setCompressType(CompressLevel.MEDIUM.value)
                                3 -> document.setCompressType(CompressLevel.LOW.value)
                                else -> throw NoWhenBranchMatchedException()
                            }
                        }
                    }
                    // Mode 1 of AttachmentResultTask validates the list as video, passes it to the
                    // sheet's listener and dismisses the sheet.
                    sheet.mainHandler.post(AttachmentResultTask(sheet, documents, 1))
                } catch (e: Exception) {
                    sheet.mainHandler.post(AttachFailureTask(e, sheet, 4))
                }
            }
        }
    }
}
