package app.contacts.connection

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.network.ApiClientManager
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ConnectionStatus
import com.bravatix.models.ContactDbManager
import com.bravatix.models.IContact
import com.bravatix.utils.AppLogger
import com.google.gson.Gson
import connection.api.ConnectionCallback
import connection.api.MessageCallback
import net.BravaTix.BravaTix
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ui.DialogUtils

/**
 * Connection requests between the user and a contact (or a space): send, accept, decline and
 * disconnect. Each answer carries the new connection status, which is passed to the caller's
 * ConnectionCallback and broadcast as "new_contact_connection" so open screens refresh.
 */
class ContactConnectionManager {

    @JvmField
    val fragmentManager: FragmentManager?

    @JvmField
    val context: Context

    @JvmField
    val mContact: IContact?

    /** The view that started the request; it is disabled while the request runs. */
    @JvmField
    var view: View? = null

    @JvmField
    var mRootView: View? = null

    private val mci: String?
    private val iid: String?

    /** The screen that asks (or, for requests from a push, the message that came with it). */
    private val source: String?

    constructor(fragmentManager: FragmentManager?, context: Context, contact: IContact?, source: String?) {
        this.fragmentManager = fragmentManager
        this.context = context
        this.mContact = contact
        this.mci = contact?.mci
        this.iid = contact?.iid
        this.source = source
    }

    constructor(context: Context, contact: IContact?, source: String?) : this(null, context, contact, source)

    constructor(fragmentManager: FragmentManager?, context: Context, mci: String?, iid: String?, source: String?) {
        this.fragmentManager = fragmentManager
        this.context = context
        this.mContact = null
        this.mci = mci
        this.iid = iid
        this.source = source
    }

    constructor(context: Context, mci: String?, iid: String?, source: String?) : this(null, context, mci, iid, source)

    private fun body(message: String?): HashMap<String, Any?> = hashMapOf(
        "mci" to mci, "iid" to iid, "source" to source, "message" to message
    )

    /** Runs the call and hands the parsed connection status to the callback. */
    private fun send(call: Call<ResponseBody>, callback: ConnectionCallback?) {
        view?.isEnabled = false
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                view?.isEnabled = true
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    callback?.onFailure(ApiError(null, response.message(), response.code().toString()))
                    return
                }
                try {
                    val result = Gson().fromJson(body.string(), ConnectionResponse::class.java)
                    updateConnectionStatus(result.connectionStatus, mci)
                    callback?.onSuccess(result)
                } catch (e: Exception) {
                    AppLogger.error("ContactConnectionManager: bad connection response: " + e.message)
                    callback?.onFailure(ApiError(e))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                view?.isEnabled = true
                callback?.onFailure(ApiError(t))
            }
        })
    }

    private val api get() = ApiClientManager.getDefaultInstance().plainClient

    fun sendConnectionRequest(callback: ConnectionCallback?) {
        send(api.acceptConnection("connections/request/", body(null)), callback)
    }

    fun onConnectClicked(callback: ConnectionCallback?) {
        sendConnectionRequest(callback)
    }

    fun connectWithMessage(message: String?, callback: ConnectionCallback?) {
        send(api.acceptConnection("connections/request/", body(message)), callback)
    }

    fun acceptWithDefaultIdentity(callback: ConnectionCallback?) {
        send(api.acceptConnection("connections/accept/", body(null)), callback)
    }

    /** Asks before accepting the request. */
    fun showAcceptDialog(title: String?, callback: ConnectionCallback?) {
        AlertDialog.Builder(context)
            .setMessage(title)
            .setPositiveButton(android.R.string.ok) { _, _ -> acceptWithDefaultIdentity(callback) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun decline(callback: ConnectionCallback?) {
        send(api.rejectConnection("connections/decline/", body(null)), callback)
    }

    fun disconnectConnection(callback: ConnectionCallback?) {
        send(api.rejectConnection("connections/", body(null)), callback)
    }

    /**
     * A contact already connected cannot take this step, so the message is shown; otherwise a
     * connection request is sent. onResult hears the id of the identity shared with the request.
     */
    fun checkConnectionStatus(message: String?, callback: ConnectionCallback?, onResult: MessageCallback?) {
        if (mContact != null && mContact.isConnected) {
            DialogUtils.showToast(context, Toast.LENGTH_LONG, message)
            return
        }
        sendConnectionRequest(object : ConnectionCallback {
            override fun onSuccess(connectionResponse: ConnectionResponse?) {
                callback?.onSuccess(connectionResponse)
                val identity = connectionResponse?.identityIuid
                if (identity != null) {
                    onResult?.onMessage(identity)
                }
            }

            override fun onFailure(error: ApiError?) {
                callback?.onFailure(error)
            }
        })
    }

    companion object {
        /** Stores the new status on the local contact with that mci and tells open screens. */
        @JvmStatic
        fun updateConnectionStatus(status: ConnectionStatus?, mci: String?) {
            if (status == null || mci == null) {
                return
            }
            try {
                val contact = ContactDbManager.getByMci(null, mci)?.toIContact()
                if (contact != null) {
                    ContactDbManager.saveContactConnectionStatus(contact, status)
                }
            } catch (e: Exception) {
                AppLogger.error("ContactConnectionManager: could not store connection status: " + e.message)
            }
            broadcastConnectionStatusChanged(status, mci)
        }

        @JvmStatic
        fun broadcastConnectionStatusChanged(status: ConnectionStatus?, mci: String?) {
            val intent = Intent("new_contact_connection")
            intent.putExtra("new_contact_connection:connection_status", status as Parcelable?)
            intent.putExtra("new_contact_connection:contact_mci", mci)
            LocalBroadcastManager.getInstance(BravaTix.instance).sendBroadcast(intent)
        }
    }
}
