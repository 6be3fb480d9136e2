/*
 * Passes four coroutine objects, each built from the same ChildFolderFragment, to A_2.y together
 * with the scope this lambda receives. create saves the scope argument in a new instance.
 * invokeSuspend casts the scope back and hands it over with each object in a fixed order. invoke
 * runs that body straight through and returns Unit.
 */
package app.documents;

import documents.ChildFolderFragment;
import app.base.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.text.search.ResultKt;
import coroutine.SuspendLambda;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StartFetchesContinuation extends SuspendLambda implements Function2 {
    public Object scope;
    public final ChildFolderFragment fragment;

    public StartFetchesContinuation(ChildFolderFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        // scope is set only by create, so an instance built directly by the constructor passes
        // null here.
        CoroutineScope scope = (CoroutineScope) this.scope;
        // The same null, null and 3 go with all four objects, and each object gets null as its
        // continuation.
        kotlinx.coroutines.A_2.y(scope, null, null, new UiStateObserver(this.fragment, null), 3);
        kotlinx.coroutines.A_2.y(scope, null, null, new LoadingStateObserver(this.fragment, null), 3);
        kotlinx.coroutines.A_2.y(scope, null, null, new FolderStateObserver(this.fragment, null), 3);
        kotlinx.coroutines.A_2.y(scope, null, null, new ParentStateWatcher(this.fragment, null), 3);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        StartFetchesContinuation lambda = new StartFetchesContinuation(this.fragment, continuation);
        lambda.scope = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        StartFetchesContinuation lambda = (StartFetchesContinuation) this.create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }
}
