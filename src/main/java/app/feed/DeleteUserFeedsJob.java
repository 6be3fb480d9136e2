/*
 * Coroutine body that deletes every feed row whose sender iuid is in the given list, then posts a
 * feed refresh event. Exceptions are logged under "FeedDeleteLogs" and not rethrown, and the body
 * returns Unit without suspending.
 */
package app.feed;

import com.bravatix.utils.AppLogger;

import com.bravatix.repository.AppDatabaseV2;

import java.util.List;

import eventbus.EventBusHolder;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;
import app.feed.query.DatabaseProvider;

public final class DeleteUserFeedsJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final List userIds;

    public DeleteUserFeedsJob(List list, Continuation continuation) {
        super(2, continuation);
        this.userIds = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a fresh job holding the same list of ids.
        return new DeleteUserFeedsJob(this.userIds, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((DeleteUserFeedsJob) create((kotlinx.coroutines.CoroutineScope) p1, (Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        Object suspended = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(arg);
        try {
            AppDatabaseV2 database = AppDatabaseV2.INSTANCE;
            // One bulk delete. Unlike topic deletion, no badge counts are adjusted first.
            DatabaseProvider.getAppDatabase().getFeedDao().deleteBySenderIuids(this.userIds);
            EventBusHolder eventBusHolder = RxEventBus.eventBus;
            // Reached only when the delete returns normally; a failure skips the refresh.
            RxEventBus.postEvent(new ChatRoomState("event_feed_refresh"));
        } catch (Exception e) {
            AppLogger.logError("FeedDeleteLogs", "deleteUserFeedBulk exception: " + e.getMessage());
        }
        return kotlin.Unit.INSTANCE;
    }
}
