/*
 * Handles debug dialog buttons by mode. Mode 0 clears the stored FCM key and starts registration
 * again. Mode 1 builds 30 test contacts and passes the list to an Rx subscriber on the app's
 * shared schedulers. Mode 2 starts a deletion task on a new thread, and any other mode removes
 * five nudge preference keys.
 */
package app.debug.listeners;

import app.background.work.FcmKeyStatusHelper;
import app.chat.observers.ChatSubscriber;
import app.media.upstream.TaskRunnable;
import schedulers.RxSchedulers;

import android.content.DialogInterface;

import com.bravatix.debug.DebugViewActivity;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

public final class DebugOptionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DebugViewActivity activity;

    public DebugOptionClickListener(DebugViewActivity debugViewActivity, int mode) {
        this.mode = mode;
        this.activity = debugViewActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        DebugViewActivity debugViewActivity = this.activity;
        switch (this.mode) {
            case 0:
                // The key is cleared before registration starts, so registration begins with no
                // stored key.
                debugViewActivity.prefs.putString("fcm_key", null);
                FcmKeyStatusHelper.startFcmRegistration("debug_screen");
                return;
            case 1:
                ArrayList<IContact> arrayList = new ArrayList<>();
                // Always builds exactly 30 contacts per click.
                for (int i3 = 0; i3 < 30; i3++) {
                    IContact createTestContact = DebugViewActivity.createTestContact(debugViewActivity);
                    arrayList.add(createTestContact);
                    createTestContact.getName().getGivenName();
                    createTestContact.getName().getFamilyName();
                }
                // subscribeOn and observeOn use the app's shared schedulers; ChatSubscriber
                // receives this listener and code 4 to handle the emitted list.
                io.reactivex.Observable.just(arrayList).observeOn(RxSchedulers.observeOnScheduler).subscribeOn(RxSchedulers.subscribeOnScheduler).subscribe(new ChatSubscriber(this, 4));
                return;
            case 2:
                // The toast shows as soon as the thread starts, before the deletion has finished.
                new Thread(new TaskRunnable(this, 8)).start();
                AppUtils.showToast("Deleted");
                return;
            default:
                // Each nudge key is removed by name; a key that is not stored simply has nothing
                // to remove.
                AppPreferences.getInstance(debugViewActivity).remove("nudge.create_group");
                AppPreferences.getInstance(debugViewActivity).remove("nudge.hi_get_started");
                AppPreferences.getInstance(debugViewActivity).remove("nudge.invite_friends");
                AppPreferences.getInstance(debugViewActivity).remove("nudge.join_domes");
                AppPreferences.getInstance(debugViewActivity).remove("nudge.hi_sent_users");
                AppUtils.showToast("All nudges resetted");
                return;
        }
    }
}
