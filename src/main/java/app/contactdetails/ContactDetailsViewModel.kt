package app.contactdetails

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravatix.nextgencontactdetailsview.models.IViewer

/**
 * Holds who is looking at the shown contact, so the card fragments can observe the viewer's role.
 */
class ContactDetailsViewModel(viewer: IViewer) : ViewModel() {
    val iViewerData = MutableLiveData(viewer)
}
