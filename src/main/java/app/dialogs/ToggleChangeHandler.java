/*
 * Reacts to two switches of a connection sharing dialog, chosen by kind. Kind 0 controls identity
 * sharing: turning it on updates the shared identity at once, and turning it off asks the server
 * to unshare, with the reply handled by a CallbackHolder. Any other kind controls the sharing
 * mode: turning it on checks the basic mode button, and turning it off loads the contact's
 * identities behind a progress dialog. Unsharing and mode changes check connectivity first and
 * show a toast when offline.
 */
package app.dialogs;

import android.content.Context;
import android.widget.CompoundButton;

import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;

import app.callbacks4.CallbackHolder;
import app.network.ApiClientFactory;
import ui.DialogUtils;
import com.bravatix.R;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

public final class ToggleChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ConnectionSharingDialog owner;

    public ToggleChangeHandler(ConnectionSharingDialog dlg, int kind) {
        this.kind = kind;
        this.owner = dlg;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AccountDataStore accountDataStore;
        FragmentActivity activity;
        Context context;
        ConnectionSharingDialog owner = this.owner;
        switch (this.kind) {
            case 0:
                if (isChecked) {
                    // Passes 0 straight to updateSharedIdentity, without a connectivity check.
                    owner.updateSharedIdentity(0);

                } else {
                    // Unsharing needs the network. Offline, a toast is shown, the switch is set
                    // back on and no request is sent.
                    if (DialogUtils.isOnline(owner.activity)) {
                        accountDataStore = AccountDataStore.instance;
                        activity = owner.activity;
                        context = accountDataStore.context;
                        // A new client is built for this request with the account's sync token.
                        BravaTixApiClient2 apiClient2 = ApiClientFactory.createApiClient(activity, AccountDataStore.getSyncToken(), false, false);
                        String string = owner.getString(R.string.please_wait);
                        DialogUtils.showProgressDialog(owner.activity, null, string, false);
                        // The mci names the connection to unshare; a CallbackHolder with code 11
                        // handles the reply against the dialog.
                        apiClient2.unShareIdentity(owner.connectionStatus.getMci()).enqueue(new CallbackHolder(owner, 11));
                        return;
                    }
                    context = owner.activity;
                    DialogUtils.showToast(context, Toast.LENGTH_LONG, context.getString(R.string.intouch_offline));
                    // The listener is removed while the switch is set back on; otherwise
                    // setChecked would call this method again and run the checked branch.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(true);
                    buttonView.setOnCheckedChangeListener(this);
                }
                return;
            default:
                owner.getClass();
                if (DialogUtils.isOnline(owner.activity)) {
                    if (isChecked) {
                        // Switching this on turns on the basic mode button instead of sending a
                        // request.
                        owner.basicModeButton.setChecked(true);
                        return;
                    }
                    String string = owner.getString(R.string.please_wait);
                    DialogUtils.showProgressDialog(owner.activity, null, string, false);
                    owner.contactIdentityLoader.load();
                    return;
                }
                AppUtils.onNoInternet();
                context = owner.activity;
                DialogUtils.showToast(context, Toast.LENGTH_LONG, context.getString(R.string.intouch_offline));
                // Offline, the sharing mode view is refreshed after the no-internet hook and the
                // toast, and no identities are loaded.
                owner.updateSharingModeView();
                return;
        }
    }
}
