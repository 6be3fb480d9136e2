package com.bravatix.utils

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class DialogInputWatcher(
    private val callback: StringCallback?,
    private val dialogRef: Ref.ObjectRef<AlertDialog?>,
    private val allowEmpty: Boolean
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Each edit sends the trimmed text to the callback, then enables BUTTON_POSITIVE when
     * empty input is allowed or the trimmed text is not blank. A null dialog or button is skipped.
     */
    override fun afterTextChanged(s: Editable?) {
        val text = s.toString().trim()
        this.callback?.accept2(text)
        val alertDialog = this.dialogRef.element
        val button = alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
        button?.isEnabled = this.allowEmpty || !AppUtils.isBlank(text)
    }
}
