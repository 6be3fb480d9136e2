package app.vellevan

import androidx.emoji2.emojipicker.EmojiPickerView
import androidx.paging.ItemKeyedDataSource
import androidx.recyclerview.widget.GridLayoutManager
import android.content.Context
import app.apibatch.APICallBatchBuilder
import app.apibatch.ServicesClient
import app.intouch.core.AppCallbackHandler
import app.optionalapi.ApiResult
import app.readresult.ReadResult
import app.readresult.StatusResult
import com.google.android.gms.common.api.internal.y_2
import com.google.android.gms.common.internal.J_2
import com.google.android.gms.internal.base.zav
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonObject
import com.prisavo.views.MediaDocumentView
import com.bravatix.R
import com.bravatix.models.Document
import com.bravatix.models.IGroupContact
import com.bravatix.models.ResponseIContactsListApiV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.JsonHelper
import app.cards2.WebAppCardFragment
import app.chat.observers.Event
import app.chat.observers.RxEventBus
import app.database.DaoHelpers
import app.attachment.DocumentViewBase
import app.feed.query.UserInfoDao
import app.feed.query.UserInfoCache
import app.handlers.HandlerOwner
import com.bravatix.utils.ReportLogListener
import app.network.ApiClientManager
import app.notice2.NoticeKeyedDataSource
import app.notice2.LoadingState
import app.notice2.IdleState
import app.dialogs.DialogCallbacks
import ui.DialogUtils
import app.text.search.StringUtils
import app.concurrency.semaphore.SemaphoreContinuation
import app.concurrency.semaphore.DocumentPresenter
import java.util.LinkedList
import kotlin.coroutines.Continuation

/**
 * A single-argument callback whose behaviour is selected by [kind]; [first] and
 * [second] carry the values captured for that behaviour.
 */
