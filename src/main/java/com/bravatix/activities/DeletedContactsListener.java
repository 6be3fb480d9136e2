/*
 * Serves the deleted contacts screen as both a search-selection listener and a result listener.
 * onSelected compares the selected item, ignoring case, with four localized restore option
 * strings. It then shows a yes/cancel confirm dialog whose positive button goes to
 * DeletedContactsDialogClickListener with a mode from 0 to 3. onResult hides the content view when
 * the status is true.
 */
package com.bravatix.activities;

import android.view.View;

import com.bravatix.R;
import com.bravatix.adapters.SearchListener;
import com.bravatix.fragments.OnResultListener;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

public final class DeletedContactsListener implements SearchListener, OnResultListener{
	
	public final DeletedContactsActivity activity;

	public DeletedContactsListener(DeletedContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelected(String selecteditem) {

        int initialValue = DeletedContactsActivity.INITIAL_VALUE;

        DeletedContactsActivity activity = this.activity;

        String tag = AppLogger.TAG;

        // The item is matched against localized labels, so it must equal one of these resource
        // strings in the current locale. An item that matches none, or a null item, shows no
        // dialog at all.
        if(activity.getString(R.string.restore_contacts_last_day)
                .equalsIgnoreCase(selecteditem)) {

            // Mode 0 makes DeletedContactsDialogClickListener restore the last 1 day.
            AppUtils.showConfirmDialog(
                    activity.mActivity,
                    null,
                    activity.getString(R.string.restore_contacts_last_day_confirm),
                    new DeletedContactsDialogClickListener(activity, 0),
                    null,
                    activity.getString(R.string.yes),
                    activity.getString(R.string.alert_cancellation));

        } else if(activity.getString(R.string.restore_contacts_last_week)
                .equalsIgnoreCase(selecteditem)) {

            // Mode 1 restores the last 7 days.
            AppUtils.showConfirmDialog(
                    activity.mActivity,
                    null,
                    activity.getString(R.string.restore_contacts_last_week_confirm),
                    new DeletedContactsDialogClickListener(activity, 1),
                    null,
                    activity.getString(R.string.yes),
                    activity.getString(R.string.alert_cancellation));

        } else if(activity.getString(R.string.restore_contacts_last_month)
                .equalsIgnoreCase(selecteditem)) {

            // Mode 2 restores the last 30 days.
            AppUtils.showConfirmDialog(
                    activity.mActivity,
                    null,
                    activity.getString(R.string.restore_contacts_last_month_confirm),
                    new DeletedContactsDialogClickListener(activity, 2),
                    null,
                    activity.getString(R.string.yes),
                    activity.getString(R.string.alert_cancellation));

        } else if(activity.getString(R.string.restore_contacts_total)
                .equalsIgnoreCase(selecteditem)) {

            // Mode 3 falls to that listener's default branch, which restores with null instead of
            // a day count.
            AppUtils.showConfirmDialog(
                    activity.mActivity,
                    null,
                    activity.getString(R.string.restore_contacts_total_confirm),
                    new DeletedContactsDialogClickListener(activity, 3),
                    null,
                    activity.getString(R.string.yes),
                    activity.getString(R.string.alert_cancellation));

        }

	}

	@Override
	public void onResult(boolean status) {

        DeletedContactsActivity activity = this.activity;

		// A false status leaves the content view unchanged.
		if(status){
			activity.contentView.setVisibility(View.GONE);
		} else{
			int initialValue = DeletedContactsActivity.INITIAL_VALUE;
		}

	}

}
