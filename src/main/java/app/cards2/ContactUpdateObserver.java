/*
 * Receives the results of two kinds of update streams for the contact info card, chosen by a type
 * code. For type 0, an updated contact: onNext broadcasts and caches it and sets the activity's
 * result, onComplete reloads the card and closes any progress dialog, and onError logs the failure
 * and shows a message. For any other type, an edited identity: onNext saves and caches it, copies
 * its addresses into the fragment's raw contact and posts a confirmation. Completion and errors
 * for that type hand their work to runnables on the UI thread.
 */
package app.cards2;

import android.app.Activity;
import io.reactivex.observers.DisposableObserver;

import android.content.Intent;

import app.attachment2.AttachmentTask;
import ui.DialogUtils;
import app.identity.cache.IdentityRepository;
import app.scheduling.MaintenanceTask;

import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.models.Identity;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import net.BravaTix.BravaTix;

public final class ContactUpdateObserver extends DisposableObserver {

    /**
     * 0 selects the contact branches in all three callbacks, and every other value selects the
     * identity branches.
     */
    public final int observerType;
    public final ContactInfoCardFragment fragment;

    public ContactUpdateObserver(ContactInfoCardFragment contactInfoCardFragment, int type) {
        this.observerType = type;
        this.fragment = contactInfoCardFragment;
    }

    @Override
    public final void onComplete() {
        ContactInfoCardFragment contactInfoCardFragment = this.fragment;
        switch (this.observerType) {
            case 0:
                contactInfoCardFragment.loadData();
                if (DialogUtils.isProgressShowing()) {
                    AppUtils.dismissProgress();
                }
                IContact iContact = contactInfoCardFragment.getIContact();
                iContact.getIcontact_id();
                return;
            default:
                // The reload and progress dismissal are posted to the UI thread through UiRunnable
                // type 1.
                contactInfoCardFragment.getActivity().runOnUiThread(new UiRunnable(this, 1));
                return;
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        ContactInfoCardFragment contactInfoCardFragment = this.fragment;
        switch (this.observerType) {
            case 0:
                // Clickable states are refreshed only when a progress dialog was showing,
                // alongside dismissing it.
                if (DialogUtils.isProgressShowing()) {
                    contactInfoCardFragment.refreshClickableStates();
                    AppUtils.dismissProgress();
                }
                AppLogger.log("Contact with icontactid : " + contactInfoCardFragment.getIContact().getIcontact_id() + " could not get updated.");
                AppLogger.log("Crash : " + throwable.getMessage());
                // The message is shown against the application instance rather than the fragment's
                // activity.
                DialogUtils.showMessage(BravaTix.getInstance(), 1, AppUtils.getErrorMessage(contactInfoCardFragment.getActivity(), throwable));
                return;
            default:
                // Both tasks are posted to the UI thread in this order. The second receives this
                // observer, a readable error message, the throwable and type 4.
                contactInfoCardFragment.getActivity().runOnUiThread(new MaintenanceTask(27));
                contactInfoCardFragment.getActivity().runOnUiThread(new AttachmentTask(this, AppUtils.getErrorMessage(contactInfoCardFragment.getActivity().getApplicationContext(), throwable), throwable, 4));
                return;
        }
    }

    @Override
    public final void onNext(Object obj) {
        ContactInfoCardFragment contactInfoCardFragment = this.fragment;
        switch (this.observerType) {
            case 0:
                IContact iContact = (IContact) obj;
                // Broadcast and cache the update, then set RESULT_OK carrying the contact id
                // and "remote"=true for whoever started the activity.
                contactInfoCardFragment.broadcastContactUpdate(iContact, true);
                String icontact_id = iContact.getIcontact_id();
                IContactsCache.getInstance().put(icontact_id, iContact);
                Intent intent = new Intent();
                intent.putExtra(AppConstants.EXTRA_ICONTACT_ID, icontact_id);
                intent.putExtra("remote", true);
                contactInfoCardFragment.getActivity().setResult(Activity.RESULT_OK, intent);
                return;
            default:
                contactInfoCardFragment.getActivity().runOnUiThread(new MaintenanceTask(28));
                new IdentityRepository().saveIdentity((Identity) obj);
                // The raw contact's address list is cleared and refilled in place only when the
                // identity has a primary raw contact with a non-null address list; otherwise the
                // existing addresses stay.
                if (((Identity) obj) != null && ((Identity) obj).getPrimaryIRawContact() != null && ((Identity) obj).getPrimaryIRawContact().getAddress() != null) {
                    contactInfoCardFragment.iRawContact.getAddress().clear();
                    contactInfoCardFragment.iRawContact.getAddress().addAll(((Identity) obj).getPrimaryIRawContact().getAddress());
                }
                // The identity is cached under its iuid. Then the confirmation message is posted
                // and an identity-edited broadcast is sent app-wide.
                IContactsCache.getInstance().put(((Identity) obj).getIuid(), (Identity) obj);
                contactInfoCardFragment.getActivity().runOnUiThread(new UiRunnable(this, 0));
                BravaTix.getInstance().sendBroadcast(new Intent("broadcast_identity_edited"));
                return;
        }
    }
}
