/*
 * Implements a Retrofit callback, a sharing-mode listener and a dialog click listener in one
 * class, where the integer kind picks what happens and the untyped target is cast to the type that
 * kind needs on every call. Retrofit results go through onResponse and onFailure. Kind 1 drives a
 * username check on a ContactIdDialogFragment, kind 2 relays a connection result to a
 * ConnectionCallback, and kind 5 delivers a contacts page to a ContactsListV2Loader's listener.
 * Any other kind finishes a sharing-mode request on a ConnectionSharingDialog. If the kind given
 * at construction does not match the target's type, the first cast throws ClassCastException.
 */
package app.callbacks

import android.content.DialogInterface
import android.widget.Toast
import app.login2.EmailItemClickListener
import analytics.AnalyticsHelper
import android.content.Context
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Spinner
import android.widget.SpinnerAdapter
import app.cache.loader.ContactsListV2Loader
import connection.api.ConnectionCallback
import app.contacts.connection.ContactConnectionManager
import app.dialogs.BaseDialogFragment
import app.dialogs.ConnectionSharingDialog
import app.dialogs.ContactIdDialogFragment
import app.dialogs.DialogCallbacks
import app.dialogs.SharingModeListener
import app.fullscreen.FullScreenImageFragment
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ResponseIContactsListApiV2
import com.bravatix.utils.AppUtils
import com.iuser.models.UsernameUpdateResponseModel
import retrofit.RetrofitError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.media.upstream.TaskRunnable
import ui.DialogUtils
import com.bravatix.utils.AppLogger
import java.util.concurrent.CountDownLatch
import net.BravaTix.R

/**
 * Shared callback object; [kind] selects the behaviour and [target] holds the object it acts on.
 */
