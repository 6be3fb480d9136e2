/*
 * Handles the outcome of a contact lookup request, passed in as a single untyped value. With
 * eventId 0 the value is a response body: it is parsed into a ContactFinderResultModel and one
 * matching contact is picked. Any other eventId means the value is the error from the call. On
 * success the picked record becomes the activity's selected contact and
 * DelayedTaskRunnable(activity, 1) is posted to the activity's handler. Every other outcome (no
 * matches, no pick, a parse error or a call error) posts WebBridgeTask(5, activity, numbers[0])
 * instead, so numbers must not be empty.
 */
package app.result

import app.attachments.WebBridgeTask
import app.cards2.DelayedTaskRunnable
import com.bravatix.models.ApiError
import com.bravatix.models.ContactFinderResultModel
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.GsonProvider
import okhttp3.ResponseBody

internal class ContactLookupCallback(private val activity: HandleSharingActivity, private val numbers: ArrayList<String>, private val eventId: Int) :
    (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        when (eventId) {
            0 -> {
                // The cast sits outside the try, so a value that is not a ResponseBody throws here
                // instead of reaching the fallback path.
                val body = value as ResponseBody
                try {
                    // body.string() reads and consumes the whole body, so it can be read only once
                    // per response.
                    val result = GsonProvider.getGson().fromJson(body.string(), ContactFinderResultModel::class.java)
                    result.matches?.size
                    val matches = result.matches
                    // A missing list and an empty list are handled the same way: fall back to the
                    // first phone number and stop.
                    if (matches == null || matches.isEmpty()) {
                        AppLogger.logError("new chat, api call, no matches found")
                        val phoneNumber = numbers[0]
                        activity.handlerLazy
                            .value
                            .post(WebBridgeTask(5, activity, phoneNumber))
                        return
                    }
                    val selectedContactId = activity.selectedContact?.icontact_id
                    // The pick is keyed by the contact id already selected on the activity, which
                    // may be null.
                    val selectedRecord = HandleSharingActivity.pickIntouchContact(selectedContactId, result)
                    val handler = activity.handlerLazy
                    if (selectedRecord == null) {
                        AppLogger.logInfo(
                            "new chat, api call, no intouch user found in matches for contact id: " +
                                activity.selectedContact?.icontact_id
                        )
                        val phoneNumber = numbers[0]
                        handler.value
                            .post(WebBridgeTask(5, activity, phoneNumber))
                    } else {
                        AppLogger.logInfo("ExtShareLogs API call: user contact found")
                        activity.selectedContact = selectedRecord
                        handler.value
                            .post(DelayedTaskRunnable(activity, 1))
                    }

                } catch (ex: Exception) {
                    val error = ApiError(ex)
                    AppLogger.logError(
                        "new chat, caller id cache: onError: ${error.message}, code: ${error.errorCode}, exception: $ex"
                    )
                    val phoneNumber = numbers[0]
                    activity.handlerLazy.value
                        .post(WebBridgeTask(5, activity, phoneNumber))
                }

            }

            else -> {
                // For any eventId other than 0, the value must be a Throwable, or this cast
                // throws.
                val reason = value as Throwable
                val error = ApiError(reason)
                AppLogger.logError(
                    "new chat, caller id cache: onError: ${error.message}, code: ${error.errorCode}, throwable: $reason"
                )
                val phoneNumber = numbers[0]
                activity.handlerLazy.value
                    .post(WebBridgeTask(5, activity, phoneNumber))
            }
        }

    }
}