class CallbackAction(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) :
    kotlin.jvm.functions.Function1<Any?, Any?> {

    /**
     * Fixes kind 9. The fragment comes first here but is stored as second, and the iuid is stored
     * as first.
     */
    constructor(second: WebAppCardFragment?, first: String?) : this(9, first, second)

    /**
     * Kinds 0, 3 and 7 return the call's result. Every other kind returns Unit.
     */
    override fun invoke(`object`: Any?): Any? {
        val kotlin: kotlin.Unit = kotlin.Unit

        when (kind) {
            0 -> {
                val list = `object` as List<String>
                val params: MutableMap<String, Any?> = HashMap<String, Any?>()
                // The ids are copied in list order, and that order is the card order sent to the
                // server.
                params["card_iuids"] = list.toCollection(LinkedList())
                return ApiClientManager.getDefaultInstance().cachedClient.changeOrder(
                    first as String?, second as String?, params
                )
            }

            1 -> (first as HandlerOwner).handler.removeCallbacks(second as Runnable)
            2 -> {
                val contextTask = second as SemaphoreContinuation
                (first as DocumentPresenter).release(contextTask.owner)
            }

            3 -> return EmojiPickerView.b(
                first as EmojiPickerView, second as GridLayoutManager, (`object` as Int)
            )

            4 -> {
                val event = `object` as Event
                // Events named for any other document are ignored.
                return if (event.name == (first as Document).iuid) {
                    var show = false
                    if (event.attributes.containsKey("rx_argument_document_data")) {
                        val doc = event.attributes["rx_argument_document_data"] as? Document
                        val openDoc = event.attributes["rx_argument_open_doc"] as? Boolean
                        // The open flag stays false when it is absent or not a Boolean.
                        if (openDoc != null) {
                            show = openDoc
                        }
                        if (doc != null) {
                            // The document is replaced only while the view still shows the same
                            // iuid, so an event for a replaced document changes nothing.
                            if ((second as DocumentViewBase).mDocument?.iuid == doc.iuid) {
                                second.mDocument = doc
                                if (show) {
                                    second.documentDownloadListener?.onShow()
                                }
                            }
                        }
                    } else if (event.attributes.containsKey("rx_argument_document_enable_offline")) {
                        (second as DocumentViewBase).documentDownloadListener?.onHide()
                    } else if (event.attributes.containsKey("rx_argument_document_remove_local_copy")) {
                        (second as DocumentViewBase).documentDownloadListener?.onUpdate()
                    }
                    kotlin
                } else {
                    kotlin
                }
            }

            5 -> {
                val event = `object` as Event
                if (event.name == (first as Document).iuid) {
                    if (event.attributes.containsKey("rx_argument_document_enable_offline")) {
                        (second as MediaDocumentView).downloadDocument()
                    } else if (event.attributes.containsKey("rx_argument_document_remove_local_copy")) {
                        (second as MediaDocumentView).showRetryDialog()
                    }
                }
                // This check runs independently of the one above, so an event carrying both an
                // offline key and document data triggers both.
                if (event.name == first.iuid) {
                    if (event.attributes.containsKey("rx_argument_document_data")) {
                        val doc = event.attributes["rx_argument_document_data"] as? Document
                        if (doc != null) {
                            if ((second as MediaDocumentView).document?.iuid == doc.iuid) {
                                second.document = doc
                                second.refreshViewState()
                            }
                        }
                    }
                }
            }

            6 -> {
                // The application context is used so the error text does not depend on the
                // activity's lifetime.
                val e = `object` as Throwable?
                val errorMessage: String =
                    AppUtils.parseRetrofit2Error((second as Context).applicationContext, e)
                (first as DialogCallbacks).onError(errorMessage)
                return kotlin
            }

            7 -> {
                val continuation = `object` as Continuation<Any?>
                val dao = first as UserInfoDao
                // The continuation is passed through, and the save result is returned directly to
                // the suspended caller.
                return DaoHelpers.save(dao, second as UserInfoCache?, continuation)
            }

            8 -> {
                val apiRL = first as ApiResult?
                val apiGAC = second as ServicesClient?
                val readResult = `object` as ReadResult
                // Only a failed read triggers the batch call. A successful read does nothing.
                if (!readResult.isSuccess) {
                    try {
                        val list1 = ArrayList<ApiResult?>()
                        list1.add(apiRL)
                        // The list always holds exactly one element, so this check passes even
                        // when apiRL is null.
                        J_2.a("APIs must not be empty.", !list1.isEmpty())
                        // A null client throws here and is caught below, so no request is made.
                        val client = apiGAC!!
                        val list = APICallBatchBuilder.build(list1, true)
                        if (list.content.isEmpty()) {
                            Tasks.forResult(StatusResult(0, false))
                        } else {
                            val builder = y_2.a()
                            builder.features = arrayOf(zav.zaa)
                            builder.autoResolve = true
                            builder.methodKey = 27304
                            builder.call = AppCallbackHandler(client, list)
                            client.doRead(builder.build())
                        }
                    } catch (ex: Exception) {
                    }
                }
                return kotlin
            }

            9 -> {
                val iuid = first as String?
                val debugLogs = `object` as String

                // The warning is shown before the request is built, whether or not sending
                // succeeds.
                DialogUtils.showMessage(
                    (second as WebAppCardFragment).requireContext(), null,
                    second.getString(R.string.warning_reporting), true
                )
                try {
                    val request = JsonObject()
                    val finalMessage = second.lastUrl
                    // The message property is left out when lastUrl is null or blank.
                    if (finalMessage != null && !StringUtils.isBlank(finalMessage)) {
                        request.addProperty("message", second.lastUrl)
                    }
                    request.add(
                        "client_state",
                        JsonHelper.buildClientState(second.requireContext(), null)
                    )
                    request.addProperty("logs", debugLogs)
                    request.addProperty("auto_gen", false)
                    request.addProperty("source", "webapp_card")
                    request.addProperty("obj_iuid", iuid)
                    ApiClientManager.getSecondaryInstance().apiService.sendLogs(request)
                        .enqueue(ReportLogListener(second, 28))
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
                // The loading flag is cleared before anything else, even when there are no
                // results.
                dataSource.stateLiveData.postValue(LoadingState(false))
                dataSource.lastPageReached = notices.isLastPage
                dataSource.lastIndex = notices.lastIndex
                val event1 = Event("NoticeStatsActivityV2")
                event1.attributes["event"] = "UpdateToolbar"
                // TotalCount takes the view count, while UserCount takes the total count.
                event1.attributes["TotalCount"] = notices.totalViewCount
                event1.attributes["UserCount"] = notices.totalCount
                RxEventBus.post(event1)
                // The idle state is posted for empty results, but onResult below still receives
                // the empty list.
                if (AppUtils.isEmpty(notices.results)) {
                    dataSource.stateLiveData.postValue(IdleState.INSTANCE)
                }
                val results: ArrayList<IGroupContact> = notices.results
                (second as ItemKeyedDataSource.LoadInitialCallback<IGroupContact>).onResult(results)
                return kotlin
            }

            else -> {
                // This handles kind 11 and any unlisted kind. Unlike kind 10, it posts no toolbar
                // event and no idle state.
                val notices = `object` as ResponseIContactsListApiV2
                val dataSource = first as NoticeKeyedDataSource
                dataSource.stateLiveData.postValue(LoadingState(false))
                dataSource.lastIndex = notices.lastIndex
                dataSource.lastPageReached = notices.isLastPage
                val results: ArrayList<IGroupContact> = notices.results
                (second as ItemKeyedDataSource.LoadCallback<IGroupContact>).onResult(results)
                return kotlin
            }
        }
        // Kinds 1, 2 and 5 reach this point.
        return kotlin
    }
}
