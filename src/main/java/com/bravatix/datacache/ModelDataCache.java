/*
 * Converts model objects to and from JSON for the BaseDataCache store, behind an on/off switch.
 * Reads fetch a stored string, either the latest entry for the constructed key or the entry for a
 * given key, and parse it with Gson into the requested class. Writes serialize with Gson and hand
 * the string to put or putForKey. While caching is disabled, reads return null and writes return
 * false without touching the database.
 */
package com.bravatix.datacache;

import com.bravatix.utils.AppLogger;

/**
 * This assumes the base used is the constructed one
 * If not using the constructed one then the set/get functions have to be overridden
 */
abstract public class ModelDataCache extends BaseDataCache {

    private boolean mIsCachingEnabled = true;

    public ModelDataCache(String cacheDestination, String api_type, String key) {
        super(cacheDestination, api_type, key);
    }

    public void disableCache() {
        mIsCachingEnabled = false;
    }

    public void enableCache() {
        mIsCachingEnabled = true;
    }

    public Object getDataFromCache(Class<?> type) {
        if (mIsCachingEnabled) {
            Object data;
            String json = get();
            if (json != null) {
                try {
                    // A parse failure is logged and returns null, the same as a missing entry, so
                    // callers cannot tell the two apart.
                    data = mGson.fromJson(json, type);
                } catch (Exception e) {
                    AppLogger.error("exception in parsing into java model");
                    e.printStackTrace();
                    data = null;
                }
            } else {
                data = null;
            }
            return data;
        } else {
            String tag = AppLogger.tag;
            return null;
        }
    }

    public Object getDataFromCacheForKey(String key, Class<?> type) {
        if (mIsCachingEnabled) {
            Object data;
            String json = getForKey(key);
            if (json != null) {
                try {
                    data = mGson.fromJson(json, type);
                } catch (Exception e) {
                    AppLogger.error("exception in parsing into java model");
                    e.printStackTrace();
                    data = null;
                }
            } else {
                data = null;
            }
            return data;
        } else {
            String tag = AppLogger.tag;
            return null;
        }
    }

    public boolean setData(Object object) {
        if (mIsCachingEnabled) {
            // object must be non-null because getClass is called on it. The result is put's: true
            // for a new or changed entry, false when the stored hash matches.
            String json = mGson.toJson(object, object.getClass());
            return put(json);
        } else {
            return false;
        }
    }

    public boolean setDataForKey(String key, Object object) {
        if (mIsCachingEnabled) {
            String json = mGson.toJson(object, object.getClass());
            return putForKey(key, json);
        } else {
            return false;
        }
    }
}
