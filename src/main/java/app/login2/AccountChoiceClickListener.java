/*
 * Handles the two buttons of the account-choice screen. One listener class serves both, and the
 * index given at construction tells them apart. Index 0 logs a create-new event and opens a
 * RegisterNewUserFragment. Every other index logs a link-existing event and opens an
 * EnterEmailPhoneFragment. In both branches the new fragment gets the clicked fragment's host
 * holder, and the holder's activity swaps it in through replaceMainFragment under a tag of its
 * own.
 */
package app.login2;

import java.util.HashMap;

import android.view.View;

import analytics.AnalyticsHelper;
import com.bravatix.activities.LoginWithMobile;
import com.bravatix.activities.LoginWithMobileHolder;

/**
 * Index and fragment are final and fixed at construction, so a given listener instance always
 * takes the same branch.
 */
public final class AccountChoiceClickListener implements View.OnClickListener {

    public final int index;
    public final AccountChoiceFragment fragment;

    public AccountChoiceClickListener(AccountChoiceFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    public final void onClick(View v) {

        // Each branch first calls getClass() on the fragment's analytics helper, which throws a
        // NullPointerException if that helper is null, before the static sendEvent runs with no
        // label and no info map.
        switch(index) {
            case 0: {
                // Creating new account
                AccountChoiceFragment.getAnalytics(fragment).getClass();

                String sCategoryName = "pbauth_other_methods";
                String sActionName = "btn_create_new";
                Long sLabel = null;
                HashMap info = null;
                AnalyticsHelper.sendEvent(sCategoryName, sActionName, sLabel, info);

                LoginWithMobileHolder loginWithMobileHolder = fragment.host;
                // With no host attached, only the analytics event goes out and the screen does not
                // change.
                if (loginWithMobileHolder != null) {
                    LoginWithMobile loginWithMobile = loginWithMobileHolder.activity;
                    RegisterNewUserFragment registerNewFragment = new RegisterNewUserFragment();
                    // The navigator is set before the fragment replace, so it is already in place
                    // when the new fragment starts.
                    registerNewFragment.navigator = loginWithMobileHolder;
                    loginWithMobile.replaceMainFragment(registerNewFragment, true, "tag_register_new_fragment");
                }
                break;
            }
            // Any index other than 0 lands here, so index 1 from AccountChoiceFragment, and any
            // larger value, all mean linking an existing account.
            default: {
                // Linking to an existing account
                AccountChoiceFragment.getLinkAnalytics(fragment).getClass();

                String sCategoryName = "pbauth_other_methods";
                String sActionName = "btn_link_existing_user";
                Long sLabel = null;
                HashMap info = null;

                AnalyticsHelper.sendEvent(sCategoryName, sActionName, sLabel, info);

                LoginWithMobileHolder loginWithMobileHolder =fragment.host;
                // The same holder is stored as the new fragment's host and supplies the activity
                // that performs the replace.
                if (loginWithMobileHolder != null) {
                    EnterEmailPhoneFragment enterEmailPhoneFragment = new EnterEmailPhoneFragment();
                    LoginWithMobile loginWithMobile = loginWithMobileHolder.activity;
                    enterEmailPhoneFragment.host = loginWithMobileHolder;
                    loginWithMobile.replaceMainFragment(enterEmailPhoneFragment, true, "tag_link_with_existing_acc_fragment");
                }
            }
        }
    }
}
