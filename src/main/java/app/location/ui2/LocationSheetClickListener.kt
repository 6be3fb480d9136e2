/*
 * Routes clicks on the location bottom sheet by the integer kind fixed at construction. Kind 0
 * opens the location's contact, and kinds 1, 2 and 3 launch EmitOtherEventJob or EmitLivePinJob,
 * EmitDeletePinJob and EmitEditPinJob. Any other value emits OnMovePin. Every branch except 0
 * launches in the shared view model's viewModelScope rather than the sheet's own scope, so the
 * work is not tied to the sheet that dismiss() closes right after.
 */
package app.location.ui2

import android.view.View
import androidx.lifecycle.viewModelScope
import app.jalvirix.ContactNavigator
import app.location.EmitDeletePinJob
import app.location.EmitEditPinJob
import app.location.EmitLivePinJob
import app.location.EmitOtherEventJob
import app.location.OnMovePin
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.launch

class LocationSheetClickListener(
    private val fragment: LocationBottomSheet,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val context = fragment.requireContext()
                ContactNavigator.openContactSimple(context, fragment.location.iContact, false)
            }
            1 -> {
                // Active when the location's entity carries no iuid
                val hasActivePinBroadcast = fragment.location.entity?.iuid == null
                // A null entity also makes the check true. Collapsing happens only on the
                // EmitLivePinJob path, and the sheet keeps its state when the other event is
                // emitted.
                if (!hasActivePinBroadcast) {
                    fragment.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
                if (hasActivePinBroadcast) {
                    val viewModel = fragment.sharedViewModel
                    viewModel.viewModelScope.launch { EmitOtherEventJob(viewModel).run() }
                } else {
                    val viewModel = fragment.sharedViewModel
                    val location = fragment.location
                    viewModel.viewModelScope.launch { EmitLivePinJob(viewModel, location).run() }
                }
            }
            2 -> {
                val viewModel = fragment.sharedViewModel
                val location = fragment.location
                viewModel.viewModelScope.launch { EmitDeletePinJob(viewModel, location).run() }
                fragment.dismiss()
            }
            3 -> {
                val viewModel = fragment.sharedViewModel
                val location = fragment.location
                // The label is read from the view before the launch and before dismiss(), so the
                // job receives the text that was shown at click time.
                val currentLabel = fragment.tvParticipantName.text.toString()
                viewModel.viewModelScope.launch { EmitEditPinJob(viewModel, location, currentLabel).run() }
                fragment.dismiss()
            }
            else -> {
                val viewModel = fragment.sharedViewModel
                val location = fragment.location
                // Moving has no job class: OnMovePin is emitted straight into stateFlow.
                viewModel.viewModelScope.launch { viewModel.stateFlow.emit(OnMovePin(location)) }
                fragment.dismiss()
            }
        }
    }
}
