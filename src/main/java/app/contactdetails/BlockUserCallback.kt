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

/**
 * Mode 0 updates and shows the connection status of the current contact. Other modes only report
 * the outcome of blocking the user.
 */
class BlockUserCallback(
    @JvmField val view: NextGenContactDetailsView,
    private val mode: Int
) : ConnectionCallback {

    override fun onSuccess(response: ConnectionResponse) {
        val b = view
        when(mode) {
            0 -> {
                b.contact?.connectionStatus = response.connectionStatus
                // Status is persisted only for locally available contacts; otherwise it lives only
                // on the in-memory contact. A null contact throws here.
                if (b.contact?.isLocallyAvailableContact()!!) {
                    ContactDbManager.saveContactConnectionStatus(
                        b.contact,
                        response.connectionStatus
                    )
                }
                b.refreshConnectionStatusView()
            }
            else -> {
                AppLogger.logInfo("user blocked successfully")
            }
        }
    }

    override fun onFailure(e: ApiError?) {
        val b = view
        when(mode) {
            0 -> {
                if (e != null) {
                    // A null error shows nothing in mode 0.
                    DialogUtils.showToast(NextGenContactDetailsView.getHostActivity(b), Toast.LENGTH_LONG, e.message)
                }
            }
            else -> {
                e?.also {
                    run {
                        // Other modes show the error message in a dialog with a single OK button.
                        // A null error is only logged.
                        AppUtils.showAlertDialog(
                            NextGenContactDetailsView.getHostActivity(b),
                            null,
                            SpannableString(it.message),
                            b.getString(R.string.text_ok),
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
