/*
 * Handles a click in one of two ways, chosen by the mode fixed at construction. Mode 0 asks the
 * account settings screen to confirm disconnecting an account. Any other mode opens a date picker
 * on the add-contact screen, bound to the given text view. Each branch casts the holder to the
 * screen type it expects, so the mode and the holder type must agree or the cast throws
 * ClassCastException.
 */
package com.bravatix.activities;

import android.view.View;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.fragments.DatePickerFragment;
import com.bravatix.utils.AppUtils;

public final class AccountOrDatePickerClickListener implements View.OnClickListener {

    public final int mode;
    public final BaseActivity2 holder;
    public final TextView textView;
    public final Object tag;

    public AccountOrDatePickerClickListener(BaseActivity2 holder, TextView textView, Object object, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.textView = textView;
        this.tag = object;
    }

    @Override
    public void onClick(View view) {

        switch (this.mode) {
            case 0:

                AccountSettingsActivity accountSettingsActivity = (AccountSettingsActivity) this.holder;

                // The confirm action goes to a DialogItemListener that holds this listener with
                // mode 7. AccountSettingsResultConsumer later reads that owner back to reach the
                // settings activity.
                AppUtils.showSimpleDialog(
                        accountSettingsActivity.mActivity,
                        null,
                        accountSettingsActivity.getString(R.string.disconnect_account_dialog_confirmation_mesg),
                        new DialogItemListener(this, 7),
                        null);

                return;
            default:

                DatePickerFragment datePickerFragment = new DatePickerFragment();
                TextView textView = this.textView;
                // The picker is bound to the same text view this listener was built with.
                datePickerFragment.dateView = textView;
                datePickerFragment.dateCallback = new ActivityCallback2(this, 11);

                // The fragment manager comes from the holder cast to AddContactV2, so this mode
                // only works when built with that screen.
                datePickerFragment.show(((AddContactV2) this.holder).getSupportFragmentManager(), "datePicker");

        }

    }

}
