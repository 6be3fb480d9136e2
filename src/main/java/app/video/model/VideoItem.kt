package app.video.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.video.MediaType

/**
 * A video in the picker. badgeCount is its place in the selection (0 when not selected).
 */
data class VideoItem(
    val path: String,
    val id: Int,
    val durationMillis: Int,
    val mediaType: MediaType,
    var badgeCount: Int = 0
) : Parcelable {

    val uri: Uri
        get() = Uri.parse(path)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(id)
        dest.writeInt(durationMillis)
        dest.writeString(mediaType.name)
        dest.writeInt(badgeCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoItem> = object : Parcelable.Creator<VideoItem> {
            override fun createFromParcel(parcel: Parcel): VideoItem = VideoItem(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                MediaType.valueOf(parcel.readString()!!),
                parcel.readInt()
            )

            override fun newArray(size: Int): Array<VideoItem?> = arrayOfNulls(size)
        }
    }
}
