/*
 * Holds the resume state for FullScreenImageActivity.saveImage. When resumed, it stores the
 * incoming result, marks label and calls saveImage again with itself, so saveImage can continue
 * from the state that result and label carry.
 */
package app.fullscreen;

import com.bravatix.fullscreenimageview.FullScreenImageActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActivitySuspendContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final FullScreenImageActivity activity;

    public ActivitySuspendContinuation(FullScreenImageActivity activity, Continuation continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return FullScreenImageActivity.saveImage(this.activity, this);
    }
}
