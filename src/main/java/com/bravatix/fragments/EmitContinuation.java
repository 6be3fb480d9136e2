/*
 * Continuation for a suspended SeparatorMappingCollector.emit. On resume it stores the result,
 * sets the top bit of label to mark re-entry, and calls emit again with this continuation so that
 * emit picks up where it stopped.
 */
package com.bravatix.fragments;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class EmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SeparatorMappingCollector owner;

    public EmitContinuation(SeparatorMappingCollector collector, Continuation continuation) {
        super(continuation);
        this.owner = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
