/*
 * Holds process-wide static state: a boolean state flow that starts false, a read-only view of it,
 * and a value created by ServiceProvider(21) on first access to lazyValue.
 */
package com.bravatix.contacts;

import app.attachment.ServiceProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class SyncFlowState {

  public static final MutableStateFlow<Boolean>
    flagState = StateFlowKt.MutableStateFlow(Boolean.FALSE);

  public static final StateFlow<Boolean> flagFlow =
    FlowKt.asStateFlow(flagState);

  public static final Lazy<Object> lazyValue =
    LazyKt.lazy(new ServiceProvider(21));

}
