package sharing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class HandleSharingViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(HandleSharingViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return HandleSharingViewModel() as T
        }
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
