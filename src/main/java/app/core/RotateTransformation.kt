/*
 * A Glide bitmap transformation that turns a fixed degree count into an EXIF orientation and
 * rotates with Glide's helper. Only 90, 180 and 270 rotate the bitmap.
 */
package app.core

import android.graphics.Bitmap
import android.media.ExifInterface
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class RotateTransformation(val rotationDegrees: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Any other value, such as 45 or -90, maps to normal orientation, so the bitmap is not
        // rotated.
        val exifOrientation = when (rotationDegrees) {
            90 -> ExifInterface.ORIENTATION_ROTATE_90
            180 -> ExifInterface.ORIENTATION_ROTATE_180
            270 -> ExifInterface.ORIENTATION_ROTATE_270
            else -> ExifInterface.ORIENTATION_NORMAL
        }
        return TransformationUtils.rotateImageExif(pool, toTransform, exifOrientation)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }
}
