/*
 * Starts the share intent held by a ShareIntent from a LocationBottomSheet when the bound view is
 * clicked.
 */
package app.location.ui2;

import android.content.Intent;
import android.view.View;

import com.bravatix.location.models.ShareIntent;

public final class ShareClickListener implements View.OnClickListener {
    public final int actionId;
    public final LocationBottomSheet activity;
    public final ShareIntent shareIntent;

    public ShareClickListener(LocationBottomSheet locationBottomSheet, ShareIntent shareIntent, int actionId) {
        this.actionId = actionId;
        this.activity = locationBottomSheet;
        this.shareIntent = shareIntent;
    }

    @Override
    public final void onClick(View view) {
        // Both branches fetch the intent from shareIntent and start it. Any actionId other than 0
        // takes the default branch, so either value behaves the same.
        switch (this.actionId) {
            case 0:
                Intent intent = this.shareIntent.getIntent();
                // No exception is caught here, so a failure to start the intent goes back to the
                // click dispatch.
                this.activity.startActivity(intent);
                return;
            default:
                Intent intent2 = this.shareIntent.getIntent();
                this.activity.startActivity(intent2);
                return;
        }
    }
}
