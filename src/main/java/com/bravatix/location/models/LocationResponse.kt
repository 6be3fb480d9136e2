/*
 * Holds a Gson-parsed location reply with entries, paging markers and counts, and reports success
 * from the status text.
 */
package com.bravatix.location.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.bravatix.models.ILocationResponse

@Keep
data class LocationResponse(
    @SerializedName("results")
    val results: List<ILocationResponse>?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("count")
    val count: Int?,
    @SerializedName("last_page")
    val lastPage: Boolean,
    @SerializedName("last_index")
    val lastIndex: String?,
    @SerializedName("total_count")
    val totalCount: Int?
) {
    /**
     * True only for an exact, case-sensitive "success"; a null or any other status gives false.
     */
    val isSuccess: Boolean
        get() {
            return "success" == status
        }
}
