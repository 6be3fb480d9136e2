/*
 * Button handler for the picker sheet's camera permission dialog. Mode 0 dismisses the dialog and
 * launches the app settings screen through the sheet's cameraPermissionActivityLauncher. Any other
 * mode dismisses both the dialog and the sheet.
 */
package app.attachments

import android.content.DialogInterface
import com.bravatix.utils.AppUtils

class PermissionDialogListener(
    private val sheet: AttachmentPickerSheet,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                dialog.dismiss()
                // Opens the app's settings page, where the camera permission can be granted.
                val scanIntent = AppUtils.getAppSettingsIntent(sheet.requireContext())
                sheet.cameraPermissionActivityLauncher.launch(scanIntent)
            }
            else -> {
                dialog.dismiss()
                sheet.dismiss()
            }
        }
    }
}
