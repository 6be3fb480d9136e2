/*
 * Receives activity results for the attachment picker sheet and chooses a branch by mode. The
 * branches cover a captured photo, a file path in an extra, two modes that forward the intent
 * data, a gallery selection, a picked location and one mode that forwards the whole result; any
 * other mode opens the camera if permission is held. In modes 0 through 6, a result other than
 * RESULT_OK simply dismisses the sheet. Accepted results show the sheet's loading state and queue
 * the follow-up work on the sheet's background executor. Missing data and oversized files end in
 * an alert or toast and a dismissal.
 */
package app.attachments

import android.app.Activity.RESULT_OK
import android.net.Uri
import android.text.SpannedString
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.attachment2.AttachmentTask
import app.location.ui.LocationUiData
import com.bravatix.R
import com.bravatix.adapters.DispatchingRunnable
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ClickDismissListener
import com.bravatix.utils.AppUtils2
import java.util.Objects
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * The sheet supplies all state used here: the photo path, executor, main handler, strings and
 * context.
 */
class PickerResultHandler(private val fragment: AttachmentPickerSheet, private val mode: Int) :
    ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val sheet = fragment

        when (mode) {

            0 -> {
                if (result.resultCode != RESULT_OK) {
                    sheet.dismiss()
                } else {
                    // Size is checked before the path is tested for null or blank, and only a
                    // non-blank path within Document.MAX_SIZE reaches the background task.
                    val filePath = sheet.cameraPhotoPath
                    if (AppUtils.isFileSizeExceeded(Document.MAX_SIZE, filePath)) {
                        AppUtils.showAlertDialog(
                            sheet.requireContext(),
                            sheet.getString(R.string.file_size_exceeded),
                            SpannedString(sheet.getString(R.string.msg_single_file_size_limit_exceeded, Document.MAX_SIZE)),
                            ClickDismissListener(25),
                            false
                        )
                        sheet.dismiss()
                    } else if (filePath != null && !filePath.isBlank()) {
                        // Loading is shown before the task is queued, so the sheet shows progress
                        // while the queued work runs.
                        sheet.showLoading()
                        // Handle capture photo in background
                        sheet.backgroundExecutor.execute(androidx.constraintlayout.helper.widget.DispatchRunnable(sheet, 27))
                    } else {
                        // Image path not found
                        AppUtils.showAlertDialog(sheet.requireContext(),
                            null, SpannedString(sheet.getString(R.string.msg_api_error)),
                            ClickDismissListener(26),
                            false
                        )
                        sheet.dismiss()
                    }
                }
            }
            1 -> {
                if (result.resultCode != RESULT_OK) {
                    sheet.dismiss()
                } else {
                    // The path goes to the task inside an ObjectRef holder rather than as a plain
                    // string, after the same value is checked here.
                    val ref = ObjectRef<String?>()
                    // A missing extra gives null, which is reported as an API error before any
                    // size check.
                    val path = result.data?.getStringExtra("extras_file_path")
                    ref.element = path
                    if (path == null) {
                        // File path not found
                        AppUtils.showAlertDialog(sheet.requireContext(),
                            null, SpannedString(sheet.getString(R.string.msg_api_error)),
                            ClickDismissListener(28),
                            false
                        )
                        sheet.dismiss()
                    } else if (AppUtils.isFileSizeExceeded(Document.MAX_SIZE, path)) {
                        AppUtils.showAlertDialog(
                            sheet.requireContext(),
                            sheet.getString(R.string.file_size_exceeded),
                            SpannedString(sheet.getString(R.string.msg_single_file_size_limit_exceeded, Document.MAX_SIZE)),
                            ClickDismissListener(29),
                            false
                        )
                        sheet.dismiss()
                    } else {
                        sheet.showLoading()
                        // The same AttachmentTask class takes a list of Uris in the gallery
                        // branch; here it gets the path holder, the result and 1.
                        sheet.backgroundExecutor.execute(AttachmentTask(ref, sheet, result, 1))
                    }
                }
            }
            2 -> {
                result.resultCode
                AppLogger.defaultTag
                if (result.resultCode != RESULT_OK) {
                    sheet.dismiss()
                } else {
                    val data = result.data
                    sheet.showLoading()
                    // Modes 2 and 3 differ only in the value handed to PickerResultTask, 0 or 1;
                    // the intent data, possibly null, is passed on as is.
                    sheet.backgroundExecutor.execute(PickerResultTask(sheet, data, 0))
                }
            }
            3 -> {
                result.resultCode
                AppLogger.defaultTag
                if (result.resultCode != RESULT_OK) {
                    sheet.dismiss()
                } else {
                    val data = result.data
                    sheet.showLoading()
                    sheet.backgroundExecutor.execute(PickerResultTask(sheet, data, 1))
                }
            }
            4 -> { // Gallery result handler
                result.resultCode
                AppLogger.defaultTag
                if (result.resultCode != RESULT_OK) {
                    sheet.dismiss()
                } else {
                    val data = result.data
                    // A single pick arrives in data.data and a multi-pick in clipData; for
                    // example, three selected images give three clip items. An exception is only
                    // logged, and the task still runs with whatever was collected, so a null
                    // intent yields an empty list.
                    val selectedUris = ArrayList<Uri>()
                    if (data != null) {
                        try {
                            val clipData = data.clipData
                            if (clipData == null) { // Single Selection
                                selectedUris.add(data.data)
                            } else { // Multi-Selection
                                // The range 0..<itemCount covers indices 0 to itemCount-1, so a
                                // count of 0 adds nothing.
                                for (i in 0..<clipData.itemCount) {
                                    val item = clipData.getItemAt(i)
                                    selectedUris.add(item.uri)
                                }
                            }
                        } catch (e: Exception) {
                            AppLogger.logError("Error while getting uri from intent data, error: " + e.message)
                        }
                    }
                    AttachmentSource.SCAN
                    sheet.showLoading()
                    sheet.backgroundExecutor.execute(AttachmentTask(selectedUris, sheet))
                }
            }
            5 -> {
                result.resultCode
                AppLogger.defaultTag
                if (result.resultCode != RESULT_OK) {
                    sheet.dismiss()
                } else {
                    val data = result.data
                    // A null intent shows a toast and closes with dismissAllowingStateLoss, which
                    // also works after the host has saved its state.
                    if (data == null) {
                        AppUtils.showToast(sheet.getString(R.string.error_no_location_selected))
                        AppLogger.logDebug("BottomPicker(Location)", "Data is null. No location selected.")
                        sheet.dismissAllowingStateLoss()
                    } else {
                        try {
                            // The extra is read only when present; an absent key and a null parcel
                            // both lead to the none-selected branch, which also records an
                            // exception.
                            val latLng = if (data.hasExtra("key_location_data")) {
                                data.getParcelableExtra<LocationUiData>("key_location_data")
                            } else null
                            Objects.toString(latLng)
                            if (latLng == null) { // nothing selected
                                AppUtils.showToast(sheet.getString(R.string.location_none_selected))
                                AppUtils.logException(Exception("LatLng is null"),
                                    null,
                                    "BottomPicker(Location): LatLng is null"
                                )
                                AppLogger.logDebug("BottomPicker(Location)", "LatLng not found")
                                sheet.dismissAllowingStateLoss()
                            } else { // Create location attachment in background
                                sheet.showLoading()
                                sheet.backgroundExecutor
                                    .execute(DispatchingRunnable(27, latLng, sheet))
                            }
                        } catch (e: Exception) {
                            // An exception while reading or queuing is handed to AttachErrorTask
                            // on the main handler instead of escaping the callback.
                            sheet.mainHandler.post(AttachErrorTask(e, sheet, 0))
                        }
                    }
                }
            }
            6 -> {
                result.resultCode
                AppLogger.defaultTag
                if (result.resultCode != RESULT_OK) {
                    sheet.dismiss()
                } else {
                    // Unlike the other modes, the whole ActivityResult, not just its intent, is
                    // passed to the background runnable.
                    sheet.showLoading()
                    sheet.backgroundExecutor
                        .execute(DispatchingRunnable(28, result, sheet))
                }
            }
            else -> {
                // This branch ignores the result code and opens the camera only when permission is
                // already granted; otherwise it does nothing and leaves the sheet open.
                if (AppUtils2.hasCameraPermission(sheet.requireContext())) {
                    sheet.openCamera()
                }
            }
        }
    }
}
