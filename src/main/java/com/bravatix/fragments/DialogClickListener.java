/*
 * Click handler for dialog buttons whose type picks one of two actions on a
 * CustomizedSearchFragment. Type 0 opens the app settings screen through the fragment's
 * activityResultLauncher. Type 1 asks again for the contact permissions with request code 100.
 */
package com.bravatix.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;

/**
 * Permission dialog buttons of CustomizedSearchFragment. The type selects the behaviour, and target
 * must be that fragment or the cast fails.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final BaseFragment target;

    public DialogClickListener(BaseFragment baseFragment, int i) {
        this.type = i;
        this.target = baseFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Any type other than 0 or 1 matches no case, so the click does nothing and the dialog
        // stays open.
        switch (this.type) {
            case 0:
                CustomizedSearchFragment customizedSearchFragment = (CustomizedSearchFragment) this.target;
                Intent intent = AppUtils.getAppSettingsIntent(customizedSearchFragment.mActivity);
                customizedSearchFragment.activityResultLauncher.launch(intent);
                // Only this branch guards against a null dialog before dismissing.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                break;
            case 1:
                CustomizedSearchFragment customizedSearchFragment2 = (CustomizedSearchFragment) this.target;
                dialogInterface.dismiss();
                customizedSearchFragment2.requestPermissions(AppUtils2.contactPermissions, 100);
                break;
        }
    }
}
