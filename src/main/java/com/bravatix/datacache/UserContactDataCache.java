package com.bravatix.datacache;

import com.bravatix.models.ApiError;
import com.bravatix.models.UserContactData;
import com.bravatix.utils.AppLogger;

import net.BravaTix.BravaTix;

import app.network.ApiClientManager;
import android.os.Handler;
import android.os.Looper;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.DialogUtils;

/**
 * One user's contact data (contact, cards, permissions), keyed by the user's mci or iuid: the
 * cached copy goes to the cache listener first, then the server's answer (stored for the next
 * time) to the network listener.
 */
public final class UserContactDataCache extends ModelDataCache {

    public static UserContactDataCache instance;

    public UserContactDataCache(String cacheDestination, String apiType, String key) {
        super(cacheDestination, apiType, key);
    }

    /** The cached data when there is some and forceApi is off, then the server's. */
    public void getUserContact(String mciOrIuid, DataCallback cacheListener, DataCallback networkListener,
                               boolean forceApi) {
        boolean delivered = false;
        if (!forceApi) {
            delivered = deliverCached(mciOrIuid, cacheListener);
        }
        fetchFromServer(mciOrIuid, networkListener, delivered);
    }

    /**
     * Like getUserContact, but with cacheOnly set nothing is asked of the server once a cached
     * copy was delivered. userIuid (the viewer) is not needed for the lookup.
     */
    public void loadUserContact(String id, String userIuid, DataCallback cacheListener, DataCallback networkListener,
                                boolean cacheOnly) {
        boolean delivered = deliverCached(id, cacheListener);
        if (!(cacheOnly && delivered)) {
            fetchFromServer(id, networkListener, delivered);
        }
    }

    private boolean deliverCached(String key, DataCallback listener) {
        UserContactData cached = (UserContactData) getDataFromCacheForKey(key, UserContactData.class);
        if (cached == null || listener == null) {
            return false;
        }
        listener.onDataReceivedProgress(100);
        listener.onDataReceived(cached, true);
        return true;
    }

    private void fetchFromServer(final String key, final DataCallback listener, boolean cachedDelivered) {
        if (!DialogUtils.isInternetAvailable(BravaTix.instance)) {
            // Offline: an error only when nothing came from the cache.
            if (listener != null && !cachedDelivered) {
                listener.onError("", "No internet connection", "");
            }
            return;
        }
        if (listener != null) {
            listener.onDataReceivedProgress(0);
        }
        ApiClientManager.getDefaultInstance().plainClient.getUserContact(key).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The cards' data objects are kept as the contact data's own parser keeps them.
                UserContactData data = response.isSuccessful() && response.body() != null ? new UserContactData(response.body()) : null;
                ApiError error = data == null ? new ApiError(response) : null;
                if (data != null) {
                    setDataForKey(key, data);
                }
                // The listeners show what came: they are answered on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener != null && data != null) {
                        listener.onDataReceivedProgress(100);
                        listener.onDataReceived(data, false);
                    } else if (listener != null) {
                        listener.onError(error.getErrorCode(), error.getMessage(), "");
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLogger.error("UserContactDataCache: request failed: " + t.getMessage());
                if (listener != null) {
                    ApiError error = new ApiError(t);
                    new Handler(Looper.getMainLooper()).post(() -> listener.onError(error.getErrorCode(), error.getMessage(), ""));
                }
            }
        });
    }
}
