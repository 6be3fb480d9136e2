package com.bravatix.location.models

/**
 * Debug counters of one location sharing session: start/end time and battery (-1 or null when
 * unset) and how many uploads went over the API, over MQTT, and how many fused callbacks came.
 */
data class LocationDebugExtra(
    val sharingTimeStart: Long,
    val sharingTimeEnd: Long?,
    val batteryPercStart: Int,
    val batteryPercEnd: Int?,
    val noOfApiCalls: Int,
    val noOfMqttCalls: Int,
    val callbackCount: Int
)
