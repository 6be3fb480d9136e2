package app.documents

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import com.bravatix.utils.DialogBuilder
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Watches a dialog's input: hands the text to the builder's text callback and lets OK be pressed
 * only while the text is not blank. [dialogRef] holds the dialog once it is created.
 */
class DialogTextWatcher(
    private val builder: DialogBuilder,
    private val dialogRef: ObjectRef<Any?>
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        builder.textCallback?.accept2(text)
        (dialogRef.element as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = text.isNotBlank()
    }
}
