/*
 * Carries a location attachment read from JSON and converts it into the fuller location response
 * model. Callers can check the object type and version before converting.
 */
package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
data class LocationResponseAttachmentData(
    @Expose val v: Int?,
    @Expose val ot: String?,
    @Expose val lat: Double?,
    @Expose val lon: Double?,
    @Expose val source: String?,
    @Expose val entity: Map<String, String>?,
    @Expose val ui: Map<String, String>?,
    @Expose val address: Address?,
    @Expose val time_ms: Long?,
    @Expose val type: String?
) {
    fun isLocationOT(): Boolean {
        return ot == "location"
    }

    fun isVersionSupported(): Boolean {
        return v == 1
    }

    /**
     * Fields the attachment lacks become null; entity and ui keep only the keys read from their
     * maps, so a missing map or key yields null values inside non-null wrappers. The attachment's
     * type is passed on as iid.
     */
    fun toILocationResponse(): ILocationResponse {
        return ILocationResponse(
            _id = null,
            v = v,
            ot = ot,
            lat = lat,
            lon = lon,
            acc = null,
            alt = null,
            alt_acc = null,
            speed = null,
            speed_acc = null,
            bearing = null,
            bearing_acc = null,
            is_mock = null,
            time_ms = time_ms,
            source = source,
            entity = LocationEntity(
                entity?.get("iuid"),
                entity?.get("type"),
                null,
                null
            ),
            ui = LocationUi(
                ui?.get("type"),
                null,
                null,
                null
            ),
            address = address,
            iid = type,
            icon = null
        )
    }
}
