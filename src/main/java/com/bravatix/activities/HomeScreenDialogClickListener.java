/*
 * Routes a dialog button click to one of three home-screen handlers, chosen by the action code
 * fixed at construction. Code 0 calls openOverlayPermissionSettings and code 1 calls
 * disableCallerIdPreference. Any other value calls showRequestPhoneStateDialog. The dialog and
 * button index are passed through unchanged.
 */
package com.bravatix.activities;

import android.content.DialogInterface;

public final class HomeScreenDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final HomeScreenV2 screen;

    public HomeScreenDialogClickListener(HomeScreenV2 homeScreenV2, int i) {
        this.action = i;
        this.screen = homeScreenV2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                this.screen.openOverlayPermissionSettings(dialog, which);
                return;
            case 1:
                this.screen.disableCallerIdPreference(dialog, which);
                return;
            default:
                this.screen.showRequestPhoneStateDialog(dialog, which);
                return;
        }
    }
}
