/*
 * Renders every state from the view model's readOnlyStateFlow onto ExternalShareActivity. Most
 * states set which of the progress bar, view flipper and container layout is visible and clear the
 * picker inputs. When there is nothing to show, they display a message whose retry action is a
 * ShareViewLookup, and its index chooses fetchContact or reprocessIntent. The remaining states
 * navigate: card states open contact details, a contact container may start the details screen and
 * finish, and an SMS state sends the invite and finishes. A state that matches no branch throws
 * NoWhenBranchMatchedException and ends the collection.
 */
package app.contact.card

import android.os.Build
import android.view.View
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.videocompression.ErrorLogger
import com.bravatix.R
import com.bravatix.activities.ext_share.ExternalShareActivity
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils
import java.time.Year
import java.util.Calendar
import kotlinx.coroutines.flow.collectLatest

internal class ShareEventsCollector(
    private val activity: ExternalShareActivity,
) {

    suspend fun run() {
        // collectLatest cancels the block still running for a previous state as soon as a newer
        // state arrives, so if a branch suspends, only the latest state is fully applied.
        activity.viewModel.readOnlyStateFlow.collectLatest { state ->
            with(activity) {
                // Checks with is match the data-class states, checks with == match single fixed
                // values, and the first matching branch wins.
                when {
                    state is CardList -> {
                        // An empty list shows the generic error, and index 9 makes its retry
                        // action call fetchContact again.
                        if (state.cards.isEmpty()) {
                            progressBar.visibility = View.GONE
                            viewFlipper.visibility = View.GONE
                            containerLayout.visibility = View.VISIBLE
                            showEmptyView(
                                getString(R.string.str_general_msg_something_went_wrong),
                                ShareViewLookup(this, 9),
                            )
                        } else {
                            progressBar.visibility = View.GONE
                            viewFlipper.visibility = View.VISIBLE
                            containerLayout.visibility = View.GONE
                            // Child 1 holds the card list. The animations are set and the flip is
                            // made only when child 0 is showing, so a repeated CardList state does
                            // not animate again; ShareTargetDefault uses the opposite pair to flip
                            // back.
                            if (viewFlipper.displayedChild == 0) {
                                viewFlipper.apply {
                                    setInAnimation(
                                        this@with,
                                        R.anim.slide_in_left,
                                    )
                                    setOutAnimation(
                                        this@with,
                                        R.anim.slide_out_right,
                                    )
                                    displayedChild = 1
                                }
                            }
                        }
                        // Both the empty and the filled case reset the inputs and post the
                        // hide-keyboard event.
                        resetPickerInputs(true)
                        // Hide Keyboard
                        RxEventBus.postEvent(ChatRoomState("hide_keyboard_event"))
                    }

                    // Waiting state: only the progress bar shows.
                    state == ShareTargetNone.INSTANCE -> {
                        progressBar.visibility = View.VISIBLE
                        viewFlipper.visibility = View.GONE
                        containerLayout.visibility = View.GONE
                    }

                    state is ShareTargetDefault -> {
                        progressBar.visibility = View.GONE
                        viewFlipper.visibility = View.VISIBLE
                        containerLayout.visibility = View.GONE
                        resetPickerInputs(true)
                        // Mirror of the CardList flip: return to child 0 only when child 1 is
                        // showing.
                        if (viewFlipper.displayedChild == 1) {
                            viewFlipper.apply {
                                setInAnimation(
                                    this@with,
                                    R.anim.slide_in_right,
                                )
                                setOutAnimation(
                                    this@with,
                                    R.anim.slide_out_left,
                                )
                                displayedChild = 0
                            }
                        }
                    }

                    // The share-action branches differ only in message and retry index. Indexes 10
                    // to 15 rerun reprocessIntent and 16 runs fetchContact; 17 falls to the else
                    // case of ShareViewLookup, which also runs fetchContact.
                    state == ShareAction.SHARE_TO_CONTACTS -> {
                        progressBar.visibility = View.GONE
                        viewFlipper.visibility = View.GONE
                        containerLayout.visibility = View.VISIBLE
                        resetPickerInputs(true)
                        showEmptyView(
                            getString(R.string.contacts_share_imprint_empty_message),
                            ShareViewLookup(this, 10),
                        )
                    }

                    state == ShareAction.SHARE_TO_NOTES -> {
                        progressBar.visibility = View.GONE
                        viewFlipper.visibility = View.GONE
                        containerLayout.visibility = View.VISIBLE
                        resetPickerInputs(true)
                        showEmptyView(
                            getString(R.string.notes_empty_message),
                            ShareViewLookup(this, 11),
                        )
                    }

                    state == ShareAction.SHARE_TO_MAIL -> {
                        progressBar.visibility = View.GONE
                        viewFlipper.visibility = View.GONE
                        containerLayout.visibility = View.VISIBLE
                        resetPickerInputs(true)
                        showEmptyView(
                            getString(R.string.mail_empty_message),
                            ShareViewLookup(this, 12),
                        )
                    }

                    state == ShareAction.SHARE_TO_SMS -> {
                        progressBar.visibility = View.GONE
                        viewFlipper.visibility = View.GONE
                        containerLayout.visibility = View.VISIBLE
                        resetPickerInputs(true)
                        showEmptyView(
                            getString(R.string.sms_empty_message),
                            ShareViewLookup(this, 13),
                        )
                    }

                    // Files and other shares reuse the notes empty message, each with its own
                    // index.
                    state == ShareAction.SHARE_TO_FILES -> {
                        progressBar.visibility = View.GONE
                        viewFlipper.visibility = View.GONE
                        containerLayout.visibility = View.VISIBLE
                        resetPickerInputs(true)
                        showEmptyView(
                            getString(R.string.notes_empty_message),
                            ShareViewLookup(this, 14),
                        )
                    }

                    state == ShareAction.SHARE_TO_OTHER -> {
                        progressBar.visibility = View.GONE
                        viewFlipper.visibility = View.GONE
                        containerLayout.visibility = View.VISIBLE
                        resetPickerInputs(true)
                        showEmptyView(
                            getString(R.string.notes_empty_message),
                            ShareViewLookup(this, 15),
                        )
                    }

                    // The progress bar stays up while the SMS app opens. If an exception is
                    // thrown, it is logged, a message is shown and the activity finishes.
                    state is LaunchSmsIntent -> {
                        progressBar.visibility = View.VISIBLE
                        viewFlipper.visibility = View.GONE
                        containerLayout.visibility = View.GONE
                        resetPickerInputs(true)
                        try {
                            val activity = mActivity
                            val phoneNumber = state.phoneNumber
                            // java.time.Year needs API level 26 (O), so older devices read the
                            // year from Calendar; both give the current year as decimal text for
                            // the invite template.
                            val year = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Year.now()
                                    .toString()
                            } else {
                                Calendar.getInstance()
                                    .get(Calendar.YEAR)
                                    .toString()
                            }
                            val safeWebUrl = "https://app.example/download"
                            // The template takes the year and the download address as its two
                            // format arguments.
                            val clickedSearchValue = getString(
                                R.string.invitation_template,
                                year,
                                safeWebUrl,
                            )
                            AppUtils.sendSms(activity, phoneNumber, clickedSearchValue)
                            finish()
                            // Called after finish, so the activity closes with no transition
                            // animation.
                            overridePendingTransition(0, 0)
                        } catch (ex: Exception) {
                            // A failure while building the message or sending the SMS also
                            // finishes the activity, after a log entry and a toast, so the screen
                            // does not stay on the progress bar.
                            ErrorLogger.logError(ex, "openSmsTabForNumber exception: ")
                            AppUtils.showToast(getString(R.string.contact_card_msg_something_went_wrong))
                            finish()
                        }
                    }

                    state == ShareAction.SHARE_TO_CHAT -> {
                        progressBar.visibility = View.GONE
                        viewFlipper.visibility = View.GONE
                        containerLayout.visibility = View.VISIBLE
                        resetPickerInputs(true)
                        showEmptyView(
                            getString(R.string.chat_share_empty_message),
                            ShareViewLookup(this, 16),
                        )
                    }

                    state == ShareAction.SHARE_TO_CALENDAR -> {
                        progressBar.visibility = View.GONE
                        viewFlipper.visibility = View.GONE
                        containerLayout.visibility = View.VISIBLE
                        resetPickerInputs(true)
                        showEmptyView(
                            getString(R.string.str_general_msg_something_went_wrong),
                            ShareViewLookup(this, 17),
                        )
                    }

                    // Navigation states leave visibility untouched. When AppUtils.isEmpty reports
                    // no iuId, details open by the card's view_id; otherwise they open by iuId.
                    state is CardRecord -> {
                        val cardData = state.card
                        if (AppUtils.isEmpty(cardData.iuId)) {
                            openContactDetailsWithViewId(
                                state.contact,
                                cardData.view_id,
                                state.data,
                            )
                        } else {
                            openContactDetails(
                                state.contact,
                                cardData.iuId,
                                state.data,
                            )
                        }
                    }

                    state is CardViewKey -> {
                        // Opens details by the view id the state already carries, with no iuId
                        // check.
                        openContactDetailsWithViewId(state.contact, state.viewId, state.data)
                    }

                    state is ContactContainer -> {
                        // The finishing flag lets only the first ContactContainer start the
                        // details screen and finish; while the flag is set, later ones just keep
                        // it set.
                        if (!finishing) {
                            finishing = true
                            val context = mActivity
                            val contact = state.contact
                            // Passed to createIntent as whether any attachment items are present.
                            val hasAttachments = !viewModel.attachments.items.isEmpty()
                            val ngIntent =
                                NextGenContactDetailsView.createIntent(
                                    context,
                                    contact,
                                    false,
                                    hasAttachments,
                                    state.data,
                                )
                            startActivity(ngIntent)
                            finish()
                        } else {
                            finishing = true
                        }
                    }

                    state == ShareAction.SHARE_ERROR -> {
                        AppUtils.showToast(getString(R.string.contact_card_msg_something_went_wrong))
                        // After the toast, hideRunnable is posted to the activity's handler with a
                        // 100 ms delay.
                        handler.postDelayed(hideRunnable, 100)
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
