package com.bravatix.activities

import android.content.DialogInterface

/**
 * The session-expired dialog closed without its button starting a new verification: verification
 * starts again for the same number.
 */
class SessionExpiredListener(
    @JvmField val activity: LoginWithMobile,
    @JvmField val verificationString: String?
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        if (activity.verificationHelper == null) {
            activity.initiateNewVerification(verificationString)
        }
    }
}
