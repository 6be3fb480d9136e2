package com.bravatix.datacache;

/**
 * Told how a cached lookup (e.g. the caller id of a phone number) ended: the data, and whether it
 * came from the cache, or the error code and message.
 */
public interface DataCacheListener {
    void onDataReceived(Object data, boolean fromCache);

    void onError(String code, String message, Object extra);
}
