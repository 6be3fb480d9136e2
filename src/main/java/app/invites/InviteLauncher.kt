package app.invites

import android.app.Activity
import android.content.Intent
import com.bravatix.activities.sendinvitesactivity.SendInvitesActivity
import com.bravatix.models.IContact
import com.bravatix.models.IContactsCache
import com.bravatix.utils.AppUtils

/**
 * Opens the invite-members screen for a group; the group travels through IContactsCache under a
 * fresh key in the "icontact_to_open" extra.
 */
object InviteLauncher {
    @JvmStatic
    fun launch(activity: Activity, contact: IContact?) {
        val key = AppUtils.generateKey()
        IContactsCache.getInstance().put(key, contact)
        activity.startActivity(Intent(activity, SendInvitesActivity::class.java).putExtra("icontact_to_open", key))
    }
}
