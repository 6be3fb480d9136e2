/*
 * Serves two debug screens. Kind 0 shows or hides five views together and flips an arrow drawable
 * on a header TextView. Kind 1 reads five text fields and writes their parsed values into
 * ShareLocationService companion fields. The primary constructor is private, so the kind is set by
 * the overload used: the Button overload builds kind 0 and the EditText overload builds kind 1. In
 * kind 1 each non-empty field is applied on its own, so valid entries take effect even when
 * another field fails and the dialog stays open.
 */
package app.debug.listeners

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.location.ui2.LocationUploadSettingsFragment
import com.google.android.gms.location.Priority
import com.bravatix.location.service.ShareLocationService
import com.bravatix.utils.AppUtils
import java.util.Locale
import net.BravaTix.R

/**
 * Toggles a group of debug buttons, or applies the values entered in the location upload settings.
 */
class DebugClickListener2 private constructor(val kind: Int, val view: TextView, val view2: TextView, val view3: TextView, val view4: TextView, val view5: TextView, val fragment: Any?) : View.OnClickListener {
	override fun onClick(clickedView: View?) {
		val fragment = fragment
		when (kind) {
			0 -> {
				// The first view's visibility decides the direction for all five, so they stay in
				// step only if they start in the same state. The fragment slot holds the header
				// TextView in this kind.
				if (view.visibility == View.VISIBLE) {
					// hiding UI
					view.visibility = View.GONE
					view2.visibility = View.GONE
					view3.visibility = View.GONE
					view5.visibility = View.GONE
					view4.visibility = View.GONE
					(fragment as TextView)
						.setCompoundDrawablesRelativeWithIntrinsicBounds(
							0,
							0,
							R.drawable.ic_arrow_drop_down,
							0
						)
				} else {
					// showing UI
					view.visibility = View.VISIBLE
					view2.visibility = View.VISIBLE
					view3.visibility = View.VISIBLE
					view5.visibility = View.VISIBLE
					view4.visibility = View.VISIBLE
					(fragment as TextView)
						.setCompoundDrawablesRelativeWithIntrinsicBounds(
							0,
							0,
							R.drawable.ic_arrow_drop_up,
							0
						)
				}
			} else -> {
				// Inputs are trimmed, so a field holding only spaces counts as empty and leaves
				// its setting unchanged.
				val updateInterval = ((view as EditText).text.toString()).trim()
				val minUpdateInterval = ((view2 as EditText).text.toString()).trim()
				val minUpdateDistance = ((view3 as EditText).text.toString()).trim()
				val priority = ((view4 as EditText).text.toString()).trim()
				val timerInterval = ((view5 as EditText).text.toString()).trim()

				var isValid = true
				if (updateInterval.isNotEmpty()) {
					// Seconds are converted to milliseconds, so "30" becomes 30000. Non-numeric
					// text throws, which shows a toast and marks the input invalid.
					try {
						// Update interval
						ShareLocationService.Companion.timerIntervalMs = updateInterval.toLong()
							.times(1000)
					} catch (ignored: Exception) {
						AppUtils.showToast("Invalid interval")
						isValid = false
					}
				}
				if (minUpdateInterval.isNotEmpty()) {
					try {
						// Min update interval
						ShareLocationService.Companion.retryDelayMs = minUpdateInterval.toLong()
							.times(1000)
					} catch (ignored: Exception) {
						AppUtils.showToast("Invalid min update interval")
						isValid = false
					}
				}

				if (minUpdateDistance.isNotEmpty()) {
					try {
						// Min update distance
						ShareLocationService.Companion.defaultAccuracy = minUpdateDistance
							.toFloat()
					} catch (ignored: Exception) {
						AppUtils.showToast("Invalid min update distance")
						isValid = false
					}
				}

				// Priority text is matched case-insensitively using Locale.ROOT, so "Balanced
				// Power" selects the balanced priority; any other text is rejected with a toast.
				if (priority.isNotEmpty()) {
					// Set location request priority
					when (priority.lowercase(Locale.ROOT)) {
						"high accuracy" -> ShareLocationService.Companion.lastBatteryLevel =
							Priority.PRIORITY_HIGH_ACCURACY

						"balanced power" -> ShareLocationService.Companion.lastBatteryLevel =
							Priority.PRIORITY_BALANCED_POWER_ACCURACY

						"low power" -> ShareLocationService.Companion.lastBatteryLevel =
							Priority.PRIORITY_LOW_POWER

						"passive" -> ShareLocationService.Companion.lastBatteryLevel =
							Priority.PRIORITY_PASSIVE

						else -> {
							AppUtils.showToast("Invalid priority")
							isValid = false
						}
					}
				}

				if (timerInterval.isNotEmpty()) {
					try {
						// Upload timer interval
						ShareLocationService.Companion.initialDelayMs = timerInterval.toLong()
							.times(1000)
					} catch (ignored: Exception) {
						AppUtils.showToast("Invalid upload timer")
						isValid = false
					}
				}

				if (isValid) {
					// Close dialog only if values are valid
					(fragment as LocationUploadSettingsFragment).dismiss()
				}
			}
		}
	}
	/**
	 * Kind 1 overload. The five fields map in order to the update interval, min update interval,
	 * min update distance, priority and upload timer inputs.
	 */
	constructor(targetView: EditText,
		editText: EditText,
		editText2: EditText,
		editText3: EditText,
		editText4: EditText,
		dialogFragment: LocationUploadSettingsFragment?) : this(
		1,
		targetView,
		editText,
		editText2,
		editText3,
		editText4,
		dialogFragment
	)

	/**
	 * Kind 0 overload. subView2 is stored as view4 and subView as view5, and subView3 becomes the
	 * header whose drawable is swapped.
	 */
	constructor(targetView: Button,
		button: Button,
		button2: Button,
		subView: TextView,
		subView2: Button,
		subView3: TextView) : this(
		0,
		targetView,
		button,
		button2,
		subView2,
		subView,
		subView3
	)
}
