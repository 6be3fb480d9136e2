/*
 * Captures everything needed to save one location and, when invoked, hands it to the static
 * LocationFragment.saveLocation, returning Unit; every kind takes the same path, so kind has no
 * effect on the outcome.
 */
package app.location;

import com.google.android.gms.maps.model.LatLng;
import com.bravatix.models.Address;
import com.bravatix.models.LocationUi;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SaveLocationAction implements Function0 {
    public final int kind;
    public final LocationFragment owner;
    public final LatLng position;
    public final String title;
    public final String snippet;
    public final Address address;
    public final LocationUi.Companion.Type type;
    public final String category;
    public final String note;

    /**
     * Parameter order here differs from saveLocation, which takes position, address, type, title,
     * snippet, category and note; a maintainer adding or moving a field must keep the two orders
     * matched by name, since title, snippet, category and note are all Strings and a swap would
     * still compile.
     */
    public SaveLocationAction(LocationFragment locationMapFragment, LatLng latLng, String title, String snippet, Address address, LocationUi.Companion.Type type, String category, String note, int kind) {
        this.kind = kind;
        this.owner = locationMapFragment;
        this.position = latLng;
        this.title = title;
        this.snippet = snippet;
        this.address = address;
        this.type = type;
        this.category = category;
        this.note = note;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                LocationFragment.saveLocation(this.owner, this.position, this.address, this.type, this.title, this.snippet, this.category, this.note);
                return Unit.INSTANCE;
            default:
                LocationFragment.saveLocation(this.owner, this.position, this.address, this.type, this.title, this.snippet, this.category, this.note);
                return Unit.INSTANCE;
        }
    }
}
