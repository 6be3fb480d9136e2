package app.factory;

import androidx.annotation.NonNull;

import app.cache.loader.CardsCacheLoader;
import app.cache.loader.YouSectionCache;

import com.bravatix.datacache.ExtendedDataCallback;
import com.bravatix.models.ApiError;
import com.bravatix.models.ContactCardsModel;
import com.bravatix.models.IGroupContact;
import com.bravatix.utils.AppLogger;
import com.google.gson.Gson;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answers of the card requests; kind 4: the cards of one contact or identity for a
 * CardsCacheLoader. New cards are cached and delivered to the loader's listener, unchanged ones
 * are reported as such; either way the listener then hears that the call completed. Kind 5: the
 * signed-in user's own member entry of a group for a YouSectionCache: cached and delivered to its
 * updatedDataCallback; an error is reported only when no copy was shown yet.
 */
public final class FragmentFactory implements Callback<ResponseBody> {

    public final Object target;
    public final int kind;

    public FragmentFactory(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        if (kind == 5) {
            onSelfMemberResponse(response);
            return;
        }
        CardsCacheLoader loader = (CardsCacheLoader) target;
        ExtendedDataCallback listener = loader.listener;
        try {
            if (response.isSuccessful() && response.body() != null) {
                String json = response.body().string();
                // put() is false when the cached copy already holds the same data.
                if (loader.put(json)) {
                    ContactCardsModel model = new Gson().fromJson(json, ContactCardsModel.class);
                    if (listener != null) {
                        listener.onDataReceivedProgress(100);
                        listener.onDataReceived(model, false);
                    }
                } else if (listener != null) {
                    listener.onDataReceivedProgress(100);
                    listener.onNoDataChanged();
                }
            } else if (listener != null) {
                ApiError error = new ApiError(response);
                listener.onDataReceivedProgress(100);
                listener.onError(error.getErrorCode(), error.getMessage(), String.valueOf(response.code()));
            }
        } catch (Exception e) {
            AppLogger.error("cards response exception: " + e.getMessage());
            if (listener != null) {
                listener.onError(null, BravaTix.instance.getString(R.string.api_error_generic), null);
            }
        }
        if (listener != null) {
            listener.onApiCallCompleted();
        }
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        if (kind == 5) {
            YouSectionCache cache = (YouSectionCache) target;
            if (!cache.initialized) {
                cache.updatedDataCallback.onError(null, BravaTix.instance.getString(R.string.api_error_no_connectivity), null);
            }
            return;
        }
        CardsCacheLoader loader = (CardsCacheLoader) target;
        ExtendedDataCallback listener = loader.listener;
        AppLogger.error("cards request failed: " + t.getMessage());
        if (listener != null) {
            listener.onDataReceivedProgress(100);
            // Cards already shown from the cache need no error on top.
            if (!loader.dataDelivered) {
                listener.onError(null, BravaTix.instance.getString(R.string.api_error_no_connectivity), null);
            }
            listener.onApiCallCompleted();
        }
    }

    private void onSelfMemberResponse(Response<ResponseBody> response) {
        YouSectionCache cache = (YouSectionCache) target;
        try {
            if (response.isSuccessful() && response.body() != null) {
                String json = response.body().string();
                cache.put(json);
                IGroupContact group = new Gson().fromJson(json, IGroupContact.class);
                cache.initialized = true;
                cache.updatedDataCallback.onDataReceived(group, false);
            } else if (!cache.initialized) {
                ApiError error = new ApiError(response);
                cache.updatedDataCallback.onError(error.getErrorCode(), error.getMessage(), String.valueOf(response.code()));
            }
        } catch (Exception e) {
            AppLogger.error("self member response exception: " + e.getMessage());
            if (!cache.initialized) {
                cache.updatedDataCallback.onError(null, BravaTix.instance.getString(R.string.api_error_generic), null);
            }
        }
    }
}
