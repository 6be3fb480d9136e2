/*
 * Runs PinFlowCollector on both icon views whenever the dialog's lifecycle is at least CREATED,
 * suspending until it is destroyed.
 */
package app.location.ui2

import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun IconStateCollector(
    dialog: AddEditPinDialog,
    iconSelected: ImageView,
    iconDefault: ImageView
) {
    dialog.repeatOnLifecycle(Lifecycle.State.CREATED) {
        PinFlowCollector(dialog, iconSelected, iconDefault)
    }
}
