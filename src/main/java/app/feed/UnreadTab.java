/*
 * Singleton MathUtils subclass that FilterChipListener passes to setReadMode with "un_read".
 */
package app.feed;

import vision.internal.MathUtils;

public final class UnreadTab
extends MathUtils {
    public static final UnreadTab INSTANCE;

    static {
        UnreadTab unreadTab;
        INSTANCE = unreadTab = new UnreadTab();
    }
}
