/*
 * Handles the result of a mute choice for the contact shown in a NextGenContactDetailsView. On
 * error it shows the message, and outside mode 0 it also dismisses the progress dialog. When a
 * mute time is chosen, it shows a confirmation toast, stores the time on the contact's connection
 * status and saves it through ContactDbManager. It then refreshes the mute indicator and the
 * options menu.
 */
package app.contactdetails

import callbacks.CameraBinder
import com.bravatix.models.ContactDbManager
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2

class MuteCallback(val view: NextGenContactDetailsView, val mode: Int) : CameraBinder {
    override fun onError(message: String?) {
        if (mode != 0) {
            AppUtils2.showToast(view.mActivity, message)
            AppUtils.dismissProgressDialog()
            return
        }
        AppUtils2.showToast(view.mActivity, message)
    }

    override fun onMuteSelected(mutedTime: Long) {
        val str: String
        // Mode 0 and every other mode confirm with different string resources
        if (mode != 0) {
            str = view.getString(2131953313)
            AppUtils2.showToast(view.mActivity, str)
            val connectionStatus2 = view.contact?.connectionStatus
            // A contact with no connection status skips the save, but the indicator, menu and
            // dialog are still updated.
            if (connectionStatus2 != null) {
                connectionStatus2.setMutedTime(mutedTime)
                ContactDbManager.saveConnectionStatus(view.contact, connectionStatus2)
            }
            view.refreshMutedIndicationView()
            view.updateOptionsMenu(false)
            AppUtils.dismissProgressDialog()
            return
        }
        str = view.getString(2131952820)
        AppUtils2.showToast(view.mActivity, str)
        val connectionStatus = view.contact?.connectionStatus
        if (connectionStatus != null) {
            connectionStatus.setMutedTime(mutedTime)
            ContactDbManager.saveConnectionStatus(view.contact, connectionStatus)
        }
        view.refreshMutedIndicationView()
        view.updateOptionsMenu(false)
        AppUtils.dismissProgressDialog()
    }
}
