/*
 * Turns off syncing for one account listed in SyncableAccountsActivity, off the main thread.
 * onPreExecute shows a progress dialog. doInBackground picks the account by position, writes it
 * back through the activity's daoSession with sync off, and stores it in mSyncableAccountDb.
 * onPostExecute reads that field on the main thread, closes the dialog and tells the activity the
 * new sync state through updateAccountSync. The activity's lists must not change between execute
 * and doInBackground, or the position may point at another account.
 */
package com.bravatix.activities;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravatix.R;
import com.bravatix.models.SyncableAccountDb;
import com.bravatix.models.SyncableAccountDbManager;
import com.bravatix.utils.AppLogger;

import ui.DialogUtils;

public final class SyncableAccountDisableTask extends AsyncTask<Integer, Object, Boolean> {

    // mActivity should never be null for task to execute
    public final SyncableAccountsActivity mActivity;
    /**
     * True reads the account from primaryAccounts, false from secondaryAccounts; it is also passed
     * on to updateAccountSync.
     */
    public final boolean mConfirmationRequired;
    /**
     * Set in doInBackground and read in onPostExecute, so it carries the chosen account across
     * threads.
     */
    @Nullable
    public SyncableAccountDb mSyncableAccountDb;

    public SyncableAccountDisableTask(@NonNull SyncableAccountsActivity activity,
                                      boolean confirmationRequired) {
        super();
        this.mActivity = activity;
        this.mConfirmationRequired = confirmationRequired;
    }

    @Nullable
    @Override
    public final Boolean doInBackground(Integer... integers) {
        // Requires two arguments, a change code then a position; execute(0, 2) clears the
        // confirmation flag of the third account in the chosen list.
        int change = integers[0];
        int position = integers[1];

        if(mConfirmationRequired) {
            mSyncableAccountDb = mActivity.primaryAccounts.get(position);
        }
        else {
            mSyncableAccountDb = mActivity.secondaryAccounts.get(position);
        }

        boolean result = false;
        // A null entry at that position gives false, and nothing is written.
        if(mSyncableAccountDb == null){
            result = false;
        }
        else{
            String accountName = mSyncableAccountDb.getAccount_name();
            String accountType = mSyncableAccountDb.getAccount_type();
            String logTag = AppLogger.TAG;

            // Only change code 0 clears the confirmation-required flag; any other code leaves it
            // as stored.
            if(0 == change) {
                /**
                 * If we disable an account, we will always set its confirmation required as false
                 */
                SyncableAccountDbManager.Companion.changeConfirmationRequired(mSyncableAccountDb.getAccount_name(), mSyncableAccountDb.getAccount_type(), false);
            }

            // Sync is forced off here so the row written below always has sync false.
            if(mSyncableAccountDb.getSync()) {
                AppLogger.logError("SYNC: Account was supposed to be set not-to-be-synced here. Setting explicitly now");
                mSyncableAccountDb.setSync(false);
            }
            // Writes the account row with sync off; result becomes true only after this update
            // returns.
            mActivity.daoSession.getSyncableAccountDbDao().update(mSyncableAccountDb);
            result = true;
        }
        return result;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        DialogUtils.dismissProgressDialog();

        // A missing account throws here, after the progress dialog is already dismissed.
        if(mSyncableAccountDb == null) throw new IllegalStateException(" mSyncableAccountDb should have been set by now");

        boolean isSuccess = result;

        if (isSuccess) {
            // Accounts should always be set as not-to-be-synced beforehand
            SyncableAccountsActivity.updateAccountSync(mActivity, mSyncableAccountDb, false, mConfirmationRequired);

            if(!TextUtils.isEmpty(mSyncableAccountDb.getLabel())) {
                mSyncableAccountDb.getLabel();
            }
            else {
                mSyncableAccountDb.getAccount_type();
            }
        }
        else{
            DialogUtils.showMessage(mActivity.mActivity, Toast.LENGTH_LONG, mActivity.getString(R.string.oops_something_went_wrong_try_again_later));
            // The failure path passes true, the opposite of the success path, after showing a long
            // error message.
            SyncableAccountsActivity.updateAccountSync(mActivity, mSyncableAccountDb, true, mConfirmationRequired);
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // Shown on the main thread before doInBackground starts, and closed first thing in
        // onPostExecute.
        DialogUtils.showProgressDialog(mActivity.mActivity, null,
                mActivity.getString(R.string.please_wait), false);
    }
}
