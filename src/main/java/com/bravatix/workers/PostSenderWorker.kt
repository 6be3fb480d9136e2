package com.bravatix.workers

import analytics.EventLogger
import android.content.Context
import androidx.room.withTransaction
import androidx.work.Data
import androidx.work.WorkerParameters
import app.background.work.postSendCoroutine
import app.background.work.postUploadCoroutine
import app.network.ApiClientFactory
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.manager.ChatRoomSettingsManager
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import app.feed.query.DocumentDao
import app.feed.query.PostDao
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.ApiClientManager

/**
 * Sends one locally stored post. It reads the post id from "key_notice_id", and the endpoint and
 * session id from the keys that buildInputData writes.
 */
class PostSenderWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorkerWithLogin(context, workerParams) {

	companion object {
		private const val LOG_EVENT_NAME = "post_sender"
		/**
		 * Holds only the endpoint and session id. Every failure result returns these two values as
		 * output data.
		 */
		fun buildInputData(apiEndPointUrl: String?, sessionId: String?) : Data {
			return Data.Builder()
					.putString("key_api_endpoint", apiEndPointUrl)
					.putString("key_session_id", sessionId)
					.build()
		}
	}

	internal lateinit var postDao : PostDao
	private lateinit var documentDao : DocumentDao

	/**
	 * Set at the start of performWork. logEvent measures time_taken from it.
	 */
	private var startTimeMillis: Long = 0
	internal val eventLogger = EventLogger(LOG_EVENT_NAME, true, false)

	/** Checks the upload status of the documents with the given IUIDs.
	 * @param iuids List of document IUIDs to check
	 * @return 2 if any document is pending or uploading,
	 *         0 if no documents were found or any document has failed,
	 *         otherwise 1. For 1, the second element contains the list of
	 *         documents; for other status codes, it is null.
	 */
	internal suspend fun checkDocumentsReady(iuids: List<String>) : Pair<Int, List<Document>?> {
		val docs = documentDao.findByIuids(iuids)
		if (docs.isEmpty()) {
			return Pair(0, null)
		}
		var hasPending = false
		var hasFailed = false
		// Pending is checked before failed, so a set like ["uploading", "upload_failed"] gives 2,
		// not 0.
		for (doc in docs) {
			if (doc.upload_status == "upload_pending" || doc.upload_status == "uploading") {
				hasPending = true
			}
			if (doc.upload_status == "upload_failed") {
				hasFailed = true
			}
		}
		if (hasPending) {
			return Pair(2, null)
		}
		// Any failed document fails the whole set.
		if (hasFailed) {
			return Pair(0, null)
		}
		// All documents uploaded.
		return Pair(
			1,
			docs.map { it.toDocument() }
		)
	}

	/** For each IUID in [noticeIidToIuidMap], finds the matching document in [localDocs],
	 *  falling back to [sharedDocs].
	 *  @param noticeIidToIuidMap map whose values are the IUIDs to match
	 *  @param localDocs documents searched first
	 *  @param sharedDocs fallback list of documents
	 *  @return list of matched documents
	 */
	internal fun matchDocumentsByIuid(noticeIidToIuidMap: Map<*, String>, localDocs: List<Document>, sharedDocs: List<Document>) : ArrayList<Document> {
		val docs = ArrayList<Document>()
		// Map keys are ignored. An IUID found in neither list is skipped, so the result can be
		// shorter than the map. A repeated IUID adds the same document twice.
		for ((_, uploadedIuid) in noticeIidToIuidMap) {
			val docFromLocal = localDocs.firstOrNull { it.iuid == uploadedIuid }
			val doc = if (docFromLocal != null) {
				docFromLocal
			} else {
				sharedDocs.firstOrNull { it.iuid == uploadedIuid }
			}
			if (doc != null) {
				docs.add(doc)
			}
		}
		return docs
	}

	/**
	 * The logger is shared across calls. Fields put earlier, such as session_id, post_id_local and
	 * error_code, go out again with every later send.
	 */
	internal fun logEvent(status: String, message: String?) {
		eventLogger.status = status
		message?.let { eventLogger.putField("message", it) }
		eventLogger.putField("time_taken", (System.currentTimeMillis() - startTimeMillis).toString())
		eventLogger.send()
	}

	/** Marks the post as error locally and returns a failure result.
	 * @param postId local post ID of post to mark as error
	 * @param errorMessage error message (logged only)
	 * @param apiEndPointUrl passed into the failure result's output data
	 * @param sessionId passed into the failure result's output data
	 * @return failure result
	 */
	internal suspend fun failWithError(postId: String, errorMessage: String, apiEndPointUrl: String?, sessionId: String?) : Result {
		// The local status is set to "error" before the failure result is built.
		postDao.updateLocalStatus("error", postId)
		AppLogger.e(errorMessage)
		return Result.failure(buildInputData(apiEndPointUrl, sessionId))
	}

