package app.deeplink

import com.bravatix.utils.AppLogger
import documents.DocumentsScreen
import feed.OptionsPopup
import feed.PopupOption
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.appcompat.widget.SwitchCompat
import app.feed.query.DelegatingAdapter
import com.google.gson.JsonObject
import com.bravatix.R
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.chatfragment.ChatAdapter
import com.bravatix.chat.chatfragment.ChatAdapterMenuItemSelected
import com.bravatix.chat.helperclasses.ChatPagingUtils
import com.bravatix.chat.models.IChatMessage
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils
import com.bravatix.utils.AppUtils2
import kotlin.jvm.internal.Ref
import java.io.File
import java.util.concurrent.ExecutorService
import documentsheet.FeedToggle
import app.attachments.DocumentBottomSheet
import app.attachments.DocumentToggleListener
import helpers.AppHelper
import app.device.PlatformDefaults
import app.attachment2.AttachmentTask

// Dialog click listener that runs one of several actions, chosen by type.
class DeepLinkClickListener(private val target: Any?, private val value: Any?, private val extra: Any?, private val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Each type expects target, value and extra of specific classes, and a mismatch throws
        // ClassCastException at the cast.
        when (type) {
            0 -> {
                // The try-again event is tracked before the retry action runs, and the dialog
                // closes only after the retry returns.
                DeepLinkDispatcher.DEFAULT_FLAG
                value.toString()
                (target as DeepLinkDispatcher).trackDeepLinkEvent("deeplink_try_again")
                (extra as () -> Unit).invoke()
                dialog?.dismiss()
            }

            1 -> {
                val context = target as DeepLinkDispatcher
                val title = context.getString(R.string.delete_popup_title)
                val flag = DelegatingAdapter(dialog, context, false)
                val extraArgs = mapOf(
                    Pair("key", extra as String),
                )
                AppUtils2.submitReport(
                    context,
                    title,
                    flag,
                    true,
                    true,
                    false,
                    null,
                    value as String,
                    false,
                    null,
                    true,
                    extraArgs,
                )
            }

            2 -> {
                val document = extra as Document
                DocumentsScreen.onFileConfirmed(target as File, value as DocumentsScreen, document)
            }

            3 -> {
                val viewModel = (target as DocumentsScreen).viewModel
                val document = Z7.n_2.i1(value as List<*>) as Document
                // A null text element is passed on as an empty string.
                val text = (extra as Ref.ObjectRef<*>).element as String?
                viewModel.updateDocument(document, text ?: "")
            }

            4 -> {
                // The dialog closes before the document is confirmed, and the screen is refreshed
                // after confirmation.
                dialog?.dismiss()
                val screen = target as DocumentsScreen
                DocumentsScreen.onDocumentConfirmed(screen, value as Document, extra as String)
                screen.refresh()
            }

            // The chosen option reaches the callback before both the dialog and the popup window
            // close.
            5 -> {
                (target as OptionsPopup).callback.invoke(value as PopupOption)
                dialog?.dismiss()
                (extra as ListPopupWindow).dismiss()
            }

            6 -> {
                ChatAdapterMenuItemSelected.confirmChatDelete(target as ChatAdapter, value as IChatMessage, extra as Int?, dialog, which)
            }

            7 -> {
                ChatPagingUtils.removePreviewAndSync(target as Context, value as IChatMessage, "RemoveUrlPreview", extra as Handler, dialog, which)
            }

            8 -> {
                // A null source becomes the string "null" in the report args, because toString()
                // on a null String? returns that.
                val message = (value as Ref.ObjectRef<*>).element as String?
                val source = extra as String?
                val extraArgs = mapOf(
                    Pair("document_iuid", source.toString()),
                )
                AppUtils2.submitReport(target as Context, message, AppHelper(23), true, true, false, null, "document_location", false, null, false, extraArgs)
                dialog?.dismiss()
            }

            9 -> {
                val context = target as Context
                val message = context.getString(R.string.not_able_to_fetch_location)
                // The exception message may be null, and then "null" appears in the report text.
                val errorMessage = (value as Exception).message
                val extraArgs = mapOf(
                    Pair("document_iuid", (extra as String?).toString()),
                )
                AppUtils2.submitReport(
                    context,
                    "LocationAttachment: $message: $errorMessage",
                    PlatformDefaults(23),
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
                // The dialog closes before the reason is checked, so a blank reason only shows a
                // toast after the dialog is gone. A null dialog throws here.
                dialog!!.dismiss()

                // Extract the message string
                val msg = try {
                    // A failed cast is logged and returns without reporting.
                    message.element as String?
                } catch (e: Exception) {
                    AppLogger.logError("Error while setting up positive click listener for report notice, error: " + e.message)
                    return
                }

                val context = value as Context
                try {
                    // A null or blank reason is rejected before reportNotice is called.
                    if (msg == null || msg.isBlank()) {
                        val error = context.getString(R.string.no_reason_selected_error_msg)
                        AppUtils.showToast(error)
                        return
                    }

                    // Try submitting the report
                    val jsonObject = JsonObject().apply {
                        addProperty("message", msg)
                    }
                    // A null noticeId throws here and is caught below, so the report is skipped
                    // and only logged.
                    ContactUtils.reportNotice(context, notice.noticeId!!, jsonObject)
                } catch (e: Exception) {
                    AppLogger.logError("Error while setting up positive click listener for report notice, error: " + e.message)
                }
            }

            // The attachment task runs on the sheet's executor rather than on the click thread.
            11 -> {
                val sheet = target as DocumentBottomSheet
                (sheet.executor.value as ExecutorService).execute(AttachmentTask(sheet, value as Document, extra as TextView, 3))
            }

            // Both remaining types set the switch checked silently with true. They differ only in
            // the listener type passed.
            12 -> (target as DocumentBottomSheet).setCheckedSilently(value as SwitchCompat, true, extra as FeedToggle)
            else -> (target as DocumentBottomSheet).setCheckedSilently(value as SwitchCompat, true, extra as DocumentToggleListener)
        }
    }
}
