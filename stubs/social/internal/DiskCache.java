/*
 * Stand-in for the Facebook SDK's file cache of the like controllers: a folder under the app's cache
 * directory named by its tag.
 */
package social.internal;

import android.content.Context;

import java.io.File;

import cache.CacheLimits;

public final class DiskCache {
    public final File directory;
    public final CacheLimits limits;

    public DiskCache(Context context, String tag, CacheLimits limits) {
        this.directory = new File(context.getCacheDir(), tag);
        this.limits = limits;
        directory.mkdirs();
    }
}
