/*
 * Continuation state for an AttachmentType.emit call. On resume it stores the result, sets the
 * sign bit of label and calls the owner's emit again, passing null as the value and itself as the
 * continuation. savedOwner and savedValue are plain fields that are not written here.
 */
package app.coroutines.flow;

import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class MergeEmitContinuation extends ContinuationBase {
    public Object result;
    public AttachmentType savedOwner;
    public Object savedValue;
    public final AttachmentType owner;
    public int label;

    public MergeEmitContinuation(AttachmentType attachmentType, Continuation continuation) {
        super(continuation);
        this.owner = attachmentType;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
