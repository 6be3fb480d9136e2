/*
 * Routes the outcome of Retrofit requests back to one of three fragment types, picked by the kind
 * given at construction: 0 for VerifiedNumbersFragment, 1 for PhoneVerifyFragment and any other
 * value for ContactShareBackFragment. The owner is cast to the type its kind selects, so a
 * mismatched pair throws ClassCastException at the first callback. On failure each branch hides
 * its progress indicator and shows the error. On success, kinds 0 and 1 save the login state and
 * open the home screen (kind 0 only for status 200 or 201), while the default branch turns the
 * response into a share link or an error snackbar. Every success branch, and the default failure
 * branch, acts only while the fragment isAdded.
 */
package app.login2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.fragments.BaseFragment;
import com.bravatix.models.VerifiedIds;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;

import app.cardprofile.ContactShareBackFragment;
import ui.DialogUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class ApiCallback implements Callback {
    /**
     * Chooses both the owner's expected type and the branch taken in failure and success.
     */
    public final int kind;
    public final BaseFragment owner;

    public ApiCallback(BaseFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void failure(RetrofitError error) {
        switch (kind){
            case 0:
                // The dialog is dismissed before the null check, so it closes even when no error
                // object arrives.
                DialogUtils.dismissProgressDialog();
                if (error != null) {
                    ((VerifiedNumbersFragment) this.owner).showRetrofitError(error);
                }
                break;
            case 1:
                AppLogger.error("retrofit failure");
                PhoneVerifyFragment phoneVerifyFragment = (PhoneVerifyFragment) owner;

                (phoneVerifyFragment).setProgressVisible(false);

                if (error != null) {
                    (phoneVerifyFragment).showRetrofitError(error);
                }
                break;

            default:
                ContactShareBackFragment contactShareBackFragment = (ContactShareBackFragment) owner;
                // A detached fragment gets nothing. A failed dismissal is only logged, so the
                // snackbar below still runs.
                if ((contactShareBackFragment).isAdded()) {
                    try {
                        DialogUtils.dismissProgressDialog();
                    } catch (Exception e) {
                        app.videocompression.ErrorLogger.logException(e, "Exception while dismissing progressDialog. Maybe activity is closed or dialog was already closed: Crash msg : ");
                    }
                    if (error != null) {
                        ContactShareBackFragment.showResponseSnackbar(contactShareBackFragment, error.getResponse());
                    }
                }
                break;
        }
    }

    @Override
    public final void success(Object result, Response response2) {
        switch (kind){
            case 0:
                // Kind 0 expects the body itself to be a Response, so the status comes from
                // result, not from response2.
                Response response_ = (Response) result;

                VerifiedNumbersFragment verifiedNumbersFragment = (VerifiedNumbersFragment) owner;
                VerifiedNumbersFragment verifiedNumbersFragment2 = verifiedNumbersFragment;
                if (verifiedNumbersFragment2.isAdded()) {
                    DialogUtils.dismissProgressDialog();
                    int sc = response_.getStatus();
                    // Only 200 and 201 count as success; a 409, for example, falls to
                    // showResponseError.
                    switch (sc) {
                        case 200:
                        case 201:
                            verifiedNumbersFragment2.preferences2.saveLoginState();
                            verifiedNumbersFragment2.openHomeScreen();
                            break;

                        default:
                            verifiedNumbersFragment2.showResponseError(response_);
                    }
                }
                break;

            case 1:

                VerifiedIds verifiedIds = (VerifiedIds) result;

                // For kind 1, reaching success is enough: with no status check, an attached
                // fragment saves the login state and opens the home screen.
                PhoneVerifyFragment phoneVerifyFragment = (PhoneVerifyFragment) owner;
                PhoneVerifyFragment phoneVerifyFragment2 = phoneVerifyFragment;

                if (phoneVerifyFragment2.isAdded()) {
                    phoneVerifyFragment2.preferences3.saveLoginState();
                    phoneVerifyFragment2.openHomeScreen();
                }
                break;

            default:
                Response response__ = (Response) result;
                ContactShareBackFragment contactShareBackFragment = (ContactShareBackFragment) owner;

                if ((contactShareBackFragment).isAdded()) {
                    try {
                        DialogUtils.dismissProgressDialog();
                    } catch (Exception e) {
                        app.videocompression.ErrorLogger.logException(e, "Exception while dismissing progressDialog. Maybe activity is closed or dialog was already closed: Crash msg : ");
                    }
                    // Only 200 is parsed. A JSON object with a "url" member, such as
                    // {"url":"..."}, passes that string to shareContactText, while a 200 lacking
                    // either does nothing more. Any other status shows a snackbar.
                    switch (response__.getStatus()) {
                        case 200:
                            JsonObject jsonObject = AppUtils.parseJsonObject(AppUtils.getResponseBody(response__));
                            if (jsonObject != null) {
                                JsonElement jsonElement = jsonObject.get("url");
                                if (jsonElement != null) {
                                    ContactShareBackFragment.shareContactText(contactShareBackFragment, jsonElement.getAsString());
                                    break;
                                }
                            }
                            break;
                        default:
                            ContactShareBackFragment.showResponseSnackbar(contactShareBackFragment, response__);
                            break;
                    }
                }
        }
    }
}
