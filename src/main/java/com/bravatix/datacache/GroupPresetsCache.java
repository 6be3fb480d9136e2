package com.bravatix.datacache;

import com.bravatix.restapi2.BravaTixApiClient2;
import com.model.GroupPresets;

import net.BravaTix.BravaTix;

import app.dispatch5.TypedCallbackDispatcher;
import app.network.ApiClientManager;
import analytics.AnalyticsHelper;
import ui.DialogUtils;
import com.bravatix.utils.AppLogger;
import net.BravaTix.R;

/**
 * Loads group presets cache-first. Any cached copy goes to cacheListener, then a fresh request is
 * made for networkListener.
 */
public final class GroupPresetsCache extends ModelDataCache {

    public final DataCallback cacheListener; // This is meant to be the listener class on which the functions are called
    public final DataCallback networkListener; // This is meant to be the listener class on which the functions are called
    public DataCallback currentListener;

    public long lastRequestTime;
    public AnalyticsHelper requestTask;

    public boolean cachedDataDelivered = false;

    public final TypedCallbackDispatcher apiCallback = new TypedCallbackDispatcher(this, 6);

    /**
     * Set the base class to cache using external directory (not the master db)
     *
     */
    public GroupPresetsCache(DataCallback cacheListener, DataCallback networkListener) {
        super("dataCache:source:externalCacheDirectory", "group_presets", "group_presets");
        this.cacheListener = cacheListener;
        this.networkListener = networkListener;
    }

    public final void run() {
        BravaTix app = BravaTix.instance;
        requestTask = new AnalyticsHelper();

        // At least one listener is required. Either may be null on its own, and that phase then
        // just skips its callbacks.
        if ((cacheListener == null) && (networkListener == null)) {
            AppLogger.error("run: Both the interfaces can not be null");
            return;
        }
        // first get from cache
        this.currentListener = cacheListener;
        // get() does not check expiry, so a cached copy of any age is delivered here.
        GroupPresets object = (GroupPresets) getDataFromCache((Class<Object>) (Class) GroupPresets.class);
        if (object != null) {    // data available from cache in given time frame
            String tag = AppLogger.tag;
            if (this.currentListener != null) {
                object.toString();
                // Set only when a cache listener actually received data. It suppresses the offline
                // error below.
                cachedDataDelivered = true;
                this.currentListener.onDataReceivedProgress(100);
                this.currentListener.onDataReceived(object, true);
            }
        } else {

            String tag = AppLogger.tag;
        }

        // From here on, callbacks go to the network listener.
        this.currentListener = networkListener;
        // now listener must be the network listener
        if (!DialogUtils.isInternetAvailable(BravaTix.instance)) {
            // When offline, no request is made. An error is reported only if nothing was delivered
            // from cache.
            if(this.currentListener!=null && !cachedDataDelivered){
                this.currentListener.onError("", BravaTix.instance.getString(R.string.loader_offline), "");
            }
        } else {
            BravaTixApiClient2 apiClient = ApiClientManager.getDefaultInstance().plainClient;
            if (this.currentListener != null) {
                this.currentListener.onDataReceivedProgress(0);
            }
            // Stamped just before the asynchronous request is queued.
            this.lastRequestTime = System.currentTimeMillis();
            apiClient.getGroupsPresets().enqueue((retrofit2.Callback) apiCallback);
        }
    }
}
