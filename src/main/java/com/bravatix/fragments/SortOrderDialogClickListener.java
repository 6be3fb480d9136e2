/*
 * Handles a choice in one of three dialogs, selected by mode. Mode 0 deletes, through one content
 * provider batch, every raw contact whose DELETED column is 0. Mode 1 reports the chosen
 * contact-list sort, saves it to preferences and reloads the list. Any other mode stores a sort
 * choice for ContactListFragment2 in UserSettings and refreshes that list. In modes 1 and 2 the
 * dialog item index `which` is itself the stored sort value.
 */
package com.bravatix.fragments;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import analytics.AnalyticsHelper;

import ui.DialogUtils;

import java.util.ArrayList;

public final class SortOrderDialogClickListener implements android.content.DialogInterface.OnClickListener {

    public final BaseFragment target;
    public final int mode;

    public SortOrderDialogClickListener(BaseFragment frag, int mode) {
        this.mode = mode;
        this.target = frag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                AppLogger.logInfo("User has confirmed");
                ArrayList<ContentProviderOperation> opCollection = new ArrayList<ContentProviderOperation>();
                ContentProviderOperation permanentDelete = ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).
                        withSelection(ContactsContract.RawContacts.DELETED + "=?", new String[]{"0"})
                        .build();
                opCollection.add(permanentDelete);
                // In mode 0 the target's activity gives the content resolver.
                ContentResolver resolver = target.mActivity.getContentResolver();
                try {
                    // Batch failures are printed and shown to the user, and this branch does not
                    // dismiss the dialog.
                    resolver.applyBatch(ContactsContract.AUTHORITY, opCollection);
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    // Both failure types show the same message to the user.
                    DialogUtils.showMessage(target.mActivity, 1, "Failed to delete contacts.");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(target.mActivity, 1, "Failed to delete contacts.");
                }
                break;
            case 1:
                int i = ContactListFragment.toggleCount;
                ContactListFragment frag7 = (ContactListFragment) target;
                // Indexes 0 to 5 each send their own analytics event, named for first name, last
                // name, company, time added, time modified and frequency. An index outside that
                // range sends no event but is still saved and applied below.
                if (which == 0) {
                    AnalyticsHelper mAnalytics6 = frag7.mAnalytics;
                    mAnalytics6.getClass();
                    AnalyticsHelper.sendEvent(frag7.screenName, "sort_by_first_name", null, null);
                }
                if (which == 1) {
                    AnalyticsHelper mAnalytics2 = frag7.mAnalytics;
                    mAnalytics2.getClass();
                    AnalyticsHelper.sendEvent(frag7.screenName, "sort_by_last_name", null, null);
                }
                if (which == 2) {
                    AnalyticsHelper mAnalytics3 = frag7.mAnalytics;
                    mAnalytics3.getClass();
                    AnalyticsHelper.sendEvent(frag7.screenName, "sort_by_company_name", null, null);
                }
                if (which == 3) {
                    AnalyticsHelper mAnalytics4 = frag7.mAnalytics;
                    mAnalytics4.getClass();
                    AnalyticsHelper.sendEvent(frag7.screenName, "sort_by_time_added", null, null);
                }
                if (which == 4) {
                    AnalyticsHelper mAnalytics5 = frag7.mAnalytics;
                    mAnalytics5.getClass();
                    AnalyticsHelper.sendEvent(frag7.screenName, "sort_by_time_modified", null, null);
                }
                if (which == 5) {
                    AnalyticsHelper mAnalytics5 = frag7.mAnalytics;
                    mAnalytics5.getClass();
                    AnalyticsHelper.sendEvent(frag7.screenName, "sort_by_frequency", null, null);
                } else {
                    frag7.getClass();
                }
                boolean booleanValue2 = false;
                frag7.getClass();
                // The preference is written before sortField changes, so a failed save leaves the
                // current sort in place. The catch reports the failure, tells the user and
                // dismisses the dialog itself before returning.
                try {
                    int selectedSortFunc = which;
                    // Save selected sort func.
                    frag7.sortPreferences.putInt(selectedSortFunc, "com.bravatix.preferences.display_options_sort_function");
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.reportNonFatal(null, null, "Failed to save function order");
                    AppLogger.logError("Failed to save selected sort function.");
                    DialogUtils.showMessage(frag7.mActivity, 1, frag7.getString(R.string.sort_order_save_failed));
                    // Finally dismiss the dialog.
                    dialog.dismiss();
                    return;
                }
                // The fragment adopts the new sort field and reloads only after a successful save;
                // the dialog is closed last.
                frag7.sortField = which;
                frag7.reloadContactList(booleanValue2, true);
                dialog.dismiss();
                break;
            default:
                ContactListFragment2 frag3 = (ContactListFragment2) target;
                // The index is stored on the fragment and in the UserSettings singleton before
                // refreshList, so both hold the same value when the list is rebuilt.
                frag3.sortBy = which;
                UserSettings.getInstance().setSortBy(frag3.sortBy);
                frag3.refreshList();
                dialog.dismiss();
        }
    }
}
