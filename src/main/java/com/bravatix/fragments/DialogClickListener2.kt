package com.bravatix.fragments

import android.content.DialogInterface
import com.bravatix.utils.AppUtils2
import kotlin.jvm.internal.Ref

/**
 * Button of a settings text dialog. Kind 1: the "submit feedback" dialog's send button reports the
 * typed text ([text], filled by the dialog's text callback) together with the app's logs.
 */
class DialogClickListener2(
    val kind: Int,
    val text: Ref.ObjectRef<String?>,
    val fragment: IntouchPreferenceFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            1 -> {
                val feedback = text.element
                if (!feedback.isNullOrBlank()) {
                    AppUtils2.reportProblem(fragment.requireActivity(), feedback, null, true, true, false, "settings")
                }
                dialog?.dismiss()
            }
        }
    }
}
