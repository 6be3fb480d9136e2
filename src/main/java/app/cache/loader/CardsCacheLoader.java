/*
 * Loads contact cards for either an identity or a contact, first from the cache and then from the
 * API. Each constructor keys the cached entry by one id under "cards_api". run delivers any cached
 * ContactCardsModel to primaryListener, picks which listener follows the network phase, and
 * enqueues the getCards request with a FragmentFactory callback that holds this loader. The chosen
 * listener and the dataDelivered flag stay on the instance. When offline, no request is made, and
 * the listener hears an error only if cached data was not already delivered.
 */
package app.cache.loader;

import android.content.Context;

import app.factory.FragmentFactory;
import okhttp3.OkHttpClient;
import app.network.ApiClientFactory;
import ui.DialogUtils;

import com.bravatix.datacache.ExtendedDataCallback;
import com.bravatix.datacache.ModelDataCache;
import com.bravatix.models.ContactCardsModel;
import com.bravatix.models.IContact;
import com.bravatix.models.Identity;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.concurrent.TimeUnit;

import net.BravaTix.BravaTix;

import retrofit2.Call;
import net.BravaTix.R;

public final class CardsCacheLoader extends ModelDataCache {
    /**
     * Exactly one of identity and contact is set, by whichever constructor was used; run builds
     * the request path from the one that is non-null.
     */
    public Identity identity;
    public IContact contact;
    public final ExtendedDataCallback primaryListener;
    public final ExtendedDataCallback fallbackListener;
    public ExtendedDataCallback listener;
    /**
     * Set to true only when cached cards reach primaryListener; it suppresses the offline error.
     */
    public boolean dataDelivered = false;

    public CardsCacheLoader(Identity identity, ExtendedDataCallback primaryListener, ExtendedDataCallback fallbackListener) {
        super("dataCache:source:masterDatabase", "cards_api", identity.getIuid());
        this.identity = identity;
        this.primaryListener = primaryListener;
        this.fallbackListener = fallbackListener;
    }

    public CardsCacheLoader(IContact contact, ExtendedDataCallback primaryListener, ExtendedDataCallback fallbackListener) {
        super("dataCache:source:masterDatabase", "cards_api", contact.getMci());
        this.contact = contact;
        this.primaryListener = primaryListener;
        this.fallbackListener = fallbackListener;
    }

    public final void run() {
        ExtendedDataCallback primaryListener = this.primaryListener;
        ExtendedDataCallback fallbackListener = this.fallbackListener;
        if (primaryListener == null && fallbackListener == null) {
            AppLogger.logError("Both the interfaces are null, probably only to cache the reponse");
        }

        final ContactCardsModel contactCardsModel = (ContactCardsModel) getDataFromCache(ContactCardsModel.class);
        if (contactCardsModel != null) {
            String tag = AppLogger.TAG;
            if (primaryListener != null) {
                this.dataDelivered = true;
                primaryListener.onDataReceivedProgress(100);
                primaryListener.onDataReceived(contactCardsModel, true);
            }
        } else {
            // On a cache miss with a primaryListener, the network result goes to primaryListener.
            // For example, a cache hit with both listeners present delivers the cache to
            // primaryListener and leaves listener as fallbackListener.
            this.listener = primaryListener;
        }
        // From here on, listener is fallbackListener if the cache had data or there is no primaryListener.
        if (contactCardsModel != null || primaryListener == null) {
            this.listener = fallbackListener;
        }

        // Get API Client
        Context context = AccountDataStore.instance.context;
        String authToken = AccountDataStore.instance.getAuthToken();
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(5, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(5, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(5, TimeUnit.SECONDS);

        BravaTixApiClient2 bravaTixApiClient = ApiClientFactory.createApiClient(BravaTix.instance, authToken, false, false);
        if (listener != null) {
            listener.onDataReceivedProgress(0);
        }
        Call call = null;
        if (DialogUtils.isNetworkAvailable(BravaTix.instance)) {
            if (contact != null) {
                // The contact path is checked first, so an mci of abc gives users/abc; otherwise
                // the identity's iuid gives identities/ followed by that iuid.
                call = bravaTixApiClient.getCards("users/" + contact.getMci());
            } else if (identity != null) {
                call = bravaTixApiClient.getCards("identities/" + identity.getIuid());
            }

            if (call != null) {
                call.enqueue(new FragmentFactory(this, 4));
            }
        } else {
            if (listener != null) {
                listener.onDataReceivedProgress(100);
                // Example: offline after a cache hit with both listeners, fallbackListener gets
                // progress 100 but no error, because primaryListener already has the data.
                if (!dataDelivered) {
                    listener.onError(null, BravaTix.instance.getString(R.string.not_available_now), null);
                }
            }
        }
    }
}
