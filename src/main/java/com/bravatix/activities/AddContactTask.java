/*
 * Runs one of two background jobs for the add-contact screen, chosen by the action code given at
 * construction. Action 0 reads a photo from a Uri and saves it against the screen's contact and
 * raw contact. Any other action marks the contact dirty, then either backs it up through the sync
 * helper or adds it locally and requests a sync. Action 1 also shows a please-wait dialog before
 * the job and dismisses it after. When action 1 succeeds, it broadcasts the change, caches the
 * contact, sets an OK result carrying the contact's id and finishes the screen.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.contacts.sync.ContactSyncHelper;
import ui.DialogUtils;

import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;

import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.BravaTix;

public final class AddContactTask extends AsyncTask {
    /**
     * Picks the job and its pre- and post-steps: doInBackground treats 0 specially, while
     * onPreExecute and onPostExecute treat 1 specially; any other value takes the defaults.
     */
    public final int action;
    public final AddContactV2 activity;

    @Override
    public final Object doInBackground(Object[] params) {
        AddContactV2 addContactV2 = this.activity;
        switch (this.action) {
            case 0: {
                // Action 0 expects a Uri and reads only the first parameter. No parameter throws.
                Uri uri = (Uri) params[0];
                addContactV2.rawContact.getRawContactId();
                String str = AppLogger.TAG;
                Activity mActivity = addContactV2.mActivity;
                // The photo is decoded on the background thread, then saved against both the
                // contact and its raw contact.
                AppUtils2.saveContactPhoto(mActivity, addContactV2.iContact, addContactV2.rawContact,
                        AppUtils2.readPhoto(mActivity, uri));
                return null;
            }
            default: {
                Object[] voids = params;
                try {
                    IContact iContact = addContactV2.iContact;
                    // Both records are flagged dirty before either save path runs.
                    Boolean dirty = Boolean.TRUE;
                    iContact.setDirty(dirty);
                    addContactV2.rawContact.setDirty(dirty);
                    // With local photo upload off, the contact is backed up and handed an
                    // ActivityFinishListener built with code 15; otherwise it is added under the
                    // account with the "local" type and a sync is requested.
                    if (!addContactV2.useLocalPhotoUpload) {
                        Context applicationContext = addContactV2.mActivity.getApplicationContext();
                        Context context = addContactV2.mIntouchAccountManager.context;
                        ContactSyncHelper.backupContact(applicationContext, AccountDataStore.getAccountName(), addContactV2.iContact,
                                new ActivityFinishListener(this, 15));
                    } else {
                        Activity mActivity = addContactV2.mActivity;
                        Context context = addContactV2.mIntouchAccountManager.context;
                        String accountId = AccountDataStore.getAccountName();
                        ContactSyncHelper.addContact(mActivity, addContactV2.iContact, accountId, "local");
                        // A failure to request the sync is only printed, so the local add still
                        // ends with a null result, which counts as success.
                        try {
                            AppLogger.logInfo("SYNC: requesting, initiator: CRUD_contact");
                            AppUtils.requestSync(addContactV2.mActivity, "CRUD_contact");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    AppLogger.logError("error");
                    e.printStackTrace();
                    return e;
                }
                return null;
            }
        }
    }

    @Override
    public void onPostExecute(Object arg0) {
        switch (this.action) {
            case 0:
            default:
                super.onPostExecute(arg0);
                return;
            case 1:
                AddContactV2 addContactV2 = this.activity;
                DialogUtils.dismissProgressDialog(addContactV2.mActivity);
                // A non-null result is the exception from doInBackground: the dialog is dismissed
                // but the screen stays open and nothing is broadcast.
                if (arg0 != null) {
                    super.onPostExecute(arg0);
                    return;
                }
                Void result = (Void) arg0;
                super.onPostExecute(result);
                try {
                    AppUtils.onContactsModified();
                    String str = AppLogger.TAG;
                    // Listeners first get a sync-complete broadcast; the second broadcast carries
                    // a fresh cache key under which the contact was stored, not the contact
                    // itself.
                    LocalBroadcastManager.getInstance(BravaTix.instance).sendBroadcast(new Intent("net.myContactID.broadcast.sync_complete"));
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BravaTix.instance);
                    Intent intent = new Intent("broadcast_iContact_updated");
                    String cacheKey = AppUtils.generateUid();
                    IContactsCache.getInstance().put(cacheKey, addContactV2.iContact);
                    intent.putExtra("broadcast_iContact_updated:iContactsCacheKey", cacheKey);
                    localBroadcastManager.sendBroadcast(intent);
                    // Only the backup path opens the options screen, after caching the contact
                    // under its own id, which the intent carries.
                    if (!addContactV2.useLocalPhotoUpload) {
                        Activity mActivity = addContactV2.mActivity;
                        IContact iContact = addContactV2.iContact;
                        int flags = NewContactOptionsActivity.FLAG_NONE;
                        Intent optionsIntent = new Intent(mActivity, NewContactOptionsActivity.class);
                        IContactsCache.getInstance().put(iContact.getIcontact_id(), iContact);
                        optionsIntent.putExtra("options", true);
                        optionsIntent.putExtra("icontact_id", iContact.getIcontact_id());
                        mActivity.startActivity(optionsIntent);
                    }
                    // The contact is cached under its id whether or not the options screen opened,
                    // and that id is returned with RESULT_OK before the screen closes.
                    String icontact_id = addContactV2.iContact.getIcontact_id();
                    IContactsCache.getInstance().put(icontact_id, addContactV2.iContact);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(AppConstants.ICONTACT_ID_KEY, icontact_id);
                    addContactV2.mActivity.setResult(Activity.RESULT_OK, resultIntent);
                    addContactV2.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }

    @Override
    public void onPreExecute() {
        switch (this.action) {
            case 0:
            default:
                super.onPreExecute();
                return;
            case 1:
                super.onPreExecute();
                AddContactV2 addContactV2 = this.activity;
                // Any dialog already showing is dismissed before the new one is shown, so repeated
                // runs do not stack dialogs.
                DialogUtils.dismissProgressDialog(addContactV2.mActivity);
                DialogUtils.showProgressDialog(addContactV2.mActivity, null, addContactV2.getString(R.string.progress_please_wait), false);
                return;
        }
    }

    /**
     * The screen is kept for the task's whole life and is read in every callback.
     */
    public AddContactTask(AddContactV2 addContactV2, int i) {
        super();
        this.action = i;
        this.activity = addContactV2;
    }
}
