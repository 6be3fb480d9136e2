/*
 * Background task for the contact change history screen, with the action code selecting its job.
 * Action 0 restores the contact held by the fragment. onPreExecute shows a progress screen,
 * doInBackground writes the contact to the device account and requests a sync, and onPostExecute
 * opens the contact's details screen or shows an error. Any other action calls loadHistory on the
 * worker thread, and its other steps only call the superclass.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import app.jalvirix.ContactNavigator;
import app.contacts.sync.ContactSyncHelper;
import ui.DialogUtils;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.models.IRawContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;

public final class RestoreContactTask extends AsyncTask {
    public final int action;
    public final ContactChangeHistoryFragment fragment;

    public RestoreContactTask(ContactChangeHistoryFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        int i = action;
        ContactChangeHistoryFragment fragment = this.fragment;
        switch (i) {
            case 0:
                String iRawContactId = null;
                // Looks up the stored contact's primary raw contact ID so the restored version can
                // take it over; the ID stays null if no stored contact or primary raw contact is
                // found.
                ContactDb contactDb = ContactDbManager.getByIContactId(null, fragment.iContactId);
                if (contactDb != null) {
                    IContact iContact = contactDb.toIContactWithRawContacts();
                    IRawContact iRawContact = iContact.getPrimaryIRawContact();
                    if (iRawContact != null) {
                        iRawContactId = iRawContact.getIrawcontact_id();
                        AppLogger.logError("iRawContact is not null, iRawContactId: " + iRawContactId);
                    } else {
                        AppLogger.logError("iRawContact is null, serious problem");
                    }
                }

                // Without a contact on the fragment, the task returns null, which onPostExecute
                // treats as failure.
                if (fragment.contact != null) {
                    fragment.contact.toString();

                    IRawContact iRawContact = fragment.contact.getPrimaryIRawContact();
                    if (iRawContact == null) {
                        AppLogger.logError("IRawContact is null");
                        return null;
                    }
                    iRawContact.toString();
                    // The restored version takes the stored raw contact ID and becomes the
                    // contact's only raw contact. Both the contact and the raw contact are marked
                    // dirty before the contact is added.
                    iRawContact.setIrawcontact_id(iRawContactId);
                    // Set DirtyFlag TRUE
                    fragment.contact.setDirty(Boolean.TRUE);
                    iRawContact.setDirty(Boolean.TRUE);
                    ArrayList<IRawContact> iRawContacts = new ArrayList<IRawContact>();
                    iRawContacts.add(iRawContact);
                    fragment.contact.setIRawContacts(iRawContacts);
                    fragment.contact.toString();

                    try {
                        Activity activity = fragment.mActivity;
                        Context context = fragment.mIntouchAccountManager.context;
                        String accountName = AccountDataStore.getAccountName();
                        // Any exception from adding the contact ends the task with null, so no
                        // sync is requested and the error screen is shown.
                        ContactSyncHelper.addContact(activity, fragment.contact, accountName, "local");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLogger.logError("failed to restore contact");
                        return null;
                    }

                    AppLogger.logDebug("SYNC: requesting, initiator: CRUD_contact");
                    AppUtils.requestSync(fragment.mActivity, "CRUD_contact");
                    return true;
                }
                return null;
            default:
                // Runs on the worker thread; onPostExecute does nothing with the null result for
                // this action.
                fragment.loadHistory(true);
                return null;
        }
    }

    @Override
    public void onPostExecute(Object o) {
        int i = action;
        ContactChangeHistoryFragment fragment = this.fragment;
        switch (i) {
            case 0:
                Boolean contactReturnVal = (Boolean) o;
                super.onPostExecute(contactReturnVal);
                // Autoboxed true is the cached Boolean.TRUE, so the reference comparison matches
                // it; null from any failure path goes to the else branch.
                if (contactReturnVal == Boolean.TRUE) {
                    DialogUtils.showMessage(fragment.mActivity, 1, "Contact restored.");
                    fragment.trackEvent("contact_restored");

                    // Populate IContactsCache
                    IContactsCache.getInstance().put(fragment.iContactId, fragment.contact);
                    // Redirect to contact card view
                    Intent intent = ContactNavigator.createDefaultDetailsIntent(fragment.mActivity, fragment.contact, true);
                    // CLEAR_TOP removes activities above an existing instance of the details
                    // screen, and the history activity is then finished.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    fragment.mActivity.startActivity(intent);
                    fragment.mActivity.finish();
                } else {
                    AppLogger.logError("failed to restore contact");
                    String msg = fragment.mActivity.getString(2131953702);
                    // Sets state 1 with isReversed true, the same values the history failure
                    // handler sets before an error is shown.
                    fragment.screenState = 1;
                    fragment.isReversed = true;
                    fragment.showErrorScreen(msg);
                }
                break;
            default:
                super.onPostExecute(o);
                break;
        }
    }

    @Override
    public void onPreExecute() {
        switch (action) {
            case 0:
                super.onPreExecute();
                ContactChangeHistoryFragment fragment = this.fragment;
                // AsyncTask runs this on the main thread, so state 0 and the progress message
                // appear before the background work starts.
                fragment.screenState = 0;
                fragment.showScreen(fragment.mActivity.getString(2131953785), true);
                return;
            default:
                super.onPreExecute();
                break;
        }
    }
}
