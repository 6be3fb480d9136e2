/*
 * Lets the user crop an image and returns the crop as a JPEG file path. onCreate reads the source
 * Uri extra and, if present, loads the bitmap on a background scheduler, then hands it to the
 * CropImageView on the main thread. The cross icon and saveCroppedImage both go through
 * setResultAndFinish, which writes the crop to a temp file and finishes with RESULT_OK. Callers
 * read the path from the PARAM_FILE_PATH extra, which is absent when writing failed.
 */
package com.brilerix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import com.canhub.cropper.CropImageView
import com.bravatix.activities.BaseActivity
import com.bravatix.utils.AppUtils2
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import mainthread.MainThreadScheduler
import schedulers.RxSchedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class ImageCropActivity : BaseActivity() {

    /**
     * Null when the launching intent has no PARAM_URI extra, and then nothing is loaded into the
     * crop view.
     */
    private var imageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_crop)

        imageUri = if (intent.hasExtra(PARAM_URI)) {
            intent.getParcelableExtra(PARAM_URI)
        } else null

        val crossIcon = findViewById<ImageView>(R.id.activity_image_crop_crossicon)
        crossIcon?.setOnClickListener {
            setResultAndFinish()
        }

        if (imageUri != null) {
            // Load the full-size bitmap off the main thread, then show it in the crop view
            Observable.create<Bitmap> { emitter ->
                val bitmap = Glide.with(mActivity)
                    .asBitmap()
                    .load("file://$imageUri")
                    .submit(Int.MIN_VALUE, Int.MIN_VALUE)
                    .get()
                emitter.onNext(bitmap)
                emitter.onComplete()
            }
                .subscribeOn(RxSchedulers.background)
                .observeOn(MainThreadScheduler.get())
                .subscribe({ resource: Bitmap? ->
                    findViewById<CropImageView>(R.id.activity_image_crop_cropImageView)
                        ?.setImageBitmap(resource)
                }, { throwable -> throwable.printStackTrace() })
        }
    }

    private fun setResultAndFinish() {
        val resultIntent = Intent()
        try {
            val cropImageView: CropImageView? =
                findViewById(R.id.activity_image_crop_cropImageView)
            val croppedBitmap = cropImageView?.croppedImage

            var croppedImageFile: File? = null
            try {
                croppedImageFile = AppUtils2.createTempImageFile()
                val bytes = ByteArrayOutputStream()
                // The image is compressed to JPEG at quality 90 in memory, then written in one go.
                // If croppedBitmap is null, the !! throws and the catch deletes the temp file.
                croppedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
                val bytearray = bytes.toByteArray()
                FileOutputStream(croppedImageFile).use { fos ->
                    fos.write(bytearray)
                    fos.flush()
                }
            } catch (exception: FileNotFoundException) {
                exception.printStackTrace()
                croppedImageFile?.delete()
                // Nulling the reference after deleting the file keeps the path extra out of the
                // result.
                croppedImageFile = null
            } catch (exception: Exception) {
                exception.printStackTrace()
                croppedImageFile?.delete()
                croppedImageFile = null
            }

            // Set only when createTempImageFile returned a file and the bytes were
            // written.
            if (croppedImageFile != null) {
                resultIntent.putExtra(PARAM_FILE_PATH, croppedImageFile.absolutePath)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // RESULT_OK is set whether or not a file was written, so callers must check for
        // PARAM_FILE_PATH.
        mActivity.setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    companion object {
        private const val PARAM_URI = "ImageCropActivity:imageUri"
        const val PARAM_FILE_PATH = "ImageCropActivity:filePath"

        /** Read once by callers before they start the crop screen (a class-init marker). */
        const val DEFAULT_FLAG3 = 0

        /** The crop screen's save action: returns the cropped image, as the cross icon does. */
        @JvmStatic
        fun saveCroppedImage(activity: ImageCropActivity) {
            activity.setResultAndFinish()
        }

        /** Loads the screen's image full size (blocking, so off the main thread) and emits it. */
        @JvmStatic
        fun loadBitmap(activity: ImageCropActivity, emitter: ObservableEmitter<Any?>) {
            // Must run off the main thread, because get() blocks until Glide finishes. A load
            // failure is thrown from get() rather than passed to the emitter here.
            val bitmap = Glide.with(activity)
                .asBitmap()
                .load("file://${activity.imageUri}")
                .submit(Int.MIN_VALUE, Int.MIN_VALUE)
                .get()
            emitter.onNext(bitmap)
            emitter.onComplete()
        }
    }
}
