/*
 * Coroutine body that calls finish on a DocumentUploadCancelDialog once it is launched. create
 * builds a fresh instance around the same dialog, and invoke runs that instance at once.
 */
package app.dialogs;

import coroutine.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.text.search.ResultKt;
import com.bravatix.dialogs.DocumentUploadCancelDialog;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import runtime.Unit;

public final class DismissDialogContinuation extends SuspendLambda implements Function2 {
    public final DocumentUploadCancelDialog dialog;

    public DismissDialogContinuation(DocumentUploadCancelDialog documentUploadCancelDialog, Continuation continuation) {
        super(2, continuation);
        this.dialog = documentUploadCancelDialog;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument, the coroutine scope, is dropped because the body needs only the
        // dialog.
        return new DismissDialogContinuation(this.dialog, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((DismissDialogContinuation)create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here and finish is then not called; otherwise the
        // body returns Unit without suspending.
        ResultKt.throwOnFailure(result);
        this.dialog.finish();
        return Unit.INSTANCE;
    }
}
