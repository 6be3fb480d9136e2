/*
 * Keeps the share screen's state in a StateFlow and its one-time events in a Channel. Both are
 * exposed as LiveData for the UI. The Send* coroutine classes push events in through eventFlow.
 */
package app.result

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.bravatix.models.Card
import com.bravatix.models.IContact
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

class ShareViewModel : ViewModel() {
    /**
     * The state starts as Loading, and clearState puts it back there.
     */
    private val state = MutableStateFlow<Any>(ShareState.Loading)
    val stateLiveData: LiveData<Any> = state.asLiveData()

    /**
     * A Channel() with no arguments has no buffer, so send suspends until the collector behind
     * eventLiveData takes the event, and each event goes to one collector only.
     */
    val eventFlow = Channel<Any>()
    val eventLiveData: LiveData<Any> = eventFlow.receiveAsFlow().asLiveData()

    fun submitCards(cards: List<Card>, contact: IContact?) {
        state.value = Success(cards, contact)
    }

    fun showMessage(message: String?) {
        // A null message is stored as an empty string.
        state.value = Error(errorMsg = message ?: "")
    }

    fun clearState() {
        state.value = ShareState.Loading
    }
}
