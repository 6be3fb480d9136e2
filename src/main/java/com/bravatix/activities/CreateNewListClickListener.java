/*
 * Routes clicks from two buttons of the list creation screen into the activity. Type 0 closes the
 * screen unless confirmDiscard intervenes, and any other type calls proceedWithTagName.
 */
package com.bravatix.activities;

import android.view.View;

public final class CreateNewListClickListener implements View.OnClickListener {

    public final int type;
    public final CreateNewListActivity activity;

    public CreateNewListClickListener(CreateNewListActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v2) {
        CreateNewListActivity createNewListActivity = this.activity;
        switch (this.type) {
            case 0:
                int i3 = CreateNewListActivity.DEFAULT_VALUE;
                // A true result returns here and keeps the screen open; finish runs only when
                // confirmDiscard returns false.
                if (createNewListActivity.confirmDiscard()) {
                    return;
                }
                createNewListActivity.mActivity.finish();
                return;
            default:
                int i4 = CreateNewListActivity.DEFAULT_VALUE;
                createNewListActivity.proceedWithTagName();
                return;
        }
    }
}
