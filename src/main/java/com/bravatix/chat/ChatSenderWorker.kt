/*
 * Saves a chat message locally and sends it to the server in the background with WorkManager. The
 * companion's sendChat stores the message with a status, posts a refresh event, then enqueues a
 * unique chain named by the chat iuid: only this worker for text, or compression (where
 * supported), then uploads, then this worker for documents. performWork reloads the message by the
 * iuids in its input data and sends it by MQTT, by the API, or by MQTT then the API. After too
 * many retries it marks the message failed and posts the last API error text, which
 * lastApiErrorMessages carries across worker instances.
 */
package com.bravatix.chat

import android.content.Context
import analytics.AnalyticsHelper
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.background.work.DocumentWorkHelper
import app.chat.observers.ChatMessageLoader
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import app.feed.query.DatabaseProvider
import app.network.ApiClientManager
import app.videocompression.ErrorLogger
import com.bravatix.chat.helperclasses.WebUrlMetaDataHelper
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.models.Reply
import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.UserSettings
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.workers.CoroutineWorkerWithLogin
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import net.BravaTix.BravaTix
import retrofit2.Response

/**
 * Each run of this worker sends one message, chosen by the iuids in its input data, and returns
 * success, retry or failure to WorkManager.
 */
class ChatSenderWorker(context:Context , workerParams: WorkerParameters): CoroutineWorkerWithLogin(context, workerParams) {

    /**
     * Reports whether the message was stored locally. onInserted fires after the local write,
     * before any sending. onFailure codes are C001 for an error on the background thread, C002 for
     * a null chat iuid and C003 for an error while building or enqueueing.
     */
    interface OnChatInsertListener {
        fun onInserted()
        fun onFailure(e: java.lang.Exception, errorCode: String)
    }

