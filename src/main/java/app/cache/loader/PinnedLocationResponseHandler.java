/*
 * Handles one page of the remote pinned-locations response for a PinnedLocationCache. A failed
 * status, or any exception while processing, is logged and reported to the loader's callback
 * unless silent is set. A successful page moves the loader's cursor to lastIndex and adds its
 * results to pendingLocations. The last page is stored with setData, and any other page triggers
 * fetchRemotePinnedLocations for the next one. It returns Unit in every case.
 */
package app.cache.loader;

import com.bravatix.datacache.DataCallback;
import com.bravatix.location.models.LocationResponse;
import com.bravatix.models.ApiError;
import com.bravatix.models.ILocationResponse;
import com.bravatix.models.PinLocationRequest;
import com.bravatix.utils.AppLogger;
import app.videocompression.ErrorLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PinnedLocationResponseHandler implements Function1 {
    public final boolean reset;
    public final PinnedLocationCache loader;
    public final boolean silent;

    public PinnedLocationResponseHandler(
            PinnedLocationCache loader,
            boolean reset,
            boolean silent)
    {
        super();
        this.loader = loader;
        this.reset = reset;
        this.silent = silent;
    }

    @Override
    public final Object invoke(Object object) {
        LocationResponse response = (LocationResponse) object;
        PinnedLocationCache l = this.loader;

        try {
            if(!response.isSuccess()) {
                AppLogger.logError("getRemotePinnedLocations: response not success, status: " + response.getStatus());
                if (!this.silent) {
                    DataCallback callback = l.callback;
                    if (callback != null) {
                        callback.onError(null, response.getStatus(), null);
                    }
                }

                return Unit.INSTANCE;
            }

            l.cursor = response.getLastIndex();
            ArrayList p = l.pendingLocations;

            // Example: with 5 locations already pending and a page of 3, reset false empties the
            // list first and leaves 3, while reset true appends to give 8.
            if(!this.reset ) {
                p.clear();
            }

            response.getCount();
            response.getLastPage();
            List<ILocationResponse> resList = response.getResults();

            // A page with null results adds nothing but still counts toward paging.
            p.addAll(resList != null ? (Collection) resList : Collections.emptyList());

            if(response.getLastPage()) {
                l.setData(new PinLocationRequest(p));
            } else {
                // The next fetch passes true and the same silent flag, and pendingLocations is
                // kept, so results can build up until the last page.
                l.fetchRemotePinnedLocations(true, this.silent);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, "getRemotePinnedLocations: error while processing the response: ");
            if (!this.silent) {
                ApiError apiError = new ApiError(e);
                DataCallback callback = l.callback;
                if (callback != null) {
                    callback.onError(apiError.getErrorCode(), apiError.getMessage(), null);
                }
            }
        }

        return Unit.INSTANCE;
    }
}
