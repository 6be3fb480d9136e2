/*
 * Handles the clicks of the manage local storage screen, chosen by a mode fixed at construction.
 * Modes 0 to 4 each show a confirm alert and hand its positive button to a
 * StorageClearDialogListener with its own mode: chat clearing goes to 3, cache clearing to 1,
 * export to 4, and the two delete prompts to 2 and 0. Mode 5 acts as back. Mode 6 toggles the
 * empty state view and its expand icon. Any other mode expands the description text.
 */
package com.bravatix.activities;

import android.text.SpannedString;
import android.view.View;

import com.bravatix.R;
import com.bravatix.utils.AppUtils;

import com.bravatix.views.ExpandableTextView;

public final class ManageLocalStorageClickListener implements View.OnClickListener {

    public final int mode;
    public final ManageLocalStorageActivity activity;

    public ManageLocalStorageClickListener(ManageLocalStorageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        ManageLocalStorageActivity activity = this.activity;

        switch (this.mode) {
            case 0:
                {

                int flagNone = ManageLocalStorageActivity.FLAG_NONE;

                // Nothing is cleared on this click itself. The work happens only through the
                // confirm listener, and the cancel button is given no listener.
                AppUtils.showAlertDialog(
                        activity.mActivity,
                        null,
                        new SpannedString(activity.mActivity.getString(R.string.chats_clearance_confirmation_alert)),
                        activity.mActivity.getString(R.string.alert_confirmation),
                        new StorageClearDialogListener(activity, 3),
                        activity.mActivity.getString(R.string.alert_cancellation),
                        null);

                break;
                }
            case 1:
                {

                int flagNone = ManageLocalStorageActivity.FLAG_NONE;

                AppUtils.showAlertDialog(
                        activity.mActivity,
                        null,
                        new SpannedString(activity.mActivity.getString(R.string.cache_clearance_confirmation_alert)),
                        activity.mActivity.getString(R.string.alert_confirmation),
                        new StorageClearDialogListener(activity, 1),
                        activity.mActivity.getString(R.string.alert_cancellation),
                        null);

                break;
                }
            case 2:

                // The export title is chosen by the pending sync count. A count of 0 gives the
                // no-pending text, 1 gives the single-item text, and any other count, for example
                // 5, gives the multiple-items text.
                int messageResId = activity.pendingCount == 0 ?
                        R.string.export_chats_dialog_title_no_pending_sync_items :
                        activity.pendingCount == 1 ?
                                R.string.export_chats_dialog_title_1_pending_sync_item :
                                R.string.export_chats_dialog_title_multiple_pending_sync_items;

                // Only the multiple-items string takes a format argument. For a count of 5 it
                // receives the boxed value 5, while the other two strings are fetched without
                // arguments. The positive button uses the export label instead of the generic
                // confirmation label.
                AppUtils.showAlertDialog(
                        activity.mActivity,
                        null,
                        new SpannedString(messageResId == R.string.export_chats_dialog_title_multiple_pending_sync_items ?
                                activity.getString(messageResId, Integer.valueOf(activity.pendingCount)) :
                                activity.getString(messageResId)),
                        activity.getString(R.string.export_CAPS),
                        new StorageClearDialogListener(activity, 4),
                        activity.mActivity.getString(R.string.alert_cancellation),
                        null);

                break;
            case 3:
                {

                int flagNone = ManageLocalStorageActivity.FLAG_NONE;

                // Modes 3 and 4 show the same delete message but pass different modes, 2 and 0, to
                // the dialog listener, so the two buttons lead to different actions on confirm.
                AppUtils.showAlertDialog(
                        activity.mActivity,
                        null,
                        new SpannedString(activity.getString(R.string.delete_chats_confirmation_alert)),
                        activity.getString(R.string.alert_confirmation),
                        new StorageClearDialogListener(activity, 2),
                        activity.mActivity.getString(R.string.alert_cancellation),
                        null);

                break;
                }
            case 4:
                {

                int flagNone = ManageLocalStorageActivity.FLAG_NONE;

                AppUtils.showAlertDialog(
                        activity.mActivity,
                        null,
                        new SpannedString(activity.getString(R.string.delete_chats_confirmation_alert)),
                        activity.mActivity.getString(R.string.alert_confirmation),
                        new StorageClearDialogListener(activity, 0),
                        activity.mActivity.getString(R.string.alert_cancellation),
                        null);

                break;
                }
            case 5:
                {

                int flagNone = ManageLocalStorageActivity.FLAG_NONE;

                // This button behaves exactly like the system back button.
                activity.onBackPressed();

                break;
                }
            case 6:

                // The current visibility is the toggle state. Visible becomes gone with the
                // expand-more icon. Anything else, including INVISIBLE, becomes visible with the
                // expand-less icon.
                if(activity.emptyStateView.getVisibility() == View.VISIBLE) {

                    activity.expandIcon.setImageResource(R.drawable.ic_expand_more);
                    activity.emptyStateView.setVisibility(View.GONE);

                } else {

                    activity.expandIcon.setImageResource(R.drawable.ic_expand_less);
                    activity.emptyStateView.setVisibility(View.VISIBLE);
                }

                break;
            default:

                ExpandableTextView expandableTextView = activity.descriptionText;

                // Expands only while collapsed.
                if(!expandableTextView.isExpanded()) {
                    expandableTextView.expand();
                }
        }

    }

}
