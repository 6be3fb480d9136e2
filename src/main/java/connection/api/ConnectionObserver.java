/*
 * An RxJava observer that turns the result of a disconnect or block request into calls on a
 * ConnectionCallback. The type field picks the branch: 0 for disconnect, any other value for
 * block. onNext reads the response body into a ConnectionResponse and hands it to the callback. It
 * then disables the manager's root view if there is one and broadcasts the new connection status
 * together with the contact's mci. onError reports the throwable as an ApiError and also disables
 * the view. Progress is hidden on each of these paths and again in onComplete.
 */
package connection.api;

import android.view.View;

import app.contacts.connection.ContactConnectionManager;

import com.google.gson.Gson;
import com.bravatix.models.ApiError;
import com.bravatix.models.ConnectionResponse;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import okhttp3.ResponseBody;

public final class ConnectionObserver extends io.reactivex.observers.a_2 {

    // 0 handles a disconnect request, any other value a block request
    public final int type;
    public final ConnectionCallback callback;
    /**
     * Supplies the root view disabled after each response and the contact whose mci goes into the
     * status broadcast; both are cast at the point of use.
     */
    public final ContactConnectionManager holder;

    public ConnectionObserver(ContactConnectionManager contactConnectionManager, ConnectionCallback connectionCallback, int type) {
        this.type = type;
        this.holder = contactConnectionManager;
        this.callback = connectionCallback;
    }

    @Override
    public final void onError(Throwable throwable) {
        // Both branches run the same steps with the same log text.
        switch (this.type) {
            case 0: {
                AppLogger.error("Disconnect connection api error: " + throwable.getMessage());
                AppUtils.hideProgress();
                ApiError apiError = new ApiError(throwable);
                this.callback.onFailure(apiError);
                // The view is disabled on failure as well as on success, and a missing view is
                // skipped.
                View rootView = (View) this.holder.mRootView;
                if (rootView != null) {
                    rootView.setEnabled(false);
                }
                return;
            }
            default: {
                AppLogger.error("Disconnect connection api error: " + throwable.getMessage());
                AppUtils.hideProgress();
                ApiError apiError = new ApiError(throwable);
                this.callback.onFailure(apiError);
                View rootView = (View) this.holder.mRootView;
                if (rootView != null) {
                    rootView.setEnabled(false);
                }
                return;
            }
        }
    }

    @Override
    public final void onNext(Object o) {
        switch (this.type) {
            case 0: {
                // This cast runs outside the try, so an emitted value that is not a ResponseBody
                // throws a ClassCastException instead of reaching onFailure.
                ResponseBody body = (ResponseBody) o;
                ContactConnectionManager holder = this.holder;
                AppLogger.info("Disconnect connection api success");
                try {
                    // Reading the body, converting it, the callback and the broadcast all run
                    // inside the try, so an exception from any of them ends up in the catch.
                    ConnectionResponse response = (ConnectionResponse) new Gson()
                            .f(ConnectionResponse.class, body.string());
                    // On this path progress is hidden only after parsing succeeds. If parsing
                    // fails, it is hidden in the catch below.
                    AppUtils.hideProgress();
                    this.callback.onSuccess(response);
                    View rootView = (View) holder.mRootView;
                    if (rootView != null) {
                        rootView.setEnabled(false);
                    }
                    AppLogger.info("Disconnect connection api - sending connection status changed broadcast");
                    // Reaching this line means onSuccess has already run, so if the contact cast
                    // or the broadcast throws, the callback also receives onFailure.
                    ContactConnectionManager.broadcastConnectionStatusChanged(response.getConnectionStatus(), ((IContact) holder.mContact).getMci());
                } catch (Exception e) {
                    // Parse errors and exceptions thrown by onSuccess are logged and reported
                    // to the callback as a failure.
                    androidx.collection.a_2.w(e,
                            new StringBuilder("Error while parsing connection response, error: "));
                    AppUtils.hideProgress();
                    this.callback.onFailure(new ApiError(e));
                }
                return;
            }
            default: {
                ResponseBody body = (ResponseBody) o;
                ContactConnectionManager holder = this.holder;
                AppLogger.info("Block user api success");
                // On the block path progress is hidden before parsing, so the catch below does not
                // hide it again.
                AppUtils.hideProgress();
                try {
                    ConnectionResponse response = (ConnectionResponse) new Gson()
                            .f(ConnectionResponse.class, body.string());
                    this.callback.onSuccess(response);
                    View rootView = (View) holder.mRootView;
                    if (rootView != null) {
                        rootView.setEnabled(false);
                    }
                    AppLogger.info("Block user api - sending connection status changed broadcast");
                    ContactConnectionManager.broadcastConnectionStatusChanged(response.getConnectionStatus(), ((IContact) holder.mContact).getMci());
                } catch (Exception e) {
                    androidx.collection.a_2.w(e,
                            new StringBuilder("Error while parsing connection response, error: "));
                    this.callback.onFailure(new ApiError(e));
                }
                return;
            }
        }
    }

    @Override
    public final void onComplete() {
        // Both types only hide progress here, even if onNext has already hidden it.
        switch (this.type) {
            case 0:
                AppUtils.hideProgress();
                break;
            default:
                AppUtils.hideProgress();
                break;
        }
    }
}
