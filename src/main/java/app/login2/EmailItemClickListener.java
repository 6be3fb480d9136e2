/*
 * Handles two kinds of click for VerifiedNumbersFragment. Kind 0 toggles the row's view tag, when
 * it is a String, in the owner's selectedNumbers set, syncs the row's checkbox, and keeps the
 * continue button enabled only while the set is non-empty. Any other kind starts the contact-sync
 * path. With sync allowed, it retries directly when contact permissions are held and requests them
 * otherwise; without it, it shows an alert carrying a CallbackDispatcher.
 */
package app.login2;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import app.callbacks.CallbackDispatcher;
import com.bravatix.R;
import com.bravatix.utils.AppUtils2;

public final class EmailItemClickListener implements View.OnClickListener {
    public final int kind;
    public final VerifiedNumbersFragment owner;

    public EmailItemClickListener(VerifiedNumbersFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch(this.kind) {
            case 0:
                Object tag = v.getTag();
                String data = null;
                if (tag instanceof String) {
                    data = (String)tag;
                }

                boolean check;
                if (owner.selectedNumbers.contains(data)) {
                    owner.selectedNumbers.remove(data);
                    check = false;
                    if (owner.selectedNumbers.size() == 0) {
                        owner.continueButton.setEnabled(false);
                    }
                } else {
                    owner.selectedNumbers.add(data);
                    check = true;
                    if (!owner.continueButton.isEnabled()) {
                        owner.continueButton.setEnabled(true);
                    }
                }

                CheckBox emailCheckbox = (CheckBox)v.findViewById(R.id.email_checkbox);
                emailCheckbox.setChecked(check);
                // The button's final state follows the set size, whatever the branch above did:
                // removing the only entry leaves size 0 and disables it.
                if (owner.selectedNumbers != null && owner.selectedNumbers.size() > 0) {
                    owner.continueButton.setEnabled(true);
                } else {
                    owner.continueButton.setEnabled(false);
                }
                break;
            default:
                // Built before the branch but used only by the alert path.
                CallbackDispatcher callback = new CallbackDispatcher(this, 16);
                if(owner.contactSyncAllowed) {
                    Context context = owner.getContext();
                    // A null context is treated like missing permissions, so the request path
                    // runs.
                    if (context != null && AppUtils2.hasPermissions(context, AppUtils2.contactPermissions)) {
                        owner.retryAfterPermissions();
                    } else {
                        owner.requestRequiredPermissions(owner.getContext(), owner.getActivity());
                    }
                }
                else {
                    owner.showAlert(callback);
                }
                break;
        }

    }
}
