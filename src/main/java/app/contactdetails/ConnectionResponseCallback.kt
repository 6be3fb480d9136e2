/*
 * Applies a connection request's result to the contact in the details view: success sets the
 * returned status on the contact, saves it locally when the contact is stored on the device, and
 * redraws the status view; a non-null error is shown in a dialog.
 */
package app.contactdetails

import ui.DialogUtils
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ContactDbManager
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import connection.api.ConnectionCallback

class ConnectionResponseCallback(private val view: NextGenContactDetailsView) : ConnectionCallback {

    override fun onSuccess(response: ConnectionResponse?) {
        view.contact?.connectionStatus = response?.connectionStatus
        // Saving needs a non-null response, but a null response has already cleared the in-memory
        // status on the line above.
        if (view.contact?.isLocallyAvailableContact!! && response != null)
            ContactDbManager.saveContactConnectionStatus(view.contact, response.connectionStatus)
        view.refreshConnectionStatusView()
    }

    override fun onFailure(e: ApiError?) {
        if (e != null) {
            DialogUtils.showMessage(NextGenContactDetailsView.getHostActivity(view), 1, e.message)
        }
    }

}
