package androidx.work.impl.utils;

import android.view.RoundedCorner;
import android.view.WindowInsets;

/**
 * Both methods need API 31, where WindowInsets.getRoundedCorner and RoundedCorner were added.
 */
public abstract class c_2 {
    // Rounded corner at the top left.
    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    // Rounded corner at the top right.
    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }
}
