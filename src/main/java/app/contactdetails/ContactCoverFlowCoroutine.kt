package app.contactdetails

import androidx.lifecycle.asLiveData
import app.feed.source.ContactFlowSource
import ui.DialogUtils
import com.bravatix.models.Photo
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView

/**
 * Observes the cover flow as LiveData for as long as the view's lifecycle is active.
 */
class ContactCoverFlowCoroutine(private val view: NextGenContactDetailsView) {
    /**
     * The view is the lifecycle owner, so updates stop when it is destroyed. The emitted value is
     * unused, and each emission reloads the cover from view.contact.
     */
    fun run () = ContactFlowSource.coverFlow.asLiveData().observe(view) {
        if (DialogUtils.isActivityValid(NextGenContactDetailsView.getHostActivity(view))) {
            Photo.loadImageWithThumbnail(NextGenContactDetailsView.getHostActivity(view), view.coverPhotoView.value, view.contact, null)
        }
    }

}
