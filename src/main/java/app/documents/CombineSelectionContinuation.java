/*
 * Three-argument suspend lambda that puts a selected iuid, a SortQuery and the view model's
 * initial-fetch flag into one Triple. invoke copies both arguments into a new instance that shares
 * the same view model and runs its body at once, without suspending.
 */
package app.documents;

import app.base.Triple;
import app.base.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.functions.Function3;
import app.text.search.ResultKt;
import coroutine.SuspendLambda;

import kotlin.coroutines.Continuation;

public final class CombineSelectionContinuation extends SuspendLambda implements Function3 {
    public String selectedIuid;
    public SortQuery selectionState;
    public final MoveDocumentViewModel viewModel;

    public CombineSelectionContinuation(MoveDocumentViewModel viewModel, Continuation continuation) {
        super(3, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object iuid, Object state, Object continuation) {
        String selectedIuid = (String) iuid;
        SortQuery selectionState = (SortQuery) state;
        CombineSelectionContinuation lambda = new CombineSelectionContinuation(this.viewModel, (Continuation) continuation);
        lambda.selectedIuid = selectedIuid;
        lambda.selectionState = selectionState;
        return lambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        String selectedIuid = this.selectedIuid;
        SortQuery selectionState = this.selectionState;
        MoveDocumentViewModel viewModel = this.viewModel;
        // isInitialFetch is asked on each call with the folderId current at that moment, so the
        // third element follows repository state when the pair arrives, not when the lambda was
        // built.
        return new Triple(selectedIuid, selectionState, viewModel.repository.isInitialFetch(viewModel.folderId));
    }
}
