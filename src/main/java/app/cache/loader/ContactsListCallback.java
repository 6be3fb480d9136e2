/*
 * Handles the Retrofit response for a ContactsListLoader request and routes the outcome to the
 * loader's activeListener. On success it logs timing analytics for the networking type, caches the
 * response when the loader has no limit, and delivers it with progress 100. It then starts a
 * background dispatch for the networking type. A null body becomes a retry error. On failure it
 * asks the loader to invalidate its cache by HTTP status, logs failure analytics, and reports
 * either a parsed ApiError or a generic retry message.
 */
package app.cache.loader;

import com.bravatix.models.ApiError;
import com.bravatix.models.ResponseIContactsListApiV1;
import com.bravatix.datacache.DataCallback;
import com.bravatix.utils.AppLogger;
import analytics.AnalyticsHelper;
import app.callbacks.DispatchRunnable;

import net.BravaTix.BravaTix;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import net.BravaTix.R;

public final class ContactsListCallback implements Callback {

    public final ContactsListLoader loader;

    public ContactsListCallback(ContactsListLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void success(Object object, Response response) {
        ResponseIContactsListApiV1 res = (ResponseIContactsListApiV1) object;
        ContactsListLoader loader = this.loader;
        // A null body reports an error so the listener is not left waiting.
        if (res != null) {
            // Analytics errors are caught here, so they never stop delivery of the response below.
            try {
                if ("networking".equalsIgnoreCase(loader.getType())) {
                    loader.getType();
                    AnalyticsHelper analytics = loader.analytics;
                    String eventName = "api_contacts_list_" + loader.getType();
                    res.getCount();

                    long milliseconds = System.currentTimeMillis();
                    String value = "pymk_list_success";
                    // Elapsed time is measured from the loader's startTime, so it is only
                    // meaningful if that was set when the request began.
                    long timeTaken = System.currentTimeMillis() - loader.startTime;
                    analytics.sendEventLog(eventName, value, timeTaken, null);
                }
            } catch (Exception e) {
                AppLogger.logError("excpetion in adding analytics");
                e.printStackTrace();
            }

            int contactsCount = res.getCount();
            int limit = loader.limit;
            DataCallback listener = loader.activeListener;
            // Without a limit, data the cache did not accept is skipped only when forceDelivery is set
            if ((limit == -1 ? loader.setData(res) : true) || !loader.forceDelivery) {
                if (listener != null) {
                    listener.onDataReceivedProgress(100);
                    listener.onDataReceived(res, false);
                }
            }

            try {
                // This check is case-sensitive, unlike the analytics one. The dispatch runs
                // on a new thread.
                if ("networking".equals(loader.getType())) {
                    DispatchRunnable dispatchRunnable = new DispatchRunnable(res, 5);
                    Thread oldThread = new Thread(dispatchRunnable);
                    oldThread.start();
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        } else if (loader.activeListener != null) {
            loader.activeListener.onDataReceivedProgress(100);
            loader.activeListener.onError("", BravaTix.instance.getString(R.string.error_try_again), "");
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        ContactsListLoader loader = this.loader;
        try {
            // If getResponse() is null, as for a network error, getStatus throws; the catch skips
            // cache invalidation and error reporting continues.
            Response response = error.getResponse();
            loader.invalidateCache(response.getStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String type = loader.getType();
            if ("networking".equalsIgnoreCase(type)) {

                AnalyticsHelper analytics = loader.analytics;
                String eventName = "api_contacts_list_" + loader.getType();
                String eventLabel = System.currentTimeMillis() + ":" + error.getKind() + ":" + error.getLocalizedMessage();

                String value = "pymk_list_failure";
                long timeSpent = System.currentTimeMillis() - loader.startTime;
                analytics.sendEventLog(eventName, value, timeSpent, null);
            }
        } catch (Exception e){
            AppLogger.logError("excpetion in adding analytics");
            e.printStackTrace();
        }


        DataCallback listener = loader.activeListener;
        if (listener != null) {
            listener.onDataReceivedProgress(100);

            // When the error body parses to an ApiError, its code and message go to the listener
            // with the HTTP status as text; otherwise a generic retry message is sent.
            ApiError apiError = ApiError.parse(null, error.getResponse());
            if (apiError != null) {
                listener.onError(apiError.getErrorCode(), apiError.getMessage(), String.valueOf(error.getResponse().getStatus()));
            } else {
                listener.onError("", BravaTix.instance.getString(R.string.error_try_again), "");
            }
        }
    }
}
