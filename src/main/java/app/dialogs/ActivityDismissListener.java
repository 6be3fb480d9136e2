/*
 * Closes the host activity when a dialog it listens to is dismissed. The mode given at
 * construction decides which activity type the host is cast to and which steps run.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.bravatix.activities.BaseActivity2;
import com.bravatix.dialogs.MicrophoneAccessActivityDialog;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;

public final class ActivityDismissListener implements DialogInterface.OnDismissListener {
    /**
     * 0 selects the MicrophoneAccessActivityDialog path, and any other value selects the
     * NextGenContactDetailsView path.
     */
    public final int mode;
    public final BaseActivity2 host;

    public ActivityDismissListener(final BaseActivity2 host, final int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        final BaseActivity2 host = this.host;
        switch (this.mode) {
            case 0: {
                // The host must be a MicrophoneAccessActivityDialog in mode 0, or the cast throws
                // ClassCastException before finish runs.
                final MicrophoneAccessActivityDialog microphoneAccessActivityDialog = (MicrophoneAccessActivityDialog) host;
                microphoneAccessActivityDialog.finish();
                return;
            }
            default: {
                final NextGenContactDetailsView nextGenContactDetailsView = (NextGenContactDetailsView)host;
                dialogInterface.dismiss();
                nextGenContactDetailsView.finish();
                return;
            }
        }
    }
}
