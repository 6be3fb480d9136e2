/*
 * Builds the feedback-and-rate dialog from an inflated layout and wires its controls.
 * onCreateDialog inflates the outer layout, places a freshly inflated form in its container
 * through prepareHeader, creates the AppUtils helper, then looks up the buttons and text field and
 * attaches listeners. The order matters: initUI searches dialogView, so the form must already be
 * added. Each resume of the fragment logs a visibility event.
 */
package app.ui;

import analytics.AnalyticsHelper;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bravatix.utils.AppUtils;

import app.dialogs.BaseDialogFragment;
import app.video.ClickDispatcher;
import net.BravaTix.R;

/**
 * Dialog Fragment to show Feedback and rate us screen
 */
public class FeedbackRateDialog extends BaseDialogFragment {

    public View dialogView;
    public EditText feedbackEdit;
    public Button sendButton;
    public Button cancelButton;
    public Button laterButton;

    public AppUtils feedbackSender;

    @SuppressLint("InflateParams")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);

        // Get the layout inflater
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent because the builder attaches it as the dialog's content; it
        // is kept in a field so initUI can search it.
        dialogView = inflater.inflate(R.layout.feedback_only_screen, null);
        prepareHeader(inflater, dialogView);
        feedbackSender = new AppUtils(activity);
        // Runs after prepareHeader so the id lookups search a view tree that already contains the
        // added form.
        initUI();

        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public final void onResume() {
        super.onResume();
        analytics.getClass();
        // Sent on every resume, so returning to the dialog logs the event again.
        AnalyticsHelper.sendEvent("feedback_and_rate_dialog", "dialog_visible", null, null);
    }

    private void prepareHeader(@NonNull LayoutInflater inflater, @NonNull View containerView) {

        // Prepare dialog header layout
        final LinearLayout h = containerView.findViewById(R.id.feedback_only_container);
        // The form layout is cast to ScrollView, so a layout whose root is another type throws
        // ClassCastException here.
        final View header = (ScrollView) inflater.inflate(R.layout.feedback_rate_form, null);
        final TextView subhead = (TextView) header.findViewById(R.id.feedback_rate_subhead);
        // The subtitle is filled only when the form has that TextView, with the app name inserted
        // into the subtitle format string.
        if (subhead != null) {
            subhead.setText(getString(R.string.feedback_rate_subtitle, getString(R.string.app_name)));
        }

        // Earlier children are cleared so the container holds exactly one form; after this the
        // count is zero, so the add below runs on every call.
        if (h.getChildCount() > 0) {
            h.removeAllViews();
        }
        if (h.getChildCount() == 0) {
            h.addView(header);
            header.setVisibility(View.VISIBLE);
        }
    }

    private void initUI() {
        cancelButton = dialogView.findViewById(R.id.cancel_button);
        sendButton = dialogView.findViewById(R.id.feedback_only_submit_button);
        feedbackEdit = dialogView.findViewById(R.id.message_input);
        laterButton = dialogView.findViewById(R.id.feedback_rate_later);

        initListeners();

    }

    private void initListeners() {
        sendButton.setEnabled(true);

        // One listener class serves all three buttons, told apart by mode: 2 for send, 0 for
        // cancel, 1 for later.
        sendButton.setOnClickListener(new FeedbackRateClickListener(this, 2));
        cancelButton.setOnClickListener(new FeedbackRateClickListener(this, 0));
        laterButton.setOnClickListener(new FeedbackRateClickListener(this, 1));

        // Taps on the text field go to a separate dispatcher with mode 15.
        feedbackEdit.setOnClickListener(new ClickDispatcher(this, 15));
    }
}
