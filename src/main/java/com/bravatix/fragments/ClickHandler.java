/*
 * Turns a view click into one of several fragment actions, chosen by the action code given at
 * construction. The target field holds the fragment or listener to act on, and extra holds the
 * view, text or model that the action needs. Code 0 flips a change-history fragment's context
 * section and swaps its toggle icon. Code 1 reloads that fragment's history when a network is
 * available. Code 2 sends a problem report, and any other code removes the clicked chip from a
 * picker fragment.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravatix.models.ContactSearchResults;
import com.bravatix.utils.AppUtils2;

import session.DaoRegistry;
import ui.DialogUtils;

public final class ClickHandler implements android.view.View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object extra;

    public ClickHandler(int action, Object target, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    public void onClick(View view) {
        Object target = this.target;
        Object extra = this.extra;
        // Both target and extra are cast according to the action code, so the creator must pass
        // matching types or the cast throws ClassCastException.
        switch(this.action) {
            case 0:
                ContactChangeHistoryFragment fragment = (ContactChangeHistoryFragment)target;
                // The flag is flipped before the icon is chosen, so the icon and
                // bindContextSection both see the new state.
                fragment.isContextExpanded = !fragment.isContextExpanded;
                ImageView toggleView = (ImageView)extra;
                if (fragment.isContextExpanded) {
                    toggleView.setImageDrawable(ContextCompat.getDrawable(fragment.mActivity, 2131232010));
                } else {
                    toggleView.setImageDrawable(ContextCompat.getDrawable(fragment.mActivity, 2131231936));
                }

                fragment.bindContextSection();
                return;
            case 1:
                fragment = (ContactChangeHistoryFragment)target;
                // Without a network the history load is skipped: the extra TextView gets a status
                // string and a toast is shown instead.
                if(DialogUtils.isNetworkAvailable(fragment.mActivity)) {
                    fragment.loadHistory(false);
                } else {
                    ((TextView)extra).setText(2131953560);
                    DialogUtils.showToast(fragment.mActivity, 1, fragment.mActivity.getString(2131953740));
                }
                return;
            case 2:
                ContactsListDataListener listener = (ContactsListDataListener)target;

                Activity activity = listener.fragment.mActivity;
                DaoRegistry callback = new DaoRegistry(23);
                String source = listener.fragment.analyticsSource;
                String emailMessage = (String)extra;

                AppUtils2.reportProblem(activity, emailMessage, callback, true, true, false, source);
                break;
            default:
                ContactsPickerFragment pickerFragment = (ContactsPickerFragment)target;

                // The chip is removed before the count is read, so removeResult gets the count
                // after removal; for example, 3 chips become a count of 2.
                pickerFragment.chipGroup.removeView(view);
                int selectionCount = pickerFragment.chipGroup.getChildCount();

                pickerFragment.removeResult((ContactSearchResults) extra, selectionCount);
        }
    }
}
