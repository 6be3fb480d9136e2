package app.location

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class LocationViewModel2: ViewModel() {

    /**
     * With replay = 0, values emitted while no observer is active are lost, not delivered later.
     */
    val stateFlow: MutableSharedFlow<Any> =
        MutableSharedFlow(
            replay = 0
        )

    val uiState: LiveData<Any> = stateFlow.asLiveData()

    /** Whether this device's live-location service runs; the sheet's stop control follows it. */
    val sdkServiceIsRunning = MutableStateFlow(false)

}
