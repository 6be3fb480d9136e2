/*
 * Shows a yes/cancel confirmation with messageText and reports the chosen button, together with
 * state, to activityRef through DialogButtonListener.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.bravatix.R;
import com.bravatix.activities.SyncAccountClickListener;

public class ConfirmDialogFragment2 extends BaseDialogFragment {
    public SyncAccountClickListener activityRef;
    /**
     * Starts at -1 and is passed unchanged to activityRef with each button click.
     */
    public int state = -1;
    public String messageText;

    @Override // androidx.fragment.app.DialogFragment, android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        // When the fragment is not cancelable, back press and outside touches cannot dismiss it,
        // which leaves the two buttons as the only way out.
        setCancelable(false);
        AlertDialog.Builder positiveButton = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme).setMessage(messageText).setCancelable(true).setPositiveButton(R.string.yes_please, new DialogButtonListener(this, 0));
        // This overrides the setCancelable(true) chained above, so the dialog itself is not
        // cancelable either.
        positiveButton.setCancelable(false);
        positiveButton.setNegativeButton(R.string.cancel, new DialogButtonListener(this, 1));
        return positiveButton.create();
    }
}
