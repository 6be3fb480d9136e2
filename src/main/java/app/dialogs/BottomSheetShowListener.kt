/*
 * Applies a StandardBottomSheetDialog's settings to the Material bottom-sheet behavior when the
 * dialog is shown. Only mode 0 acts. It finds design_bottom_sheet inside the shown
 * BottomSheetDialog and stretches it to full height for hideable owners. It then copies
 * dialogStyle, draggable and skipCollapsed onto the BottomSheetBehavior and registers a
 * BottomSheetStyleCallback for the owner. Exceptions are logged under the owner's logTag instead
 * of being thrown.
 */
package app.dialogs

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.doOnLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bravatix.R
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils

/**
 * Mode 0 configures a StandardBottomSheetDialog from its own fields; no other mode does anything
 * (LocationBottomSheet sets its own show listener).
 */
class BottomSheetShowListener(val owner:StandardBottomSheetDialog, val mode:Int): DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        when (mode) {
            0 -> {
                val bottomSheet = owner
                try {
                    // Any DialogInterface that is not a BottomSheetDialog gives null here, which
                    // leads to the else branch with nothing configured.
                    val sheet: AppCompatDialog? = if (dialogInterface is BottomSheetDialog) dialogInterface else null
                    val parentLayout: View? = sheet?.findViewById(R.id.design_bottom_sheet)
                    if (parentLayout != null) {
                        if (bottomSheet.hideable) {
                            // Only hideable sheets are forced to MATCH_PARENT height, and the
                            // others keep the height from their layout.
                            parentLayout.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                            parentLayout.requestLayout()
                        }

                        // Set the behaviour of the bottom-sheet
                        val behaviour = BottomSheetBehavior.from(parentLayout)
                        // dialogStyle is assigned directly as the behavior state, so it has to be
                        // one of the BottomSheetBehavior STATE_ values.
                        behaviour.state = bottomSheet.dialogStyle
                        // With fitToContents false the behavior also allows a half-expanded stop,
                        // so a non-draggable owner gets that extra state.
                        behaviour.isFitToContents = bottomSheet.draggable
                        behaviour.skipCollapsed = bottomSheet.skipCollapsed
                        behaviour.addBottomSheetCallback(BottomSheetStyleCallback(bottomSheet))
                    } else {
                        AppLogger.error(bottomSheet.logTag, "internal bottom sheet object found")
                    }
                } catch (e: Exception) {
                    AppLogger.logError(e, "exception while setting setOnShowListener: ", bottomSheet.logTag)
                }
            }
        }
    }
}
