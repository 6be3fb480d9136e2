/*
 * Wraps one NetworkType so it serializes as an object with a type field.
 */
package com.sinch.metadata.model.network

import kotlinx.serialization.Serializable

@Serializable
data class NetworkData(val type: NetworkType)
