/*
 * Builds an alert dialog around a checkbox layout and wires its buttons to the ActionCallback in
 * callback. The arguments choose the variant: show_two_buttons takes precedence over
 * sms_confirmation, which also replaces the title and description text. With neither flag set,
 * only an OK button appears. Each button gets a CallbackClickListener whose code decides which
 * callback method runs.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.debug.listeners.ToggleCheckListener;
import ui.DialogUtils;
import com.bravatix.R;

public class CheckboxConfirmDialogFragment extends BaseDialogFragment {
    public ActionCallback callback;

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.AlertDialogTheme);
        LayoutInflater inflater = this.activity.getLayoutInflater();

        View inflated = inflater.inflate(R.layout.activity_permissions_dialog, (ViewGroup) null);
        inflated.setMinimumWidth(DialogUtils.dpToPx(300, this.activity));

        CompoundButton compoundButton = inflated.findViewById(R.id.checkbox);
        // If the layout has no checkbox view, neither its initial state nor its change listener is
        // set.
        if (compoundButton != null) {
            Bundle args = getArguments();
            if (args != null) {
                // Bundle.getBoolean returns false for an absent key, so the box starts unchecked
                // unless checkbox_state is given.
                compoundButton.setChecked(args.getBoolean("checkbox_state"));
            }
            compoundButton.setOnCheckedChangeListener(new ToggleCheckListener(this, compoundButton, 1));
        }

        builder.setView(inflated);

        boolean showTwoButtons = false;
        boolean isSmsConfirmation = false;

        // With no arguments, both flags stay false and the dialog falls through to the single OK
        // button.
        Bundle args = getArguments();
        if (args != null) {
            showTwoButtons = args.getBoolean("show_two_buttons");
            isSmsConfirmation = args.getBoolean("sms_confirmation");
        }

        if (showTwoButtons) {
            builder.setPositiveButton(R.string.blocked, new CallbackClickListener(this, 0));
            builder.setNegativeButton(R.string.cancel, new CallbackClickListener(this, 1));
        } else if (isSmsConfirmation) {
            // This branch needs checkbox_title and checkbox_description in the layout, because
            // setText is called on them without a null check.
            TextView title = inflated.findViewById(R.id.checkbox_title);
            TextView description = inflated.findViewById(R.id.checkbox_description);
            title.setText(getString(R.string.permissions_sms_title));
            description.setText(getString(R.string.permissions_dialog_sms_message));
            builder.setPositiveButton(R.string.OK, new CallbackClickListener(this, 2));
            builder.setNegativeButton(R.string.cancel, new CallbackClickListener(this, 3));
        } else {
            // Code 4 reaches CallbackClickListener's default case, which calls onPositive.
            builder.setPositiveButton(R.string.OK, new CallbackClickListener(this, 4));
        }

        return builder.create();
    }
}
