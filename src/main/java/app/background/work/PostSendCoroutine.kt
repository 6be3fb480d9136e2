/*
 * Sends one stored post through the worker. It loads the post by id, waits until the documents
 * without a share_url have finished uploading, merges uploaded and shared documents, and then
 * creates the remote post. A missing post yields a plain failure that carries the user and space
 * ids. Upload failure and other exceptions go through failWithError.
 */
package app.background.work

import androidx.work.ListenableWorker
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.utils.AppLogger
import com.bravatix.workers.PostSenderWorker
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Sends one stored post. Every exception other than cancellation is caught below and turned into
 * failWithError; cancellation is passed on to the caller.
 */
suspend fun postSendCoroutine(worker: PostSenderWorker, postId: String, userIuid: String, spaceIuid: String?): ListenableWorker.Result {
    try {
        /*
         * Fetch the post from the database.
         */
        val postDao = worker.postDao
        // A missing post ends the work with failure, not failWithError, and its output data holds
        // only the user and space ids.
        val post: Post? = postDao.getById(postId)

        if(post == null) {
            val errMsg = "post not found in db, terminating worker"
            AppLogger.logError(errMsg)
            worker.logEvent("error", "Post not found in DB")
            return ListenableWorker.Result.failure(
                PostSenderWorker.buildInputData(
                    userIuid, spaceIuid
                )
            )
        }

        // When documents is null, the safe call gives a null size, and toString records the text
        // "null".
        worker.eventLogger.putField("doc_count", post.documents?.size.toString())

        /*
         * First, we upload all the documents.
         */
        if(!post.documents.isNullOrEmpty()) {
            // create a map with document index and iuids
            val docIuidsMap = mutableMapOf<Int, String>()
            // Keys are the documents' original positions, so matchDocumentsByIuid can use this
            // order. A document without an iuid throws on !! here, and the outer catch turns that
            // into failWithError.
            post.documents?.forEachIndexed { i, doc ->
                docIuidsMap[i] = doc.iuid!!
            }

            // separate out the shared documents
            val sharedDocs = post.documents?.filter { !it.share_url.isNullOrEmpty() } ?: emptyList()
            val docsToUpload = post.documents?.filter { it.share_url.isNullOrEmpty() }?.map { it.iuid!! }

            if(!docsToUpload.isNullOrEmpty()) {
                AppLogger.logInfo("There are ${docsToUpload.size} documents to upload")
                // The pair's first value is the upload status. Any value other than 0 or 1 keeps
                // the loop going, and the loop only ends on 0, 1 or cancellation.
                var docsPayload = worker.checkDocumentsReady(docsToUpload)

                // keep polling until the upload has either failed (0) or finished (1)
                while(docsPayload.first != 0 && docsPayload.first != 1) {
                    // 10 * 1000 ms gives a 10-second pause between polls, and delay is
                    // cancellable.
                    delay(10 * 1000)
                    docsPayload = worker.checkDocumentsReady(
                        docsToUpload
                    )
                }

                if(docsPayload.first == 0) {
                    val errMsg = "document upload failure, post sender worker terminated"
                    worker.logEvent("error", "Failed to upload document")
                    return worker.failWithError(
                        postId,
                        errMsg,
                        userIuid,
                        spaceIuid
                    )
                }

                AppLogger.logInfo("all documents are uploaded")

                // This branch returns after creating the remote post, so the draft at the end is
                // built only when nothing was uploaded.
                val remotePost: Notice = post.toNoticeDraft(spaceIuid)

                // found all documents have been uploaded.
                val uploadedDocs = docsPayload.second
                // The uploaded list from the payload defaults to empty when null and is merged
                // with the shared documents.
                remotePost.documents = (
                    worker.matchDocumentsByIuid(
                        docIuidsMap,
                        uploadedDocs ?: emptyList(),
                        sharedDocs
                    )
                )

                return worker.createRemotePost(userIuid, remotePost, postId, spaceIuid)
            } else {
                AppLogger.logInfo("no documents in post to upload")
            }
        } else {
            AppLogger.logInfo("no documents in post to upload")
        }

        // Reached when the post has no documents or every document already has a share_url.
        val remotePost: Notice = post.toNoticeDraft(spaceIuid)

        return worker.createRemotePost(userIuid, remotePost, postId, spaceIuid)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // e.message may be null, and then the event and the error message both carry no detail.
        worker.logEvent("exception", e.message)
        val errMsg = "exception while processing and sending the post, post sender worker terminated. Error: ${e.message}"
        return worker.failWithError(
            postId,
            errMsg,
            userIuid,
            spaceIuid
        )
    }
}
