/*
 * Saves a notice from CreateNoticeActivity to the local database with the status "sending", then
 * sends it through NotificationBuilder and finishes the activity on the main thread.
 */
package com.bravatix.activities

import com.bravatix.utils.AppLogger
import com.bravatix.repository.AppDatabaseV2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.background.work.NotificationBuilder

suspend fun postNoticeCoroutine(activity : CreateNoticeActivity) {
    run {
        try{
            val postModel = activity.mPostNoticeModel
            val localId = activity.generatedId
            val cardIuid = activity.mNoticeCardIuid
            // The local record combines the activity's notice model, its generated local id and
            // the card iuid.
            val post = postModel.toPostDb(
                localId,
                cardIuid,
                "sending",
                "_local"
            )

            // Store the post locally before sending it
            AppDatabaseV2.getInstance().pinDao.insert(post)
            NotificationBuilder.sendNotice(activity.mApiEndpoint,post.id,activity.randomUuid)
            // finish touches the activity, so it is switched onto the main dispatcher.
            withContext(Dispatchers.Main) {
                activity.finish()
            }
        }catch (e : Exception){
            // Any exception from building, storing or sending the notice is only logged, and the
            // activity stays open.
            AppLogger.error("exception while posting notice, error: ${e.message}")
        }
    }
}
