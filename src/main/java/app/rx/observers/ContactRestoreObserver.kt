/*
 * Routes RxJava Observer callbacks to one of four targets chosen by kind: a ContactTextHandler's
 * downstream, a TriggeredObserver, a ValueRelay, or, for any other kind, a
 * NextGenContactDetailsView. target is cast on every callback, so its class must match kind or a
 * ClassCastException follows. Kind 0 forwards every event. Kind 1 turns each value into trigger()
 * and disposes upstream on terminal events. Kind 2 stores values and forwards only errors. The
 * view kind restores the received contact and shows the outcome in its actions layout.
 */
package app.rx.observers

import android.app.Activity
import android.content.Context
import android.view.View
import app.contacts.sync.ContactSyncHelper
import com.bravatix.models.ApiError
import com.bravatix.models.IContact
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import ui.DialogUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import operators.ValueRelay
import java.util.concurrent.atomic.AtomicReference
import y7.c_2

// Shared observer: kind selects which target the callbacks are forwarded to.
class ContactRestoreObserver(
    val target: Any,
    val kind: Int
) : Observer<Any> {

    private fun release() {}

    override fun onComplete() {
        when (kind) {
            0 -> (target as ContactTextHandler).downstream.onComplete()
            1 -> {
                // Upstream is disposed before the target finishes; onError uses the same order.
                target as TriggeredObserver
                target.upstream.dispose()
                target.complete()
            }
            // Completion is ignored for the relay; only values and errors reach it.
            2 -> Unit
            else -> {
                // For the view, completion shows nothing; it only builds debug info and reads the
                // log tag.
                AppUtils.buildDebugInfo()
                val tag = AppLogger.tag
            }
        }
    }

    override fun onError(e: Throwable) {
        when (kind) {
            0 -> (target as ContactTextHandler).downstream.onError(e)
            1 -> {
                target as TriggeredObserver
                target.upstream.dispose()
                target.downstream.onError(e)
            }
            2 -> {
                // c_2.a receives the upstream reference before the error goes to the relay's
                // downstream.
                target as ValueRelay
                c_2.a(target.upstream as AtomicReference<*>)
                (target.downstream as Observer<*>).onError(e)
            }
            else -> {
                // ApiError supplies the code and message for the log line, and debug info is built
                // only in debug mode.
                val apiError = ApiError(e)
                val errorCode = apiError.errorCode
                val message = apiError.message
                AppLogger.logError("Error while restoring contact: $e, code: $errorCode, message: $message")
                if (DialogUtils.isDebugMode()) {
                    AppUtils.buildDebugInfo()
                }
                target as NextGenContactDetailsView
                val actionsLayout =
                    target.actionsLayout.value as View
                // The text comes from AppUtils.getErrorMessage for the host activity.
                val errorMessage = AppUtils.getErrorMessage(
                    NextGenContactDetailsView.getHostActivity(target),
                    e
                )
                AppUtils.showMessage(actionsLayout, errorMessage)
            }
        }
    }

    override fun onNext(value: Any) {
        when (kind) {
            0 -> (target as ContactTextHandler).downstream.onNext(value)
            // Values are not forwarded; each one only fires trigger().
            1 -> (target as TriggeredObserver).trigger()
            // lazySet keeps only the latest value, and nothing is sent downstream here.
            2 -> (target as ValueRelay).lazySet(value)
            else -> {
                value as IContact
                target as NextGenContactDetailsView
                value.toString()
                val tag = AppLogger.tag
                // The outer try covers getting the activity and context and the restore call,
                // which uses the current account name and "server". The inner try covers showing
                // the result. An exception in either is printed and logged the same way, and the
                // user sees no message.
                try {
                    val activity: Activity = NextGenContactDetailsView.getHostActivity(target)
                    val context: Context = NextGenContactDetailsView.getContextHolder(target).context
                    // true when the restore call produced no result
                    val failed = AppUtils.isNullOrEmpty(
                        ContactSyncHelper.restoreContact(
                            activity,
                            value,
                            AccountDataStore.getAccountName(),
                            "server"
                        )
                    )
                    try {
                        if (failed) {
                            val actionsLayout = target.actionsLayout.value as View
                            AppUtils.showMessage(actionsLayout, "Failed to restore Contact, Please try again later.")
                        } else {
                            val actionsLayout = target.actionsLayout.value as View
                            AppUtils.showMessage(actionsLayout, "Contact Restored Successfully.")
                            // The options menu is updated, with false, only after a successful
                            // restore.
                            target.updateOptionsMenu(false)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.logError("failed to restore contact")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.logError("failed to restore contact")
                }
            }
        }
    }

    override fun onSubscribe(value: Disposable) {
        when (kind) {
            // Kinds 0 to 2 pass the Disposable to c_2 together with the target's holder: d for the
            // text handler's disposable, e for the others' field. Other kinds keep no Disposable.
            0 -> {
                val disposable = (target as ContactTextHandler).disposable
                c_2.d(disposable, value)
            }
            1 -> {
                val other = (target as TriggeredObserver).other
                c_2.e(other, value)
            }
            2 -> {
                val other = (target as ValueRelay).other
                c_2.e(other as AtomicReference<*>, value)
            }
            else -> Unit
        }
    }
}
