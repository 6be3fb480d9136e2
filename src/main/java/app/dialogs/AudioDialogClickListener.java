/*
 * Routes clicks from an AudioPlayerActivityDialog's views by a fixed kind code. Kind 0 finishes
 * the dialog's activity, and every other kind calls togglePlayback with true.
 */
package app.dialogs;

import android.view.View;

import com.bravatix.dialogs.AudioPlayerActivityDialog;

public final class AudioDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final AudioPlayerActivityDialog dialog;

    public AudioDialogClickListener(AudioPlayerActivityDialog audioPlayerActivityDialog, int kind) {
        this.kind = kind;
        this.dialog = audioPlayerActivityDialog;
    }

    @Override
    public final void onClick(View view) {
        AudioPlayerActivityDialog audioPlayerActivityDialog = this.dialog;
        switch (this.kind) {
            case 0:
                audioPlayerActivityDialog.finish();
                return;
            case 1:
                audioPlayerActivityDialog.togglePlayback(true);
                return;
            // Kind 1 and any unlisted value take the same action, so a new kind code lands here
            // unless it gets its own case.
            default:
                audioPlayerActivityDialog.togglePlayback(true);
                return;
        }
    }
}
