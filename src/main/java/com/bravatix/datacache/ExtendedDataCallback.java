package com.bravatix.datacache;

/**
 * If any new functionality is needed for the callback then define those function(s) here with a default {custom} implementation and
 * and then extend it in the required listener to override the default behavior
 */

public interface ExtendedDataCallback extends DataCallback {
    /**
     * Neither method has a default body, so implementers must supply all five callbacks.
     */
    void onNoDataChanged();
    void onApiCallCompleted();
}
