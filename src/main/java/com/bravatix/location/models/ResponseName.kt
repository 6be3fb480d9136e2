/*
 * Gson holder for a single given-name string read from "given".
 */
package com.bravatix.location.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ResponseName(
    @SerializedName("given")
    var given: String
)
