/*
 * Reacts to an observed value in one of four ways chosen by kind. Kind 0 writes a nullable count
 * into a TextView. Kind 1 hands a WorkInfo list to ActivityLogsFragment. Kind 2 scans WorkInfo
 * entries to mark the HomeFragment feed as loaded and to add or remove the battery optimisation
 * item. Any other kind logs the IViewer it receives.
 */
package app.debug.listeners

import android.content.Context
import android.os.PowerManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import app.feed.ActivityLogsFragment
import app.feed.BatteryOptimisationItem
import app.feed.HomeFragment
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppLogger
import net.BravaTix.BravaTix

/**
 * Observer whose reaction to a new value is chosen by [kind].
 */
class ChangeObserver(val owner: Any?, val kind: Int) : Observer<Any?> {
	override fun onChanged(value: Any?) {
		val owner = owner
		when (kind) {
			0 -> {
				val count = value as Int?
				val target = owner as TextView
				// A null count shows "0"; otherwise the number is shown as text, so 5 becomes "5".
				if (count == null) {
					target.text = "0"
				} else {
					target.text = "" + count
				}
			}
			1 -> ActivityLogsFragment.onWorkInfoChanged(owner as ActivityLogsFragment, value as List<WorkInfo>)
			2 -> {
				val fragment = owner as HomeFragment
				val workInfos = value as List<WorkInfo?>
				// Null entries are skipped, and the outer try keeps one failing entry from
				// stopping the loop over the rest.
				for (workInfo in workInfos) {
					if (workInfo == null) {
						continue
					}
					try {
						var isBatteryOptimisationEnabled = false
						// Only enqueued or running work has an effect here; entries in any other
						// state change nothing.
						if (workInfo.state == WorkInfo.State.ENQUEUED
							|| workInfo.state == WorkInfo.State.RUNNING
						) {
							// Indicates we have the worker working
							fragment.hasLoadedFeed = true
							try {
								val powerManager = BravaTix.instance
									.getSystemService(Context.POWER_SERVICE) as PowerManager
								// If this check throws, the flag stays false, so the battery item
								// is removed below rather than added.
								isBatteryOptimisationEnabled = !powerManager.isIgnoringBatteryOptimizations(
									BravaTix.instance.packageName
								)

							} catch (e: Exception) {
								AppLogger.logError(
									"Error while checking battery optimisation settings, error: " + e.message
								)
							}

							// If we detect battery optimisation we add the item to prompt
							// user about the same.
							if (isBatteryOptimisationEnabled) {
								fragment.mViewModel.prependItem(BatteryOptimisationItem)
							} else {
								fragment.mViewModel.removeItem(BatteryOptimisationItem)
							}
						}
					} catch (ignored: java.lang.Exception) {
						// A failure for one work item is ignored
					}
				}
			}
			else -> {
				val viewer = value as IViewer
				AppLogger.logInfo("DocumentPermissionLogs IViewer doc received in documentscardfragment: $viewer")
			}
		}
	}
}
