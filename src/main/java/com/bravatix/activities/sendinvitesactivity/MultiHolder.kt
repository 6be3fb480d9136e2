package com.bravatix.activities.sendinvitesactivity

import android.content.Context
import android.content.Intent
import com.bravatix.models.IContact
import com.bravatix.services.SmsSenderService
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import sendinvites.SendInvitesView

/**
 * The invite presenter of SendInvitesActivity ([secondary]): sends [message] by SMS to the chosen
 * contacts through SmsSenderService, then lets the screen close.
 */
class MultiHolder(
    val primary: Context,
    val secondary: SendInvitesView,
    val message: String,
    val selectedContacts: HashMap<*, *>?,
) {
    fun sendInvites(contacts: Set<IContact>) {
        // The service reads the recipients from the cache under this key.
        val key = AppUtils.generateUniqueKey()
        CacheManager.put(HashSet(contacts), key)
        val intent = Intent(primary, SmsSenderService::class.java)
        intent.putExtra("com.bravatix.intent.extras.sms_message", message)
        intent.putExtra("com.bravatix.intent.extras.icontacts", key)
        intent.putExtra("com.bravatix.intent.extras.caller_source", "send_invites")
        primary.startService(intent)
        (secondary as SendInvitesActivity).finishInvite()
    }
}
