/*
 * Keeps the state of a suspended DaoHelpers.upsertPost call; invokeSuspend stores the resumed
 * result and calls upsertPost again with this object.
 */
package app.feed.query;

import app.database.DaoHelpers;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.bravatix.cardfragments.notice.models.Post;

import kotlin.coroutines.Continuation;

public final class PostStateContinuation extends ContinuationImpl {
    public PostDao savedDao;
    public Post savedPost;
    public Object result;
    public int label;
    public final PostDao dao;

    public PostStateContinuation(PostDao receiver, Continuation completion) {
        super(completion);
        this.dao = receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is set and the low bits are kept, so a label of 1 becomes -2147483647.
        int newLabel = this.label | Integer.MIN_VALUE;
        this.label = newLabel;
        return DaoHelpers.upsertPost(this.dao, null, null, this);
    }
}
