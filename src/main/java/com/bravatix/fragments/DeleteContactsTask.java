/*
 * Deletes a list of contacts off the UI thread. onPreExecute shows a progress dialog.
 * doInBackground looks up and deletes each id, then updates the activity logs for the contacts it
 * found. onPostExecute refreshes the list, closes the dialog and action mode, and reports the
 * outcome. failureCount is written on the background thread and read in onPostExecute, which
 * AsyncTask runs afterwards on the main thread.
 */
package com.bravatix.fragments;

import android.os.AsyncTask;

import com.bravatix.R;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;
import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;
import com.bravatix.models.ActivityLogsUpdater;

import java.util.ArrayList;
import java.util.List;

public final class DeleteContactsTask extends AsyncTask<Void, Void, Boolean> {
    public final ContactListFragment2 contactsFragment;
    /**
     * Holds String contact ids; any other element type fails the cast in the loop.
     */
    public final List contactIds;
    /**
     * Counts deletes that returned false and contacts that were not found. A contact whose lookup or delete throws is logged
     * but not counted here.
     */
    public int failureCount = 0;

    public DeleteContactsTask(ContactListFragment2 contactListFragment2, List list) {
        this.contactsFragment = contactListFragment2;
        this.contactIds = list;
    }

    @Override
    public final Boolean doInBackground(Void[] voidArr) {
        boolean anyDeleted = false;
        boolean deleted = false;
        ArrayList arrayList = new ArrayList();
        for (String contactId : (List<String>) this.contactIds) {
            try {
                ContactDb byIContactId = ContactDbManager.getByIContactId(null, contactId);
                // A found contact is recorded for the activity log before its delete is tried, so
                // one whose delete fails is still passed to updateActivityLogs.
                if (byIContactId != null) {
                    arrayList.add(byIContactId.toIContact());
                }
                deleted = byIContactId != null && byIContactId.softDeleteAndDelete();
                if (!deleted) {
                    this.failureCount++;
                }
                // anyDeleted becomes true if at least one delete succeeded; for ids [a, b, c]
                // where only b is deleted, the result is true and failureCount is 2.
                anyDeleted = deleted | anyDeleted;
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.logWarning("contactUI: Something went wrong while trying to delete contact with id :" + contactId);
            }
        }
        // Runs once after the loop for every contact found, still on the background thread.
        new ActivityLogsUpdater(this.contactsFragment.mActivity).updateActivityLogs(arrayList, true);
        return Boolean.valueOf(anyDeleted);
    }

    @Override
    public final void onPostExecute(Boolean anyDeleted) {
        ContactListFragment2 contactListFragment2 = this.contactsFragment;
        try {
            super.onPostExecute(anyDeleted);
            ExportContactsCallback exportContactsCallback = contactListFragment2.searchMenuHelper;
            if (exportContactsCallback != null) {
                exportContactsCallback.fragment.refreshList();
            }
            DialogUtils.hideProgressDialog();
            if (contactListFragment2.actionMode != null) {
                contactListFragment2.actionMode.finish();
            }
            // The success and failure reports are independent, so a partial delete shows both.
            if (anyDeleted.booleanValue()) {
                DialogUtils.showToast(contactListFragment2.mActivity, 1, contactListFragment2.mActivity.getString(R.string.msg_contact_delete_success));
                ChatRoomState chatRoomState = new ChatRoomState("group_update_event");
                chatRoomState.attributes.put("event", "group_deleted");
                RxEventBus.postEvent(chatRoomState);
            }
            if (this.failureCount > 0) {
                DialogUtils.showToast(contactListFragment2.mActivity, 1, contactListFragment2.mActivity.getString(R.string.msg_contact_delete_failed));
                AppUtils.showSnackbarFromResource(R.string.msg_contact_delete_failed, contactListFragment2.getView());
                AppLogger.logError("contactUI: Couldn't delete " + this.failureCount + " Contacts");
            }
        } catch (Exception e) {
            // Any exception while updating the UI is only logged, so onPostExecute never throws.
            AppLogger.logError("contactUI: Error while updating ui. Reported in Crashlytics.");
        }
    }

    @Override
    public final void onPreExecute() {
        ContactListFragment2 contactListFragment2 = this.contactsFragment;
        DialogUtils.showProgressDialog(contactListFragment2.mActivity, null, contactListFragment2.getString(R.string.deleting), false);
    }
}
