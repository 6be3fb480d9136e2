/*
 * Turns syncing back on for one account listed in SyncableAccountsActivity, off the main thread.
 * doInBackground picks the account by position from the list chosen by mConfirmationRequired. It
 * sets the account's confirmation-required flag, forces sync on, writes the row through the
 * activity's daoSession and returns true. onPostExecute reports the new state to the activity
 * through updateAccountSync, and no progress dialog is shown.
 */
package com.bravatix.activities;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravatix.models.SyncableAccountDb;
import com.bravatix.models.SyncableAccountDbManager;
import com.bravatix.utils.AppLogger;

public final class SyncableAccountEnableTask extends AsyncTask<Integer, Object, Boolean> {

    // activity should never be null for task to execute
    public final SyncableAccountsActivity activity;
    /**
     * True reads from primaryAccounts, false from secondaryAccounts, and the value is passed on to
     * updateAccountSync.
     */
    public final boolean mConfirmationRequired;
    @Nullable
    public SyncableAccountDb mSyncableAccountDb;

    public SyncableAccountEnableTask(@NonNull SyncableAccountsActivity activity,
                                      boolean confirmationRequired) {
        super();
        this.activity = activity;
        this.mConfirmationRequired = confirmationRequired;
    }

    @Nullable
    @Override
    public final Boolean doInBackground(Integer... integers) {
        // Takes a single argument, the position in the chosen list.
        int position = integers[0];

        if(mConfirmationRequired) {
            mSyncableAccountDb = activity.primaryAccounts.get(position);
        }
        else {
            mSyncableAccountDb = activity.secondaryAccounts.get(position);
        }

        // Stays null when there is no account at that position.
        Boolean result = null;
        if(mSyncableAccountDb == null){
            result = null;
        }else{
            String accountType = mSyncableAccountDb.getAccount_type();
            String logTag = AppLogger.TAG;
            // Always sets the flag to true, whatever mConfirmationRequired is.
            SyncableAccountDbManager.Companion.changeConfirmationRequired(mSyncableAccountDb.getAccount_name(), mSyncableAccountDb.getAccount_type(), true);
            result = true;

            if(!mSyncableAccountDb.getSync()) {
                AppLogger.logError("SYNC: Account was supposed to be set to-be-synced here. Setting explicitly now");
                mSyncableAccountDb.setSync(true);
            }
            activity.daoSession.getSyncableAccountDbDao().update(mSyncableAccountDb);
        }
        return result;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        // Boolean.TRUE.equals treats a null result as failure without unboxing it.
        boolean isSuccess = Boolean.TRUE.equals(result);

        if (isSuccess) {
            SyncableAccountsActivity.updateAccountSync(activity, mSyncableAccountDb, true, mConfirmationRequired);

            if(!TextUtils.isEmpty(mSyncableAccountDb.getLabel())) {
                mSyncableAccountDb.getLabel();
            }
            else {
                mSyncableAccountDb.getAccount_type();
            }
        }
        else {
            // On failure mSyncableAccountDb may be null, and it is passed to updateAccountSync as
            // it is.
            SyncableAccountsActivity.updateAccountSync(activity, mSyncableAccountDb, false, mConfirmationRequired);
        }
    }
}
