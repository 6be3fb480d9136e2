package androidx.work.impl.utils;

import android.view.RoundedCorner;
import android.view.WindowInsets;

/**
 * Both methods need API 31, where WindowInsets.getRoundedCorner and RoundedCorner were added.
 */
public abstract class c_2 {
    // Rounded corner at position 0 (top left).
    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(0);
    }

    // Rounded corner at position 1 (top right).
    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(1);
    }
}
