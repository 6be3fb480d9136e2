package app.cache.loader;

import com.bravatix.chat.chatfragment.ChatFragmentAction;
import com.bravatix.datacache.DataCallback;
import com.bravatix.datacache.ModelDataCache;
import com.bravatix.models.ContactListCardResponse;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import analytics.AnalyticsHelper;
import app.callbacks4.CallbackHolder;
import app.network.ApiClientManager;
import ui.DialogUtils;

import java.util.concurrent.TimeUnit;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

/**
 * Contact list card loader which delivers cached data and then fetches the list from the API.
 */
public final class ContactListCardLoader extends ModelDataCache {

    static {
        TimeUnit.MINUTES.toMillis(60L);
    }

    public final int pageSize;
    public final int skip;

    public final boolean includeHidden;
    public final boolean logEnabled;
    public final String searchQuery;
    public final ChatFragmentAction chatFragmentAction;
    public final DataCallback networkListener; // Api data to be  delivered back here
    public final DataCallback cacheListener; // Cached data to be delivered back here
    public DataCallback listener; // This will be either of "networkListener" or "cacheListener"

    // Whether cached data was delivered.
    public boolean dataDelivered = false;

    //Analytics counter variables
    public AnalyticsHelper analytics;
    public long startTime;

    public ContactListCardLoader(
            String type,
            String source,
            String searchQuery,
            int skip,
            DataCallback cacheListener,
            DataCallback networkListener,
            ChatFragmentAction cFragAction,
            boolean includeHidden,
            boolean logEnabled
    ) {
        super("dataCache:source:externalCacheDirectory", type, source);
        this.searchQuery = searchQuery;
        this.skip = skip;
        // Page size is fixed at 20 whatever the caller needs.
        this.pageSize = 20;
        this.cacheListener = cacheListener;
        this.networkListener = networkListener;
        this.includeHidden = includeHidden;
        this.logEnabled = logEnabled;
        chatFragmentAction = cFragAction;
    }

    /**
     * Bound to this loader at field initialization, so the response is handled against this
     * instance's state.
     */
    public final CallbackHolder callback = new CallbackHolder(this, 4);


    public final void run() {
        // Initialize analytic helper
        BravaTix app = BravaTix.instance;
        analytics = new AnalyticsHelper();

        // Initialize listener variable
        DataCallback networkListener = this.networkListener;
        DataCallback cacheListener = this.cacheListener;
        // With neither listener there is nowhere to deliver, so nothing is fetched.
        if (cacheListener == null && networkListener == null) {
            AppLogger.logError("Both the interfaces can not be null");
            return;
        } else {
            this.listener = cacheListener;
        }
        // Cached data is delivered only for the first request (skip == -1)
        if(this.skip == -1) {
            final ContactListCardResponse response = (ContactListCardResponse) getDataFromCache(ContactListCardResponse.class);
            if (response != null) {
                String tag = AppLogger.TAG;
                DataCallback listener = this.listener;
                if (listener != null) {
                    // A cached response with null results counts as size 0.
                    int cachedDataSize = response.getResults() != null ? response.getResults().size() : 0;

                    this.dataDelivered = true;
                    listener.onDataReceivedProgress(100);
                    listener.onDataReceived(response, true);
                }
            } else {
                // On a cache miss, everything after this goes to the network listener.
                this.listener = networkListener;
            }
        } else {
            this.listener = networkListener;
        }

        // Report an error and stop if network is not available
        if (!DialogUtils.isNetworkAvailable(BravaTix.instance)) {
            DataCallback listener = this.listener;
            if(listener != null) {
                listener.onError("", BravaTix.instance.getString(R.string.msg_you_are_offline), "");
            }
            return;
        }

        // Uses the shared default client instead of building one with the auth token.
        BravaTixApiClient2 bravaTixApiClient2 = ApiClientManager.getDefaultInstance().plainClientAlt;
        if (listener != null) {
            listener.onDataReceivedProgress(0);
        }

        // initialize started time which is used in analytics.
        this.startTime = System.currentTimeMillis();
        if (logEnabled) {
            String logPrefix = AppConstants.LOG_PREFIX;
        }
        // skip comes before pageSize here; getContactsGeneric takes them in the opposite order.
        bravaTixApiClient2.getContactsForContactList(
                searchQuery,
                skip,
                pageSize,
                false,
                includeHidden

        ).enqueue(callback);
    }

}
