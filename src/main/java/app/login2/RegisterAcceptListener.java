/*
 * Receives the result of the register-and-login request for RegisterEmailsFragment, with the index
 * choosing the outcome. Index 0 takes a Retrofit Response. A successful response with a body saves
 * the login state, registers the account from the body, opens the home screen and reloads user
 * settings. A null, unsuccessful or bodyless response is logged with its details, then the
 * progress dialog is dismissed and an ApiError message is shown. Any other index treats the value
 * as a Throwable, logs its message, dismisses the dialog and shows the ApiError message.
 */
package app.login2;

import app.util.fn.ValueConsumer;
import com.bravatix.models.ApiError;
import com.bravatix.models.UserAuthResponse;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;
import ui.DialogUtils;

import retrofit2.Response;

public final class RegisterAcceptListener implements ValueConsumer<Object> {

    public final int index;
    public final RegisterEmailsFragment fragment;

    public RegisterAcceptListener(RegisterEmailsFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    public void accept(Object obj) {
        boolean bResp = false;

        switch(index) {
            case 0:
                Response<UserAuthResponse> response = (Response<UserAuthResponse>) obj;

                RegisterEmailsFragment rFragment = fragment;

                rFragment.getClass();

                if(response != null) {
                    bResp = true;
                }
                // bResp is true exactly when response is non-null, so the && chain stops before
                // isSuccessful() on a null response.
                if(bResp && response.isSuccessful() && response.body() != null) {

                    // The login state is saved and the account registered before openHomeScreen,
                    // and the settings reload comes last.
                    rFragment.accountHelper.saveLoginState();

                    rFragment.registerAccount(response.body());

                    rFragment.openHomeScreen();
                    // A failing reload is only printed: registration has already gone through, and
                    // the method still returns normally.
                    try {
                        // Reload the user info after registering
                        UserSettings userSettings = UserSettings.getInstance();
                        userSettings.loadUserInfo();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ;
                }
                else {
                    if(response == null) {
                        AppLogger.log("RegisterErrorLogs registerAndLogin api response is null");
                    }
                    else {
                        // Example: a reply with code 409 and no body logs "... is response
                        // successful: false, is response body null: true, code: 409".
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("RegisterErrorLogs registerAndLogin api error, is response successful: ");
                        stringBuilder.append(response.isSuccessful());
                        stringBuilder.append(", is response body null: ");
                        stringBuilder.append(response.body() == null);
                        stringBuilder.append(", code: ");
                        stringBuilder.append(response.code());

                        AppLogger.log(stringBuilder.toString());
                    }
                    DialogUtils.dismissProgressDialog();
                    // The dialog is closed first, then the error text comes from ApiError built
                    // from the same response.
                    rFragment.showErrorMessage(new ApiError(response).getMessage());
                }
                return;

            default: {
                // A value that is not a Throwable makes this cast throw ClassCastException.
                Throwable t = (Throwable)obj;
                AccountLoginFragment aFragment = this.fragment;
                aFragment.getClass();

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("RegisterErrorLogs registerAndLogin api response threw exception: ");
                stringBuilder.append(t.getMessage());
                AppLogger.log(stringBuilder.toString());

                // The progress dialog is dismissed before the error message is shown.
                DialogUtils.dismissProgressDialog();
                aFragment.showErrorMessage(new ApiError(t).getMessage());
                return;
            }

        }
    }
}
