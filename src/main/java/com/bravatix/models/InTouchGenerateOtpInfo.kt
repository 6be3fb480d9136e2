package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Request info for generating an OTP for the given number.
 */
@Keep
data class InTouchGenerateOtpInfo(
    val number: String,
    @SerializedName("auth_service")
    val authService: String?,
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("consumer_key")
    val consumerKey: String,
    @SerializedName("device_info")
    val deviceInfo:DeviceInfo?
)
