package app.contactdetails

import com.bravatix.models.ApiError
import com.bravatix.models.UserContactData

/**
 * What the details presenter and its data callbacks tell the screen that shows a contact.
 */
interface ContactDetailsViewContract {
    fun onContactDataLoaded(userContactData: UserContactData)

    fun onContactDataLoadingFailed(error: ApiError?)

    fun onIntentFailed()

    fun showData(userContactData: UserContactData)

    fun showContactData(userContactData: UserContactData)

    fun showError(error: ApiError?)
}
