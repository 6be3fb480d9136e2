package app.dialogs

import kotlin.jvm.internal.Ref.ObjectRef

/**
 * The buttons of a FloatingDialog that ScanSaveDialog shows: a tap closes the floating dialog
 * (reached through dialogRef once it exists) and runs the button's action.
 */
class DialogButtonActions(
    private val dialogRef: ObjectRef<FloatingDialog?>,
    private val host: ScanSaveDialog,
    private val onPositive: () -> Unit,
    private val onNegative: () -> Unit,
    private val onNeutral: () -> Unit
) : DialogActionListener {

    override fun onPositiveBtnClicked() {
        dialogRef.element?.dismiss()
        onPositive()
    }

    override fun onNegativeBtnClicked() {
        dialogRef.element?.dismiss()
        onNegative()
    }

    override fun onCancel() {
        dialogRef.element?.dismiss()
        onNeutral()
    }
}
