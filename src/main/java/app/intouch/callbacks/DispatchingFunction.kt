/*
 * Routes event-bus callbacks to handling for a specific activity. Each instance pairs a numeric
 * kind with a receiver, and invoke casts both the argument and the receiver to the types that kind
 * expects. Kinds 3, 6, 8, 10 and 12 filter a ChatRoomState by its name and its "event" attribute,
 * then act on the activity: they open a scanned deep link, resolve a scanned code to a shared link
 * or contact, retitle a toolbar, or flag the shown notice as removed. Kinds 4, 7, 9 and 11, and
 * every other kind, only log the Throwable they receive. Scans that need server data start a
 * Retrofit call or an Rx chain, whose results go to TaggedCallback, CallbackAdapter or
 * ChatSubscriber with their own selector numbers.
 */
package app.intouch.callbacks

import android.widget.TextView
import app.cards2.CallbackAdapter
import app.cards2.TaggedCallback
import app.chat.observers.ChatRoomState
import app.chat.observers.ChatSubscriber
import app.media.IntouchMediaUtils
import app.network.ApiClientManager
import mainthread.MainThreadScheduler
import schedulers.RxSchedulers
import com.bravatix.R
import com.bravatix.models.ShareLinkTypeResponse
import retrofit2.Callback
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




/**
 * Routes a bound callback to one of several handlers, selected by [kind].
 */
