package app.network;

import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.restapi2.BravaTixApiClient3;
import com.eltavik.helperclasses.AccountDataStore;
import com.google.gson.Gson;

import net.BravaTix.BravaTix;

/**
 * Holds the API clients of the signed-in user (or of nobody before sign-in). The default
 * instance waits 30 s for a call, the short one 15 s, the secondary one 120 s (logs, uploads).
 * reset() drops them, e.g. after sign-in, so that the next clients carry the new token.
 */
public final class ApiClientManager {

    private static ApiClientManager defaultInstance;
    private static ApiClientManager shortInstance;
    private static ApiClientManager secondaryInstance;

    /** Calls whose answers may come from the HTTP cache. */
    public final BravaTixApiClient2 cachedClient;
    /** Calls that always go to the server; the other names are the same client. */
    public final BravaTixApiClient2 plainClient;
    public final BravaTixApiClient2 plainClientAlt;
    public final BravaTixApiClient2 apiClient;
    public final BravaTixApiClient2 client;
    public final BravaTixApiClient2 bravaTixApiClient2;
    public final BravaTixApiClient2 service;
    public final BravaTixApiClient2 apiService;
    public final BravaTixApiClient2 api;
    public final BravaTixApiClient2 rawClient;
    public final BravaTixApiClient2 oChatService;
    public final BravaTixApiClient2 spaceSearchApi;
    public final BravaTixApiClient2 searchApi;
    public final BravaTixApiClient3 apiClientV3;

    private ApiClientManager(int timeoutSeconds) {
        BravaTix context = BravaTix.instance;
        String token = AccountDataStore.instance == null ? null : AccountDataStore.getSyncToken();
        Gson gson = new Gson();
        cachedClient = ApiClientFactory.createClientWithGson(context, token, true, false, gson, timeoutSeconds);
        plainClient = ApiClientFactory.createClientWithGson(context, token, false, false, gson, timeoutSeconds);
        plainClientAlt = plainClient;
        apiClient = plainClient;
        client = plainClient;
        bravaTixApiClient2 = plainClient;
        service = plainClient;
        apiService = plainClient;
        api = plainClient;
        rawClient = plainClient;
        oChatService = plainClient;
        spaceSearchApi = plainClient;
        searchApi = plainClient;
        apiClientV3 = ApiClientFactory.createApiClientV3(context, token, gson, timeoutSeconds);
    }

    public static synchronized ApiClientManager getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new ApiClientManager(30);
        }
        return defaultInstance;
    }

    public static ApiClientManager getInstance() {
        return getDefaultInstance();
    }

    public static ApiClientManager getDefault() {
        return getDefaultInstance();
    }

    /** The instance that waits timeoutSeconds for a call: 15 (short), 120 (secondary) or the default 30. */
    public static ApiClientManager getInstance(int timeoutSeconds) {
        if (timeoutSeconds == 15) {
            return getShortInstance();
        }
        return timeoutSeconds == 120 ? getSecondaryInstance() : getDefaultInstance();
    }

    public static synchronized ApiClientManager getShortInstance() {
        if (shortInstance == null) {
            shortInstance = new ApiClientManager(15);
        }
        return shortInstance;
    }

    public static synchronized ApiClientManager getSecondaryInstance() {
        if (secondaryInstance == null) {
            secondaryInstance = new ApiClientManager(120);
        }
        return secondaryInstance;
    }

    public static ApiClientManager getSearchClient() {
        return getDefaultInstance();
    }

    public static ApiClientManager getSharedLinkClient() {
        return getShortInstance();
    }

    public static synchronized void reset() {
        defaultInstance = null;
        shortInstance = null;
        secondaryInstance = null;
    }

    public BravaTixApiClient2 getApiClient() {
        return apiClient;
    }
}
