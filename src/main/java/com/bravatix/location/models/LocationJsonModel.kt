/*
 * Gson maps a paged location reply here: returned entries, their count and the overall total, all
 * nullable.
 */
package com.bravatix.location.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class LocationJsonModel (
    @SerializedName("count")
    var count: Int?,

    @SerializedName("results")
    var results: List<LocationResponseModel>?,

    @SerializedName("total_count")
    var totalCount: Int?
)
