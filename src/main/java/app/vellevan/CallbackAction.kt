/*
 * Runs one of several callback behaviours picked by kind, casting the incoming argument and the
 * two captured values to the types that kind needs. The kinds handle a card-order change request,
 * document events posted on the chat event bus, a single-row cache write, an optional-module
 * availability check, a web-app card log report, and the initial and later pages of a paged
 * contact list. No state of its own is kept: each branch reads or changes the captured objects,
 * such as a document view, the DAO or the paging data source. Kinds without their own branch fall
 * through to the later-page handler.
 */
package app.vellevan

import androidx.paging.ItemKeyedDataSource
import android.content.Context
import com.google.android.gms.common.api.OptionalModuleApi
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse
import com.google.android.gms.common.moduleinstall.ModuleInstallClient
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.gson.JsonObject
import com.prisavo.views.MediaDocumentView
import com.bravatix.R
import com.bravatix.models.Document
import com.bravatix.models.IGroupContact
import com.bravatix.models.ResponseIContactsListApiV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import app.cards2.WebAppCardFragment
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.database.DaoHelpers
import app.attachment.DocumentViewBase
import app.feed.query.UserInfoDao
import app.feed.query.UserInfoCache
import com.bravatix.utils.ReportLogCallback
import app.network.ApiClientManager
import app.notice2.NoticeKeyedDataSource
import app.notice2.LoadingState
import app.notice2.IdleState
import app.dialogs.DialogCallbacks
import ui.DialogUtils
import java.util.LinkedList
import kotlin.coroutines.Continuation

/**
 * A single-argument callback whose behaviour is selected by [kind]; [first] and
 * [second] carry the values captured for that behaviour.
 */
