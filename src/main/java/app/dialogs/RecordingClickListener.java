/*
 * Forwards recording-dialog button clicks to the dialog's listener. Kind 0 sends the recording,
 * kind 1 cancels it, and any other kind pauses or resumes it.
 */
package app.dialogs;

import android.view.View;

public final class RecordingClickListener implements View.OnClickListener {
    public final int kind;
    public final RecordingDialog recorder;

    public RecordingClickListener(RecordingDialog recorderDialog, int kind) {
        this.kind = kind;
        this.recorder = recorderDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // recorder.listener is read at click time, so it must be set before any button is
                // pressed.
                this.recorder.listener.onSendRecording();
                return;
            case 1:
                this.recorder.listener.onCancelledRecording();
                return;
            default:
                this.recorder.listener.onPausedResumedRecording();
                return;
        }
    }
}
