/*
 * Receives the result of one of two network calls made from the contact editor and finishes the
 * editing flow. observerType 0 handles saving an identity; any other value handles updating a
 * contact. Each callback first reports the API response through AppUtils.onApiResponse. The
 * identity path stores the result in the repository and the cache and posts UI tasks to the
 * activity. The contact path caches the updated contact, broadcasts it, sets the activity result
 * and closes the activity.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.models.Identity;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import net.BravaTix.BravaTix;
import app.identity.cache.IdentityRepository;
import ui.DialogUtils;

public final class ContactUpdateObserver extends io.reactivex.observers.DisposableObserver<Object> {

    /**
     * 0 selects the identity path; any other value selects the contact path, in all three
     * callbacks.
     */
    public final int observerType;
    public final AddContactV2 activity;

    public ContactUpdateObserver(AddContactV2 activity, int observerType) {
        super();
        this.observerType = observerType;
        this.activity = activity;
    }


    private final void doNothing() {

    }

    /**
     * For the identity type nothing happens here, because onNext and onError already did the work.
     */
    @Override
    public void onComplete() {

        int code = this.observerType;

        if(code == 0){
            return;
        }

        AppUtils.onApiResponse();
        activity.iContact.getIcontact_id();
    }

    @Override
    public void onError(Throwable e) {
        AddContactV2 activity = this.activity;

        // Identity failures are shown through a UI task posted to the activity, because this
        // callback may not run on the main thread.
        if(this.observerType == 0) {

            AppUtils.onApiResponse();
            Context applicationContext = activity.mActivity.getApplicationContext();
            String errorMessage = AppUtils.getErrorMessage(applicationContext, e);
            activity.runOnUiThread(new UiTaskRunnable(0, activity, errorMessage));

            return;
        }

        // Contact failures are logged with the contact id and then shown as a long toast on the
        // application instance.
        AppUtils.onApiResponse();
        AppLogger.logError("Contact with icontactid : "+ activity.iContact.getIcontact_id() +" could not get updated.");
        AppLogger.logError("Crash : " + e.getMessage());
        String err = AppUtils.getErrorMessage(activity.mActivity, e);
        DialogUtils.showToast(BravaTix.instance ,Toast.LENGTH_LONG,err);
    }

    @Override
    public void onNext(Object o) {

        AddContactV2 activity = this.activity;

        if(this.observerType == 0) {

            // The cast assumes the identity request emits Identity; any other type throws
            // ClassCastException here.
            Identity identity = (Identity) o;
            AppUtils.onApiResponse();

            IdentityRepository identityRepository = new IdentityRepository();
            // Saved to the repository first and then cached under its iuid, so both hold the new
            // identity before any UI task or broadcast runs.
            identityRepository.saveIdentity(identity);

            IContactsCache contactCache = IContactsCache.getInstance();
            String iuid = identity.getIuid();
            contactCache.put(iuid, identity);

            String creating = activity.mActivity.getApplicationContext().getString(R.string.identity_saved);
            // Two separate UI tasks are posted in order: task 0 gets the message string and task 1
            // gets the saved identity.
            activity.runOnUiThread(new UiTaskRunnable(0, activity, creating));

            activity.runOnUiThread(new UiTaskRunnable(1, activity, identity));

            BravaTix.instance.sendBroadcast(new Intent("broadcast_identity_edited"));

        } else {

            IContact iContact = (IContact) o;
            AppUtils.onApiResponse();

            DialogUtils.hideKeyboard(activity.mActivity);

            DialogUtils.showToast(BravaTix.instance ,Toast.LENGTH_LONG, "Contact updated successfully.");

            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(BravaTix.instance);
            broadCastManager.sendBroadcast(new Intent("net.myContactID.broadcast.sync_complete"));

            // Notify others about updated iContact
            Intent intent = new Intent("broadcast_remote_iContact_updated");
            String keyForSavingData = AppUtils.generateCacheKey();
            // Keep the photo and read-only flag of the contact being edited.
            IContact currentContact = activity.iContact;
            // The returned contact takes its photo and read-only flag from the contact being
            // edited, before it is cached or broadcast.
            if(currentContact != null){
                iContact.setPhoto(currentContact.getPhoto());
                iContact.setRead_only(activity.iContact.getRead_only());
            }

            // The contact is cached under a fresh key before the broadcast is sent, so receivers
            // can read it with the key carried in the intent.
            IContactsCache.getInstance().put(keyForSavingData, iContact);
            intent.putExtra("broadcast_iContact_updated:iContactsCacheKey", keyForSavingData);
            broadCastManager.sendBroadcast(intent);

            String iContactUid = iContact.getIcontact_id();
            // It is also cached under its own contact id, so one object is reachable by both keys.
            IContactsCache.getInstance().put(iContactUid, iContact);

            // Set result
            Intent resultIntent = new Intent();
            resultIntent.putExtra(AppConstants.CONTACT_GUID_KEY, iContactUid);
            resultIntent.putExtra("remote", true);
            // The result is set before finish(), so the caller receives RESULT_OK with the contact
            // id and the remote flag.
            activity.mActivity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        }
    }

}
