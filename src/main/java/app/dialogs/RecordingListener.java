/*
 * Callbacks through which a recording dialog reports cancellation, dismissal and recording
 * actions.
 */
package app.dialogs;

public interface RecordingListener {
    void onCancelledRecording();

    void onDialogCancelled();

    void onDialogDismissed();

    void onPausedResumedRecording();

    void onSendRecording();
}
