/*
 * Finishes the owning activity when a dialog is dismissed. Mode 0 casts the owner to
 * CommonActivity and any other mode casts it to UserRatingActivity. The owner passed in must match
 * the mode, or the cast throws ClassCastException.
 */
package com.bravatix.activities;

import android.content.DialogInterface;

public final class DismissFinishListener implements DialogInterface.OnDismissListener {

    public final int mode;
    public final BaseActivity2 owner;

    public DismissFinishListener(BaseActivity2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        final BaseActivity2 baseActivity2 = owner;
        switch (mode) {
            case 0: {
                // Finish common activity
                final CommonActivity mCommonActivity = (CommonActivity) baseActivity2;
                mCommonActivity.finish();
                break;
            }

            default: {
                // Finish user rating activity
                final UserRatingActivity mUserRatingActivity = (UserRatingActivity) baseActivity2;
                mUserRatingActivity.finish();
                break;
            }
        }
    }

}