class CallbackAction(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) :
    Function1<Any?, Any?> {

    /**
     * Fixes kind 9 and swaps the parameter order, so the string becomes first (the object iuid)
     * and the fragment becomes second.
     */
    constructor(second: WebAppCardFragment?, first: String?) : this(9, first, second)

    /**
     * Kinds 0 and 7 return the call's result. Every other kind returns Unit.
     */
    override fun invoke(`object`: Any?): Any? {
        // Every branch that has no call result to pass back returns this Unit value.
        val kotlin: kotlin.Unit = kotlin.Unit

        when (kind) {
            0 -> {
                val list = `object` as List<String>
                val params: MutableMap<String, Any?> = HashMap<String, Any?>()
                // The ids are copied into a LinkedList under card_iuids, so ["a","b"] is sent as a
                // list of two in that order; the changeOrder result goes back to the caller.
                params["card_iuids"] = list.toCollection(LinkedList())
                return ApiClientManager.getDefaultInstance().cachedClient.changeOrder(
                    first as String?, second as String?, params
                )
            }

            4 -> {
                val event = `object` as ChatRoomState
                // Only events named after the captured document's iuid are handled; any other
                // event returns Unit with no effect.
                return if (event.name == (first as Document).iuid) {
                    var show = false
                    // The three keys are tried in this order and only the first one present acts,
                    // so a data update wins over the offline or remove-local-copy flags in the
                    // same event.
                    if (event.attributes.containsKey("rx_argument_document_data")) {
                        val doc = event.attributes["rx_argument_document_data"] as? Document
                        val openDoc = event.attributes["rx_argument_open_doc"] as? Boolean
                        // show stays false when the open flag is absent or is not a Boolean.
                        if (openDoc != null) {
                            show = openDoc
                        }
                        if (doc != null) {
                            // The view takes the new document only when its iuid matches the one
                            // the view already holds; onShow then runs only if the open flag was
                            // true.
                            if ((second as DocumentViewBase).mDocument?.iuid == doc.iuid) {
                                second.mDocument = doc
                                if (show) {
                                    second.docListener?.onShow()
                                }
                            }
                        }
                    } else if (event.attributes.containsKey("rx_argument_document_enable_offline")) {
                        (second as DocumentViewBase).docListener?.onHide()
                    } else if (event.attributes.containsKey("rx_argument_document_remove_local_copy")) {
                        (second as DocumentViewBase).docListener?.onUpdate()
                    }
                    kotlin
                } else {
                    kotlin
                }
            }

            5 -> {
                val event = `object` as ChatRoomState
                if (event.name == (first as Document).iuid) {
                    // The offline and remove keys are checked with an else-if, so only one of
                    // download or retry runs for each event.
                    if (event.attributes.containsKey("rx_argument_document_enable_offline")) {
                        (second as MediaDocumentView).downloadDocument()
                    } else if (event.attributes.containsKey("rx_argument_document_remove_local_copy")) {
                        (second as MediaDocumentView).showRetryDialog()
                    }
                }
                // This check stands apart from the one above, so one event that carries both an
                // offline key and document data triggers the download or retry and also the
                // refresh.
                if (event.name == first.iuid) {
                    if (event.attributes.containsKey("rx_argument_document_data")) {
                        val doc = event.attributes["rx_argument_document_data"] as? Document
                        if (doc != null) {
                            if ((second as MediaDocumentView).document?.iuid == doc.iuid) {
                                second.document = doc
                                // The view is redrawn only after its document has been swapped for
                                // the matching one.
                                second.refreshViewState()
                            }
                        }
                    }
                }
            }

            7 -> {
                val dao = first as UserInfoDao
                // Runs as the block of the caller's Room transaction, so the row is written
                // inside it. One row a user: the user's earlier row goes (a new entry has id 0).
                dao.database.openHelper.writableDatabase.execSQL("DELETE FROM user_info WHERE user_iuid = ?", arrayOf((second as UserInfoCache).userIuid))
                // The insert must follow the delete; in the other order the delete would remove
                // the row just written.
                dao.insertAdapter.insert(second)
                return kotlin
            }

            8 -> {
                val apiRL = first as OptionalModuleApi
                val apiGAC = second as ModuleInstallClient?
                val readResult = `object` as ModuleAvailabilityResponse
                // Only a missing module triggers the install request. An available one does
                // nothing.
                if (!readResult.areModulesAvailable()) {
                    try {
                        // A null client throws here, and that exception is caught and ignored in
                        // the same way as any failure from installModules.
                        val client = apiGAC!!
                        client.installModules(ModuleInstallRequest.newBuilder().addApi(apiRL).build())
                    } catch (ex: Exception) {
                    }
                }
                return kotlin
            }

            9 -> {
                val iuid = first as String?
                val debugLogs = `object` as String

                // The warning dialog opens before the request is built, so it still shows if
                // building or sending the request throws.
                DialogUtils.showMessage(
                    (second as WebAppCardFragment).requireContext(), null,
                    second.getString(R.string.warning_reporting), true
                )
                try {
                    val request = JsonObject()
                    val finalMessage = second.lastUrl
                    // A message is added only when lastUrl is non-null and not blank; otherwise
                    // the request has no message key.
                    if (finalMessage != null && !AppUtils.isBlank(finalMessage)) {
                        request.addProperty("message", second.lastUrl)
                    }
                    request.add(
                        "client_state",
                        AppUtils2.buildClientState(second.requireContext(), null)
                    )
                    request.addProperty("logs", debugLogs)
                    request.addProperty("auto_gen", false)
                    request.addProperty("source", "webapp_card")
                    request.addProperty("obj_iuid", iuid)
                    // The send is queued and runs asynchronously, and ReportLogCallback handles
                    // the reply. An exception thrown while building or queueing the request is
                    // logged under the fragment's log tag and is not rethrown.
                    ApiClientManager.getSecondaryInstance().apiService.sendLogs(request)
                        .enqueue(ReportLogCallback(second.requireContext(), false, null, null, null, null, false, null, "webapp_card", false, false))
                } catch (e: Exception) {
                    AppUtils.onCaughtException()
                    AppLogger.error(
                        second.logTag,
                        "onLogsReceived exception: $e"
                    )
                }
                return kotlin
            }

            10 -> {
                val notices = `object` as ResponseIContactsListApiV2
                val dataSource = first as NoticeKeyedDataSource
                // The initial page clears the loading state and stores the response's last-page
                // flag and last index as the key for the next load.
                dataSource.getStateLiveData().postValue(LoadingState(false))
                dataSource.lastPageReached = notices.isLastPage
                dataSource.pageKey = notices.lastIndex
                val event1 = ChatRoomState("NoticeStatsActivityV2")
                event1.attributes["event"] = "UpdateToolbar"
                event1.attributes["TotalCount"] = notices.totalViewCount
                event1.attributes["UserCount"] = notices.totalCount
                // The total view count and user count travel on the bus to whatever handles the
                // NoticeStatsActivityV2 toolbar update.
                RxEventBus.post(event1)
                if (AppUtils.isEmpty(notices.results)) {
                    // An empty first page also posts IdleState, but onResult below is still
                    // called, with the empty list.
                    dataSource.getStateLiveData().postValue(IdleState)
                }
                val results: ArrayList<IGroupContact> = notices.results
                (second as ItemKeyedDataSource.LoadInitialCallback<IGroupContact>).onResult(results)
                return kotlin
            }

            else -> {
                // Handles the next page for every kind without its own branch. It keeps the same
                // key and last-page bookkeeping as kind 10 but posts no toolbar event and no idle
                // state, and it delivers results through a LoadCallback.
                val notices = `object` as ResponseIContactsListApiV2
                val dataSource = first as NoticeKeyedDataSource
                dataSource.getStateLiveData().postValue(LoadingState(false))
                dataSource.pageKey = notices.lastIndex
                dataSource.lastPageReached = notices.isLastPage
                val results: ArrayList<IGroupContact> = notices.results
                (second as ItemKeyedDataSource.LoadCallback<IGroupContact>).onResult(results)
                return kotlin
            }
        }
        // Kind 5 reaches this point.
        return kotlin
    }
}
