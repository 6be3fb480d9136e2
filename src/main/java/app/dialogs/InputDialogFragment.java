/*
 * Shows a single text field in an alert dialog whose OK button is enabled only for acceptable
 * input. onCreateDialog reads message and button from the arguments, stores message as
 * originalValue and preselects the text. onStart takes the positive button, gives it a
 * ClickDispatcher in place of the builder's dismissing handler, and sets its first state.
 * updateButtonState decides that state: the text must not be blank, and when an original value
 * exists it must also differ from that value, ignoring case.
 */
package app.dialogs;

import com.bravatix.utils.AppLogger;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.ui.listeners.ClickDispatcher;
import app.ui.listeners.DialogActionListener;
import com.bravatix.R;
import com.bravatix.utils.AppUtils;

public class InputDialogFragment extends DialogFragment {

    public PickerListener callback;

    public String message;

    public String hint;

    /**
     * The default capitalises each word; a caller may change it before the dialog is built, since
     * onCreateDialog applies it then.
     */
    public int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;

    public View dialogView;
    public EditText inputField;
    public Button okButton = null;
    /**
     * Holds the "message" argument, not the message field; onStart and updateButtonState compare
     * the input against it.
     */
    public String originalValue;

    // Keep a reference to the fragment
    public final InputDialogFragment self = this;
    /**
     * Created along with the fragment, so it already exists when onCreateDialog attaches it to the
     * field.
     */
    public final SwitchingTextWatcher textWatcher = new SwitchingTextWatcher(this, 4);

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.InputAlertDialogTheme);
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        int layout = R.layout.fragment_input_dialog;

        dialogView = inflater.inflate(layout, null);
        // This local shadows the message field; the field keeps whatever the caller set, and that
        // value is what onResume shows.
        String message = null;
        String button = this.getString(R.string.OK);

        // If arguments exist but hold no "button" key, the label keeps the OK default.
        if (getArguments() != null) {
            // Without arguments, message stays null, originalValue is left as it was and the
            // button label stays OK.
            message = getArguments().getString("message", null);
            originalValue = message;
            button = getArguments().getString("button", button);
        }

        inputField = (EditText) dialogView.findViewById(R.id.input_field);

        // Set the hint if available
        if (!TextUtils.isEmpty(hint)) {
            inputField.setHint(hint);
        }

        inputField.setInputType(inputType);
        inputField.addTextChangedListener(textWatcher);
        inputField.setGravity(Gravity.TOP|Gravity.LEFT);
        // Only a non-empty initial value is filled in, preselected and given the editor action
        // handler.
        if (!AppUtils.isEmpty(message)) {
            inputField.setText(message);

            /**
             *  quick select all, skip last extension
             */
            try {
                // Selects up to the last dot, so "photo.jpg" selects 0..5, which is "photo". With
                // no dot, lastIndexOf gives -1, and if setSelection then throws
                // IndexOutOfBoundsException the whole text is selected instead.
                inputField.setSelection(0, message.lastIndexOf("."));
                inputField.requestFocus();
            } catch (IndexOutOfBoundsException e){
                e.printStackTrace();
                inputField.setSelection(0,message.length());
                inputField.requestFocus();
            } catch (Exception e) {
                AppLogger.w(e, "onCreateDialog: Crash! Reason: ");
            }

            // Set the editor action listener to handle different input actions
            inputField.setOnEditorActionListener(new EditorActionHandler(this));
        }

        builder.setView(dialogView);

        AppUtils.isEmpty(button);
        // A null listener here; onStart puts its own click handler on this button.
        builder.setPositiveButton(button, null);

        // Handle negative button click
        builder.setNegativeButton(R.string.cancel, new DialogActionListener(self, 2));

        return builder.create();

    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Asks for the soft keyboard to be shown when the dialog window gets focus.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public final void onResume() {

        super.onResume();

        // Update the message in the dialog
        ((AlertDialog)getDialog()).setMessage(message);
        // The caller-set message field is shown both as the alert message and in the layout's
        // message view, if the layout has one.
        TextView messageView = dialogView.findViewById(R.id.message);
        if (messageView != null) {
            messageView.setText(message);
        }

    }

    @Override
    public void onStart() {

        super.onStart();
        AlertDialog d = (AlertDialog)getDialog();
        // With no dialog there is no button to set up, so okButton stays null and
        // updateButtonState does nothing.
        if (d == null) {
            return;
        }

        // Disable the ok button and set the color
         okButton = d.getButton(Dialog.BUTTON_POSITIVE);

        // With an original value, the button starts disabled and grey, because the unedited text
        // matches it.
        if (!AppUtils.isEmpty(originalValue)) {
            if (okButton != null){
                okButton.setEnabled(false);
                okButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.inf_color_light_grey));
                okButton.setAlpha(0.8f);
            }
        }

        TextView negativeButton = d.getButton(Dialog.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.inf_color_primary_green));
        }

        // The green colour set here is provisional; the updateButtonState call right after resets
        // enabled state, colour and alpha from the current text.
        if (okButton != null) {
            okButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.inf_color_primary_green));
            // Replacing the button's own click listener stops the dialog from dismissing itself on
            // OK; ClickDispatcher code 4 receives both the fragment and the dialog.
            okButton.setOnClickListener(new ClickDispatcher(4, this, d));
            updateButtonState(inputField.getText());
        }

    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }

    /**
     * Update the state of the OK button based on the input text.
     * @param s The input text.
     */
    public final void updateButtonState(CharSequence s){

        // okButton is null until onStart finds the positive button, so earlier calls change
        // nothing.
        if (okButton == null) {
            return;
        }

        // Without an original value, any non-blank text enables OK: "" and "   " disable it, and
        // "a" enables it.
        if (AppUtils.isEmpty(originalValue)){
            if (TextUtils.isEmpty(s)) {
                okButton.setEnabled(false);
                okButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.inf_color_light_grey));
                okButton.setAlpha(0.8f);
            } else if (AppUtils.isEmpty(s.toString().trim())) {
                okButton.setEnabled(false);
                okButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.inf_color_light_grey));
                okButton.setAlpha(0.8f);
            } else {
                okButton.setEnabled(true);
                okButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.inf_color_primary_green));
                okButton.setAlpha(1f);
            }
        } else {
            // With an original value such as "Photo", the text must be non-blank and differ
            // ignoring case: "photo" keeps OK disabled, while "Photo2" enables it.
            if (TextUtils.isEmpty(s)) {
                okButton.setEnabled(false);
                okButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.inf_color_light_grey));
                okButton.setAlpha(0.8f);
            } else if (AppUtils.isEmpty(s.toString().trim())) {
                okButton.setEnabled(false);
                okButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.inf_color_light_grey));
                okButton.setAlpha(0.8f);
            } else if (AppUtils.isEmpty(originalValue)){
                okButton.setEnabled(false);
                okButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.inf_color_light_grey));
                okButton.setAlpha(0.8f);
            } else if (originalValue.equalsIgnoreCase(s.toString())){
                okButton.setEnabled(false);
                okButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.inf_color_light_grey));
                okButton.setAlpha(0.8f);
            } else {
                okButton.setEnabled(true);
                okButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.inf_color_primary_green));
                okButton.setAlpha(1f);
            }

        }

    }

}
