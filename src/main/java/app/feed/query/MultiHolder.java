package app.feed.query;

import app.cache.loader.PlainCacheLoader;
import app.network.ApiClientManager;

import com.bravatix.datacache.DataCallback;
import com.bravatix.models.ApiError;
import com.bravatix.models.IContact;
import com.bravatix.models.MicroAppCategoriesResponse;
import com.bravatix.models.UserContactData;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;
import com.bravatix.utils.ContactUtils;

import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds three parts whose roles the kind decides.
 * <ul>
 * <li>Kind 22, the explore screen's categories loader (ExploreFragment): the cached categories go
 * to {@link #secondary}, then the server's answer (saved in the cache) or its error goes to
 * {@link #tertiary}; both (DataCallbacks) hand the categories to {@link #primary}, the fragment.
 * An error is handed on as the CacheManager key of its ApiError.</li>
 * <li>Kind 13, the callback of a chat summary's sender lookup (ChatSummaryViewHolder): the loaded
 * contact's display name goes to {@link #primary} and the contact to {@link #tertiary} (both
 * Function1); {@link #secondary} is the sender the row started with. Errors change nothing.</li>
 * </ul>
 */
public final class MultiHolder implements Callback<MicroAppCategoriesResponse>, DataCallback {
    public final int kind;
    public Object primary;
    public Object secondary;
    public Object tertiary;

    private PlainCacheLoader cache;

    public MultiHolder(int kind) {
        this.kind = kind;
    }

    public MultiHolder(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public void loadCategories() {
        cache = new PlainCacheLoader("dataCache:source:masterDatabase", "microapp_categories", "explore");
        MicroAppCategoriesResponse cached =
                (MicroAppCategoriesResponse) cache.getDataFromCache(MicroAppCategoriesResponse.class);
        if (cached != null && secondary != null) {
            ((DataCallback) secondary).onDataReceived(cached, true);
        }
        ApiClientManager.getDefaultInstance().plainClient.getMicroAppCategories().enqueue(this);
    }

    @Override
    public void onResponse(Call<MicroAppCategoriesResponse> call, Response<MicroAppCategoriesResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            cache.setData(response.body());
            ((DataCallback) tertiary).onDataReceived(response.body(), false);
        } else {
            reportError(new ApiError(response));
        }
    }

    @Override
    public void onFailure(Call<MicroAppCategoriesResponse> call, Throwable t) {
        AppLogger.logError("Explore categories: " + t);
        reportError(ApiError.badConnectivityApiError());
    }

    private void reportError(ApiError apiError) {
        String cacheKey = AppUtils.getNetworkState();
        CacheManager.put(apiError, cacheKey);
        ((DataCallback) tertiary).onError(apiError.getErrorCode(), apiError.getMessage(), cacheKey);
    }

    @Override
    public void onDataReceived(Object object, boolean isFromCache) {
        if (kind == 13 && object instanceof UserContactData) {
            IContact contact = ((UserContactData) object).getIContact();
            if (contact != null) {
                ((Function1) primary).invoke(ContactUtils.INSTANCE.getDisplayName(contact));
                ((Function1) tertiary).invoke(contact);
            }
        }
    }

    @Override
    public void onDataReceivedProgress(int percent) {
    }

    @Override
    public void onError(String err_code, String err_message, String errDetails) {
    }
}
