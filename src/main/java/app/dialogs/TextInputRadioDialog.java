/*
 * Shows a text field with a radio group and an add-label view; the add-label view acts as the
 * confirm control and is enabled only for non-blank text. A SwitchingTextWatcher with kind 3 keeps
 * that view's state in step with typing, and the message argument can prefill the text. When the
 * dialog is cancelled or dismissed and a spinner holder is set, the holder's spinner is reset to
 * the value it last stored as selected.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.callbacks4.CallbackHolder;
import ui.DialogUtils;
import listeners.EventEditorHolder;
import app.ui.listeners.ClickDispatcher;
import com.bravatix.R;
import com.bravatix.adapters.homescreenv2.adapters.StringListAdapter;
import com.bravatix.utils.AppUtils;

public class TextInputRadioDialog extends BaseDialogFragment {
    public EditText inputField;
    /**
     * This field, not the local of the same name in onCreateDialog, is what onResume shows as the
     * dialog message.
     */
    public String message;
    public View rootView;
    public int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    public String hint;
    public RadioGroup radioGroup;
    public RadioButton selectedRadio;
    public View extraView = null;
    public final SwitchingTextWatcher textWatcher;

    /**
     * Optional; when set, its target must be an EventEditorHolder, since onCancel and onDismiss
     * cast it to that type.
     */
    public CallbackHolder spinnerHolder;

    public TextInputRadioDialog() {
        textWatcher = new SwitchingTextWatcher(this, 3);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (spinnerHolder != null) {
            EventEditorHolder eventEditorHolder = (EventEditorHolder) spinnerHolder.target;
            Spinner spinner = eventEditorHolder.spinner;
            SpinnerAdapter adapter = spinner.getAdapter();
            if (adapter instanceof StringListAdapter) {
                StringListAdapter stringListAdapter = (StringListAdapter) adapter;
                String selectedItem = eventEditorHolder.selectedValue;
                // Reselects the stored value by finding its index among the adapter's items.
                spinner.setSelection(stringListAdapter.items.indexOf(selectedItem));
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Intouch_Dialog);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // This local shadows the message field, so the argument prefills the input but never
        // reaches onResume.
        String message = null;
        rootView = layoutInflater.inflate(R.layout.dialog_text_input_radio, null);
        rootView.setMinimumWidth(DialogUtils.dpToPx(300, activity));
        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString("message", null);
        }
        inputField = rootView.findViewById(R.id.input_field);
        if (!TextUtils.isEmpty(hint)) {
            inputField.setHint(hint);
        }
        radioGroup = rootView.findViewById(R.id.sharing_options);
        inputField.setInputType(inputType);
        inputField.addTextChangedListener(textWatcher);
        inputField.setGravity(Gravity.TOP | Gravity.LEFT);
        if (!TextUtils.isEmpty(message)) {
            inputField.setText(message);
            inputField.setSelection(message.length());
        }
        // May be null if the layout has no add_label_view, in which case onStart and
        // updatePositiveButton do nothing.
        extraView = rootView.findViewById(R.id.add_label_view);
        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // A cancel is followed by a dismiss, so the spinner reset can run twice; both runs apply
        // the same selection.
        super.onDismiss(dialog);
        if (spinnerHolder != null) {
            EventEditorHolder eventEditorHolder = (EventEditorHolder) spinnerHolder.target;
            Spinner spinner = eventEditorHolder.spinner;
            SpinnerAdapter adapter = spinner.getAdapter();
            if (adapter instanceof StringListAdapter) {
                StringListAdapter stringListAdapter = (StringListAdapter) adapter;
                String selectedItem = eventEditorHolder.selectedValue;
                spinner.setSelection(stringListAdapter.items.indexOf(selectedItem));
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        final AlertDialog dialog = (AlertDialog) getDialog();
        // Requires the dialog to exist; the result of getDialog is used without a null check.
        dialog.setMessage(message);

        TextView tvmessage = rootView.findViewById(R.id.tvmessage);
        if (tvmessage != null) {
            tvmessage.setText(message);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (extraView != null) {
            // ClickDispatcher kind 3 receives both this fragment and the dialog.
            extraView.setOnClickListener(new ClickDispatcher(3, this, dialog));
            // Sets the add view's starting state from any prefilled text, and only when that view
            // exists.
            updatePositiveButton(inputField.getText());
        }
    }

    public final void updatePositiveButton(CharSequence charSequence) {
        if (extraView != null) {
            // A field holding only spaces counts as blank, so the add view stays disabled.
            if (TextUtils.isEmpty(charSequence) || AppUtils.isBlank(charSequence.toString().trim())) {
                extraView.setEnabled(false);
            } else {
                extraView.setEnabled(true);
            }
        }
    }
}
