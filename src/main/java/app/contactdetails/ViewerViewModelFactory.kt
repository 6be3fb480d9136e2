/*
 * Builds ContactDetailsViewModel instances bound to the given viewer for ViewModelProvider. A
 * requested class that cannot hold a ContactDetailsViewModel throws IllegalArgumentException.
 */
package app.contactdetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bravatix.nextgencontactdetailsview.models.IViewer

class ViewerViewModelFactory(val viewer: IViewer) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ContactDetailsViewModel::class.java)) {
            return ContactDetailsViewModel(viewer) as T
        }
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
