package app.callbacks2

import app.attachment2.CallResponses
import app.attachments.AttachmentPickerSheet
import app.attachments.AttachmentSource
import app.attachments.DocumentBottomSheet
import app.debug.listeners.ClickHandler
import app.telecom.ScreeningResponses
import app.videocompression.ErrorLogger
import plank.DocumentPlankContentHolder
import kotlin.jvm.internal.Ref
import com.bravatix.R
import com.bravatix.adapters.DocumentActions
import com.bravatix.adapters.DocumentAdapter
import com.bravatix.adapters.homescreenv2.adapters.HorizontalListAdapter
import com.bravatix.fragments.homescreenv2.fragments.CallLogClickListener
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.IRecent
import com.bravatix.utils.AppLogger
import com.eltavik.calllogscanner.InTouchCallScreeningService
import com.eltavik.calllogscanner.IntermediaryService

import android.content.Intent
import android.telecom.Call
import android.telecom.CallScreeningService
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment



/**
 * Runnable holding up to four values; [kind] selects which action runs on them.
 */
class DeferredTask(val target: Any?, val value: Any?, val context: Any?, val detail: Any?, val kind: Int): java.lang.Runnable {
    override fun run() {
        // Every branch casts the four values to the types it needs. A value of the wrong type
        // throws ClassCastException before that branch does any work.
        when(this.kind) {
            5 -> {
                val target = this.target as DocumentPlankContentHolder
                target.statusIcon.setVisibility(8)
                target.progressBar.setVisibility(0)
                target.progressBar.setProgress(0)
                target.actionIcon.setVisibility(View.VISIBLE)
                // Kind 5 sets up the action button and gives it a click handler for the document.
                target.actionIcon.setOnClickListener(ClickHandler(
                    this.value as Document,
                    this.context as DocumentActions,
                    this.detail as DocumentAdapter,
                    5
                ))
            }
            6 -> {
                HorizontalListAdapter.onPhoneNumbersResolved(
                    this.target as HorizontalListAdapter,
                    this.value as ArrayList<String>,
                    this.context as IContact?,
                    this.detail as View
                )
            }
            7 -> {
                // If the menu cannot be built, the error is logged and nothing is shown.
                val fragment: Fragment = (this.target as CallLogClickListener).fragment
                val popupMenu: PopupMenu
                try {
                    popupMenu = PopupMenu(
                        ContextThemeWrapper(fragment.requireContext(), 2132017654),
                        value as View
                    )
                    popupMenu.inflate(R.menu.menu_context_frequents)
                    popupMenu.getMenu().removeItem(R.id.menu_frequently_contacted)
                } catch (e: Exception) {
                    ErrorLogger.logException(e, "Call log onLongClick exception(1): ")
                    return
                }
                val recent = context as IRecent?

                // Title of the pin menu item depends on whether the entry is pinned and called often
                try {
                    // The "pinned" title needs both a pinned entry and a call frequency of at
                    // least 5. A null recent, or a pinned entry called 4 times, gets the "pin"
                    // title.
                    if (recent != null && recent.getPinned() && recent.getCall_frequency() >= 5) {
                        popupMenu.getMenu().findItem(R.id.menu_add_to_favorite)
                            .setTitle(fragment.getString(R.string.frequent_contacts_pinned))
                    } else {
                        popupMenu.getMenu().findItem(R.id.menu_add_to_favorite)
                            .setTitle(fragment.getString(R.string.frequent_contacts_pin))
                    }

                    // The click listener gets the same recent entry and contact that were used to
                    // pick the title.
                    popupMenu.setOnMenuItemClickListener(DispatchCallback(
                        (target as CallLogClickListener),
                        context,
                        detail as IContact?,
                        12
                    ))
                    popupMenu.show()
                    return
                } catch (e: Exception) {
                    // A failure while setting up or showing the menu is logged, and the long click
                    // then ends without a menu.
                    ErrorLogger.logException(e, "Call log onLongClick exception(1): ")
                    return
                }
            }
            8 -> {
                val builder = context as CallScreeningService.CallResponse.Builder
                val number = target as String
                // The !! makes a null normalized number throw before any call response is built,
                // so no respondToCall happens for it.
                val normalizedNumber =
                    IntermediaryService.normalizeNumber(IntermediaryService.extractPlusNumber(number))!!
                val service = value as InTouchCallScreeningService
                // This stays null if the lookup throws or finds nothing, and the call is then
                // handled as not spam.
                var phoneNumber: IContact? = null

                val timeMillis = System.currentTimeMillis()
                try {
                    // Reading the lateinit indexer fails while the service is not set up yet
                    val luceneIndexer = service.mLuceneIndexer
                    val tag = AppLogger.TAG
                    if (service.mPhoneLookUp.findContactByNumber(normalizedNumber) != null) {
                        phoneNumber = service.mPhoneLookUp.findContactByNumber(normalizedNumber)
                    }
                } catch (e2: Exception) {
                    ErrorLogger.logException(e2, "CallScreeningLogs getIContactForNumber exception: ")
                }

                // The time logged covers only the contact lookup, including any failed attempt.
                AppLogger.log("CallScreeningLogs time took to get icontact from number: " + (System.currentTimeMillis() - timeMillis) + " ms")
                val details = detail as Call.Details
                if (phoneNumber != null && phoneNumber.isSpamContact()) {
                    AppLogger.log("CallScreeningLogs is spam contact")
                    // A known spam contact has its call disallowed and rejected, but the entry is
                    // kept in the call log and a notification is shown.
                    CallResponses.showNotification(
                        CallResponses.keepCallLog(
                            CallResponses.rejectCall(
                                CallResponses.disallowCall(builder)
                            )
                        )
                    )
                } else {
                    AppLogger.log("CallScreeningLogs is not a spam contact")
                    // Any other call is allowed, accepted, left ringing and kept in the call log.
                    ScreeningResponses.applyDefaults(
                        CallResponses.keepRinging(
                            CallResponses.keepCallLog(
                                CallResponses.acceptCall(
                                    CallResponses.allowCall(builder)
                                )
                            )
                        )
                    )
                    // Failing to start the foreground service is only logged, so the call response
                    // below is still sent.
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

                // Both the spam and the non-spam path reach this, so every call that gets this far
                // receives exactly one response.
                CallResponses.respondToCall(service, details, builder.build())
            }
            9 -> {
                // Kind 9 hands the picked attachments to the picker, together with the flag read
                // from the detail value.
                val strictCrop = (this.detail as Ref.BooleanRef).element
                val picker = this.target as AttachmentPickerSheet
                val source = this.value as AttachmentSource
                val type = this.context as List<Nothing>
                picker.finishWithAttachments(source, type, strictCrop)
            }
            else -> {
                (target as ImageView).setVisibility(View.GONE)
                (value as SwitchCompat).setVisibility(View.VISIBLE)
                val message: String = (detail as DocumentBottomSheet).getString(R.string.detected_picture_message)
                (context as TextView).setText(message)
            }
        }
    }
}
