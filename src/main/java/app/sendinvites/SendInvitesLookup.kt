/*
 * Supplies one value to SendInvitesActivity on each invoke, chosen by the selector fixed at
 * construction. The value is a view from the activity layout, a new adapter, an object from
 * PlankFactory, a contact or flag read through the launching intent, or the cached contact map.
 * Selectors 0 to 10 each map to one case.
 */
package app.sendinvites

import android.view.View
import com.fenvarix.PlankFactory
import com.bravatix.R
import com.bravatix.activities.sendinvitesactivity.SendInvitesActivity
import com.bravatix.models.IContact
import com.bravatix.models.IContactsCache
import com.bravatix.utils.CacheManager

class SendInvitesLookup(private val activity: SendInvitesActivity,
                        private val selector: Int) : Function0<Any?> {

    override fun invoke(): Any? {

        when(selector) {
            0 -> {
                return activity.findViewById<View>(R.id.my_awesome_toolbar_inner)
            }
            1-> {
                return SendInvitesActivity.createAdapter(activity)

            }

            2 -> {
                return PlankFactory.getInstance().createPlankWithListener(18, activity,null)
            }

            3 -> {
                return IContactsCache.getInstance().get(activity.intent.getStringExtra("icontact_to_open"))
            }

            4 -> {
                // Defaults to true when the intent carries no finish_mode extra.
                return activity.intent.getBooleanExtra("finish_mode", true)
            }

            5 -> {
                return activity.findViewById<View>(R.id.topLayout)
            }

            6 -> {
                return activity.findViewById<android.widget.TextView>(R.id.my_awesome_toolbar_title)
            }

            7 -> {
                return activity.findViewById<View>(R.id.invite_button)
            }

            8 -> {
                return activity.findViewById<com.malinskiy.superrecyclerview.SuperRecyclerView>(R.id.list)
            }

            9 -> {
                return activity.findViewById<android.widget.RelativeLayout>(R.id.bottom_container)
            }

            10 -> {
                return PlankFactory.getInstance().createPlankWithListener(27, activity,null).getView()
            }

            else -> {
                // Every selector outside 0 to 10 lands here. The cast checks only that the value
                // is a HashMap, not its type arguments, and a null from the cache makes it throw.
                return CacheManager.get(activity.intent.getStringExtra("contacts_hashmap"), false) as HashMap<Number, IContact>
            }
        }
    }
}
