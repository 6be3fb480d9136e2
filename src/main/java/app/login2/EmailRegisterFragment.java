/*
 * Runs the email-registration screen. onViewCreated binds the views, and
 * EmailRegisterClickListener moves the two ViewFlippers between the email step and the terms step.
 * retryAfterPermissions sends the trimmed email to getUserByEmail with a VerificationStateValue
 * callback. handleAuthResponse turns a response into the next step. It opens an
 * EmailVerificationFragment carrying the email when a verification was sent; otherwise it shows a
 * not-sent message and resets both flippers to the email step. The static accessors expose the
 * base-class activity and analytics fields to the listener.
 */
package app.login2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import analytics.AnalyticsHelper;
import app.callbacks.ClickHandler;
import com.bravatix.R;
import com.bravatix.activities.LoginWithMobileHolder;
import com.bravatix.activities.LoginWithMobile;
import com.bravatix.models.DeviceInfo;
import com.bravatix.models.UserAuthResponse;
import com.bravatix.models.UserLoginInfo;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;
import ui.DialogUtils;
import app.network.ApiClientFactory;
import app.videocompression.ErrorLogger;

public class EmailRegisterFragment extends AccountLoginFragment {
    public EditText emailInput;
    public ViewFlipper firstFlipper;
    public ViewFlipper secondFlipper;
    public TextView emailText;
    public TextView errorText2;
    public Button continueButton;
    public TextView infoText;
    public Button agreeButton;
    public Button disagreeButton;
    public ScrollView scrollView;
    /**
     * Created in onCreate and used in retryAfterPermissions for the unique device id that goes
     * into DeviceInfo.
     */
    public AppPreferences deviceInfoHelper;

    /**
     * EnterEmailPhoneClickListener sets this when it opens the fragment, and handleAuthResponse
     * reads its activity to open the verification screen.
     */
    public LoginWithMobileHolder loginController;

    public static void logDeviceInfo(EmailRegisterFragment fragment) {
        AppUtils.reportIssue(fragment.mActivity, fragment.phoneNumber);
    }

    /**
     * A null response does nothing at all: no message and no navigation.
     */
    public static void handleAuthResponse(EmailRegisterFragment fragment, UserAuthResponse userAuthResponse, String email) {
        if(userAuthResponse != null) {
            if(userAuthResponse.getVerification_sent()) {
                LoginWithMobileHolder eController = fragment.loginController;
                // getClass() on the controller, and then on its activity, throws a
                // NullPointerException if either is null, so a verification-sent response needs
                // loginController set.
                eController.getClass();
                LoginWithMobile loginWithMobile = eController.activity;
                loginWithMobile.getClass();

                EmailVerificationFragment eVerificationFragment = new EmailVerificationFragment();

                // The email travels to EmailVerificationFragment under the key "email" in its
                // arguments bundle.
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                eVerificationFragment.setArguments(bundle);

                loginWithMobile.replaceMainFragment(eVerificationFragment, true, "tag_verify_email_link_fragment");
            }
            else {
                // Without an attached activity, the not-sent path does nothing, because both
                // strings are read from the activity.
                if(fragment.mActivity != null) {
                    Activity activity = fragment.mActivity;
                    String message2 = activity.getString(R.string.email_register_not_sent);
                    String label = fragment.mActivity.getString(R.string.email_register_info);

                    // With show and error both true, the not-sent text appears in red in
                    // errorText2 and the info string appears in infoText.
                    fragment.showMessage(message2, label, true, true);
                    // Both flippers go back to child 0, which returns the user to the email input
                    // to try again.
                    fragment.firstFlipper.setDisplayedChild(0);
                    fragment.secondFlipper.setDisplayedChild(0);
                }
            }
        }
    }

    /**
     * The three analytics accessors and the eight activity accessors below all return the same two
     * base-class fields, mAnalytics and mActivity.
     */
    public static AnalyticsHelper getEmailAnalytics(EmailRegisterFragment fragment) {
        return fragment.mAnalytics;
    }

