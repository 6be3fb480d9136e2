/*
 * Handles the click on each control of the memory game screen, with one listener instance per
 * control picked by the action index. Every branch works through the game activity's views and
 * shared fields: edit mode, session and step counters, and the game stage. The left and right
 * buttons bump the counters, queue a background task and slide the card off-screen, with an end
 * listener told where the card started. The stop control works in two steps: the first click stops
 * the game and sets stage 1, and the next click syncs and finishes.
 */
package app.sytenia

import analytics.AnalyticsHelper

import android.content.Intent
import android.os.AsyncTask
import android.view.View
import app.attachments.EmojiPickerBottomSheet
import app.media.upstream.TaskRunnable
import app.ui.listeners.DialogActionListener
import com.melrivex.SyteniaGameActivity
import app.jalvirix.ContactNavigator
import com.bravatix.models.IContactsCache
import com.bravatix.models.UserSettings
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.lansanor.contextrogameeducation.SyteniaGameEducationActivity
import net.BravaTix.R

/**
 * The action index is fixed at construction; any value outside 0 to 6, negative ones included,
 * falls through to opening the education screen.
 */
class SyteniaActionListener(
    val activity: SyteniaGameActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Each action index belongs to one control of the game screen
        when (action) {
            0 -> {
                // If flipping to the edit page fails, the stack trace is printed and the analytics
                // below are still sent.
                try {
                    activity.viewFlipper.displayedChild = 1
                    activity.nameEditor.setText(activity.contact.nameForDisplay)
                    activity.nameEditor.requestFocus()
                    // With this set, a later left or right swipe flips the view back to page 0
                    // before the card moves.
                    activity.editMode = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                SyteniaGameActivity.editAnalytics(activity)
                    AnalyticsHelper.sendEvent("remember_that_game", "edit_mode_enter", null, null)
            }
            1 -> {
                SyteniaGameActivity.deleteAnalytics(activity)
                    AnalyticsHelper.sendEvent("remember_that_game", "delete_contact_click", null, null)
                // Nothing is deleted here; that waits on the dialog, which is given this listener
                // wrapped with index 7.
                AppUtils.showConfirmDialog(
                    activity.hostActivity,
                    activity.getString(R.string.game_delete_contact_title),
                    activity.getString(R.string.game_delete_contact_message, *arrayOf(activity.contact.nameForDisplay)),
                    DialogActionListener(this, 7),
                    null,
                    activity.getString(R.string.confirm_delete),
                    activity.getString(R.string.doc_action_cancel)
                )
            }
            2 -> {
                // Records that the contact details were opened from the game.
                UserSettings.getInstance()
                    .setBooleanValue("com.bravatix.activities.SyteniaGameActivity:hasOpenedContactFromSyteniaGame", true)
                val hostActivity = activity.hostActivity
                val contact = activity.contact
                val icontactId = contact.icontact_id
                // The details screen reads the contact back from the cache by its id
                IContactsCache.getInstance().put(icontactId, contact)
                hostActivity.startActivity(ContactNavigator.createDetailsIntentById(hostActivity, icontactId))
            }
            3 -> EmojiPickerBottomSheet().show(activity.supportFragmentManager, "emoji_picker")
            4 -> {
                // Disabled before the task and animation start; nothing in this listener turns it
                // back on.
                activity.rightButton.isEnabled = false
                // Both swipes raise sessionId, but only this one raises stepCount: from 3 and 3, a
                // right swipe gives 4 and 4, and a left swipe after that gives 5 and 4.
                activity.sessionId = activity.sessionId + 1
                activity.stepCount = activity.stepCount + 1
                if (activity.editMode) {
                    activity.viewFlipper.displayedChild = 0
                }
                activity.inputState.value = activity.contextInput.text.toString() // the note typed on the card, which the save takes
                // The note is copied into inputState first, so the queued task can read it.
                AsyncTask.execute(TaskRunnable(this, 29))
                // The card's position before the slide goes to the end listener, with 1 for a
                // right slide and 2 for a left one.
                val x = activity.cardView.x
                val y = activity.cardView.y
                // Moves the card right by the slide distance over 250 ms; the left branch uses the
                // negated distance.
                activity.cardView.animate()
                    .translationX(AppUtils.getSlideDistance(activity.hostActivity).toFloat())
                    .setListener(AnimEndListener(x, y, 1, this))
                    .setDuration(250)
            }
            5 -> {
                activity.leftButton.isEnabled = false
                activity.sessionId = activity.sessionId + 1
                // Unlike the right swipe, this branch queues its task before leaving edit mode and
                // sends no note.
                AsyncTask.execute(TaskRunner(this, 0))
                if (activity.editMode) {
                    activity.viewFlipper.displayedChild = 0
                }
                val x = activity.cardView.x
                val y = activity.cardView.y
                activity.cardView.animate()
                    .translationX(-AppUtils.getSlideDistance(activity.hostActivity).toFloat())
                    .setListener(AnimEndListener(x, y, 2, this))
                    .setDuration(250)
            }
            6 -> {
                // Set on both stop and quit clicks; stages other than 0 and 1 do nothing.
                UserSettings.getInstance().setBooleanValue("sytenia_game_seen", true)
                // Stage 0: game running, stage 1: game stopped
                when(activity.state.stage) {
                    0 -> {
                        SyteniaGameActivity.stopAnalytics(activity)
                            AnalyticsHelper.sendEvent("remember_that_game", "game_stop_click", activity.sessionId, null)
                        activity.stopTimer()
                        activity.animateBack(250)
                        // Moving to stage 1 makes the next click on this control quit the game.
                        activity.state.stage = 1
                    }
                    1 -> {
                        var analytics = SyteniaGameActivity.quitAnalytics(activity)
                        var sessionId = activity.sessionId
                        AnalyticsHelper.sendEvent(
                            "remember_that_game",
                            "game_quit_click", sessionId,
                            null
                        )
                        // If starting the sync throws, the error is logged and the game still
                        // finishes.
                        try {
                            AppLogger.debug("SYNC: requesting, initiator: sytenia")
                            AppUtils.startSync(activity.hostActivity, "sytenia")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppLogger.error("SYNC: crashed : ")
                        }
                        activity.finishGame()
                    }
                    else -> {}
                }
            }
            else -> {
                val hostActivity = activity.hostActivity
                val intent = Intent(hostActivity, SyteniaGameEducationActivity::class.java)
                // Opens the education screen with the game as its source, no get-in button, back
                // from the first page leaving the screen, and no async start.
                intent.putExtra("com.bravatix.activities:SyteniaGameEducationActivity:startGameSource", "game")
                intent.putExtra("com.bravatix.activities:baseEducationActivity:showGetInButton", false)
                intent.putExtra("com.bravatix.activities:baseEducationActivity:shouldExitEducationOnBackPressFromFirstFragment", true)
                intent.putExtra("com.bravatix.activities:baseEducationActivity:startAsyncFunctions", false)
                hostActivity.startActivity(intent)
            }
        }
    }
}
