/*
 * ModelDataCache with caller-chosen source, name and key, plus a listener and a flag the
 * constructor leaves unset.
 */
package app.cache.loader;

import com.bravatix.datacache.DataCallback;
import com.bravatix.datacache.ModelDataCache;

public final class PlainCacheLoader extends ModelDataCache {
    public boolean dataReceived;
    public DataCallback listener;

    public PlainCacheLoader(String source, String name, String key) {
        super(source, name, key);
    }
}
