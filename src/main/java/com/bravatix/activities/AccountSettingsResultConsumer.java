/*
 * Receives the outcome of the request started from the account disconnect dialog. Mode 0 gets a
 * Throwable and shows its error message in a dialog. Any other mode gets a ResponseBody. Both
 * paths re-enable the given button and reload the verified ids. They reach the settings activity
 * through the dialog listener's owner, which must be an AccountOrDatePickerClickListener whose
 * holder is an AccountSettingsActivity.
 */
package com.bravatix.activities;

import android.widget.Button;
import android.widget.Toast;

import com.bravatix.models.ApiError;
import com.bravatix.utils.AppLogger;

import ui.DialogUtils;
import app.util.fn.ValueConsumer;
import okhttp3.ResponseBody;

public final class AccountSettingsResultConsumer implements ValueConsumer {

    public final int mode;
    public final DialogItemListener holder;
    public final Button button;

    public AccountSettingsResultConsumer(DialogItemListener holder, Button button, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.button = button;
    }

    @Override
    public void accept(Object value) {

        switch (this.mode) {

            case 0:
                {

                // In this mode the value must be a Throwable; any other type fails the cast.
                Throwable throwable = (Throwable) value;

                DialogItemListener holder = this.holder;

                AppLogger.error("error in deleting number");

                AccountOrDatePickerClickListener clickListener = (AccountOrDatePickerClickListener) holder.owner;

                DialogUtils.showErrorDialog(
                        ((AccountSettingsActivity) clickListener.holder).mActivity,
                        Toast.LENGTH_LONG,
                        new ApiError(throwable).getMessage());

                // The button is re-enabled on failure as well as on success, so it never stays
                // disabled once a reply arrives.
                this.button.setEnabled(true);


                ((AccountSettingsActivity) clickListener.holder).loadVerifiedIds();

                break;
                }
            default:
                {

                // Only the arrival of a response is used here; the body itself is never read.
                ResponseBody responseBody = (ResponseBody) value;

                DialogItemListener holder = this.holder;

                String tag = AppLogger.TAG;

                this.button.setEnabled(true);

                AccountSettingsActivity settingsActivity = (AccountSettingsActivity) ((AccountOrDatePickerClickListener) holder.owner).holder;


                settingsActivity.loadVerifiedIds();
                }

        }

    }

}
