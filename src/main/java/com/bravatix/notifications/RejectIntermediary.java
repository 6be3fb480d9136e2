/*
 * Shows a confirmation screen before a friend request is rejected, filled from extras of the
 * launching intent. The sender's name fills the message and the photo URL is loaded into the image
 * with Glide. The mci, iid and notification id go to the reject button's RejectClickListener, and
 * the cancel button is bound to a ClickDispatcher with code 26. When an id is given, the matching
 * notification is cancelled as soon as the screen is created, so it is gone whichever button is
 * then pressed.
 */
package com.bravatix.notifications;

import app.callbacks.ClickDispatcher;

import com.bumptech.glide.request.RequestOptions;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bravatix.R;
import com.bravatix.activities.BaseActivity2;
import com.bravatix.utils.AppLogger;

import app.notifications.view.RejectClickListener;

import com.bumptech.glide.Glide;

/**
 * Activity responsible for showing user confirmation before rejecting the friend request
 */
public class RejectIntermediary extends BaseActivity2 {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reject_intermediary);
        final String LOG_TAG = RejectIntermediary.class.getSimpleName();
        if (mActivity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setIcon(R.drawable.icon_dark_blue_toolbar);
            }
        }

        // These are the defaults when extras are missing: null strings and -1 for the id. photoUrl
        // becomes "default" only when a bundle exists but lacks the key, and stays null when there
        // is no bundle at all.
        String mci = null;
        String iid = null;
        String from = null;
        String photoUrl = null;
        int notification_id = -1;

        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            //Retrieve the data using keys
            mci = bundle1.getString("shared_with_user_mci", null);
            iid = bundle1.getString("iid", null);
            from = bundle1.getString("shared_with_user_name", null);
            photoUrl = bundle1.getString("photo_url", "default");
            notification_id = bundle1.getInt("notification_id", -1);
            Log.v(LOG_TAG,"mci - "+mci+"iid - "+iid+"from - "+from+"photo_url - "+photoUrl);
        }else{
            AppLogger.logError("Something is very wrong nothing found in the intent");
        }
        // -1 marks a missing id, so no cancel call is made; the same value is still handed to the
        // reject listener below.
        if (notification_id != -1) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notification_id);
        }

        // A missing sender name is passed as a null argument, so String formatting inserts the
        // text "null".
        String msg = getString(R.string.ntf_reject_intermediate_title, from);
        ((TextView) findViewById(R.id.tv_msg)).setText(msg);


        // setup image
        ImageView imageView = findViewById(R.id.iv_image);

        // The placeholder is shown while the photo loads; binding Glide to mActivity ties the
        // request to that object's lifecycle.
        Glide.with(mActivity)
                .load(photoUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.contact_placeholder))
                .into(imageView);

        // Bind the click listeners
        Button rejectButton = findViewById(R.id.b_reject);
        rejectButton.setOnClickListener(new RejectClickListener(RejectIntermediary.this, mci, iid, notification_id));

        Button cancelBtn = findViewById(R.id.b_cancel);
        cancelBtn.setOnClickListener(new ClickDispatcher(RejectIntermediary.this, 26));
    }
}
