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


public class FeedbackOnlyScreen extends BaseActivity2 {

    public final String tag = "FeedbackOnlyScreen";
    
    public Button submitButton;
    public Button cancelButton;
    public EditText messageInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558768);

        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        LayoutInflater inflater =  this.getLayoutInflater();
        LinearLayout containerLayout = findViewById(2131363273);
        ScrollView scrollView = (ScrollView) inflater.inflate(2131558769, null);

        if(containerLayout.getChildCount() > 0){
            containerLayout.removeAllViews();
        }

        if(containerLayout.getChildCount() == 0){
            containerLayout.addView(scrollView);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            Log.e(tag, "#initInflator: containerLayout => null");
        }

        cancelButton = (Button) findViewById(2131363275);
        submitButton = (Button) findViewById(2131363276);
        messageInput = (EditText) findViewById(2131363277);
        submitButton.setOnClickListener(new FeedbackDialogClickListener(this, 2));
        cancelButton.setOnClickListener(new FeedbackDialogClickListener(this, 1));
        messageInput.setOnClickListener(new FeedbackDialogClickListener(this, 0));

        try {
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 2132017168);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                this.getString(2131952890),
                new DialogActionListener(this, 10));
        builder.create().show();
    }

}
