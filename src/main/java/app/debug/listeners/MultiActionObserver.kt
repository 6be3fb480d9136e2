/*
 * Receives the results of Rx streams and reacts according to kind. Kind 0 saves a received list as
 * test contacts, and kind 1 reports the outcome of a contact merge with dialogs and clears the
 * progress dialog. Any other kind broadcasts a pending-notification count within the app and
 * prints stack traces on error. Callbacks a kind does not use are left empty.
 */
package app.debug.listeners

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ui.DialogUtils
import app.videocompression.ErrorLogger
import app.contacts.sync.ContactSyncHelper
import com.bravatix.models.ApiError
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import io.reactivex.observers.DisposableObserver
import net.BravaTix.R
import java.util.ArrayList

class MultiActionObserver(
    val context: Context,
    val kind: Int
) : DisposableObserver<Any>() {

    override fun onComplete() {
        when (kind) {
            0 -> {
                // empty
            }
            1 -> {
                // Dismissed only if still showing, since onNext for this kind may already have
                // dismissed it.
                if (DialogUtils.isProgressDialogShowing()) {
                    AppUtils.dismissProgressDialog()
                }
            }
            else -> {
            }
        }
    }

    override fun onError(e: Throwable) {
        when (kind) {
            0 -> {
            }
            1 -> {
                // The message built by ApiError from the throwable becomes the dialog body.
                val spannableString = SpannableString(ApiError(e).message)
                val string = context.getString(R.string.contact_activity_merge_fail)
                AppUtils.showAlertDialog(
                    context,
                    null,
                    spannableString,
                    string,
                    null,
                    null,
                    null,
                    true,
                    null
                )
                // The progress dialog is cleared after the failure alert has been requested.
                if (DialogUtils.isProgressDialogShowing()) {
                    AppUtils.dismissProgressDialog()
                }
            }
            else -> e.printStackTrace()
        }
    }

    override fun onNext(response: Any) {
        when (kind) {
            0 -> {
                // The cast fails for anything but an ArrayList; save failures are logged, not
                // rethrown.
                val it = response as ArrayList<*>
                try {
                    ContactSyncHelper.saveContactList(
                        context,
                        "net.mycontactid.accountsync",
                        AccountDataStore.getInstance(context).mciDisplay,
                        it,
                        "test contacts"
                    )
                } catch (e: Exception) {
                    ErrorLogger.logException(e, "addTestContacts: exception: ")
                }
            }
            1 -> {
                // Dismissed unconditionally here, before the success alert.
                AppUtils.dismissProgressDialog()
                val spannableString = SpannableString(context.getString(R.string.merge_action_complete))
                val string = context.getString(R.string.ok)
                AppUtils.showAlertDialog(
                    context,
                    null,
                    spannableString,
                    string,
                    null,
                    null,
                    null,
                    true,
                    null
                )
            }
            else -> {
                // Any response other than an Int fails this cast, before the try below.
                val pendingCount = response as Int?
                try {
                    // kept boxed so the Serializable extra overload is used
                    val count: Int? = pendingCount ?: 0
                    // The count, 0 if null, travels in a LocalBroadcastManager broadcast, so only
                    // receivers in this process get it.
                    val intent = Intent("notification_count_change_intent_filter")
                    intent.putExtra("pending_notification_count_intent_filter", count)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun doNothing() {
        // no-op
    }

    private fun handleError(e: Throwable) {
    }
}
