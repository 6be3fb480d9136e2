/*
 * Handles a button on the favorites screen: action 0 does nothing, and any other action code
 * closes the screen through the activity's onBackPressed.
 */
package com.bravatix.activities;

import android.view.View;

public final class FavoritesClickListener implements View.OnClickListener {

    public final FavoritesActivity activity;
    public final int clickAction;

    public FavoritesClickListener(FavoritesActivity activity, int action) {
        clickAction = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        switch (clickAction) {
            case 0:
                // Nothing to do for this button
                break;

            default:
                activity.onBackPressed();
                break;
        }


    }
}
