/*
 * Holds an activity, a pending queue and untyped slots for a coach-mark overlay and its builder.
 * applyBuilderChanges copies the text and arrow builders from builderSource into the overlay's
 * builder and redraws it. It does nothing unless both notification and builderSource are set.
 */
package app.verification.support

import android.app.Activity
import api.IndexedAction
import app.cards2.MultiCallbackAdapter
import app.cards2.TaggedCallback
import app.tour.CoachMarkBuilder
import app.tour.HighlightOverlay
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedList

/**
 * Holds the queue of coach marks shown over an activity and the overlay showing the current one.
 */
class VerificationNotificationHolder {

    val context: Any?
    val pendingItems: Serializable?
    var cache: Any? = null
    var channelId: Any? = null
    var builderSource: Any? = null
    var notification: Any? = null
    val clickHandler: Any?
    val actionHandler: Any?

    constructor(activity: Activity?) {
        context = activity
        // A LinkedList, exposed only as Serializable.
        pendingItems = LinkedList<Any?>()
        cache = IndexedAction(7)
        clickHandler = TaggedCallback(this, 5)
        actionHandler = MultiCallbackAdapter(this, 8)
    }

    fun applyBuilderChanges() {
        // The casts throw if notification or builderSource hold another type.
        val overlay = notification as HighlightOverlay?
        if (overlay != null) {
            if (builderSource as CoachMarkBuilder? == null) return
            overlay.mBuilder.textBuilder = (builderSource as CoachMarkBuilder?)?.textBuilder
            overlay.mBuilder.arrowBuilder = (builderSource as CoachMarkBuilder?)?.arrowBuilder
            overlay.invalidate()
        }
    }

}
