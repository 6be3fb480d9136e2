package app.intouch.callbacks

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import app.cards2.CallbackAdapter
import app.cards2.TaggedCallback
import app.chat.observers.ChatRoomState
import app.chat.observers.ChatSubscriber
import app.cropper.PickSource
import app.cropper.util.FileUriHelper
import app.media.IntouchMediaUtils
import app.mqtt.client.ActionToken
import app.mqtt.client.DeliveryToken
import app.mqtt.client.ExtendedCallback
import app.mqtt.session.AckMode
import app.mqtt.session.CallbackStatus
import app.mqtt.session.ClientToken
import app.mqtt.session.ConnectResponse
import app.mqtt.session.MqttServiceConnection
import app.mqtt.session.ParcelableMessage
import app.network.ApiClientManager
import mainthread.MainThreadScheduler
import schedulers.RxSchedulers
import com.canhub.cropper.CropImageActivity
import com.bravatix.R
import com.bravatix.cardfragments.notice.NoticeStatsActivityV2
import com.bravatix.cardfragments.notice.SingleNoticeActivity
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.models.ContactDbManager
import com.bravatix.nextgencontactdetailsview.models.SearchIntouchUserRequest
import com.bravatix.qrcodefeature.QrCodeScanningActivity
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils

import java.io.File

import kotlin.coroutines.Continuation

import kotlinx.coroutines.g0_2

/**
 * Routes a bound callback to one of several handlers, selected by [kind].
 */
