/*
 * Handles one (parent id, sort query, initial-fetch flag) triple by showing progress on the view
 * model and then reloading it. create stores the triple in result on a new instance, and
 * invokeSuspend unpacks it without suspending. invoke runs that body and returns Unit.
 */
package app.documents;

import app.base.Triple;
import app.base.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.text.search.ResultKt;
import com.bravatix.utils.AppLogger;
import coroutine.SuspendLambda;

import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ShowLoadingStateContinuation extends SuspendLambda implements Function2 {
    public Object result;
    public final MoveDocumentViewModel viewModel;

    public ShowLoadingStateContinuation(MoveDocumentViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        // result must hold a Triple whose third element is a non-null Boolean, or the casts and
        // unboxing throw.
        Triple triple = (Triple) this.result;
        String parent = (String) triple.first;
        SortQuery sortBy = (SortQuery) triple.second;
        boolean initialFetch = (Boolean) triple.third;
        Objects.toString(sortBy);
        String tag = AppLogger.TAG;

        MoveDocumentViewModel viewModel = this.viewModel;
        viewModel.showProgress();
        // showProgress runs before the reload. The flag goes in negated, so an initial fetch
        // passes false and any later one passes true.
        MoveDocumentViewModel.reload$default(viewModel, false, !initialFetch, false, 8);

        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ShowLoadingStateContinuation lambda = new ShowLoadingStateContinuation(this.viewModel, continuation);
        lambda.result = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object triple, Object continuation) {
        ShowLoadingStateContinuation lambda = (ShowLoadingStateContinuation) this.create((Triple) triple, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }
}
