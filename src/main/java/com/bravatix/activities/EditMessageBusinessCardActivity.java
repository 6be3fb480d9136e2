/*
 * Screen for a business card's messages. It reads the card owner, the user id and whether editing
 * is allowed from the launching intent. It then fetches the earlier messages behind a progress
 * dialog, with the result going to CallbackAdapter mode 1. The editable state decides whether the
 * toolbar send button is active or a read-only hint is shown in its place. The send button starts
 * disabled, and a ChatTextWatcher is attached to the message field.
 */
package com.bravatix.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import app.network.ApiClientManager;
import ui.DialogUtils;

/**
 * Shows the messages of a business card and lets the user send one when allowed.
 */
public class EditMessageBusinessCardActivity extends BaseActivity2 {

    public static final int INITIAL_VALUE = 0;
    public Toolbar toolbar;
    public View hintContainer;
    public ImageView sendButton, backButton;
    public TextView hintText, headerText;
    public EditText messageField;
    /**
     * Stays false unless the intent sets can_update_message, so by default the screen is
     * read-only.
     */
    public Boolean canUpdateMessage = false;
    public IContact owner;
    public String userIuid;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businesscard_v2);

        messageField = findViewById(R.id.msg_content);

        //1. User id (Iuid)
        if (getIntent().hasExtra("icontact_user_iuid")) {
            userIuid = getIntent().getStringExtra("icontact_user_iuid");
        }

        //2. can update message
        if (getIntent().hasExtra("can_update_message")) {
            canUpdateMessage = getIntent().getBooleanExtra("can_update_message", false);
        }

        //3. owner
        if (getIntent().hasExtra("owner")) {
            String ownerIuid = getIntent().getStringExtra("owner");
            if (!AppUtils.isNullOrEmpty(ownerIuid)) {
                // The owner is looked up in the in-memory contacts cache, so owner stays null if
                // that contact is not cached.
                owner = IContactsCache.getInstance().get(ownerIuid);
            }
        }

        String tag = AppLogger.TAG;
        try {
            DialogUtils.showProgressDialog(mActivity, null, mActivity.getString(R.string.loading_previous_messages), false);
            // The request runs on the io scheduler and is observed on a new background thread, not
            // the main thread, before it reaches CallbackAdapter.
            ApiClientManager.getDefaultInstance().cachedClient.GetBizCardMessage(userIuid)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .subscribe(new CallbackAdapter(this, 1));
        } catch (Exception e) {
            app.videocompression.ErrorLogger.logException(e, "Businesscard: exception: ");
        }

        //4. init views
        toolbar = findViewById(R.id.toolbar);
        backButton = toolbar.findViewById(R.id.toolbar_navigation_icon);
        sendButton = toolbar.findViewById(R.id.send_button);
        headerText = findViewById(R.id.header_text);

        // Editable mode shows send and enables the field. Read-only mode hides send, blocks typing
        // by removing the key listener and shows a clickable hint that uses BizCardClickListener
        // mode 1.
        if (canUpdateMessage) { // send button
            sendButton.setVisibility(View.VISIBLE);
            messageField.setEnabled(true);
            sendButton.setOnClickListener(new BizCardClickListener(this, 0));
        } else {
            sendButton.setVisibility(View.GONE);
            messageField.setEnabled(false);
            messageField.setKeyListener(null);
            hintContainer = findViewById(R.id.hint_container);
            hintText = findViewById(R.id.msg_hint);
            hintText.setText(getString(R.string.show_list_added_businesscards));
            // setHeight takes pixels, so the hint is 60 px tall whatever the screen density.
            hintText.setHeight(60);
            hintContainer.setVisibility(View.VISIBLE);

            hintContainer.setOnClickListener(new BizCardClickListener(this, 1));
        }
        headerText.setText(R.string.messages);
        // BizCardClickListener mode 2 is the back action; mode 0 is send.
        backButton.setOnClickListener(new BizCardClickListener(this, 2));

        //5. send button default state
        setSendEnabled(false);

        //6. add text change listener
        messageField.addTextChangedListener(new ChatTextWatcher(this, 1));
    }

    /**
     * Set whether send button should be enabled.
     *
     * @param isEnabled whether the send button is enabled
     */
    public final void setSendEnabled(Boolean isEnabled) {
        // Both branches load the send icon again and tint it: the primary color when enabled, the
        // secondary icon color when disabled.
        sendButton.setEnabled(isEnabled);
        if (isEnabled) {
            ImageView imageView = sendButton;
            Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_msg_send_v2);
            AppUtils.tintDrawable(drawable, ContextCompat.getColor(mActivity, R.color.primary_color));
            imageView.setImageDrawable(drawable);
            return;
        }
        ImageView imageView = sendButton;
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_msg_send_v2);
        AppUtils.tintDrawable(drawable, ContextCompat.getColor(mActivity, R.color.secondary_color_icons));
        imageView.setImageDrawable(drawable);
    }

    @Override
    public final void onBackPressed() {
        // Hide keyboard
        DialogUtils.hideKeyboard(mActivity);
        super.onBackPressed();
    }
}
