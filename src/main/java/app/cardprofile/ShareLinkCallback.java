package app.cardprofile;

import com.bravatix.R;
import com.bravatix.models.CardProfile;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ui.DialogUtils;

/**
 * Answer to CardProfileFragment's share-link request for one card profile. The link is kept under
 * the profile's uid, so the profile can be shared offline later, and is shared with the profile's
 * text.
 */
public final class ShareLinkCallback implements Callback<Response> {
    public final CardProfileFragment fragment;
    public final CardProfile cardProfile;
    public final int kind;

    public ShareLinkCallback(CardProfileFragment fragment, CardProfile cardProfile, int kind) {
        this.fragment = fragment;
        this.cardProfile = cardProfile;
        this.kind = kind;
    }

    @Override
    public void success(Response result, Response response) {
        DialogUtils.hideProgressDialog();
        if (!fragment.isAdded()) {
            return;
        }
        JsonObject json = AppUtils.parseJsonObject(AppUtils.getResponseBody(result));
        JsonElement url = json == null ? null : json.get("url");
        if (url == null || url.isJsonNull()) {
            fragment.showToast(fragment.getString(R.string.str_general_msg_something_went_wrong));
            return;
        }
        String link = url.getAsString();
        AccountDataStore.getInstance(fragment.mActivity).setStringValue(cardProfile.getUid(), link);
        fragment.sendShareIntent(link, cardProfile);
    }

    @Override
    public void failure(RetrofitError error) {
        DialogUtils.hideProgressDialog();
        if (fragment.isAdded()) {
            fragment.showToast(fragment.getString(R.string.str_general_msg_something_went_wrong));
        }
    }
}
