/*
 * Receives one page of chats for a chat screen, writes it through IChatMessageManager and reports
 * progress by filling and posting the shared eventHolder on RxEventBus. Mode 0 is a paged newer or
 * older load and other modes load the latest chats; mode changes the event name and how
 * scroll_to_last_unread is set. onNext posts a completion event and then leaves follow-up keys in
 * the map, which onComplete posts; onError posts onDataLoadingFailed instead.
 */
package app.chat.observers

import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.models.IChatMessagesResponse
import com.bravatix.models.EmptyViewModel
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import io.reactivex.observers.DisposableObserver
import net.BravaTix.BravaTix
import net.BravaTix.R

/**
 * Handles chats loaded from the server. Mode 0 loads a page of newer or older chats,
 * any other mode loads the latest chats.
 */
class ChatLoadObserver(val eventHolder: MqttEventPayload, val params: HashMap<String, Any?>, val mode: Int) : DisposableObserver<Any>() {
    override fun onNext(iChatMessagesResponse: Any) {
        val event = eventHolder
        val params = params
        val success = iChatMessagesResponse as IChatMessagesResponse
        try {
            var scrollToLastUnread = false
            // Unread scrolling is considered only when both keys are present; a null or
            // non-Boolean flag makes the cast throw, and the catch at the end swallows it so
            // nothing is posted.
            if (params.containsKey("isChatReceivedAfterLastViewTime") && params.containsKey("lat_time_chat_drawn")) {
                val isChatReceivedAfterLastViewTime = params["isChatReceivedAfterLastViewTime"] as Boolean
                if (!isChatReceivedAfterLastViewTime && IChatMessageManager.LOAD_NEWER.equals(params["load_type"] as? String, true)) {
                    // When no chat was flagged as received after the last view, a newer-chats load
                    // starts another sync with the same params before this page is written.
                    ChatMessageLoader.syncUpdates(params)
                    val iChatMessages = success.mIChatMessages
                    if (!iChatMessages.isNullOrEmpty()) {
                        event.valueMap.put("isChatReceivedAfterLastViewTime", true)
                        event.valueMap.put("event", "setChatReceivedAfterLastViewTime")
                        RxEventBus.postEvent(event)
                        // Cleared after posting so the completion event below starts from an empty
                        // map.
                        event.valueMap.clear()
                        if (mode == 0) {
                            // scroll only when the received chat is newer than the last drawn one
                            scrollToLastUnread = if ((params["lat_time_chat_drawn"] as? Long) != null) {
                                val messageTime = success.mIChatMessages?.let { it.lastOrNull() as IChatMessage? }?.timeCreated ?: 0L
                                messageTime > (params["lat_time_chat_drawn"] ?: 0L) as Long
                            } else {
                                true
                            }
                        }
                    }
                }
            }

            val iChatMessageManager = IChatMessageManager
            val newMessagesAdded = iChatMessageManager.writeIChatMessages_SourceServer(success)
            event.valueMap.put("event", if (mode == 0) "onDataLoadingCompleted" else "onDataLoadingCompletedForLatestChats")
            event.valueMap.put("from_server", true)
            event.valueMap.put("load_type", params["load_type"] as? String ?: iChatMessageManager.LOAD_NEWER)
            // In mode 0 scrolling follows the check above; in other modes it follows whether the
            // write added new messages.
            event.valueMap.put("scroll_to_last_unread", if (mode == 0) scrollToLastUnread else newMessagesAdded)
            event.valueMap.put("refresh_chat", newMessagesAdded)
            RxEventBus.postEvent(event)
            // The keys set below are not posted here; onComplete posts eventHolder with them. If
            // load_type is neither newer nor older, only is_last_page remains.
            event.valueMap.clear()
            if (IChatMessageManager.LOAD_NEWER.equals(params["load_type"] as? String, true)) {
                event.valueMap.put("event", "onApiCallCompletedNewChat")
            }
            if (mode == 0 && IChatMessageManager.LOAD_OLDER.equals(params["load_type"] as? String, true)) {
                event.valueMap.put("event", "onApiCallCompletedOldChat")
            }
            event.valueMap.put("is_last_page", success.mIsLastPage)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onError(throwable: Throwable) {
        val event = eventHolder
        throwable.printStackTrace()
        if (mode == 0) {
            AppLogger.e("loadChatFromServer: Api has thrown error -> " + throwable.message)
        } else {
            AppLogger.e("loadLatestChatFromServer: Api has thrown error -> " + throwable.message)
        }
        val errorMessage = AppUtils.getErrorMessage(BravaTix.instance, throwable)
        event.valueMap.clear()
        event.valueMap.put("event", "onDataLoadingFailed")
        event.valueMap.put("from_server", true)
        event.valueMap.put("show_footer", false)
        event.valueMap.put("empty_view_model", EmptyViewModel(errorMessage, R.drawable.ic_solo_chat, false))
        RxEventBus.postEvent(event)

        event.valueMap.clear()
        // RxJava does not call onComplete after onError, so the map stays holding only
        // is_last_page set to null.
        event.valueMap.put("is_last_page", null)
    }

    override fun onComplete() {
        RxEventBus.postEvent(eventHolder)
    }
}
