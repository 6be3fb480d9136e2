/*
 * Reacts to input on the activity list. Tab selections change the fragment's feed and reading
 * modes, push them to the adapter and start a new fetch. Clicks on warning cards either dismiss
 * the battery warning or open the matching system settings. The fragment's list and activity are
 * reached through the companion accessors, so the list must exist when these run.
 */
package app.feed

import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import app.vellevan.ActionClickListener
import app.contact.addEditRelationShip.R
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import vision.internal.MathUtils

/**
 * Handles mode selection and clicks on the warning cards shown in the
 * activity list of [ActivityLogsFragment].
 */
class FeedActionHandler(
    val fragment: ActivityLogsFragment,
) : ClickListenerBinder {
    /**
     * A null or unrecognised tab leaves its mode unchanged. The adapter gets the new modes and row
     * 0 is redrawn at once, while the other rows change only after runDataFetcherIfNotRunning
     * loads a new cursor.
     */
    fun applyModeSelection(feedTab: MathUtils?, readTab: MathUtils?) {
        val adapter = ActivityLogsFragment.recyclerViewOf(fragment).adapter
        when {
            feedTab is ContactTab -> fragment.mMode = PersonFeedMode()
            feedTab is TopicTab -> fragment.mMode = GroupFeedMode()
        }
        when {
            readTab is AllTab -> fragment.mReadingMode = ActivityCallback2
            readTab is UnreadTab -> fragment.mReadingMode = BaseFragment
        }
        if (adapter is InfoActivitiesAdapter) {
            adapter.mode = fragment.mMode
            adapter.readingMode = fragment.mReadingMode
            adapter.notifyItemChanged(0)
            adapter.logActivityEvent(
                "new_view_mode_selected",
                "User selected new activity mode"
            )
        }
        fragment.runDataFetcherIfNotRunning()
    }

    /**
     * WarningAction and DocumentOpener cards share the OK button, which hides the battery warning
     * in both cases; only the WarningAction path also sets feedRefreshRequired, which
     * refreshAdapterState honours when called with checkStatus true.
     */
    override fun handleClick(view: View, appGlobals: AppGlobals?) {
        if (appGlobals is WarningAction) {
            if (view.id == R.id.btnBatteryOK) {
                feedRefreshRequired = true
                if (ActivityLogsFragment.recyclerViewOf(fragment) != null) {
                    val recyclerView = ActivityLogsFragment.recyclerViewOf(fragment).adapter
                    if (recyclerView != null && recyclerView is InfoActivitiesAdapter) {
                        recyclerView.showBatteryWarning = false
                        recyclerView.refreshState()
                    }
                } else {
                    AppUtils.showToast(fragment.getString(R.string.reach_out))
                }
                return
            }
            // Warning state 1 opens the app settings, state 2 shows a dialog about the reminder
            // setting, and any other value does nothing.
            when (getWarningState(ActivityLogsFragment.activityOf(fragment))) {
                1 -> AppUtils.showAppSettings(fragment)
                2 -> try {
                    val text = SpannableString(fragment.getString(R.string.reminder_txt2))
                    // Bolds "General" and "Reminders" in the localised text; for example,
                    // "General" found at index 10 gets a span from 10 to 17, end exclusive. If a
                    // translation lacks either word, indexOf returns -1, setSpan throws, and the
                    // catch opens the app settings instead.
                    val indexGeneral = text.indexOf("General")
                    text.setSpan(
                        StyleSpan(Typeface.BOLD),
                        indexGeneral,
                        (indexGeneral + "General".length),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    val indexReminders = text.indexOf("Reminders")
                    text.setSpan(
                        StyleSpan(Typeface.BOLD),
                        indexReminders,
                        indexReminders + "Reminders".length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    AppUtils.showConfirmDialog(
                        ActivityLogsFragment.activityOf(fragment),
                        null,
                        text,
                        fragment.getString(R.string.ok),
                        ActionClickListener(fragment, 9),
                        null,
                        null,
                        true,
                        null
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.showAppSettings(fragment)
                    AppLogger.log("onWarningClick : Error : " + e.message)
                }
            }
        } else if (appGlobals is DocumentOpener) {
            if (view.id == R.id.btnBatteryOK) {
                if (ActivityLogsFragment.recyclerViewOf(fragment) != null) {
                    val recyclerView2 = ActivityLogsFragment.recyclerViewOf(fragment).adapter
                    if (recyclerView2 != null && recyclerView2 is InfoActivitiesAdapter) {
                        recyclerView2.showBatteryWarning = false
                        recyclerView2.refreshState()
                    }
                } else {
                    AppUtils.showToast(fragment.getString(R.string.reach_out))
                }
            } else if (Build.MANUFACTURER == "realme") {
                AppUtils.openAutoStartSettings(null, fragment, 102)
            } else {
                AppUtils.openBatterySettings(null, fragment)
            }
        }
    }
}
