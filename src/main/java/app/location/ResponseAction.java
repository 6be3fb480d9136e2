/*
 * Binds a LocationFragment and an ILocationResponse into a no-argument Kotlin function whose
 * effect is chosen by kind and which always returns Unit.
 */
package app.location;

import com.bravatix.models.ILocationResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResponseAction implements Function0 {
    public final int kind;
    public final LocationFragment owner;
    public final ILocationResponse response;

    public ResponseAction(LocationFragment locationMapFragment, ILocationResponse iLocationResponse, int kind) {
        this.kind = kind;
        this.owner = locationMapFragment;
        this.response = iLocationResponse;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 both call updateMarkerForResponse; 2 and any other value, negatives
        // included, go to the static showLocationPreview. The response is passed as stored, null
        // included.
        switch (this.kind) {
            case 0:
                this.owner.updateMarkerForResponse(this.response);
                break;
            case 1:
                this.owner.updateMarkerForResponse(this.response);
                break;
            case 2:
                LocationFragment.showLocationPreview(this.owner, this.response);
                break;
            default:
                LocationFragment.showLocationPreview(this.owner, this.response);
                break;
        }
        return Unit.INSTANCE;
    }
}
