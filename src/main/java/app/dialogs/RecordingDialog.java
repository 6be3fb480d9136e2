/*
 * Builds the recording dialog: on creation it pauses any playing audio and remembers that it did
 * so, inflates the recording layout and wires its resume, cancel and action controls to
 * RecordingClickListener instances told apart by index. On dismissal it restarts the paused audio,
 * and both dismissal and cancellation are reported to the optional RecordingListener. updateState
 * switches the shown views between recording, paused and timer states once the dialog has been
 * created.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import app.attachment.AudioPlayerManager;
import net.BravaTix.BravaTix;

public class RecordingDialog extends BaseDialogFragment {
    public View rootView;
    public RecordingListener listener;
    public LinearLayout statusLayout;
    public TextView placeholderText;

    /**
     * True when audio was playing as the dialog was created; onDismiss reads it so that only
     * playback this dialog paused is resumed.
     */
    public boolean recordingActive = false;

    public ViewFlipper titleFlipper;
    public TextView statusText,titleText;

    public ViewFlipper actionFlipper;
    public Button resumeButton;
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Cancelling a dialog also dismisses it, so the listener receives onDialogCancelled and
        // then onDialogDismissed.
        RecordingListener recordingListener = this.listener;
        if (recordingListener != null) {
            recordingListener.onDialogCancelled();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // If isPlaying itself throws, recordingActive keeps its previous value, and the dialog is
        // still built.
        try {
            this.recordingActive = AudioPlayerManager.isPlaying();
            if (this.recordingActive) {
                AudioPlayerManager.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.StyleIntouchDeleteAlert);
        this.rootView = this.activity.getLayoutInflater().inflate(R.layout.dialog_recording_new, null);
        statusText = (TextView) rootView.findViewById(R.id.chatroom_recorder_state_status_text);
        titleFlipper = (ViewFlipper) rootView.findViewById(R.id.chatroom_input_layout_recording_state_vf);
        actionFlipper = (ViewFlipper) rootView.findViewById(R.id.chatroom_input_layout_recorded_item_state_vf);
        titleText = (TextView) rootView.findViewById(R.id.tvTextLabelResume);
        resumeButton = (Button) rootView.findViewById(R.id.btResume);

        statusLayout = (LinearLayout) rootView.findViewById(R.id.items);
        placeholderText = (TextView) rootView.findViewById(R.id.audio);
        // Opens straight in the paused layout when the recording was already paused before the
        // dialog appeared.
        if (BravaTix.isRecordingPaused()) {
            updateState("resume","Resume");
        }

        resumeButton.setOnClickListener(new RecordingClickListener(this,0));
        ((Button) rootView.findViewById(R.id.btcancel)).setOnClickListener(new RecordingClickListener(this,1));

        actionFlipper.setOnClickListener(new RecordingClickListener(this,2));

        // Below API 24 the action flipper is hidden, so its click listener cannot fire there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            actionFlipper.setVisibility(View.GONE);
        }

        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        try {
            if (this.recordingActive) {
                AudioPlayerManager.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecordingListener recordingListener = this.listener;
        if (recordingListener != null) {
            recordingListener.onDialogDismissed();
        }
    }

    /**
     * "pause" shows the first child of both flippers with "Recording...", and "resume" shows the
     * second children with the paused text. "timer" puts txt into titleText and reveals
     * statusLayout in place of the placeholder, while "started" with txt "no" does the reverse.
     * Unknown states change nothing. Any exception is swallowed, including one from views that are
     * still null before onCreateDialog.
     */
    public final void updateState(String state,String txt){
        try{
            switch (state){
                case "pause":
                    actionFlipper.setDisplayedChild(0);
                    statusText.setText("Recording...");
                    titleFlipper.setDisplayedChild(0);
                    break;
                case "timer":
                    titleText.setText(txt);
                    if(statusLayout.getVisibility() == View.GONE){
                        statusLayout.setVisibility(View.VISIBLE);
                        placeholderText.setVisibility(View.GONE);
                    }
                    break;
                case "resume":
                    actionFlipper.setDisplayedChild(1);
                    statusText.setText("Recording (Paused)");
                    titleFlipper.setDisplayedChild(1);
                    break;
                case "started":
                    if(txt.equals("no")){
                        statusLayout.setVisibility(View.GONE);
                        placeholderText.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }catch (Exception ex){

        }
    }
}
