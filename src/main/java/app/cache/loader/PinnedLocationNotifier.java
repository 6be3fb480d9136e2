/*
 * RxJava Action that, when run with deliverData false, sends the loader's pendingLocations wrapped
 * in a PinLocationRequest to its callback, with false as the second argument. With deliverData
 * true, or with no callback, it does nothing.
 */
package app.cache.loader;

import io.reactivex.functions.Action;

import com.bravatix.datacache.DataCallback;
import com.bravatix.models.PinLocationRequest;

public final class PinnedLocationNotifier implements Action {
    public final PinnedLocationCache loader;
    public final boolean deliverData;

    public PinnedLocationNotifier(boolean deliverData, PinnedLocationCache loader) {
        super();
        this.deliverData = deliverData;
        this.loader = loader;
    }

    @Override
    public final void run() {
        if(!this.deliverData) {
            PinnedLocationCache l = this.loader;
            DataCallback callback = l.callback;
            if(callback != null) {
                callback.onDataReceived(new PinLocationRequest(l.pendingLocations), false);
            }
        }
    }
}
