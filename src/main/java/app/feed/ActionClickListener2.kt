/*
 * Routes a tap by the clickType fixed at construction: types 0 and 1 pass the owner's activity to
 * StoreLauncher, type 2 logs an avatar event and opens the contact held in the view's tag, and any
 * other value does nothing.
 */
package app.feed

import android.view.View
import com.bravatix.appupdatecheck.StoreLauncher
import com.bravatix.models.IContact
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView

/**
 * clickType picks the action: 0 and 1 open the app's store page (update recommended), 2 opens the
 * tapped contact.
 */
class ActionClickListener2(private val owner: InfoActivitiesAdapter, private val clickType: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickType) {
            0  -> {
                StoreLauncher.openAppStore(owner.activity)
            }

            2  -> {
                view.isClickable = false
                owner.logActivityEvent("click_activity_avatar", "user clicked on avatar in activity plank")
                // Only an IContact tag opens the details; any other tag is ignored once the click
                // has been logged.
                when (val tag = view.tag) {
                    is IContact -> NextGenContactDetailsView.openContactSimple(owner.activity, tag, false)
                }
            }

            1  -> {
                StoreLauncher.openAppStore(owner.activity)
            }
        }
    }
}
