package app.factory;

import androidx.annotation.NonNull;

import app.cache.loader.CardsCacheLoader;

import com.bravatix.datacache.ExtendedDataCallback;
import com.bravatix.models.ApiError;
import com.bravatix.models.ContactCardsModel;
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
 * are reported as such; either way the listener then hears that the call completed.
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
}
