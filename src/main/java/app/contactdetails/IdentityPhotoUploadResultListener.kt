/*
 * Ends the avatar's loading state once an identity photo upload reports back. On an error callback
 * it also shows the avatar's error display.
 */
package app.contactdetails

import com.bravatix.models.ApiError
import com.bravatix.models.Identity
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView

class IdentityPhotoUploadResultListener(private val view: NextGenContactDetailsView): Identity.OnPhotoUploadForIdentity {
    override fun onPhotoUploaded() {
        view.avatarView.setLoading(false)
    }

    override fun onError(apiError: ApiError) {
        view.avatarView.setLoading(false)
        view.avatarView.setLoading(false)
        view.avatarView.showError()
    }
}
