/*
 * Singleton MathUtils subclass that FilterChipListener passes to setReadMode with "all".
 */
package app.feed;

import vision.internal.MathUtils;

public final class AllTab
extends MathUtils {
    public static final AllTab INSTANCE;

    static {
        AllTab allTab;
        INSTANCE = allTab = new AllTab();
    }
}
