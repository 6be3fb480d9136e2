package app.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.cards2.ActivityFeedCard;
import app.cards2.SmsCardFragment;
import app.contactlist.ContactsPickerSection;
import app.contacts.sync.ContactSyncManager;
import app.dialogs.ShareDialogFragment;
import app.dialogs.SyncStatusSheet;
import com.bravatix.models.SyncStatus;
import net.BravaTix.R;

/**
 * Broadcast receiver of several screens; kind picks what a broadcast refreshes. Kind 2: the QR
 * code download finished (ShareDialogFragment), 3: the sync status changed (SyncStatusSheet), 13:
 * a contact was updated (ContactsPickerSection), 18: the call logs changed (ActivityFeedCard),
 * 19: an SMS arrived (SmsCardFragment). Other kinds (8, built by PhotoSyncer) do nothing.
 */
public final class DispatchReceiver extends BroadcastReceiver {
    public final Object target;
    public final int kind;

    public DispatchReceiver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 2: {
                // The QR image is shown the way onCreateDialog shows a stored one.
                ShareDialogFragment fragment = (ShareDialogFragment) target;
                Bitmap photo = fragment.qrHelper.getStpinPhoto();
                if (photo != null && fragment.dialogView != null) {
                    ImageView imageView = (ImageView) fragment.dialogView.findViewById(R.id.image_view);
                    if (imageView != null) {
                        imageView.setImageBitmap(photo);
                        imageView.setOnClickListener(new ClickDispatcher(fragment, 4));
                    }
                    fragment.dialogView.findViewById(R.id.photo_progress).setVisibility(View.GONE);
                }
                return;
            }
            case 3: {
                SyncStatusSheet sheet = (SyncStatusSheet) target;
                SyncStatus syncStatus = ContactSyncManager.syncStatus;
                if (syncStatus == null) {
                    syncStatus = SyncStatus.fromAccountManager(sheet.helper, null);
                }
                sheet.syncStatus = syncStatus;
                sheet.updateStatus(syncStatus);
                return;
            }
            case 13:
                ((ContactsPickerSection) target).refresh();
                return;
            case 18:
                ((ActivityFeedCard) target).startLoadTask();
                return;
            case 19:
                ((SmsCardFragment) target).loadSms();
                return;
            default:
        }
    }
}
