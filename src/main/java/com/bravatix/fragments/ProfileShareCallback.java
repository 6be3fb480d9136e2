/*
 * Handles the result of the share-link request made through the older Retrofit callback API. Both
 * paths first hide the progress dialog and stop there if the fragment is detached. On HTTP 200,
 * the url field of the JSON body is cached under the profile's uid and shared as card text. On any
 * other status or a request failure, sharing falls back to fragment.shareProfile, and the server's
 * error message appears only if that fallback also fails.
 */
package com.bravatix.fragments;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.R;
import com.bravatix.models.CardProfile;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import java.net.HttpURLConnection;

public final class ProfileShareCallback implements Callback {

    public final ProfileListFragment fragment;
    public final CardProfile profile;

    public ProfileShareCallback(final ProfileListFragment fragment, final CardProfile profile) {
        this.fragment = fragment;
        this.profile = profile;
    }

    @Override
    public final void success(final Object pretryResponse, final Response second) {
        // Hide the progress dialog if shown.
        DialogUtils.hideProgressDialog();

        // Nothing else is touched once the fragment is detached from its activity.
        if (!fragment.isAdded()) return;

        // The first argument is treated as the raw Response; a null one shows a generic error.
        Response response = (Response) pretryResponse;
        if (response == null) {
            fragment.showSnackbar(fragment.getString(R.string.something_went_wrong));
            return;
        }

        // A 200 whose body is not a JSON object, or whose url is missing or JSON null, ends
        // without any visible feedback.
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            JsonObject object = AppUtils.parseJsonObject(AppUtils.readResponseBody(response));
            if (object == null) return;
            JsonElement element = object.get("url");
            if (element != null && !element.isJsonNull()) {
                String url = element.getAsString();
                // Cache the url
                fragment.mIntouchAccountManager.setStringValue(profile.getUid(), url);
                fragment.shareCardText(url, profile);
            }
        } else {
            // The message is built before the fallback so it is ready if shareProfile returns
            // false.
            String errorMessage = AppUtils.getErrorMessage(fragment.mActivity, response);
            boolean success = fragment.shareProfile(profile);
            if (!success) {
                fragment.showSnackbar(errorMessage);
            }
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        AppLogger.debug("");
        // Hide the progress dialog if shown.
        DialogUtils.hideProgressDialog();

        // Nothing else is touched once the fragment is detached from its activity.
        if (!fragment.isAdded()) return;

        // A null error skips both the fallback share and the message.
        if (retrofitError != null) {
            String errorMessage = AppUtils.getErrorMessage(fragment.mActivity, retrofitError.getResponse());
            boolean success = fragment.shareProfile(profile);
            if (!success) {
                fragment.showSnackbar(errorMessage);
            }
        }
    }
}
