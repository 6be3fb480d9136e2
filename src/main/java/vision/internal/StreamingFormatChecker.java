/*
 * Tracks how often bitmap frames, format -1, reach it and logs a warning when five arrive within
 * five seconds, at most once every five seconds. The timestamp window and last-warning time are
 * per instance and unsynchronized.
 */
package vision.internal;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.internal.J_2;
import com.google.android.gms.common.internal.n_2;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public final class StreamingFormatChecker {

    public static final n_2 logger = new n_2("StreamingFormatChecker", "");
    /**
     * Holds the elapsed-realtime stamps of at most the last five bitmap frames, oldest first.
     */
    public final LinkedList<Long> timestamps = new LinkedList<>();
    /**
     * -1 means no warning has been logged yet.
     */
    public long lastWarningTime = -1;

    /**
     * If the bitmap-based APIs are called too frequently, a warning message is shown.
     */
    public final void checkFrame(M3.a_2 image) {
        if (image.f != -1) {
            // Only bitmap-based images will be checked.
            return;
        }
        // elapsedRealtime keeps counting across wall-clock changes, so the intervals are not
        // skewed by them.
        long currentTime = SystemClock.elapsedRealtime();
        timestamps.add(currentTime);
        if (timestamps.size() > 5) {
            timestamps.removeFirst();
        }
        // Frames at 0, 1000, 2000, 3000 and 4000 ms span 4000 ms, under 5000, so a warning is
        // logged at 4000 and the next can come no earlier than 9000.
        if (timestamps.size() == 5) {
            Long oldestTime = timestamps.peekFirst();
            J_2.h(oldestTime);
            if (currentTime - oldestTime < 5_000
                    && (lastWarningTime == -1
                    || currentTime - lastWarningTime >= TimeUnit.SECONDS.toMillis(5))) {
                lastWarningTime = currentTime;
                n_2 logger = StreamingFormatChecker.logger;
                // Level 5 is Log.WARN, so the warning is written only when that level is loggable.
                if (Log.isLoggable(logger.a, 5))
                    Log.w("StreamingFormatChecker", logger.c("ML Kit has detected that you seem to pass camera frames to the detector as a Bitmap object. This is inefficient. Please use YUV_420_888 format for camera2 API or NV21 format for (legacy) camera API and directly pass down the byte array to ML Kit."));
            }
        }
    }
}