class CallbackDispatcher(var target: Any?, val kind: Int) :
    Callback<Any>, SharingModeListener, DialogInterface.OnClickListener {

    /**
     * Builds a kind-29 dispatcher whose target is a new nine-slot array. The input values are
     * copied into it by index. A shorter input leaves the remaining slots at zero, and more than
     * nine values throws ArrayIndexOutOfBoundsException.
     */
    constructor(values: FloatArray) : this(FloatArray(9), 29) {
        val length = values.size
        for (index in 0 until length) {
            (target as FloatArray)[index] = values[index]
        }
    }

    /** Kind 16: the sign-in prompt was answered OK, so the numbers page goes on. */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        (target as EmailItemClickListener).owner.onReady()
    }

    /**
     * Hides the progress dialog first, then shows a long toast from the dialog's own context and
     * logs the failure. Finally it asks the dialog to redraw its sharing-mode view.
     */
    fun onUpdateFailed(error: RetrofitError) {
        AppUtils.hideProgressDialog()
        val dialog: ConnectionSharingDialog = target as ConnectionSharingDialog
        DialogUtils.showToast(
            dialog.context,
            Toast.LENGTH_LONG,
            dialog.getString(R.string.sharing_mode_update_failed)
        )
        AppLogger.log("api hit failed, failed to update sharing mode")
        dialog.updateSharingModeView()
    }

    /**
     * Gets its result from the mode held before this change, which is read before being
     * overwritten below. Every step runs inside one catch, so a failed cast or a null dialog field
     * is only printed.
     */
    override fun onSharingModeChanged(mode: String?) {
        val dialog = target as ConnectionSharingDialog
        try {
            AppUtils.hideProgressDialog()
            val networkSharingMode: String? = dialog.connectionStatus.getNetworkSharingMode()
            // Mode names are compared ignoring case. For "s_basic", the network_sharing_on event
            // is sent only when the previous mode was null or in excludedModes.
            if ("s_basic".equals(mode, ignoreCase = true)) {
                if ((networkSharingMode == null) || ConnectionSharingDialog.excludedModes.contains(networkSharingMode)) {
                    AnalyticsHelper.sendEvent("manage_connection_dialog", "network_sharing_on", null, null)
                }
                AppLogger.TAG
                AnalyticsHelper.sendEvent("manage_connection_dialog", "cbook_basic_mode_sharing", null, null)
            } else if ("search".equals(mode, ignoreCase = true)) {
                AppLogger.TAG
                AnalyticsHelper.sendEvent("manage_connection_dialog", "cbook_full_mode_sharing", null, null)
            } else if (ConnectionSharingDialog.excludedModes.contains(mode)) {
                AppLogger.TAG
                AnalyticsHelper.sendEvent("manage_connection_dialog", "network_sharing_off", null, null)
                AnalyticsHelper.sendEvent("manage_connection_dialog", "cbook_unsharing", null, null)
            }
            // Storing the new mode must come after the previous value was captured, because the
            // refresh check below still tests the old mode.
            dialog.connectionStatus.setNetworkSharingMode(mode)
            // Skips the refresh only when the previous mode was "search" or "s_basic" and the
            // network switch is checked. For example, a previous "search" with the switch on gives
            // no refresh, while a previous null always refreshes.
            if (!("search".equals(networkSharingMode, ignoreCase = true) || "s_basic".equals(
                    networkSharingMode, ignoreCase = true
                )) || !dialog.networkSwitch.isChecked
            ) {
                dialog.updateSharingModeView()
            }
        } catch (e: Exception) {
            AppLogger.TAG
            e.printStackTrace()
        }
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // Kind 1 expects a ContactIdDialogFragment target, kind 2 a ConnectionCallback and kind 5 a
        // ContactsListV2Loader. Every other kind expects a ConnectionSharingDialog.
        when (this.kind) {
            1 -> {
                // A null target makes kind 1 do nothing.
                val dialog = target as ContactIdDialogFragment?
                if (dialog != null) {
                    try {
                        // A null body falls back to the HTTP status message. That message is shown
                        // only while the fragment is added.
                        val model = response.body() as UsernameUpdateResponseModel?
                        if (model != null) {
                            if (model.isAvailable) {
                                (response.body() as UsernameUpdateResponseModel).username
                                dialog.onUsernameAvailable()
                            } else {
                                model.username
                                dialog.onUsernameUnavailable(model.message)
                            }
                        } else {
                            val message = response.message()
                            if (dialog.isAdded) {
                                dialog.showError(message)
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception in this branch is printed and swallowed, including a body
                        // that is not a UsernameUpdateResponseModel.
                        e.printStackTrace()
                    }
                }
            }
            2 -> {
                val callback = target as ConnectionCallback?
                if (!response.isSuccessful) {
                    // An unsuccessful response is turned into an ApiError built from the response.
                    // A successful response with a null body calls neither onSuccess nor
                    // onFailure.
                    callback?.onFailure(ApiError(response))
                } else {
                    val connectionResponse = response.body() as ConnectionResponse?
                    connectionResponse?.let { callback?.onSuccess(it) }
                }
            }
            5 -> {
                val loader = target as ContactsListV2Loader
                if (response.isSuccessful) {
                    val contacts = response.body() as ResponseIContactsListApiV2?
                    if (contacts != null) {
                        contacts.count
                        // The loader's skip value counts entries already loaded. When it is zero
                        // or less this page is the first one, so setData decides the delivered
                        // flag.
                        val loadedCount = loader.skip
                        AppLogger.TAG
                        // Data is stored only when nothing was loaded before.
                        val delivered = if (loadedCount <= 0) loader.setData(contacts) else true
                        // Both outcomes report progress 100 and then pass the page with false, in
                        // that order. A null listener gets nothing.
                        if (delivered) {
                            contacts.count
                            if (loader.listener != null) {
                                loader.listener.onDataReceivedProgress(100)
                                loader.listener.onDataReceived(contacts, false)
                            }
                        } else {
                            if (loader.listener != null) {
                                loader.listener.onDataReceivedProgress(100)
                                loader.listener.onDataReceived(contacts, false)
                            }
                        }
                        try {
                            // Only a type exactly equal to "networking" starts a background
                            // TaskRunnable of kind 5 on a new thread. Errors from starting it are
                            // caught here.
                            if ("networking" == loader.type) {
                                Thread(TaskRunnable(contacts, 5)).start()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // On an unsuccessful response the loader's cache is invalidated before the
                    // listener hears of it. An exception from invalidateCache is printed and does
                    // not stop the error report.
                    try {
                        loader.invalidateCache(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    AppLogger.log("error in getting members")
                    if (loader.listener != null) {
                        val error = ApiError(response)
                        // Code, message and status all come from the same ApiError built from the
                        // response.
                        loader.listener.onError(error.errorCode, error.message, error.status)
                    }
                }
            }
            else -> {
                // The progress dialog is hidden before either outcome, so it closes even when the
                // fragment's dialog is already gone.
                AppUtils.hideProgressDialog()
                val successful = response.isSuccessful
                val fragment = target as ConnectionSharingDialog
                if (!successful) {
                    val error = ApiError(response)
                    // The callback is a static field on ConnectionSharingDialog, not this target,
                    // and may be null. The toast is shown in either case.
                    val callback = ConnectionSharingDialog.connectionCallback
                    callback?.onFailure(error)
                    DialogUtils.showToast(
                        fragment.context,
                        Toast.LENGTH_LONG,
                        error.message
                    )
                } else if (fragment.dialog != null) {
                    val connectionResponse = response.body() as ConnectionResponse?
                    val callback = ConnectionSharingDialog.connectionCallback
                    if (callback != null && connectionResponse != null) {
                        callback.onSuccess(connectionResponse)
                    }
                    // Dismissal happens after the callback and before the status update. The
                    // update keys on the fragment's own mci and runs only when both the response
                    // and its status are non-null.
                    fragment.dialog!!.dismiss()
                    if ((connectionResponse != null) && (connectionResponse.connectionStatus != null)) {
                        ContactConnectionManager.updateConnectionStatus(
                            connectionResponse.connectionStatus,
                            fragment.connectionStatus.mci
                        )
                    }
                }
            }
        }
    }

    /** Kind 21: the full-screen image's load ended, so its loading look (HD indicator, shimmer) goes. */
    fun hideHdDownloadIndicator() {
        (target as FullScreenImageFragment).hdDownloadIndicator.visibility = View.INVISIBLE
        (target as FullScreenImageFragment).stopShimmer()
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        when (this.kind) {
            1 -> {
                // As in onResponse, a null target is ignored. The error text is shown only while
                // the fragment is added.
                val dialog = target as ContactIdDialogFragment?
                if (dialog != null) {
                    val error = ApiError(t)
                    if (dialog.isAdded) {
                        val message = error.message
                        dialog.showError(message)
                    }
                }
            }
            2 -> {
                val callback = target as ConnectionCallback?
                callback?.onFailure(ApiError(t))
            }
            5 -> {
                val loader = target as ContactsListV2Loader
                try {
                    // Unlike onResponse, this check ignores case. The event name takes the
                    // loader's type as stored.
                    if ("networking".equals(loader.type, ignoreCase = true)) {
                        val eventName = "api_contacts_list_" + loader.type
                        System.currentTimeMillis()
                        t.localizedMessage
                        // Elapsed time is measured from the loader's start. For example, a
                        // startTime 1500 ms before now sends 1500 as the value.
                        val elapsed = System.currentTimeMillis() - loader.startTime
                        AnalyticsHelper.sendEvent(eventName, "pymk_list_failure", elapsed, null)
                    }
                } catch (e: Exception) {
                    AppLogger.log("excpetion in adding analytics")
                    e.printStackTrace()
                }
                if (loader.listener != null) {
                    loader.listener.onDataReceivedProgress(100)
                    // Any transport failure is reported as a bad-connectivity error, whatever the
                    // throwable says. The status passed on is the current network status rather
                    // than one taken from the error.
                    val error = ApiError.badConnectivityApiError()
                    val status = AppUtils.getNetworkStatus()
                    AppLogger.error("PYMK: api failure: " + error.message + ", network: " + status)
                    loader.listener.onError(error.errorCode, error.message, status)
                }
            }
            else -> {
                // Mirrors the unsuccessful-response path, except that no check of the fragment's
                // dialog is made before the toast.
                AppUtils.hideProgressDialog()
                val error = ApiError(t)
                val callback = ConnectionSharingDialog.connectionCallback
                callback?.onFailure(error)
                DialogUtils.showToast(
                    (target as ConnectionSharingDialog).context,
                    Toast.LENGTH_LONG,
                    error.message
                )
            }
        }
    }
}
