package app.contact.card

import com.bravatix.datacache.DataCallback
import com.bravatix.models.UserContactData
import com.bravatix.models.IContact

/**
 * Hands the contact of each UserContactData the user contact cache delivers (cached or fresh) to
 * onContact; progress and errors are not reported.
 */
class ContactDataListener(private val onContact: (IContact?) -> Unit) : DataCallback {
    override fun onDataReceived(`object`: Any?, isFromCache: Boolean) {
        onContact((`object` as UserContactData?)?.iContact)
    }

    override fun onDataReceivedProgress(percent: Int) {}

    override fun onError(err_code: String?, err_message: String?, errDetails: String?) {}
}
