package com.bravatix.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import kotlin.jvm.internal.Ref
import net.BravaTix.R

/**
 * Styles the dialog buttons once it is shown, when getButton can return them. The dialog is read
 * from dialogRef here rather than passed in, so it only needs setting before show.
 */
class DialogButtonStyler(
    private val dialogRef: Ref.ObjectRef<AlertDialog?>,
    activity: Activity,
    private val requireInput: Boolean,
    private val allowEmpty: Boolean
) : DialogInterface.OnShowListener {

    private val context: Context = activity

    override fun onShow(di: DialogInterface?) {
        val alertDialog = this.dialogRef.element
        // The !! throws if dialogRef was never set.
        val button = alertDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE)

        button.setTextColor(
            ContextCompat.getColor(this.context, R.color.design_default_color_secondary)
        )

        val button2 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // The positive button starts enabled unless input is required and empty input is not
        // allowed.
        button2?.isEnabled = !this.requireInput || this.allowEmpty
    }

}
