package app.core.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks before a request goes out by SMS: the message, the SMS charge warning ("dullMessage") and
 * the two buttons named in the arguments. Send runs positiveButtonClickListener and leaves the
 * dialog open (the request closes it when it succeeds); cancel closes it.
 */
public class RequestContactInfoDialogViaSms extends DialogFragment {

    public View.OnClickListener positiveButtonClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String message = args.getString("RequestContactInfoDialogViaSms:message");
        String dullMessage = args.getString("RequestContactInfoDialogViaSms:dullMessage");
        String text = dullMessage == null ? message : message + "\n\n" + dullMessage;
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setMessage(text)
                .setPositiveButton(args.getString("RequestContactInfoDialogViaSms:positiveButtonString"), null)
                .setNegativeButton(args.getString("RequestContactInfoDialogViaSms:negativeButtonString"), null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (positiveButtonClickListener != null) {
                positiveButtonClickListener.onClick(v);
            }
        }));
        return dialog;
    }
}
