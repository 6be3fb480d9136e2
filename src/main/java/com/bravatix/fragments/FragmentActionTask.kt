/*
 * Runs one of several small UI jobs on a target whose type depends on act: 0 saves the camera
 * preview frame, 1 shows a string as a toast, 3 refreshes a contact search, and any other value
 * scrolls a contacts picker's chips to the bottom. Each branch casts target first, and the casts
 * sit outside the try blocks, so a target of the wrong type throws out of run.
 */
package com.bravatix.fragments

import android.graphics.Bitmap
import android.view.View
import com.bravatix.R
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import java.io.IOException

class FragmentActionTask(private val target: Any, private val act: Int)
    : Runnable {
    override fun run() {
        when(act) {
            0 -> {
                target as CameraFragment
                try {
                    val file = AppUtils2.createTempImageFile()
                    val activity = target.mActivity
                    // The !! throws when the texture view has no frame, and the generic catch
                    // below turns that into the unknown-error toast.
                    val bitmap = target.textureView.bitmap!!
                    // Write the current preview frame into the temp file as JPEG
                    val uri = AppUtils2.getFileUri(activity, file)
                    // If no URI or stream is available the JPEG is not written, yet the steps
                    // below still run with the file as it was created.
                    if (uri != null) {
                        val stream = activity.contentResolver.openOutputStream(uri)
                        if (stream != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
                            stream.close()
                        }
                    }
                    // Without storage permission only a request is made: no toast or log follows,
                    // and the file is not saved to the gallery on this run.
                    if(!AppUtils2.hasStoragePermission(target.mActivity)){
                        AppUtils2.requestStoragePermissions(null, target.mActivity)
                    }else{
                        val message = "Selected camera preview dimensions" +
                                ": ${target.selectedSize.width}X${target.selectedSize.height}" +
                                "\nTexture view size: ${target.textureView.width}X${target.textureView.height}" +
                                "\n${if(AppUtils.saveImageToGallery(target.mActivity, file)){
                                    "Preview image saved to gallery"
                                }else{
                                    "Failed to save preview image to gallery"
                                }}"
                        target.showToast(message)
                        AppLogger.info("$message")
                    }
                } catch (e: IOException) {
                    AppLogger.error("dumpDebugInfoAndSavePreviewBitmapLocally io exception: $e")
                    target.showToast("Failed to capture preview image")
                }catch (e:Exception){
                    AppLogger.error("dumpDebugInfoAndSavePreviewBitmapLocally exception: $e")
                    target.showToast(target.getString(R.string.unknown_error_occurred))
                }
            }
            1 -> {
                target as String
                AppUtils.showToast(target)
            }
            3 -> {
                target as ResponseObserver
                target.target.let {
                    it as ContactSearchFragment2
                    it.refreshResults(4, true)
                }
            }
            else -> {
                // Reached by act 4, which addChip posts to the chip scroll view after adding a
                // chip, and by any other act not listed above.
                target as ContactsPickerFragment
                try {
                    target.chipScrollView.fullScroll(View.FOCUS_DOWN)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
