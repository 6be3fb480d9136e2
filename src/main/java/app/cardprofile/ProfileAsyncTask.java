/*
 * Background task for the share-back fragment with two flows chosen by mode. In mode 0, a progress
 * dialog is shown and at most one contact is deleted in the background: it is soft-deleted,
 * removed from the search index and recorded in the activity logs. The dialog is then dismissed
 * and the activity finishes with RESULT_OK. Any other mode collects the tags linked to the owner's
 * contact by matching tag ids, attaches them to the contact, and then asks the fragment to show
 * them.
 */
package app.cardprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.bravatix.models.ActivityLogsUpdater;
import hosts.ContactPhotoHost;
import app.search.ContactIndex;
import ui.DialogUtils;

import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.TagContactDb;
import com.bravatix.models.TagDb;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProfileAsyncTask extends AsyncTask {

    /**
     * 0 selects the delete flow and any other value selects the tag flow, in each of the three
     * callbacks.
     */
    public final int mode;
	public final ContactShareBackFragment owner;

    public ProfileAsyncTask(ContactShareBackFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        switch (this.mode) {
            case 0:
                try {
                    // A failure to show the dialog is only logged, and the background work still
                    // runs.
                    DialogUtils.showProgressDialog(this.owner.mActivity, null, this.owner.mActivity.getString(R.string.loading_please_wait), false);
                } catch (Exception e) {
                    AppLogger.logError("Could not show the ProgressBar : Reason : " + e.getMessage());
                }
                return;
            default:
                super.onPreExecute();
        }
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        switch (this.mode) {
            case 0:
                // Stays false when no contacts are given; onPostExecute then logs it as a failed
                // delete.
                Boolean isIContactAsyncDeleted = false;
                // The array passed to execute must be an IContact array, or this cast throws.
                IContact[] iContacts = (IContact[]) objects;
                if (iContacts != null) {
                    // At most one contact is allowed; two or more throws before anything is
                    // deleted.
                    if (iContacts.length > 1) {
                        throw new IllegalArgumentException("Size of iContacts cannot be more than 1");
                    } else {
                        for (IContact iContact : iContacts) {
                            // With |= the result becomes true once any delete reports true; with
                            // one contact it is just that contact's result. The index entry is
                            // removed whatever the delete returned.
                            isIContactAsyncDeleted |= iContact.softDeleteAndDelete();
                            ContactIndex.getInstance(this.owner.mActivity.getApplicationContext()).deleteContact(iContact.getIcontact_id());
                        }
                        // The activity logs are updated with the contact even when its delete
                        // returned false.
                        new ActivityLogsUpdater(this.owner.mActivity).updateActivityLogs(new ArrayList<IContact>(Arrays.asList(iContacts)), true);
                        return isIContactAsyncDeleted;
                    }
                } else {
                    return isIContactAsyncDeleted;
                }
            default:
                long id;
                // With no contact, nothing is loaded and the task returns null.
                if (this.owner.contact != null) {
                    List<TagDb> allTags = TagDb.getAllTags();
                    List<TagContactDb> tagContactsForIContact = TagContactDb.getTagContactsForIContact(this.owner.contact.getIcontact_id());
                    ArrayList arrayList = new ArrayList();
                    if (allTags != null && tagContactsForIContact != null) {
                        // Each tag is compared with every link row, and it is added once per
                        // matching row, so duplicate rows give duplicate tags. For example, tags
                        // with ids 3 and 7 and a single row for 7 give a list holding only tag 7.
                        for (TagDb tagDb : allTags) {
                            id = tagDb.getId();
                            for (TagContactDb tagContactDb : tagContactsForIContact) {
                                if (id == tagContactDb.getTag_db_id()) {
                                    arrayList.add(tagDb);
                                }
                            }
                        }
                        // Tags are replaced only when both lists loaded; a null list leaves the
                        // contact's tags untouched.
                        this.owner.contact.setTags(arrayList);
                    }
                }
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (this.mode) {
            case 0:
                Boolean bool = (Boolean) obj;
                try {
                    DialogUtils.dismissProgressDialog();
                    // If the fragment is no longer attached, the dialog is still dismissed but the
                    // activity is left open.
                    if (this.owner.isAdded()) {
                        // A failed delete is only logged. The activity still finishes with
                        // Activity.RESULT_OK.
                        if (bool == null || !bool) {
                            AppLogger.logError("Error deleting iContact");
                        }
                        if (this.owner.mActivity instanceof ContactPhotoHost) {
                            ContactPhotoHost host = (ContactPhotoHost) this.owner.mActivity;
                        }
                        Intent intent = new Intent();
                        this.owner.mActivity.setResult(Activity.RESULT_OK, intent);
                        this.owner.mActivity.finish();
                        return;
                    }
                    return;
                }catch (Exception e){
                    AppLogger.logError("Crash : Reason : " + e.getMessage());
                    return;
                }

            default:
                Void voidR = (Void) obj;
                // Tags are shown only while both the activity and the contact are still set.
                if (this.owner.mActivity != null && this.owner.contact != null) {
                    ContactShareBackFragment.showTags(this.owner, this.owner.contact.getTags());
                }
                return;
        }
    }
}
