package app.core

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Result of one of [ScreenScanManager]'s launchers, by mode: 0 back from the accessibility
 * settings, 1 back from the overlay permission settings, 2 the screen capture consent.
 */
class ActivityResultHandler(private val manager: ScreenScanManager, private val mode: Int) :
    ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (mode) {
            // Accessibility checked again: on to the capture consent, or ask again.
            0 -> manager.checkAccessibilityAndProceed()
            // Overlay permission checked again, then accessibility.
            1 -> manager.onScanSaveIntroDialogShown()
            else -> if (result.resultCode == Activity.RESULT_OK) {
                manager.callback.handleResult(result.resultCode, result.data)
            }
        }
    }
}
