package app.callbacks4;

import android.widget.Toast;
import com.bravatix.models.ApiError;
import com.bravatix.models.Photo;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.GsonProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.cache.loader.ContactListCardLoader;
import app.dialogs.ConnectionSharingDialog;
import okhttp3.ResponseBody;
import profile.api.PhotoCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.DialogUtils;

/**
 * Holds a target for a later answer; kind picks how a Retrofit answer is handed on. Kind 1: the
 * group photo upload (target PhotoCallback), 4: a page of the contact list card
 * (ContactListCardLoader), 11: the identity unshared (ConnectionSharingDialog). Holders that only
 * carry their target (TextInputRadioDialog's spinnerHolder) use no kind.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class CallbackHolder implements Callback {
    public final Object target;
    public final int kind;

    public CallbackHolder(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (kind) {
            case 1: {
                PhotoCallback callback = (PhotoCallback) target;
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onError(new ApiError(response));
                    return;
                }
                try {
                    JsonElement json = JsonParser.parseString(((ResponseBody) response.body()).string());
                    // The photo may come alone or under "photo".
                    if (json.isJsonObject() && ((JsonObject) json).has("photo")) {
                        json = ((JsonObject) json).get("photo");
                    }
                    callback.onPhotoLoaded(GsonProvider.getGson().fromJson(json, Photo.class));
                } catch (Exception e) {
                    callback.onError(new ApiError(e));
                }
                return;
            }
            case 4: {
                ContactListCardLoader loader = (ContactListCardLoader) target;
                if (loader.listener == null) {
                    return;
                }
                if (!response.isSuccessful() || response.body() == null) {
                    ApiError error = new ApiError(response);
                    loader.listener.onError(error.getErrorCode(), error.getMessage(), "");
                    return;
                }
                // The first page is kept for the next start, which shows it before the network
                // answers.
                if (loader.skip == -1) {
                    loader.setData(response.body());
                }
                AppLogger.info("ContactListCardLoader: loaded in "
                        + (System.currentTimeMillis() - loader.startTime) + " ms");
                loader.listener.onDataReceivedProgress(100);
                loader.listener.onDataReceived(response.body(), false);
                return;
            }
            case 11: {
                ConnectionSharingDialog dialog = (ConnectionSharingDialog) target;
                DialogUtils.dismissProgressDialog(dialog.activity);
                if (response.isSuccessful()) {
                    // An empty iuid is what the dialog treats as guest.
                    dialog.connectionStatus.setSharedIdentityIuid("");
                } else {
                    DialogUtils.showToast(dialog.activity, Toast.LENGTH_LONG, new ApiError(response).getMessage());
                }
                dialog.updateSharedIdentityView();
                return;
            }
            default:
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        ApiError error = new ApiError(t);
        switch (kind) {
            case 1:
                ((PhotoCallback) target).onError(error);
                return;
            case 4: {
                ContactListCardLoader loader = (ContactListCardLoader) target;
                if (loader.listener != null) {
                    loader.listener.onError(error.getErrorCode(), error.getMessage(), "");
                }
                return;
            }
            case 11: {
                ConnectionSharingDialog dialog = (ConnectionSharingDialog) target;
                DialogUtils.dismissProgressDialog(dialog.activity);
                DialogUtils.showToast(dialog.activity, Toast.LENGTH_LONG, error.getMessage());
                dialog.updateSharedIdentityView();
                return;
            }
            default:
        }
    }
}
