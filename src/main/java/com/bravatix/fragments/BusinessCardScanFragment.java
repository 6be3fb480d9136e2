/*
 * Base fragment for scanning business cards. It reads card and contact identifiers and a next-gen
 * flag from its arguments, finds the intro view and buttons in onViewCreated, and leaves the
 * button actions and intro handling to hooks that do nothing unless a subclass overrides them.
 * startFinalize opens BusinessCardFinalize with request code 33, and onActivityResult handles what
 * comes back: it counts scans, lowers the balance held in ownersResponse, shows a guide once, or
 * closes the screen. ownersResponse starts null and is read by startFinalize and by the 99 and 66
 * results, so it has to be set before those run.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import app.jalvirix.ContactNavigator;
import ui.DialogUtils;
import preferences.PreferenceStore;
import com.bravatix.R;
import com.bravatix.activities.BusinessCardFinalize;
import com.bravatix.models.BusinessCardOwnersResponse;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.ViewfinderView;

public class BusinessCardScanFragment extends BaseFragment {

    public View mScanButton;
    public View mSecondaryButton;
    public View mIntroView;
    public PreferenceStore helper;
    public String cardIuid;
    public String icontactMci;
    public String icontactUserIuid;
    public ViewfinderView viewfinderView;
    /**
     * Holds the owner data whose transaction balance and can-update flag go to the finalize
     * screen; the balance is lowered by one for each 99 or 66 result.
     */
    public BusinessCardOwnersResponse ownersResponse = null;
    /**
     * When true, a 66 result hands code 66 back to the host activity instead of opening the
     * contact's business card screen.
     */
    public boolean isNextGen = false;
    /**
     * Raised by one for every result of request 33, whether it is OK, 99 or 66.
     */
    public int scanCount = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new PreferenceStore(mActivity);
        Bundle args = getArguments();
        // Each key is read only when it is present, so a missing key keeps its default: null for
        // the strings and false for isNextGen.
        if ( args != null ) {
            if ( args.containsKey("card_iuid")) {
                cardIuid = args.getString("card_iuid");
            }
            if ( args.containsKey("icontact_mci") ) {
                icontactMci = args.getString("icontact_mci");
            }
            if ( args.containsKey("icontact_user_iuid") ) {
                icontactUserIuid = args.getString("icontact_user_iuid");
            }
            if ( args.containsKey("is_next_gen")) {
                isNextGen = args.getBoolean("is_next_gen");
            }
        }
        // When external storage is not mounted only a message is shown, and creation goes on
        // either way.
        if ( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
            DialogUtils.showMessage(mActivity,
                    1,
                    getString(R.string.error_unable_to_access_storage_device));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIntroView = view.findViewById(R.id.card_scan_intro);
        mScanButton = view.findViewById(R.id.button_scan);
        mSecondaryButton = view.findViewById(R.id.button_2);
        viewfinderView = view.findViewById(R.id.viewfinder_view);

        // The lookup result is only logged here; an OK scan result later uses mIntroView without a
        // null check to show the guide.
        if (mIntroView == null){
            AppLogger.logError("mIntroView not found");
        } else{
            AppLogger.logInfo( "mIntroView found");
        }
        // Storage is checked again, then the hooks run in this order: scan button, secondary
        // button, intro.
        checkStorageMounted();
        initScanButton();
        initSecondaryButton();
        onIntroReady();
    }

    /** Subclasses attach the scan button's action here. */
    public void initScanButton() {
    }

    /** Subclasses attach the secondary button's action here. */
    public void initSecondaryButton() {
    }

    /**
     * Called last in onViewCreated, after both buttons have been set up; it does nothing unless
     * overridden.
     */
    public void onIntroReady() {

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 33, the code startFinalize uses, is handled. RESULT_OK may show the
        // guide, 99 uses up one balance unit and stays on this screen, and 66 uses up one and
        // leaves it.
        if ( resultCode == Activity.RESULT_OK ) {
            switch (requestCode) {
                case 33:
                    scanCount++;

                    /**
                     * Show the guide if user has not selected don't show again
                     */
                    if ( !helper.preferences.getBoolean("com.bravatix.preferences.dont_show_scannedcard_intro_again", false) ) {

                        // The intro view doubles as the guide, and both buttons stay disabled
                        // until one of the two frames below is tapped.
                        mIntroView.setVisibility(View.VISIBLE);
                        mScanButton.setEnabled(false);
                        mSecondaryButton.setEnabled(false);

                        // The checkbox is read when a frame is tapped. If it is unchecked, the
                        // preference is not saved and the guide appears again after the next scan.
                        final CheckBox checkDontAskAgain = (CheckBox) getView().findViewById(R.id.dont_show_scannedcard_intro_again);
                        getView().findViewById(R.id.frame_done).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                /**
                                 * Check if checkbox is checked so as to remember the user preference
                                 */
                                if ( checkDontAskAgain.isChecked() ) {
                                    helper.preferences.edit().putBoolean(
                                            "com.bravatix.preferences.dont_show_scannedcard_intro_again", true).apply();
                                }
                                mIntroView.setVisibility(View.GONE);
                                mScanButton.setEnabled(true);
                                mSecondaryButton.setEnabled(true);
                            }
                        });
                        // The camera frame does the same as the done frame: it saves the
                        // preference if the box is checked and hides the guide, and it starts no
                        // scan.
                        getView().findViewById(R.id.frame_camera).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                /**
                                 * Check if checkbox is checked so as to remember the user preference
                                 */
                                if ( checkDontAskAgain.isChecked() ) {
                                    helper.preferences.edit().putBoolean(
                                            "com.bravatix.preferences.dont_show_scannedcard_intro_again", true).apply();
                                }
                                mIntroView.setVisibility(View.GONE);
                                mScanButton.setEnabled(true);
                                mSecondaryButton.setEnabled(true);
                            }
                        });
                    }
                    break;
            }
        } else if ( resultCode == 99 ) {
            switch (requestCode) {
                case 33:
                    // For example, a balance of 5 becomes 4 and scanCount goes up by one, while
                    // the fragment stays open for more scans.
                    ownersResponse.setTx_balance(ownersResponse.getTx_balance() - 1);
                    scanCount++;
                    break;
            }
        } else if ( resultCode == 66 ) {
            switch (requestCode) {
                case 33:
                    scanCount++;
                    ownersResponse.setTx_balance(ownersResponse.getTx_balance() - 1);
                    // Outside next gen, the contact's business card screen is opened with
                    // icontactMci and cardIuid. In next gen, code 66 is passed back to the caller
                    // instead. The activity finishes in both cases.
                    if ( !isNextGen ) {
                        startActivity(ContactNavigator.createBizcardIntent(
                                mActivity, icontactMci, cardIuid));
                    } else {
                        mActivity.setResult(66);
                    }
                    mActivity.finish();
                    break;
            }
        }
    }

    /**
     * Opens BusinessCardFinalize for result code 33 with the scanned file id, the identifiers
     * taken from the arguments, and the owner's update flag and balance. The owner contact itself
     * is put into IContactsCache under a newly generated key, and only that key travels as the
     * owner extra. Any exception, including one from a null ownersResponse, is logged and
     * reported, and then no screen starts.
     */
    public final void startFinalize(String fileId) {
        try {
            Intent biz = new Intent(mActivity, BusinessCardFinalize.class);
            // If a finalize activity is already in the task, it is brought to the front instead of
            // a second copy being started.
            biz.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            biz.putExtra("com.bravatix.intent.extras.file_id", fileId);
            biz.putExtra("card_iuid", cardIuid);
            biz.putExtra("icontact_mci", icontactMci);
            biz.putExtra("icontact_user_iuid", icontactUserIuid);
            biz.putExtra("is_next_gen", isNextGen);
            biz.putExtra("can_update_message", ownersResponse.getCanUpdateMessage());
            biz.putExtra("biz_card_balance", ownersResponse.getTx_balance());
            IContact contact = ownersResponse.getiContact();
            if(contact != null) {
                String ownerKey = AppUtils.generateUniqueId();
                IContactsCache.getInstance().put(ownerKey, contact);
                biz.putExtra("owner", ownerKey);
            }
            startActivityForResult(biz, 33);
        } catch (Exception e) {
            AppLogger.logError("getAccountInfo: Crash! Reason: " + e.getMessage());
            // report exception
            AppUtils.logException(e, null,
                    "Error while processing notification from MQTT.");
        }
    }

    /**
     * Shows the storage error dialog when external storage is not mounted; nothing else depends on
     * the result.
     */
    public void checkStorageMounted() {
        if ( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
            DialogUtils.showMessage(mActivity,
                    1,
                    getString(R.string.error_unable_to_access_storage_device));
        }
    }
}
