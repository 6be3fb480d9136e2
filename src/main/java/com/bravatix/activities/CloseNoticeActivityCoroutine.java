/*
 * A Kotlin suspend lambda that finishes the captured CreateNoticeActivity when run and returns
 * Unit. create builds a fresh instance bound to the given continuation, and invoke runs that
 * instance's body straight away on whatever dispatcher the coroutine uses.
 */
package com.bravatix.activities;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CloseNoticeActivityCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CreateNoticeActivity activity;
    public CloseNoticeActivityCoroutine(CreateNoticeActivity activity, Continuation completion) {
        // Arity 2 matches Function2: a CoroutineScope and a Continuation.
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public Object invokeSuspend(Object result) {
        // Rethrows if the resumed result carries a failure, so finish is skipped in that case.
        ResultKt.throwOnFailure(result);
        this.activity.finish();
        return Unit.INSTANCE;
    }

    @Override
    public Continuation create(Object value, Continuation continuation) {
        return new CloseNoticeActivityCoroutine(this.activity, continuation);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        ((CloseNoticeActivityCoroutine)this.create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
