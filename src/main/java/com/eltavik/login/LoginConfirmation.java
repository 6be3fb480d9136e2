/*
 * Shows a login confirmation screen that cannot be dismissed by an outside touch or a single back
 * press. onCreate places the inflated confirm layout in the container and wires the confirm
 * button, checkbox and support text to click handlers. It also reads the
 * "result_passing_confirmation" extra into a field that those handlers can use.
 */
package com.eltavik.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui2.ClickHandler;

import analytics.AnalyticsHelper;


import net.BravaTix.R;

public class LoginConfirmation extends Activity
{
    public CheckedTextView confirmCheckBox;
    public Button confirmButton;
    /**
     * Read from the "result_passing_confirmation" intent extra, default false.
     */
    public boolean resultPassingConfirmation;
    public AnalyticsHelper analytics;
    public LoginConfirmation activity;

    public static final int defaultResult = Activity.RESULT_CANCELED;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        analytics = AnalyticsHelper.getInstance();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

        // The window stays open when the user touches outside it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.list_view_container);

        LayoutInflater layoutInflater = getLayoutInflater();
        LinearLayout mainView = (LinearLayout) findViewById(R.id.list_view_container);
        ScrollView loginConfirmationFrameLayout =
                (ScrollView) layoutInflater
                .inflate(R.layout.confirm_layout, null);
        // Any existing children are removed, so the next check always finds zero and adds the
        // confirm layout exactly once. Example: a container with 2 children drops to 0, then gains
        // the layout.
        if (mainView.getChildCount() > 0)
        {
            mainView.removeAllViews();
        }

        if (mainView.getChildCount() == 0)
        {
            mainView.addView(loginConfirmationFrameLayout);
            loginConfirmationFrameLayout.setVisibility(View.VISIBLE);
        }

        // The button is found only after addView, because it lives in the inflated confirm layout.
        confirmButton = (Button) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new LoginConfirmationClickListener(this, 0));

        resultPassingConfirmation =
                getIntent().getBooleanExtra(
                        "result_passing_confirmation", false);

        TextView confirmationText = (TextView) findViewById(R.id.confirmation_text);
        confirmationText.setText(getString(R.string.confirm_md_message, getString(R.string
                .app_name)));


        confirmCheckBox = (CheckedTextView) findViewById(R.id.checkBoxConfirm);
        confirmCheckBox.setOnClickListener(new ClickHandler(this, 7));

        this.activity = LoginConfirmation.this;
        TextView support = (TextView) findViewById(R.id.merchant_support);

        SpannableString support_mail = new SpannableString(
                getResources().getString(R.string.login_activity_help_text));
        UnderlineSpan mailUnderline = new UnderlineSpan();
        // Underlines from character 12 to the end, so the help string must be at least 12
        // characters long or setSpan throws.
        support_mail.setSpan(mailUnderline, 12, support_mail.length(), 0);
        support.setText(support_mail);
        support.setOnClickListener(new LoginConfirmationClickListener(this, 1));


    }

    /**
     * Only the first back press is consumed; held-key repeats and other keys go to the default
     * handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true means the back press has been handled, so the user
        // can't accidentally cancel out of this screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
