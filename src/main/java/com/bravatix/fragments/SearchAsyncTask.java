package com.bravatix.fragments;

import android.os.AsyncTask;

import com.bravatix.R;
import com.bravatix.models.ActivityLogsUpdater;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;

import ui.DialogUtils;

/**
 * Deletes the contacts selected in the old contact list (ContactListFragment's multi-choice
 * delete, DialogClickHandler's default kind) off the main thread, like DeleteContactsTask does for
 * the newer list: each contact is soft-deleted, the activity logs get the deleted contacts, and
 * the list reloads afterwards. Null entries (positions that were not contacts) are skipped.
 */
public final class SearchAsyncTask extends AsyncTask<IContact, Void, Boolean> {

    public final ContactListFragment fragment;
    /** Deletes that returned false. */
    public int failureCount = 0;

    public SearchAsyncTask(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        if (fragment.mActivity != null) {
            DialogUtils.showProgressDialog(fragment.mActivity, null, fragment.getString(R.string.please_wait_dots), false);
        }
    }

    @Override
    protected Boolean doInBackground(IContact... contacts) {
        boolean deletedAny = false;
        ArrayList<IContact> deleted = new ArrayList<>();
        if (contacts != null) {
            for (IContact contact : contacts) {
                if (contact == null) {
                    continue;
                }
                try {
                    ContactDb contactDb = ContactDbManager.getByIContactId(null, contact.getIcontact_id());
                    if (contactDb == null) {
                        continue;
                    }
                    boolean ok = contactDb.softDeleteAndDelete();
                    if (!ok) {
                        failureCount++;
                    } else {
                        deleted.add(contact);
                    }
                    deletedAny |= ok;
                } catch (Exception e) {
                    AppLogger.logWarning("contactUI: could not delete contact " + contact.getIcontact_id() + ": " + e.getMessage());
                }
            }
        }
        if (!deleted.isEmpty() && fragment.mActivity != null) {
            new ActivityLogsUpdater(fragment.mActivity).updateActivityLogs(deleted, true);
        }
        return deletedAny;
    }

    @Override
    protected void onPostExecute(Boolean deletedAny) {
        DialogUtils.hideProgressDialog();
        if (!fragment.isAdded()) {
            return;
        }
        fragment.reloadContactList(false, false);
        if (Boolean.TRUE.equals(deletedAny)) {
            DialogUtils.showToast(fragment.mActivity, 1, fragment.getString(R.string.msg_contact_delete_success));
        }
        if (failureCount > 0) {
            AppLogger.logWarning("contactUI: " + failureCount + " contacts could not be deleted");
        }
    }
}
