/*
 * Serves several buttons of a connection dialog, each chosen by the kind passed in. Kind 0 closes
 * the dialog. Kinds 1 and 2 steer a radio group so that a click moves the check from one button to
 * the other. Any other kind sends a connection request built from the dialog's connection status.
 */
package app.dialogs;

import android.view.View;

import app.callbacks.CallbackDispatcher;
import app.network.ApiClientManager;
import ui.DialogUtils;
import com.bravatix.R;
import com.bravatix.models.ProfileShareInput;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;

public final class ShareOptionClickListener implements View.OnClickListener {

    // 0: close, 1 and 2: keep one radio option checked, otherwise: request connection
    public final int kind;
    public final ConnectionDialogFragment owner;

    public ShareOptionClickListener(ConnectionDialogFragment dlg, int i) {
        this.kind = i;
        this.owner = dlg;
    }

    @Override
    public final void onClick(View clicked) {
        ConnectionDialogFragment owner = this.owner;
        switch (this.kind) {
            case 0:
                if (owner.getDialog() != null) {
                    owner.getDialog().dismiss();
                    return;
                }
        	    return;
            case 1:
                // The check moves to the first button only when the second one holds it; otherwise
                // the click changes nothing.
                if (owner.radioGroup.getCheckedRadioButtonId() == owner.secondRadioButton.getId()) {
                    owner.firstRadioButton.setChecked(true);
                    return;
                }
        	    return;
            case 2:
                if (owner.radioGroup.getCheckedRadioButtonId() == owner.firstRadioButton.getId()) {
                    owner.secondRadioButton.setChecked(true);
                    return;
                }
        	    return;
            default:
                if (DialogUtils.isOnline(owner.activity)) {
                    String logTag = AppLogger.TAG;
                    BravaTixApiClient2 apiClient = ApiClientManager.getShortInstance().plainClient;
                    // The request carries the contact's mci, the shared identity's iuid and the
                    // network sharing mode; the last argument is left null.
                    ProfileShareInput shareInput = new ProfileShareInput(owner.connectionStatus.getMci(), owner.connectionStatus.getSharedIdentityIuid(), owner.connectionStatus.getNetworkSharingMode(), null);
                    String msg = owner.activity.getString(R.string.please_wait);
                    DialogUtils.showProgressDialog(owner.activity, null, msg, false);
                    // The progress dialog is shown first, and the response is then handled
                    // asynchronously by a CallbackDispatcher bound to the dialog with code 11.
                    apiClient.requestConnection(owner.connectionStatus.getMci(), shareInput).enqueue(new CallbackDispatcher(owner, 11));
                    return;
                }
                DialogUtils.showToast(owner.activity, 1, owner.activity.getString(R.string.intouch_offline));
                return;

        }
    }

}
