package com.bravatix.activities;

import android.content.DialogInterface;

/**
 * Closes a dialog of the home screen without acting (kind 4: the cancel button of the "add the
 * contacts shared with you" prompt).
 */
public final class FinishListener implements DialogInterface.OnClickListener {

    public final HomeScreen homeScreen;
    public final int kind;

    public FinishListener(HomeScreen homeScreen, int kind) {
        this.homeScreen = homeScreen;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
