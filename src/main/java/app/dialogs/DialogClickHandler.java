/*
 * Handles a dialog button click in one of two ways, chosen by which constructor built the handler.
 * A connection sharing dialog's click disconnects the shown contact when the device is online, and
 * passes the dialog and flag to a MultiHandler that receives the result; offline it only shows a
 * toast. A camera activity's click either launches the activity's pending intent for a settings
 * result or opens the gallery picker. The results of both arrive in the activity's launchers.
 */
package app.dialogs;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;

import android.widget.Toast;
import androidx.activity.result.IntentSenderRequest;

import app.vellevan.MultiHandler;
import app.contacts.connection.ContactConnectionManager;
import ui.DialogUtils;
import com.bravatix.R;
import com.bravatix.activities.camera.InTouchCameraActivity;
import com.bravatix.utils.AppUtils;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    // 0: connection sharing dialog, 1: camera activity
    public final int kind;
    /**
     * Cast back in onClick according to kind, so it must be a ConnectionSharingDialog when kind is
     * 0 and an InTouchCameraActivity otherwise.
     */
    public final Object target;
    /**
     * For the dialog it is handed on to the MultiHandler; for the camera, true picks the settings
     * request and false picks the gallery.
     */
    public final boolean flag;

    public DialogClickHandler(ConnectionSharingDialog dialog, boolean flag) {
        this.kind = 0;
        this.target = dialog;
        this.flag = flag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object target = this.target;
        boolean flag = this.flag;
        switch (this.kind) {
            case 0:
                ConnectionSharingDialog dialog = (ConnectionSharingDialog) target;
                if (DialogUtils.isOnline(dialog.activity)) {
                    MultiHandler multiHandler = new MultiHandler(dialog, flag, 4);
                    ContactConnectionManager contactConnectionManager = new ContactConnectionManager(dialog.activity, dialog.connectionStatus.getIContact(), "manage_connection_dialog");
                    contactConnectionManager.disconnectConnection(multiHandler);
                    return;
                }
                DialogUtils.showToast(dialog.activity, Toast.LENGTH_LONG, dialog.activity.getString(R.string.intouch_offline));
                return;
            default:
                InTouchCameraActivity activity = (InTouchCameraActivity) target;
                if (flag) {
                    PendingIntent pendingIntent = activity.pendingIntent;
                    // With no pending intent stored on the activity, the click does nothing.
                    if (pendingIntent == null) return;
                    IntentSenderRequest intentSenderRequest = new IntentSenderRequest.Builder(pendingIntent).build();
                    activity.settingsResultLauncher.launch(intentSenderRequest);
                    return;
                }
                Intent imagePickerIntent = AppUtils.getGalleryIntent(activity);
                activity.galleryResultLauncher.launch(imagePickerIntent);
                return;
        }
    }

    public DialogClickHandler(boolean flag, InTouchCameraActivity target) {
        this.kind = 1;
        this.flag = flag;
        this.target = target;
    }
}
