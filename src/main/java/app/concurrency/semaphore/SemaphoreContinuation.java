/*
 * Adapts a continuation held in an l_2 to the k_2 and z0_2 interfaces by forwarding each call to
 * it unchanged, except m. In m the resume value is passed on together with a CancelHandler tied to
 * the mutex and this wrapper. Only when that resume yields a non-null task is the wrapper's owner
 * written into the mutex through DocumentPresenter.ownerUpdater.
 */
package app.concurrency.semaphore;

import callbacks.CancellationCallback;

import context.ContextHolder;

import core.UnitValue;

import handlers.CancelHandler;

import util.heap.BaseClientListener;
import util.heap.LoadContactTask;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.k_2;
import kotlinx.coroutines.l_2;
import kotlinx.coroutines.w_2;
import kotlinx.coroutines.z0_2;

public final class SemaphoreContinuation implements k_2, z0_2 {
    
    
    public final DocumentPresenter mutex;
    
    /**
     * Always null, since the only constructor sets it so; m therefore stores null as the mutex
     * owner.
     */
    public final Object owner;
    
    
    public final l_2 continuation;
    
    
    public SemaphoreContinuation(DocumentPresenter mutex, l_2 continuation) {
        this.mutex = mutex;
        this.continuation = continuation;
        this.owner = null;
    }
    
    @Override
    public final void a(BaseClientListener segment, int index) {
        this.continuation.a(segment, index);
    }
    
    @Override
    public final ContextHolder getContext() {
        return this.continuation.e;
    }
    
    @Override
    public final void h(Function1 _do) {
        this.continuation.h(_do);
    }
    
    @Override
    public final LoadContactTask i(Throwable e) {
        return this.continuation.i(e);
    }
    
    @Override
    public final void k(w_2 token) {
        this.continuation.k(token);
    }
    
    @Override
    public final boolean l(Throwable e) {
        return this.continuation.l(e);
    }
    
    @Override
    public final LoadContactTask m(Object value, CancellationCallback f) {
        
        // The value must be a UnitValue; anything else fails here with ClassCastException before
        // the continuation is touched.
        UnitValue u = (UnitValue) value;
        
        CancelHandler a = new CancelHandler(1, this.mutex, this);
        LoadContactTask task = this.continuation.E(u, a);
        // Record the owner once the resume has been accepted
        if (task != null) {
            DocumentPresenter.ownerUpdater.set(this.mutex, this.owner);
        }
        
        return task;
    }
    
    @Override
    public final void n(Object _do) {
        this.continuation.n(_do);
    }
    
    @Override
    public final void resumeWith(Object data) {
        this.continuation.resumeWith(data);
    }
    
}
