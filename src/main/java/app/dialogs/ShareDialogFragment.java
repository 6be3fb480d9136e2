/*
 * Dialog for sending a share text for one contact: it builds an alert with a single-line input, a
 * photo or progress area, a pick contact button, and send and cancel buttons, each wired to
 * listeners in this package. The send button and the keyboard's done action both go through
 * sendShare, which starts a SendCardTask. The typed text and the label survive recreation through
 * the saved state bundle. A broadcast receiver is active only between onResume and onPause.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.ClickDispatcher;
import app.callbacks.DispatchReceiver;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;
import analytics.AnalyticsHelper;

public class ShareDialogFragment extends BaseDialogFragment {
    /**
     * Read by SendCardTask through getContactId as the contact the text is sent for.
     */
    public String contactId;
    public View dialogView;
    public EditText inputField;
    /**
     * Created in onCreate, so it exists before onCreateDialog reads the photo and before a send
     * reads the auth token.
     */
    public AccountDataStore qrHelper;
    public String label;
    /**
     * Registered in onResume and unregistered in onPause, so it gets QR_DOWNLOAD_RESULT broadcasts
     * only while the fragment is resumed.
     */
    public final DispatchReceiver downloadReceiver = new DispatchReceiver(this, 2);

    public static String getContactId(ShareDialogFragment shareDialogFragment) {
        return shareDialogFragment.contactId;
    }

    /**
     * Returns early for empty or whitespace-only text, so input of three spaces sends nothing;
     * otherwise the text is the single argument of a new SendCardTask.
     */
    public static void sendShare(ShareDialogFragment shareDialogFragment) {
        String text = shareDialogFragment.inputField.getText().toString();
        if (TextUtils.isEmpty(text) || text.trim().length() == 0) {
            return;
        }
        SendCardTask sendCardTask = new SendCardTask(shareDialogFragment);
        String[] args = {text};
        sendCardTask.execute(args);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.qrHelper = new AccountDataStore(this.context);
    }

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        this.analytics.getClass();
        AnalyticsHelper.sendEvent("card_share_dialog", "dialog_visible", null, null);
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_share_card, (ViewGroup) null);
        this.dialogView = inflate;
        EditText editText = (EditText) inflate.findViewById(R.id.edit_text);
        this.inputField = editText;
        // On recreation the saved text comes back under the id key and the label under the label
        // key; the label must be set before the title is built below.
        if (bundle != null) {
            editText.setText(bundle.getString("id"));
            this.label = bundle.getString("label");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.AlertDialogTheme);
        builder.setView(this.dialogView);
        // A non-blank label is appended directly to the title string, with no separator added
        // here.
        if (!AppUtils.isBlank(this.label)) {
            builder.setTitle(getActivity().getString(R.string.share_card_title) + this.label);
        } else {
            builder.setTitle(getActivity().getString(R.string.share_card_title));
        }
        this.inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.inputField.setSingleLine();
        // The done action sends the text the same way the positive button does.
        this.inputField.setOnEditorActionListener(new EditorActionListener(this, 0));
        this.inputField.setOnClickListener(new ShareDialogClickListener(this, 1));
        View view = this.dialogView;
        if (view != null) {
            View clearButton = view.findViewById(R.id.clear_button);
            if (clearButton != null) {
                clearButton.setOnClickListener(new ShareDialogClickListener(this, 2));
            }
        }
        builder.setPositiveButton(getString(R.string.share_card_send), new ShareClickListener(this));
        builder.setNegativeButton(getString(android.R.string.cancel), new CancelClickListener(this));
        // Both the builder and the fragment are made non-cancelable, so back presses and outside
        // taps do not close the dialog and only its buttons do.
        builder.setCancelable(false);
        setCancelable(false);
        // With a photo it is shown and made clickable. Without one, the progress bar becomes
        // visible.
        if (this.qrHelper.getStpinPhoto() != null) {
            Bitmap stpinPhoto = this.qrHelper.getStpinPhoto();
            ImageView imageView = (ImageView) this.dialogView.findViewById(R.id.image_view);
            if (imageView != null) {
                imageView.setImageBitmap(stpinPhoto);
                imageView.setOnClickListener(new ClickDispatcher(this, 4));
            }
        } else {
            ((ProgressBar) this.dialogView.findViewById(R.id.photo_progress)).setVisibility(View.VISIBLE);
        }
        View view2 = this.dialogView;
        if (view2 != null) {
            view2.findViewById(R.id.pick_contact_button).setOnClickListener(new ShareDialogClickListener(this, 0));
        }
        return builder.create();
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume, because unregistering a
        // receiver that is not registered throws.
        this.context.unregisterReceiver(this.downloadReceiver);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        this.context.registerReceiver(this.downloadReceiver, new IntentFilter("QR_DOWNLOAD_RESULT"));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putString("label", this.label);
        EditText editText = this.inputField;
        // An empty string is saved when the input was never created; the id key holds the typed
        // text, matching the read in onCreateDialog.
        bundle.putString("id", editText != null ? editText.getText().toString() : "");
        super.onSaveInstanceState(bundle);
    }
}
