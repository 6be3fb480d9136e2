/*
 * Hosts a dialog for entering a contact's iid, with a clear button, a progress view, a content
 * view, a status line and a hint. onCreateDialog binds these views, creates a Handler and a
 * UserApiService, and fills the field from contact. refreshStatus switches the dialog to its
 * checking state. onUsernameAvailable and onUsernameUnavailable show the result, the latter
 * through showError. In every state the hint text depends on whether query is empty, and
 * cancelling notifies callback through onCancelled.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.callbacks.ClickHandler;
import app.callbacks.DispatchRunnable;
import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppUtils;
import profile.api.UserApiService;

public class ContactIdDialogFragment extends BaseDialogFragment {

    public View dialogView;

    public EditText inputField;

    public ImageButton clearButton;
    public View progressView;
    public View contentView;

    public TextView statusText;

    public TextView hintText;

    public Handler handler;

    public UserApiService presenter;

    /**
     * Starts as null and decides between the "new" and "change" hint strings wherever the hint is
     * set.
     */
    public String query = null;

    /**
     * Must be set before the dialog is created, because onCreateDialog calls contact.getIid()
     * without a null check.
     */
    public IContact contact;

    public ResultCallback2 callback;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        dialogView = activity.getLayoutInflater().inflate(R.layout.fragment_iid, null);
        inputField = dialogView.findViewById(R.id.iid_input);
        clearButton = dialogView.findViewById(R.id.clear_button);
        progressView = dialogView.findViewById(R.id.progress);
        contentView = dialogView.findViewById(R.id.content);
        statusText = dialogView.findViewById(R.id.status);

        hintText = dialogView.findViewById(R.id.hint);

        // new Handler() binds to the calling thread's looper, so the dialog must be built on a
        // thread that has one.
        handler = new Handler();
        presenter = new UserApiService();

        // The progress view starts hidden; refreshStatus and showError make it visible.
        progressView.setVisibility(View.GONE);

        if (AppUtils.isEmpty(query)) {
            hintText.setText(getString(R.string.contact_id_hint_new));
        } else {
            hintText.setText(getString(R.string.contact_id_hint_change));
        }

        // Stays disabled until onUsernameAvailable enables it.
        clearButton.setEnabled(false);
        clearButton.setOnClickListener(new ClickHandler(this, 6));

        try {
            // The runnable is posted, so it runs only once the field is attached; any exception
            // thrown while posting is just printed.
            inputField.post(new DispatchRunnable(this, 9));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The watcher is added before setText, so the initial iid from contact also passes through
        // it.
        inputField.addTextChangedListener(new SwitchingTextWatcher(this, 1));

        inputField.setText(contact.getIid());

        builder.setView(dialogView);
        return builder.create();

    }

    /**
     * Puts the dialog in the same state as refreshStatus, with the clear button disabled, progress
     * shown and content hidden. The status line shows the given error text instead of the checking
     * string.
     */
    public final void showError(String error) {

        if (AppUtils.isEmpty(query)) {
            hintText.setText(getString(R.string.contact_id_hint_new_checking));
        } else {
            hintText.setText(getString(R.string.contact_id_hint_change_checking));
        }

        clearButton.setEnabled(false);

        progressView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);

        statusText.setText(error);
        statusText.setVisibility(View.VISIBLE);
        statusText.setTextColor(ContextCompat.getColor(activity, R.color.error_red));
    }

    /** Answer of UserApiService.checkUsername: the id is free, so it can be kept. */
    public final void onUsernameAvailable() {
        clearButton.setEnabled(true);
        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.id_available));
        statusText.setVisibility(View.VISIBLE);
        statusText.setTextColor(ContextCompat.getColor(activity, R.color.gray2));
    }

    /** Answer of UserApiService.checkUsername: the id is taken; the server's message is shown. */
    public final void onUsernameUnavailable(String message) {
        showError(message);
    }

    /**
     * Static form that takes the dialog as an argument, so code outside the instance can switch it
     * to the checking state; the status text uses the error colour here too.
     */
    public static void refreshStatus(ContactIdDialogFragment dialog) {
        if (AppUtils.isEmpty(dialog.query)) {
            dialog.hintText.setText(dialog.getString(R.string.contact_id_hint_new_checking));
        } else {
            dialog.hintText.setText(dialog.getString(R.string.contact_id_hint_change_checking));
        }

        dialog.clearButton.setEnabled(false);

        dialog.progressView.setVisibility(View.VISIBLE);
        dialog.contentView.setVisibility(View.GONE);

        dialog.statusText.setText(dialog.getString(R.string.checking));
        dialog.statusText.setVisibility(View.VISIBLE);
        dialog.statusText.setTextColor(ContextCompat.getColor(dialog.activity, R.color.error_red));
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // callback may be null; in that case cancelling runs only the superclass handling.
        super.onCancel(dialog);

        if (callback != null) {
            callback.onCancelled();
        }

    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
