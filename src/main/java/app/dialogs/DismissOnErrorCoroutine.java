/*
 * Coroutine body that finishes a LocationSharingCancelDialog when no ApiError is given, and
 * otherwise shows the error through AppUtils.showApiError with an ActionClickListener bound to the
 * dialog. create builds a fresh instance with the same error and dialog and a new continuation.
 * invoke runs that new instance's invokeSuspend straight away.
 */
package app.dialogs;

import app.vellevan.ActionClickListener;
import com.bravatix.dialogs.LocationSharingCancelDialog;
import com.bravatix.models.ApiError;
import com.bravatix.utils.AppUtils;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DismissOnErrorCoroutine extends e8.i implements Function2 {
    public final ApiError error;
    public final LocationSharingCancelDialog self;

    public DismissOnErrorCoroutine(ApiError error, LocationSharingCancelDialog dialog, Continuation continuation) {
        super(2, continuation);
        this.error = error;
        this.self = dialog;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DismissOnErrorCoroutine(this.error, this.self, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a new copy through create, so this instance's own fields are never
        // changed by running the body.
        DismissOnErrorCoroutine coroutine = (DismissOnErrorCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Y7.x_2 result = Y7.x_2.a;
        coroutine.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        d8.a_2 singletons = d8.a_2.COROUTINE_SUSPENDED;
        C9.k_2.F(result);
        ApiError apiError = this.error;
        LocationSharingCancelDialog dialog = this.self;
        // With no error the dialog finishes at once; with an error, it stays open while the error
        // is shown.
        if (apiError == null) {
            dialog.finish();
        } else {
            AppUtils.showApiError(LocationSharingCancelDialog.contextOf(dialog), apiError, new ActionClickListener(dialog, 2));
        }
        return Y7.x_2.a;
    }
}
