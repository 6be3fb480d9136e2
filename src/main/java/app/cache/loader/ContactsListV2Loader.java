/*
 * Loads one page of contacts. run can first serve a cached ResponseIContactsListApiV2 to
 * cacheListener, then always sends progress, the offline error and the API result to
 * networkListener. With no network it reports an error and stops. Otherwise it builds an API
 * client from the stored auth token, records startTime and enqueues getContactsGeneric with the
 * shared CallbackDispatcher. run needs at least one listener and sets analytics, listener and
 * startTime on the instance before the request starts.
 */
package app.cache.loader;

import android.content.Context;

import com.bravatix.datacache.DataCallback;
import com.bravatix.datacache.ModelDataCache;
import com.bravatix.models.ResponseIContactsListApiV2;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.eltavik.helperclasses.AccountDataStore;
import analytics.AnalyticsHelper;
import app.callbacks.CallbackDispatcher;
import app.network.ApiClientFactory;
import ui.DialogUtils;

import java.util.concurrent.TimeUnit;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

/**
 * Contact list loader which delivers cached data and then fetches the list from the API.
 */
public final class ContactsListV2Loader extends ModelDataCache {

    static {
        TimeUnit.MINUTES.toMillis(60L);
    }

    public final int pageSize;
    public final int skip;
    public final boolean logEnabled;
    public final String searchQuery;
    public final DataCallback networkListener; // Api data to be  delivered back here
    public final DataCallback cacheListener; // Cached data to be delivered back here
    public DataCallback listener; // This will be either of "networkListener" or "cacheListener"

    // Whether cached data was delivered.
    public boolean dataDelivered = false;
    /**
     * Passed through as the last argument of getContactsGeneric; run does not read it otherwise.
     */
    public final boolean forceRefresh;

    //Analytics counter variables
    public AnalyticsHelper analytics;
    public long startTime;

    public ContactsListV2Loader(
            String type,
            String source,
            String searchQuery,
            int skip,
            int pageSize,
            DataCallback cacheListener,
            DataCallback networkListener,
            boolean forceRefresh,
            boolean logEnabled
    ) {
        super("dataCache:source:externalCacheDirectory", type, source);
        this.searchQuery = searchQuery;
        this.skip = skip;
        this.pageSize = pageSize;
        this.cacheListener = cacheListener;
        this.networkListener = networkListener;
        this.forceRefresh = forceRefresh;
        this.logEnabled = logEnabled;
    }

    /**
     * Created once with the loader, so every run of this instance enqueues with the same
     * dispatcher.
     */
    public final CallbackDispatcher callback = new CallbackDispatcher(this, 5);


    public final void run() {
        // Initialize analytic helper
        BravaTix app = BravaTix.instance;
        analytics = new AnalyticsHelper();


        // Initialize listener variable
        DataCallback networkListener = this.networkListener;
        DataCallback cacheListener = this.cacheListener;
        if (cacheListener == null && networkListener == null) {
            AppLogger.logError("Both the interfaces can not be null");
            return;
        } else {
            this.listener = cacheListener;
        }
        // Cached data is delivered only when pageSize is not positive
        if(this.pageSize > 0) {
            this.listener = networkListener;
        } else {
            // Example: pageSize 0 reads the cache and, on a hit, delivers it to cacheListener with
            // progress 100; pageSize 20 never reads it.
            final ResponseIContactsListApiV2 response = (ResponseIContactsListApiV2) getDataFromCache(ResponseIContactsListApiV2.class);
            if (response != null) {
                DataCallback listener = this.listener;
                if (listener != null) {
                    int cachedDataSize = response.getResults().size();
                    this.dataDelivered = true;
                    listener.onDataReceivedProgress(100);
                    listener.onDataReceived(response, true);
                }
            } else {
                this.listener = networkListener;
            }
        }

        // Whatever the branches above chose, the network phase always reports to networkListener,
        // so a cache hit does not stop the offline error or the API result.
        this.listener = networkListener;

        // Report an error and stop if network is not available
        if (!DialogUtils.isNetworkAvailable(BravaTix.instance)) {
            DataCallback listener = this.listener;
            if(listener != null) {
                listener.onError("", BravaTix.instance.getString(R.string.loader_offline), "");
            }
            // Returning here means startTime is not updated for this run and no request is
            // enqueued.
            return;
        }

        Context context = AccountDataStore.instance.context;
        String token = AccountDataStore.instance.getAuthToken();

        BravaTixApiClient2 bravaTixApiClient2 = ApiClientFactory.createApiClient(BravaTix.instance, token, false, false);
        if (listener != null) {
            listener.onDataReceivedProgress(0);
        }

        // initialize started time which is used in analytics.
        this.startTime = System.currentTimeMillis();
        if (logEnabled) {
            String logPrefix = AppConstants.LOG_PREFIX;
        }
        // pageSize is passed before skip, the reverse of the constructor's order, and the
        // dispatcher is cast to retrofit2.Callback for enqueue.
        bravaTixApiClient2.getContactsGeneric(
                searchQuery,
                pageSize,
                skip,
                false,
                forceRefresh
        ).enqueue((retrofit2.Callback) this.callback);
    }

}