    companion object {
        /**
         * Input data keys: performWork reads the chat, source and room iuids from them, and reads
         * the preferred sender as an Int.
         */
        private const val KEY_I_CHAT_MESSAGE_IUID: String = "key_i_chat_message_iuid"
        private const val KEY_I_CHAT_MESSAGE_SOURCE_IUID: String = "key_i_chat_message_source_iuid"
        private const val KEY_CHAT_ROOM_SOURCE_IUID: String = "key_chat_room_source_iuid"
        private const val KEY_PREFERRED_CHAT_SENDER: String = "key_preferred_chat_sender"

        /**
         * runAttemptCount starts at 0, so runs 0, 1 and 2 try to send, and run 3 (3 > 2) marks the
         * message failed instead.
         */
        private const val MAX_RETRY_ATTEMPT_COUNT = 2

        // Each run is a new worker, so the last server error text is kept here by chat iuid.
        private val lastApiErrorMessages = ConcurrentHashMap<String, String>()

        /**
         * sendChat tags the sender request and every compression and upload request with the chat
         * iuid, so this cancels the whole chain for that message. A null iuid does nothing.
         */
        fun cancelChatSenderAndAllDocumentUpload(iChatMessageIuid: String?) {
            if(iChatMessageIuid == null) return

            WorkManager.getInstance(BravaTix.getAppContext()).cancelAllWorkByTag(iChatMessageIuid)
        }

        /**
         * Posts a bus event keyed by the room source iuid with event "event_chat_refresh". The
         * message entry is added only when the text is non-null and non-empty.
         */
        fun publishRefreshChatEvent(chatRoomSourceIuid: String?, message: String? = null) {
            if(chatRoomSourceIuid == null) return

            val mqttEventPayload = MqttEventPayload(chatRoomSourceIuid)
            if(AppUtils.isNotNullOrEmpty(message)) {
                mqttEventPayload.valueMap["message"] = message
            }
            mqttEventPayload.valueMap["event"] = "event_chat_refresh"

            RxEventBus.postEvent(mqttEventPayload)
        }

        /**
         * Wraps raw text and documents in an IChatMessage, with the first URL found in the text,
         * and passes insertDocuments = true so the documents are also written to the folder table.
         * An exception while building reports C003.
         */
        fun sendChat(
                message: String?,
                chatRoomSetting: ChatRoomSettings,
                reply: Reply? = null,
                replyOfIuid: String? = null,
                preferredChatSender: Int = UserSettings.getInstance().preferredChatSender,
                documents: MutableList<Document?> = mutableListOf(),
                chatSendListener: OnChatInsertListener? = null) {

            try {
                val iChatMessage = IChatMessage(message, WebUrlMetaDataHelper.getFirstUrlFromString(message),
                        if(documents.isEmpty()) mutableListOf() else documents)

                iChatMessage.sourceIuid = chatRoomSetting.sourceIuid

                // The reply object is attached only together with replyOfIuid, so a reply passed
                // without an iuid is dropped.
                if (replyOfIuid != null) {
                    iChatMessage.replyOfIuid = replyOfIuid
                    iChatMessage.replyOf = reply
                }

                ChatSenderWorker.sendChat(iChatMessage, chatRoomSetting, preferredChatSender, /*insertDocuments*/ true, chatSendListener)
            } catch (e: Exception) {
                ErrorLogger.logException(e, "Chat: sendChat exception(1): ")
                chatSendListener?.onFailure(e, "C003")
            }
        }

        /**
         * A null chat iuid reports C002 on the caller's thread. Otherwise the database writes and
         * enqueueing run on a new thread, so onInserted and C001 come from that thread.
         */
        fun sendChat(
                iChatMessage: IChatMessage,
                chatRoomSetting: ChatRoomSettings,
                preferredChatSender: Int = UserSettings.getInstance().preferredChatSender,
                insertDocuments: Boolean = false,
                chatInsertListener: OnChatInsertListener?) {

            try {
                val chatIuid = iChatMessage.iuid
                if (chatIuid != null) {

                    val workManager = WorkManager.getInstance(BravaTix.getAppContext())

                    // Only iuids and the sender choice travel in the input data. performWork
                    // reloads the message from the database, so the local write below must come
                    // before the work runs.
                    val data = Data.Builder()
                            .putString(KEY_CHAT_ROOM_SOURCE_IUID, chatRoomSetting.sourceIuid)
                            .putString(KEY_I_CHAT_MESSAGE_IUID, chatIuid)
                            .putString(KEY_I_CHAT_MESSAGE_SOURCE_IUID, iChatMessage.sourceIuid)
                            .putInt(KEY_PREFERRED_CHAT_SENDER, preferredChatSender)
                            .build()

                    // The request waits for a network connection. Linear backoff of 10000 ms means
                    // each retry waits 10 s longer than the last. Its tags are the chat iuid for
                    // cancellation, a common tag, and the room source iuid when present.
                    val chatSenderWorkRequest = OneTimeWorkRequest.Builder(ChatSenderWorker::class.java)
                            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                            .addTag(chatIuid)
                            .addTag("com.bravatix.app_worker_common_tag")
                            .setInputData(data)

                    if(chatRoomSetting.sourceIuid != null) {
                        chatSenderWorkRequest.addTag(chatRoomSetting.sourceIuid!!)
                    }

                    Thread(Runnable {
                        try {
                            if (insertDocuments) {
                                // write all documents to db in one go
                                iChatMessage.payload?.mDocuments?.let { docs ->
                                    DatabaseProvider.getOrCreateAppDatabase(BravaTix.getAppContext()).folderDao.insertAll(docs.map { it.toDocumentDb() })
                                }
                            }

                            // This check sets both the local status and which chain is enqueued.
                            val hasDocuments = AppUtils.hasDocuments(iChatMessage.payload?.mDocuments)

                            // for chat messages having only text, send directly without uploading documents
                            if (!hasDocuments) {
                                iChatMessage.iChatMessageLocalStatus = IChatMessage.STATUS_ONGOING
                            }
                            else {
                                // messages with documents should have a STATUS_TO_BE_UPLOADED state
                                iChatMessage.iChatMessageLocalStatus = IChatMessage.STATUS_TO_BE_UPLOADED
                            }

                            // The message is stored with its status before any work is queued.
                            // This is why onInserted means saved, not sent.
                            IChatMessageManager.writeIChatMessages_SourceLocal(iChatMessage)
                            chatInsertListener?.onInserted() // adding of document chatMessage to DB is considered a successful insert

                            publishRefreshChatEvent(/*chatRoomSourceIuid =*/ chatRoomSetting.sourceIuid)

                            // The unique work is named by the chat iuid with KEEP, so while a
                            // chain for this iuid is still unfinished, enqueueing it again is
                            // ignored and no second chain starts.
                            if (!hasDocuments) { // no documents found, run text/emoji messages
                                workManager
                                        .beginUniqueWork(chatIuid, ExistingWorkPolicy.KEEP, chatSenderWorkRequest.build())
                                        .enqueue()
                            }
                            else { // there are documents that need to be uploaded: compression -> upload -> chatMessage
                                // work requests are tagged with the document iuid (if any) and the chat iuid
                                val compressedMedia = iChatMessage.payload?.mDocuments!!.filter { it.isCompressionSupported }.map { document ->
                                    val tags = ArrayList<String>()
                                    document.iuid?.let { tags.add(it) }
                                    tags.add(chatIuid)
                                    DocumentWorkHelper.buildCompressWorkRequest(document, tags)
                                }
                                val uploadMedia = iChatMessage.payload?.mDocuments!!.map { document ->
                                    val tags = ArrayList<String>()
                                    document.iuid?.let { tags.add(it) }
                                    tags.add(chatIuid)
                                    DocumentWorkHelper.buildUploadWorkRequest(document.iuid!!, tags, null, false)
                                }

                                // Each step of the chain holds all its requests, and the next step
                                // starts only after all of them succeed. With three images and a
                                // PDF, for example, the chain is three compressions, then four
                                // uploads, then the sender.
                                if(compressedMedia.isNotEmpty()) {
                                    workManager
                                            .beginUniqueWork(chatIuid, ExistingWorkPolicy.KEEP, compressedMedia)
                                            .then(uploadMedia)
                                            .then(chatSenderWorkRequest.build())
                                            .enqueue()
                                }
                                else {
                                    workManager
                                            .beginUniqueWork(chatIuid, ExistingWorkPolicy.KEEP, uploadMedia)
                                            .then(chatSenderWorkRequest.build())
                                            .enqueue()
                                }
                            }
                        } catch (e: Exception) {
                            ErrorLogger.logException(e, "Chat: sendChat exception(2): ")
                            chatInsertListener?.onFailure(e, "C001")
                        }
                    }).start()
                }
                else chatInsertListener?.onFailure(IllegalStateException("Chat iuid null"), "C002")

            } catch (e: Exception) {
                ErrorLogger.logException(e, "Chat: sendChat exception(3): ")
                chatInsertListener?.onFailure(e, "C003")
            }
        }
    }

