/*
 * Handles clicks for several unrelated screens; the action type picks both the action and the type
 * the stored target must have. The actions are: removing an uploaded PAN document, hiding an image
 * view, opening a tag picker for a contact, marking networking education as seen, closing a login
 * screen, and refreshing the upgrade plans. The target is stored as a KeyEvent.Callback, which
 * Android activities and views both implement, and each branch casts it to the type it needs.
 */
package com.bravatix.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravatix.R;
import com.bravatix.fragments.ContactsListFragment;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

import analytics.AnalyticsHelper;
import app.dialogs.TagSelectionDialog;
import ui.DialogUtils;

public final class MultiActionClickListener implements View.OnClickListener {

    /**
     * 0 expects a BankAccountSubmitDocument, 1 an ImageView, 4 a ContactEditActivity, 5 a
     * NetworkingActivity and 6 a PrologActivityPhoneBasedAuth. Any other value, including 2 and 3,
     * expects UpgradePlans. A target of another type makes the cast throw.
     */
    public final int actionType;

    public final KeyEvent.Callback target;

    public MultiActionClickListener(KeyEvent.Callback callback , int actionType) {

        this.actionType = actionType;

        this.target = callback;
    }

    @Override
    public final void onClick(View view) {

        KeyEvent.Callback caller = this.target;

        switch (this.actionType) {

            case 0:

                BankAccountSubmitDocument bankAccountSubmitDocument = (BankAccountSubmitDocument) caller;

                // Without a PAN document nothing happens. A document not yet uploaded stays in
                // place and a toast explains why. Only an uploaded one is removed, after which the
                // document views are refreshed.
                if (BankAccountSubmitDocument.getVerificationDocuments(bankAccountSubmitDocument).getPanCardDocument() != null) {

                    if (BankAccountSubmitDocument.getVerificationDocuments(bankAccountSubmitDocument).getPanCardDocument().isUploaded()) {

                        String tag = AppLogger.TAG;

                        BankAccountSubmitDocument.getVerificationDocuments(bankAccountSubmitDocument).removePanDocument();

                        BankAccountSubmitDocument.refreshDocumentsUi(bankAccountSubmitDocument);
                    }

                    else DialogUtils.showToast(bankAccountSubmitDocument.mActivity, Toast.LENGTH_LONG, bankAccountSubmitDocument.getString(R.string.remove_document_confirm_error));
                }

                break;

            case 1:

                // The tag is read from the clicked view but written on the stored image view. The
                // clicked view's tag must parse as an integer, or parseInt throws. A value of 1
                // hides the image and sets its tag to 2.
                if (Integer.parseInt(view.getTag().toString()) == 1) {

                    Integer num = 2;

                    ImageView imageView = (ImageView) caller;

                    imageView.setTag(num);

                    imageView.setVisibility(View.GONE);
                }

                break;

            case 4:

                int i = ContactEditActivity.DEFAULT_FLAGS;

                ContactEditActivity contactEditActivity = (ContactEditActivity) caller;

                contactEditActivity.getClass();

                ArrayList<String> arrayList = new ArrayList<String>();

                // The id list holds the edited contact's id, or is empty when there is no contact.
                if (contactEditActivity.contact != null) arrayList.add(contactEditActivity.contact.getIcontact_id());

                // Checking for an existing "choose_tags" fragment first stops a second click from
                // opening a second dialog while one is already showing.
                TagSelectionDialog tagSelectionDialog = (TagSelectionDialog) contactEditActivity.getSupportFragmentManager().findFragmentByTag("choose_tags");

                if (tagSelectionDialog == null) {

                    /*
                     * Create and show the dialog.
                     */

                    TagSelectionDialog newFragment = new TagSelectionDialog();

                    // create and pass arguments to the dialog
                    Bundle arguments = new Bundle();

                    arguments.putStringArrayList("intent_icontact_ids", arrayList);

                    newFragment.setArguments(arguments);

                    newFragment.setCancelable(true);

                    newFragment.callback = contactEditActivity.plankListener;

                    newFragment.show(contactEditActivity.getSupportFragmentManager(), "choose_tags");
                }
                else {

                    AppLogger.logDebug("Fragment already exists in the UI, not showing again.");
                }

                break;

            case 5:

                // The seen flag is set even when the contacts fragment is absent and only the
                // adapter reset is skipped.
                UserSettings.getInstance().setHasSeenNetworkingEducationOnce(true);

                ContactsListFragment contactsFragment = ((NetworkingActivity) caller).contactsFragment;

                if (contactsFragment != null) contactsFragment.resetAdapterState();

                break;

            case 6:

                PrologActivityPhoneBasedAuth prologActivityPhoneBasedAuth = (PrologActivityPhoneBasedAuth) caller;

                prologActivityPhoneBasedAuth.finish();

                break;

            default:

                String tag2 = AppLogger.TAG;

                UpgradePlans upgradePlans = (UpgradePlans) caller;

                // Without network only a snackbar is shown: no purchases are consumed and nothing
                // is fetched.
                if (!DialogUtils.isNetworkAvailable(UpgradePlans.getActivity(upgradePlans))){

                    AppUtils.showSnackbar(UpgradePlans.getActivity(upgradePlans).getWindow().getDecorView(), upgradePlans.getString(R.string.msg_network_error_title));
                }
                else {

                    // This runs on every click made while online, before the getMci check.
                    UpgradePlans.invokeConsumePurchasesIfAny(upgradePlans);

                    try {

                        // An empty getMci value starts a refresh: a cancelable progress dialog,
                        // then a new thread running UiRunnable with code 7, then an analytics
                        // event. A non-empty value shows an error toast instead.
                        if (TextUtils.isEmpty(UpgradePlans.getMci(upgradePlans))) {

                            AppLogger.logInfo("GoogleBillingLogs pulling data from server");

                            DialogUtils.showProgressDialog(UpgradePlans.getActivity(upgradePlans), null, upgradePlans.getResources().getString(R.string.plz_wait), true);

                            new Thread(new UiRunnable(this,7)).start();

                            UpgradePlans.getAnalytics(upgradePlans).getClass();

                            AnalyticsHelper.sendEvent("android_app", "refresh_upgrade_page", null,null);
                        }
                        else DialogUtils.showToast(UpgradePlans.getActivity(upgradePlans), Toast.LENGTH_LONG, upgradePlans.getString(R.string.msg_error_var));
                    }

                    catch (Exception e) {

                        // A failure while starting the refresh logs its message and dismisses the
                        // progress dialog that may already be showing.
                        AppLogger.logInfo("GoogleBillingLogs yep, turning into monster now " + e.getMessage());

                        UpgradePlans.invokeDismissProgressDialog(upgradePlans);
                    }
                }

                break;
        }
    }
}
