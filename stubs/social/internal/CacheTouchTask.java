/*
 * Stand-in for the Facebook SDK's "move this like controller to the front of the recently used
 * list" task.
 */
package social.internal;

public final class CacheTouchTask implements Runnable {
    public final String cacheKey;
    public final boolean forceDiskWrite;

    public CacheTouchTask(String cacheKey, boolean forceDiskWrite) {
        this.cacheKey = cacheKey;
        this.forceDiskWrite = forceDiskWrite;
    }

    @Override
    public void run() {
        LikeController.touch(cacheKey);
    }
}
