/*
 * Handles the result of a save-numbers request for ScanSaveDialog. Mode 0 parses the JSON body and
 * stores the returned save count in the shared extraction store. On success it dismisses the
 * floating dialog, notifies the listener and shows a success dialog. Any other status, or any
 * exception while handling the body, shows the save error dialog. Mode 1 logs the request failure
 * and shows the same error dialog, passing on the prefix, numbers and refs it was built with.
 */
package app.dialogs

import app.text.search.NumberUtils
import com.bravatix.R
import com.bravatix.datacache.ContactExtractionData
import com.bravatix.datacache.ContactExtractionStore
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import kotlin.jvm.internal.Ref.ObjectRef
import okhttp3.ResponseBody
import org.json.JSONObject

// Mode 0 handles the save-numbers response body, mode 1 the request failure.
class SaveNumbersCallback private constructor(
    val mode: Int,
    val owner: ScanSaveDialog,
    val dialogRef: ObjectRef<*>,
    val prefix: String,
    val numbers: ArrayList<String>,
    val retryRef: ObjectRef<*>
) : (Any?) -> Unit {

    /**
     * The two public constructors take the same arguments and differ only in whether owner or
     * dialogRef comes first, which selects mode 0 or mode 1.
     */
    constructor(
        owner: ScanSaveDialog,
        dialogRef: ObjectRef<*>,
        prefix: String,
        numbers: ArrayList<String>,
        retryRef: ObjectRef<*>
    ) : this(0, owner, dialogRef, prefix, numbers, retryRef)

    constructor(
        dialogRef: ObjectRef<*>,
        owner: ScanSaveDialog,
        prefix: String,
        numbers: ArrayList<String>,
        retryRef: ObjectRef<*>
    ) : this(1, owner, dialogRef, prefix, numbers, retryRef)

    override fun invoke(result: Any?) {
        when (mode) {
            0 -> {
                val body = result as ResponseBody
                try {
                    // getString throws when status, save_count or message is missing, which lands
                    // in the outer catch and shows the error dialog.
                    val jsonObject = JSONObject(body.string())
                    val status = jsonObject.getString("status")
                    val saveCount = jsonObject.getString("save_count")
                    val apiMessage = jsonObject.getString("message")
                    val context = owner.context
                    if (owner.trackAnalytics && saveCount != null) {
                        val count = NumberUtils.toIntOrNull(saveCount)
                        if (count != null) {
                            val intValue = count.toInt()
                            val store = ContactExtractionStore.store
                            // Store the new save count in the shared extraction data.
                            do {
                                val current = store.value
                                val updated = if (current != null) {
                                    ContactExtractionData.copy(
                                        current, 0, false, false, 0, 0, 0, null, 0, intValue, null, 1535
                                    )
                                } else {
                                    null
                                }
                            } while (!store.compareAndSet(current, updated))
                        }
                    }
                    // The status must equal "success" exactly; any other text, including a
                    // different casing, goes to the error branch.
                    if (status == "success") {
                        // Dismissal and the listener call each have their own try, so a failure in
                        // one still lets the other and the success dialog run.
                        try {
                            (dialogRef.element as FloatingDialog?)?.dismiss()
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                        try {
                            owner.listener?.onMessage(saveCount)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                        AppLogger.info("ScanSaveDialog", saveCount + " numbers saved successfully")
                        // An exception thrown from here also reaches the outer catch, which then
                        // shows the error dialog after the floating dialog was already dismissed.
                        ScanSaveDialog.showDialog(
                            owner,
                            context.getString(R.string.success_cap),
                            context.getString(R.string.numbers_saved_successfully),
                            context.getString(R.string.ok_cap),
                            ScanSaveDialogAction(owner, 7),
                            context.getString(R.string.retry),
                            ScanSaveDialogAction(owner, 8),
                            null,
                            null,
                            false,
                            448
                        )
                    } else {
                        AppLogger.error(
                            "ScanSaveDialog",
                            "failed to save numbers. message: " + apiMessage + ", status: " + status
                        )
                        val errorMessage = ApiError(body).message
                        ScanSaveDialog.showSaveErrorDialog(
                            dialogRef,
                            owner,
                            prefix,
                            numbers,
                            retryRef,
                            errorMessage
                        )
                    }
                } catch (exception: Exception) {
                    AppLogger.error(
                        "ScanSaveDialog",
                        "exception while initiating json object from response body: " + exception
                    )
                    val errorMessage = ApiError(body).message
                    ScanSaveDialog.showSaveErrorDialog(
                        dialogRef,
                        owner,
                        prefix,
                        numbers,
                        retryRef,
                        errorMessage
                    )
                }
            }

            else -> {
                // Mode 1 receives the failure itself rather than a body, so the error text is
                // built from the Throwable.
                val error = result as Throwable
                AppLogger.error("ScanSaveDialog", "saveNumbers API error: " + error)
                val errorMessage = ApiError(error).message
                ScanSaveDialog.showSaveErrorDialog(
                    dialogRef,
                    owner,
                    prefix,
                    numbers,
                    retryRef,
                    errorMessage
                )
            }
        }
    }
}
