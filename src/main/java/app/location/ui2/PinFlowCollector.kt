/*
 * Keeps the pin images in step with the dialog's selection state by building a new PinImageUpdater
 * for each value the flow emits.
 */
package app.location.ui2

import android.widget.ImageView
import kotlinx.coroutines.flow.collectLatest

/**
 * Observes [AddEditPinDialog.selectionState] and delegates to [PinImageUpdater]
 * on every emission.
 */
class PinFlowCollector(
    private val fragment: AddEditPinDialog,
    private val pinImage: ImageView,
    private val previewImage: ImageView
) {
    suspend fun collect() {
        fragment.selectionState.collectLatest { pin ->
            PinImageUpdater(pin, fragment, pinImage, previewImage).update()
        }
    }
}
