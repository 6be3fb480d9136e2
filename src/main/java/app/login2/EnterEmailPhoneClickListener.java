/*
 * Handles the email and phone buttons of the choose-method screen, by index. Index 0 logs an event
 * and, when the fragment has a host, opens EmailRegisterFragment with that host as its
 * loginController. Any other index logs an event and clears the activity's whole fragment back
 * stack, then starts a new phone verification. It also removes any fragment tagged
 * tag_user_info_fragment and dismisses the progress dialog. The phone path reads both the
 * fragment's host and its phoneAuthListener, which onAttach sets to the hosting context.
 */
package app.login2;

import java.util.HashMap;

import android.view.View;

import analytics.AnalyticsHelper;
import com.bravatix.activities.LoginWithMobile;
import com.bravatix.activities.LoginWithMobileHolder;
import com.bravatix.utils.AppUtils;
import ui.DialogUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class EnterEmailPhoneClickListener implements View.OnClickListener {

    public final int index;
    public final EnterEmailPhoneFragment fragment;

    public EnterEmailPhoneClickListener(EnterEmailPhoneFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        EnterEmailPhoneFragment enterEmailPhoneFragment = fragment;

        switch(index) {

            case 0:{
                // Continue with email
                EnterEmailPhoneFragment.getAnalytics(enterEmailPhoneFragment).getClass();

                // Sending event to analytics
                String sCategoryName = "pbauth_other_methods";
                String sActionName = "btn_enter_email";
                Long sLabel = null;
                HashMap info = null;
                AnalyticsHelper.sendEvent(sCategoryName, sActionName, sLabel, info);

                // A null host skips navigation and leaves only the analytics event.
                LoginWithMobileHolder mHost = enterEmailPhoneFragment.host;
                if(mHost != null) {
                    EmailRegisterFragment eFragment = new EmailRegisterFragment();

                    LoginWithMobile loginWithMobile = mHost.activity;
                    eFragment.loginController = mHost;

                    loginWithMobile.replaceMainFragment(eFragment, true, "tag_email_verification_fragment");

                }
                break;
            }
            default: {
                EnterEmailPhoneFragment.getPhoneAnalytics(enterEmailPhoneFragment).getClass();
                // Sending event to analytics
                String sCategoryName = "pbauth_other_methods";
                String sActionName = "btn_enter_phone";
                Long labelMdbl = null;
                HashMap lLabel = null;
                AnalyticsHelper.sendEvent(sCategoryName, sActionName, labelMdbl, lLabel);

                // host must be non-null here or this line throws. isActive stays false on the
                // host's activity while the back stack is cleared, and is set true again
                // afterwards on the activity reached through phoneAuthListener.
                enterEmailPhoneFragment.host.activity.isActive = false;
                PhoneAuthListener listener = enterEmailPhoneFragment.phoneAuthListener;
                // phoneAuthListener is null after onDetach, in which case getClass() throws a
                // NullPointerException; a non-LoginWithMobile listener fails the cast.
                LoginWithMobile loginWithMobile = (LoginWithMobile)listener;
                loginWithMobile.getClass();

                try {
                    // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on the back
                    // stack. A failure is logged and reported, and the flow carries on.
                    loginWithMobile.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                catch(Exception e) {
                    app.videocompression.ErrorLogger.logException(e, "startPhoneAuthFlow: Crash! Reason: ");
                    AppUtils.logCrash(loginWithMobile.sessionHelper, e);
                }
                loginWithMobile.isActive = true;

                // The new verification starts only after the stack is cleared and isActive is true
                // again.
                loginWithMobile.initiateNewVerification(null);

                try
                {
                    // A fragment still found under tag_user_info_fragment is removed with a plain
                    // commit; when there is none, only the dialog is dismissed.
                    Fragment userInfoFragment = loginWithMobile.getSupportFragmentManager().findFragmentByTag("tag_user_info_fragment");
                    if (userInfoFragment != null)
                    {
                        loginWithMobile.getSupportFragmentManager().beginTransaction().remove(userInfoFragment).commit ();
                    }
                    DialogUtils.dismissProgressDialog();
                    return;
                }
                catch (Exception e)
                {
                    // If the lookup or the removal throws, the exception is logged and the dialog
                    // dismissal in the try block does not run.
                    app.videocompression.ErrorLogger.logException(e, "Exception while removing existing fragment: ");
                    return;
                }
            }
        }
    }
}
