package com.bravatix.datacache;

/**
 * Make sure this does not have too many functions
 */

public interface DataCallback {
    void onDataReceivedProgress(int percent);
    /**
     * isFromCache is true when the object came from the local cache rather than from a network
     * reply.
     */
    void onDataReceived(Object object, boolean isFromCache);
    void onError(String err_code, String err_message, String errDetails);
}
