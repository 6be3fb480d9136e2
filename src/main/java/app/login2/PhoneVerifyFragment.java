package app.login2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravatix.activities.LoginWithMobile;
import com.bravatix.activities.LoginWithMobileHolder;
import com.bravatix.models.ApiError;
import com.bravatix.models.UserAuthResponse;
import com.bravatix.models.UserLoginInfo;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import app.network.ApiClientFactory;
import app.callbacks.ClickHandler;
import app.network.ApiClientManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.net.HttpURLConnection;
import net.BravaTix.R;
import retrofit2.Response;

/**
 * Shown once the phone number is verified. Continue signs in with the verified number: a known
 * user gets the account on this device and goes home; for a number without an account the user
 * chooses to create one or to link an existing one.
 */
public class PhoneVerifyFragment extends AccountLoginFragment {

    public AppPreferences preferences3;
    public View progressView;
    public Button continueButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_verify_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferences3 = AppPreferences.getInstance(mActivity);
        ((TextView) view.findViewById(R.id.verified_phone_number)).setText(phoneNumber);
        progressView = view.findViewById(R.id.progress);
        continueButton = view.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(new ClickHandler(this, 19));
    }

    public void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        continueButton.setEnabled(!visible);
    }

    /**
     * Signs in with the verified number and the auth data of its verification.
     */
    public static void onContinueClick(PhoneVerifyFragment fragment) {
        LoginWithMobile activity = (LoginWithMobile) fragment.mActivity;
        fragment.hideErrorView();
        fragment.setProgressVisible(true);
        UserLoginInfo info = new UserLoginInfo();
        info.setAuthService(activity.loginInfo.getAuthService());
        info.setAuthData(activity.loginInfo.getAuthData());
        info.setNumber(activity.loginInfo.getNumber());
        info.setConsumerKey((String) ApiClientFactory.getKeyAndSecret().second);
        info.setDeviceInfo(AppUtils.getDeviceInfo(fragment.preferences3.getUniqueDeviceId()));
        info.setSessionId(fragment.sessionId);
        ApiClientManager.getDefaultInstance().api.verifiedByPhone(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fragment::onLoginResponse, fragment::onLoginError);
    }

    /**
     * 404: no account has this number yet. Any other failure is shown on the page.
     */
    public void onLoginResponse(Response<UserAuthResponse> response) {
        if (!isAdded()) {
            return;
        }
        if (response.isSuccessful() && response.body() != null) {
            registerAccount(response.body());
            // The verified ids of the account are fetched with its new token; their arrival
            // opens the home screen.
            ApiClientFactory.getApiService(mActivity, AccountDataStore.getSyncToken()).getVerifiedIds(new ApiCallback(this, 1));
        } else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
            setProgressVisible(false);
            LoginWithMobile activity = (LoginWithMobile) mActivity;
            AccountChoiceFragment choice = new AccountChoiceFragment();
            choice.host = new LoginWithMobileHolder(activity);
            activity.replaceMainFragment(choice, true, "tag_create_link_acc_fragment");
        } else {
            setProgressVisible(false);
            showErrorMessage(new ApiError(response).getMessage());
        }
    }

    public void onLoginError(Throwable error) {
        AppLogger.error("PhoneVerifyFragment: sign-in failed: " + error.getMessage());
        if (isAdded()) {
            setProgressVisible(false);
            showErrorMessage(new ApiError(error).getMessage());
        }
    }
}
