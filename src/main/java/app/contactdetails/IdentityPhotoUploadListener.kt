/*
 * Switches the avatar's loading indicator off when an identity photo upload completes, and on
 * error also puts the avatar into its error state.
 */
package app.contactdetails

import com.bravatix.models.ApiError
import com.bravatix.models.Identity
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView

class IdentityPhotoUploadListener(private val view: NextGenContactDetailsView): Identity.OnPhotoUploadForIdentity {
    override fun onPhotoUploaded() {
        view.avatarView.setLoading(false)
    }

    override fun onError(apiError: ApiError) {
        view.avatarView.setLoading(false)
        view.avatarView.setLoading(false)
        view.avatarView.showError()
    }
}
