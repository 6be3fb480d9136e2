/*
 * Serializable value holding a SIM's country id with its mcc and mnc strings.
 */
package com.sinch.metadata.model.sim

import kotlinx.serialization.Serializable

@Serializable
data class SimMetadata(
    val countryId: String,
    val mcc: String,
    val mnc: String,
)
