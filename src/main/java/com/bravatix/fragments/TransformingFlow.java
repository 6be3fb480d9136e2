/*
 * Flow that wraps an upstream flow. When collected, it collects the upstream through a
 * SeparatorMappingCollector built from the downstream collector and the UserInfoCountViewModel.
 */
package com.bravatix.fragments;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class TransformingFlow implements Flow {
    public final Flow upstream;
    public final UserInfoCountViewModel transform;

    public TransformingFlow(Flow flow, UserInfoCountViewModel userInfoCountViewModel) {
        this.upstream = flow;
        this.transform = userInfoCountViewModel;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object objCollect = this.upstream.collect(new SeparatorMappingCollector(flowCollector, this.transform), continuation);
        // Returning COROUTINE_SUSPENDED passes the suspension up to the caller; any other result
        // means collection finished, which is reported as Unit.
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
