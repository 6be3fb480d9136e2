/*
 * Receives a connection request result for the contact details view, branching on the mode given
 * at construction. Mode 0 updates, persists and redisplays the contact's connection status, or
 * toasts the error. Other modes start a ContactAsyncTask in mode 0 on success, or pass the error
 * to AppUtils.showApiError.
 */
package app.contactdetails

import android.widget.Toast
import ui.DialogUtils
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ContactDbManager
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils
import connection.api.ConnectionCallback

class ConnectionResultCallback(
    private val view: NextGenContactDetailsView,
    private val mode: Int
) : ConnectionCallback {

    override fun onSuccess(response: ConnectionResponse) {
        when(mode) {
            0 -> {
                view.contact?.connectionStatus = response.connectionStatus
                if (view.contact?.isLocallyAvailableContact()!!) {
                    ContactDbManager.saveContactConnectionStatus(
                        view.contact,
                        response.connectionStatus
                    )
                }
                view.refreshConnectionStatusView()
            }
            else -> {
                // Mode 0 of ContactAsyncTask deletes this contact and closes the host activity.
                ContactAsyncTask(view, 0).execute(*arrayOf(view.contact))
            }
        }
    }

    override fun onFailure(e: ApiError?) {
        when(mode) {
            0 -> {
                if (e != null) {
                    DialogUtils.showToast(NextGenContactDetailsView.getHostActivity(view), Toast.LENGTH_LONG, e.message)
                }
            }
            else -> {
                // In this mode a failure with a null error throws at the assertion.
                AppUtils.showApiError(e!!)
            }
        }

    }
}
