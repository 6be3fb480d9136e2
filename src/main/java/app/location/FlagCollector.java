/*
 * Suspend lambda that forwards each Boolean it receives to setupMapControls on the owning
 * LocationFragment. invoke makes a new instance through create for every value, so the flag field
 * is never shared between calls, then runs invokeSuspend at once; that body has no suspension
 * point and returns Unit.
 */
package app.location;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FlagCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LocationFragment owner;
    public boolean flag;

    public FlagCollector(LocationFragment locationMapFragment, Continuation continuation) {
        super(2, continuation);
        this.owner = locationMapFragment;
    }

    /**
     * The value is unboxed here, so a non-Boolean or null argument fails before the lambda body
     * runs.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        FlagCollector flagCollector = new FlagCollector(this.owner, continuation);
        flagCollector.flag = ((Boolean) value).booleanValue();
        return flagCollector;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        Boolean boolValueOf = Boolean.valueOf(((Boolean) value).booleanValue());
        FlagCollector flagCollector = (FlagCollector) create(boolValueOf, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        flagCollector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // throwOnFailure above rethrows only when the resume result is a failure; invoke always
        // passes Unit.
        this.owner.setupMapControls(this.flag);
        return Unit.INSTANCE;
    }
}
