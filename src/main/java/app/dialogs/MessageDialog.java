/*
 * Builds a simple message dialog whose header, subheader, button and image are each filled from
 * the fragment arguments, or hidden when that argument is absent. onCreateDialog inflates the
 * layout, binds the four views into public fields, applies the arguments and wires the button to a
 * ClickDispatcher with kind 5 that holds this fragment.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.ClickDispatcher;
import ui.DialogUtils;
import com.bravatix.R;

public class MessageDialog extends BaseDialogFragment {
    public CompletionCallback callback;

    public View rootView;
    public TextView headerView;
    public TextView subheaderView;
    public Button buttonView;
    public ImageView imageView;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Intouch_Dialog);
        rootView = activity.getLayoutInflater().inflate(R.layout.dialog_message, null);
        // DialogUtils.dpToPx converts the 300 for the activity before it becomes the floor on the
        // dialog's width.
        rootView.setMinimumWidth(DialogUtils.dpToPx(300, activity));

        headerView = rootView.findViewById(R.id.header);
        subheaderView = rootView.findViewById(R.id.subheaderMsg);
        buttonView = rootView.findViewById(R.id.button);
        imageView = rootView.findViewById(R.id.image);

        final Bundle bundle = getArguments();
        // With no arguments at all, every view keeps its layout defaults; views are hidden for
        // missing keys only when a bundle is present.
        if (bundle != null) {
            if (bundle.containsKey("header_msg")) {
                String key = bundle.getString("header_msg");
                headerView.setText(key);
            } else {
                headerView.setVisibility(View.GONE);
            }

            if (bundle.containsKey("subheader_msg")) {
                String key = bundle.getString("subheader_msg");
                subheaderView.setText(key);
            } else {
                subheaderView.setVisibility(View.GONE);
            }

            if (bundle.containsKey("button_msg")) {
                String key = bundle.getString("button_msg");
                buttonView.setText(key);
            } else {
                buttonView.setVisibility(View.GONE);
            }

            // image_id holds a drawable resource id, which is read as an int and shown directly.
            if (bundle.containsKey("image_id")) {
                int key = bundle.getInt("image_id");
                imageView.setImageResource(key);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        builder.setView(rootView);

        final AlertDialog alertDialog = builder.create();

        // set click listeners
        if (buttonView != null) {
            // Kind 5 selects what ClickDispatcher does for this dialog; the dispatcher receives
            // the fragment itself, not the AlertDialog.
            buttonView.setOnClickListener(new ClickDispatcher(this, 5));
        }

        return alertDialog;
    }
}
