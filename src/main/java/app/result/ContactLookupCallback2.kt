/*
 * Handles the outcome of a contact-finder request for ShareCardListViewActivity, with `kind`
 * choosing whether the value is a response body (0) or a failure throwable (any other kind). A
 * body is parsed from JSON into ContactFinderResultModel and resolved to an IContact. A resolved
 * contact is stored on the activity, and a DelayedTaskRunnable of kind 2 is posted through
 * activity.lazyContainer.value. Every failure path logs and posts a WebBridgeTask of kind 6
 * carrying fallbackIds[0]: no matches, no resolved contact, a parse or post exception, or a
 * throwable. An empty fallbackIds therefore throws IndexOutOfBoundsException.
 */
package app.result

import app.attachments.WebBridgeTask
import app.cards2.DelayedTaskRunnable as ActivityRunnable
import com.bravatix.models.ApiError
import com.bravatix.models.ContactFinderResultModel
import com.bravatix.models.IContact
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.GsonProvider
import okhttp3.ResponseBody

class ContactLookupCallback2(
    private val activity: ShareCardListViewActivity,
    private val fallbackIds: ArrayList<String>, private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // This cast sits outside the try, so a non-ResponseBody value throws
                // ClassCastException straight to the caller.
                val responseBody = value as ResponseBody
                var result: IContact?
                var executionException: Exception? = null
                // Parsing and resolution share one try, so a malformed body and a failed lookup
                // both end in the same fallback report below.
                try {
                    val contactFinderResultModel: ContactFinderResultModel =
                        GsonProvider.gson.fromJson(
                            responseBody.string(),
                            ContactFinderResultModel::class.java
                        )
                    contactFinderResultModel.matches?.size
                    val tag = AppLogger.tag
                    val matches = contactFinderResultModel.matches
                    // True when matches is null or empty: isEmpty() on a null list yields null,
                    // and null != false holds.
                    if (matches?.isEmpty() != false) {
                        AppLogger.logDebug("new chat, api call, no matches found")
                        activity.lazyContainer.value.post(
                            WebBridgeTask(
                                6,
                                activity,
                                fallbackIds[0]
                            )
                        )
                        return
                    }
                    // This can still give null when no match fits the current contact's
                    // icontact_id, and that case is handled after the try.
                    result = ShareCardListViewActivity.processIContactsFromFinder(
                        activity.contact?.icontact_id,
                        contactFinderResultModel
                    )
                } catch (parseException: Exception) {
                    result = null
                    executionException = parseException
                }
                // Runs only after a clean parse. An exception thrown while posting is caught and
                // sent to the same error report below.
                if (executionException == null) {
                    val lazy = activity.lazyContainer
                    try {
                        if (result == null) {
                            val logBuilder = StringBuilder()
                            val currentContact = activity.contact
                            logBuilder.append("new chat, api call, no intouch user found in matches for contact id: ")
                            logBuilder.append(currentContact?.icontact_id)
                            AppLogger.logError(logBuilder.toString())
                            lazy.value.post(
                                WebBridgeTask(
                                    6,
                                    activity,
                                    fallbackIds[0]
                                )
                            )
                        } else {
                            // The contact is replaced before the follow-up task is posted, so the
                            // activity already holds the resolved contact when that task runs.
                            activity.contact = result
                            lazy.value.post(ActivityRunnable(activity, 2))
                        }
                    } catch (postException: Exception) {
                        executionException = postException
                    }
                }
                // Reached after a parse or post failure. The log matches the throwable branch
                // except for its label.
                if (executionException != null) {
                    val apiError = ApiError(executionException)
                    val errorLog = StringBuilder()
                    val prefix = "new chat, caller id cache: onError: "
                    errorLog.append(prefix)
                    val errorMessage = apiError.getMessage()
                    errorLog.append(errorMessage)
                    val codeLabel = ", code: "
                    errorLog.append(codeLabel)
                    val errorCode = apiError.getErrorCode()
                    errorLog.append(errorCode)
                    val exceptionLabel = ", exception: "
                    errorLog.append(exceptionLabel)
                    errorLog.append(executionException)
                    val logMessage = errorLog.toString()
                    AppLogger.logDebug(logMessage)
                    activity.lazyContainer.value.post(
                        WebBridgeTask(
                            6,
                            activity,
                            fallbackIds[0]
                        )
                    )
                }
            }
            else -> {
                // Any kind other than 0 expects a Throwable. ApiError wraps it only to pull out a
                // message and code for the log.
                val throwable = value as Throwable
                val apiError = ApiError(throwable)
                val errorLog = StringBuilder()
                val prefix = "new chat, caller id cache: onError: "
                errorLog.append(prefix)
                val errorMessage = apiError.getMessage()
                errorLog.append(errorMessage)
                val codeLabel = ", code: "
                errorLog.append(codeLabel)
                val errorCode = apiError.getErrorCode()
                errorLog.append(errorCode)
                val throwableLabel = ", throwable: "
                errorLog.append(throwableLabel)
                errorLog.append(throwable)
                val logMessage = errorLog.toString()
                AppLogger.logDebug(logMessage)
                activity.lazyContainer.value.post(
                    WebBridgeTask(
                        6,
                        activity,
                        fallbackIds[0]
                    )
                )
            }
        }
    }
}
