/*
 * Kotlin suspend lambda that takes an int type and sets the summary of IntouchPreferenceFragment's
 * mqttPreference: 0 gives the system-default label, 1 the off label, 2 the app name, and any other
 * value the system-default label. invoke casts its first argument to Number and calls create,
 * which makes a fresh instance for the same fragment that carries the int. invokeSuspend then runs
 * the body once without suspending and returns Unit.
 */
package com.bravatix.fragments;

import androidx.preference.Preference;

import com.bravatix.R;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SummaryUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int summaryType;
    public final IntouchPreferenceFragment fragment;

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((SummaryUpdateCoroutine) this.create(((Number)value).intValue(), (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows the exception if the value passed in is a failed Result, before
        // any summary is set.
        ResultKt.throwOnFailure(object);

        int type = this.summaryType;
        IntouchPreferenceFragment self = this.fragment;

        Preference preference = self.mqttPreference;
        // With no preference bound, nothing changes and the lambda still returns Unit.
        if (preference != null) {
            String summary;
            switch(type) {
                case 0:
                    summary = self.getString(R.string.labelsystemdefault);
                    break;
                case 1:
                    summary = self.getString(R.string.labeloff);
                    break;
                case 2:
                    summary = self.getString(R.string.app_name);
                    break;
                default:
                    summary = self.getString(R.string.labelsystemdefault);
            }

            preference.setSummary(summary);
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation paramContinuation) {
        SummaryUpdateCoroutine instance = new SummaryUpdateCoroutine(this.fragment, paramContinuation);
        // The type is set on the new instance, not on this one, so each invocation works on its
        // own copy.
        instance.summaryType = ((Number)value).intValue();
        return instance;
    }

    public SummaryUpdateCoroutine(IntouchPreferenceFragment fragment, Continuation continuation) {
        // The arity of 2 matches Function2: the int value plus the continuation.
        super(2, continuation);
        this.fragment = fragment;
    }
}
