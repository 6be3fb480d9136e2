package app.contactdetails;

import C9.k_2;

import Y7.x_2;

import app.videocompression.ErrorLogger;

import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;

import app.coroutines.support.a_2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Refreshes the options menu after a container pin or unpin. Any failure is logged instead of
 * thrown.
 */
public final class ContainerPinContinuation extends e8.i implements Function2 {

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
        ContainerPinContinuation instance = (ContainerPinContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        x_2 unit = x_2.a;
        instance.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        k_2.F(obj);
        try {
            NextGenContactDetailsView detailsView = this.detailsView;
            int i = NextGenContactDetailsView.viewState;
            // The false argument is passed unchanged. An exception here is caught below, so a
            // failed menu refresh never reaches the launching scope.
            detailsView.updateOptionsMenu(false);
        } catch (Exception exc) {
            // The log prefix names this step so it can be told apart from other pin or unpin
            // failures.
            ErrorLogger.log(exc, "Container pin/unpin exception UI: ");
        }
        return x_2.a;
    }
}
