/*
 * Routes a click to one of several handlers chosen by `type`, casting `payload` to the object that
 * branch expects and reading `position` as a list index or, in one branch, as a drawable resource
 * id. Types 2 and 7 and the default branch pass the position to a listener held by the payload.
 * Type 4 either opens an emoji picker or stores the chosen icon in a pin dialog's selection state.
 * Type 8 hands the view to a static handler on a view holder class. Type 9 looks up a contact in a
 * waiting section and sends it an invitation message built from the section's own contact details.
 */
package app.callbacks

import analytics.AnalyticsHelper
import android.app.Activity
import android.view.View
import app.callbacks5.CardAdapter
import com.bravatix.adapters.OptionListAdapter
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter
import com.bravatix.models.IContact
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.attachments.EmojiPickerBottomSheet
import app.location.ui2.AddEditPinDialog
import app.editor.controls.VideoPickerAdapter
import app.contactlist.WaitingToJoinSection
import net.BravaTix.R

class ActionClickListener(
    val position: Int,
    val payload: Any,
    val type: Int
) : View.OnClickListener {

    /**
     * Takes the payload first and forwards to the primary constructor with position and payload
     * swapped, so both argument orders build the same listener.
     */
    constructor(payload: Any, position: Int, type: Int) : this(position, payload, type)

    override fun onClick(view: View) {
        // Every branch casts `payload` without a type check, so a payload that does not match the
        // `type` value throws ClassCastException from onClick.
        when (type) {
            2 -> {
                (payload as VideoPickerAdapter).clickListener.onItemSelected(position)
            }
            4 -> {
                val pin = payload as AddEditPinDialog
                // Here `position` holds a drawable resource id rather than an index; the emoji
                // drawable opens the picker instead of being saved as the pin icon.
                if (position == R.drawable.ic_emoji_v2_0) {
                    val emojiSheet = EmojiPickerBottomSheet()
                    // Showing the sheet on the dialog's child fragment manager ties it to the
                    // dialog's lifecycle.
                    emojiSheet.show(pin.childFragmentManager, "emoji_picker")
                } else {
                    val flow = pin.selectionState
                    // Compare-and-set retry loop, so an update made to the flow at the same time
                    // is not overwritten. Choosing an icon always clears the emoji.
                    do {
                        val state = flow.value
                    } while (!flow.compareAndSet(
                            state,
                            state.copy(
                                pinIcon = position,
                                emoji = null
                            )
                        )
                    )
                }
            }
            7 -> {
                (payload as OptionListAdapter).selectionListener.onSelected(position)
            }
            8 -> {
                // The helper receives the holder, the position and the clicked view together.
                ActivityLogAdapter.CustomViewHolder.onItemClicked(
                    payload as ActivityLogAdapter.CustomViewHolder,
                    position,
                    view
                )
            }
            9 -> {
                val section = payload as WaitingToJoinSection
                // This lookup runs before either try block, so any exception it throws is not
                // caught in this branch; a null element reaches the toast below.
                val contact = section.items[position] as IContact?
                val context = section.activity
                val hostActivity = section.activity2
                try {
                    // Without a hosting Activity the click does nothing; the check also
                    // smart-casts `hostActivity` for the getString call below.
                    if (hostActivity !is Activity) {
                        return
                    }
                    val message = StringBuilder()
                    if (contact == null) {
                        AppUtils.showToast("No contact info found.")
                        return
                    }
                    // A missing phone number or email is replaced with an empty string before it
                    // is passed to sendNudge.
                    val phoneNumber = if (AppUtils.isNotEmpty(contact.phoneNumber)) contact.phoneNumber else ""
                    val email = if (AppUtils.isNotEmpty(contact.emailAddress)) contact.emailAddress else ""
                    // This default link is used unless the section's own contact has a non-empty
                    // share_url.
                    var shareUrl = "https://app.example/download"
                    var name = ""
                    try {
                        // The section's contact supplies the display name and share link that go
                        // into the message.
                        val myContact = section.contact
                        if (myContact != null) {
                            name = myContact.nameForDisplay
                            val myShareUrl = myContact.share_url
                            if (AppUtils.isNotEmpty(myShareUrl)) {
                                shareUrl = myShareUrl
                            }
                        }
                        // The message is the nudge_sms_text string filled with the name (or, if
                        // the name is empty, the number for display), the app name and the share
                        // link.
                        AppUtils.sendNudge(
                            context,
                            phoneNumber,
                            message.append(
                                hostActivity.getString(
                                    R.string.nudge_sms_text,
                                    if (AppUtils.isEmpty(name)) myContact!!.numberForDisplay else name,
                                    context.getString(R.string.app_name),
                                    shareUrl
                                )
                            ).toString(),
                            email
                        )
                    } catch (exception: Exception) {
                        // Errors while building or sending the message are only printed, and the
                        // click ends without any feedback to the user.
                        exception.printStackTrace()
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
            else -> {
                // The default branch covers every type not listed above; it reports the tap
                // through onViewTapped and then passes the position to the card adapter's
                // listener.
                AppUtils.onViewTapped(view)
                AppLogger.TAG
                (payload as CardAdapter).listener.onPositionSelected(position)
            }
        }
    }
}
