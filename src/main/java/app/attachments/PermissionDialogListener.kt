package app.attachments

import android.content.DialogInterface
import com.bravatix.utils.AppUtils

/**
 * Mode 0 opens the permission settings screen through the camera permission launcher. Any other
 * mode closes both the dialog and the sheet.
 */
class PermissionDialogListener(
    private val sheet: AttachmentPickerSheet,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                dialog.dismiss()
                val scanIntent = AppUtils.getPermissionSettingsIntent(sheet.requireContext())
                // Without a settings intent the dialog just closes and nothing is launched.
                if (scanIntent != null) {
                    val launcher = sheet.cameraPermissionActivityLauncher
                    launcher.launch(scanIntent)
                }
            }
            else -> {
                dialog.dismiss()
                sheet.dismiss()
            }
        }
    }
}
