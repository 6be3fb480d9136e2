package app.location

import app.location.ui2.LocationSelectListener
import com.bravatix.models.Address
import com.bravatix.models.LocationEntity
import com.bravatix.models.LocationUi

class LocationUpdateListener(private val entityHolder: LocationEvent, private val owner: LocationFragment) : LocationSelectListener {
    override fun onLocationSelected(name: String?, title: String?, address: Address?, shortAddress: String?, subtitle: String?, markerType: LocationUi.Companion.Type) {
        // Update location
        entityHolder as OnEditPin
        // Keeps the existing entity fields and overrides only type and label; a new entity is built
        // when there is none.
        val entity = (entityHolder.location.entity?.copy(
            type = markerType.type,
            label = name
        ) ?: LocationEntity(
            null,
            markerType.type,
            name
        ))
        val ui = (entityHolder.location.ui?.copy(
            type = markerType.type,
            note = title,
            color = subtitle,
            value = shortAddress
        ) ?: LocationUi(
            markerType.type,
            null,
            title,
            subtitle,
            shortAddress
        ))
        val locationResponse = (entityHolder.location.copy(
            entity = entity,
            ui = ui,
            address = address
        ))
        // showLocationPreview sends the edited pin to the server (editPinnedLocation).
        LocationFragment.showLocationPreview(owner, locationResponse)
    }
}
