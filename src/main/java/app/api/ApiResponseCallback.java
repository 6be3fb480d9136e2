package app.api;

import app.dialogs.ConnectionSharingDialog;
import com.bravatix.models.ApiError;
import com.bravatix.models.Identity;
import com.bravatix.utils.AppUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.DialogUtils;

/**
 * Answer of ConnectionSharingDialog.updateSharedIdentity(position); kind 2 is the shared-identity
 * change: on success the identity at position becomes the shared one and the view is redrawn, on
 * failure the server's error is shown. The progress dialog is closed either way.
 */
public final class ApiResponseCallback implements Callback<ResponseBody> {
    public final ConnectionSharingDialog dialog;
    public final int position;
    public final int kind;

    public ApiResponseCallback(ConnectionSharingDialog dialog, int position, int kind) {
        this.dialog = dialog;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        DialogUtils.hideProgressDialog();
        if (!response.isSuccessful()) {
            AppUtils.showApiError(new ApiError(response));
            return;
        }
        dialog.selectedIndex = position;
        dialog.connectionStatus.setSharedIdentityIuid(((Identity) dialog.identities.get(position)).getIuid());
        dialog.updateSharedIdentityView();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        DialogUtils.hideProgressDialog();
        AppUtils.showApiError(new ApiError(t));
    }
}
