/*
 * Full-screen feedback form. It inflates the form layout into a container and wires the message,
 * cancel and submit views to FeedbackDialogClickListener actions 0, 1 and 2. It also prefills the
 * message from the prefilledmessage extra. Each resume sends an analytics event marking the dialog
 * as visible. showMessageDialog shows a non-cancellable alert whose OK button runs
 * DialogActionListener action 10.
 */
package net.eltavik.otheractivities;

import app.ui.listeners.DialogActionListener;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.bravatix.activities.BaseActivity2;

import app.ui.FeedbackDialogClickListener;
import net.BravaTix.R;


public class FeedbackOnlyScreen extends BaseActivity2 {

    public final String tag = "FeedbackOnlyScreen";
    
    public Button submitButton;
    public Button cancelButton;
    public EditText messageInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_only_screen);

        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        LayoutInflater inflater =  this.getLayoutInflater();
        LinearLayout containerLayout = findViewById(R.id.feedback_only_container);
        // With a null parent, the layout params in the form's root XML are not applied; addView
        // gives the form the container's defaults instead.
        ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.feedback_only_form, null);

        if(containerLayout.getChildCount() > 0){
            containerLayout.removeAllViews();
        }

        // removeAllViews has just emptied the container, so this branch adds the form.
        if(containerLayout.getChildCount() == 0){
            containerLayout.addView(scrollView);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            Log.e(tag, "#initInflator: containerLayout => null");
        }

        // These ids resolve only because the form was added to the activity's view tree above.
        cancelButton = (Button) findViewById(R.id.cancel_button);
        submitButton = (Button) findViewById(R.id.feedback_only_submit_button);
        messageInput = (EditText) findViewById(R.id.message_input);
        submitButton.setOnClickListener(new FeedbackDialogClickListener(this, 2));
        cancelButton.setOnClickListener(new FeedbackDialogClickListener(this, 1));
        messageInput.setOnClickListener(new FeedbackDialogClickListener(this, 0));

        try {
            // getStringExtra returns null when the extra is missing, and setText(null) leaves the
            // input empty.
            String message = getIntent().getStringExtra("prefilledmessage");
            messageInput.setText(message);
        } catch (Exception e) {
            String s = "No message for you, welp" + e.getMessage();
            Log.i(tag, s);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        mAnalytics.sendEvent("feedback_dialog", "dialog_visible", null, null);
    }

    public final void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setMessage(message);
        // A non-cancellable dialog ignores back presses and outside touches, so only OK closes it.
        builder.setCancelable(false);
        builder.setPositiveButton(
                this.getString(R.string.OK),
                new DialogActionListener(this, 10));
        builder.create().show();
    }

}
