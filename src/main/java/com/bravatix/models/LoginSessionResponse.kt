/*
 * Login session reply as Gson reads it from snake_case keys, with every field declared nullable
 * except authServices.
 */
package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginSessionResponse(
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("auth_services") val authServices: List<String>,
    @SerializedName("message") val message: String?,
    @SerializedName("country_code") val countryCode: String?,
    @SerializedName("country_dial_code") val countryDialCode: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("show_captcha") val showCaptcha: Boolean?
) {
    /**
     * Exact, case-sensitive match, so a null or "Success" status counts as failure.
     */
    fun isSuccess() = status == "success"
}
