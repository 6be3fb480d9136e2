package app.background.work

import app.dialogs.ConnectionSharingDialog
import android.widget.TextView
import com.bravatix.models.IContact
import io.reactivex.functions.Consumer

/**
 * Shows a result in [target]; kind 7: the error of the debug server health check in a TextView,
 * kind 9: the text typed in a debug input dialog, kept in the first slot of a String array,
 * kind 21: the looked-up contact's name as the status of a ConnectionSharingDialog.
 */
class DialogCallback(val target: Any?, val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            7 -> (target as TextView).text = (value as Throwable).toString()
            9 -> (target as Array<String?>)[0] = value as String
            21 -> (target as ConnectionSharingDialog).setStatusMessage((value as IContact).nameForDisplay)
        }
    }
}
