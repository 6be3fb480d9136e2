/*
 * Runs one of three deferred actions on the four values it holds, with the kind number choosing
 * the action. Kind 8 screens an incoming call: it normalizes the number, looks up a contact,
 * rejects the call if the contact is flagged as spam, and otherwise allows it and starts
 * IntermediaryService in the foreground. Kind 9 passes an attachment source, a document list and a
 * crop flag to the picker sheet. Every other kind hides an image, shows a switch and sets a
 * detected-picture message.
 */
package app.callbacks2

import app.attachments.AttachmentPickerSheet
import app.attachments.AttachmentSource
import app.attachments.DocumentBottomSheet
import app.videocompression.ErrorLogger
import kotlin.jvm.internal.Ref
import com.bravatix.R
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.utils.AppLogger
import com.eltavik.calllogscanner.InTouchCallScreeningService
import com.eltavik.calllogscanner.IntermediaryService

import android.content.Intent
import android.telecom.Call
import android.telecom.CallScreeningService
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat



/**
 * Runnable holding up to four values; [kind] selects which action runs on them.
 */
class DeferredTask(val target: Any?, val value: Any?, val context: Any?, val detail: Any?, val kind: Int): java.lang.Runnable {
    /**
     * Each branch casts the fields to the types it expects, so pairing a kind with values in the
     * wrong order throws ClassCastException when run.
     */
    override fun run() {
        when(this.kind) {
            8 -> {
                val builder = context as CallScreeningService.CallResponse.Builder
                val number = target as String
                val normalizedNumber =
                    IntermediaryService.normalizeNumber(IntermediaryService.extractPlusNumber(number))!!
                val service = value as InTouchCallScreeningService
                // This stays null when the lookup throws or finds nothing, which sends the call
                // down the allowing branch.
                var phoneNumber: IContact? = null

                val timeMillis = System.currentTimeMillis()
                try {
                    // Reading the lateinit indexer fails while the service is not set up yet
                    val luceneIndexer = service.settings
                    val tag = AppLogger.TAG
                    // On a hit the lookup runs twice, and the second result is the one kept.
                    if (service.settings.findContactByNumber(normalizedNumber) != null) {
                        phoneNumber = service.settings.findContactByNumber(normalizedNumber)
                    }
                } catch (e2: Exception) {
                    ErrorLogger.logException(e2, "CallScreeningLogs getIContactForNumber exception: ")
                }

                // The elapsed time also covers a lookup that ended in an exception.
                AppLogger.log("CallScreeningLogs time took to get icontact from number: " + (System.currentTimeMillis() - timeMillis) + " ms")
                val details = detail as Call.Details
                if (phoneNumber != null && phoneNumber.isSpamContact()) {
                    AppLogger.log("CallScreeningLogs is spam contact")
                    // The call is rejected, but it still appears in the call log and still raises
                    // a notification.
                    builder.setDisallowCall(true).setRejectCall(true).setSkipCallLog(false)
                        .setSkipNotification(false)
                } else {
                    AppLogger.log("CallScreeningLogs is not a spam contact")
                    builder.setDisallowCall(false).setRejectCall(false).setSkipCallLog(false)
                        .setSilenceCall(false).setSkipNotification(false)
                    // A failure to start the service is only logged, so the allow response below
                    // is still sent.
                    try {
                        val intent = Intent(
                            service,
                            IntermediaryService::class.java
                        )
                        intent.putExtra("key_phone_number", number)
                        intent.putExtra("key_call_direction", details.getCallDirection())
                        ContextCompat.startForegroundService(service, intent)
                    } catch (e3: Exception) {
                        AppLogger.logError("CallScreeningLogs exception while starting foreground service: " + e3.message)
                    }
                }

                // Both branches reach this line. For example, a spam contact produces a reject
                // response, and any other caller produces an allow response.
                service.respondToCall(details, builder.build())
            }
            9 -> {
                // The flag is read when the task runs, not when it is built, so changes made to
                // the shared ref before then are seen.
                val strictCrop = (this.detail as Ref.BooleanRef).element
                val picker = this.target as AttachmentPickerSheet
                val source = this.value as AttachmentSource
                val type = this.context as MutableList<Document>
                picker.finishWithAttachments(source, type, strictCrop)
            }
            else -> {
                (target as ImageView).setVisibility(View.GONE)
                (value as SwitchCompat).setVisibility(View.VISIBLE)
                // The sheet is used only to resolve the string resource shown in the text view.
                val message: String = (detail as DocumentBottomSheet).getString(R.string.detected_picture_message)
                (context as TextView).setText(message)
            }
        }
    }
}
