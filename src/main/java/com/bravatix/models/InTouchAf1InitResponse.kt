/*
 * Gson maps an init reply onto these classes, with status and message at the top and the nested
 * payload below.
 */
package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InTouchAf1InitResponse(
    val status: String?,
    val message: String?,
    val data: InTouchAf1InitData?,
) {
    /**
     * Every field is nullable, so a reply that omits a key still parses and leaves that field
     * null.
     */
    @Keep
    data class InTouchAf1InitData(

        val v: String?,

        @SerializedName("req_token")
        val requestToken: String?,

        @SerializedName("key_sc")
        val keySc: String?,

        @SerializedName("time_exp_ms")
        val timeExpMs: Long?,

        @SerializedName("cache_time_s")
        val cacheTimeS: Long?
    )
}
