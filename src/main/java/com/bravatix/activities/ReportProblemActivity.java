/*
 * Sets up the report-problem screen: it inflates the layout, binds the message field and the
 * screenshot and attachment buttons, and attaches a text watcher and click listeners to them.
 */
package com.bravatix.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravatix.utils.AppLogger;

public class ReportProblemActivity extends BaseActivity2 {

    public static final int DEFAULT_VALUE;
    public EditText messageInput;
    public ImageView screenshotButton;
    public ImageView attachmentButton;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_problem);
        this.messageInput = (EditText) findViewById(R.id.send_message_activity_message);
        this.screenshotButton = (ImageView) findViewById(R.id.screenshot_button);
        this.attachmentButton = (ImageView) findViewById(R.id.attachment_button);
        // Each helper gets this activity and a code that picks its behaviour: 2 for the text
        // watcher, 0 for the screenshot button and 1 for the attachment button.
        this.messageInput.addTextChangedListener(new ChatTextWatcher(this, 2));
        String str = AppLogger.TAG;
        this.screenshotButton.setOnClickListener(new ReportProblemClickListener(this, 0));
        try {
            this.attachmentButton.setOnClickListener(new ReportProblemClickListener(this, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
