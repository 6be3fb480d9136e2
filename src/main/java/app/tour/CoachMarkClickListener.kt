/*
 * Handles clicks on coach mark controls, with the behavior chosen by the action code fixed at
 * construction. Codes 0 to 2 call the listener's onHidden and set pending flags on the coach mark.
 * Any other code removes the coach mark from the activity's decor view, sends an analytics event
 * and clears the holder's pending items.
 */
package app.tour

import android.app.Activity
import java.util.LinkedList
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsHelper
import app.verification.support.VerificationNotificationHolder

class CoachMarkClickListener(val coachMark: HighlightOverlay, val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // Actions 0 to 2 are passed to the listener, any other action skips the coach marks
        when (action) {
            // The flags are set only when a listener exists, and only after onHidden returns. Code
            // 1 sets arrowPending alone, and code 2 passes false instead of true.
            0 -> {
                coachMark.mBuilder.listener?.let {
                    it.onHidden(coachMark, true)
                    coachMark.arrowPending = true
                    coachMark.tooltipPending = true
                }
            }

            1 -> {
                coachMark.mBuilder.listener?.let {
                    it.onHidden(coachMark, true)
                    coachMark.arrowPending = true
                }
            }

            2 -> {
                coachMark.mBuilder.listener?.let {
                    it.onHidden(coachMark, false)
                    coachMark.arrowPending = true
                    coachMark.tooltipPending = true
                }
            }

            else -> {
                // Nothing happens without a skip-button callback. Its target must be a
                // VerificationNotificationHolder whose context is an Activity, or the casts throw
                // before the view is removed.
                coachMark.mBuilder.negativeButton?.clickListener?.let { callback ->
                    val holder = callback.target as VerificationNotificationHolder
                    val decorView = (holder.context as Activity).window.decorView
                    (decorView as ViewGroup).removeView(coachMark)
                    AnalyticsHelper.sendEvent(
                            "contact_details_view",
                            "coachmark_skip_selected",
                            null,
                            null
                        )
                    (holder.pendingItems as LinkedList<*>).clear()
                }
            }
        }
    }
}
