/*
 * Handles the server's reply when the update-form link is requested by email, a path where no
 * local message is composed. Both outcomes first dismiss the progress dialog. A successful
 * response shows the request-sent alert without reading the body, while an HTTP error or a
 * transport failure goes to handleApiError.
 */
package com.bravatix.activities;

import com.bravatix.models.ApiError;
import com.bravatix.models.UpdateInfoLinkResponse;

import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.DialogUtils;

public class UpdateLinkCallback implements Callback<UpdateInfoLinkResponse> {
    public final ContactRequestClickListener listener;

    public UpdateLinkCallback(ContactRequestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<UpdateInfoLinkResponse> call, Throwable t) {
        try {
            DialogUtils.dismissProgressDialog();
        } catch (Exception e) {}
        ApiError apiError = new ApiError(t);
        AppUtils.handleApiError(apiError);
    }

    @Override
    public void onResponse(Call<UpdateInfoLinkResponse> call, Response<UpdateInfoLinkResponse> response) {
        try {
            DialogUtils.dismissProgressDialog();
        } catch (Exception e) {}
        if(response.isSuccessful()) {
            RequestContactInfoActivity.showRequestSentMessage(listener.activity);
        } else {
            AppLogger.error("api failed");
            final ApiError apiError = new ApiError(response);
            AppUtils.handleApiError(apiError);
        }
    }

}
