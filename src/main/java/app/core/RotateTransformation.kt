package app.core

import D.a_2
import android.graphics.Bitmap
import android.media.ExifInterface
import java.security.MessageDigest

class RotateTransformation(val rotationDegrees: Int) : J.d() {

    override fun c(pool: a_2, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Only exactly 90, 180 and 270 map to a rotation; any other value, including negatives or
        // 360, leaves the bitmap unrotated.
        val exifOrientation = when (rotationDegrees) {
            90 -> ExifInterface.ORIENTATION_ROTATE_90
            180 -> ExifInterface.ORIENTATION_ROTATE_180
            270 -> ExifInterface.ORIENTATION_ROTATE_270
            else -> ExifInterface.ORIENTATION_NORMAL
        }
        return J.x_2.c(pool, toTransform, exifOrientation)
    }

    override fun b(messageDigest: MessageDigest) {
    }
}