	override suspend fun performWork(): Result {
		postDao = AppDatabaseV2.getOrCreateAppDatabase(applicationContext).pinDao
		documentDao = AppDatabaseV2.getOrCreateAppDatabase(applicationContext).documentDao
		AppLogger.d("PostSenderLogs worker called")

		// extract input data
		val postId = inputData.getString("key_notice_id")
		val apiEndPointUrl = inputData.getString("key_api_endpoint")
		val sessionId = inputData.getString("key_session_id")

		// log start
		startTimeMillis = System.currentTimeMillis()
		eventLogger.status = "started"
        eventLogger.putField("session_id", sessionId)
		eventLogger.putField("run_attempt_count", runAttemptCount.toString())
		eventLogger.putField("post_id_local", postId)
		eventLogger.send()

		// return if no session id
		if (sessionId.isNullOrEmpty()) {
			AppLogger.e("session id is null, terminating worker")
			logEvent("error", "Session id not found")
			return Result.failure(buildInputData(apiEndPointUrl, sessionId))
		}

		if (postId.isNullOrEmpty()) {
			AppLogger.e("post id is null, terminating worker")
			logEvent("error", "Post id not found")
			return Result.failure(buildInputData(apiEndPointUrl, sessionId))
		}

		// Runs to completion on the IO dispatcher before the endpoint check below. Its return
		// value is discarded.
		withContext(Dispatchers.IO) {
			postUploadCoroutine(this@PostSenderWorker)
		}

		// validate api endpoint
		if (apiEndPointUrl.isNullOrEmpty()) {
			logEvent("error", "API endpoint not found")
			return failWithError(postId, "PostSenderLogs endpoint is empty", apiEndPointUrl, sessionId)
		}

		// send post
		return sendPost(postId, apiEndPointUrl, sessionId)
	}

	private suspend fun sendPost(postId: String, apiEndPointUrl: String, sessionId: String?) : Result =
			withContext(Dispatchers.IO) {
					postSendCoroutine(this@PostSenderWorker, postId, apiEndPointUrl, sessionId)
			}

	/** Prepares and sends the notice post to the server.
	 *
	 * Flow:
	 * 1. Retrieve the UID from [ApiClientFactory].
	 * 2. Build the endpoint URL from the UID followed by the API endpoint.
	 * 3. Call the API client to create the post.
	 * 4. On failure, mark the local post status as error and return failure result.
	 * 5. On success, store the returned post locally as "sent", store chat room settings if present,
	 *    and post a "notice_created" event to [RxEventBus].
	 *
	 * @param apiEndpointUrl the endpoint path appended after the user UID.
	 * @param notice the notice to send.
	 * @param postId local post identifier.
	 * @param sessionId session identifier passed into the failure result.
	 * @return Result indicating success or failure.
	 */
	internal suspend fun createRemotePost(apiEndpointUrl: String, notice: Notice, postId: String, sessionId: String?) : Result {
		AppLogger.d("PostSenderLogs calling api")
		// The cast throws if the first credential is null or not a String.
		val uid = ApiClientFactory.getCredentials().first as String

		// url is the UID followed by the API endpoint
		val url = "$uid$apiEndpointUrl"

		val response = ApiClientManager
				.getDefaultInstance()
				.apiClientV3
				.createPost(url, notice)

		// notify failure on failed request
		if (!response.isSuccessful) {
			val error = ApiError(response)
            // Put before logEvent so the api_error event carries the code.
            eventLogger.putField("error_code", error.errorCode)
			logEvent("api_error", error.message)
			return failWithError(
				postId,
				"PostSenderLogs response failure: Reason: ${error.message}, error code: ${error.errorCode}, returning failure",
				apiEndpointUrl,
				sessionId
			)
		}

		// create post on successful response
		AppLogger.d("PostSenderLogs response success")
		val chatRoomEventState = ChatRoomState("notice_created")

		val postJson = response.body()

		// insert into db
		if (postJson != null) {
			val post = postJson.toPostDb(uploadStatus = "sent")
			// The delete and insert share one transaction. If the insert throws, the delete is
			// rolled back and the local post stays.
			postDao.database.withTransaction {
				postDao.deleteById(postId)
				postDao.insert(post)
			}
			// store chat room settings
			try {
				val chatRoomSettings = postJson.chatRoomSettings
				chatRoomSettings?.sourceIuid = postJson.noticeId
				if (chatRoomSettings != null) {
					ChatRoomSettingsManager.addOrUpdateChatRoomSettings(chatRoomSettings)
				}
			} catch (e: Exception) {
				e.printStackTrace()
				AppLogger.e("NoticesCardImplementation : storeChatRoomSettingsForNoticeInDb : nothing to save : Error : ${e.message}")
			}
		}

		// Reads the body again. A null body logs a null remote id.
		eventLogger.putField("post_id_remote", response.body()?.noticeId)
		logEvent("success", null)

		chatRoomEventState.attributes["event"] = "create"
		chatRoomEventState.attributes["refresh"] = true

		RxEventBus.postEvent(chatRoomEventState)

		return Result.success()
	}
}
