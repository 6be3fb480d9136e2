package logging;

import android.util.Log;

/**
 * The level the app's log calls are written at (read before logging; the same value under both
 * spellings the callers use).
 */
public final class LogTags {
    public static final int level = Log.INFO;
    public static final int LEVEL = level;

    private LogTags() {
    }
}
