/*
 * Suspend lambda with no suspension points: when run, it rethrows a failed incoming result and
 * otherwise shows the "Image saved to gallery" toast.
 */
package app.fullscreen;

import kotlin.ResultKt;
import kotlin.Unit;

import com.bravatix.utils.AppUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SaveImageToGalleryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {


    public SaveImageToGalleryCoroutine(int label, Continuation continuation1) {
        super(label, continuation1);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each start gets a fresh instance, and the scope argument is not kept.
        return (Continuation)(new SaveImageToGalleryCoroutine(2, completion));
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // invoke always builds a new instance and runs it to completion with Unit, then returns
        // Unit whatever invokeSuspend gives back.
        SaveImageToGalleryCoroutine coroutine = (SaveImageToGalleryCoroutine)this.create((CoroutineScope)p1, (Continuation)p2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        AppUtils.showToast("Image saved to gallery");
        return Unit.INSTANCE;
    }

}
