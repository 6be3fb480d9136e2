package media

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import com.bravatix.utils.AppUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Files of local media: images and videos picked or recorded on the device.
 */
object MediaUtils {

    /** The file a local uri ("file:..." or a plain path) stands for; null for none or content uris. */
    @JvmStatic
    fun getImageFile(localUri: String?): File? = when {
        localUri == null || localUri.startsWith("content:") -> null
        localUri.startsWith("file:") -> Uri.parse(localUri).path?.let { File(it) }
        else -> File(localUri)
    }

    /**
     * A JPEG of the video's first frame in the cache folder, made once per video; null when the
     * video can't be read.
     */
    @JvmStatic
    fun getVideoThumbnailFile(context: Context, localUri: String?): File? {
        val video = getImageFile(localUri) ?: return null
        val thumbnail = File(context.cacheDir, "video_thumb_" + video.absolutePath.hashCode() + ".jpg")
        if (thumbnail.exists()) return thumbnail
        @Suppress("DEPRECATION")
        val frame = ThumbnailUtils.createVideoThumbnail(video.absolutePath, MediaStore.Images.Thumbnails.MINI_KIND)
            ?: return null
        FileOutputStream(thumbnail).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return thumbnail
    }

    /** A new, empty file for a video the camera records, in the app's media folder. */
    @JvmStatic
    fun createVideoFile(context: Context): File {
        val dir = File(AppUtils.getMediaDirectory(), "videos")
        dir.mkdirs()
        return File.createTempFile("Video_" + System.currentTimeMillis() + "_", ".mp4", dir)
    }
}
