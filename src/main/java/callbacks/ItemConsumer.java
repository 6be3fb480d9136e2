package callbacks;

import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;

import com.bravatix.utils.SyncHelper;

import io.reactivex.functions.Consumer;

import net.BravaTix.BravaTix;

/**
 * Takes one item of a delayed stream; kind picks the work. Kind 29: a push notification was shown
 * a moment ago, so the feed is refreshed and the pending-notification count fetched again.
 */
public final class ItemConsumer implements Consumer<Object> {
    public final int kind;

    public ItemConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object item) {
        if (kind == 29) {
            RxEventBus.postEvent(new ChatRoomState("event_feed_refresh"));
            SyncHelper.countPendingNotifications(BravaTix.instance);
        }
    }
}
