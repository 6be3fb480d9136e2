package app.cache.loader;

import com.bravatix.datacache.DataCallback;
import com.bravatix.datacache.ModelDataCache;
import com.bravatix.models.IContact;

import java.util.ArrayList;

import app.background.work.ResultCallback;
import app.network.ApiClientManager;
import io.reactivex.disposables.CompositeDisposable;
import mainthread.MainThreadScheduler;
import schedulers.RxSchedulers;

/**
 * The locations pinned with one contact: fetched page by page (PinnedLocationResponseHandler keeps
 * them in pendingLocations and stores them all once the last page came) and told to callback.
 */
public final class PinnedLocationCache extends ModelDataCache {

    public final IContact contact;
    public final DataCallback callback;
    public final ArrayList pendingLocations = new ArrayList();
    public final CompositeDisposable disposables = new CompositeDisposable();
    /** Where the next page starts (the last page's last_index); null before the first page. */
    public String cursor;

    public PinnedLocationCache(IContact contact, DataCallback callback) {
        super("dataCache:source:masterDatabase", "pinned_locations", contact.getUser_iuid());
        this.contact = contact;
        this.callback = callback;
    }

    /** Asks for the next page (the first one when reset is false); silent keeps errors from callback. */
    public void fetchRemotePinnedLocations(boolean reset, boolean silent) {
        if (!reset) {
            cursor = null;
        }
        PinnedLocationResponseHandler handler = new PinnedLocationResponseHandler(this, reset, silent);
        ResultCallback onError = new ResultCallback(silent, this, 1);
        disposables.add(ApiClientManager.getDefaultInstance().plainClient
                .getPinnedLocations(contact.getUser_iuid(), cursor)
                .subscribeOn(RxSchedulers.io)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(handler::invoke, onError::invoke));
    }
}
