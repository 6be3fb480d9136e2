/*
 * Keeps the state of a suspended DaoHelpers.loadSharedWithIuids call on a SharingRepository;
 * invokeSuspend stores the resumed result and calls it again with this object and 0L.
 */
package app.feed.query;

import app.database.DaoHelpers;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class SharingStateContinuation extends ContinuationImpl {
    public SharingRepository savedRepository;
    public long savedLong;
    public Object result;
    public int label;
    public final SharingRepository repository;

    public SharingStateContinuation(SharingRepository receiver, Continuation completion) {
        super(completion);
        this.repository = receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is set and the low bits are kept, so a label of 2 becomes -2147483646.
        int newLabel = this.label | Integer.MIN_VALUE;
        this.label = newLabel;
        return DaoHelpers.loadSharedWithIuids(this.repository, 0L, this);
    }
}
