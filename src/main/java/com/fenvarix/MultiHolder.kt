package com.fenvarix

import com.bravatix.datacache.DataCallback
import com.bravatix.models.IContact
import com.bravatix.models.UserContactData
import com.bravatix.utils.ContactUtils

/**
 * Callback of a user-contact load for a chat summary card (kind 13): [primary] takes the loaded
 * contact's display name, [tertiary] the loaded contact; [secondary] is the sender whose name is
 * already shown. Errors leave that name in place.
 */
class MultiHolder(val primary: Any?, val secondary: Any?, val tertiary: Any?, val kind: Int) : DataCallback {

    override fun onDataReceivedProgress(percent: Int) {}

    @Suppress("UNCHECKED_CAST")
    override fun onDataReceived(data: Any?, isFromCache: Boolean) {
        val contact = (data as? UserContactData)?.iContact ?: data as? IContact ?: return
        ContactUtils.getDisplayName(contact)?.let { (primary as Function1<Any?, Unit>).invoke(it) }
        (tertiary as Function1<Any?, Unit>).invoke(contact)
    }

    override fun onError(errCode: String?, errMessage: String?, errDetails: String?) {}
}
