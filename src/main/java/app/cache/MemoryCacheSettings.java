/*
 * Gathers the context, its ActivityManager and a display-based SizeCalculator, and sets a size
 * multiplier from the API level and the device's RAM class.
 */
package app.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import app.cache.sizing.SizeCalculator;

/**
 * Device parameters used for cache sizing; the multiplier drops to zero
 * on low-RAM devices.
 */
public final class MemoryCacheSettings {
    /**
     * Evaluates to 4 below API 26 and to 1 from API 26 on; sizeMultiplier starts from it.
     */
    public static final int DEFAULT_POOL_SIZE =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 4 : 1;
    public final Context context;
    public final ActivityManager activityManager;
    public final SizeCalculator sizeCalculator;
    public float sizeMultiplier = DEFAULT_POOL_SIZE;

    public MemoryCacheSettings(Context context) {
        this.context = context;
        activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        sizeCalculator =
                new SizeCalculator(
                        context.getResources().getDisplayMetrics(), 3);

        // isLowRamDevice is consulted only from API 26, so older low-RAM devices keep the
        // multiplier of 4.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && activityManager.isLowRamDevice()) {
            sizeMultiplier = 0;
        }
    }
}
