/*
 * Turns a switch toggle into a change of the dialog's ConnectionStatusModel, then redraws the
 * contact-book section through updateSharingModeView.
 */
package app.dialogs;

import android.widget.CompoundButton;

import com.bravatix.models.Identity;
import com.bravatix.utils.AppLogger;

/**
 * Switch listener for ConnectionSharingDialog. Kind 0 handles the identity switch and every other
 * kind handles the contact-book switch.
 */
public final class SharingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ConnectionSharingDialog dialog;

    public SharingCheckedListener(final ConnectionSharingDialog dialog, final int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        final ConnectionSharingDialog connectionDialogFragment = this.dialog;
        switch (this.kind) {
            default: {
                if (b) {
                    // Turning the switch on defaults to basic mode, so a previous "none" becomes
                    // "s_basic" and the basic radio button is checked. Turning it off stores
                    // "none", which is in excludedModes, so the redraw clears and collapses the
                    // radio group.
                    connectionDialogFragment.connectionStatus.setNetworkSharingMode("s_basic");
                    connectionDialogFragment.basicModeButton.setChecked(true);
                }
                else {
                    connectionDialogFragment.connectionStatus.setNetworkSharingMode("none");
                }
                connectionDialogFragment.updateSharingModeView();
                return;
            }
            case 0: {
                if (b) {
                    try {
                        // Turning the identity switch on selects the first identity: the pager
                        // moves to page 0 and that identity's iuid becomes the shared one. An
                        // empty list makes get(0) throw; the exception is logged and the iuid
                        // keeps its previous value.
                        connectionDialogFragment.identityPager.setCurrentItem(0);
                        connectionDialogFragment.connectionStatus.setSharedIdentityIuid(((Identity) connectionDialogFragment.identities.get(0)).getIuid());
                    }
                    catch (Exception ex) {
                        AppLogger.log("Exception while setting viewpager item and fetching 0th identity");
                        ex.printStackTrace();
                    }
                    connectionDialogFragment.updateSharingModeView();
                }
                else {
                    // updateSharedIdentityView treats an empty string as no shared identity.
                    connectionDialogFragment.connectionStatus.setSharedIdentityIuid("");
                }
                connectionDialogFragment.updateSharingModeView();
            }
        }
    }
}
