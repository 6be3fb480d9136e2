/*
 * Supplies ExternalShareViewModel to ViewModelProvider, built from the content resolver, resources
 * and preferences given to the factory.
 */
package app.contact.card

import android.content.ContentResolver
import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bravatix.utils.AppPreferences

class ShareViewModelFactory(
    private val contentResolver: ContentResolver,
    private val resources: Resources,
    private val helper: AppPreferences,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself. Any unrelated class
        // throws IllegalArgumentException, so the unchecked cast to T only ever sees a fitting
        // instance.
        return if (modelClass.isAssignableFrom(ExternalShareViewModel::class.java)) {
            ExternalShareViewModel(contentResolver, resources, helper)
        } else {
            throw IllegalArgumentException("ViewModel Not Found")
        }
            as T
    }
}
