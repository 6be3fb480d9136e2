/*
 * Runs one of two contact operations for the contact details view in an AsyncTask, picked by the
 * mode given at construction. Mode 0 shows a progress dialog and deletes the single contact passed
 * to execute, removing it from the search index and updating activity logs. It then dismisses the
 * dialog, finishes the host activity with RESULT_OK and broadcasts contact_delete. Other modes
 * flip and dirty the starred flag, save the contact through ContactSyncHelper, then refresh the
 * options menu.
 */
package app.contactdetails

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bravatix.models.ActivityLogsUpdater
import app.contacts.sync.ContactSyncHelper
import app.search.ContactIndex
import ui.DialogUtils
import com.bravatix.R
import com.bravatix.models.IContact
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore

class ContactAsyncTask(
    private val view: NextGenContactDetailsView,
    private val mode: Int
) : AsyncTask<Any?, Any?, Any?>() {

    override fun onPreExecute() {
        if (mode == 0) {
            DialogUtils.showProgressDialog(
                NextGenContactDetailsView.getHostActivity(view),
                null,
                NextGenContactDetailsView.getHostActivity(view).getString(R.string.progress_deleting_contact),
                false
            )
            // Returning here keeps the star toggle below out of the delete mode.
            return
        }
        super.onPreExecute()
        // Toggling both the primary raw contact and the contact before doInBackground means the
        // background save sees the new starred state.
        val isPreviouslyStarred = view.contact?.starred!!
        val newStarredState = isPreviouslyStarred.not()
        view.contact?.primaryIRawContact?.also {
            it.setStarred(newStarredState)
            it.setDirty(true)
        }
        view.contact?.starred = newStarredState
        view.contact?.setDirty(true)
    }

    override fun doInBackground(vararg params: Any?): Any? {
        if (mode == 0) {
            val contacts = params as Array<IContact>
            // Passing more than one contact throws before anything is deleted.
            if(contacts.size > 1) {
                throw IllegalArgumentException("Size of iContacts cannot be more than 1")
            }
            var status = false
            for (contact in contacts) {
                // The short-circuit or skips softDeleteAndDelete once status is true; with one
                // contact it always runs.
                status = status || contact.softDeleteAndDelete()

                ContactIndex.getInstance(NextGenContactDetailsView.getHostActivity(view).applicationContext).apply {
                    contact?.let {
                        deleteContact(it.icontact_id)
                    }
                }
            }
            ActivityLogsUpdater(NextGenContactDetailsView.getHostActivity(view)).updateActivityLogs(arrayListOf(*contacts), true)
            return status
        }
        ContactSyncHelper.addContact(
            NextGenContactDetailsView.getHostActivity(view),
            view.contact!!,
            AccountDataStore.getAccountName(),
            "local"
        )
        return null
    }

    override fun onPostExecute(result: Any?) {
        if (mode == 0) {
            val status = result as Boolean?
            AppUtils.dismissProgressDialog()
            // If the view was destroyed meanwhile, the dialog is still dismissed but the result,
            // finish and broadcast are skipped.
            if (view.isDestroyed) return
            // A false or null result is only logged; the screen still closes and the delete
            // broadcast is still sent.
            if (status != true) {
                AppLogger.logError("Error deleting iContact")
            }
            run {
                val intent = Intent()
                NextGenContactDetailsView.getHostActivity(view).setResult(Activity.RESULT_OK, intent)
                NextGenContactDetailsView.getHostActivity(view).finish()
                //Notifying that contact is deleted
                val deleteBroadcast = Intent("contact_delete")
                LocalBroadcastManager.getInstance(NextGenContactDetailsView.getHostActivity(view)).sendBroadcast(deleteBroadcast)
            }
            return
        }
        super.onPostExecute(result)
        view.updateOptionsMenu(false)
    }
}
