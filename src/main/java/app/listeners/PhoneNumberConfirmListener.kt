package app.listeners

import android.content.DialogInterface

/**
 * The user confirmed the number the code will be sent to. Mode 0: the number input of the
 * phone login screen, which also marks the verification as pending; other modes only pass the
 * number on.
 */
class PhoneNumberConfirmListener(
    private val fragment: PhoneVerificationCodeInputFragment,
    private val phoneNumber: String,
    private val mode: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> fragment.onPhoneNumberConfirmed(phoneNumber)
            else -> fragment.contactListener?.onPhoneNumberEntered(phoneNumber)
        }
    }
}
