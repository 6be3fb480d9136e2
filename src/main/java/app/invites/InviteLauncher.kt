package app.invites

import android.app.Activity
import android.content.Intent
import com.bravatix.activities.sendinvitesactivity.SendInvitesActivity
import com.bravatix.models.ContactDbManager
import com.bravatix.models.IContact
import com.bravatix.models.IContactsCache
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import com.meltedex.CreateGroupActivity

/**
 * Opens the invite-members screen for a group; the group travels through IContactsCache under a
 * fresh key in the "icontact_to_open" extra, and the members picked for it (numbered from 0, as the
 * invite list reads them) through CacheManager under "contacts_hashmap".
 */
object InviteLauncher {
    @JvmStatic
    fun launch(activity: Activity, contact: IContact?) {
        val key = AppUtils.generateKey()
        IContactsCache.getInstance().put(key, contact)
        val members = HashMap<Number, IContact>()
        (activity as? CreateGroupActivity)?.selectedContacts?.forEachIndexed { i, member ->
            // The picker hands on a stored contact without its raw contacts, so without its numbers: the stored one whole.
            members[i] = ContactDbManager.getByIContactId(null, member.icontact_id)?.toIContactWithRawContacts() ?: member
        }
        CacheManager.put(members, "contacts_hashmap")
        activity.startActivity(Intent(activity, SendInvitesActivity::class.java).putExtra("icontact_to_open", key)
            .putExtra("contacts_hashmap", "contacts_hashmap"))
    }
}
