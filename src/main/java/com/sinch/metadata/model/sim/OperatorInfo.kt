/*
 * Serializable operator details: countryId, name and isRoaming are required, while mcc and mnc may
 * be null.
 */
package com.sinch.metadata.model.sim

import kotlinx.serialization.Serializable

@Serializable
data class OperatorInfo(
    val countryId: String,
    val name: String,
    val isRoaming: Boolean,
    val mcc: String?,
    val mnc: String?
)
