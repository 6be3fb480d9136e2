/*
 * Describes a cover as a color and an optional Photo, and is Java Serializable.
 */
package com.bravatix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Cover(
    @field:Expose
    @field:SerializedName("color")
    var color: String?,
    @field:Expose
    @field:SerializedName("photo")
    var photo: Photo?
) : Serializable {
    /**
     * Both URL accessors read through photo and return null when no photo is set.
     */
    val coverUrl: String?
        get() = photo?.url

    fun getCoverThumbnailUrl(): String? {
        return photo?.getmThumNailUrl()
    }
}
