package com.bravatix.fragments

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The buttons of the settings' draw-over-other-apps dialog: 0 opens the system screen for that
 * permission (its answer comes back as request 738), any other leaves caller ID off.
 */
class OverlayDialogClickListener(
    private val fragment: IntouchPreferenceFragment,
    private val which: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, button: Int) {
        if (which == 0) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + fragment.requireContext().packageName)
            )
            fragment.startActivityForResult(intent, 738)
        } else {
            CallerIdOptionCallback(fragment, 1).onCancel()
        }
        dialog?.dismiss()
    }
}
