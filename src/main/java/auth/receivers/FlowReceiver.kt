/*
 * Handles three unrelated broadcasts, chosen by which constructor built the receiver. One is a
 * federated sign-in web flow result that completes a pending string task. Another is an SMS
 * retriever message whose one-time code is passed to a callback. The third is a package broadcast
 * for Google Play services that resets held state, dismisses a dialog and unregisters the
 * receiver. Each constructor fixes kind and fills target and payload with the objects that branch
 * later casts back, so onReceive relies on that pairing.
 */
package auth.receivers

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.vellevan.MultiHandler
import app.deeplink.ActionFunction
import app.parcel.BitmapDescriptors
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.B_2
import com.google.android.gms.common.api.internal.C_2
import com.google.android.gms.common.api.internal.c0_2
import com.google.android.gms.common.internal.J_2
import com.google.android.gms.internal.firebase_auth_api.zzach
import com.google.android.gms.tasks.TaskCompletionSource
import com.bravatix.utils.AppLogger
import java.lang.ref.WeakReference

class FlowReceiver : BroadcastReceiver {

    /**
     * 0 for the sign-in flow, 1 for SMS, 2 for the package broadcast.
     */
    val kind: Int
    /**
     * Mutable because branch 2 clears it; that branch expects a Context here, which the B_2
     * constructor leaves null, so unregistering only happens if a caller assigns it.
     */
    var target: Any? = null
    val payload: Any?

    constructor(multiHandler: MultiHandler, activity: Activity, c_2: TaskCompletionSource<String>) : super() {
        this.kind = 0
        // Held weakly so the pending flow does not keep the activity alive; a collected activity
        // fails the task below.
        this.target = WeakReference<Activity?>(activity)
        this.payload = c_2
    }

    constructor(c_2: B_2) : super() {
        this.kind = 2
        this.payload = c_2
    }

    constructor(actionFunction: ActionFunction) : super() {
        this.kind = 1
        this.target = actionFunction
        // Fixed log tag passed to AppLogger in the SMS branch.
        this.payload = "SmsReceiverLogs"
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (this.kind) {
            0 -> {
                val activity = (target as WeakReference<*>).get() as Activity?
                @Suppress("UNCHECKED_CAST")
                val c_2 = this.payload as TaskCompletionSource<String>
                // The activity check comes first, then the extras are tested in order; an intent
                // carrying none of them leaves the task pending.
                if (activity == null) {
                    Log.e(
                        "FederatedAuthReceiver",
                        "Failed to unregister BroadcastReceiver because the Activity that launched this flow has been garbage collected; please do not finish() your Activity while performing a FederatedAuthProvider operation."
                    )
                    c_2.setException(
                        zzach.zza(
                            Status(
                                17499,
                                "Activity that started the web operation is no longer alive; see logcat for details",
                                null,
                                null
                            )
                        )
                    )
                    MultiHandler.clearCallerIdReceiver(context)
                } else if (intent.hasExtra("com.google.firebase.auth.internal.OPERATION")) {
                    val stringExtra = intent.getStringExtra("com.google.firebase.auth.internal.OPERATION")
                    // Only the reCAPTCHA operation yields a result, the token extra; any other
                    // operation fails the task with its name in the message and skips
                    // clearCallerIdReceiver.
                    if ("com.google.firebase.auth.internal.ACTION_SHOW_RECAPTCHA" == stringExtra) {
                        c_2.setResult(
                            intent.getStringExtra(
                                "com.google.firebase.auth.internal.RECAPTCHA_TOKEN"
                            )
                        )
                        MultiHandler.clearCallerIdReceiver(context)
                    } else {
                        c_2.setException(
                            zzach.zza(
                                BitmapDescriptors.createStatus(
                                    "WEB_CONTEXT_CANCELED:Unknown operation received (" + stringExtra + ")"
                                )
                            )
                        )
                    }
                } else if (intent.hasExtra("com.google.firebase.auth.internal.STATUS")) {
                    J_2.b(intent.hasExtra("com.google.firebase.auth.internal.STATUS"))
                    val creator = Status.CREATOR
                    // The status arrives as marshalled bytes and is rebuilt with Status.CREATOR; a
                    // missing extra passes null to zzach.zza.
                    val byteArrayExtra = intent.getByteArrayExtra("com.google.firebase.auth.internal.STATUS")
                    c_2.setException(
                        zzach.zza(
                            (if (byteArrayExtra != null) BitmapDescriptors.deserialize(
                                byteArrayExtra,
                                creator
                            ) else null) as Status?
                        )
                    )
                    MultiHandler.clearCallerIdReceiver(context)
                } else if (intent.hasExtra("com.google.firebase.auth.internal.EXTRA_CANCELED")) {
                    // A cancel extra, checked only after operation and status, fails the task with
                    // a fixed cancel message.
                    c_2.setException(zzach.zza(BitmapDescriptors.createStatus("WEB_CONTEXT_CANCELED")))
                    MultiHandler.clearCallerIdReceiver(context)
                }
                return
            }
            1 -> {
                val logTag = this.payload as String

                try {
                    // Other actions are ignored; any exception, including a missing extras bundle,
                    // is logged rather than thrown.
                    if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED" == intent.action) {
                        val extras = intent.extras!!
                        val status = extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") as? Status
                        AppLogger.debug(logTag, "onReceive: status: $status")

                        // Status code 0 is success in Play services status codes; other statuses,
                        // such as a timeout, are only logged above.
                        if (status != null && status.statusCode == 0) {
                            val string = extras.getString("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")

                            if (string != null) {
                                // Takes 4 to 6 digits right after "OTP is " and before whitespace:
                                // "Your OTP is 482913 for login" yields 482913, while "OTP is
                                // 482913." or a 7-digit code matches nothing.
                                val otp = Regex("(?<=OTP is )\\d{4,6}(?=\\s)").find(string)?.value?.trim()

                                if (otp != null) {
                                    // target holds the ActionFunction from the constructor,
                                    // invoked here with the extracted code.
                                    @Suppress("UNCHECKED_CAST")
                                    (target as (String) -> Unit).invoke(otp)
                                } else {
                                    AppLogger.debug(logTag, "onReceive: failed to extract otp from sms message")
                                }
                            } else {
                                AppLogger.debug(logTag, "onReceive: sms message not found")
                            }
                        }
                    }
                } catch (e: Exception) {
                    app.videocompression.ErrorLogger.logException(e, "onReceive: exception: ")
                }
                return
            }
            else -> {
                val data: Uri? = intent.data

                // Reacts only when the intent's data, e.g. a package: URI, names the Google Play
                // services package; other packages are ignored.
                if ("com.google.android.gms" == data?.schemeSpecificPart) {
                    val holder = this.payload as B_2
                    // The holder's nested objects are reached by casts, so the B_2 passed in must
                    // wrap exactly these types.
                    val connection = (holder.b as c0_2).c as C_2
                    connection.b.set(null)
                    val handler = connection.f.A
                    handler.sendMessage(handler.obtainMessage(3))
                    val dialog = holder.a as Dialog
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }

                    // Locked so two deliveries cannot both unregister: the second finds target
                    // null and skips the call.
                    synchronized(this) {
                        val receiverContext = target as Context?
                        receiverContext?.unregisterReceiver(this)
                        target = null
                    }
                }

                return
            }
        }
    }
}
