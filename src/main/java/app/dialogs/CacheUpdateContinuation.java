/*
 * Coroutine body that hands each ContactExtractionData value it receives to
 * ScanSaveDialog.bindData. invoke makes a fresh instance through create, which stores the value in
 * cacheValue, and then runs invokeSuspend on it, which finishes without suspending.
 */
package app.dialogs;

import coroutine.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.text.search.ResultKt;
import com.bravatix.datacache.ContactExtractionData;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import runtime.Unit;

public final class CacheUpdateContinuation extends SuspendLambda implements Function2 {
    /**
     * Set only by create. It holds the value that invokeSuspend passes on, and a null value
     * reaches bindData as null.
     */
    public Object cacheValue;
    public final ScanSaveDialog owner;

    public CacheUpdateContinuation(ScanSaveDialog scanSaveDialog, Continuation continuation) {
        super(2, continuation);
        this.owner = scanSaveDialog;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        CacheUpdateContinuation cacheUpdateContinuation = new CacheUpdateContinuation(this.owner, continuation);
        cacheUpdateContinuation.cacheValue = value;
        return cacheUpdateContinuation;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object data, Object continuation) {
        return ((CacheUpdateContinuation)create((ContactExtractionData) data, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the resumed result carries a failure, so bindData runs only after a normal
        // start.
        ResultKt.throwOnFailure(result);
        this.owner.bindData((ContactExtractionData) this.cacheValue);
        return Unit.INSTANCE;
    }
}
