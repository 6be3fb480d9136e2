/*
 * Three-argument suspend lambda that turns a pair of booleans into a LoadingState. invoke casts
 * and unboxes both arguments, copies them into a new instance tied to the caller's continuation
 * and runs its body at once. The body never suspends and returns the new LoadingState.
 */
package app.documents;

import app.base.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.functions.Function3;
import app.text.search.ResultKt;
import coroutine.SuspendLambda;

import kotlin.coroutines.Continuation;

public final class CombineLoadingFlagsContinuation extends SuspendLambda implements Function3 {
    public boolean isLoadingFlag;
    public boolean isLoadingMoreFlag;

    public CombineLoadingFlagsContinuation(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object isLoading, Object isLoadingMore, Object continuation) {
        // Both arguments must be non-null Booleans; a null or any other type throws here.
        boolean loading = (Boolean) isLoading;
        boolean loadingMore = (Boolean) isLoadingMore;
        CombineLoadingFlagsContinuation lambda = new CombineLoadingFlagsContinuation(3, (Continuation) continuation);
        lambda.isLoadingFlag = loading;
        lambda.isLoadingMoreFlag = loadingMore;
        return lambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        boolean loading = this.isLoadingFlag;
        boolean loadingMore = this.isLoadingMoreFlag;
        return new LoadingState(loading, loadingMore);
    }
}
