/*
 * Handles one server response for a chat action, and the action value picks the branch. Action 0
 * records the room's content mod time, writes the loaded chats and posts a completion event over
 * RxEventBus. Action 1 opens the contact screen for a forwarded document, and any other value
 * reads a move or forward result and finishes ShareCardListViewActivity with a result intent. The
 * constructor stores action, extra, arg1 and arg2 unchanged, and onNext and onError cast them per
 * action, so a caller must pass the types that action expects or the casts throw. onError mirrors
 * the three branches with failure handling.
 */
package app.chat.observers

import android.app.Activity
import android.content.Intent
import app.jalvirix.ContactNavigator
import ui.DialogUtils
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.manager.LastContentModTimeDbManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessagesResponse
import com.bravatix.models.ApiError
import com.bravatix.models.Card
import com.bravatix.models.DocsResult
import com.bravatix.models.Document
import com.bravatix.models.EmptyViewModel
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import io.reactivex.observers.DisposableObserver
import java.io.IOException
import java.io.Serializable
import kotlin.jvm.internal.Ref
import net.BravaTix.BravaTix
import net.BravaTix.R
import okhttp3.ResponseBody

/**
 * Action 0 loads modified chats, action 1 handles a forwarded document,
 * any other action handles a moved or forwarded notice.
 */
class ChatActionObserver(action: Int, extra: Serializable?, arg1: Any?, arg2: Any?) : DisposableObserver<Any>() {
    /**
     * What extra, arg1 and arg2 hold depends on action. For 0 they are the load params map,
     * ChatRoomSettings and the MqttEventPayload. For 1 they are the receiving Card, the
     * ShareCardListViewActivity and a Ref.BooleanRef. Otherwise they are the notice iuid, the
     * activity and the card iuid to open.
     */
    val action : Int
    val arg1 : Any?
    val arg2 : Any?
    val extra: Serializable?
    override fun onComplete() {
    }

    private fun doNothing() {}
    /**
     * Branches on action and casts responseBody to the type that branch reads; the cast throws
     * ClassCastException if a different type was emitted.
     */
    override fun onNext(responseBody: Any) {
        val event: MqttEventPayload
        when (action) {
            0 -> {
                val chatMessagesResponse = responseBody as IChatMessagesResponse
                val chatMessages = chatMessagesResponse.mIChatMessages
                // Proceeds when the list is null or holds at least one message; only a present but
                // empty list skips the whole branch, so no event is posted for it.
                if (chatMessages == null || !chatMessages.isEmpty()) {
                    val lastIndex = chatMessagesResponse.mLastIndex
                    // A numeric index such as "42" becomes 42L; a missing or non-numeric index
                    // gives null, which is passed on as is.
                    val nts: Long? = lastIndex?.toLongOrNull()
                    // The room settings may be null, in which case a null sourceIuid is passed to
                    // addOrUpdateContentModTime.
                    val chatRoomSettings = arg1 as ChatRoomSettings?
                    LastContentModTimeDbManager.addOrUpdateContentModTime(chatRoomSettings?.sourceIuid, nts, 1)

                    // update chat.
                    val iChatMessageManager = IChatMessageManager
                    // The chats are written before the event below is posted, so the event follows
                    // the stored update.
                    iChatMessageManager.writeIChatMessages_SourceServer(chatMessagesResponse)
                    // The caller's MqttEventPayload is reused and filled in place; keys already in
                    // its map stay unless overwritten here.
                    event = arg2 as MqttEventPayload
                    event.valueMap.put("event", "onDataLoadingCompleted")
                    event.valueMap.put("from_server", true)
                    val params = this.extra as HashMap<String, Any?>
                    // Falls back to LOAD_NEWER when load_type is missing or not a String.
                    event.valueMap.put("load_type", params["load_type"] as? String ?: iChatMessageManager.LOAD_NEWER)
                    event.valueMap.put("refresh_chat", true)
                    RxEventBus.postEvent(event)

                    // sync again if it's not the last page.
                    if (chatMessagesResponse.mIsLastPage == false) {
                        // A false mIsLastPage calls syncUpdates again with the same params map;
                        // null or true stops here.
                        ChatMessageLoader.syncUpdates(params)
                    }
                }
            }
            1 -> {
                val docsResult = responseBody as DocsResult
                val activity = arg1 as ShareCardListViewActivity
                val document: Document?
                try {
                    // At least one document is required. A null or empty list, or a null first
                    // entry, shows an error and hides the progress dialog.
                    document = docsResult.document?.firstOrNull()
                    if (document == null) {
                        AppLogger.e("Docs Forward API response has no document.")
                        AppUtils.showToast(activity.getString(R.string.error_something_went_wrong))
                        AppUtils.hideProgressDialog()
                        return
                    }
                    // When the flag is true the document itself is passed with the receiver iuId;
                    // otherwise only a card is opened, falling back to the id
                    // "com.bravatix.solochat" when the receiver or its iuId is null or empty.
                    val soloFlag = arg2 as Ref.BooleanRef
                    val receiver = extra as Card?
                    if (activity.contact != null) {
                        if (soloFlag.element) {
                            ContactNavigator.openContactWithDocument(activity, activity.contact, receiver?.iuId, document)
                        } else {
                            if (receiver?.iuId.isNullOrEmpty()) {
                                ContactNavigator.openContactWithCard(activity, activity.contact, "com.bravatix.solochat", false)
                            } else {
                                ContactNavigator.openContactWithCard(activity, activity.contact, receiver?.iuId, false)
                            }
                        }

                        // The activity finishes only after a contact screen was opened; with no
                        // contact it stays open.
                        activity.finish()
                    }
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    AppLogger.e("Docs Forward API response parsing error : " + ex.message + ".")
                    AppUtils.showToast(activity.getString(R.string.error_something_went_wrong))
                    AppUtils.hideProgressDialog()
                }
            }
            else -> {
                val body = responseBody as ResponseBody
                val noticeIuid: String = extra as String
                val activity = arg1 as ShareCardListViewActivity
                try {
                    // An OkHttp ResponseBody can be read only once; string() consumes it and can
                    // throw the IOException caught below. An empty response returns with no result
                    // set.
                    val responseString = body.string()
                    if (AppUtils.isEmpty(responseString)) {
                        return
                    }
                    // requestType is compared ignoring case, so "MOVE_NOTICE" also matches.
                    if ("move_notice".equals(activity.requestType, true)) {
                        val cardIuidToOpen = arg2 as String?
                        val isMoved = java.lang.Boolean.parseBoolean(responseString)
                        if (isMoved) {
                            val resultIntent = Intent()
                            val mEvent01 = ChatRoomState("notice_updated")
                            mEvent01.attributes.put("event", "move")
                            mEvent01.attributes.put("notice_iuid", noticeIuid)
                            val contact = activity.contact
                            if (contact != null) {
                                // The contact goes into CacheManager under a fresh unique id, and
                                // only that id travels in the result intent, while the posted
                                // event carries the object itself.
                                val iContactGID = AppUtils.getUniqueId()
                                CacheManager.put(contact, iContactGID)
                                mEvent01.attributes.put("i_contact", contact)
                                resultIntent.putExtra("i_contact_to_open", iContactGID)
                            }
                            mEvent01.attributes.put("card_iuid_to_open", cardIuidToOpen)
                            resultIntent.putExtra("card_iuid_to_open", cardIuidToOpen)
                            resultIntent.putExtra("notice_iuid", noticeIuid)
                            RxEventBus.postEvent(mEvent01)
                            // setResult must come before finish for the calling activity to
                            // receive this result.
                            activity.setResult(Activity.RESULT_OK, resultIntent)
                            activity.finish()
                            return
                        } else {
                            activity.setResult(Activity.RESULT_CANCELED)
                            activity.finish()
                            return
                        }
                    }
                    // This branch is reached only when requestType is not move_notice; with no
                    // contact, or any other requestType, the method ends without setting a result
                    // or finishing.
                    if ("forward_notice".equals(activity.requestType, true)) {
                        if (activity.contact != null) {
                            val cardIuidToOpen = arg2 as String?
                            val resultIntent = Intent()
                            val mEvent01 = ChatRoomState("notice_updated")
                            mEvent01.attributes.put("event", "forward")
                            val iContactGID = AppUtils.getUniqueId()
                            CacheManager.put(activity.contact, iContactGID)
                            mEvent01.attributes.put("i_contact", activity.contact)
                            resultIntent.putExtra("i_contact_to_open", iContactGID)
                            mEvent01.attributes.put("card_iuid_to_open", cardIuidToOpen)
                            resultIntent.putExtra("card_iuid_to_open", cardIuidToOpen)
                            RxEventBus.postEvent(mEvent01)
                            activity.setResult(Activity.RESULT_OK, resultIntent)
                            activity.finish()
                            return
                        }
                    }
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    AppLogger.e("API parsing error : " + ex.message + ".")
                    AppUtils.showToast(activity.getString(R.string.error_something_went_wrong))
                    AppUtils.hideProgressDialog()
                }
            }
        }
    }

