/*
 * Coroutine body that hands the home feed's collectors to a HomeFragment's scope. create stores
 * the scope on a new job. invokeSuspend then passes a header-state collector, a paging collector
 * and a flow collector, each built for the same host, into that scope in that order, and returns
 * Unit.
 */
package app.feed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class LoadAllFeedsJob extends e8.i implements Function2 {
    public final HomeFragment host;
    /**
     * Set only by create; invokeSuspend casts it to CoroutineScope, so a job must come from create
     * before it runs.
     */
    public Object scope;

    public LoadAllFeedsJob(HomeFragment host, Continuation continuation) {
        super(2, continuation);
        this.host = host;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        LoadAllFeedsJob job = new LoadAllFeedsJob(this.host, continuation);
        job.scope = scope;
        return job;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Every invoke builds a fresh job through create, so a stored scope is never reused across
        // calls.
        return ((LoadAllFeedsJob) create((kotlinx.coroutines.CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Y7.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        Object suspended = d8.a_2.COROUTINE_SUSPENDED;
        C9.k_2.F(arg);
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
        HomeFragment host = this.host;
        // Start the three feed collectors side by side in the same scope.
        kotlinx.coroutines.A_2.y(scope, null, null, new FeedHeaderStateCollector(host, null), 3);
        kotlinx.coroutines.A_2.y(scope, null, null, new FeedPagingCollector(host, null), 3);
        kotlinx.coroutines.A_2.y(scope, null, null, new FeedFlowCollector(host, null), 3);
        return Y7.x_2.a;
    }
}
