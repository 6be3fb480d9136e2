/*
 * Stand-in for the Facebook SDK's Graph API request. The Graph API can't be reached here: a batch
 * run answers each request's callback, on the main thread, with a response that holds only an
 * error.
 */
package social;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class FacebookRequest {
    public interface Callback {
        void onCompleted(FacebookResponse response);
    }

    public final FacebookSession session;
    public final String graphPath;
    public final Bundle parameters;
    public final String httpMethod;
    public final Callback callback;

    public FacebookRequest(FacebookSession session, String graphPath, Bundle parameters, String httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /** The callback of a "me" request: hands the user (here always null) to the GraphUserCallback. */
    public static Callback graphUserCallback(final GraphUserCallback callback) {
        return new Callback() {
            @Override
            public void onCompleted(FacebookResponse response) {
                if (callback != null) {
                    callback.onCompleted(null, response);
                }
            }
        };
    }

    public static void executeBatchAsync(final FacebookRequestBatch batch) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FacebookRequest request : batch.requests) {
                    if (request.callback != null) {
                        request.callback.onCompleted(new FacebookResponse(request,
                                new FacebookException("The Facebook Graph API is not available")));
                    }
                }
            }
        });
    }
}
