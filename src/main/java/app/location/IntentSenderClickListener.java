/*
 * Dialog click listener on a LocationFragment with two behaviours chosen by kind: kind 0 launches
 * the fragment's pending intent through shareLocationLauncher, any other kind hands the click to
 * displayTeamMembersByGroupIds$lambda$66.
 */
package app.location;

import android.app.PendingIntent;
import android.content.DialogInterface;

import androidx.activity.result.IntentSenderRequest;

public final class IntentSenderClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final LocationFragment owner;

    public IntentSenderClickListener(LocationFragment locationMapFragment, int i) {
        this.kind = i;
        this.owner = locationMapFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                LocationFragment locationMapFragment = this.owner;
                PendingIntent pendingIntent = locationMapFragment.pendingIntent;
                // With no pending intent stored, nothing is launched, but the dialog is still
                // dismissed below.
                if (pendingIntent != null) {
                    IntentSenderRequest request = new IntentSenderRequest.Builder(pendingIntent).build();
                    locationMapFragment.shareLocationLauncher.launch(request);
                }
                // The dialog may be null here, in which case dismissal is skipped.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                    break;
                }
                break;
            // The dialog goes on as received, null included.
            default:
                LocationFragment.displayTeamMembersByGroupIds$lambda$66(this.owner, dialogInterface);
                break;
        }
    }
}
