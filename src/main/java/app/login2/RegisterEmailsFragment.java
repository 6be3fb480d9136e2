/*
 * Second registration step: lets the user pick e-mail addresses to attach to the UserLoginInfo and
 * photo part handed over by RegisterNewUserFragment, then registers and logs in. loadEmails fills
 * emailContainer with one tappable row per device account name matching Patterns.EMAIL_ADDRESS,
 * followed by a row for typing a custom address. Picks live in selectedEmails and a typed address
 * in mCustomEmail. registerUser rebuilds the selection from the checked rows, adds the custom
 * address, and calls registerAndLogin on an RxJava io thread, delivering the outcome to
 * RegisterAcceptListener kinds 0 and 1 on the main thread; onDestroy disposes that subscription if
 * it is still running.
 */
package app.login2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import analytics.AnalyticsHelper;
import app.callbacks.ClickHandler;
import ui.DialogUtils;
import app.dialogs.SwitchingTextWatcher;
import app.group.edit.PrivacyToggleListener;
import app.network.ApiClientManager;
import app.videocompression.ErrorLogger;
import com.bravatix.R;
import com.bravatix.models.UserLoginInfo;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.AppUtils2;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

public class RegisterEmailsFragment extends AccountLoginFragment {

    public UserLoginInfo userLoginInfo;
    /**
     * Replaced on each loadEmails call by the set of matching account names.
     */
    public HashSet mEmails = new HashSet<>();
    public CheckBox selectAllBox;
    public LinearLayout emailContainer;
    public Button nextButton;
    public AppPreferences accountHelper;
    public String mCustomEmail;
    public View addEmailView;
    public EditText addEmailField;
    public ScrollView emailScrollView;
    /**
     * Final, so it is cleared and refilled in place rather than replaced; toggleEmail adds and
     * removes here, and loadEmails checks rows from it.
     */
    public final HashSet selectedEmails = new HashSet<>();
    @Nullable
    public io.reactivex.disposables.Disposable registerSubscription;

    @Nullable
    public okhttp3.MultipartBody.Part photoPart;

    public static void hideKeyboard(RegisterEmailsFragment fragment) {
        AppUtils.hideKeyboard(fragment.mActivity, fragment.addEmailField);
    }

    public static AnalyticsHelper getAnalytics(RegisterEmailsFragment fragment) {
        return fragment.mAnalytics;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.register_new_fragment_emails, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The add row is inflated once without a parent, and addEmailField and selectAllBox are
        // looked up inside it rather than in the fragment layout.
        addEmailView = mActivity.getLayoutInflater().inflate(R.layout.register_new_fragment_emails_add, null);
        nextButton = (Button) view.findViewById(R.id.create_button);
        addEmailField = (EditText) addEmailView.findViewById(R.id.account_create_new_email);
        selectAllBox = (CheckBox) addEmailView.findViewById(R.id.email_checkbox);
        emailContainer = (LinearLayout) view.findViewById(R.id.account_create_new_email_container);
        emailScrollView = (ScrollView) view.findViewById(R.id.register_email_scrollview);
        accountHelper = new AppPreferences(mActivity);

        // First check permissions
        if(!AppUtils2.hasPermissions(mActivity, AppUtils2.contactPermissions))
            AppUtils2.requestContactsPermissions(this, mActivity);

        // Rows load now even while the permission request is pending; onRequestPermissionsResult
        // reloads them after a full grant.
        loadEmails();
        emailContainer.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(new RegisterEmailsClickListener(this, 0));
        if(emailScrollView!= null)
            emailScrollView.setVerticalScrollBarEnabled(false);
        else {
            AppLogger.debug("ScrollView is null");
        }
        selectAllBox.setOnCheckedChangeListener(new PrivacyToggleListener(this, 3));
        if(errorText != null)
            errorText.setVisibility(View.GONE);

        resetCustomEmail();

        try {
            view.findViewById(R.id.ig_btn_support).setOnClickListener(new ClickHandler(this, 16));
        }catch (Exception e){
            ErrorLogger.log(e, "setUpReportButton exception: ");
        }
    }

    /**
     * Forgets the typed address and leaves the add row's checkbox unchecked and disabled, so
     * registerUser sends no custom address until mCustomEmail is set again.
     */
    public final void resetCustomEmail(){
        mCustomEmail = null;
        selectAllBox.setChecked(false);
        selectAllBox.setEnabled(false);
    }

    /**
     * Created during field initialization, before any lifecycle callback, and shared by every row
     * that loadEmails inflates.
     */
    public final RegisterEmailsClickListener emailClickListener =
            new RegisterEmailsClickListener(this, 1);

    public final SwitchingTextWatcher customEmailWatcher =
            new SwitchingTextWatcher(this, 9);