    // ---- Instance properties ----

    private var mApiErrorMessage: String? = null

    /**
     * The order of steps matters: validate input, load the message, swap document iuids, check the
     * retry limit, then dispatch on the sender choice.
     */
    override suspend fun performWork(): Result {
        val retryCount = runAttemptCount

        val chatIuid = inputData.getString(KEY_I_CHAT_MESSAGE_IUID)
        val chatSourceIuid = inputData.getString(KEY_I_CHAT_MESSAGE_SOURCE_IUID)
        val chatRoomSourceIuid = inputData.getString(KEY_CHAT_ROOM_SOURCE_IUID)

        // Missing or blank ids cannot be fixed by retrying, so the work fails permanently without
        // marking the message failed.
        if(chatIuid == null || chatIuid.isBlank() ||
                chatSourceIuid == null || chatSourceIuid.isBlank() ||
                chatRoomSourceIuid == null || chatRoomSourceIuid.isBlank()) {
            AppLogger.log("chatIuid, chatSourceIuid and chatRoomSourceIuid is null, worker failed")
            return Result.failure()
        }

        // A message deleted locally before the work runs also ends here as a plain failure.
        val iChatMessage = IChatMessageManager.getIChatMessageForGivenIuid(chatIuid, chatSourceIuid)
        if(iChatMessage == null) {
            AppLogger.log("couldn't find iChatMessage from db, worker failed")
            return Result.failure()
        }
        // The uploads before this work hand on the server's iuid of each document they uploaded under a temporary one.
        iChatMessage.payload?.mDocumentDids?.replaceAll { inputData.getString(it) ?: it }

        // The limit is checked after loading so that the failure path can write a FAILED status to
        // the stored message.
        if(retryCount > MAX_RETRY_ATTEMPT_COUNT) {
            AppLogger.log("max retry count reached, cannot proceed")
            // We will abort here and mark the message as failed
            performOnChatUploadFailure(iChatMessage, chatRoomSourceIuid)
            return Result.failure()
        }

        // A missing key gives 2. In that case and for any value other than 0 or 1, the else branch
        // tries MQTT first and then the API.
        val preferredChatSender = inputData.getInt(KEY_PREFERRED_CHAT_SENDER, 2)
        when(preferredChatSender) {
            1 -> {
                // prefer chat sending via mqtt
                return sendChatViaMqtt(iChatMessage)
            }
            0 -> {
                // prefer chat sending via api
                return sendChatViaApi(iChatMessage, chatRoomSourceIuid)
            }
            else -> {
                // prefer to check mqtt first, if that fails then check via api
                return sendChat(iChatMessage, chatRoomSourceIuid)
            }
        }
    }

