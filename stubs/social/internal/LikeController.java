/*
 * Stand-in for the Facebook SDK's like-button controllers (its LikeActionController statics): the
 * in-memory cache of controllers by object id, the recently-used and load queues, the disk cache
 * and the pending object id of a like dialog. Without Facebook no like dialog is ever opened, so
 * no controller is ever made and the cache stays empty.
 */
package social.internal;

import android.os.Handler;

import java.util.LinkedHashMap;

import work.WorkQueue;

public final class LikeController {
    public static DiskCache diskCache;
    public static String pendingObjectId;
    public static boolean isInitialized;
    public static Handler handler;
    public static int objectSuffix;
    public static final LinkedHashMap<String, LikeController> cache = new LinkedHashMap<>(16, 0.75f, true);
    public static final WorkQueue mruQueue = new WorkQueue();
    public static final WorkQueue loadQueue = new WorkQueue();

    /** The cache key of an object id: the id with the session's suffix. */
    public static String getCacheKey(String objectId) {
        return objectId + "|" + objectSuffix;
    }

    static synchronized void touch(String cacheKey) {
        // An access-ordered map moves the entry to the end on get.
        cache.get(cacheKey);
    }
}
