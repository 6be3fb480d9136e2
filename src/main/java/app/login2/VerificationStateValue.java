package app.login2;

import com.bravatix.models.UserAuthResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ui.DialogUtils;

import com.bravatix.R;

/**
 * Answer of the getUserByEmail request: kind 0 goes to the email registration screen
 * (EmailRegisterFragment.handleAuthResponse), kind 1 to the verification screen that had the mail
 * sent again. A failure shows the request's error on the screen.
 */
public final class VerificationStateValue implements Callback<UserAuthResponse> {
    public final AccountLoginFragment fragment;
    public final String email;
    public final int kind;

    public VerificationStateValue(AccountLoginFragment fragment, String email, int kind) {
        this.fragment = fragment;
        this.email = email;
        this.kind = kind;
    }

    @Override
    public final void success(UserAuthResponse userAuthResponse, Response response) {
        DialogUtils.dismissProgressDialog();
        if (!fragment.isAdded()) {
            return;
        }
        if (kind == 0) {
            EmailRegisterFragment.handleAuthResponse((EmailRegisterFragment) fragment, userAuthResponse, email);
        } else {
            EmailVerificationFragment verificationFragment = (EmailVerificationFragment) fragment;
            verificationFragment.showMessage(verificationFragment.getString(R.string.email_verification_sent), false, true);
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        DialogUtils.dismissProgressDialog();
        if (fragment.isAdded()) {
            fragment.showRetrofitError(error);
        }
    }
}
