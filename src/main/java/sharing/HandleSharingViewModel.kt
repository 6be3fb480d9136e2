package sharing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravatix.models.Card
import com.bravatix.models.IContact

/**
 * State of the share screen: the selected contact's cards (shown by ShareCardsFragment), loading
 * and error messages, and the navigation the activity follows.
 */
class HandleSharingViewModel : ViewModel() {

    sealed class State {
        object Loading : State()
        data class Message(val text: String) : State()
        data class Cards(val cards: List<Card>, val contact: IContact?) : State()
    }

    val state = MutableLiveData<State>()
    val navigation = MutableLiveData<ShareNavigation>()

    fun showLoading() {
        state.value = State.Loading
    }

    fun showError(message: String) {
        state.value = State.Message(message)
    }

    fun submitCards(cards: List<Card>, contact: IContact?) {
        state.value = State.Cards(ArrayList(cards), contact)
    }
}