    /**
     * Runs in place of onNext when the request fails, and the same action value picks how the
     * failure is reported.
     */
    override fun onError(e: Throwable) {
        val event: MqttEventPayload
        when (action) {
            0 -> {
                e.printStackTrace()
                AppLogger.e("loadChatModifiedFromServer: Api has thrown error -> " + e.message)
                val eventErrorMessage = AppUtils.getErrorMessage(BravaTix.instance, e)
                event = arg2 as MqttEventPayload
                // The map is cleared first so keys left from an earlier success do not reach
                // listeners of the failure event.
                event.valueMap.clear()
                event.valueMap.put("event", "onDataLoadingFailed")
                event.valueMap.put("from_server", true)
                event.valueMap.put("show_footer", false)
                event.valueMap.put("empty_view_model", EmptyViewModel(eventErrorMessage, R.drawable.ic_solo_chat, false))
                RxEventBus.postEvent(event)

                // After posting, the map is left holding only is_last_page set to null.
                event.valueMap.clear()
                event.valueMap.put("is_last_page", null)
            }
            1 -> {
                AppUtils.hideProgressDialog()
                val apiError = ApiError(e)
                val activity = arg1 as ShareCardListViewActivity
                // Without a network connection, the no-internet string is shown in place of the
                // message parsed by ApiError.
                val errorMessage: String? = if (!DialogUtils.isNetworkAvailable(activity)) {
                    activity.getString(R.string.error_utils_no_internet)
                } else {
                    apiError.message
                }
                AppUtils.showToast(errorMessage)
            }
            else -> {
                // Move and forward failures are logged and shown through showApiError, then the
                // progress dialog is hidden.
                e.printStackTrace()
                AppLogger.e("move API error : " + e.message + ".")
                AppUtils.showApiError(ApiError(e))
                AppUtils.hideProgressDialog()
            }
        }
    }

    /**
     * Assigns the constructor values to the declared properties, which have no initializers of
     * their own.
     */
    init {
        this.action = action
        this.extra = extra
        this.arg1 = arg1
        this.arg2 = arg2
    }
}
