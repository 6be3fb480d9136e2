/*
 * One Gson-parsed search hit, which can be converted to the shared ILocationResponse.
 */
package com.bravatix.location.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.bravatix.models.ILocationResponse

@Keep
data class LocationResponseModel (
    @SerializedName("label")
    var label: String?,

    @SerializedName("lat")
    var lat: String?,

    @SerializedName("lng")
    var lng: String?,

    @SerializedName("type")
    var type: String
) {
    /**
     * Exact, case-sensitive match; any other type value returns false.
     */
    fun isLocation(): Boolean {
        return this.type == "location"
    }


    /**
     * Builds the shared model by position: only type, the parsed lat and lng, and the given source
     * are set, and every other slot is null.
     */
    fun toILocationResponse(source: String?): ILocationResponse {
        return ILocationResponse(
            null,
            null,
            type,
            this.lat?.toDoubleOrNull(),
            this.lng?.toDoubleOrNull(),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            source,
            null,
            null,
            null,
            null,
            null
        )
    }
}
