package app.feed

import android.view.View
import app.map.fragment.IdentityNavigator
import app.attachment2.MultiRoleHolder
import app.support2.ObfuscationHelpers
import com.bravatix.models.IContact
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import kotlin.jvm.internal.Ref

/**
 * clickType picks the action: 0 and 1 open the app update screen, 2 opens the tapped contact, and
 * others load the user's own contact.
 */
class ActionClickListener2(private val owner: InfoActivitiesAdapter, private val clickType: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickType) {
            0  -> {
                IdentityNavigator.openAppUpdate(owner.context)
            }

            2  -> {
                // The view stays unclickable after this tap. Only an IContact tag opens details;
                // other tags do nothing.
                view.isClickable = false
                owner.sendAnalyticsEvent(
                    "click_activity_avatar", "user clicked on avatar in activity plank"
                )
                when (val tag = view.tag) {
                    is IContact -> NextGenContactDetailsView.openContactSimple(owner.context, tag, false)
                }
            }

            1  -> {
                IdentityNavigator.openAppUpdate(owner.context)
            }

            else -> {
                view.isClickable = false
                // The "my_space" default covers a missing key before the non-null assertion below.
                val mci = AppPreferences.getInstance(owner.context).sharedPreferences.getString(
                    "my_space_mci", "my_space"
                )
                val callback = MultiRoleHolder(Ref.ObjectRef<Any>(), mci, owner, view)
                ObfuscationHelpers.getUserContactDataCache().getUserContact(mci!!, callback, callback, false)
                AppLogger.TAG
            }
        }
    }
}