class DispatchingFunction(
    private val kind: Int,
    private val receiver: Any?
) : Function1<Any?, Any?> {
    /**
     * kind fixes the handler and the expected types of receiver and p. A mismatch throws
     * ClassCastException. Every branch except 0 returns Unit.
     */
    override fun invoke(p: Any?): Any? {
        when (kind) {
            // Returns whatever applyBackground returns, so the continuation's result passes
            // straight through.
            0 -> return BackgroundController.applyBackground(receiver as BackgroundController, p as Continuation<Any?>)
            1 -> {
                val source = p as PickSource
                val receiver = this.receiver as CropImageActivity
                // Ordinal 0 captures into a fresh cache file and ordinal 1 picks any image. Other
                // ordinals do nothing.
                when (source.ordinal) {
                    0 -> {
                        // The file lives in the activity's cache dir and is deleted when the VM
                        // exits normally. e_2 keeps its uri after this call returns.
                        val file = File.createTempFile("tmp_image_file", ".png", receiver.cacheDir)
                        file.createNewFile()
                        file.deleteOnExit()
                        val uri = FileUriHelper.getUriForFile(receiver, file)
                        receiver.e_2 = uri
                        receiver.g.launch(uri)
                    }
                    1 -> receiver.f.launch("image/*")
                }
                return Unit
            }
            2 -> {
                val bundle = p as Bundle
                val receiver = this.receiver as MqttServiceConnection
                val sdk = Build.VERSION.SDK_INT
                val callbackStatus = if (sdk >= 33) {
                    // From SDK 33 the typed overload is used. Older versions fall back to a safe
                    // cast, which yields null on a type mismatch.
                    bundle.getSerializable(".callbackStatus", CallbackStatus::class.java)
                } else {
                    bundle.getSerializable(".callbackStatus") as? CallbackStatus
                }
                val clientHandle = bundle.getString(".clientHandle")
                // Only bundles for this connection's clientHandle are handled. A missing or
                // foreign handle skips everything and returns Unit.
                if (clientHandle != null && clientHandle == receiver.clientHandle) {
                    when (bundle.getString(".callbackAction")) {
                        "connect" -> {
                            // Throws if no connect token is pending. The token is removed from
                            // tracking before it is completed.
                            val connectToken = receiver.connectToken!!
                            connectToken.response = ConnectResponse(bundle.getBoolean("sessionPresent"))
                            receiver.removeToken(bundle)
                            receiver.completeAction(connectToken, bundle)
                        }
                        "connectExtended" -> {
                            val reconnect = bundle.getBoolean(".reconnect", false)
                            val serverUri = bundle.getString(".serverURI")
                            for (callback in receiver.callbacks) {
                                // Only ExtendedCallback instances get connectComplete. A missing
                                // ".reconnect" counts as false.
                                if (callback is ExtendedCallback) callback.connectComplete(reconnect, serverUri)
                            }
                        }
                        "messageArrived" -> {
                            // Both messageId and the parcel are read before the try. If either is
                            // missing, the exception propagates to the caller instead of being
                            // logged.
                            val messageId = bundle.getString("messageId")!!
                            val destinationName = bundle.getString("destinationName")
                            val parcel = if (sdk >= 33) {
                                bundle.getParcelable(".PARCEL", ParcelableMessage::class.java)
                            } else {
                                bundle.getParcelable<Parcelable>(".PARCEL") as? ParcelableMessage
                            }
                            val message = parcel!!
                            try {
                                // With AUTO_ACK the ack call runs only after every callback
                                // returns. If a callback throws, the ack is skipped and the catch
                                // below logs the error.
                                if (receiver.ackMode == AckMode.AUTO_ACK) {
                                    for (callback in receiver.callbacks) callback.messageArrived(destinationName, message)
                                    val service = receiver.mqttService!!
                                    val handle = receiver.clientHandle!!
                                    service.a(handle, messageId)
                                } else {
                                    // Outside AUTO_ACK the message carries its messageId to the
                                    // callbacks, and nothing is acked here.
                                    message.messageId = messageId
                                    for (callback in receiver.callbacks) callback.messageArrived(destinationName, message)
                                }
                            } catch (e: Exception) {
                                val service = receiver.mqttService!!
                                service.j("messageArrivedAction failed: $e")
                            }
                        }
                        "subscribe", "unsubscribe" -> receiver.completeAction(receiver.removeToken(bundle), bundle)
                        "send" -> {
                            val activityToken = bundle.getString(".activityToken")
                            var token: ActionToken? = null
                            // The token is found by matching its toString() against activityToken,
                            // under a lock on the connection. Unlike the other actions, it stays
                            // in tokens, and null reaches completeAction if nothing matches.
                            synchronized(receiver) {
                                for (item in receiver.tokens) {
                                    val candidate = item as ActionToken
                                    if (candidate.toString() == activityToken) {
                                        token = candidate
                                        break
                                    }
                                }
                            }
                            receiver.completeAction(token, bundle)
                        }
                        "messageDelivered" -> {
                            val token = receiver.removeToken(bundle)
                            val status = if (sdk >= 33) {
                                bundle.getSerializable(".callbackStatus", CallbackStatus::class.java)
                            } else {
                                bundle.getSerializable(".callbackStatus") as? CallbackStatus
                            }
                            // The token is removed whatever the status. Callbacks hear of delivery
                            // only when the status is OK and the token is a DeliveryToken.
                            if (token != null && status == CallbackStatus.OK && token is DeliveryToken) {
                                for (callback in receiver.callbacks) callback.deliveryComplete(token)
                            }
                        }
                        "onConnectionLost" -> {
                            // The exception may be null, and callbacks receive it as is.
                            val exception = if (sdk >= 33) {
                                bundle.getSerializable(".exception", Exception::class.java)
                            } else {
                                bundle.getSerializable(".exception") as? Exception
                            }
                            for (callback in receiver.callbacks) callback.connectionLost(exception)
                        }
                        "disconnect" -> {
                            // The handle is cleared before anything else, so any later bundle for
                            // this connection fails the handle check above and is ignored.
                            receiver.clientHandle = null
                            val token = receiver.removeToken(bundle)
                            if (token != null) {
                                (token as ClientToken).notifyComplete()
                            }
                            for (callback in receiver.callbacks) callback.connectionLost(null)
                        }
                        "trace" -> {}
                        else -> {
                            // An unknown action is only logged and never throws.
                            val service = receiver.mqttService!!
                            service.j("Callback action doesn't exist.")
                        }
                    }
                }
                return Unit
            }
            3 -> {
                val event = p as ChatRoomState?
                val receiver = this.receiver as QrCodeScanningActivity
                if (event != null) {
                    // The tag match here is case-sensitive, while kind 6 ignores case. An empty or
                    // missing result shows a toast and keeps the activity open.
                    if (receiver.eventTag.equals(event.name, false) && event.attributes.size > 0 && event.attributes["event"] == "onQRCodeScanned") {
                        val qr = event.attributes["qr_code_result"] as String?
                        if (qr != null && qr.length != 0) {
                            IntouchMediaUtils.dispatch(receiver, qr, "qr_code_scanner", false)
                            receiver.finish()
                        } else {
                            AppUtils.showToast("No link found")
                        }
                    }
                }
                return Unit
            }
            4 -> {
                // Kinds 4, 7 and 9 behave identically: a null error is ignored and anything else
                // is printed and logged.
                val e = p as Throwable?
                if (e != null) {
                    e.printStackTrace()
                    com.bravatix.utils.AppLogger.error("RxBus error : " + e.message)
                }
                return Unit
            }
            5 -> {
                val e = p as Throwable?
                (receiver as g0_2).i(e)
                return Unit
            }
            6 -> {
                val event = p as ChatRoomState?
                val receiver = this.receiver as HandleSharingActivity
                if (event != null) {
                    if (receiver.eventTag.equals(event.name, true) && event.attributes.size > 0 && event.attributes["event"] == "onQRCodeScanned") {
                        // qr_code_result must be a non-null String here, or the cast throws.
                        val qr = event.attributes["qr_code_result"] as String
                        if (qr.contains("http", ignoreCase = true)) {
                            // last non-empty path segment of the link
                            val iuid = qr.split("/").asReversed().firstOrNull { !AppUtils.isEmpty(it) } ?: ""
                            // "/l/" anywhere marks a shared link. Otherwise the segment is treated
                            // as a username: the local database is tried first, then a search runs
                            // off the main thread and is observed on it.
                            if (qr.contains("/l/", ignoreCase = true)) {
                                ApiClientManager.getSharedLinkClient().api.getSharedLinkDetails(iuid).enqueue(TaggedCallback(receiver, 2))
                            } else {
                                val byUsername = ContactDbManager.getByUsername(null, iuid)
                                if (byUsername != null) {
                                    receiver.iContact = byUsername.toIContact()
                                    AppLogger.debug("testExtSharingTime getFullIContactDetails() called from getIContactFromUserIuid else")
                                    receiver.getFullIContactDetails()
                                } else {
                                    ApiClientManager.getSearchClient().searchApi.searchIntouchUser(SearchIntouchUserRequest(iuid))
                                        .subscribeOn(RxSchedulers.background)
                                        .observeOn(MainThreadScheduler.mainThread())
                                        .subscribe(ChatSubscriber(receiver, 9))
                                }
                            }
                        } else {
                            // A QR code without "http" goes to onNonLinkQrScanned. The kind 8
                            // handler ignores such codes instead.
                            receiver.onNonLinkQrScanned()
                        }
                    }
                }
                return Unit
            }
            7 -> {
                val e = p as Throwable?
                if (e != null) {
                    e.printStackTrace()
                    com.bravatix.utils.AppLogger.error("RxBus error : " + e.message)
                }
                return Unit
            }
            8 -> {
                val event = p as ChatRoomState?
                val receiver = this.receiver as ShareCardListViewActivity
                // The event name is matched against a fixed string rather than an eventTag, and
                // there is no check for empty attributes.
                if (event != null && "ShareCardListViewActivity".equals(event.name, true) && event.attributes["event"] == "onQRCodeScanned") {
                    val qr = event.attributes["qr_code_result"] as String
                    if (qr.contains("http", ignoreCase = true)) {
                        // last non-empty path segment of the link
                        val iuid = qr.split("/").asReversed().firstOrNull { !AppUtils.isEmpty(it) } ?: ""
                        if (qr.contains("/l/", ignoreCase = true)) {
                            ApiClientManager.getSharedLinkClient().api.getSharedLinkDetails(iuid).enqueue(CallbackAdapter(receiver, 4))
                        } else {
                            val byUsername = ContactDbManager.getByUsername(null, iuid)
                            if (byUsername != null) {
                                receiver.iContact = byUsername.toIContact()
                                receiver.getFullIContactDetails()
                            } else {
                                ApiClientManager.getSearchClient().searchApi.searchIntouchUser(SearchIntouchUserRequest(iuid))
                                    .subscribeOn(RxSchedulers.background)
                                    .observeOn(MainThreadScheduler.mainThread())
                                    .subscribe(ChatSubscriber(receiver, 10))
                            }
                        }
                    }
                }
                return Unit
            }
            9 -> {
                val e = p as Throwable?
                if (e != null) {
                    e.printStackTrace()
                    com.bravatix.utils.AppLogger.error("RxBus error : " + e.message)
                }
                return Unit
            }
            10 -> {
                val event = p as ChatRoomState?
                val receiver = this.receiver as NoticeStatsActivityV2
                if (event != null && "NoticeStatsActivityV2" == event.name && event.attributes.size > 0 && event.attributes["event"] == "UpdateToolbar") {
                    // A missing or non-Int count becomes 0. TotalCount 12 with UserCount 0 gives
                    // "12 views". With UserCount 3 it gives "12 view by 3 users".
                    val totalCount = event.attributes["TotalCount"] as? Int ?: 0
                    val userCount = event.attributes["UserCount"] as? Int ?: 0
                    val str = if (userCount <= 0) {
                        "$totalCount views"
                    } else {
                        "$totalCount view by $userCount users"
                    }
                    // Does nothing if the toolbar title view is absent.
                    receiver.findViewById<TextView>(R.id.toolbarTitle)?.text = str
                }
                return Unit
            }
            11 -> {
                val ex = p as Throwable?
                com.bravatix.utils.AppLogger.error("NoticeStatsActivityV2 : RxEvent Subscription Error : Reason : " + ex?.message)
                return Unit
            }
            12 -> {
                val event = p as ChatRoomState?
                val receiver = this.receiver as SingleNoticeActivity
                if (event != null && "notice_updated".equals(event.name, true) && event.attributes.size > 0) {
                    // This cast sits outside both try blocks, so a missing or non-String "event"
                    // attribute throws.
                    val attrEvent = event.attributes["event"] as String
                    if ("delete".equals(attrEvent, true)) {
                        try {
                            val notice = event.attributes["notice"]
                            if (notice != null) {
                                // "delete" compares Notice ids, while "move" compares the current
                                // notice id with the notice_iuid string. Either only sets
                                // isNoticeRemoved.
                                if (notice is Notice) {
                                    val current = receiver.notice
                                    if (current != null && notice.getNoticeId() == current.getNoticeId()) {
                                        receiver.isNoticeRemoved = true
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            com.bravatix.utils.AppLogger.error("Error for delete Rx event : " + ex.message)
                        }
                    } else if ("move".equals(attrEvent, true)) {
                        try {
                            val noticeIuid = event.attributes["notice_iuid"]
                            if (noticeIuid != null) {
                                if (noticeIuid is String) {
                                    val current = receiver.notice
                                    if (current != null && current.getNoticeId() == noticeIuid) {
                                        receiver.isNoticeRemoved = true
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            com.bravatix.utils.AppLogger.error("Error for move Rx event : " + ex.message)
                        }
                    }
                }
                return Unit
            }
            else -> {
                // Every unlisted kind is treated as an error handler.
                val e = p as Throwable?
                if (e != null) {
                    AppLogger.error("Error for Rx events")
                    e.printStackTrace()
                }
                return Unit
            }
        }
    }
}
