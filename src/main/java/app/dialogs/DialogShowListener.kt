/*
 * Colors the buttons of an AlertDialog once it is shown, taking the dialog and a color context
 * from two untyped slots according to kind. Kind 0 comes from ConfirmDialogFragment and kind 1
 * from the EditImageActivity constructor. Every other kind expects an ObjectRef that holds the
 * dialog, plus a DialogBuilder.
 */
package app.dialogs

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.bravatix.R
import com.bravatix.utils.DialogBuilder
import iamutkarshtiwari.github.io.ananas.editimage.EditImageActivity
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * left and right must match kind, or the casts in onShow throw ClassCastException.
 */
class DialogShowListener(
    val kind: Int,
    val left: Any?,
    val right: Any?,
) : DialogInterface.OnShowListener {
    constructor(activity: EditImageActivity, dialog: AlertDialog) :
        this(1, dialog, activity)

    override fun onShow(dialogInterface: DialogInterface) {
        when (kind) {
            0 -> {
                val dialog = left as AlertDialog
                val fragment = right as ConfirmDialogFragment
                dialog
                    .getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(
                        ContextCompat.getColor(
                            fragment.activity,
                            R.color.black_60_percent
                        )
                    )
            }

            1 -> {
                val activity = right as EditImageActivity
                val dialog = left as AlertDialog
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(activity, R.color.op_shapes)
                )
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(activity, R.color.theme_green)
                )
            }

            else -> {
                // The dialog is read through the ref when the dialog is shown, so the ref only has
                // to be filled before that moment.
                val dialogRef = left as ObjectRef<*>
                val builder = right as DialogBuilder
                (dialogRef.element as AlertDialog)
                    .getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(
                        ContextCompat.getColor(
                            builder.context,
                            R.color.black_60_percent
                        )
                    )
                (dialogRef.element as AlertDialog)
                    .getButton(DialogInterface.BUTTON_POSITIVE)?.let {
                        // The positive button is disabled only for a full-screen builder without a
                        // negative button: fullScreen true with showNegative false gives false,
                        // and every other combination enables it.
                        it.isEnabled = !builder.fullScreen || builder.showNegative
                    }
            }
        }
    }
}
