/*
 * Pairs a location-sharing record with its matching contact, which may be absent.
 */
package com.bravatix.location.models

import androidx.annotation.Keep

import com.bravatix.models.IContact
import com.bravatix.models.LocationSharing

@Keep
data class LocationSharingUI(
    val locationSharing: LocationSharing,
    val iContact: IContact?
)
