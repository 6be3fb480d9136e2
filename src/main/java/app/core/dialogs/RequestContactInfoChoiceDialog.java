package app.core.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import net.BravaTix.R;

/**
 * Shown when the contact has both a phone number and an email: tells the user the request can go
 * either way. choiceListener is the request that opened it.
 */
public class RequestContactInfoChoiceDialog extends DialogFragment {

    /** Who opened the dialog; it declares no callbacks of its own. */
    public interface ChoiceListener {
    }

    public ChoiceListener choiceListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.request_info_choice_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
