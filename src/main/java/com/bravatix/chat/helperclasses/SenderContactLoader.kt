package com.bravatix.chat.helperclasses

import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.models.IContact
import com.bravatix.models.UserContactData
import com.bravatix.utils.ContactUtils

/**
 * Gets a message sender's contact from the user contact cache: the fresher name goes to onName and
 * the contact to onContact. Without data the sender's own contact goes to onContact.
 */
class SenderContactLoader(
    private val onName: (String?) -> Unit,
    private val sender: IContact?,
    private val onContact: (IContact?) -> Unit
) : ExtendedDataCallback {
    override fun onDataReceived(data: Any?, isFromCache: Boolean) {
        val contact = (data as UserContactData?)?.iContact ?: return onContact(sender)
        onName(ContactUtils.getDisplayName(contact))
        onContact(contact)
    }

    override fun onError(errCode: String?, errMessage: String?, errDetails: String?) {
        onContact(sender)
    }

    override fun onDataReceivedProgress(percent: Int) {}

    override fun onNoDataChanged() {}

    override fun onApiCallCompleted() {}
}
