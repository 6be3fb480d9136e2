/*
 * Suspend function of two arguments that receives a list of WorkInfo and turns the progress of the
 * last entry into a UiState on the view model's state flow. create makes a fresh copy for each
 * call, holding the list in workInfos; invoke runs that copy at once, and invokeSuspend does the
 * work without ever suspending.
 */
package com.bravatix.fragments;

import androidx.work.WorkInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class WorkProgressCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object workInfos;
    public final     UserInfoCountViewModel viewModel;

    public WorkProgressCollector(UserInfoCountViewModel userInfoCountViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = userInfoCountViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        WorkProgressCollector workProgressCollector = new WorkProgressCollector(this.viewModel, continuation);
        workProgressCollector.workInfos = obj;
        return workProgressCollector;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        WorkProgressCollector workProgressCollector = (WorkProgressCollector) create((List<WorkInfo>) obj, (Continuation<?>) obj2);
        workProgressCollector.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if it was resumed with a failure, before any state is touched.
        kotlin.ResultKt.throwOnFailure(obj);
        // Only the last WorkInfo counts, and an empty list leaves the UI state unchanged.
        WorkInfo workInfo = (WorkInfo) kotlin.collections.CollectionsKt.lastOrNull((List) this.workInfos);
        if (workInfo != null) {
            // Both flags fall back to false when the progress data has no such key.
            boolean isLoading = workInfo.getProgress().getBoolean("key_is_loading", false);
            boolean isRunningFirstTime = workInfo.getProgress().getBoolean("key_is_running_first_time", false);
            MutableStateFlow mutableStateFlow = this.viewModel.getUiState();
            // Compare-and-set loop: if another writer changes the flow between the read and the
            // write, it tries again. The new state does not depend on the old value.
            while (true) {

                Object oldValue = mutableStateFlow.getValue();
                UiState oldValue2 = (UiState) oldValue;
                // Finished work of any outcome never reports loading: isLoading true with a
                // SUCCEEDED state gives UiState(isRunningFirstTime, false).
                UiState uiState = workInfo.getState().isFinished() ? new UiState(isRunningFirstTime, false) : new UiState(isRunningFirstTime, isLoading);
                if (mutableStateFlow.compareAndSet(oldValue, uiState)) {
                    break;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
