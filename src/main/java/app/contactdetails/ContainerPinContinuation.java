/*
 * Refreshes the contact-details options menu as a coroutine body that never suspends, and reports
 * failures to ErrorLogger under a pin/unpin message. create copies the captured view into a fresh
 * instance for the new continuation, and invoke runs that copy with Unit and returns Unit.
 * invokeSuspend calls updateOptionsMenu(false) and catches any Exception so it never reaches the
 * caller.
 */
package app.contactdetails;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.videocompression.ErrorLogger;

import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ContainerPinContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final NextGenContactDetailsView detailsView;

    public ContainerPinContinuation(NextGenContactDetailsView detailsView, Continuation continuation) {
        super(2, continuation);
        this.detailsView = detailsView;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ContainerPinContinuation(this.detailsView, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Throws ClassCastException if scope is not a CoroutineScope, before any work starts.
        ContainerPinContinuation instance = (ContainerPinContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        instance.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumption is rethrown here and skips the menu update.
        ResultKt.throwOnFailure(obj);
        try {
            NextGenContactDetailsView detailsView = this.detailsView;
            detailsView.updateOptionsMenu(false);
        } catch (Exception exc) {
            ErrorLogger.log(exc, "Container pin/unpin exception UI: ");
        }
        return Unit.INSTANCE;
    }
}
