/*
 * Routes clicks from UpgradeDialogFragment: where 0 calls callbackHandler.openChatOrUpgrade, and
 * any other value dismisses the fragment.
 */
package app.dialogs;

import android.view.View;

public final class UpgradeClickListener implements View.OnClickListener {
    public final int where;
    public final UpgradeDialogFragment self;

    public UpgradeClickListener(UpgradeDialogFragment dialogFragment, int where) {
        this.where = where;
        this.self = dialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.where) {
            case 0:
                // callbackHandler must be set before this button is clicked; the dialog stays open
                // after the call.
                this.self.callbackHandler.openChatOrUpgrade();
                return;
            // The close button dismisses this upgrade dialog.
            default:
                this.self.dismiss();
                return;
        }
    }
}
