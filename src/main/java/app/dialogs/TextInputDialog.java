/*
 * Collects a line of text in an AlertDialog. Its input type, hint, title and prefilled text come
 * from public fields or the message and int_only arguments, set before showing. A
 * SwitchingTextWatcher with kind 2 watches the field, and updatePositiveButton enables OK only for
 * non-blank text. OK gets its own ClickDispatcher in onStart once the button exists, and
 * cancelling calls onCancelled on the optional callbacks.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ui.DialogUtils;
import app.ui.listeners.ClickDispatcher;
import app.ui.listeners.DialogActionListener;
import com.bravatix.R;
import com.bravatix.utils.AppUtils;

public class TextInputDialog extends BaseDialogFragment {
    public EditText inputField;
    public DialogCallbacks callback;
    public String message;
    public View rootView;
    /**
     * By default this allows text with sentence capitalization; int_only, setInputType or
     * addInputFlag replace it, and a change takes effect only if made before onCreateDialog.
     */
    public int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    public Button positiveButton = null;
    public String hint;
    /** The dialog's title, none when null; set before show(). */
    public String title;
    /**
     * Created once per instance with kind 2 and registered on the field in onCreateDialog.
     */
    public final SwitchingTextWatcher textWatcher;

    public TextInputDialog() {
        textWatcher = new SwitchingTextWatcher(this, 2);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancelled();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Intouch_Dialog);
        rootView = activity.getLayoutInflater().inflate(R.layout.dialog_text_input, null);
        rootView.setMinimumWidth(DialogUtils.dpToPx(300, activity));
        Bundle bundle = getArguments();

        String s = null;
        inputField = rootView.findViewById(R.id.input_field);

        if (bundle != null) {
            s = bundle.getString("message", null);

            // int_only switches to decimal number input, such as 3.5, and replaces any type set
            // earlier.
            if (bundle.containsKey("int_only") && bundle.getBoolean("int_only")) {
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        }
        // The text prefilled by the caller's message field, when the arguments bring none.
        if (s == null) {
            s = message;
        }
        if (!TextUtils.isEmpty(hint)) {
            inputField.setHint(hint);
        }
        inputField.setInputType(inputType);
        inputField.addTextChangedListener(textWatcher);
        inputField.setGravity(Gravity.TOP | Gravity.LEFT);

        // set default message
        if (!TextUtils.isEmpty(s)) {
            inputField.setText(s);
            // The cursor goes to the end of the prefilled text, for example position 5 for Hello.
            inputField.setSelection(s.length());
        }

        // Create the AlertDialog object and return it
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setView(rootView);
        // OK gets no builder listener; onStart later replaces the button's own click handler, so
        // the dialog does not close by itself when OK is pressed.
        builder
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel_caps, new DialogActionListener(this, 1));

        return builder.create();
    }

    @Override
    public final void onResume() {
        super.onResume();

        final AlertDialog dialog = (AlertDialog) getDialog();
        // getDialog is cast and used without a null check, so this requires the dialog to exist.
        // The message appears both as the dialog message and in tvmessage when the layout has one.
        dialog.setMessage(message);

        TextView tvmessage = rootView.findViewById(R.id.tvmessage);
        if (tvmessage != null) {
            tvmessage.setText(message);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // The AlertDialog's buttons exist only once it is shown, which is why this runs in
            // onStart rather than onCreateDialog.
            positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setOnClickListener(new ClickDispatcher(2, this, dialog));
                // The starting state follows the prefilled text, so an empty field starts with OK
                // disabled.
                updatePositiveButton(inputField.getText());
            }
        }
    }

    public final void updatePositiveButton(CharSequence charSequence) {
        if (positiveButton != null) {
            // Whitespace-only input, such as three spaces, counts as empty and disables the
            // button.
            if (TextUtils.isEmpty(charSequence) || AppUtils.isBlank(charSequence.toString().trim())) {
                positiveButton.setEnabled(false);
            } else {
                positiveButton.setEnabled(true);
            }
        }
    }

    /** Replaces the field's input type; set before show(). */
    public void setInputType(int type) {
        inputType = type;
    }

    public final void addInputFlag(int i) {
        // Unlike setInputType, this always resets the class to text and drops earlier flags such
        // as sentence capitalization.
        inputType = InputType.TYPE_CLASS_TEXT | i;
    }
}
