/*
 * One DialogInterface click handler shared by several screens, where mode picks both the action
 * and the type target must have. Modes 0, 1 and 4 finish activities, mode 2 notifies a contact
 * picker's callback and dismisses, mode 3 hands the click to SendInvitesActivity, and any other
 * mode sends an analytics event for a declined login error alert. The pressed button index is not
 * read.
 */
package app.group.edit;

import android.content.DialogInterface;

import analytics.AnalyticsHelper;
import app.callbacks3.MultiCallback;
import app.contactlist.ContactPickerListener;
import app.sources.ErrorCallback;
import com.bravatix.activities.camera.InTouchCameraActivity;
import com.bravatix.activities.sendinvitesactivity.SendInvitesActivity;
import com.bravatix.activities.versionmigration.CriticalVersionMigratorScreen;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;

    /**
     * target's type must match mode, since each case casts it; a mismatch throws
     * ClassCastException on click.
     */
    public DialogActionListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                ((GroupEditFragment) ((MultiCallback) this.target).target).requireActivity().finish();
                break;
            case 1:
                ((InTouchCameraActivity) this.target).finish();
                break;
            case 2:
                ContactPickerListener contactPickerListener = (ContactPickerListener) this.target;
                ErrorCallback errorCallback = contactPickerListener.listener;
                // A missing callback is skipped, but the dialog is dismissed either way.
                if (errorCallback != null) {
                    errorCallback.onDataChanged();
                }
                dialogInterface.dismiss();
                break;
            case 3:
                SendInvitesActivity.handleDialogClick((SendInvitesActivity) this.target, dialogInterface);
                break;
            case 4:
                int state = CriticalVersionMigratorScreen.INITIAL_STATE;
                CriticalVersionMigratorScreen criticalVersionMigratorScreen = (CriticalVersionMigratorScreen) this.target;
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity.
                criticalVersionMigratorScreen.finishAffinity();
                criticalVersionMigratorScreen.finish();
                break;
            default:
                AnalyticsHelper.getInstance();
                // For modes above 4 target is an event prefix String: "signup" gives the action
                // "signup_no".
                String eventPrefix = (String) this.target;
                AnalyticsHelper.sendEvent("login_error_alert_box", eventPrefix + "_no", null, null);
                break;
        }
    }
}