class DispatchingFunction(
    private val kind: Int,
    private val receiver: Any?
) : Function1<Any?, Any?> {
    /**
     * kind fixes the handler and the expected types of receiver and p. A mismatch throws
     * ClassCastException. Every branch returns Unit.
     */
    override fun invoke(p: Any?): Any? {
        // Any kind not listed, such as 0, 1, 2 or 5, falls to the else branch, which treats p as a
        // Throwable.
        when (kind) {
            3 -> {
                val event = p as ChatRoomState?
                val receiver = this.receiver as QrCodeScanningActivity
                if (event != null) {
                    // The tag match here is case-sensitive, because ignoreCase is false. Kind 6
                    // compares the same fields ignoring case.
                    if (receiver.eventTag.equals(event.name, false) && event.attributes.size > 0 && event.attributes["event"] == "onQRCodeScanned") {
                        // A missing or non-string-typed null value and an empty string both lead
                        // to the "No link found" toast, not to a crash.
                        val qr = event.attributes["qr_code_result"] as String?
                        if (qr != null && qr.length != 0) {
                            IntouchMediaUtils.openDeepLink(receiver, qr, "qr_code_scanner", false)
                            // The activity finishes only after a non-empty code has been handed to
                            // openDeepLink. After a toast it stays open.
                            receiver.finish()
                        } else {
                            AppUtils.showToast("No link found")
                        }
                    }
                }
                return Unit
            }
            4 -> {
                // Kinds 4, 7 and 9 share this body: print the stack trace, then log the message. A
                // null p is ignored.
                val e = p as Throwable?
                if (e != null) {
                    e.printStackTrace()
                    com.bravatix.utils.AppLogger.error("RxBus error : " + e.message)
                }
                return Unit
            }
            6 -> {
                val event = p as ChatRoomState?
                val receiver = this.receiver as HandleSharingActivity
                if (event != null) {
                    // Unlike kind 3, this check ignores case when it compares eventTag to the
                    // event name.
                    if (receiver.eventTag.equals(event.name, true) && event.attributes.size > 0 && event.attributes["event"] == "onQRCodeScanned") {
                        val qr = event.attributes["qr_code_result"] as String
                        // A code without "http" anywhere is passed to onNonLinkQrScanned and is
                        // not parsed.
                        if (qr.contains("http", ignoreCase = true)) {
                            // last non-empty path segment of the link
                            val iuid = qr.split("/").asReversed().firstOrNull { !AppUtils.isEmpty(it) } ?: ""
                            // For a code ending in "/l/abc/", splitting on "/" yields a trailing
                            // empty segment. The reversed search skips it, so iuid is "abc" and
                            // this shared-link branch runs.
                            if (qr.contains("/l/", ignoreCase = true)) {
                                // The response goes to TaggedCallback with selector 2 on the same
                                // activity.
                                ApiClientManager.getSharedLinkClient().api.getSharedLinkDetails(iuid).enqueue(TaggedCallback(receiver, 2) as Callback<ShareLinkTypeResponse>)
                            } else {
                                // The local contact store is checked before any network search. A
                                // hit avoids the remote request.
                                val byUsername = ContactDbManager.getByUsername(null, iuid)
                                if (byUsername != null) {
                                    // selectedContact must be set before navigateToContact, since
                                    // the navigation reads the activity's state.
                                    receiver.selectedContact = byUsername.toIContact()
                                    AppLogger.debug("testExtSharingTime getFullIContactDetails() called from getIContactFromUserIuid else")
                                    receiver.navigateToContact()
                                } else {
                                    // The search runs on the background scheduler and delivers its
                                    // result on the main thread to ChatSubscriber with selector 9.
                                    ApiClientManager.getSearchClient().searchApi.searchIntouchUser(SearchIntouchUserRequest(iuid))
                                        .subscribeOn(RxSchedulers.background)
                                        .observeOn(MainThreadScheduler.mainThread())
                                        .subscribe(ChatSubscriber(receiver, 9))
                                }
                            }
                        } else {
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
                // The event name is matched against a fixed string rather than an eventTag field,
                // and the attributes are not checked for emptiness.
                if (event != null && "ShareCardListViewActivity".equals(event.name, true) && event.attributes["event"] == "onQRCodeScanned") {
                    val qr = event.attributes["qr_code_result"] as String
                    // Codes without "http" are silently ignored here. There is no non-link branch
                    // as in kind 6.
                    if (qr.contains("http", ignoreCase = true)) {
                        // last non-empty path segment of the link
                        val iuid = qr.split("/").asReversed().firstOrNull { !AppUtils.isEmpty(it) } ?: ""
                        if (qr.contains("/l/", ignoreCase = true)) {
                            // Shared-link responses go to CallbackAdapter with selector 4.
                            ApiClientManager.getSharedLinkClient().api.getSharedLinkDetails(iuid).enqueue(CallbackAdapter(receiver, 4) as Callback<ShareLinkTypeResponse>)
                        } else {
                            val byUsername = ContactDbManager.getByUsername(null, iuid)
                            if (byUsername != null) {
                                // The contact is assigned before loadContactDetails runs.
                                receiver.contact = byUsername.toIContact()
                                receiver.loadContactDetails()
                            } else {
                                // Search results come back on the main thread to ChatSubscriber
                                // with selector 10.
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
                // The name comparison here is exact and case-sensitive.
                if (event != null && "NoticeStatsActivityV2" == event.name && event.attributes.size > 0 && event.attributes["event"] == "UpdateToolbar") {
                    // A count that is missing or not an Int becomes 0 through the safe cast.
                    val totalCount = event.attributes["TotalCount"] as? Int ?: 0
                    val userCount = event.attributes["UserCount"] as? Int ?: 0
                    // For example, TotalCount 5 with UserCount 0 gives "5 views", and TotalCount 5
                    // with UserCount 2 gives "5 view by 2 users".
                    val title = if (userCount <= 0) {
                        "$totalCount views"
                    } else {
                        "$totalCount view by $userCount users"
                    }
                    // The safe call skips the update if the layout has no toolbarTitle view.
                    receiver.findViewById<TextView>(R.id.toolbarTitle)?.text = title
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
                    // This cast sits outside the try blocks below, so a missing or non-string
                    // "event" attribute is not caught by them.
                    val attrEvent = event.attributes["event"] as String
                    if ("delete".equals(attrEvent, true)) {
                        try {
                            val notice = event.attributes["notice"]
                            if (notice != null) {
                                // A delete event only matters if it carries a Notice whose
                                // noticeId equals that of the notice shown.
                                if (notice is Notice) {
                                    val current = receiver.notice
                                    if (current != null && notice.noticeId == current.noticeId) {
                                        // The flag is only ever set to true here and never
                                        // cleared, so repeated events leave it unchanged.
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
                                // A move event names the notice by a String id, which is compared
                                // directly with the current noticeId.
                                if (noticeIuid is String) {
                                    val current = receiver.notice
                                    if (current != null && current.noticeId == noticeIuid) {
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
                // This fallback prints the stack trace after a fixed log line, the reverse of the
                // order used by kinds 4, 7 and 9.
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
