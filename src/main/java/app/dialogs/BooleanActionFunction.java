/*
 * Wraps a ScanSaveDialog and a fixed flag as a Kotlin no-argument function; invoking it calls
 * enableActions with that flag and returns Unit.
 */
package app.dialogs;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class BooleanActionFunction implements Function0 {
    public final ScanSaveDialog owner;
    public final boolean enabled;

    public BooleanActionFunction(ScanSaveDialog owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        owner.enableActions(enabled);
        return Unit.INSTANCE;
    }
}
