/*
 * Map marker data: position, address kind, label, and two contact identifiers that stay
 * reassignable.
 */
package com.bravatix.location.models

import androidx.annotation.Keep

import com.google.android.gms.maps.model.LatLng

@Keep
data class MapMarkerLocation(
    val latLng: LatLng?,
    val addressType: String?,
    val displayName: String?,
    var iContactId: String?,
    var contactId: String?
)
