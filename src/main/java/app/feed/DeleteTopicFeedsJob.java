/*
 * Coroutine body that deletes the feed rows for a list of topic ids. For each topic it first
 * lowers the sender's badge count by that topic's own count. It then removes all the topics in one
 * bulk call and posts a feed refresh event on the shared event bus. Any exception is logged and
 * swallowed, so the body always returns Unit without suspending.
 */
package app.feed;

import com.bravatix.utils.AppLogger;

import com.bravatix.models.TopicFeedData;
import com.bravatix.repository.AppDatabaseV2;

import java.util.List;

import eventbus.EventBusHolder;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;
import app.feed.query.DatabaseProvider;
import app.feed.query.FeedDao;

public final class DeleteTopicFeedsJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The loop treats each element as a String, so a list holding any other type fails with
     * ClassCastException, which the catch logs.
     */
    public final List topicIds;

    public DeleteTopicFeedsJob(List list, Continuation continuation) {
        super(2, continuation);
        this.topicIds = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a new job that shares the same id list; the scope argument is not kept.
        return new DeleteTopicFeedsJob(this.topicIds, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((DeleteTopicFeedsJob) create((kotlinx.coroutines.CoroutineScope) p1, (Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        List topicIds = this.topicIds;
        Object suspended = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(arg);
        try {
            AppDatabaseV2 database = AppDatabaseV2.INSTANCE;
            FeedDao feedDao = DatabaseProvider.getAppDatabase().getFeedDao();
            // Badge data is read per topic before the bulk delete, because it cannot be read once
            // the rows are gone.
            for (String topicId : (List<String>) topicIds) {
                TopicFeedData data = feedDao.getTopicFeedData(topicId);
                // Take the topic's unread count off the sender's badge before the topic goes away.
                if (data != null && data.getContact_badge_count() > 0) {
                    // Example: contact badge 5 and topic badge 2 give 3. Contact badge 1 and topic
                    // badge 3 give -2, which is clamped to 0 below.
                    int badgeCount = data.getContact_badge_count() - data.getTopic_badge_count();
                    if (badgeCount < 0) {
                        badgeCount = 0;
                    }
                    // With no sender found, the badge is left as it was, but the topic is still
                    // deleted.
                    String senderIuid = feedDao.getSenderIuidByTopicId(topicId);
                    if (senderIuid != null) {
                        feedDao.updateTopicBadgeCount(badgeCount, senderIuid);
                    }
                }
            }
            feedDao.deleteByTopicIds(topicIds);
            EventBusHolder eventBusHolder = RxEventBus.eventBus;
            // Posted only when every lookup, update and the delete finish without throwing.
            RxEventBus.postEvent(new ChatRoomState("event_feed_refresh"));
        } catch (Exception e) {
            AppLogger.logError("FeedDeleteLogs", "deleteTopicFeedBulk exception: " + e.getMessage());
        }
        return kotlin.Unit.INSTANCE;
    }
}
