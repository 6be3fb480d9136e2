/*
 * Stores one device location fix per row of device_location, keyed by its millisecond timestamp.
 */
package com.bravatix.models

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose

@Entity(
    tableName = "device_location"
)
data class ILocation(
    @Expose val v: Int?,
    @Expose val lat: Double?,
    @Expose val lon: Double?,
    @Expose val acc: Float?,
    @Expose val alt: Double?,
    @Expose val alt_acc: Float?,
    @Expose val speed: Float?,
    @Expose val speed_acc: Float?,
    @Expose val bearing: Float?,
    @Expose val bearing_acc: Float?,
    @Expose val is_mock: Boolean?,
    @PrimaryKey @Expose val time_ms: Long,
    @Expose val source: String?,
    val sent: Boolean
)
