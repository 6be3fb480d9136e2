/*
 * Singleton FeedMode with no state of its own, reached through INSTANCE.
 */
package app.feed;

public final class UnreadFeedType
extends FeedMode {
    public static final UnreadFeedType INSTANCE;

    static {
        UnreadFeedType unreadFeedType;
        INSTANCE = unreadFeedType = new UnreadFeedType();
    }
}
