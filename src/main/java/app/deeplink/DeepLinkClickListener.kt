/*
 * Runs one dialog-button action, picked by an integer type code, from three untyped constructor
 * slots that each branch casts to what it needs. Depending on the type, it records a try-again
 * event and runs a callback, creates a folder, submits a location report, reports a notice, starts
 * an attachment task, or sets a switch to checked. The caller must put objects of the right
 * classes in each slot for the type it chooses, because nothing is checked before the casts run.
 */
package app.deeplink

import com.bravatix.utils.AppLogger
import documents.ChildFolderFragment
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.JsonObject
import com.bravatix.R
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils
import com.bravatix.utils.AppUtils2
import kotlin.jvm.internal.Ref
import java.util.concurrent.ExecutorService
import android.widget.CompoundButton
import app.attachments.DocumentBottomSheet
import app.attachments.DocumentToggleListener
import helpers.AppHelper
import app.attachment2.AttachmentTask

// Dialog click listener that runs one of several actions, chosen by type.
class DeepLinkClickListener(private val target: Any?, private val value: Any?, private val extra: Any?, private val type: Int) : DialogInterface.OnClickListener {
    /**
     * Every cast happens at click time, so a slot that does not match its type throws
     * ClassCastException only when the button is pressed. Types 1, 2, 4 to 7 and anything above 12
     * fall to the else branch, which expects a SwitchCompat and a DocumentToggleListener.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                DeepLinkDispatcher.DEFAULT_FLAG
                value.toString()
                (target as DeepLinkDispatcher).trackDeepLinkEvent("deeplink_try_again")
                (extra as () -> Unit).invoke()
                // The dialog is nullable, so the dismiss call is skipped when no dialog is passed.
                dialog?.dismiss()
            }

            3 -> {
                val fragment = target as ChildFolderFragment
                // Only the first document of the list is used, and an empty list makes first()
                // throw NoSuchElementException.
                val document = (value as List<*>).first() as Document
                // The new folder's name; a null text element is passed on as an empty string.
                val text = (extra as Ref.ObjectRef<*>).element as String?
                fragment.viewModel.createFolder(document, text ?: "")
            }

            8 -> {
                // Reading a Ref.ObjectRef gets the text held at click time, not the text that
                // existed when the listener was built.
                val message = (value as Ref.ObjectRef<*>).element as String?
                val source = extra as String?
                val extraArgs = mapOf(
                    Pair("document_iuid", source.toString()),
                )
                // Because toString on a nullable String gives "null", a null source is sent as the
                // literal text "null" in document_iuid.
                AppUtils2.submitReport(target as Context, message, AppHelper(23), true, true, false, null, "document_location", false, null, false, extraArgs)
                dialog?.dismiss()
            }

            9 -> {
                val context = target as Context
                val message = context.getString(R.string.not_able_to_fetch_location)
                // An exception without a message makes errorMessage null, and the report then
                // reads, for example, "LocationAttachment: <text>: null".
                val errorMessage = (value as Exception).message
                val extraArgs = mapOf(
                    Pair("document_iuid", (extra as String?).toString()),
                )
                AppUtils2.submitReport(
                    context,
                    "LocationAttachment: $message: $errorMessage",
                    AppHelper(23),
                    true,
                    true,
                    false,
                    null,
                    "document_location",
                    false,
                    null,
                    false,
                    extraArgs,
                )
                dialog?.dismiss()
            }

            10 -> {
                val message = target as Ref.ObjectRef<*>
                val notice = extra as Notice
                // The dialog closes before the reason is checked, so a missing reason closes it
                // and shows a toast, and the user has to open it again. A null dialog throws here.
                dialog!!.dismiss()

                // Extract the message string
                val msg = try {
                    // If element is not a String, the error is logged and the click returns
                    // without reporting anything.
                    message.element as String?
                } catch (e: Exception) {
                    AppLogger.logError("Error while setting up positive click listener for report notice, error: " + e.message)
                    return
                }

                val context = value as Context
                try {
                    // Null, empty and whitespace-only reasons are all rejected here.
                    if (msg == null || msg.isBlank()) {
                        val error = context.getString(R.string.no_reason_selected_error_msg)
                        AppUtils.showToast(error)
                        return
                    }

                    // Try submitting the report
                    val jsonObject = JsonObject().apply {
                        addProperty("message", msg)
                    }
                    // A null noticeId throws at the !! and ends up in the catch below, where it is
                    // only logged.
                    ContactUtils.reportNotice(context, notice.noticeId!!, jsonObject)
                } catch (e: Exception) {
                    AppLogger.logError("Error while setting up positive click listener for report notice, error: " + e.message)
                }
            }

            11 -> {
                // The AttachmentTask runs on the sheet's executor instead of the click thread. If
                // executor.value is not an ExecutorService, the cast fails.
                val sheet = target as DocumentBottomSheet
                (sheet.executor.value as ExecutorService).execute(AttachmentTask(sheet, value as Document, extra as TextView, 3))
            }

            // Type 12 takes a plain OnCheckedChangeListener, and the else branch takes the
            // DocumentToggleListener type. Both set the switch to checked.
            12 -> DocumentBottomSheet.setCheckedSilently(value as SwitchCompat, true, extra as CompoundButton.OnCheckedChangeListener)
            else -> DocumentBottomSheet.setCheckedSilently(value as SwitchCompat, true, extra as DocumentToggleListener)
        }
    }
}
