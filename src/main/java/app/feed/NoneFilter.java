/*
 * Singleton FeedContent with no state of its own, reached through INSTANCE.
 */
package app.feed;

public final class NoneFilter
extends FeedContent {
    public static final NoneFilter INSTANCE;

    static {
        NoneFilter noneFilter;
        INSTANCE = noneFilter = new NoneFilter();
    }
}
