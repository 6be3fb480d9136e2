/*
 * Wraps a one-step mapping as a two-argument Kotlin suspend lambda that turns a UserInfoCache into
 * a UserListItem. invoke builds a fresh instance through create, which stores the first argument
 * in input. It then runs invokeSuspend at once, and invokeSuspend makes no suspending call.
 */
package com.bravatix.fragments;

import app.feed.query.UserInfoCache;
import com.bravatix.adapters.UserListItem;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class AdapterMappingContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object input;

    public AdapterMappingContinuation(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AdapterMappingContinuation adapterMappingContinuation = new AdapterMappingContinuation(2, continuation);
        adapterMappingContinuation.input = obj;
        return adapterMappingContinuation;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The cast to UserInfoCache happens here, so any other argument type fails with
        // ClassCastException before the mapping runs.
        return ((AdapterMappingContinuation) create((UserInfoCache) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // throwOnFailure rethrows if the resumed value is a failed Result; otherwise the Unit
        // passed in is ignored.
        ResultKt.throwOnFailure(obj);
        return new UserListItem((UserInfoCache) this.input);
    }
}
