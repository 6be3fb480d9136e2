/*
 * Handles the result of a connection request from the contact details view, with behaviour picked
 * by the mode passed at construction. On success, mode 0 copies the returned connection status
 * onto the view's contact, saves it locally when the contact is locally available, and redraws the
 * status view; other modes only log. On failure, mode 0 shows a long toast with the error message.
 * Other modes show an alert dialog with a text_ok button, or log an error when no error object
 * arrives.
 */
package app.contactdetails

import android.text.SpannableString
import android.widget.Toast
import ui.DialogUtils
import com.bravatix.R
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ContactDbManager
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import connection.api.ConnectionCallback

class BlockUserCallback(
    @JvmField val view: NextGenContactDetailsView,
    private val mode: Int
) : ConnectionCallback {

    override fun onSuccess(response: ConnectionResponse) {
        when(mode) {
            0 -> {
                view.contact?.connectionStatus = response.connectionStatus
                // If view.contact is null, the non-null assertion throws here, so mode 0 needs a
                // contact to be set.
                if (view.contact?.isLocallyAvailableContact()!!) {
                    ContactDbManager.saveContactConnectionStatus(
                        view.contact,
                        response.connectionStatus
                    )
                }
                view.refreshConnectionStatusView()
            }
            else -> {
                AppLogger.logInfo("user blocked successfully")
            }
        }
    }

    override fun onFailure(e: ApiError?) {
        when(mode) {
            0 -> {
                // A null error in mode 0 is dropped with no toast or log.
                if (e != null) {
                    DialogUtils.showToast(NextGenContactDetailsView.getHostActivity(view), Toast.LENGTH_LONG, e.message)
                }
            }
            else -> {
                e?.also {
                    run {
                        AppUtils.showAlertDialog(
                            NextGenContactDetailsView.getHostActivity(view),
                            null,
                            SpannableString(it.message),
                            view.getString(R.string.text_ok),
                            null,
                            null,
                            null,
                            true,
                            null
                        );
                    }
                } ?: run {
                    AppLogger.logError("block user api failure, apiError is empty")
                }
            }
        }

    }
}
