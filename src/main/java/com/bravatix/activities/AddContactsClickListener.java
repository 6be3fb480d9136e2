package com.bravatix.activities;

import android.content.DialogInterface;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

/**
 * Kind 1: the "add" button of the home screen's prompt for contacts that another user (sender)
 * shared with all of theirs: the shared contacts come into the address book with a sync.
 */
public final class AddContactsClickListener implements DialogInterface.OnClickListener {

    public final HomeScreen homeScreen;
    public final String senderUsername;
    public final int kind;

    public AddContactsClickListener(HomeScreen homeScreen, String senderUsername, int kind) {
        this.homeScreen = homeScreen;
        this.senderUsername = senderUsername;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppLogger.info("adding the contacts shared by " + senderUsername);
        AppUtils.requestSync(homeScreen.mActivity, "contact_share_all");
        dialog.dismiss();
    }
}
