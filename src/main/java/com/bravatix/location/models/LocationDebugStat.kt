package com.bravatix.location.models

import android.location.Location

/**
 * One recorded fix for the debug list: where, when, what triggered it ("callback" or "timer"),
 * the request preset and the battery level at that moment.
 */
data class LocationDebugStat(
    val location: Location,
    val timestamp: Long,
    val source: String,
    val methodType: String,
    val batteryPerc: Int
)
