/*
 * Singleton FeedMode with no state of its own, reached through INSTANCE.
 */
package app.feed;

public final class AllFeedType
extends FeedMode {
    public static final AllFeedType INSTANCE;

    static {
        AllFeedType allFeedType;
        INSTANCE = allFeedType = new AllFeedType();
    }
}
