package app.location;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DelegatingAction implements Function0 {
    public final int kind;
    public final LocationFragment owner;

    public DelegatingAction(LocationFragment locationMapFragment, int i) {
        this.kind = i;
        this.owner = locationMapFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches make the same call, so every kind value, including unexpected ones,
        // behaves alike.
        switch (this.kind) {
            case 0:
                this.owner.performAction();
                return Unit.INSTANCE;
            default:
                this.owner.performAction();
                return Unit.INSTANCE;
        }
    }
}
