package app.registration

import android.app.Activity
import android.os.Handler
import android.widget.TextView

/**
 * State of the sign-up id check (SwitchingTextWatcher kind 20): the screen, its id field, the
 * handler that gets the results (what 0 unavailable, 1 available, 2 pending, 5 not allowed) and
 * the answers already known, keyed by id ("true" when available).
 */
class IdAvailabilityChecker {
    @JvmField
    var activity: Activity? = null

    @JvmField
    var inputField: TextView? = null

    @JvmField
    var handler: Handler? = null

    @JvmField
    val availabilityCache = HashMap<String, String>()
}