    public static Activity getEmailInHost(EmailRegisterFragment fragment) {
        return fragment.mActivity;
    }

    public static AnalyticsHelper getTosAnalytics(EmailRegisterFragment fragment) {
        return fragment.mAnalytics;
    }

    public static Activity getEmailOutHost(EmailRegisterFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getPhoneInHost(EmailRegisterFragment fragment) {
        return fragment.mActivity;
    }


    public static Activity getPhoneOutHost(EmailRegisterFragment fragment) {
        return fragment.mActivity;
    }

    public static AnalyticsHelper getTosDisagreeAnalytics(EmailRegisterFragment fragment) {
        return fragment.mAnalytics;
    }

    public static Activity getTosInHost(EmailRegisterFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getTosOutHost(EmailRegisterFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getTosPhoneInHost(EmailRegisterFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getTosPhoneOutHost(EmailRegisterFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Any onReady call runs the same send path as a click on agree when permissions are already
     * granted.
     */
    @Override
    public final void onReady() {
        this.retryAfterPermissions();
    }

    @Override
    public final void retryAfterPermissions() {

        // email stays null when the input has no text object; otherwise it holds the text with
        // surrounding whitespace trimmed.
        String email = null;
        boolean flag = false;
        if(this.emailInput.getText() != null && this.emailInput.getText().toString() != null) {
            email = this.emailInput.getText().toString().trim();
        }

        if(!AppUtils.isBlank(email)) {

            // With no network, a long toast is shown and nothing is sent.
            flag = DialogUtils.isNetworkAvailable(this.mActivity);
            if(!flag) {
                DialogUtils.showToast(this.mActivity, Toast.LENGTH_LONG, this.getString(R.string.msg_no_internet));
            }
            else {
                // Only the second element of the consumer-credential pair is used, and it becomes
                // the request's consumer key.
                String val = (String)ApiClientFactory.getConsumerCredentials().second;
                DeviceInfo deviceInfo = AppUtils.buildDeviceInfo(this.deviceInfoHelper.getUniqueDeviceId());
                // The cast throws ClassCastException if mActivity is not a LoginWithMobile. The
                // email is also recorded in that activity's loginInfo before the request.
                LoginWithMobile loginWithMobile = (LoginWithMobile)this.mActivity;
                loginWithMobile.loginInfo.setEmail(email);

                UserLoginInfo userLoginInfo = new UserLoginInfo();
                userLoginInfo.setConsumerKey(val);
                userLoginInfo.setEmail(email);
                userLoginInfo.setDeviceInfo(deviceInfo);
                // initSessionId must run before sessionId is copied into the request. If sessionId
                // is still null, only a log line is written, and neither the request nor the
                // progress dialog happens.
                this.initSessionId();

                userLoginInfo.setSessionId(this.sessionId);
                if(this.sessionId != null) {
                    DialogUtils.showProgressDialog((Context)this.getActivity(), null,
                            this.getResources().getString(R.string.progress_please_wait), true);
                    Activity activity = this.mActivity;
                    // The sync token from AccountDataStore goes to the API client factory together
                    // with the activity.
                    Context accountContext = this.mIntouchAccountManager.context;
                    String syncToken = AccountDataStore.getSyncToken();

                    // The callback receives this fragment, the email and index 0; the method then
                    // returns without waiting for the reply.
                    ApiClientFactory.getApiService(activity, syncToken).getUserByEmail(userLoginInfo, new VerificationStateValue(this, email, 0));

                    return ;
                }
                else {
                    AppLogger.log("No No. Session id cannot be null here!!");

                    return;
                }
            }
        }
        else {
            EditText localEdit = this.emailInput;
            String labelErr = this.getString(R.string.email_register_invalid_email);

            localEdit.setError(labelErr);
            this.emailInput.requestFocus();
        }
    }

    /**
     * show controls errorText2: when true and msg1 is non-null, it sets msg1 and makes the view
     * visible, turning it red if error is set; when false, it hides the view. A non-null msg2
     * replaces infoText regardless of show. Example: showMessage(null, info, false, false), as
     * called in onViewCreated, hides errorText2 and shows info.
     */
    public final void showMessage(String msg1, String msg2, boolean show, boolean error) {

        if(show) {
            if(msg1 != null) {
                this.errorText2.setText(msg1);
                this.errorText2.setVisibility(View.VISIBLE);
                if(error) {
                    this.errorText2.setTextColor(Color.RED);
                }
            }
        }
        else {
            // Hide error message
            this.errorText2.setVisibility(View.GONE);
        }

        if(msg2 != null) {
            this.infoText.setText(msg2);
            this.infoText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // deviceInfoHelper is created once per fragment instance here, before any view exists.
        this.deviceInfoHelper = new AppPreferences(mActivity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.email_register_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.emailInput = (EditText) view.findViewById(R.id.email_input_box);
        this.continueButton = (Button) view.findViewById(R.id.email_continue_button);
        this.agreeButton = (Button) view.findViewById(R.id.tos_agree_button);
        this.disagreeButton = (Button) view.findViewById(R.id.tos_disagree_button);
        this.firstFlipper = (ViewFlipper) view.findViewById(R.id.email_first_flipper);
        this.secondFlipper = (ViewFlipper) view.findViewById(R.id.email_second_flipper);
        this.emailText = (TextView) view.findViewById(R.id.email_entered_text);
        Activity localActivity = this.mActivity;
        // The down-variant animations are the starting set, so the first flip to the terms step
        // uses them; the listener assigns the slide-up set after that flip.
        this.firstFlipper.setInAnimation(localActivity, R.anim.slide_up_in_down);

        localActivity = this.mActivity;
        this.firstFlipper.setOutAnimation(localActivity, R.anim.slide_up_out_down);

        localActivity = this.mActivity;
        this.secondFlipper.setInAnimation(localActivity, R.anim.slide_up_in_down);

        localActivity = this.mActivity;
        this.secondFlipper.setOutAnimation(localActivity, R.anim.slide_up_out_down);

        // errorText2 is bound to info_text_box and the inherited errorText to email_error_text;
        // showMessage writes only to errorText2.
        this.errorText2 = (TextView) view.findViewById(R.id.info_text_box);
        this.infoText = (TextView) view.findViewById(R.id.email_info_text);
        this.errorText = (TextView) view.findViewById(R.id.email_error_text);
        this.scrollView = (ScrollView) view.findViewById(R.id.email_register_scroll);
        // Focus plus the implicit soft-keyboard request let the user start typing the email
        // straight away.
        this.emailInput.requestFocus();

        ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.emailInput, InputMethodManager.SHOW_IMPLICIT);
        // The layout may lack the scroll view; the null check skips only the scroll-bar change.
        View scrollContainer = this.scrollView;
        if (scrollContainer != null) {
            scrollContainer.setVerticalScrollBarEnabled(false);
        }
        // Indexes 0, 1 and 2 map to the continue, decline and agree branches of
        // EmailRegisterClickListener.
        this.continueButton.setOnClickListener(new EmailRegisterClickListener(this, 0));

        this.disagreeButton.setOnClickListener(new EmailRegisterClickListener(this, 1));
        this.agreeButton.setOnClickListener(new EmailRegisterClickListener(this, 2));
        // The screen starts with errorText2 hidden and the info string shown.
        this.showMessage(null, this.getString(R.string.email_register_info), false, false);
        TextView errorTextView = this.errorText;
        if (errorTextView != null) {
            errorTextView.setVisibility(View.GONE);
        }

        // A missing report button, or any other failure while wiring it, is logged and does not
        // stop the rest of the view setup.
        try {
            view.findViewById(R.id.send_log_button).setOnClickListener(new ClickHandler(this, 15));
        }
        catch(Exception e) {
            ErrorLogger.log(e, "setUpReportButton exception: ");
        }
    }

}