    /**
     * Rebuilds selectedEmails from the rows' checkboxes rather than from earlier toggles, so what
     * the screen shows is what gets sent.
     */
    public final void registerUser() {
        selectedEmails.clear();
        AppLogger.debug("ViewGroup Size : " + emailContainer.getChildCount());
        // The last child is the row for adding a custom e-mail
        for (int i = 0; i < emailContainer.getChildCount() - 1; i++) {
            View childView = emailContainer.getChildAt(i);
            TextView emailText = (TextView) childView.findViewById(R.id.email_label);
            CompoundButton emailCheckbox = (CheckBox) childView.findViewById(R.id.email_checkbox);
            // Rows missing a label or a checkbox are skipped, and blank labels are never added.
            if(emailText != null && emailCheckbox != null && emailCheckbox.isChecked()){
                if(emailText.getText() != null) {
                    String email = emailText.getText().toString();
                    if (!AppUtils.isNullOrEmpty(email)) {
                        boolean added = selectedEmails.add(email);
                        if (added)
                            AppLogger.debug("Added: " + email);
                    }
                }
            }
        }

        // The custom address is added after the rows, and the set collapses a duplicate, so typing
        // an address that is already checked still sends it once.
        if(mCustomEmail!= null && mCustomEmail.length() > 0){
            selectedEmails.add(mCustomEmail);
            AppLogger.debug("mCustomEmail: " + mCustomEmail);
        }

        if (userLoginInfo != null) {
            AppLogger.debug("Login the user: " + userLoginInfo);

            // The progress dialog is created non-cancelable (last argument false).
            DialogUtils.showProgressDialog(mActivity, null, getString(R.string.registering_user), false);

            // The set is copied into a new list, so later changes to selectedEmails do not reach
            // the request object.
            userLoginInfo.setEmails(new ArrayList<>(selectedEmails));

            // Network work runs on the io scheduler and both consumers on the main thread; the
            // first consumer receives the result and the second any error.
            registerSubscription = ApiClientManager.getDefaultInstance().cachedClient
                    .registerAndLogin(userLoginInfo, photoPart)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            new RegisterAcceptListener(this, 0),
                            new RegisterAcceptListener(this, 1)
                    );
        } else {
            AppLogger.error("The userInfo is null");
        }
    }

    public final void loadEmails()  {
        // Only the store's context is used, to reach the system AccountManager.
        AccountDataStore accountManager = mIntouchAccountManager;
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        HashSet accountEmails = new HashSet<>();
        // Collect the device account names that look like e-mail addresses
        for (Account account : AccountManager.get(accountManager.context).getAccounts()) {
            // Account names that are not shaped like an e-mail address are left out.
            if (pattern.matcher(account.name).matches()) {
                accountEmails.add(account.name);
            }
        }
        mEmails = accountEmails;
        AppLogger.debug("mEmails.size: " + mEmails.size());
        try{
            if(mEmails.size()>0)
            {
                // If any address matched, one is preselected through toggleEmail before the rows
                // are built, so its checkbox starts checked. HashSet order is unspecified, so
                // which address that is isn't fixed, and one already selected is not toggled off.
                Object firstEmail = mEmails.iterator().next();
                if(firstEmail != null && firstEmail instanceof String && !selectedEmails.contains(firstEmail))
                    toggleEmail((String)firstEmail);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (emailContainer == null) {
            AppLogger.error("Email holder is null");
        } else {
            // removeAllViews also detaches addEmailView, which lets it be added again at the end
            // of each reload without a has-parent error.
            emailContainer.removeAllViews();
            Iterator iterator = mEmails.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof String) {
                    String email = (String) item;
                    if (!AppUtils.isNullOrEmpty(email)) {
                        ViewGroup entry = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.phone_number_email_radio_item, null);
                        if (entry != null) {
                            TextView emailTitle = (TextView) entry.findViewById(R.id.email_label);
                            CheckBox emailCheckbox = (CheckBox) entry.findViewById(R.id.email_checkbox);

                            emailTitle.setText(email);
                            emailCheckbox.setChecked(selectedEmails.contains(email));
                            // The checkbox is not clickable, so taps reach the row, whose tag
                            // holds the address for emailClickListener.
                            emailCheckbox.setClickable(false);
                            entry.setTag(email);
                            entry.setOnClickListener(emailClickListener);
                            emailContainer.addView(entry);
                        }
                    }
                }
            }
            emailContainer.addView(addEmailView);
            if (addEmailField != null) {
                addEmailField.addTextChangedListener(customEmailWatcher);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (registerSubscription != null && !registerSubscription.isDisposed()) {
            registerSubscription.dispose();
        }
    }

    /**
     * Returns the new selected state: true when the address was added, false when it was removed
     * or is empty. Calling it twice with the same address returns true, then false.
     */
    public final boolean toggleEmail(String email) {
        if (AppUtils.isNullOrEmpty(email))
            return false;

        AppLogger.debug("Email SIze : " + selectedEmails.size());
        if (selectedEmails.contains(email)) {
            selectedEmails.remove(email);
            return false;
        } else {
            selectedEmails.add(email);
            return true;
        }
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only this request code is handled. A full grant allows the contact sync (stored with
            // the account) and reloads the rows; anything else shows an alert.
            case 192: {
                if (AppUtils2.allGranted(grantResults)) {
                    contactSyncAllowed = true;
                    loadEmails();
                }
                else {
                    DialogUtils.showAlertDialog(mActivity, null, getString(R.string.required_location_for_share, getString(R.string.appname)), null);
                }
            }
        }
    }

}
