/*
 * Creates ShareViewModel for a ViewModelProvider. A requested class that is neither ShareViewModel
 * nor one of its supertypes throws IllegalArgumentException.
 */
package app.result

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ShareCardListViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ShareViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ShareViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