    /**
     * Marks the message failed locally and posts a refresh event carrying an error text when one
     * is known.
     */
    private fun performOnChatUploadFailure(iChatMessage: IChatMessage, chatRoomSourceIuid: String?) {
        AnalyticsHelper.sendEvent("chatroom", "chat_send_failed", null, null)
        // it is a permanent failure, mark it as failed..

        iChatMessage.iChatMessageLocalStatus = IChatMessage.STATUS_FAILED

        // common code for both API and Mqtt failure
        IChatMessageManager.writeIChatMessages_SourceLocal(iChatMessage)
        // This instance's error is used if set. Otherwise the one stored by an earlier run for
        // this chat iuid is used and removed from the map. For example, run 2 gets a 400 and
        // stores its text, then run 3 shows it.
        publishRefreshChatEvent(chatRoomSourceIuid, mApiErrorMessage ?: iChatMessage.iuid?.let { lastApiErrorMessages.remove(it) })
    }

    /**
     * A publish that fails, or a message not synced with the server 5 s after publishing, falls
     * through to the API call. So the API result decides the outcome.
     */
    private suspend fun sendChat(iChatMessage: IChatMessage, chatRoomSourceIuid: String?) : Result {
        // step 1: try via mqtt
        val isMessageSent = ChatMessageLoader.publishMessage(iChatMessage)
        if(isMessageSent) {
            // mqtt message publish is success, wait for some time and read message sync status
            delay(5000)
            val isInSync = IChatMessageManager.isIChatMessageSyncedWithServer(iChatMessage)
            if(isInSync) {
                // mqtt sync success, return
                publishRefreshChatEvent(chatRoomSourceIuid)
                return Result.success()
            }
        }

        // step 3: mqtt failed, so let's send it via api
        return sendChatViaApi(iChatMessage, chatRoomSourceIuid)
    }

    /**
     * The server is sent the message without its document objects or reply object. Only document
     * iuids and replyOfIuid remain. chatRoomSourceIuid is non-blank here because performWork
     * checks it first.
     */
    private suspend fun sendChatViaApi(iChatMessage: IChatMessage, chatRoomSourceIuid: String?) : Result {
        // clear documents and replyOf before sending via api
        iChatMessage.payload?.mDocuments = null
        iChatMessage.replyOf = null
        val apiClient = ApiClientManager.getDefaultInstance().apiClientV3
        val response: Response<IChatMessage> = apiClient.postIChatMessage(chatRoomSourceIuid!!, iChatMessage)!!
        // A successful response with an empty body falls through to a retry, just as an error
        // response does.
        if(response.isSuccessful) {
            val iChatMessageResponse = response.body()
            if(iChatMessageResponse != null) {
                // write the server response in DB
                IChatMessageManager.writeIChatMessage_SourceServer(iChatMessageResponse)
                publishRefreshChatEvent(chatRoomSourceIuid)
                return Result.success()
            }
        }
        else {
            // The error text is also stored by chat iuid because the next retry is a new worker
            // instance, and its mApiErrorMessage starts null.
            val apiError = ApiError(response)
            mApiErrorMessage =  apiError.message
            iChatMessage.iuid?.let { id -> mApiErrorMessage?.let { lastApiErrorMessages[id] = it } }
        }
        return Result.retry()
    }

    /**
     * Succeeds as soon as the publish succeeds, with no sync check. A failed publish retries and
     * logs whether MQTT is connected.
     */
    private fun sendChatViaMqtt(iChatMessage: IChatMessage) : Result {
        // step 1: try via mqtt
        val isMessageSentViaMqtt = ChatMessageLoader.publishMessage(iChatMessage)
        if(!isMessageSentViaMqtt) AppLogger.log("sendChatViaMqtt failed. isMqttConnected: ${MqttClient.getInstance().isMqttConnected}")
        return if(isMessageSentViaMqtt) Result.success() else Result.retry()
    }
}
