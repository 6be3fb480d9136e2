package app.core.activities;

import com.bravatix.activities.RequestContactInfoActivity;
import com.bravatix.models.ApiError;
import com.bravatix.models.UpdateInfoLinkResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.DialogUtils;

/**
 * Answer of the request that has the server send a contact its update-form link: the progress
 * dialog goes away, then "request sent" is shown and the link callback hears the outcome.
 */
public class ContactUpdateFormLinkCallback implements Callback<UpdateInfoLinkResponse> {

    public final RequestContactInfoActivity activity;
    public final RequestContactInfoActivity.ContactLinkCallback linkCallback;

    public ContactUpdateFormLinkCallback(RequestContactInfoActivity activity,
                                         RequestContactInfoActivity.ContactLinkCallback linkCallback) {
        this.activity = activity;
        this.linkCallback = linkCallback;
    }

    @Override
    public void onResponse(Call<UpdateInfoLinkResponse> call, Response<UpdateInfoLinkResponse> response) {
        DialogUtils.dismissProgressDialog();
        if (response.isSuccessful()) {
            RequestContactInfoActivity.showRequestSentMessage(activity);
            if (linkCallback != null) {
                linkCallback.onSuccess();
            }
        } else {
            String message = new ApiError(response).getMessage();
            DialogUtils.showError(activity, 1, message);
            if (linkCallback != null) {
                linkCallback.onError(message);
            }
        }
    }

    @Override
    public void onFailure(Call<UpdateInfoLinkResponse> call, Throwable t) {
        DialogUtils.dismissProgressDialog();
        String message = new ApiError(t).getMessage();
        DialogUtils.showError(activity, 1, message);
        if (linkCallback != null) {
            linkCallback.onError(message);
        }
    }
}
