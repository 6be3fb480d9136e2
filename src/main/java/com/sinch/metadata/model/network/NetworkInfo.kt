/*
 * Serializable network summary; both fields may be null, and networkData is encoded under the name
 * data.
 */
package com.sinch.metadata.model.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NetworkInfo(
    val isVoiceCapable: Boolean?,
    @SerialName("data") val networkData: NetworkData?
)
