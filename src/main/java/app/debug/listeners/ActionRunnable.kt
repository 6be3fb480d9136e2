/*
 * Runs one of several deferred actions, chosen by an integer kind. It casts the stored target to
 * the type that kind expects and uses the stored boolean as that action's flag. Kind 0 marks every
 * person contact dirty for re-upload, and kind 2 refreshes a home feed's battery-optimisation item
 * or starts watching reminder work. Kind 6 refreshes contact search results, and any other kind,
 * including the 7 set by the preference-fragment constructor, records a sync-summary toggle. The
 * target's runtime type must match the kind, or the cast throws when run() executes.
 */
package app.debug.listeners

import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import androidx.work.WorkManager
import analytics.AnalyticsHelper
import app.session.SessionServices
import app.videocompression.ErrorLogger
import app.feed.BatteryOptimisationItem
import app.feed.HomeFragment
import app.media.upstream.TaskRunnable
import com.eltavik.debug.DebugViewActivity
import com.bravatix.fragments.IntouchPreferenceFragment
import com.bravatix.fragments.ContactSearchFragment2
import com.bravatix.fragments.ResponseObserver
import com.bravatix.models.ContactDbDao
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import net.BravaTix.BravaTix

class ActionRunnable : Runnable {

    val kind: Int
    val target: Any?
    val value: Boolean

    /**
     * General constructor: the caller picks the kind and must pass a target whose type matches
     * that branch of run().
     */
    constructor(target: Any?, value: Boolean, kind: Int) {
        this.kind = kind
        this.target = target
        this.value = value
    }

    /**
     * Fixes kind at 7, which run() handles in its else branch.
     */
    constructor(value: Boolean, c: IntouchPreferenceFragment) {
        this.kind = 7
        this.value = value
        this.target = c
    }

    override fun run() {
        when (kind) {
            0 -> {
                val c = this.target as DisableAndRunClickListener
                // When true, each contact's user iuid is cleared before the count below, so the
                // logged count is taken after the clearing.
                val resetUserIuid = this.value
                try {
                    val queryBuilder = SessionServices.readSession.contactDbDao.queryBuilder()
                    queryBuilder.where(ContactDbDao.Properties.Type.eq("person"))
                    val list = queryBuilder.list()
                    AppLogger.info("Total contacts to mark dirty: " + list.size + " contacts")
                    var usersFound = 0
                    for (db in list) {
                        db.setDirty(true)
                        if (resetUserIuid) {
                            db.setUser_iuid(null)
                        }
                        if (AppUtils.hasValue(db.getUser_iuid())) {
                            usersFound++
                        }
                    }
                    // The changed rows are read through the read session but written back through
                    // the write session, all in one transaction.
                    SessionServices.writeSession.contactDbDao.updateInTx(list)
                    // The whole list is handed to a TaskRunnable on the main thread, and only
                    // after the batch update has returned.
                    Handler(Looper.getMainLooper()).post(TaskRunnable(list, 9))
                    AppLogger.info("Marked all contacts as dirty to upload, total users found: " + usersFound)
                    AppUtils.trackOptions(
                        c.view.context,
                        "debug_option",
                        arrayOf("match_finder")
                    )
                } catch (e: Exception) {
                    ErrorLogger.logException(e, "Exception while marking contacts as dirty for match finder: ")
                }
            }
            2 -> {
                val c = this.target as HomeFragment
                // Recomputed only when the feed has loaded and the flag is set; otherwise the else
                // branch subscribes to reminder work instead.
                if (c.hasLoadedFeed && this.value) {
                    var optimized = false
                    try {
                        val systemService = BravaTix.instance.getSystemService("power")
                        // The item is shown when the app is not exempt from battery optimisations;
                        // if the lookup throws, optimized stays false and the item is removed.
                        optimized = !(systemService as PowerManager)
                            .isIgnoringBatteryOptimizations(BravaTix.instance.packageName)
                    } catch (e: Exception) {
                        AppLogger.logError("Error while checking battery optimisation settings, error: " + e.message)
                    }
                    if (optimized) {
                        c.mViewModel.prependItem(BatteryOptimisationItem)
                    } else {
                        c.mViewModel.removeItem(BatteryOptimisationItem)
                    }
                } else {
                    try {
                        // requireContext and viewLifecycleOwner throw when the fragment has no
                        // context or view; such failures are swallowed, and observation is bound
                        // to the view lifecycle.
                        WorkManager.getInstance(c.requireContext())
                            .getWorkInfosByTagLiveData("reminder_unique_workname")
                            .observe(c.viewLifecycleOwner, ChangeObserver(c, 2))
                    } catch (e: Exception) {
                        // ignored
                    }
                }
            }
            6 -> {
                val observer = this.target as ResponseObserver
                val resultSize = (observer.target as ContactSearchFragment2).intouchResults.size
                val fragment = observer.target as ContactSearchFragment2
                // With more than 20 results the fourth argument is the negated flag; e.g. 25
                // results and value false pass true, while 10 results always pass false.
                if (resultSize > 20) {
                    fragment.updateResults(4, fragment.selectedIndex, false, !this.value, false)
                } else {
                    fragment.updateResults(4, fragment.selectedIndex, false, false, false)
                }
            }
            else -> {
                val c = this.target as IntouchPreferenceFragment
                if (this.value) {
                    AnalyticsHelper.trackEvent("settings", "sync_summary_on", null, null)
                } else {
                    AnalyticsHelper.trackEvent("settings", "sync_summary_off", null, null)
                }
                // Set whichever way the toggle went; skipped silently when appPrefs is null.
                c.appPrefs?.setSettingsDirtyState(true)
            }
        }
    }
}
