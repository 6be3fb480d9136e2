/*
 * Handles the response to a request for a profile's share link. On HTTP 200 it reads the url field
 * of the JSON body, stores it under the given key and shares it by SMS or email. On any other
 * status or a network failure, it tries an SMS share for the key and shows an error snackbar only
 * if that attempt returns false. Both paths stop once the fragment is detached and dismiss the
 * progress dialog first.
 */
package app.cardprofile;

import com.eltavik.helperclasses.AccountDataStore;
import java.net.HttpURLConnection;
import ui.DialogUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.R;
import com.bravatix.models.UserProfile;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class ProfileUploadCallback implements Callback {

	public final ContactShareBackFragment owner;
	public final String key;
	public final UserProfile.Profile profile;

	public ProfileUploadCallback(ContactShareBackFragment owner, String key, UserProfile.Profile profile) {
		this.owner = owner;
		this.key = key;
		this.profile = profile;
	}

	@Override
	public void success(Object data, Response response) {
		// The callback is raw, so the body arrives as Object and is cast to a Response; any other
		// type fails the cast and lands in the outer catch.
		Response result = (Response)data;

		try {
			if(!owner.isAdded()) {
				return;
			}

			try {
				// A failed dismissal is only logged, so the response is still processed.
				DialogUtils.dismissProgressDialog();
			}
			catch(Exception e) {
				AppLogger.logError("Exception while dismissing progressDialog. Maybe activity is closed or dialog was already closed: Crash msg : " + e.getMessage());
			}

			if(result == null) {
				owner.showSnackbarMessage(owner.getString(R.string.api_error_unexpected_error));
			}
			else {
				int status = result.getStatus();
				if(status == HttpURLConnection.HTTP_OK) {
					String responseBody = AppUtils.readBody(result);
					JsonObject bd = AppUtils.parseJsonObject(responseBody);
					String shareLink;
					// A 200 body that is not a JSON object, or that lacks url, is dropped with no
					// stored link, no share and no message.
					if(bd != null) {
						JsonElement urlElement = bd.get("url");
						if(urlElement != null) {
							shareLink = urlElement.getAsString();
							// The link is stored under key before sharing, where later lookups by
							// the same key can find it.
							AccountDataStore.instance.setStringValue(key, shareLink);
							owner.shareBySmsOrEmail(shareLink, profile);
						}
					}
				}
				else {
					AppLogger.logError(AppUtils.getErrorMessage(owner.mActivity, result));
					if (!owner.tryShareBySms(key, profile)) {
						ContactShareBackFragment.showResponseSnackbar(owner, result);
					}
				}
			}
		}
		catch(Exception e) {
			AppLogger.logError("Exception while parsing data. reason :" + e.getMessage());
		}
	}

	@Override
	public void failure(RetrofitError error) {
		try {
			if(!owner.isAdded()) {
				return;
			}

			try {
				DialogUtils.dismissProgressDialog();
			}
			catch(Exception e) {
				AppLogger.logError("Exception while dismissing progressDialog. Maybe activity is closed or dialog was already closed: Crash msg : " + e.getMessage());
			}

			// A null error is ignored once the dialog has been dismissed.
			if(error != null) {
				if (!owner.tryShareBySms(key, profile)) {
					ContactShareBackFragment.showResponseSnackbar(owner, error.getResponse());
				}
			}
		}
		catch(Exception e) {
			AppLogger.logError("Could not handle failure response. Crash reason : " + e.getMessage());
		}
	}
}
