package app.callbacks

import analytics.AnalyticsHelper
import android.app.Activity
import android.view.View
import androidx.emoji2.emojipicker.EmojiPickerHeaderAdapter
import app.dispatch4.BrushSize
import app.dispatch4.BrushToolHolder
import app.callbacks5.CardAdapter
import com.bravatix.adapters.OptionListAdapter
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter
import com.bravatix.location.models.ShareIntent
import com.bravatix.models.IContact
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.attachments.EmojiPickerBottomSheet
import filterpanel.FilterTask
import filterpanel.PanelAction
import filterpanel.PanelConsumer
import filters.ImageEditHolder
import mainthread.MainThreadSchedulers
import app.location.ui2.AddEditPinDialog
import rxerrors.FatalErrors
import rxobservers.CallbackObserver
import rxschedulers.SchedulerPool
import rxsingle.CallableSingle
import rxsingle.FinallyObserver
import rxsingle.SubscribeHookObserver
import sharesheet.ShareSheetHolder
import app.editor.controls.VideoPickerAdapter
import app.contactlist.WaitingToJoinSection

/**
 * One listener class serves many screens: `type` picks the branch, and `payload` is cast to a
 * different class in each branch. A `type` paired with the wrong payload throws ClassCastException
 * on click.
 */
class ActionClickListener(
    val position: Int,
    val payload: Any,
    val type: Int
) : View.OnClickListener {

    /**
     * Same fields as the primary constructor, with the first two arguments in the other order.
     */
    constructor(payload: Any, position: Int, type: Int) : this(position, payload, type)

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val state = payload as ItemSelectionState
                val selectedPositions = state.selectedIndex
                val dialog = state.dialog
                // Tapping the option that is already selected skips selectOption, but the popup is
                // dismissed either way.
                if (position != selectedPositions) {
                    SelectionDialog.selectOption(dialog, state.options[position])
                }
                dialog.popupWindow.dismiss()
            }
            1 -> {
                val panel = (payload as ImageEditHolder).filterPanel
                // Position 0 puts the activity's stored bitmap back with no filter task. Every
                // other position runs FilterTask with that position.
                if (position == 0) {
                    val editActivity = panel.activity
                    editActivity.e.setImageBitmap(editActivity.I)
                    panel.currentBitmap = panel.activity.I
                } else {
                    val filterTask = FilterTask(panel, position)
                    val single = CallableSingle(filterTask, 1)
                        .e(SchedulerPool.background)
                        .b(MainThreadSchedulers.mainThread())
                    // PanelConsumer variants 0, 1 and 2 act as the subscribe, success and error
                    // callbacks. PanelAction 1 runs when the subscription finishes.
                    val onSubscribe = PanelConsumer(panel, 0)
                    val onFinally = PanelAction(panel, 1)
                    val onSuccess = PanelConsumer(panel, 1)
                    val onError = PanelConsumer(panel, 2)
                    val observer = CallbackObserver(0, onSuccess, onError)
                    // Subscribes directly, wrapping unexpected failures in a NullPointerException
                    try {
                        val finallyObserver = FinallyObserver(observer, onFinally)
                        try {
                            single.c(SubscribeHookObserver(finallyObserver, onSubscribe))
                        } catch (error: NullPointerException) {
                            throw error
                        } catch (error: Throwable) {
                            // Fatal errors are rethrown as they are. Only non-fatal ones get
                            // wrapped.
                            FatalErrors.rethrowIfFatal(error)
                            val failure = NullPointerException("subscribeActual failed")
                            failure.initCause(error)
                            throw failure
                        }
                    } catch (outerError: NullPointerException) {
                        throw outerError
                    } catch (outerError: Throwable) {
                        FatalErrors.rethrowIfFatal(outerError)
                        val failure = NullPointerException("subscribeActual failed")
                        failure.initCause(outerError)
                        throw failure
                    }
                    // The observer is registered for disposal only once subscribing has returned
                    // without throwing.
                    panel.disposables.add(observer)
                }
            }
            2 -> {
                (payload as VideoPickerAdapter).clickListener.onItemClick(position)
            }
            3 -> {
                val analytics = AnalyticsHelper.getInstance()
                val holder = payload as ShareSheetHolder
                val shareIntent = holder.shareIntents[position] as ShareIntent
                // Event action example: an app name of "Google Maps" becomes "google_maps_opened".
                val appName = shareIntent.appName.toString().lowercase().replace(" ", "_") + "_opened"
                val openedLabel = (holder.shareIntents[position] as ShareIntent).appName.toString().lowercase() + " opened"
                analytics.sendEvent(
                    "location_bottom_sheet",
                    appName,
                    null,
                    null
                )
                // The sheet closes and the event is sent even when the chosen entry has no intent
                // to start.
                holder.dialog.dismiss()
                val intent = (holder.shareIntents[position] as ShareIntent).intent
                if (intent != null) {
                    holder.activity.startActivity(intent)
                }
            }
            4 -> {
                val pin = payload as AddEditPinDialog
                // In this branch `position` is compared against a resource id. That one value
                // opens the emoji picker, and any other value is stored as the pin icon.
                if (position == 2131231794) {
                    val emojiSheet = EmojiPickerBottomSheet()
                    emojiSheet.show(pin.childFragmentManager, "emoji_picker")
                } else {
                    val flow = pin.selectionState
                    // Compare-and-set retry loop, so an update made to the flow at the same time
                    // is not overwritten. Choosing an icon always clears emojiWithTone.
                    do {
                        val state = flow.value
                    } while (!flow.compareAndSet(
                            state,
                            state.copy(
                                pinIcon = position,
                                emojiWithTone = null
                            )
                        )
                    )
                }
            }
            5 -> {
                val holder = payload as BrushToolHolder
                // Positions 1–4 map to BRUSH_1–BRUSH_4. Zero, negative or larger positions all
                // fall back to BRUSH_5.
                val brushSize = when (position) {
                    1 -> BrushSize.BRUSH_1
                    2 -> BrushSize.BRUSH_2
                    3 -> BrushSize.BRUSH_3
                    4 -> BrushSize.BRUSH_4
                    else -> BrushSize.BRUSH_5
                }
                holder.brushListener.onBrushSelected(brushSize)
                var index = 0
                for (child in holder.brushIndicators) {
                    // Indicator index equals position - 1, so only the chosen size's indicator
                    // stays visible. For position 0 none are shown, even though BRUSH_5 is sent.
                    child.visibility = if (position - 1 == index) View.VISIBLE else View.GONE
                    index++
                }
            }
            6 -> {
                EmojiPickerHeaderAdapter.g(payload as EmojiPickerHeaderAdapter, position, view)
            }
            7 -> {
                (payload as OptionListAdapter).selectionListener.onSelected(position)
            }
            8 -> {
                ActivityLogAdapter.CustomViewHolder.onItemClicked(
                    payload as ActivityLogAdapter.CustomViewHolder,
                    position,
                    view
                )
            }
            9 -> {
                val section = payload as WaitingToJoinSection
                val contact = section.items[position] as IContact?
                val context = section.activity
                val hostActivity = section.hostContext
                try {
                    // Nothing happens, with no toast, unless the host context is an Activity.
                    if (hostActivity !is Activity) {
                        return
                    }
                    val message = StringBuilder()
                    if (contact == null) {
                        AppUtils.showToast("No contact info found.")
                        return
                    }
                    // A missing phone number or email is passed on as an empty string.
                    val phoneNumber = if (AppUtils.isNotEmpty(contact.phoneNumber)) contact.phoneNumber else ""
                    val email = if (AppUtils.isNotEmpty(contact.emailAddress)) contact.emailAddress else ""
                    // The default download link is replaced only when the own contact has a
                    // non-empty share_url.
                    var shareUrl = "https://app.example/download"
                    var name = ""
                    try {
                        val myContact = section.contact
                        if (myContact != null) {
                            name = myContact.nameForDisplay
                            val myShareUrl = myContact.share_url
                            if (AppUtils.isNotEmpty(myShareUrl)) {
                                shareUrl = myShareUrl
                            }
                        }
                        // When the display name is empty, the own contact's number is used
                        // instead. If there is no own contact, `!!` throws, the catch below takes
                        // it, and no nudge is sent.
                        AppUtils.sendNudge(
                            context,
                            phoneNumber,
                            message.append(
                                hostActivity.getString(
                                    2131952209,
                                    if (AppUtils.isEmpty(name)) myContact!!.numberForDisplay else name,
                                    context.getString(2131951667),
                                    shareUrl
                                )
                            ).toString(),
                            email
                        )
                    } catch (exception: Exception) {
                        // Failures are only printed, so a click in this branch never propagates an
                        // exception.
                        exception.printStackTrace()
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
            else -> {
                // Every `type` outside 0–9, negatives included, lands here and expects a
                // CardAdapter payload.
                AppUtils.onViewTapped(view)
                AppLogger.TAG
                (payload as CardAdapter).listener.onCardClick(position)
            }
        }
    }
}
