/*
 * A Flow that can be combined with a new context, capacity and LiveDataObserver strategy to
 * produce another Flow.
 */
package app.coroutines.flow;

import channel.LiveDataObserver;

import coroutinecontext.ContextHolder;

import kotlinx.coroutines.flow.Flow;

public interface FusibleFlow extends Flow {
    Flow fuse(ContextHolder contextHolder, int capacity, LiveDataObserver liveDataObserver);
}
