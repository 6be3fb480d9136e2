/*
 * Converts an Android Location into an ILocation; JvmName keeps the Java class name ILocationKt
 * instead of the default ILocationKtKt.
 */
@file:JvmName("ILocationKt")

package com.bravatix.models

import android.location.Location
import android.os.Build

/**
 * Absent readings become null; the three accuracy getters exist only from API 26, so the SDK check
 * short-circuits first on older devices.
 */
fun Location.toILocation(isSent: Boolean): ILocation = ILocation(
    v = 1,
    lat = latitude,
    lon = longitude,
    acc = if (hasAccuracy()) accuracy else null,
    alt = if (hasAltitude()) altitude else null,
    alt_acc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasVerticalAccuracy()) verticalAccuracyMeters else null,
    speed = if (hasSpeed()) speed else null,
    speed_acc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasSpeedAccuracy()) speedAccuracyMetersPerSecond else null,
    bearing = if (hasBearing()) bearing else null,
    bearing_acc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasBearingAccuracy()) bearingAccuracyDegrees else null,
    is_mock = isFromMockProvider,
    time_ms = time,
    source = provider,
    sent = isSent
)
