package com.bravatix.activities;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravatix.R;
import com.bravatix.models.ApiError;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of a username change: a saved name becomes the screen's current username; a refused one
 * is reported as taken. The submit button is enabled again either way.
 */
public final class UsernameUpdateCallback implements Callback<ResponseBody> {
    public final AccountSettingsActivity activity;
    public final ImageButton submitButton;
    public final String username;
    public final TextView statusText;

    public UsernameUpdateCallback(AccountSettingsActivity activity, ImageButton submitButton,
                                  String username, TextView statusText) {
        this.activity = activity;
        this.submitButton = submitButton;
        this.username = username;
        this.statusText = statusText;
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        submitButton.setEnabled(true);
        if (response.isSuccessful()) {
            activity.getState().currentUsername = username;
            statusText.setText(R.string.username_available);
        } else {
            statusText.setText(R.string.username_taken);
        }
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        submitButton.setEnabled(true);
        statusText.setText(new ApiError(t).getMessage());
    }
}
