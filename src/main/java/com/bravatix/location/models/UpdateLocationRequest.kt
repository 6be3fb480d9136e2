/*
 * Request body wrapping location data and an optional status, which defaults to null.
 */
package com.bravatix.location.models

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.bravatix.models.ILocationResponse

@Keep
data class UpdateLocationRequest(
    @Expose
    val data: ILocationResponse,
    @Expose
    val status: String? = null
)
